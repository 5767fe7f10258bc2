package app.callbacks;

/**
 * The usual status strings plus four extra strings, passed through as named.
 */
public interface SevenStringCallback {

    void onStart();

    void onResult(String success, String versionCode, String message, String up_id, String polygon, String pollevel, String vendor);

}
