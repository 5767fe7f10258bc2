package app.callbacks;

/**
 * The status strings are followed by the user's name, email, phone, city and address.
 */
public interface EightStringCallback {

    void onStart();

    void onResult(String success, String status, String message, String name, String email, String phone, String city, String address);

}
