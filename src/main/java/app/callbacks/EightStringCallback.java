package app.callbacks;

/**
 * Adds three social profile URLs to the package and download fields.
 */
public interface EightStringCallback {

    void onStart();

    void onResult(String success, String versionCode, String message, String packageName, String downloadUrl, String facebookUrl, String instagramUrl, String twitterUrl);

}
