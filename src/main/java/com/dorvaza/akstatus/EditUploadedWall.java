/*
 * Lets a signed-in user edit a previously uploaded wallpaper, which arrives in the launching
 * Intent as the serializable extra "item". onCreate fills the text field and the preview from the
 * item and starts the category download. That download's callback fills the category spinner and
 * preselects the item's category. The browse button picks a replacement image, whose path
 * onActivityResult stores in imagePath. The submit button runs uploadWallpaper, which sends one
 * "edit_uploaded_wallpaper" request with the wall id, selectedCategory, the text field and the
 * optional image file.
 */
package com.dorvaza.akstatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import app.model.WallpaperSummary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditUploadedWall extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the image pick.
     */
    private int imageRequestCode = 1;
    private ActivityHelper helper;
    private AppCompatButton browseButton, submitButton;
    private Spinner categorySpinner;
    /**
     * Parallel lists indexed by spinner position: categoryIds.get(i) is the id for the title at
     * categoryTitles.get(i).
     */
    private ArrayList<String> categoryTitles, categoryIds;
    private String selectedCategory;
    private ProgressDialog progressDialog;
    private ImageView previewImage;
    private EditText titleInput;
    /**
     * Empty means no replacement image was picked, and uploadWallpaper then sends null instead of
     * a File.
     */
    private String imagePath = "";
    private WallpaperSummary uploadedWall;

    /**
     * Fetches "wall_cat_list" and, on a verified success, appends all categories to the parallel
     * lists and binds the titles to the spinner. Each call appends again, so it runs once, from
     * onCreate. progressDialog is shown in onStart and dismissed at the end of every result path.
     */
    private void loadCategories() {
        if (helper.isNetworkAvailable()) {
            CategoryListTask categoryTask = new CategoryListTask(new WallpaperItemsCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<CategoryItem> categoryItems) {
                    // A success value other than "1" shows the server error toast, and a
                    // verifyStatus of "-1" shows the unauthorized-access dialog instead of the
                    // list.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            int pos = 0;
                            for (int i = 0; i < categoryItems.size(); i++) {
                                categoryTitles.add(categoryItems.get(i).getName());
                                categoryIds.add(categoryItems.get(i).getId());
                                // The current category id is read from getCategoryId(). With no
                                // match, pos stays 0 and selectedCategory is left to the spinner
                                // listener.
                                if (categoryItems.get(i).getId().equals(uploadedWall.getCategoryId())) {
                                    selectedCategory = categoryItems.get(i).getId();
                                    pos = i;
                                }
                            }

                            ArrayAdapter<String> adp = new ArrayAdapter<>(EditUploadedWall.this, R.layout.layout_spinner, categoryTitles);
                            categorySpinner.setAdapter(adp);
                            // Example: ids "2" and "5" with the wallpaper in "5" give pos 1, which
                            // selects the second title.
                            categorySpinner.setSelection(pos);

                        } else {
                            helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        helper.showToast(getString(R.string.err_server));
                    }
                    progressDialog.dismiss();
                }
            }, helper.getApiRequest("wall_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null));
            categoryTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Sends the edit with the current text field, the selected category and an image File that is
     * null when nothing was picked. No field is checked here or in the submit handler, so an empty
     * text is sent as it is.
     */
    private void uploadWallpaper() {
        if (helper.isNetworkAvailable()) {
            File file = null;
            if (!imagePath.equals("")) {
                file = new File(imagePath);
            }
            StatusTask editTask = new StatusTask(new ThreeStringCallback() {
                // The upload has its own dialog, created in onStart and dismissed in onResult, so
                // onStart must run before onResult. Unlike progressDialog, the user can cancel it,
                // since the last argument to ProgressDialog.show is true.
                ProgressDialog dialog;

                @Override
                public void onStart() {
                    dialog = ProgressDialog.show(EditUploadedWall.this, getResources().getString(R.string.upload_image),
                            "Please wait...", true,
                            true);
                    dialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message) {
                    if (success.equals("1")) {
                        switch (verifyStatus) {
                            // On a verified success only imagePath is cleared, so a repeat submit
                            // sends no image, and AppConfig.isUploadEdited is set to true.
                            case "1":
                                imagePath = "";
                                helper.showToast(message);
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
                    dialog.dismiss();
                }
            }, helper.getApiRequest("edit_uploaded_wallpaper", 0, "", uploadedWall.getWallId(), selectedCategory, "", titleInput.getText().toString(), "", "", "",
                    "", "", "", "", "", "", "", "", "", null, file));
            editTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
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
        setContentView(R.layout.fragment_edit_upload_wall);
        Toolbar myToolbar = findViewById(R.id.toolbar_upload);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uploadedWall = (WallpaperSummary) getIntent().getSerializableExtra("item");

        helper = new ActivityHelper(this);
        helper.setupWindow(getWindow());
        helper.setStatusColor(getWindow(), myToolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        browseButton = findViewById(R.id.button_upload_wall_browse);
        submitButton = findViewById(R.id.button_upload_wall_submit);
        previewImage = findViewById(R.id.iv_upload_wall_submit);
        categoryTitles = new ArrayList<>();
        categoryIds = new ArrayList<>();
        titleInput = findViewById(R.id.et_upload_wall);
        categorySpinner = findViewById(R.id.spinner_upload_wallcat);

        // getTags() fills the title and getImageUrl() is the image URL shown as the preview.
        titleInput.setText(uploadedWall.getTags());
        Picasso.get().load(uploadedWall.getImageUrl()).into(previewImage);

        loadCategories();

        browseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), imageRequestCode);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Login is checked before the network, so a signed-out user gets the login prompt
                // even when offline.
                if (new UserSession(EditUploadedWall.this).isLoggedIn()) {
                    if (helper.isNetworkAvailable()) {
                        uploadWallpaper();
                    } else {
                        Toast.makeText(EditUploadedWall.this,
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

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, and the event still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
