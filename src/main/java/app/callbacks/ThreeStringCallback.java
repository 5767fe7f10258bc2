/*
 * Same shape as ResultCallback: onStart, then onResult with three status strings.
 */
package app.callbacks;

public interface ThreeStringCallback {

    void onStart();

    void onResult(String success, String status, String message);

}
