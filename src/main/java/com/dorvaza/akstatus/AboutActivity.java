/*
 * Shows an about screen built from the shared AppConfig.aboutInfo object. onCreate binds every
 * view first. When the network is up it always runs AboutInfoTask, even if cached info exists.
 * Offline, it renders the cache only if networkHelper.hasCachedAbout() reports one; otherwise the
 * fields stay as the layout defines them. showAboutInfo reads every field from
 * AppConfig.aboutInfo, so that object must be set before either path calls it.
 */
package com.dorvaza.akstatus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.NetworkHelper;

import app.callbacks.ResultCallback;
import app.core.tasks.AboutInfoTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;
    CircularProgressBar progressBar;
    ActivityHelper uiHelper;
    NetworkHelper networkHelper;
    TextView appNameText, contactText, emailText, companyText, siteText, appVersionText;
    WebView webView;
    ImageView logoImage;
    LinearLayout emailLayout, websiteLayout, contactLayout, companyLayout;

    String content, logoName, appName, contact, email, company, website, appVersion;

    /**
     * Runs the task with this activity as context. The callback shows the progress bar on start
     * and hides it on result. If status is anything but "1", hiding the bar is all that happens:
     * no message or dialog appears.
     */
    public void fetchAboutInfo() {
        new AboutInfoTask(AboutActivity.this, new ResultCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String status, String packageStatus, String message) {
                progressBar.setVisibility(View.GONE);
                if (status.equals("1")) {
                    if (!packageStatus.equals("-1")) {
                        showAboutInfo();
                        // Saving happens only after a successful render, so the offline path in
                        // onCreate can later show this same info.
                        networkHelper.saveAboutInfo();
                    } else {
                        uiHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                    }
                }
            }
        }).execute();
    }

    /**
     * Copies each field into the views. trim() is called on email, website, company, contact,
     * appVersion and logoName, so those getters must not return null. The optional rows are only
     * ever made visible here, never hidden.
     */
    public void showAboutInfo() {

        appName = AppConfig.aboutInfo.getAppName();
        logoName = AppConfig.aboutInfo.getLogoName();
        content = AppConfig.aboutInfo.getContent();
        appVersion = AppConfig.aboutInfo.getAppVersion();
        company = AppConfig.aboutInfo.getCompany();
        contact = AppConfig.aboutInfo.getContact();
        email = AppConfig.aboutInfo.getEmail();
        website = AppConfig.aboutInfo.getWebsite();

        appNameText.setText(appName);

        // Each optional row appears only for non-blank text. For example, an email of "  " leaves
        // emailLayout as the layout declared it.
        if (!email.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(email);
        }

        if (!website.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            siteText.setText(website);
        }

        if (!company.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(company);
        }

        if (!contact.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactText.setText(contact);
        }

        if (!appVersion.trim().isEmpty()) {
            appVersionText.setText(appVersion);
        }

        // A blank logo name hides the image. Otherwise the name is appended to the images folder
        // beside the API URL.
        if (logoName.trim().isEmpty()) {
            logoImage.setVisibility(View.GONE);
        } else {
            // Keeps the API URL up to and including its last '/', then adds "images/" and the logo
            // name. For example, "a/b/api.php" with logo "x.png" gives "a/b/images/x.png". A URL
            // with no '/' gives lastIndexOf -1, so the prefix is empty and the path is just
            // "images/x.png".
            Picasso.get().load(AppConfig.url.substring(0, AppConfig.url.lastIndexOf('/') + 1) + "images/" + logoName).into(logoImage);
        }

        final String mimeType = "text/html;charset=UTF-8";
        final String encoding = "utf-8";
        String text;

        // text colour follows the current theme
        if (uiHelper.isDarkTheme()) {
            // The content is wrapped in a full page with a body colour rule. The !important flag
            // lets it win over colours set inside the content.
            text = "<html><head><style> body{color:#fff !important;text-align:left}</style></head><body>" + content + "</body></html>";
        } else {
            text = "<html><head><style> body{color:#000 !important;text-align:left}</style></head><body>" + content + "</body></html>";
        }

        // A transparent background lets the activity's themed background show behind the text.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Relative references in the content resolve against this fixed base URL. The empty
        // history URL keeps nothing meaningful in the WebView history.
        webView.loadDataWithBaseURL("blarg://ignored", text, mimeType, encoding, "");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        networkHelper = new NetworkHelper(this);
        uiHelper = new ActivityHelper(this);
        uiHelper.setupWindow(getWindow());

        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        uiHelper.setStatusColor(getWindow(), toolbar);
        toolbar.setTitle(getString(R.string.about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (CircularProgressBar) findViewById(R.id.pb_about);
        webView = (WebView) findViewById(R.id.webView);

        appNameText = (TextView) findViewById(R.id.textView_about_appname);
        emailText = (TextView) findViewById(R.id.textView_about_email);
        siteText = (TextView) findViewById(R.id.textView_about_site);
        companyText = (TextView) findViewById(R.id.textView_about_company);
        contactText = (TextView) findViewById(R.id.textView_about_contact);
        appVersionText = (TextView) findViewById(R.id.textView_about_appversion);

        logoImage = (ImageView) findViewById(R.id.imageView_about_logo);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);

        networkHelper.hasCachedAbout();

        if (uiHelper.isNetworkAvailable()) {
            fetchAboutInfo();
        } else {
            if (networkHelper.hasCachedAbout()) {
                showAboutInfo();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the up-arrow press after going back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
