package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

/**
 * The detail endpoint's answer; only status code 0 carries an aweme_detail to act on.
 */
public class TikTokResponse{

	public int getStatusCode() {
		return statusCode;
	}

	public AwemeDetail getAwemeDetail() {
		return awemeDetail;
	}

	@SerializedName("status_code")
	private int statusCode;

	@SerializedName("aweme_detail")
	private AwemeDetail awemeDetail;
}
