/*
 * Lets a logged-in user edit their name, email, password, phone, city and address. onCreate binds
 * the views, hides the password fields and locks the email for facebook or google logins, and
 * fills the fields from UserSession. The update button runs validateInputs and then submitUpdate,
 * which sends the form through ActionResultTask. On success, saveSession copies the typed values
 * into the session and AppConfig.isProfileUpdated is set so ProfileActivity's onResume redraws its
 * texts. The activity then finishes.
 */
package com.dorvaza.akstatus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.network.tasks.ActionResultTask;
import app.callbacks.ThreeStringCallback;

public class ProfileEditActivity extends AppCompatActivity {

    private EditText nameEdit, emailEdit, passwordEdit, confirmPasswordEdit, phoneEdit, cityEdit, addressEdit;
    private AppCompatButton updateButton;
    private TextInputLayout passwordLayout, confirmPasswordLayout;
    ActivityHelper utils;
    UserSession session;
    ProgressDialog progressDialog;
    LinearLayout adLayout;
    Toolbar toolbar;

    /**
     * Repeats the connectivity check made in the click handler, so a call without network only
     * shows a toast and sends nothing.
     */
    private void submitUpdate() {
        if (utils.isNetworkAvailable()) {
            new ActionResultTask(new ThreeStringCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String response, String status, String msg) {
                    // Dismissing first keeps the dialog from lingering on any outcome.
                    progressDialog.dismiss();
                    // Response "1" means the request went through, and status holds the result.
                    // Any other response shows the generic server-error toast.
                    if (response.equals("1"))
                        switch (status) {
                            case "1":
                                // The session is written from the current field values, not from
                                // the server reply, so what the user typed becomes the stored
                                // profile.
                                saveSession();
                                AppConfig.isProfileUpdated = true;
                                finish();
                                Toast.makeText(ProfileEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                                break;
                            case "-1":
                                utils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                break;
                            default:
                                // Only a message containing this exact phrase is attached to the
                                // email field. Any other failure message becomes a toast.
                                if (msg.contains("Email address already used")) {
                                    emailEdit.setError(msg);
                                    emailEdit.requestFocus();
                                } else
                                    Toast.makeText(ProfileEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    else
                        Toast.makeText(ProfileEditActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                }
            }, utils.getApiRequest("user_profile_update", 0, "", "", "", "", "", "", emailEdit.getText().toString(),
                    passwordEdit.getText().toString(), nameEdit.getText().toString(), phoneEdit.getText().toString(),
                    cityEdit.getText().toString(), addressEdit.getText().toString(), session.getUserId(), "", "", "", "",
                    null, null)).execute();
        } else
            Toast.makeText(this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
    }

    /**
     * The password itself is not stored. A non-empty new password instead calls
     * setRemember(false). City and address are saved alongside the fields ProfileActivity
     * displays.
     */
    private void saveSession() {
        session.setName(nameEdit.getText().toString());
        session.setEmail(emailEdit.getText().toString());
        session.setMobile(phoneEdit.getText().toString());
        session.setCity(cityEdit.getText().toString());
        session.setAddress(addressEdit.getText().toString());
        if (!passwordEdit.getText().toString().equals(""))
            session.setRemember(false);
    }

    /**
     * Clears earlier errors, then checks name, email and password match in that order, stopping at
     * the first failure so only one field is flagged. Blank password and confirm fields are equal
     * and pass, which is the case for social logins whose password fields are hidden.
     */
    private Boolean validateInputs() {
        nameEdit.setError(null);
        emailEdit.setError(null);
        confirmPasswordEdit.setError(null);
        // A name made only of spaces, such as "  ", is rejected. A name with padding passes and is
        // sent untrimmed.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.cannot_empty), Toast.LENGTH_SHORT).show();
            nameEdit.setError(getString(R.string.cannot_empty));
            nameEdit.requestFocus();
            return false;
        }
        if (emailEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.email_empty), Toast.LENGTH_SHORT).show();
            emailEdit.setError(getString(R.string.cannot_empty));
            emailEdit.requestFocus();
            return false;
        }
        // Compares the values as typed, which is what submitUpdate sends.
        if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.pass_nomatch), Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.setError(getString(R.string.pass_nomatch));
            confirmPasswordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The password fields are never pre-filled, so an untouched form sends an empty password and
     * saveSession leaves remember unchanged.
     */
    public void fillFields() {
        nameEdit.setText(session.getName());
        phoneEdit.setText(session.getMobile());
        emailEdit.setText(session.getEmail());
        cityEdit.setText(session.getCity());
        addressEdit.setText(session.getAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        session = new UserSession(this);
        utils = new ActivityHelper(this);
        utils.setupWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar_proedit);
        toolbar.setTitle(getResources().getString(R.string.profile_edit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils.setStatusColor(getWindow(), toolbar);

        adLayout = (LinearLayout) findViewById(R.id.ll_adView);
        utils.showBannerAd(adLayout);

        passwordLayout = (TextInputLayout) findViewById(R.id.til_pass);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.til_cpass);
        updateButton = (AppCompatButton) findViewById(R.id.button_prof_update);

        nameEdit = (EditText) findViewById(R.id.editText_profedit_name);
        emailEdit = (EditText) findViewById(R.id.editText_profedit_email);
        phoneEdit = (EditText) findViewById(R.id.editText_profedit_phone);
        passwordEdit = (EditText) findViewById(R.id.editText_profedit_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.editText_profedit_cpassword);
        cityEdit = (EditText) findViewById(R.id.editText_profedit_city);
        addressEdit = (EditText) findViewById(R.id.editText_profedit_address);

        // Social logins have no password and a fixed email
        if (session.getLoginType().equals("facebook") || session.getLoginType().equals("google")) {
            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            // The email is still filled by fillFields, so validateInputs sees a non-empty value
            // even though the user can't change it.
            emailEdit.setEnabled(false);
        }

        fillFields();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the network check, so field errors appear even when
                // offline.
                if (validateInputs())
                    if (utils.isNetworkAvailable()) submitUpdate();
                    else Toast.makeText(ProfileEditActivity.this, getResources().getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
