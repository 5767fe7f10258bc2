/*
 * Creates a new account. The register button runs validateForm, which flags the first empty or
 * mismatched field, and then register, which sends the name, email, password and phone through
 * SignUpTask along with a fixed "normal" value. On success the user is taken to LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and this screen finishes. The login link just finishes, returning to the
 * previous screen.
 */
package com.dorvaza.akstatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;

import app.network.tasks.SignUpTask;
import app.callbacks.SevenStringCallback;

public class RegisterActivity extends AppCompatActivity {

    AppCompatEditText nameEdit, emailEdit, passwordEdit, confirmPasswordEdit, phoneEdit;
    Button registerButton;
    TextView loginLink;
    ActivityHelper utils;
    ProgressDialog progressDialog;

    /**
     * Only requires an "@" anywhere, so both "a@b" and "@" pass. A server-side format rejection is
     * later shown on the email field by register's callback.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    /**
     * The network check is repeated here, so a direct call while offline only shows a toast.
     */
    private void register() {
        if (utils.isNetworkAvailable()) {
            new SignUpTask(new SevenStringCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String response, String status, String msg, String userId,
                                     String name, String email, String authId) {
                    progressDialog.dismiss();
                    // Response "1" means the request reached the server and status gives the
                    // outcome. Otherwise a generic server-error toast is shown.
                    if (response.equals("1")) {
                        switch (status) {
                            case "1":
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // CLEAR_TOP closes the activities above an existing LoginActivity,
                                // and finish removes this form, so back does not return to it. The
                                // "from" extra is an empty string.
                                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginIntent.putExtra("from", "");
                                startActivity(loginIntent);
                                finish();
                                break;
                            case "-1":
                                utils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                break;
                            default:
                                // Failure messages containing "already" or "Invalid email format"
                                // are attached to the email field. All others become a toast.
                                if (msg.contains("already") ||
                                        msg.contains("Invalid email format")) {
                                    emailEdit.setError(msg);
                                    emailEdit.requestFocus();
                                } else
                                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else
                        Toast.makeText(RegisterActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                }
            }, utils.getApiRequest("user_register", 0, "", "", "", "", "", "",
                    emailEdit.getText().toString(), passwordEdit.getText().toString(),
                    nameEdit.getText().toString(), phoneEdit.getText().toString(),
                    "", "", "", "", "normal", "", "",
                    null, null)).execute();
        } else
            Toast.makeText(this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in field order and stop at the first failure. The emptiness checks use trimmed
     * text, but the match check compares raw text, so "abc " and "abc" are reported as a mismatch.
     */
    private Boolean validateForm() {
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameEdit.setError(getResources().getString(R.string.enter_name));
            nameEdit.requestFocus();
            return false;
        } else if (emailEdit.getText().toString().trim().isEmpty()) {
            emailEdit.setError(getResources().getString(R.string.enter_email));
            emailEdit.requestFocus();
            return false;
        } else if (!isValidEmail(emailEdit.getText().toString().trim())) {
            emailEdit.setError(getString(R.string.error_invalid_email));
            emailEdit.requestFocus();
            return false;
        } else if (passwordEdit.getText().toString().trim().isEmpty()) {
            passwordEdit.setError(getResources().getString(R.string.enter_password));
            passwordEdit.requestFocus();
            return false;
        } else if (confirmPasswordEdit.getText().toString().trim().isEmpty()) {
            confirmPasswordEdit.setError(getResources().getString(R.string.enter_cpassword));
            confirmPasswordEdit.requestFocus();
            return false;
        } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.setError(getResources().getString(R.string.pass_nomatch));
            confirmPasswordEdit.requestFocus();
            return false;
        } else if (phoneEdit.getText().toString().trim().isEmpty()) {
            phoneEdit.setError(getResources().getString(R.string.enter_phone));
            phoneEdit.requestFocus();
            return false;
        } else
            return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        utils = new ActivityHelper(this);
        // Passes null for the toolbar because this screen sets no support action bar.
        utils.setStatusColor(getWindow(), null);
        utils.setupWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        nameEdit = (AppCompatEditText) findViewById(R.id.et_regis_name);
        emailEdit = (AppCompatEditText) findViewById(R.id.et_regis_email);
        passwordEdit = (AppCompatEditText) findViewById(R.id.et_regis_password);
        confirmPasswordEdit = (AppCompatEditText) findViewById(R.id.et_regis_cpassword);
        phoneEdit = (AppCompatEditText) findViewById(R.id.et_regis_phone);
        registerButton = (Button) findViewById(R.id.button_register);
        loginLink = (TextView) findViewById(R.id.tv_login_regis);
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, so field errors appear even without a network.
                if (validateForm())
                    if (utils.isNetworkAvailable()) register();
                    else Toast.makeText(RegisterActivity.this, getResources().getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
