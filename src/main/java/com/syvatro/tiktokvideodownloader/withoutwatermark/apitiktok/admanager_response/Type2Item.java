package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

/**
 * One entry of the type2 list in Data. No caller reads a member, so Gson keeps none.
 */
public class Type2Item{
}
