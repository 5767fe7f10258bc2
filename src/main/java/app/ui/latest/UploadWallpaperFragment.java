/*
 * Provides a form for uploading an image post. A category is chosen from a spinner filled by a
 * server request when the view is created, an image is picked through the system content chooser
 * and previewed, and an optional description is typed. Submitting first checks login, then
 * connectivity, then that an image was picked, before sending one multipart-style request with the
 * chosen category, text, user details and file. A successful upload clears the form so the next
 * submission starts from scratch.
 */
package app.ui.latest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.nexor.akstatus.R;

import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.network.tasks.CategoryListTask;
import app.network.tasks.StatusTask;
import app.callbacks.WallpaperItemsCallback;
import app.callbacks.ThreeStringCallback;
import app.model.CategoryItem;

import java.io.File;
import java.util.ArrayList;

public class UploadWallpaperFragment extends Fragment {

    private AppCompatButton browseButton, submitButton;
    private ProgressDialog progressDialog;
    private ActivityHelper appUtils;
    private UserSession userPrefs;
    private Spinner categorySpinner;
    /**
     * Parallel lists. Index i in categoryNames is the spinner row whose id is at index i in
     * categoryIds.
     */
    private ArrayList<String> categoryNames, categoryIds;
    /**
     * Remains null until categories load, and is then the first id or the spinner's current pick.
     */
    private String selectedCategoryId;
    private EditText descriptionInput;
    private ImageView imagePreview;
    /**
     * Set only by the picker callback and cleared after a successful upload. Submit refuses to
     * send while it is null.
     */
    private Uri imageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload_wall, container, false);

        appUtils = new ActivityHelper(getActivity());
        userPrefs = new UserSession(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        // Non-cancellable, so the user waits for the category list before using the form.
        progressDialog.setCancelable(false);

        browseButton = v.findViewById(R.id.button_upload_wall_browse);
        submitButton = v.findViewById(R.id.button_upload_wall_submit);
        imagePreview = v.findViewById(R.id.iv_upload_wall_submit);

        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        descriptionInput = v.findViewById(R.id.et_upload_wall);
        categorySpinner = v.findViewById(R.id.spinner_upload_wallcat);

        // Runs on every view creation. The lists are new at this point, so categories never
        // duplicate across views.
        loadCategories();

        browseButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Goes through the launcher, so the result comes back to imagePickerLauncher rather
            // than to onActivityResult.
            imagePickerLauncher.launch(intent);
        });

        submitButton.setOnClickListener(view -> {
            // The checks run in order: login first, then network, then image, and only then the
            // upload.
            if (userPrefs.isLoggedIn()) {
                if (appUtils.isNetworkAvailable()) {
                    if (imageUri == null) {
                        appUtils.showToast(getResources().getString(R.string.select_wallpaper));
                    } else {
                        uploadWallpaper();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
                }
            } else {
                appUtils.showLoginPrompt();
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Relies on the spinner rows lining up with categoryIds by position.
                selectedCategoryId = categoryIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }

    private void loadCategories() {

        if (appUtils.isNetworkAvailable()) {

            new CategoryListTask(new WallpaperItemsCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<CategoryItem> catList) {
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                // Fills both lists in one pass so that their indices stay aligned.
                                for (int i = 0; i < catList.size(); i++) {
                                    categoryNames.add(catList.get(i).getName());
                                    categoryIds.add(catList.get(i).getId());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, categoryNames);
                                categorySpinner.setAdapter(adapter);
                                // Preselects the first category, matching what the spinner shows
                                // by default. With an empty list the id stays as it was.
                                if (categoryIds.size() > 0) {
                                    selectedCategoryId = categoryIds.get(0);
                                }
                            } else {
                                appUtils.showErrorDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            appUtils.showToast(getString(R.string.err_server));
                        }
                        // Dismissed for each attached outcome. A result arriving after detach
                        // leaves it as it is.
                        progressDialog.dismiss();
                    }
                }
            }, appUtils.getApiRequest("wall_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null)).execute();
        } else {
            appUtils.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment is created.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelling, or a result without a Uri, keeps any earlier image and preview.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            if (result.getData().getData() != null) {
                                imageUri = result.getData().getData();
                                imagePreview.setImageURI(imageUri);
                            }
                        }
                    }
                }
            });

    private void uploadWallpaper() {
        if (appUtils.isNetworkAvailable()) {
            // If the path lookup throws, the image is asked for again and nothing is sent.
            File file = null;
            try {
                if (imageUri != null) {
                    // The helper turns the content Uri into a path, and the File for the request
                    // is built from that path.
                    file = new File(appUtils.getPathFromUri(imageUri, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
                appUtils.showToast(getString(R.string.select_wallpaper));
                return;
            }
            // The request arguments are positional: category id, description, user name and user
            // id sit in fixed slots, and the file goes last. The dialog is kept in this callback
            // so onResult dismisses the same instance that onStart opened.
            new StatusTask(new ThreeStringCallback() {

                // Created in onStart and read in onResult, both of which belong to the same
                // callback object.
                ProgressDialog dialog;

                @Override
                public void onStart() {
                    // This dialog can be cancelled, unlike the category dialog, so the user may
                    // dismiss it while the upload continues.
                    dialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.upload_image), "Please wait...", true, true);
                    dialog.show();
                }

                @Override
                public void onResult(String success, String verifyStatus, String message) {
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // verifyStatus decides the outcome. "1" is an accepted upload, "-1" is
                            // an authorization error shown in a dialog, and any other value just
                            // shows the server message as a toast.
                            switch (verifyStatus) {
                                // Status "1" clears the description, preview and imageUri, so
                                // the next submit asks for an image again.
                                case "1":
                                    appUtils.showToast(message);
                                    descriptionInput.setText("");
                                    imagePreview.setImageBitmap(null);
                                    imageUri = null;
                                    break;
                                case "-1":
                                    appUtils.showErrorDialog(getString(R.string.error_unauth_access), message);

                                    break;
                                default:
                                    appUtils.showToast(message);
                                    break;
                            }
                        } else {
                            appUtils.showToast(getString(R.string.err_server));
                        }
                        // Dismissed only while attached, after any outcome including a server
                        // error.
                        dialog.dismiss();
                    }
                }
            }, appUtils.getApiRequest("upload_wallpaper", 0, "", "", selectedCategoryId, "", descriptionInput.getText().toString(), "", "", "", userPrefs.getName(), "", "", "", userPrefs.getUserId(), "", "", "", "", null, file)).execute();
        } else {
            appUtils.showToast(getString(R.string.error_net_not_conn));
        }
    }
}
