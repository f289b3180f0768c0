package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

import com.google.gson.annotations.SerializedName;

/**
 * The ad manager's answer to get_content; the ad lists sit under its data key.
 */
public class AdManagerResponse{

	@SerializedName("data")
	private Data data;

	public Data getData(){
		return data;
	}
}
