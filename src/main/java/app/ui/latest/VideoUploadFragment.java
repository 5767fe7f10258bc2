/*
 * Lets a logged-in user submit a video with a thumbnail, title, tags and category, either as a
 * picked video file or as a URL for one of four remote sources. onCreateView binds the views,
 * fills a five-entry source-type spinner and starts loadCategories, whose callback fills the
 * parallel categoryNames and categoryIds lists behind the category spinner. The picker launchers
 * keep the chosen thumbnail and video Uris in fields that the submit listener checks before
 * calling uploadVideo. uploadVideo resolves those Uris to Files, sends one request through
 * StatusTask, and on status "1" empties the form and the stored Uris.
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
 * Form state is held in fields shared by the picker callbacks, the spinner listeners and
 * uploadVideo, and reset by a successful upload.
 */
public class VideoUploadFragment extends Fragment {

    private ActivityHelper helper;
    private UserSession session;
    private ProgressDialog progressDialog;
    private LinearLayout localLayout;
    private LinearLayout urlLayout;
    private AppCompatButton videoBrowseButton;
    private AppCompatButton thumbBrowseButton;
    private ImageView thumbView;
    private Spinner categorySpinner;
    private Spinner typeSpinner;
    private AppCompatButton submitButton;
    private EditText tagsInput;
    private TextView videoNameView;
    private EditText urlInput;
    private EditText titleInput;
    /**
     * Set to the first id when categories load and then by the category spinner; null if none
     * load, and sent unchanged.
     */
    private String categoryId;
    private String title;
    /**
     * Assigned from urlInput in uploadVideo and emptied after a successful upload.
     */
    private String url;
    /**
     * Begins as local, matching spinner position 0; the type listener replaces it with one of the
     * five strings the request sends verbatim.
     */
    private String sourceType = "local";
    /**
     * Both lists grow in the same loop, so a spinner position is also the index of the matching
     * id.
     */
    private ArrayList<String> categoryNames;
    private ArrayList<String> categoryIds;
    private Uri videoUri;
    private Uri thumbUri;

