/*
 * libdecoder: the native side of com.qualatia.musichero.decode.Mp3Decoder, over libmad.
 *
 * decode(path) decodes the whole MP3 to PCM, its channels mixed to one, and finds its beats:
 * onsets in the signal's energy, where a short window's energy rises well above the local average.
 * The getters then give the number of samples per channel, the sample rate, and the first
 * getBeatNum() entries of two arrays of BEATS_LEN: each beat's position in samples (ascending) and
 * its energy. A file that cannot be read or decoded leaves no beats.
 */
#include <jni.h>
#include <mad.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define BEATS_LEN 8000 /* Mp3Decoder.BeatsLen */
#define WINDOW 1024    /* samples in one energy window */
#define HISTORY 43     /* windows in the local average: about 1 s at 44100 Hz */
#define ONSET_RATIO 1.6 /* a window this many times the local average starts a beat */
#define MIN_RMS 300.0  /* quieter windows (16-bit scale) are never beats */

static int data_length;
static int sample_rate;
static int beat_num;
static int beats_time[BEATS_LEN];
static int beats_energy[BEATS_LEN];

/* Energy detection state, fed one mono sample at a time. */
static double window_sum;
static int window_fill;
static double history[HISTORY];
static int history_count;
static int was_above;

static void reset(void)
{
	data_length = 0;
	sample_rate = 0;
	beat_num = 0;
	memset(beats_time, 0, sizeof beats_time);
	memset(beats_energy, 0, sizeof beats_energy);
	window_sum = 0;
	window_fill = 0;
	history_count = 0;
	was_above = 0;
}

/* Closes one window: a beat where its energy rises past ONSET_RATIO times the local average. */
static void end_window(int window_start)
{
	double energy = window_sum / WINDOW;
	double average = 0;
	int i, above;

	for (i = 0; i < history_count; i++)
		average += history[i];
	if (history_count > 0)
		average /= history_count;

	above = energy > ONSET_RATIO * average && sqrt(energy) > MIN_RMS;
	if (above && !was_above && beat_num < BEATS_LEN) {
		beats_time[beat_num] = window_start;
		beats_energy[beat_num] = (int)sqrt(energy);
		beat_num++;
	}
	was_above = above;

	if (history_count == HISTORY)
		memmove(history, history + 1, (HISTORY - 1) * sizeof history[0]);
	else
		history_count++;
	history[history_count - 1] = energy;
	window_sum = 0;
	window_fill = 0;
}

static void add_sample(double sample)
{
	window_sum += sample * sample;
	window_fill++;
	data_length++;
	if (window_fill == WINDOW)
		end_window(data_length - WINDOW);
}

/* mad_fixed_t to the 16-bit scale. */
static double to_16bit(mad_fixed_t value)
{
	return mad_f_todouble(value) * 32767.0;
}

static void decode_file(const char *path)
{
	FILE *file = fopen(path, "rb");
	unsigned char *data;
	long size;
	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;

	if (file == NULL)
		return;
	if (fseek(file, 0, SEEK_END) != 0 || (size = ftell(file)) <= 0 || fseek(file, 0, SEEK_SET) != 0) {
		fclose(file);
		return;
	}
	/* libmad needs MAD_BUFFER_GUARD zero bytes after the data to decode the last frame. */
	data = calloc(1, size + MAD_BUFFER_GUARD);
	if (data == NULL || fread(data, 1, size, file) != (size_t)size) {
		free(data);
		fclose(file);
		return;
	}
	fclose(file);

	mad_stream_init(&stream);
	mad_frame_init(&frame);
	mad_synth_init(&synth);
	mad_stream_buffer(&stream, data, size + MAD_BUFFER_GUARD);
	for (;;) {
		unsigned int i;
		if (mad_frame_decode(&frame, &stream) != 0) {
			if (MAD_RECOVERABLE(stream.error))
				continue;
			break;
		}
		mad_synth_frame(&synth, &frame);
		if (sample_rate == 0)
			sample_rate = synth.pcm.samplerate;
		for (i = 0; i < synth.pcm.length; i++) {
			double sample = to_16bit(synth.pcm.samples[0][i]);
			if (synth.pcm.channels == 2)
				sample = (sample + to_16bit(synth.pcm.samples[1][i])) / 2;
			add_sample(sample);
		}
	}
	mad_synth_finish(&synth);
	mad_frame_finish(&frame);
	mad_stream_finish(&stream);
	free(data);
}

JNIEXPORT void JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_decode(JNIEnv *env, jobject self, jstring path)
{
	const char *chars;

	reset();
	if (path == NULL)
		return;
	chars = (*env)->GetStringUTFChars(env, path, NULL);
	if (chars == NULL)
		return;
	decode_file(chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT jint JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_getDataLength(JNIEnv *env, jobject self)
{
	return data_length;
}

JNIEXPORT jint JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_getBeatNum(JNIEnv *env, jobject self)
{
	return beat_num;
}

JNIEXPORT jint JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_getSampleRate(JNIEnv *env, jobject self)
{
	return sample_rate;
}

static jintArray to_java(JNIEnv *env, const int *values)
{
	jintArray array = (*env)->NewIntArray(env, BEATS_LEN);
	if (array != NULL)
		(*env)->SetIntArrayRegion(env, array, 0, BEATS_LEN, values);
	return array;
}

JNIEXPORT jintArray JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_getBeatsTime(JNIEnv *env, jobject self)
{
	return to_java(env, beats_time);
}

JNIEXPORT jintArray JNICALL Java_com_qualatia_musichero_decode_Mp3Decoder_getBeatsEnergy(JNIEnv *env, jobject self)
{
	return to_java(env, beats_energy);
}
