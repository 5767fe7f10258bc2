/*
 * Lets a logged-in user submit a ringtone with a thumbnail, title, description and category,
 * either as a picked audio file or as a URL. onCreateView binds the views, fills the source-type
 * spinner and starts loadCategories, whose callback fills the parallel categoryNames and
 * categoryIds lists behind the category spinner. The two picker launchers store the chosen
 * thumbnail and audio Uris in fields. The submit listener checks login, network and those fields
 * before calling uploadRingtone. uploadRingtone turns the Uris into Files, sends one request
 * through StatusTask, and on status "1" clears the form and the stored Uris.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import app.callbacks.ThreeStringCallback;
import app.callbacks.WallpaperItemsCallback;
import app.model.CategoryItem;

import java.io.File;
import java.util.ArrayList;

/**
 * All form state lives in fields that the picker callbacks, the spinner listeners and
 * uploadRingtone share, and that a successful upload resets.
 */
public class RingtoneUploadFragment extends Fragment {

    private ActivityHelper helper;
    private UserSession session;
    private ProgressDialog progressDialog;
    private LinearLayout localLayout;
    private LinearLayout urlLayout;
    private AppCompatButton ringtoneBrowseButton;
    private AppCompatButton thumbBrowseButton;
    private ImageView thumbView;
    private Spinner categorySpinner;
    private Spinner typeSpinner;
    private AppCompatButton submitButton;
    private EditText descriptionInput;
    private TextView ringtoneNameView;
    private EditText urlInput;
    private EditText titleInput;
    /**
     * Set to the first id when categories load and later by the category spinner; it stays null if
     * no category loads, and is sent as it is.
     */
    private String categoryId;
    private String title;
    /**
     * Filled from urlInput by uploadRingtone, and emptied after a successful upload.
     */
    private String url;
    /**
     * Starts as local to match position 0 of the type spinner; the type listener switches it to
     * server_url, and the request sends the string verbatim.
     */
    private String sourceType = "local";
    /**
     * Filled together in one loop, so index i of both lists describes the same category and a
     * spinner position maps straight to an id.
     */
    private ArrayList<String> categoryNames;
    private ArrayList<String> categoryIds;
    private Uri thumbUri;
    private Uri ringtoneUri;

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. A cancelled pick or a result with no data Uri keeps the
     * earlier thumbnail.
     */
    ActivityResultLauncher<Intent> thumbPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null && result.getData().getData() != null) {
                            thumbUri = result.getData().getData();
                            thumbView.setImageURI(thumbUri);
                        }
                    }
                }
            });
    /**
     * Stores the picked audio Uri and shows the file name the helper derives from it; a cancel
     * keeps the earlier choice.
     */
    ActivityResultLauncher<Intent> ringtonePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null && result.getData().getData() != null) {
                            ringtoneUri = result.getData().getData();
                            ringtoneNameView.setText(helper.getFileName(ringtoneUri));
                        }
                    }
                }
            });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upload_ring, container, false);
        helper = new ActivityHelper(getActivity());
        session = new UserSession(getActivity());

        // Not cancelable, so the user cannot dismiss it while a request runs; each task's onResult
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        urlLayout = rootView.findViewById(R.id.ll_upload_ring_url);
        localLayout = rootView.findViewById(R.id.ll_upload_ring);
        ringtoneBrowseButton = rootView.findViewById(R.id.button_upload_ringtone_browse);
        thumbBrowseButton = rootView.findViewById(R.id.button_upload_ring_browse);
        submitButton = rootView.findViewById(R.id.button_upload_ring_submit);
        ringtoneNameView = rootView.findViewById(R.id.button_upload_ringtone_name);
        thumbView = rootView.findViewById(R.id.iv_upload_wall_submit);
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        descriptionInput = rootView.findViewById(R.id.et_upload_wall);
        urlInput = rootView.findViewById(R.id.et_upload_ring_url);
        titleInput = rootView.findViewById(R.id.et_upload_ring_title);
        categorySpinner = rootView.findViewById(R.id.spinner_upload_ringcat);
        typeSpinner = rootView.findViewById(R.id.spinner_upload_ring_type);
        // Entry order matters: in the type listener position 0 maps to local and every other
        // position to server_url.
        typeList.add("Local");
        typeList.add("Server");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, typeList);
        typeSpinner.setAdapter(adapter);

        // Runs before the listeners are attached; the category list arrives later through the task
        // callback.
        loadCategories();

        ringtoneBrowseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ringtonePickerLauncher.launch(intent);
            }
        });

        thumbBrowseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                thumbPickerLauncher.launch(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: login, network, thumbnail, then the source-specific fields;
                // the first that fails shows its message and nothing is sent.
                if (session.isLoggedIn()) {

                    if (helper.isNetworkAvailable()) {

                        if (thumbUri == null) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_thumb), Toast.LENGTH_SHORT).show();
                        } else {

                            // A local upload needs a picked file, any other source needs a URL
                            if (sourceType.equals("local") && !titleInput.getText().toString().trim().isEmpty()) {
                                // Reached only for a local source with a non-blank title.
                                if (ringtoneUri != null) {

                                    uploadRingtone();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.select_ringtone), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Also reached by a local source whose title is blank; the title
                                // check here then shows fill_details whatever urlInput holds. For
                                // server_url both fields must be non-blank, so a URL with a title
                                // of only spaces is refused.
                                if (urlInput.getText().toString().trim().isEmpty() || titleInput.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fill_details), Toast.LENGTH_SHORT).show();
                                } else {

                                    uploadRingtone();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    helper.showLoginPrompt();
                }
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the ids list that was built alongside the names the adapter
                // shows.
                categoryId = categoryIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the visible input group changes; Uris picked before switching stay stored,
                // and uploadRingtone reads sourceType to decide which one it uses.
                switch (position) {
                    case 0:
                        sourceType = "local";
                        urlLayout.setVisibility(View.GONE);
                        localLayout.setVisibility(View.VISIBLE);
                        break;

                    default:

                        sourceType = "server_url";
                        urlLayout.setVisibility(View.VISIBLE);
                        localLayout.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }

    /**
     * Requests the ringtone category list and, on success, appends each category to the two
     * parallel lists and sets a new spinner adapter. Status "-1" opens the unauthorized dialog
     * with the server message, and a success flag other than "1" shows a generic server error.
     * Without network it only shows a toast, leaving the spinner empty and categoryId null.
     */
    private void loadCategories() {

        if (helper.isNetworkAvailable()) {

            // getApiRequest arguments are positional. Here the two File slots are null;
            // uploadRingtone fills those same slots with the audio file and the thumbnail.
            CategoryListTask categoryTask = new CategoryListTask(new WallpaperItemsCallback() {
                @Override
                public void onResult(String success, String status, String message, ArrayList<CategoryItem> categories) {
                    // Skips all UI work once the fragment is detached; the progress dialog is then
                    // not dismissed here.
                    if (getActivity() != null) {

                        if (success.equals("1")) {
                            if (!status.equals("-1")) {
                                for (int i = 0; i < categories.size(); i++) {

                                    categoryNames.add(categories.get(i).getName());
                                    categoryIds.add(categories.get(i).getId());

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, categoryNames);
                                categorySpinner.setAdapter(adapter);

                                // Preselects the first id so a submit made before touching the
                                // spinner still carries a category; an empty list leaves
                                // categoryId null.
                                if (categoryIds.size() > 0) {
                                    categoryId = categoryIds.get(0);
                                }

                            } else {
                                helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            helper.showToast(getString(R.string.err_server));
                        }

                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    // The message is reset because the same dialog also shows the uploading text.
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                }
            }, helper.getApiRequest("ringtone_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null));

            categoryTask.execute();

        } else {

            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Resolves the picked Uris to Files, reads the title and URL, and sends one upload_ringtone
     * request whose answer drives the form. The thumbnail path is resolved first, so a failure
     * there leaves fileThumb null and the catch picks select_thumb; a failure on the audio path
     * after a good thumbnail picks select_ringtone.
     */
    private void uploadRingtone() {


        if (helper.isNetworkAvailable()) {

            File file = null;
            File fileThumb = null;

            try {
                if (thumbUri != null) {
                    fileThumb = new File(helper.getPathFromUri(thumbUri, true));
                }
                // For server_url, or a local source with no Uri, the URL text is read instead and
                // file stays null. On the local path url is not assigned and keeps its earlier
                // value: null at first, empty after a successful upload.
                if (sourceType.equals("local") && ringtoneUri != null) {
                    file = new File(helper.getPathFromUri(ringtoneUri, false));
                } else {
                    url = urlInput.getText().toString();
                }
            } catch (Exception e) {
                // A picked file that cannot be read is asked for again, and nothing is sent.
                e.printStackTrace();
                helper.showToast(getString(fileThumb == null ? R.string.select_thumb : R.string.select_ringtone));
                return;
            }
            // Read after the files resolve, so a failed resolution returns before the title field
            // is touched.
            title = titleInput.getText().toString();

            // success "1" means the request was answered. status then selects the outcome, and
            // message carries the server's text in every case.
            StatusTask statusTask = new StatusTask(new ThreeStringCallback() {
                @Override
                public void onResult(String success, String status, String message) {
                    if (getActivity() != null) {

                        if (success.equals("1")) {
                            switch (status) {
                                case "-1":
                                    helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                                    break;
                                case "1":
                                    helper.showToast(message);
                                    // Clears the inputs and stored Uris so the next submit needs a
                                    // new thumbnail and file; both spinners and categoryId keep
                                    // their selections.
                                    descriptionInput.setText("");
                                    title = "";
                                    url = "";
                                    thumbUri = null;
                                    ringtoneUri = null;
                                    thumbView.setImageBitmap(null);
                                    ringtoneNameView.setText("");
                                    urlInput.setText("");
                                    titleInput.setText("");
                                    break;
                                default:
                                    helper.showToast(message);
                                    break;
                            }
                        } else {
                            helper.showToast(getString(R.string.err_server));
                        }

                        // Dismissed for every outcome, provided the fragment is still attached.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.uploading));
                    progressDialog.show();
                }
            }, helper.getApiRequest("upload_ringtone", 0, "", "", categoryId, "", descriptionInput.getText().toString(), "", "", "", session.getName(), "", "", url, session.getUserId(), "", sourceType, title, "", file, fileThumb));
            // The request was built when the task was constructed, from the field values at that
            // moment; the category, description, session name, url, user id, sourceType, title and
            // both Files fill slots that loadCategories leaves empty or null.
            statusTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }


}
