/*
 * Builds the ad manager's ApiService by asking ApiClient for a client bound to AD_BASE_URL and the
 * caller's timeout listener, then generating the service from the ApiService interface.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.ApiClient;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.ApiService;

public class ApiUtils {

    public static final String AD_BASE_URL = "https://ads.example/app_manager/api/";
    public static final String AD_BASE_URL_DEV = "https://ads.example/app_manager/api/";

    /**
     * Each call goes through ApiClient with the same base URL and whichever listener the caller
     * passes.
     */
    public static ApiService getAdsService(OnConnectionTimeoutListener listener) {

        return ApiClient.getAdClient(AD_BASE_URL,listener).create(ApiService.class);
    }
}
