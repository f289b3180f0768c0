/*
 * Maps one type1 ad entry from JSON with Gson, keeping platform, app and ad identifiers as strings
 * and id and data_deleted as ints, with getters, setters and a toString that uses the JSON key
 * names.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

import com.google.gson.annotations.SerializedName;

public class Type1Item{

	/**
	 * Java field names can change freely because SerializedName fixes the JSON key; editing the
	 * annotation string changes which key is read.
	 */
	@SerializedName("platform_type")
	private String platformType;

	@SerializedName("appid")
	private String appid;

	@SerializedName("platform_name")
	private String platformName;

	/**
	 * If the id key is absent, the field stays 0, which looks the same as a real id of zero.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("adsid")
	private String adsid;

	/**
	 * data_deleted is read as an int, so a missing key also leaves 0.
	 */
	@SerializedName("data_deleted")
	private int dataDeleted;

	public String getPlatformType(){
		return platformType;
	}

	public void setPlatformType(String platformType){
		this.platformType = platformType;
	}

	public String getAppid(){
		return appid;
	}

	public void setAppid(String appid){
		this.appid = appid;
	}

	public String getPlatformName(){
		return platformName;
	}

	public void setPlatformName(String platformName){
		this.platformName = platformName;
	}

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public String getAdsid(){
		return adsid;
	}

	public void setAdsid(String adsid){
		this.adsid = adsid;
	}

	public int getDataDeleted(){
		return dataDeleted;
	}

	public void setDataDeleted(int dataDeleted){
		this.dataDeleted = dataDeleted;
	}

	@Override
 	public String toString(){
		// Labels follow the JSON key names, and the int fields are quoted the same way as the
		// strings.
		return 
			"Type1Item{" + 
			"platform_type = '" + platformType + '\'' + 
			",appid = '" + appid + '\'' + 
			",platform_name = '" + platformName + '\'' + 
			",id = '" + id + '\'' + 
			",adsid = '" + adsid + '\'' + 
			",data_deleted = '" + dataDeleted + '\'' + 
			"}";
		}
}
