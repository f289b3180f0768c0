/*
 * Maps one type3 entry, an app listing with name, store links, icon path, version and platform,
 * from JSON with Gson. It extends BaseObservable so it can take part in Android data binding.
 * Getters and setters read and write the fields directly, and toString prints every field under
 * its JSON key name.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

/**
 * BaseObservable supplies the registry of property-change callbacks that data binding uses; no
 * field or getter here is marked Bindable.
 */
public class Type3Item extends BaseObservable {

    @SerializedName("app_name")
    private String appName;

    /**
     * There is one link field for each store, and either one stays null when its key is missing
     * from the JSON.
     */
    @SerializedName("appstore_link")
    private String appstoreLink;

    @SerializedName("playstore_link")
    private String playstoreLink;

    @SerializedName("id")
    private int id;

    /**
     * The path is kept as the JSON gives it; nothing in this class resolves it against a base URL
     * or loads the image.
     */
    @SerializedName("app_icon_image_path")
    private String appIconImagePath;

    /**
     * version is a string rather than a number, so comparing two versions needs text handling or
     * parsing first.
     */
    @SerializedName("version")
    private String version;

    @SerializedName("platform")
    private String platform;

    @SerializedName("data_deleted")
    private int dataDeleted;

    public String getAppName() {
        return appName;
    }

    /**
     * Setters only assign the field and call neither notifyChange nor notifyPropertyChanged, so a
     * setter call by itself sends no update to bound views.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppstoreLink() {
        return appstoreLink;
    }

    public void setAppstoreLink(String appstoreLink) {
        this.appstoreLink = appstoreLink;
    }

    public String getPlaystoreLink() {
        return playstoreLink;
    }

    public void setPlaystoreLink(String playstoreLink) {
        this.playstoreLink = playstoreLink;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppIconImagePath() {
        return appIconImagePath;
    }

    public void setAppIconImagePath(String appIconImagePath) {
        this.appIconImagePath = appIconImagePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getDataDeleted() {
        return dataDeleted;
    }

    public void setDataDeleted(int dataDeleted) {
        this.dataDeleted = dataDeleted;
    }

    @Override
    public String toString() {
        // Each field appears under its JSON key name, so the output can be matched against the raw
        // response when debugging.
        return
                "Type3Item{" +
                        "app_name = '" + appName + '\'' +
                        ",appstore_link = '" + appstoreLink + '\'' +
                        ",playstore_link = '" + playstoreLink + '\'' +
                        ",id = '" + id + '\'' +
                        ",app_icon_image_path = '" + appIconImagePath + '\'' +
                        ",version = '" + version + '\'' +
                        ",platform = '" + platform + '\'' +
                        ",data_deleted = '" + dataDeleted + '\'' +
                        "}";
    }
}
