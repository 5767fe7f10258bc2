/*
 * Checks the email and password fields and connectivity, then sends a multipart "user_login"
 * request through LoginTask and handles the reply in a FiveStringCallback. onCreate must run
 * first: it builds the ActivityHelper, the UserSession and a progress dialog the user cannot
 * cancel, and login() and the click handlers all use these. The callback's onStart shows the
 * dialog and onResult dismisses it before looking at the reply. The register link opens
 * RegisterActivity on top and leaves this screen in place.
 */
package com.dorvaza.akstatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.callbacks.FiveStringCallback;
import app.network.tasks.LoginTask;

/**
 * Email and password login ("user_login"). On success the session is saved and the screen closes.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailEdit, passwordEdit;
    Button loginButton;
    TextView registerLink;
    ActivityHelper utils;
    UserSession session;
    ProgressDialog progressDialog;

    private void login() {
        // The email is trimmed once and captured, so the value sent and the value saved in the
        // session are the same; the password is sent untrimmed.
        final String email = emailEdit.getText().toString().trim();
        // The body is built by position in getApiRequest: email and password fill the "email" and
        // "password" fields, page is 0, every other text field is empty and no files are attached.
        new LoginTask(new FiveStringCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String response, String status, String msg, String userId, String name) {
                // The dialog is dismissed before any branch runs, so every outcome hides it.
                progressDialog.dismiss();
                // There are three outcomes: a response other than "1" shows the generic server
                // error; response and status both "1" store the user and close the screen;
                // response "1" with any other status shows the msg the server sent.
                if (!response.equals("1"))
                    Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                else if (status.equals("1")) {
                    session.setLoggedIn(true);
                    session.setUserId(userId);
                    session.setName(name);
                    session.setEmail(email);
                    session.setLoginType("normal");
                    // finish() goes back to the screen underneath rather than starting a new one.
                    finish();
                } else
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, utils.getApiRequest("user_login", 0, "", "", "", "", "", "", email, passwordEdit.getText().toString(),
                "", "", "", "", "", "", "", "", "", null, null)).execute();
    }

    /**
     * The email is checked first, then the password. Only the first empty field gets the error and
     * the focus, and input that is only spaces counts as empty.
     */
    private boolean validateForm() {
        if (emailEdit.getText().toString().trim().isEmpty()) {
            emailEdit.setError(getString(R.string.enter_email));
            emailEdit.requestFocus();
            return false;
        } else if (passwordEdit.getText().toString().trim().isEmpty()) {
            passwordEdit.setError(getString(R.string.enter_password));
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        utils = new ActivityHelper(this);
        utils.setStatusColor(getWindow(), null);
        utils.setupWindow(getWindow());
        session = new UserSession(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Only onResult dismisses the dialog, so the user cannot close it while a request is
        // running.
        progressDialog.setCancelable(false);

        emailEdit = (EditText) findViewById(R.id.et_login_email);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.button_login);
        registerLink = (TextView) findViewById(R.id.tv_register_login);
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the network check, so field errors show even when
                // offline. login() runs only when both checks pass.
                if (validateForm())
                    if (utils.isNetworkAvailable()) login();
                    else Toast.makeText(LoginActivity.this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