    /**
     * Initialized as a field so registration happens before the fragment is created, which the
     * Activity Result API needs. A cancelled pick or an empty result leaves the previous thumbnail
     * in place.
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
     * Keeps the picked video Uri and shows the file name the helper derives from it; cancelling
     * keeps the previous choice.
     */
    ActivityResultLauncher<Intent> videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null && result.getData().getData() != null) {
                            videoUri = result.getData().getData();
                            videoNameView.setText(helper.getFileName(videoUri));
                        }
                    }
                }
            });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upload_video, container, false);
        helper = new ActivityHelper(getActivity());
        session = new UserSession(getActivity());

        // Not cancelable, so it stays up until a task callback dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        urlLayout = rootView.findViewById(R.id.ll_upload_video_url);
        localLayout = rootView.findViewById(R.id.ll_upload_video);
        videoBrowseButton = rootView.findViewById(R.id.button_upload_video_browse);
        thumbBrowseButton = rootView.findViewById(R.id.button_upload_videoimg_browse);
        submitButton = rootView.findViewById(R.id.button_upload_video_submit);
        videoNameView = rootView.findViewById(R.id.button_upload_video_name);
        thumbView = rootView.findViewById(R.id.iv_upload_video_submit);
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        tagsInput = rootView.findViewById(R.id.et_upload_video_tags);
        urlInput = rootView.findViewById(R.id.et_upload_video_url);
        titleInput = rootView.findViewById(R.id.et_upload_video_title);
        categorySpinner = rootView.findViewById(R.id.spinner_upload_videocat);
        typeSpinner = rootView.findViewById(R.id.spinner_upload_video_type);
        // The order of these five entries is what the type listener's position cases rely on;
        // positions 0 to 4 map to local, server_url, youtube, vimeo and dailymotion.
        typeList.add("Local");
        typeList.add("Server");
        typeList.add("Youtube");
        typeList.add("Vimeo");
        typeList.add("Dailymotion");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, typeList);
        typeSpinner.setAdapter(adapter);

        // Started before the listeners are attached; categories arrive asynchronously through the
        // task callback.
        loadCategories();

        videoBrowseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                videoPickerLauncher.launch(intent);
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

                // Checks run in order: login, network, thumbnail, then the source fields; the
                // first failure shows its message and stops the submit.
                if (session.isLoggedIn()) {

                    if (helper.isNetworkAvailable()) {

                        if (thumbUri == null) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_thumb), Toast.LENGTH_SHORT).show();
                        } else {

                            // A local upload needs a picked file, any other source needs a URL
                            if (sourceType.equals("local") && !titleInput.getText().toString().trim().isEmpty()) {
                                // Reached only when the source is local and the title is
                                // non-blank.
                                if (videoUri != null) {
                                    uploadVideo();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.select_video), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Every non-local source lands here, and so does a local source
                                // with a blank title, which then gets fill_details from the title
                                // check. For example a Youtube entry with a URL but an empty title
                                // is refused with the same message.
                                if (urlInput.getText().toString().trim().isEmpty() || titleInput.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fill_details), Toast.LENGTH_SHORT).show();
                                } else {
                                    uploadVideo();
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
                // The position is also the index into categoryIds, since both lists were filled in
                // the same order.
                categoryId = categoryIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any position other than 0 shows the URL group and hides the local one; earlier
                // picked Uris remain stored, and uploadVideo uses sourceType to choose between
                // file and URL.
                switch (position) {
                    case 0:
                        sourceType = "local";
                        urlLayout.setVisibility(View.GONE);
                        localLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        sourceType = "server_url";
                        urlLayout.setVisibility(View.VISIBLE);
                        localLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        sourceType = "youtube";
                        urlLayout.setVisibility(View.VISIBLE);
                        localLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        sourceType = "vimeo";
                        urlLayout.setVisibility(View.VISIBLE);
                        localLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        sourceType = "dailymotion";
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
     * Requests the video category list and, on success, appends each category to both lists and
     * sets a new spinner adapter. Status "-1" shows the unauthorized dialog with the server
     * message, and a success flag other than "1" shows a generic server error. With no network
     * only a toast appears and categoryId remains null.
     */
    private void loadCategories() {

        if (helper.isNetworkAvailable()) {

            // getApiRequest takes positional arguments. The trailing nulls sit in the slots where
            // uploadVideo passes the video file and the thumbnail.
            CategoryListTask categoryTask = new CategoryListTask(new WallpaperItemsCallback() {
                @Override
                public void onResult(String success, String status, String message, ArrayList<CategoryItem> categories) {
                    // Once the fragment is detached nothing here runs, including the dismiss of
                    // the progress dialog.
                    if (getActivity() != null) {

                        if (success.equals("1")) {
                            if (!status.equals("-1")) {
                                for (int i = 0; i < categories.size(); i++) {

                                    categoryNames.add(categories.get(i).getName());
                                    categoryIds.add(categories.get(i).getId());

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, categoryNames);
                                categorySpinner.setAdapter(adapter);

                                // Picks the first id so a submit made without touching the spinner
                                // still sends a category; with no categories categoryId stays
                                // null.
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
                    // The shared dialog may still carry the uploading text, so the message is set
                    // again.
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                }
            }, helper.getApiRequest("video_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null, null));

            categoryTask.execute();

        } else {

            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Resolves the picked Uris to Files, reads the title and URL, and sends one upload_video
     * request. The thumbnail is resolved first: if that throws, fileThumb is still null and the
     * catch shows select_thumb; if the video path throws after a good thumbnail, it shows
     * select_video.
     */
    private void uploadVideo() {

        if (helper.isNetworkAvailable()) {

            File file = null;
            File fileThumb = null;
            try {
                if (thumbUri != null) {
                    fileThumb = new File(helper.getPathFromUri(thumbUri, true));
                }

                // Non-local sources, and a local source with no Uri, take the URL text and leave
                // file null; on the local path url keeps its earlier value, null at first and
                // empty after a success.
                if (sourceType.equals("local") && videoUri != null) {
                    file = new File(helper.getPathFromUri(videoUri, false));
                } else {
                    url = urlInput.getText().toString();
                }
            } catch (Exception e) {
                // A picked file that cannot be read is asked for again, and nothing is sent.
                e.printStackTrace();
                helper.showToast(getString(fileThumb == null ? R.string.select_thumb : R.string.select_video));
                return;
            }

            // Only reached once both files resolved, since the catch returns first.
            title = titleInput.getText().toString();

            // success "1" means the server answered. status "-1" shows the unauthorized dialog,
            // "1" is a successful upload, and any other value just shows message.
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
                                    // Empties the inputs and stored Uris so the next submit needs
                                    // a new thumbnail and file; the spinners and categoryId keep
                                    // their choices.
                                    tagsInput.setText("");
                                    title = "";
                                    url = "";
                                    thumbUri = null;
                                    videoUri = null;
                                    thumbView.setImageBitmap(null);
                                    videoNameView.setText("");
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

                        // Runs for every outcome while the fragment is attached.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage(getString(R.string.uploading));
                    progressDialog.show();
                }
            }, helper.getApiRequest("upload_video", 0, "", "", categoryId, "", tagsInput.getText().toString(), "", "", "", session.getName(), "", "", url, session.getUserId(), "", sourceType, title, "", file, fileThumb));
            // The request was built when the task was constructed, from the field values at that
            // moment: category, tags, session name, url, user id, sourceType, title and both Files
            // fill the slots that loadCategories leaves empty or null.
            statusTask.execute();
        } else {
            helper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Only passes the call to the superclass; results from both pickers arrive through the
     * launchers above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
