/*
 * Keeps entries in insertion order together with a selection index. addTracks, select and the step
 * methods move that index, and PlayerEngineImpl reads getSelectedTrack to choose what to load. The
 * index stays -1 until the first non-null track is added.
 */
package com.melrario.news.audio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表: 有序的曲目与当前选中项。上一首/下一首不循环, 到两端时选中项不变。
 */
public class Playlist implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PlaylistEntry> mEntries = new ArrayList<PlaylistEntry>();
	/** 选中项下标, 空列表时为-1 */
	private int mSelected = -1;

	/**
	 * 追加专辑中的所有曲目; 之前为空的列表选中第一项
	 */
	public void addTracks(Album album) {
		if (album == null || album.getTracks() == null) {
			return;
		}
		for (Track track : album.getTracks()) {
			if (track != null) {
				mEntries.add(new PlaylistEntry(track));
			}
		}
		// Appending to a list that already has entries keeps the current selection.
		if (mSelected == -1 && !mEntries.isEmpty()) {
			mSelected = 0;
		}
	}

	public boolean isEmpty() {
		return mEntries.isEmpty();
	}

	public int size() {
		return mEntries.size();
	}

	/**
	 * 选中指定下标, 越界时忽略
	 */
	public void select(int index) {
		if (index >= 0 && index < mEntries.size()) {
			mSelected = index;
		}
	}

	public int getSelectedIndex() {
		return mSelected;
	}

	/**
	 * 当前选中项, 空列表时为null
	 */
	public PlaylistEntry getSelectedTrack() {
		if (mSelected < 0 || mSelected >= mEntries.size()) {
			return null;
		}
		return mEntries.get(mSelected);
	}

	/**
	 * 选中下一项; 已是最后一项时返回false
	 */
	public boolean selectNext() {
		// With 3 entries and index 2, 3 < 3 fails, so the last entry stays selected.
		if (mSelected + 1 < mEntries.size()) {
			mSelected++;
			return true;
		}
		return false;
	}

	/**
	 * 选中上一项; 已是第一项时返回false
	 */
	public boolean selectPrev() {
		if (mSelected > 0) {
			mSelected--;
			return true;
		}
		return false;
	}
}
