package app.callbacks;

/**
 * The usual status strings, with the new average rating added.
 */
public interface FourStringCallback {

    void onStart();

    void onResult(String success, String status, String message, String averageRating);

}
