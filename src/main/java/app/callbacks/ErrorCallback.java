package app.callbacks;

/**
 * Called by ActivityHelper.performAction (after any interstitial ad) with the position and
 * action type it was given.
 */
public interface ErrorCallback {

    void onError(int pos, String type);

}
