/*
 * Gson fills playUrl from the play_url object; it stays null when that key is absent.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

/**
 * The sound of an item.
 */
public class Music{

	public PlayUrl getPlayUrl() {
		return playUrl;
	}

	@SerializedName("play_url")
	private PlayUrl playUrl;
}
