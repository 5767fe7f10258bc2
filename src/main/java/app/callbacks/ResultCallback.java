/*
 * Callback that reports a start, then three strings: success, status and message.
 */
package app.callbacks;

public interface ResultCallback {

    void onStart();

    void onResult(String success, String status, String message);

}
