/*
 * Copies the eight about-screen strings from AppConfig.aboutInfo into the private preferences file
 * "about_info", and rebuilds AppConfig.aboutInfo from that file on request. saveAboutInfo needs
 * AppConfig.aboutInfo set beforehand. hasCachedAbout both reports and restores, replacing the
 * global object as a side effect.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.AboutInfo;

/**
 * Caches AppConfig.aboutInfo so the about screen can show it offline.
 */
public class NetworkHelper {

    private final SharedPreferences prefs;

    public NetworkHelper(Context context) {
        prefs = context.getSharedPreferences("about_info", Context.MODE_PRIVATE);
    }

    public void saveAboutInfo() {
        AboutInfo info = AppConfig.aboutInfo;
        // All eight keys go in one edit, so the file holds either the whole set or none of it.
        prefs.edit().putString("app_name", info.getAppName()).putString("app_logo", info.getLogoName())
                .putString("app_version", info.getAppVersion()).putString("app_company", info.getCompany())
                .putString("app_contact", info.getContact()).putString("app_email", info.getEmail())
                .putString("app_website", info.getWebsite()).putString("app_description", info.getContent())
                .apply();
    }

    public boolean hasCachedAbout() {
        // app_name stands for the whole set because saveAboutInfo writes every key together; any
        // other missing key falls back to an empty string.
        if (!prefs.contains("app_name")) {
            return false;
        }
        AppConfig.aboutInfo = new AboutInfo(prefs.getString("app_name", ""), prefs.getString("app_logo", ""),
                prefs.getString("app_version", ""), prefs.getString("app_company", ""),
                prefs.getString("app_contact", ""), prefs.getString("app_email", ""),
                prefs.getString("app_website", ""), prefs.getString("app_description", ""));
        return true;
    }
}
