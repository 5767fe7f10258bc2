/*
 * Callback that reports a start, then the three status strings with a Ringtone list.
 */
package app.callbacks;

import app.model.Ringtone;

import java.util.ArrayList;

public interface StringsAndListCallback {

    void onStart();

    void onResult(String success, String status, String message, ArrayList<Ringtone> ringtones);

}
