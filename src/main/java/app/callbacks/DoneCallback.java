/*
 * Callback with one no-argument method, onDone, carrying no data.
 */
package app.callbacks;

public interface DoneCallback {

    void onDone();

}
