package app.callbacks;

/**
 * The status strings are followed by a package name and a download URL.
 */
public interface FiveStringCallback {

    void onStart();

    void onResult(String success, String versionCode, String message, String packageName, String downloadUrl);

}
