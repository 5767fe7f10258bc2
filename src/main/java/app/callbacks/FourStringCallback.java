package app.callbacks;

/**
 * The usual status strings, with one extra status string added.
 */
public interface FourStringCallback {

    void onStart();

    void onResult(String success, String versionCode, String message, String status);

}
