// Stand-in for the device's MediaStore audio table (content://media/external/audio/media): an
// SQLite table of the songs on the device, with query, insert and update, and the media scanner
// that fills it, answering ACTION_MEDIA_MOUNTED with ACTION_MEDIA_SCANNER_STARTED, a scan of the
// storage folder for .mp3 files, and ACTION_MEDIA_SCANNER_FINISHED (scheme file).
package com.qualatia.musichero.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the audio table and the media scanner with Robolectric. */
	public static void install(Context context) {
		MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		IntentFilter mounted = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mounted.addDataScheme("file");
		context.getApplicationContext().registerReceiver(new Scanner(store), mounted);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, artist TEXT,"
				+ " is_ringtone INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isRow(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] {uri.getLastPathSegment()};
		}
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** A row's own address ends in its _id; the table's ends in "media". */
	private static boolean isRow(Uri uri) {
		return uri.getLastPathSegment().matches("\\d+");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, "_id=?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "audio/mpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor row = db.query("audio", new String[] {"_data"}, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null);
		try {
			if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			row.close();
		}
	}

	/** Adds each .mp3 file under the folder that is not in the table yet. */
	void scan(File folder) {
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (file.getName().endsWith(".mp3")) {
				Cursor row = db.query("audio", new String[] {"_id"}, "_data=?", new String[] {file.getPath()}, null, null, null);
				boolean known = row.moveToFirst();
				row.close();
				if (known) continue;
				ContentValues values = new ContentValues();
				values.put("_data", file.getPath());
				values.put("title", file.getName().substring(0, file.getName().length() - 4));
				values.put("artist", "<unknown>");
				db.insert("audio", null, values);
			}
		}
	}

	static class Scanner extends BroadcastReceiver {
		private final MediaStoreStandIn store;

		Scanner(MediaStoreStandIn store) {
			this.store = store;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Uri storage = Uri.fromFile(Environment.getExternalStorageDirectory());
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, storage));
			store.scan(new File(intent.getData().getPath()));
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, storage));
		}
	}
}
