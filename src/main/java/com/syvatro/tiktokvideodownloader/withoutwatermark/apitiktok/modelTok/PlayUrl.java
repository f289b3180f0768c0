package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

/**
 * Where the sound plays from; uri is its address.
 */
public class PlayUrl{

	public String getUri() {
		return uri;
	}

	@SerializedName("uri")
	private String uri;
}
