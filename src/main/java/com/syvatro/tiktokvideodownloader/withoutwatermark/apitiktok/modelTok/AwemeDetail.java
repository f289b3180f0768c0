package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the platform: its id, its video, its sound and its author.
 */
public class AwemeDetail{

	public String getAwemeId() {
		return awemeId;
	}

	public Video getVideo() {
		return video;
	}

	public Music getMusic() {
		return music;
	}

	public Author getAuthor() {
		return author;
	}

	@SerializedName("aweme_id")
	private String awemeId;

	@SerializedName("video")
	private Video video;

	@SerializedName("music")
	private Music music;

	@SerializedName("author")
	private Author author;
}
