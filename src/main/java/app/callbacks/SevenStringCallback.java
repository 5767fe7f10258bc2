package app.callbacks;

/**
 * The usual status strings plus the new account's user id, name, email and auth id.
 */
public interface SevenStringCallback {

    void onStart();

    void onResult(String success, String status, String message, String userId, String name, String email, String authId);

}
