/*
 * Gson fills urlList from the url_list array; a response without that key leaves it null.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Addresses of the item's cover image.
 */
public class OriginCover{

	public List<String> getUrlList() {
		return urlList;
	}

	@SerializedName("url_list")
	private List<String> urlList;
}
