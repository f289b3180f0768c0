package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

/**
 * The video of an item: where it plays from and its cover image.
 */
public class Video{

	public PlayAddr getPlayAddr() {
		return playAddr;
	}

	public OriginCover getOriginCover() {
		return originCover;
	}

	@SerializedName("play_addr")
	private PlayAddr playAddr;

	@SerializedName("origin_cover")
	private OriginCover originCover;
}
