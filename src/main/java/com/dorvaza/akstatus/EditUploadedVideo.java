/*
 * Lets a signed-in user edit a previously uploaded video item, which arrives in the launching
 * Intent as the serializable extra "item". onCreate fills the form from that item, selects its
 * type in the type spinner and starts the category download. That download's callback fills the
 * category spinner and preselects the item's current category. Video and image picks go through
 * startActivityForResult and land in onActivityResult, which stores the chosen paths in fields.
 * Submitting checks the form, then uploadVideo sends one "edit_uploaded_video" request;
 * uploadType, selectedCategory, localVideoPath and imagePath are the state shared between these
 * steps.
 */
package com.dorvaza.akstatus;

import android.app.Activity;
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
import app.callbacks.ThreeStringCallback;
import app.callbacks.WallpaperItemsCallback;
import app.model.CategoryItem;
import app.model.WallpaperDetails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditUploadedVideo extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a video pick (1) from an image pick (2), so
     * the two values must differ.
     */
    private int videoRequestCode = 1,
            imageRequestCode = 2;
    private ActivityHelper helper;
    private EditText urlInput, titleInput, tagsInput;
    private AppCompatButton browseVideoButton, browseImageButton,
            submitButton;
    private Spinner categorySpinner, typeSpinner;
    /**
     * Parallel lists: the id at index i of categoryIds belongs to the title at index i of
     * categoryTitles, and a category spinner position indexes both.
     */
    private ArrayList<String> categoryTitles, categoryIds;
    /**
     * selectedCategory is the category id sent with the edit, set by loadCategories for a matching
     * id and by the category spinner listener. urlText and titleText are copied from the inputs
     * inside uploadVideo.
     */
    private String selectedCategory, urlText, titleText;
    private ProgressDialog progressDialog;
    private ImageView previewImage;
    private LinearLayout localLayout, urlLayout;
    /**
     * An empty string means nothing new was picked, and uploadVideo then passes null instead of a
     * File.
     */
    private String localVideoPath = "", imagePath = "";
    private TextView fileNameView;
    /**
     * Mirrors the type spinner as one of "local", "server_url", "youtube", "vimeo" or
     * "dailymotion". It is set by the type listener and read by the submit check and by
     * uploadVideo.
     */
    private String uploadType = "local";
    /**
     * The item being edited, read from the Intent in onCreate before any code that reads it runs.
     */
    private WallpaperDetails uploadedVideo;

    /**
     * Resolves a picked video URI to a file path through the MediaStore DATA column. Returns ""
     * when the document lookup finds no row, null for a null URI or a fallback query with no DATA
     * column or row, and the URI's own path when the fallback query yields no cursor.
     */
    private String getVideoPath(Uri uri, ContentResolver contentResolver) {
        String videoPath = "";
        try {
            // Only media documents have MediaStore ids; other URIs are queried themselves below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Example: a document id of "video:42" yields the id "42", which is matched
                // against _ID in the external video table.
                String documentId = DocumentsContract.getDocumentId(uri);
                String id = documentId.split(":")[1]; // the media id is the part after the colon
                String[] column = {MediaStore.Video.Media.DATA};

                Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, MediaStore.Video.Media._ID + "=?", new String[]{id}, null);
                // If the query returns null, this call throws and control passes to the catch
                // block, which retries the query with the picked URI itself.
                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    videoPath = cursor.getString(columnIndex);
                }
                cursor.close();

            } else {
                String path;
                if (uri == null) {
                    path = null;
                } else {
                    String[] projection = {MediaStore.Video.Media.DATA};
                    // managedQuery ties the cursor to this Activity's lifecycle, so the cursor is
                    // not closed here.
                    Cursor cursor = managedQuery(uri, projection, null, null, null);
                    if (cursor != null) {
                        // getColumnIndexOrThrow throws when the column is missing, and so does
                        // reading from an empty cursor; either one sends control to the catch
                        // block.
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    } else
                        path = uri.getPath();
                }
                videoPath = path;
            }
        } catch (Exception e) {
            // The catch path repeats the generic query in a form that checks the column and the
            // row instead of throwing, so a second failure only comes from the query itself.
            e.printStackTrace();
            String path;
            if (uri == null) {
                path = null;
            } else {
                String[] projection = {MediaStore.Video.Media.DATA};
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    // No DATA column, or no row, gives null.
                    int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                } else
                    path = uri.getPath();
            }
            videoPath = path;
        }
        return videoPath;
    }

    /**
     * Fetches the category list with the "video_cat_list" request and, on a verified success,
     * appends every returned category to the two parallel lists and binds the titles to the
     * category spinner. Each call appends again, so it runs once, from onCreate. progressDialog is
     * shown in onStart and dismissed at the end of every result path.
     */
    private void loadCategories() {
        if (helper.isNetworkAvailable()) {
            CategoryListTask categoryTask = new CategoryListTask(new WallpaperItemsCallback() {
                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<CategoryItem> categoryItems) {
                    // A success value other than "1" shows the server error toast. A verifyStatus
                    // of "-1" shows the unauthorized-access dialog, and any other status fills the
                    // spinner.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            int pos = 0;
                            for (int i = 0; i < categoryItems.size(); i++) {
                                categoryTitles.add(categoryItems.get(i).getName());
                                categoryIds.add(categoryItems.get(i).getId());
                                // The item's current category id is read from getCategoryId(). When
                                // no id matches, pos stays 0 and selectedCategory is left to the
                                // spinner listener.
                                if (categoryItems.get(i).getId().equals(uploadedVideo.getCategoryId())) {
                                    selectedCategory = categoryItems.get(i).getId();
                                    pos = i;
                                }
                            }

                            ArrayAdapter<String> adp = new ArrayAdapter<>(EditUploadedVideo.this, R.layout.layout_spinner, categoryTitles);
                            categorySpinner.setAdapter(adp);
                            // Example: ids "3", "7" and "9" with the item in "7" leave pos at 1,
                            // so the spinner opens on the second title.
                            categorySpinner.setSelection(pos);

                        } else {
                            helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        helper.showToast(getString(R.string.err_server));
                    }
                    progressDialog.dismiss();
                }
            }, helper.getApiRequest("video_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null));
            categoryTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Builds and runs the "edit_uploaded_video" request from the current form. For the local type
     * it sends the newly picked video as a File, or null when none was picked, and urlText is not
     * refreshed. For other types it reads the URL field. The wall id, selectedCategory, the tags
     * text, urlText, uploadType, the title and an optional image File go into the fixed argument
     * positions of getApiRequest.
     */
    private void uploadVideo() {
        if (helper.isNetworkAvailable()) {
            File file = null, image = null;
            if (uploadType.equals("local")) {
                if (!localVideoPath.equals("")) {
                    file = new File(localVideoPath);
                }
            } else {
                urlText = urlInput.getText().toString();
            }
            titleText = titleInput.getText().toString();
            if (!imagePath.equals("")) {
                image = new File(imagePath);
            }
            StatusTask editTask = new StatusTask(new ThreeStringCallback() {
                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.uploading));
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message) {
                    // On a verified success ("1"), the image path and the file name label are
                    // cleared so a second submit sends no image, and AppConfig.isUploadEdited is
                    // set to true.
                    if (success.equals("1")) {
                        switch (verifyStatus) {
                            case "1":
                                helper.showToast(message);
                                imagePath = "";
                                fileNameView.setText("");
                                AppConfig.isUploadEdited = true;
                                break;
                            case "-1":
                                helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                                break;
                            default:
                                helper.showToast(message);
                                break;
                        }
                    } else {
                        helper.showToast(getString(R.string.err_server));
                    }
                    progressDialog.dismiss();
                }
            }, helper.getApiRequest("edit_uploaded_video", 0, "", uploadedVideo.getWallId(), selectedCategory, "", tagsInput.getText().toString(), "", "", "",
                    "", "", "", urlText, "", "", uploadType, titleText, "", file, image));
            editTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.videoRequestCode && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            String path = getVideoPath(data.getData(), getContentResolver());
            // A pick with no file path is asked for again, and the earlier choice stays.
            if (path == null || path.isEmpty()) {
                helper.showToast(getString(R.string.select_video));
                return;
            }
            localVideoPath = path;
            fileNameView.setText(localVideoPath);
        } else if (requestCode == this.imageRequestCode && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The path is stored before decoding, so a failed decode still leaves the new image
            // selected for upload while the old preview stays on screen.
            imagePath = helper.getPathFromUri(uri);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                previewImage.setImageBitmap(bitmap);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_edit_upload_video);
        Toolbar myToolbar = findViewById(R.id.toolbar_upload);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uploadedVideo = (WallpaperDetails) getIntent().getSerializableExtra("item");

        helper = new ActivityHelper(this);
        helper.setupWindow(getWindow());
        helper.setStatusColor(getWindow(), myToolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        urlLayout = findViewById(R.id.ll_upload_video_url);
        localLayout = findViewById(R.id.ll_upload_video);
        browseVideoButton = findViewById(R.id.button_upload_video_browse);
        browseImageButton = findViewById(R.id.button_upload_videoimg_browse);
        submitButton = findViewById(R.id.button_upload_video_submit);
        fileNameView = findViewById(R.id.button_upload_video_name);
        previewImage = findViewById(R.id.iv_upload_video_submit);
        categoryTitles = new ArrayList<>();
        categoryIds = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        tagsInput = findViewById(R.id.et_upload_video_tags);
        urlInput = findViewById(R.id.et_upload_video_url);
        titleInput = findViewById(R.id.et_upload_video_title);
        categorySpinner = findViewById(R.id.spinner_upload_videocat);
        typeSpinner = findViewById(R.id.spinner_upload_video_type);

        // The labels differ from the uploadType strings: for example, "Server" becomes
        // "server_url" in the type listener below.
        typeList.add("Local");
        typeList.add("Server");
        typeList.add("Youtube");
        typeList.add("Vimeo");
        typeList.add("Dailymotion");
        ArrayAdapter<String> adp = new ArrayAdapter<>(EditUploadedVideo.this, R.layout.layout_spinner, typeList);
        typeSpinner.setAdapter(adp);

        // The positions chosen here must match the typeList order. Local items show getTitle() as
        // the file name, and other items put getUrl() in the URL field. A type outside the five
        // leaves the spinner at position 0.
        if (uploadedVideo.getType().equalsIgnoreCase("local")) {
            typeSpinner.setSelection(0);
            fileNameView.setText(uploadedVideo.getTitle());
        } else {
            if (uploadedVideo.getType().equalsIgnoreCase("server_url")) {
                typeSpinner.setSelection(1);
            } else if (uploadedVideo.getType().equalsIgnoreCase("youtube")) {
                typeSpinner.setSelection(2);
            } else if (uploadedVideo.getType().equalsIgnoreCase("vimeo")) {
                typeSpinner.setSelection(3);
            } else if (uploadedVideo.getType().equalsIgnoreCase("dailymotion")) {
                typeSpinner.setSelection(4);
            }
            urlInput.setText(uploadedVideo.getUrl());
        }
        // getTitle() also fills the title, and getImageUrl() is the thumbnail URL that Picasso
        // loads.
        titleInput.setText(uploadedVideo.getTitle());
        tagsInput.setText(uploadedVideo.getTags());
        Picasso.get().load(uploadedVideo.getImageUrl()).into(previewImage);

        loadCategories();

        browseVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, videoRequestCode);
            }
        });

        browseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), imageRequestCode);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Login is checked before the network, so a signed-out user sees the login prompt
                // even when offline.
                if (new UserSession(EditUploadedVideo.this).isLoggedIn()) {
                    if (helper.isNetworkAvailable()) {
                        // The local type needs only a title, while any other type needs a URL and
                        // a title, both non-blank after trimming. Example: type youtube with URL "
                        // " and title "Intro" fails, so the fill_details toast appears.
                        if ((uploadType.equals("local") && !titleInput.getText().toString().trim().isEmpty())
                                || (!urlInput.getText().toString().trim().isEmpty()
                                && !titleInput.getText().toString().trim().isEmpty())) {
                            uploadVideo();
                        } else {
                            Toast.makeText(EditUploadedVideo.this,
                                    getResources().getString(R.string.fill_details), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {
                        Toast.makeText(EditUploadedVideo.this,
                                getResources().getString(R.string.error_net_not_conn),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    helper.showLoginPrompt();
                }

            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Relies on categoryIds sharing positions with the titles given to the adapter in
                // loadCategories.
                selectedCategory = categoryIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A local item cannot switch to a remote type, and a remote item cannot switch to
                // local. An illegal choice shows a toast and resets the spinner, and that
                // setSelection reports the allowed position to this listener, which then sets
                // uploadType and the layouts.
                if (uploadedVideo.getType().equalsIgnoreCase("local") && position != 0) {
                    Toast.makeText(EditUploadedVideo.this, getString(R.string.cannot_change_local_server), Toast.LENGTH_SHORT).show();
                    typeSpinner.setSelection(0);
                } else {
                    if (!uploadedVideo.getType().equalsIgnoreCase("local") && position == 0) {
                        Toast.makeText(EditUploadedVideo.this, getString(R.string.cannot_change_server_local), Toast.LENGTH_SHORT).show();
                        if (uploadedVideo.getType().equalsIgnoreCase("server_url")) {
                            typeSpinner.setSelection(1);
                        } else if (uploadedVideo.getType().equalsIgnoreCase("youtube")) {
                            typeSpinner.setSelection(2);
                        } else if (uploadedVideo.getType().equalsIgnoreCase("vimeo")) {
                            typeSpinner.setSelection(3);
                        } else if (uploadedVideo.getType().equalsIgnoreCase("dailymotion")) {
                            typeSpinner.setSelection(4);
                        }
                    } else {
                        // Only an allowed position reaches this switch. Position 0 shows the local
                        // file row, and positions 1 to 4 show the URL row and set the matching
                        // type string. The spinner's first reported selection also passes through
                        // here, so uploadType follows the item's type once the spinner reports it.
                        switch (position) {
                            case 0:
                                uploadType = "local";
                                urlLayout.setVisibility(View.GONE);
                                localLayout.setVisibility(View.VISIBLE);
                                break;

                            case 1:
                                uploadType = "server_url";
                                urlLayout.setVisibility(View.VISIBLE);
                                localLayout.setVisibility(View.GONE);
                                break;

                            case 2:
                                uploadType = "youtube";
                                urlLayout.setVisibility(View.VISIBLE);
                                localLayout.setVisibility(View.GONE);
                                break;

                            case 3:
                                uploadType = "vimeo";
                                urlLayout.setVisibility(View.VISIBLE);
                                localLayout.setVisibility(View.GONE);
                                break;

                            case 4:
                                uploadType = "dailymotion";
                                urlLayout.setVisibility(View.VISIBLE);
                                localLayout.setVisibility(View.GONE);
                                break;


                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back, and the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
