package app.callbacks;

/**
 * Reports failure as a numeric code with readable text.
 */
public interface ErrorCallback {

    void onError(int errorCode, String errorMessage);

}
