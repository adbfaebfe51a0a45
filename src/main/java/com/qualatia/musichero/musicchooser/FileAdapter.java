/*
 * Shows one row for each entry of two parallel lists: items holds the display names and paths the
 * file paths, so the caller must keep both lists the same length and order. getView picks each
 * row's icon and text. The entry whose name is the MusicHeroBack marker gets the back icon and a
 * localized label instead of its name. Any other entry gets a folder or music icon, chosen by
 * asking the file system whether its path is a directory.
 */
package com.qualatia.musichero.musicchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatia.musichero.R;

import java.io.File;
import java.util.List;

/**
 * One file_row per entry of the parallel lists items and paths: the parent entry, a folder or a
 * file.
 */
public class FileAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> items;
	private final List<String> paths;

	public FileAdapter(Context context, List<String> items, List<String> paths) {
		this.context = context;
		this.items = items;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the id a click reports equals the row index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.file_row, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.fileicon);
		TextView text = (TextView) convertView.findViewById(R.id.filetext);
		if (items.get(position).equals("MusicHeroBack")) {
			icon.setImageResource(R.drawable.fcback);
			text.setText(context.getString(R.string.back_to_parent));
		} else {
			icon.setImageResource(new File(paths.get(position)).isDirectory() ? R.drawable.fcfolder : R.drawable.fcmusic);
			text.setText(items.get(position));
		}
		return convertView;
	}
}
