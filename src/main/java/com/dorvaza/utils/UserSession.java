/*
 * Wraps the private preferences file "user_session". Getters return a default when a key is
 * missing: "" for text, false for logged_in, true for notification and first_time, "system" for
 * dark_mode. Each setter writes one key with apply, while saveAdSettings stores the whole ad
 * configuration in a single edit. setLoggedIn(false) is the only method that removes keys, so
 * mobile, city, address, login_type and remember survive a logout.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, the saved ad settings and the app's own settings, kept in SharedPreferences.
 */
public class UserSession {

    private final SharedPreferences prefs;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * Each put applies its own edit. apply updates the in-memory values at once and writes to disk
     * in the background, so a following getter already sees the new value.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    /**
     * Logging out also forgets the user's id, name and email; a later login saves them again.
     */
    public void setLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("logged_in", loggedIn);
        // The flag and the removals share one editor, so they land in a single apply.
        if (!loggedIn) editor.remove("user_id").remove("name").remove("email");
        editor.apply();
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getMobile() {
        return prefs.getString("mobile", "");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getCity() {
        return prefs.getString("city", "");
    }

    public void setCity(String city) {
        put("city", city);
    }

    public String getAddress() {
        return prefs.getString("address", "");
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public String getLoginType() {
        return prefs.getString("login_type", "");
    }

    public void setLoginType(String loginType) {
        put("login_type", loginType);
    }

    public void setRemember(boolean remember) {
        put("remember", remember);
    }

    public void saveAdSettings(boolean isBannerAd, boolean isInterAd, boolean isNativeAd, String bannerAdType,
                               String interAdType, String nativeAdType, String bannerAdId, String interAdId,
                               String nativeAdId, String adAppId, int interAdShow, int nativeAdShow) {
        // All twelve values land in one apply; interAdShow and nativeAdShow are stored as ints,
        // the others as booleans and strings.
        prefs.edit().putBoolean("banner_ad", isBannerAd).putBoolean("inter_ad", isInterAd)
                .putBoolean("native_ad", isNativeAd).putString("banner_ad_type", bannerAdType)
                .putString("inter_ad_type", interAdType).putString("native_ad_type", nativeAdType)
                .putString("banner_ad_id", bannerAdId).putString("inter_ad_id", interAdId)
                .putString("native_ad_id", nativeAdId).putString("ad_app_id", adAppId)
                .putInt("inter_ad_show", interAdShow).putInt("native_ad_show", nativeAdShow).apply();
    }

    /**
     * "system", "on" or "off".
     */
    public String getDarkMode() {
        return prefs.getString("dark_mode", "system");
    }

    public void setDarkMode(String mode) {
        put("dark_mode", mode);
    }

    public boolean isNotificationOn() {
        return prefs.getBoolean("notification", true);
    }

    public void setNotification(boolean on) {
        put("notification", on);
    }

    /**
     * A missing notification key marks a first run. The getters already fall back to the same
     * values, so this only makes the defaults stored.
     */
    public void initSettings() {
        if (!prefs.contains("notification")) {
            prefs.edit().putString("dark_mode", "system").putBoolean("notification", true).apply();
        }
    }

    public boolean isFirstTime() {
        // Stays true until setFirstTime(false) is called.
        return prefs.getBoolean("first_time", true);
    }

    public void setFirstTime(boolean firstTime) {
        put("first_time", firstTime);
    }
}
