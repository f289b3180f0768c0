package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Addresses the video plays from; each may carry a query of several parameters joined by '&'.
 */
public class PlayAddr{

	public List<String> getUrlList() {
		return urlList;
	}

	@SerializedName("url_list")
	private List<String> urlList;
}
