/*
 * Edits a ringtone the user uploaded earlier, passed in as the serializable extra "item". The form
 * starts out filled from that ringtone. Categories are fetched once in the background, and the
 * user may pick a new audio file or cover image through ACTION_GET_CONTENT. Listeners and pick
 * results write the shared fields sourceType, localPath, imagePath, url and selectedCategoryId.
 * uploadRingtone reads them when submit is pressed and sends them as an "edit_uploaded_ringtone"
 * request through StatusTask. The type spinner cannot switch a ringtone between local and server
 * sources; it only mirrors the type the ringtone already has.
 */
package com.dorvaza.akstatus;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.network.tasks.CategoryListTask;
import app.network.tasks.StatusTask;
import app.callbacks.WallpaperItemsCallback;
import app.callbacks.ThreeStringCallback;
import app.model.CategoryItem;
import app.model.Ringtone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Form state lives in fields rather than locals because anonymous listeners, the two network
 * callbacks and onActivityResult all read or write it at different times.
 */
public class EditUploadedRingtone extends AppCompatActivity {

    private ActivityHelper utils;
    private LinearLayout urlLayout, localLayout;
    private String title, url;
    /**
     * Empty means no new cover was picked; uploadRingtone then passes a null image file. It is
     * cleared again after a successful edit.
     */
    private String imagePath = "";
    private Ringtone ringtone;
    private ProgressDialog progressDialog;
    private AppCompatButton browseRingtoneButton, browseImageButton, submitButton;
    private EditText urlEditText, titleEditText, description;
    private Spinner categorySpinner, typeSpinner;
    private ArrayList<String> categoryNames, categoryIds;
    /**
     * Holds either "local" or "server_url" and is written only by the type spinner listener. Until
     * that listener runs it stays "local", whatever the ringtone's type.
     */
    private String sourceType = "local";
    private ImageView imagePreview;
    /**
     * Empty means no new audio file was chosen, so the edit request gets a null ringtone file.
     */
    private String localPath = "";
    /**
     * Tell the two pick results apart in onActivityResult; each browse button starts its picker
     * with one of these codes.
     */
    private int requestCodeRingtone = 1, requestCodeImage = 2;
    /**
     * Null until the category list loads or the user touches the category spinner; it is sent as
     * is in the edit request.
     */
    private String selectedCategoryId;
    private TextView ringtoneNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_upload_ring);
        Toolbar toolbar = findViewById(R.id.toolbar_upload);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Callers must supply the ringtone under "item"; the getType call below dereferences it
        // with no check.
        ringtone = (Ringtone) getIntent().getSerializableExtra("item");

        utils = new ActivityHelper(this);
        utils.setupWindow(getWindow());
        utils.setStatusColor(getWindow(), toolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        urlLayout = findViewById(R.id.ll_upload_ring_url);
        localLayout = findViewById(R.id.ll_upload_ring);

        browseRingtoneButton = findViewById(R.id.button_upload_ringtone_browse);
        browseImageButton = findViewById(R.id.button_upload_ring_browse);
        submitButton = findViewById(R.id.button_upload_ring_submit);
        ringtoneNameText = findViewById(R.id.button_upload_ringtone_name);
        imagePreview = findViewById(R.id.iv_upload_wall_submit);
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        description = findViewById(R.id.et_upload_wall);
        urlEditText = findViewById(R.id.et_upload_ring_url);
        titleEditText = findViewById(R.id.et_upload_ring_title);
        categorySpinner = findViewById(R.id.spinner_upload_ringcat);
        typeSpinner = findViewById(R.id.spinner_upload_ring_type);

        // Positions matter: the type listener treats index 0 as local and any other index as
        // server, so new entries must keep this order.
        typeList.add("Local");
        typeList.add("Server");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_spinner, typeList);
        typeSpinner.setAdapter(adapter);

        // Local ringtones have no editable URL, so the label shows their title; server ringtones
        // get their URL prefilled instead.
        if (ringtone.getType().equals("local")) {
            typeSpinner.setSelection(0);
            ringtoneNameText.setText(ringtone.getTitle());
        } else {
            typeSpinner.setSelection(1);
            urlEditText.setText(ringtone.getUrl());
        }
        titleEditText.setText(ringtone.getTitle());
        description.setText(ringtone.getDescription());
        // Picasso loads the current cover asynchronously; the preview changes only when a new
        // image is picked.
        Picasso.get().load(ringtone.getImageUrl()).into(imagePreview);

        // Runs asynchronously, so the category spinner stays empty and its listener idle until the
        // server answers.
        loadCategories();

        browseRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen file is handled in onActivityResult under requestCodeRingtone.
                startActivityForResult(intent, requestCodeRingtone);
            }
        });

        browseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCodeImage);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSession session = new UserSession(EditUploadedRingtone.this);
                if (session.isLoggedIn()) {
                    if (utils.isNetworkAvailable()) {
                        // A local ringtone needs only a non-blank title, because a new file is
                        // optional. Any other case needs both a non-blank URL and a non-blank
                        // title. A blank title always ends in the fill-details toast.
                        if (sourceType.equals("local") && !titleEditText.getText().toString().trim().isEmpty()) {
                            uploadRingtone();
                        } else if (!urlEditText.getText().toString().trim().isEmpty() && !titleEditText.getText().toString().trim().isEmpty()) {
                            uploadRingtone();
                        } else {
                            Toast.makeText(EditUploadedRingtone.this, getResources().getString(R.string.fill_details), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditUploadedRingtone.this, getResources().getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    utils.showLoginPrompt();
                }
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes categoryIds directly; this works because loadCategories fills
                // categoryNames and categoryIds in the same loop, so adapter positions and ids
                // line up.
                selectedCategoryId = categoryIds.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first two branches undo any attempt to switch type and snap back to the
                // ringtone's own position. Only a selection that matches the original type reaches
                // the last two branches, which set sourceType and swap the visible layout.
                if (ringtone.getType().equalsIgnoreCase("local") && i != 0) {
                    Toast.makeText(EditUploadedRingtone.this, getString(R.string.cannot_change_local_server), Toast.LENGTH_SHORT).show();
                    typeSpinner.setSelection(0);
                } else if (!ringtone.getType().equalsIgnoreCase("local") && i == 0) {
                    Toast.makeText(EditUploadedRingtone.this, getString(R.string.cannot_change_server_local), Toast.LENGTH_SHORT).show();
                    typeSpinner.setSelection(1);
                } else if (i == 0) {
                    sourceType = "local";
                    urlLayout.setVisibility(View.GONE);
                    localLayout.setVisibility(View.VISIBLE);
                } else {
                    sourceType = "server_url";
                    urlLayout.setVisibility(View.VISIBLE);
                    localLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void loadCategories() {
        if (utils.isNetworkAvailable()) {
            // Requests "ringtone_cat_list" with every other argument blank or null. The callback's
            // onStart shows the progress dialog before the request and onResult handles the reply.
            CategoryListTask task = new CategoryListTask(new WallpaperItemsCallback() {

                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<CategoryItem> categoryItems) {
                    // A success of "1" with verifyStatus "-1" is handled as unauthorized access,
                    // and any other success value as a server error.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            // pos stays 0 when no category id matches the ringtone's, so the first
                            // category is shown. In that case selectedCategoryId is set only
                            // through the spinner listener.
                            int pos = 0;
                            // Each id is compared with the ringtone's category; if several match,
                            // the last match wins both pos and selectedCategoryId.
                            for (int i = 0; i < categoryItems.size(); i++) {
                                // Both lists are appended to and never cleared, which is sound
                                // only because this method runs once, from onCreate.
                                categoryNames.add(categoryItems.get(i).getName());
                                categoryIds.add(categoryItems.get(i).getId());

                                if (categoryItems.get(i).getId().equals(ringtone.getCategoryId())) {
                                    selectedCategoryId = categoryItems.get(i).getId();
                                    pos = i;
                                }
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(EditUploadedRingtone.this, R.layout.layout_spinner, categoryNames);
                            categorySpinner.setAdapter(adapter);
                            categorySpinner.setSelection(pos);
                        } else {
                            utils.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        utils.showToast(getString(R.string.err_server));
                    }
                    // Dismissed after every branch, so the non-cancelable dialog never stays on
                    // screen once a reply arrives.
                    progressDialog.dismiss();

                }
            }, utils.getApiRequest("ringtone_cat_list",0, "", "","",
                    "", "", "", "", "", "", "",
                    "", "", "", "", "", "",
                    "", null, null));
            task.execute();
        } else {
            utils.showToast(getString(R.string.error_net_not_conn));
        }
    }

    private void uploadRingtone() {
        if (utils.isNetworkAvailable()) {
            // Both stay null unless the user picked a new file this session; they are handed to
            // the request unchanged.
            File ringtoneFile = null, imageFile = null;
            if (sourceType.equals("local")) {
                if (!localPath.equals("")) {
                    ringtoneFile = new File(localPath);
                }
            } else {
                // Read only for server sources; for local ones url keeps its earlier value, null
                // on first submit.
                url = urlEditText.getText().toString();
            }

            // Taken from the text field, overwriting any file-name title set in onActivityResult,
            // so only the typed title is sent.
            title = titleEditText.getText().toString();

            if (!imagePath.equals("")) {
                imageFile = new File(imagePath);
            }

            // Sends the ringtone id, selected category, description, url, sourceType, title and
            // optional files. verifyStatus "1" means success, "-1" means unauthorized, and any
            // other value shows the server message.
            StatusTask task = new StatusTask(new ThreeStringCallback() {

                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.uploading));
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message) {
                    if (success.equals("1")) {
                        switch (verifyStatus) {
                            case "1":
                                utils.showToast(message);

                                // Clearing imagePath means a second submit sends no image file.
                                // localPath is kept, so a chosen audio file is sent again. The
                                // static AppConfig.isUploadEdited flag records that an edit
                                // succeeded.
                                imagePath = "";
                                AppConfig.isUploadEdited = true;
                                break;
                            case "-1":
                                utils.showErrorDialog(getString(R.string.error_unauth_access), message);
                                break;
                            default:
                                utils.showToast(message);
                                break;
                        }
                    } else {
                        utils.showToast(getString(R.string.err_server));
                    }
                    progressDialog.dismiss();
                }
            }, utils.getApiRequest("edit_uploaded_ringtone", 0, "",ringtone.getId(), selectedCategoryId, "", description.getText().toString(),
                    "", "", "", "", "", "", url, "", "",
                    sourceType, title, "", ringtoneFile, imageFile));
            // Runs the request in the background; the results arrive on the callback above.
            task.execute();
        } else {
            utils.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Turns a picked content URI into a filesystem path through the MediaStore DATA column. Media
     * documents are looked up in the audio table by id; other URIs are queried directly. The catch
     * block retries the direct query with guards. It returns null or an empty string when no path
     * is found, and onActivityResult treats both as no pick.
     */
    private String getPathFromUri(Uri uri, ContentResolver contentResolver) {
        try {
            Cursor cursor;
            String id;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids take the form "type:id", for example "audio:1234", which
                // gives the MediaStore _ID "1234". Other providers' ids are not MediaStore ids, so
                // their URIs are queried themselves below. An id without ':' throws, which lands
                // in the catch fallback.
                id = DocumentsContract.getDocumentId(uri).split(":")[1];
                String[] column = {MediaStore.Audio.Media.DATA};
                String sel = MediaStore.Audio.Media._ID + "=?";
                // Looks up the single audio row whose _ID matches; no matching row leaves filePath
                // as "".
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                // If the column were absent, the index would be -1 and getString would throw,
                // sending control to the catch fallback.
                int columnIndex = cursor.getColumnIndex(column[0]);
                String filePath = "";
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
                return filePath;
            } else {
                if (uri == null)
                    return null;
                String[] projection = {MediaStore.Audio.Media.DATA};
                // managedQuery hands the cursor to the activity to manage, which is why this
                // branch does not close it.
                cursor = managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    // The moveToFirst result is ignored; an empty cursor makes getString throw,
                    // and the catch block then repeats the query with checks.
                    cursor.moveToFirst();
                    return cursor.getString(column_index);
                } else
                    return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback covers any failure above, including a non-document URI, and queries
            // the URI itself for the DATA column. No such column, or no row, gives null.
            if (uri == null)
                return null;
            String[] projection = {MediaStore.Audio.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // Unlike the try branch, this checks both the column index and moveToFirst, so an
                // empty or columnless result gives null instead of throwing.
                return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            } else
                return uri.getPath();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // All four conditions must hold; a cancelled picker or a missing data URI leaves every
        // field unchanged.
        if (requestCode == requestCodeRingtone && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Uri ringtoneUri = intent.getData();
            String path = getPathFromUri(ringtoneUri, getContentResolver());
            // A pick with no file path is asked for again, and the earlier choice stays.
            if (path == null || path.isEmpty()) {
                utils.showToast(getString(R.string.select_ringtone));
                return;
            }
            // localPath is replaced only after a non-empty path is found, so uploadRingtone reads
            // the new file only when this succeeds.
            localPath = path;
            File file = new File(localPath);
            // For example, "/sdcard/Music/bell.mp3" gives "bell.mp3", trimmed below to "bell".
            // uploadRingtone later replaces title with the title field's text.
            title = file.getName();
            // strip the extension, if the file name has one
            if (title.lastIndexOf(".") != -1) {
                title = title.substring(0, title.lastIndexOf("."));
            }
            // Shows the full path rather than the trimmed name, so the user sees exactly which
            // file will be sent.
            ringtoneNameText.setText(localPath);
        } else if (requestCode == requestCodeImage && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Bitmap bitmap;
            Uri data = intent.getData();
            // imagePath is set before decoding, so if getBitmap throws, the new path is still sent
            // while the preview keeps the old cover.
            imagePath = utils.getPathFromUri(data);

            try {
                //  getting bitmap object from uri
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);

                //displaying selected image to imageview
                imagePreview.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button; any other item goes straight to
            // the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
