/*
 * Owns a list of MusicLabel entries built from title and subtitle pairs, plus one separate label
 * built from a title and a name. It hands out their texture regions and disposes all of them
 * together.
 */
package com.qualatia.musichero.objects;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class MusicLabelList {
	
	private List<MusicLabel> musicItems = new ArrayList<MusicLabel>();
	public MusicLabel definedMusicLabel;
	
	public MusicLabelList() {
		musicItems.clear();
		definedMusicLabel = new MusicLabel();
	}
	
	public void AddItem(String title, String subTitle) {
		MusicLabel newItem = new MusicLabel();
		newItem.Init(title, subTitle);
		musicItems.add(newItem);
	}
	
	public void AddDefinedMusicName(String title, String name) {
		definedMusicLabel.InitDefined(title, name);
	}
	
	public void SetDefinedMusicName(String title, String name) {
		definedMusicLabel.SetDefined(title, name);
	}
	
	/**
	 * The index follows the order of AddItem calls; an index out of range throws from List.get.
	 */
	public TextureRegion GetRegion(int index) {
		return musicItems.get(index).GetRegion();
	}

	public TextureRegion GetDefinedRegion() {
		return definedMusicLabel.GetRegion();
	}

	/**
	 * Disposes every label's texture, then nulls the list and the defined label. After this, every
	 * method except Dispose fails, and a second Dispose skips both parts through the null checks.
	 */
	public void Dispose() {
		try {
			if (musicItems != null) {
				for (int i=0; i < musicItems.size(); i++) {
					musicItems.get(i).Dispose();
				}
				musicItems.clear();
				musicItems = null;
			}
			if (definedMusicLabel != null) {
				definedMusicLabel.Dispose();
				definedMusicLabel = null;
			}
			System.gc();
		} catch (Exception e) {
			Log.d("MH", "Music Labellist dispose error: " + e.toString());
		}
	}
}
