/*
 * Declares Retrofit calls whose relative paths resolve against the base URL of the Retrofit
 * instance that builds this interface. Each method returns a Call that sends nothing until it is
 * executed or enqueued.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok;

import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response.AdManagerResponse;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok.TikTokResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {



    /**
     * getAdID and getTestAdID build the same request: a POST to get_content with app_id and type
     * sent as query parameters, with no body.
     */
    @POST("get_content")
    Call<AdManagerResponse> getAdID(@Query("app_id") String applicationId, @Query("type") int type);

    @POST("get_content")
    Call<AdManagerResponse> getTestAdID(@Query("app_id") String applicationId, @Query("type") int type);

    /**
     * These fixed headers, including an explicit Host and Cookie, go with every getTiktokResponse
     * call. The only per-call input is the aweme_id query parameter.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Accept-Encoding: gzip", "Host: api2.musical.ly", "Connection: Keep-Alive", "Cookie: odin_tt=YOUR_ODIN_TT; uid_tt=YOUR_UID_TT; sid_tt=YOUR_SID_TT; sessionid=YOUR_SESSION_ID; sid_guard=YOUR_SID_GUARD; install_id=YOUR_INSTALL_ID; ttreq=YOUR_TTREQ", "User-Agent: com.zhiliaoapp.musically/2019060340 (Linux; U; Android 8.0.0; en_US; G3416; Build/48.1.A.2.109; Cronet/58.0.2991.0)"})
    @POST("detail/")
    Call<TikTokResponse> getTiktokResponse(@Query("aweme_id") String awemeId);


}
