/*
 * Maps part of a video author's JSON object with Gson, holding ten fields that are each typed as
 * Object. Because of that type, Gson fills each one with the generic form of the JSON value: a map
 * for an object, a list for an array, a Double for a number, or a string, boolean or null. The
 * getters and setters come before the annotated fields, which makes no difference to Gson because
 * it reads fields by reflection. toString prints every field under its JSON key.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok;

import com.google.gson.annotations.SerializedName;

public class Author{

	/**
	 * Setters accept any Object, so nothing here checks a value against the shape the JSON would
	 * have.
	 */
	public void setCoverUrl(Object coverUrl) {
		this.coverUrl = coverUrl;
	}

	public Object getCoverUrl() {
		return coverUrl;
	}

	public void setItemList(Object itemList) {
		this.itemList = itemList;
	}

	public Object getItemList() {
		return itemList;
	}

	public void setAdCoverUrl(Object adCoverUrl) {
		this.adCoverUrl = adCoverUrl;
	}

	public Object getAdCoverUrl() {
		return adCoverUrl;
	}

	public void setPlatformSyncInfo(Object platformSyncInfo) {
		this.platformSyncInfo = platformSyncInfo;
	}

	public Object getPlatformSyncInfo() {
		return platformSyncInfo;
	}

	public void setFollowersDetail(Object followersDetail) {
		this.followersDetail = followersDetail;
	}

	public Object getFollowersDetail() {
		return followersDetail;
	}

	public void setNewStoryCover(Object newStoryCover) {
		this.newStoryCover = newStoryCover;
	}

	public Object getNewStoryCover() {
		return newStoryCover;
	}

	public void setTypeLabel(Object typeLabel) {
		this.typeLabel = typeLabel;
	}

	public Object getTypeLabel() {
		return typeLabel;
	}

	public void setGeofencing(Object geofencing) {
		this.geofencing = geofencing;
	}

	public Object getGeofencing() {
		return geofencing;
	}

	public void setChaList(Object chaList) {
		this.chaList = chaList;
	}

	public Object getChaList() {
		return chaList;
	}

	public void setRelativeUsers(Object relativeUsers) {
		this.relativeUsers = relativeUsers;
	}

	public Object getRelativeUsers() {
		return relativeUsers;
	}

	/**
	 * A JSON object in this field arrives as a map and a number as a Double, so callers must check
	 * with instanceof before casting.
	 */
	@SerializedName("cover_url")
	private Object coverUrl;

	/**
	 * If item_list is a JSON array, it comes back as a List of generic values rather than typed
	 * items.
	 */
	@SerializedName("item_list")
	private Object itemList;

	@SerializedName("ad_cover_url")
	private Object adCoverUrl;

	@SerializedName("platform_sync_info")
	private Object platformSyncInfo;

	@SerializedName("followers_detail")
	private Object followersDetail;

	@SerializedName("new_story_cover")
	private Object newStoryCover;

	@SerializedName("type_label")
	private Object typeLabel;

	@SerializedName("geofencing")
	private Object geofencing;

	@SerializedName("cha_list")
	private Object chaList;

	@SerializedName("relative_users")
	private Object relativeUsers;

	@Override
 	public String toString(){
		// Each value is printed through its own toString, so maps and lists appear in their
		// generic form.
		return 
			"Author{" +
			"cover_url = '" + coverUrl + '\'' + 
			",item_list = '" + itemList + '\'' + 
			",ad_cover_url = '" + adCoverUrl + '\'' + 
			",platform_sync_info = '" + platformSyncInfo + '\'' + 
			",followers_detail = '" + followersDetail + '\'' + 
			",new_story_cover = '" + newStoryCover + '\'' + 
			",type_label = '" + typeLabel + '\'' + 
			",geofencing = '" + geofencing + '\'' + 
			",cha_list = '" + chaList + '\'' + 
			",relative_users = '" + relativeUsers + '\'' + 
			"}";
		}
}
