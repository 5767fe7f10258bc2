/*
 * Static state for the whole process, shared between screens: the API endpoint, the update and ad
 * settings from the server, and the item lists and ids that one screen fills and another reads.
 * Nothing here is saved, so each new process starts from these defaults.
 */
package com.dorvaza.utils;

import android.net.Uri;

import java.util.ArrayList;

import app.model.AboutInfo;
import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;

/**
 * App-wide settings: the API URL, the server's app config, and the lists the detail screens page through.
 */
public class AppConfig {

    public static String url = "http://127.0.0.1:8080/api.php";

    public static final String WALLPAPER_KEY = "wallpapers", VIDEO_KEY = "videos", RINGTONE_KEY = "ringtones";

    public static boolean isAppUpdate, isBannerAd, isInterAd, isNativeAd, isProfileUpdated, isUploadEdited,
            isDownloadEnabled;
    public static String appNewVersion = "", appUpdateDesc = "", bannerAdType = "", interAdType = "",
            nativeAdType = "", bannerAdId = "", interAdId = "", nativeAdId = "", adAppId = "";
    /**
     * interAdShow is the divisor ActivityHelper.performAction uses to show an ad every nth action;
     * a value of zero or less turns interstitials off.
     */
    public static int interAdShow, nativeAdShow, nativeAdInterval;

    public static AboutInfo aboutInfo;
    public static Uri downloadedUri;
    public static String searchText = "", ringtoneId = "", videoId = "";

    /**
     * ActivityHelper.shareItem reads these lists by position, so they must hold the items the
     * calling screen shows.
     */
    public static ArrayList<Ringtone> ringtoneList = new ArrayList<>();
    public static ArrayList<WallpaperDetails> videoList = new ArrayList<>();
    public static ArrayList<WallpaperSummary> wallpapers = new ArrayList<>();
}
