package app.callbacks;

/**
 * The status strings are followed by the user's id and name.
 */
public interface FiveStringCallback {

    void onStart();

    void onResult(String success, String status, String message, String userId, String name);

}
