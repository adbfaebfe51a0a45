/*
 * Lists the device's songs as title-and-artist rows. The list starts empty and is filled only by
 * initMusics, which clears it and rebuilds it from a MediaStore query. getCount, getItem and
 * getView all read that one list, and getItem returns the whole Mp3Info, so a click can reach the
 * file path as well as the title.
 */
package com.qualatia.musichero.musicchooser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatia.musichero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's songs, read from MediaStore's audio table, one row each through musiclist_item.
 */
public class Mp3Adapter extends BaseAdapter {

	/**
	 * Holds the three columns read for one song: file path, title and artist.
	 */
	public static class Mp3Info {
		private final String path, title, artist;

		Mp3Info(String path, String title, String artist) {
			this.path = path;
			this.title = title;
			this.artist = artist;
		}

		public String getPath() {
			return path;
		}

		public String getTitle() {
			return title;
		}

		public String getArtist() {
			return artist;
		}
	}

	private final Context context;
	private final List<Mp3Info> musics = new ArrayList<Mp3Info>();

	public Mp3Adapter(Context context) {
		this.context = context;
	}

	/**
	 * Reads the audio table again, sorted by title. A missing table leaves the list empty.
	 */
	public void initMusics() {
		musics.clear();
		// The projection order fixes the indexes read below: 0 is the file path, 1 the title and 2
		// the artist. The last argument sorts the rows by title.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
				null, null, MediaStore.Audio.Media.TITLE);
		if (cursor == null) return;
		while (cursor.moveToNext()) {
			musics.add(new Mp3Info(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Mp3Info getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view gets a holder, stored as its tag, that keeps its two text views, so a
		// recycled row reuses them without looking them up again.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.musiclist_item, null);
			holder = new ViewHolder();
			holder.tx1 = (TextView) convertView.findViewById(R.id.ListItemName);
			holder.tx2 = (TextView) convertView.findViewById(R.id.ListItemContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tx1.setText(musics.get(position).getTitle());
		holder.tx2.setText(musics.get(position).getArtist());
		return convertView;
	}
}
