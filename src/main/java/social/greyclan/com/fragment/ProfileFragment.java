/*
 * Shows a user's profile screen and runs the actions offered on it: follow, block, answering
 * follow requests, and changing the profile or timeline picture. It shows the signed-in user's own
 * profile when there is no "accessid" argument or it equals the stored "rid", and another user's
 * profile otherwise. Profile JSON comes from a "Timeline_new" request. TimelineHandler caches the
 * own profile under "time_" plus userId and passes the text to showProfile, which fills the header
 * views and forwards the same text to the pager adapter. A picture change runs through a picker
 * dialog, a permission check, a camera or gallery activity, copies into two temp files, a UCrop
 * crop and finally ImageUploadTask. The fields isTimeline and isTimelineCrop carry which picture
 * is being changed across these asynchronous callbacks.
 */
package social.greyclan.com.fragment;

import static social.greyclan.com.utils.AppUtils.getPreference;
import static social.greyclan.com.utils.AppUtils.isNetworkAvailable;
import static social.greyclan.com.utils.AppUtils.setPrefString;
import static social.greyclan.com.utils.AppUtils.showNoNetworkMessage;
import static social.greyclan.com.utils.AppUtils.toUri;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.AndroidImageZoomEffect;
import social.greyclan.com.activity.ChatDetailActivityNew;
import social.greyclan.com.activity.EditProfileActivity;
import social.greyclan.com.activity.FollowersActivity;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.SettingActivity;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.photo.PhotoCropProvider;
import social.greyclan.com.photo.PickerDialogFragment;
import social.greyclan.com.model.CodeMessageResult;
import social.greyclan.com.model.SaveResult;
import social.greyclan.com.model.SimpleStatusResult;
import social.greyclan.com.model.StatusOnlyResult;
import social.greyclan.com.model.UserProfileResponse;
import social.greyclan.com.multipart.ProgressMultipartEntity;
import social.greyclan.com.adapter.ProfilePagerAdapter;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.OptionsPopupWindow;
import social.greyclan.com.utils.PermissionHelper;
import social.greyclan.com.utils.PrefsManager;

/**
 * Registered as app bar offset listener, picker option listener, event listener on lists 3 and 7,
 * and click listener for the images, the follower counts and the follow-request buttons; all of
 * these callbacks read the same userId and accessId fields.
 */
public class ProfileFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,PickerDialogFragment.OptionListener,EventListener, View.OnClickListener {
    ImageView profileImage;
    ImageView optionMenu;
    ImageView timelineImage;
    ViewPager pager;
    TextView descText;
    TextView editButton;
    TextView messageButton;
    TextView nameText;
    TextView userNameText;
    TextView postCountText;
    TextView followingCountText;
    TextView friendsCountText;
    PrefsManager cacheStore;
    View rootView;
    /**
     * Signed-in user's id, read from the "rid" preference with "" as the default, so it is never
     * null and the many userId.equalsIgnoreCase(accessId) calls cannot throw on it.
     */
    String userId;
    /**
     * Path of the last image shown and uploaded, taken from cropPhotoPath after a crop or from the
     * "image-path" extra for request code 1.
     */
    String imagePath;

    private AppBarLayout appBar;
    /**
     * Byte length of the multipart body, set by upload() before the request runs, because the
     * progress callback divides the sent bytes by it.
     */
    long uploadTotal = 0;

    ProfilePagerAdapter pagerAdapter;
    /**
     * Option picked in the dialog, kept so onRequestPermissionsResult can resume the same pick
     * after the user grants a permission.
     */
    String pickOption;

    /**
     * Which picture the picker acts on: true for the timeline image, false for the profile image.
     * The click handlers set it before showing the picker; onOptionSelected, the permission result
     * and RemoveImageHandler read it later.
     */
    boolean isTimeline = false;

    /**
     * These URIs and paths are filled in onActivityResult just before a crop starts; sourceUri is
     * the file UCrop reads and destUri the file it writes, which onCropResult then reads through
     * cropPhotoPath.
     */
    private Uri tempPhotoUri = null;
    private Uri imageUri = null;
    private Uri sourceUri = null;
    private Uri destUri = null;
    private String tempPhotoPath;
    private String cropPhotoPath;
    private File tempPhotoFile;
    private File cropPhotoFile;
    /**
     * Chooses in onCropResult whether the cropped file goes to the timeline or the profile image;
     * the crop-start methods and onActivityResult set it before UCrop runs.
     */
    boolean isTimelineCrop = false;

    /**
     * accessId is the viewed user's id from the "accessid" argument, and null or empty means the
     * own profile; displayName, from the "name" argument, replaces the stored first and last name
     * in the header.
     */
    String accessId,displayName;
    /**
     * Copied from the last profile response: the picture URLs feed the zoom, edit and chat
     * intents, and privacy decides whether Follow turns into Requested.
     */
    private String profilePicUrl,timelinePicUrl,privacy;

    UCrop.Options cropOptions;

    /**
     * Sends a "block" request with the signed-in user as "userid" and the viewed user as
     * "blockuserid"; BlockHandler shows the server message on status 1, and any exception while
     * building the request is logged rather than thrown.
     */
    private void blockUser() {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userId);
            requestParams.put( "blockuserid", accessId);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "block", requestParams, new BlockHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }


    /**
     * Updates the button label before the request is sent, then sends the same "Follow" request
     * for every label and leaves the outcome to the server. Trace: "UnFollow" becomes "Follow";
     * "Follow" becomes "Requested" when privacy is "Private", otherwise "UnFollow"; "Requested"
     * becomes "Follow". FollowHandler shows the server message on status 0, and the label stays as
     * set here.
     */
    private void toggleFollow() {
        try {
            // White text on the submit background is the default style for every outcome; only the
            // change to "UnFollow" below overrides it with black on grey, the same styling
            // showProfile gives a server-sent "UnFollow".
            editButton.setTextColor(getResources().getColor(R.color.white));
            editButton.setBackground(requireActivity().getResources().getDrawable(R.drawable.submit_bg_selector));
            // The comparisons ignore case. A label that matches none of the three keeps its text
            // and gets the default style, and the request is still sent.
            if(editButton.getText().toString().equalsIgnoreCase("UnFollow")){
                editButton.setText("Follow");
            }else if(editButton.getText().toString().equalsIgnoreCase("Follow")) {
                if(!TextUtils.isEmpty(privacy)&&privacy.equalsIgnoreCase("Private")) {
                    editButton.setText("Requested");
                }else{
                    editButton.setText("UnFollow");
                    editButton.setTextColor(requireActivity().getResources().getColor(R.color.black));
                    editButton.setBackground(requireActivity().getResources().getDrawable(R.drawable.app_likefriend_grey));
                }
            }else if(editButton.getText().toString().equalsIgnoreCase("Requested")){
                editButton.setText("Follow");
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userId);
            requestParams.put( "receiverid", accessId);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Follow", requestParams, new FollowHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Answers a pending follow request from the viewed user by sending "FollowResponse" with that
     * user as "senderid"; the onClick caller hides the request banner before this runs.
     */
    private void acceptFollowRequest(String accessId) {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userId);
            requestParams.put( "senderid", accessId);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "FollowResponse", requestParams, new FollowResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }
    /**
     * Declines the viewed user's follow request with "Not_follow_now", using the same parameter
     * pair as acceptFollowRequest; RejectRequestHandler receives the reply.
     */
    private void declineFollowRequest(String accessId) {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userId);
            requestParams.put( "senderid", accessId);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Not_follow_now", requestParams, new RejectRequestHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Receives the reply to acceptFollowRequest. The Activity passed to the constructor is not
     * stored, so every handler in this class reaches the screen through the outer fragment's
     * getActivity().
     */
    public class FollowResponseHandler extends JsonHttpResponseHandler {
        public FollowResponseHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse.toString());
                // Any exception while converting or parsing the body is caught and logged below,
                // so this callback never throws back into the HTTP library.
                if (jsonResponse.toString().length() > 0) {
                    StatusOnlyResult statusOnlyResult = new Gson().fromJson(jsonResponse.toString(),
                            new TypeToken<StatusOnlyResult>() {
                            }.getType());
                    if (statusOnlyResult.statusCode == 1) {
                    } else if (statusOnlyResult.statusCode == 0) {
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {

            super.onFailure(statusCode, headers, message, error);
            Logger.log("Response ", "onFailure" + message);
        }
    }

    /**
     * Receives the reply to toggleFollow and maps it onto CodeMessageResult, whose message field
     * carries the server's text.
     */
    public class FollowHandler extends JsonHttpResponseHandler {
        public FollowHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse.toString());
                if (jsonResponse.toString().length() > 0) {
                    CodeMessageResult followResult = new Gson().fromJson(jsonResponse.toString(),
                            new TypeToken<CodeMessageResult>() {
                            }.getType());
                    if (followResult.statusCode == 1) {

                    } else if (followResult.statusCode == 0) {
                        Logger.log("message", followResult.message);
                        // Shown only for status 0; the empty-string prefix lets makeText take the
                        // message even when Gson left it null, in which case the toast reads
                        // "null".
                        Toast.makeText(getActivity(), "" + followResult.message, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {

            super.onFailure(statusCode, headers, message, error);
            Logger.log("Response ", "onFailure" + message);
        }
    }

    /**
     * Receives the reply to declineFollowRequest and parses it into SimpleStatusResult inside the
     * same catch-and-log guard as the other handlers.
     */
    public class RejectRequestHandler extends JsonHttpResponseHandler {
        public RejectRequestHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse.toString());
                if (jsonResponse.toString().length() > 0) {
                    SimpleStatusResult simpleStatusResult = new Gson().fromJson(jsonResponse.toString(), new TypeToken<SimpleStatusResult>() {
                    }.getType());

                    if (simpleStatusResult.statusCode == 1) {

                    } else if (simpleStatusResult.statusCode == 0) {
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
            super.onFailure(statusCode, headers, message, error);
            Logger.log("Response ", "onFailure" + message);
        }
    }

    /**
     * Decides between the cached profile and a fresh request. The cache is read only for the own
     * profile; for another user the response is forced to "". With force, the cache is skipped and
     * the profile is requested, or a toast is shown when offline. Without force, cached text is
     * drawn at once and then refreshed if online. Example: own profile, offline, cache present:
     * the cached text is shown and no request is sent.
     */
    private void loadTimeline(boolean force) {
        String response = cacheStore.getString("time_" + userId);
        if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId)) {
            response = "";
        }
        if (force) {
            if (NetworkUtils.isNetworkAvailable()) {
                loadProfile();
            } else {
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!TextUtils.isEmpty(response)) {
                showProfile(response);
                if (NetworkUtils.isNetworkAvailable()) {
                    loadProfile();
                }
            } else if (NetworkUtils.isNetworkAvailable()) {
                loadProfile();
            }
        }
    }

    /**
     * Shows a wait dialog and asks the server to remove one picture, keyed by "rid" and a type
     * that onOptionSelected sets to "0" for the timeline image and "1" for the profile image;
     * RemoveImageHandler closes the dialog on success and on failure.
     */
    private void removeProfileImage(String type) {
        try {
            showLoginDialog("Please Wait...");
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("rid", userId);
            requestParams.put( "type", type);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "profile_remove", requestParams, new RemoveImageHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * On status 1, clears the picture picked by isTimeline and shows the server message; on status
     * 0 it only logs the message.
     */
    public class RemoveImageHandler extends JsonHttpResponseHandler {
        public RemoveImageHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                dismissLoginDialog();
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse.toString());
                if (jsonResponse.toString().length() > 0) {
                    SaveResult saveResult = new Gson().fromJson(jsonResponse.toString(),
                            new TypeToken<SaveResult>() {
                            }.getType());
                    if (saveResult.statusCode == 1) {
                       // isTimeline is read when the reply arrives, not when the request was sent,
                       // so it reflects the most recent picture click.
                       if(isTimeline){
                           timelineImage.setBackgroundResource(0);
                           timelineImage.setImageResource(0);

                       }else{
                           profileImage.setImageDrawable(null);
                           profileImage.setImageResource(R.drawable.ic_placeholder_profile);
                       }
                        Toast.makeText(getActivity(), ""+saveResult.message, Toast.LENGTH_SHORT).show();

                    } else if (saveResult.statusCode == 0) {
                        Logger.log("message", saveResult.message);
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {

            super.onFailure(statusCode, headers, message, error);
            dismissLoginDialog();
        }
    }
    /**
     * Receives every loadProfile reply. It caches the own profile, hands the body to showProfile,
     * and calls the base fragment's stopRefreshing on success, failure and finish so the
     * pull-to-refresh spinner stops whatever the outcome.
     */
    public class TimelineHandler extends JsonHttpResponseHandler {
        public TimelineHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                stopRefreshing();
            } catch (Exception e) {
                Logger.log("ResponseHandler onFinish Exception", e.getMessage());
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse.toString());
                if (jsonResponse.toString().length() > 0) {
                    // Uses the same own-profile test as loadTimeline, so another user's profile is
                    // never written over the cached own profile under "time_" plus userId.
                    if (TextUtils.isEmpty(accessId) || userId.equalsIgnoreCase(accessId)) {
                        cacheStore.putString("time_" + userId, jsonResponse.toString());
                    }
                    showProfile(jsonResponse.toString());
                }
                stopRefreshing();
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
            super.onFailure(statusCode, headers, message, error);
            stopRefreshing();
            Logger.log("Response ", "onFailure" + message);
        }
    }

    /**
     * Starts a pick for the profile picture. It refuses while offline because the flow ends in an
     * upload. It points tempPhotoFile and cropPhotoFile at their files before any activity starts,
     * because onActivityResult writes and reads them. Only "action-camera" and "action-gallery"
     * launch anything; for any other non-null option only the file handles are set.
     */
    private void pickProfileImage(String option) {
        if (!isNetworkAvailable(getActivity())) {
            showNoNetworkMessage(getActivity());
            return;
        }
        if (option != null) {
            setTempPhotoFile();
            setCropFile();
            switch (option) {
                case "action-camera":
                    // The camera branch copies the current temp file into the crop file before the
                    // camera opens; the gallery branch writes both files later, in
                    // onActivityResult.
                    copyCaptureToCrop();
                    openProfileCamera();
                    break;
                case "action-gallery":
                    openProfileGallery();
                    break;
            }
        }
    }
    /**
     * Same flow as pickProfileImage, but it launches with the timeline request codes 4661 and
     * 4660, which onActivityResult routes to the 3:2 timeline crop.
     */
    private void pickTimelineImage(String option) {
        if (!isNetworkAvailable(getActivity())) {
            showNoNetworkMessage(getActivity());
            return;
        }

        if (option != null) {
            setTempPhotoFile();
            setCropFile();
            switch (option) {
                case "action-camera":
                    copyCaptureToCrop();
                    openTimelineCamera();
                    break;
                case "action-gallery":
                    openTimelineGallery();
                    break;
            }
        }
    }

    /**
     * "access_user" falls back to userId when no accessId was given, so the own tab asks for the
     * signed-in user's profile; "userid" always carries the signed-in user.
     */
    private void loadProfile() {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put( "userid", userId);
            requestParams.put("access_user", TextUtils.isEmpty(accessId) ? userId : accessId);
            Logger.log("sent parameters", requestParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Timeline_new", requestParams, new TimelineHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Both pictures share one file, temp_photo.jpg: in the external storage root when it is
     * mounted, else in the app's files directory. A second pick overwrites the file of the first.
     */
    private void setTempPhotoFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpg");
        }
    }

    /**
     * Points cropPhotoFile at the same location setCropFile chooses, then copies the current temp
     * photo into it through the content resolver. On API 24 and later it reads through the
     * FileProvider URI with authority package name plus ".provider"; older versions read the plain
     * file URI. A missing temp file prints FileNotFoundException and leaves the crop file
     * untouched.
     */
    private void copyCaptureToCrop() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cropPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo_crop.jpg");
        } else {
            cropPhotoFile = new File(getActivity().getFilesDir(), "temp_photo_crop.jpg");
        }
        Uri capturedPhoto = Uri.fromFile(tempPhotoFile);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            capturedPhoto = FileProvider.getUriForFile(requireContext(), requireActivity().getPackageName() + ".provider", tempPhotoFile);
        }
        try {
            InputStream photoInputStream = requireContext().getContentResolver().openInputStream(capturedPhoto);
            FileOutputStream outStream = new FileOutputStream(cropPhotoFile);
            IOUtils.copyStream(photoInputStream, outStream);
            outStream.close();
            photoInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same mounted-storage rule as setTempPhotoFile, so the crop file temp_photo_crop.jpg
     * sits next to temp_photo.jpg.
     */
    private void setCropFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cropPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo_crop.jpg");
        } else {
            cropPhotoFile = new File(getActivity().getFilesDir(), "temp_photo_crop.jpg");
        }

    }

    /**
     * Takes the cropped image from cropPhotoPath, the same file destUri pointed UCrop at, and
     * passes it to the show-and-upload method that isTimelineCrop selects.
     */
    private void onCropResult(Intent intent) {
        UCrop.getOutput(intent);
        imagePath = cropPhotoPath;
        if(isTimelineCrop){
            showTimelinePic(imagePath);
        }else{
        showProfilePic(imagePath);
        }
    }

    /**
     * Fills the screen from one profile JSON string. Status 2 or 3 shows a modal dialog whose Ok
     * presses back, and returns before any view is filled. Status 1 and status 0 both set the
     * description, and 0 also logs the message. Any other status leaves the description as it was
     * but still fills the pictures, counts and name.
     */
    private void showProfile(String response) {
        // When the adapter already holds its response fragment, that fragment parses the text now;
        // otherwise the adapter keeps the text until the fragment exists.
        if (pagerAdapter != null && pagerAdapter.responseFragment != null) {
            pagerAdapter.responseFragment.parseResponse(response);
        } else {
            pagerAdapter.setResponse(response);
        }
        UserProfileResponse profileResponse = new Gson().fromJson(response, new TypeToken<UserProfileResponse>() {
        }.getType());
        if (profileResponse.statusCode == 2||profileResponse.statusCode == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(profileResponse.message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  getActivity().onBackPressed();
              }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        } else if (profileResponse.statusCode == 1) {
            // An all-blank description hides the view instead of showing empty space; for example
            // "  " trims to "" and gives GONE.
            if (profileResponse.description.trim().isEmpty()) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(profileResponse.description);
            }
        } else if (profileResponse.statusCode == 0) {
            Logger.log("message", profileResponse.message);
            if (profileResponse.description.trim().isEmpty()) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(profileResponse.description);
            }
        }
        // Glide loads the timeline URL into timelineImage. On success the listener clears the old
        // image resource and returns false, so Glide still sets the loaded drawable on the view; a
        // failure also returns false and keeps Glide's default handling.
        Glide.with(getActivity()).load(profileResponse.timelinePic).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                timelineImage.setImageResource(0);
                return false;
            }
        }).into(timelineImage);
        privacy = profileResponse.privacy;
        profilePicUrl = profileResponse.profilePic;
        timelinePicUrl = profileResponse.timelinePic;
        // A real profile picture is loaded only when the URL is non-empty and differs from
        // Constants.DEFAULT_IMAGE_URL; otherwise the placeholder is set. The isAdded check keeps
        // Picasso.with from getting the activity of a detached fragment.
        if(!TextUtils.isEmpty(profilePicUrl)&&!profilePicUrl.equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)) {
            if (isAdded()){
            Picasso.with(getActivity()).load(profilePicUrl).into(new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    profileImage.setImageBitmap(bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }
            });
            }

        }else{
            profileImage.setImageDrawable(null);
            profileImage.setImageResource(R.drawable.ic_placeholder_profile);
        }
        // For another user, the edit button becomes the follow button and shows the server's
        // friendStatus. Only the exact text "UnFollow" gets black on grey; every other label gets
        // white on the submit background.
        if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId)) {
            if(profileResponse.friendStatus.equals("UnFollow")){
                editButton.setTextColor(requireActivity().getResources().getColor(R.color.black));
                editButton.setBackground(requireActivity().getResources().getDrawable(R.drawable.app_likefriend_grey));
            }else{
                editButton.setTextColor(requireActivity().getResources().getColor(R.color.white));
                editButton.setBackground(requireActivity().getResources().getDrawable(R.drawable.submit_bg_selector));
            }
            editButton.setText(profileResponse.friendStatus);
        }
        // The empty-string prefix turns each count into a String, because TextView.setText(int)
        // would treat a bare number as a string resource id.
        postCountText.setText("" + profileResponse.totalPost);
        friendsCountText.setText("" + profileResponse.getTotalFollowers());
        followingCountText.setText("" + profileResponse.getTotalFollowing());

        nameText.setText(profileResponse.username);
        // Runs for whichever profile is shown, so "uname" holds the username of the last profile
        // loaded, which is not always the signed-in user's.
        setPrefString(getActivity(), "uname", profileResponse.username);
        // vvip "1" adds an end drawable with padding. Otherwise both are cleared, so a reload that
        // drops the flag removes an icon set earlier.
        if(!TextUtils.isEmpty(profileResponse.vvip)&&profileResponse.vvip.equalsIgnoreCase("1")) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
            nameText.setCompoundDrawablePadding((int)(getResources().getDimension(R.dimen.vvip_drawable_padding)));
        }
        else{
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameText.setCompoundDrawablePadding(0);
        }
        // The banner appears when the server sets followRequest to "1" and the viewed id is not
        // the signed-in user's, with text built from the viewed username; otherwise the banner is
        // hidden.
        if(!TextUtils.isEmpty(profileResponse.getFollowRequest())&&profileResponse.getFollowRequest().equalsIgnoreCase("1")&&!userId.equalsIgnoreCase(accessId)){
            ((TextView)rootView.findViewById(R.id.txt_follow_request_name)).setText(profileResponse.username+" Wants to follow you");
            rootView.findViewById(R.id.ll_follow_request).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.ll_follow_request).setVisibility(View.GONE);
        }
    }

    /**
     * Builds fresh crop options with PNG output and the app's colors, marks the crop as a profile
     * crop, and starts UCrop from sourceUri into destUri with a 1:1 aspect. Both URIs must already
     * be set by onActivityResult.
     */
    private void startProfileCrop() {
        cropOptions = new UCrop.Options();
        cropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        cropOptions.setToolbarColor(getResources().getColor(R.color.white));
        cropOptions.setToolbarWidgetColor(getResources().getColor(R.color.black));
        cropOptions.setStatusBarColor(getResources().getColor(R.color.button_bg));
        cropOptions.setActiveWidgetColor(getResources().getColor(R.color.button_bg));
        isTimelineCrop = false;
        // UserActivity shows the own profile too, and it has no cropStarted flag.
        if (getActivity() instanceof MainBottomNavigationActivity) ((MainBottomNavigationActivity)getActivity()).cropStarted = false;
        UCrop.of(sourceUri, destUri)
                .withOptions(cropOptions)
                .withAspectRatio(1f, 1f)
                .start(requireActivity());
    }

    /**
     * Same as startProfileCrop, except that it marks a timeline crop and uses a 3:2 aspect ratio.
     */
    private void startTimelineCrop() {
        cropOptions = new UCrop.Options();
        cropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        cropOptions.setToolbarColor(getResources().getColor(R.color.white));
        cropOptions.setToolbarWidgetColor(getResources().getColor(R.color.black));
        cropOptions.setStatusBarColor(getResources().getColor(R.color.button_bg));
        cropOptions.setActiveWidgetColor(getResources().getColor(R.color.button_bg));
        isTimelineCrop = true;
        // Clears the host's cropStarted flag only when the host is MainBottomNavigationActivity,
        // the same guard the profile crop uses.
        if (getActivity() instanceof MainBottomNavigationActivity) ((MainBottomNavigationActivity)getActivity()).cropStarted = false;
        UCrop.of(sourceUri, destUri)
                .withOptions(cropOptions)
                .withAspectRatio(3f, 2f)
                .start(requireActivity());
    }
    /**
     * Reads identity before any view exists. accessId and displayName stay null when there are no
     * arguments, and every later check uses TextUtils.isEmpty, which treats null like "".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getPreference(getActivity(), "rid", "");
        if (getArguments() != null) {
            accessId = getArguments().getString("accessid");
            displayName = getArguments().getString("name");
        }
    }

    /**
     * Creates the pager adapter for the viewed id, or the own id when there is no accessId, using
     * the activity's fragment manager. It then forces a network load, so the first display skips
     * the cached profile.
     */
    private void setupPager() {
        pagerAdapter = new ProfilePagerAdapter(getActivity().getSupportFragmentManager(), 1, TextUtils.isEmpty(accessId) ? userId : accessId);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(1);
        loadTimeline(true);
    }

    /**
     * Reloads the profile 3000 ms after the call through a Handler on the calling thread's looper,
     * always as a forced load that skips the cache.
     */
    @Override
    public void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTimeline(true);
            }
        }, 3000);
    }

    /**
     * Opens any image picker for the timeline picture; request code 4660 sends the result to the
     * timeline gallery branch of onActivityResult, and a toast is shown when no app can handle the
     * intent.
     */
    private void openTimelineGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, 4660);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity(), "No image source available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Profile counterpart of openTimelineGallery; request code 291 sends the result to the profile
     * gallery branch of onActivityResult.
     */
    private void openProfileGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, 291);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity(), "No image source available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subscribes to lists 3 and 7; unregisterListeners, called from onDestroyView, removes both,
     * so the subscription lasts as long as the view.
     */
    private void registerListeners() {
        ListenerListManager.getInstance().getListenerList(3).addListener(this, 1000);
        ListenerListManager.getInstance().getListenerList(7).addListener(this, 1000);
    }
    /**
     * The picker reports its choice through onOptionSelected because this fragment is set as its
     * listener; isTimeline must already be set by the caller.
     */
    private void showPicModeSelector() {
        PickerDialogFragment dialogFragment = new PickerDialogFragment();
        dialogFragment.setListener(this);
        dialogFragment.show(getActivity().getFragmentManager(), "picModeSelector");
    }

    /**
     * Binds all views through rootView, then wires the listeners. cacheStore is set before
     * setupPager because setupPager's first loadTimeline reads it, and the view fields must be
     * bound before any response reaches showProfile.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = rootView.findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(this);
        optionMenu = rootView.findViewById(R.id.optionMenu);
        timelineImage = rootView.findViewById(R.id.imgTimeline);
        pager = rootView.findViewById(R.id.pager);
        descText = rootView.findViewById(R.id.txtDesc);
        editButton = rootView.findViewById(R.id.txt_edt_prf);
        messageButton = rootView.findViewById(R.id.btnAddMsg);
        nameText = rootView.findViewById(R.id.textView);
        userNameText = rootView.findViewById(R.id.txt_uname);
        postCountText = rootView.findViewById(R.id.txt_post);
        followingCountText = rootView.findViewById(R.id.txt_following);
        friendsCountText = rootView.findViewById(R.id.txt_friends);
        profileImage = rootView.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(this);
        timelineImage.setOnClickListener(this);
        rootView.findViewById(R.id.ll_followers).setOnClickListener(this);
        rootView.findViewById(R.id.ll_following).setOnClickListener(this);
        cacheStore = PrefsManager.getInstance(getActivity());
        // The header uses the "name" argument when given, else the stored first and last names
        // joined by a space; with neither stored the text is a single space.
        if (!TextUtils.isEmpty(displayName))
            userNameText.setText(displayName);
        else {
            String fname = getPreference(getActivity(), "fname", "");
            String lname = getPreference(getActivity(), "lname", "");
            userNameText.setText(fname + " " + lname);
        }

        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On another user's profile the menu offers only "Block User"; on the own profile
                // it opens the settings screen.
                if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId)) {
                    String[] items = { "Block User" };
                    final OptionsPopupWindow popup = new OptionsPopupWindow(getActivity(), items, null, true);
                    popup.setItemListener(new OptionsPopupWindow.OptionSelectListener() {

                        @Override
                        public void onPositionSelected(int index) {
                            if (!isNetworkAvailable(getActivity())) {
                                showNoNetworkMessage(getActivity());
                                return;
                            }
                            // The activity finishes right after the block request is queued,
                            // without waiting for BlockHandler's reply.
                            blockUser();
                            getActivity().finish();
                        }

                        @Override
                        public void onOptionSelected(String text) {

                        }
                    });
                    popup.show(v);
                } else {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                }
            }
        });
        setupPager();
        registerListeners();

        ((TextView)rootView.findViewById(R.id.title)).setText("Profile");
        rootView.findViewById(R.id.optionMenu).setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(accessId)){
            rootView.findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
        }
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Own profile: the button becomes "Edit Profile" in grey, the message button is removed,
        // and the edit container gets weight 1 so it fills the row.
        if(TextUtils.isEmpty(accessId)||(userId.equalsIgnoreCase(accessId))){
            editButton.setText("Edit Profile");
            editButton.setTextColor(getResources().getColor(R.color.black));
            editButton.setBackground(getResources().getDrawable(R.drawable.app_likefriend_grey));
            messageButton.setVisibility(View.GONE);
            RelativeLayout editLayout = rootView.findViewById(R.id.btnEditProfile);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)editLayout.getLayoutParams();
            layoutParams.weight = 1;
            editLayout.setLayoutParams(layoutParams);
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getActivity())) {
                    showNoNetworkMessage(getActivity());
                    return;
                }
                if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId))
                {

                    // Only the exact label "UnFollow" asks for confirmation; "Follow" and
                    // "Requested" call toggleFollow straight away.
                    if (editButton.getText().toString().equals("UnFollow")) {
                        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        dialogBuilder.setMessage("Are you sure you want to UnFollow " + userNameText.getText().toString() + " ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toggleFollow();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
                        alert.show();
                        // The button colors are set after show() because AlertDialog.getButton
                        // returns null until the dialog has been shown.
                        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.user_name));
                        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.user_name));
                    }else {
                        toggleFollow();
                    }
                } else {
                    // Own profile: opens the editor with the current picture URL, which is still
                    // null if no profile response has arrived yet.
                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtra("path", profilePicUrl);
                    startActivity(intent);
                }
            }
        });
        // This button is removed on the own profile, so the chat opened here is with the viewed
        // user and carries that user's id, name and picture.
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getActivity())) {
                    showNoNetworkMessage(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatDetailActivityNew.class);
                intent.putExtra("id", accessId);
                intent.putExtra("name", displayName);
                intent.putExtra("profile", profilePicUrl);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.txt_accept).setOnClickListener(this);
        rootView.findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    /**
     * On another user's profile, a tap zooms the picture only when it is a real URL. On the own
     * profile it sets isTimeline to false and opens the picker, so a later Remove, permission
     * result or pick targets the profile image.
     */
    public void onProfileImageClick() {
        if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId)) {
        if(!TextUtils.isEmpty(profilePicUrl)&&!profilePicUrl.equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)){
            Intent intent = new Intent(getActivity(), AndroidImageZoomEffect.class);
            intent.putExtra("path", profilePicUrl);
            startActivity(intent);
        }
        }
        else{
            isTimeline = false;
            showPicModeSelector();        }
    }
    /**
     * Timeline counterpart of onProfileImageClick, setting isTimeline to true so the picker's
     * result goes to the timeline image.
     */
    public void onTimelineImageClick(){
        if (!TextUtils.isEmpty(accessId) && !userId.equalsIgnoreCase(accessId)) {
        if(!TextUtils.isEmpty(timelinePicUrl)&&!timelinePicUrl.equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)){
            Intent intent = new Intent(getActivity(), AndroidImageZoomEffect.class);
            intent.putExtra("path", timelinePicUrl);
            startActivity(intent);
            }
        }
        else{
            isTimeline = true;
            showPicModeSelector();
    }

    }

    /**
     * The inflated view is kept in rootView because onViewCreated and the response handlers look
     * up their views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        return rootView;
    }

    /**
     * Maps the dialog's label to an action. "Camera" and "Gallery" first check the camera or
     * storage permission; when it is missing, they request it and return, and
     * onRequestPermissionsResult resumes from pickOption. "Remove" deletes the current picture.
     * Any other label goes straight to the gallery path with no permission check.
     */
    @Override
    public void onOptionSelected(String option) {
        pickOption = option;
        PermissionHelper helper = new PermissionHelper(getActivity());
        if (option.equalsIgnoreCase("Camera")) {
            if (!helper.hasCameraPermission()) {
                helper.requestCameraPermission();
                return;
            }
        }
        else if (option.equalsIgnoreCase("Gallery")) {
            if (!helper.hasStoragePermission()) {
                helper.requestStoragePermission();
                return;
            }
        }else if (option.equalsIgnoreCase("Remove")) {
            if(isTimeline){
                removeProfileImage("0");

            }else{
                removeProfileImage("1");
            }
           return;
        }
        // Turns the dialog label into the internal action string that both pick methods switch on.
        String modeOfUploadAction;
        if (option.equalsIgnoreCase("Camera")) {
            modeOfUploadAction = "action-camera";
        } else {
            modeOfUploadAction = "action-gallery";
        }
        if(isTimeline){
            pickTimelineImage(modeOfUploadAction);
        }else{
        pickProfileImage(modeOfUploadAction);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked. The pick resumes for the image chosen before
        // (isTimeline), with a stored option other than "Camera" mapped to the gallery.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isTimeline) pickTimelineImage(pickOption.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
            else pickProfileImage(pickOption.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
        }
    }

    /**
     * Uploads one file as multipart with "userid" and the given field name. Whatever the outcome,
     * it ends by notifying event 14 on listener list 7 and closing the dialog; a failed upload
     * says so and draws the stored profile again.
     */
    private class ImageUploadTask extends AsyncTask<Void, Integer, String> {
        /**
         * filePath is the cropped image, uploadUrl the endpoint from ApiClient.buildUrl, and
         * fieldName the multipart part name the server reads the file from.
         */
        String filePath, uploadUrl,fieldName;
        /**
         * Set only on HTTP 200 inside doInBackground and read in onPostExecute; AsyncTask makes
         * background writes visible to onPostExecute.
         */
        boolean uploaded;

        public ImageUploadTask(String filePath, String uploadUrl,String fieldName) {
            this.filePath = filePath;
            this.uploadUrl = uploadUrl;
            this.fieldName = fieldName;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before any network
            // work starts.
            showLoginDialog("Uploading");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns the response body or an error description; upload catches its IO exceptions,
            // so the background step finishes normally.
            return upload();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ImageViewActivity", "Response from server: " + result);
            ListenerListManager.getInstance().getListenerList(7).dispatch(14, null);
            dismissLoginDialog();
            if (!uploaded) {
                Toast.makeText(getActivity(), "Unable to upload image, pls try again", Toast.LENGTH_SHORT).show();
                loadTimeline(false);
            }
            super.onPostExecute(result);
        }

        /**
         * Builds a new client for each upload and posts a multipart body with "userid" and the
         * file part. A 200 returns the body text; any other status returns a message, for example
         * "Error occurred! Http Status Code: 500"; protocol and IO exceptions return their
         * toString().
         */
        private String upload() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(uploadUrl);

            try {
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {

                    @Override
                    public void onProgress(long progress) {
                        // Percentage of bytes sent: 512 sent of 2048 total gives (512 / 2048.0) *
                        // 100 = 25.
                        publishProgress((int) ((progress / (float) uploadTotal) * 100));
                    }
                });

                File sourceFile = new File(filePath);

                // Adding file data to http body
                entity.addPart("userid", new StringBody(userId));
                entity.addPart(fieldName, new FileBody(sourceFile));

                // Computed after both parts are added and before execute, because progress
                // callbacks start while the body is being written.
                uploadTotal = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity responseEntity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(responseEntity);
                    uploaded = true;
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

    }

    /**
     * Shows the cropped file at once by decoding it whole into a bitmap, then uploads it to the
     * "Userprofile" endpoint under the part name "userprofile". A null path does nothing; a file
     * that does not decode gives a null bitmap, which clears the view.
     */
    private void showProfilePic(String destinationPath) {

        if (destinationPath != null) {
            Bitmap bm = BitmapFactory.decodeFile(destinationPath, new BitmapFactory.Options());
            profileImage.setImageBitmap(bm);
            new ImageUploadTask(destinationPath, social.greyclan.com.http.ApiClient.buildUrl("Userprofile"),"userprofile").execute();
        }
    }
    /**
     * Timeline counterpart of showProfilePic, uploading to the "Timepic" endpoint under the part
     * name "timelinepic".
     */
    private void showTimelinePic(String destinationPath) {

        if (destinationPath != null) {
            Bitmap bm = BitmapFactory.decodeFile(destinationPath, new BitmapFactory.Options());
            timelineImage.setImageBitmap(bm);
            new ImageUploadTask(destinationPath, social.greyclan.com.http.ApiClient.buildUrl("Timepic"),"timelinepic").execute();
        }
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0); any collapse
     * disables it so that scrolling the header does not start a refresh. refreshLayout may be
     * null, hence the check.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        Logger.log("onOffsetChanged", "" + offset);
        if (refreshLayout != null) {
            if (offset == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Removes the event listeners and the offset listener attached in onViewCreated, so neither
     * calls into a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterListeners();
        appBar.removeOnOffsetChangedListener(this);
    }

    /**
     * Asks the camera to write to tempPhotoFile. With mounted storage it passes a FileProvider URI
     * on API 24 and later and a file URI before; without storage it passes
     * PhotoCropProvider.CONTENT_URI. Request code 564 leads to the profile crop.
     */
    private void openProfileCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", tempPhotoFile):Uri.fromFile(tempPhotoFile);
        }else{
            imageUri = PhotoCropProvider.CONTENT_URI;
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra("return-data", true);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, 564);
    }
    /**
     * Same as openProfileCamera, with request code 4661, which leads to the 3:2 timeline crop.
     */
    private void openTimelineCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", tempPhotoFile):Uri.fromFile(tempPhotoFile);
        }else{
            imageUri = PhotoCropProvider.CONTENT_URI;
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra("return-data", true);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, 4661);
    }

    /**
     * Returns 3 by default. Event 9 dispatches event 14 on list 7, refreshes the header name when
     * no displayName was passed, and forces a reload. Event 6 returns 2 and, when a profile was
     * opened with an accessId, finishes the host activity. Other events change nothing and return
     * 3.
     */
    @Override
    public int onEvent(int eventType, Object data) {
        int eventHandledCode = 3;
        switch (eventType) {
            case 9:
                // This fragment also listens on list 7, but event 14 is not one of its cases, so
                // it returns 3 for it.
                ListenerListManager.getInstance().getListenerList(7).dispatch(14, null);
                if (TextUtils.isEmpty(displayName))
                    userNameText.setText(getPreference(getActivity(), "fname", "") + " " + getPreference(getActivity(), "lname", ""));
                loadTimeline(true);
                break;
            case 6:
                eventHandledCode = 2;
                if (!TextUtils.isEmpty(accessId))
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    });
                break;
        }
        return eventHandledCode;
    }

    public void showImageError() {
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("error_msg", "Error while opening the image file. Please try again.");
    }

    /**
     * Routes results by request code. Code 1 shows and uploads the "image-path" extra directly.
     * 564 and 4661 crop the camera's temp file. 291 and 4660 copy the gallery pick into both temp
     * files and then crop. A successful UCrop.REQUEST_CROP goes to onCropResult. The final branch
     * reacts to UCrop.RESULT_ERROR from any request code not matched above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                imagePath = data.getStringExtra("image-path");
                showProfilePic(imagePath);
            } else if (resultCode != Activity.RESULT_CANCELED) {
                String errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 564) {
            if (resultCode == Activity.RESULT_OK) {

                isTimelineCrop = false;
                // tempPhotoFile and cropPhotoFile were set by the pick method before the camera
                // opened; here their paths become the URIs UCrop reads from and writes to.
                tempPhotoPath = tempPhotoFile.getPath();
                tempPhotoUri = toUri(tempPhotoPath);
                sourceUri = toUri(tempPhotoPath);
                cropPhotoPath = cropPhotoFile.getPath();
                destUri = toUri(cropPhotoPath);
                startProfileCrop();

            } else {
                showImageError();
            }
        }else if (requestCode == 4661) {
            if (resultCode == Activity.RESULT_OK) {

                isTimelineCrop = true;
                tempPhotoPath = tempPhotoFile.getPath();
                tempPhotoUri = toUri(tempPhotoPath);
                sourceUri = toUri(tempPhotoPath);
                cropPhotoPath = cropPhotoFile.getPath();
                destUri = toUri(cropPhotoPath);
                startTimelineCrop();

            } else {
                showImageError();
            }
        }
        else if (requestCode == 291) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    isTimelineCrop = false;
                    // The picked content is copied twice, into the temp file as the crop source
                    // and into the crop file as the destination, and it is opened twice because
                    // the first stream is used up by the first copy. Any exception stops before
                    // the crop starts.
                    InputStream photoInputStream = requireContext().getContentResolver().openInputStream(data.getData());
                    FileOutputStream outStream = new FileOutputStream(tempPhotoFile);
                    IOUtils.copyStream(photoInputStream, outStream);
                    outStream.close();
                    photoInputStream.close();
                    tempPhotoPath = tempPhotoFile.getPath();
                    tempPhotoUri = toUri(tempPhotoPath);
                    sourceUri = toUri(tempPhotoPath);

                    InputStream photoInputStream2 = requireContext().getContentResolver().openInputStream(data.getData());
                    FileOutputStream outStream2 = new FileOutputStream(cropPhotoFile);
                    IOUtils.copyStream(photoInputStream2, outStream2);
                    outStream2.close();
                    photoInputStream2.close();
                    cropPhotoPath = cropPhotoFile.getPath();
                    destUri = toUri(cropPhotoPath);

                    startProfileCrop();

                } catch (Exception e) {
                    showImageError();

                }
            } else {
                showImageError();
            }
        }else if (requestCode == 4660) {
            // Timeline version of the gallery branch above: the same two copies, then the 3:2
            // timeline crop.
            if (resultCode == Activity.RESULT_OK) {

                try {
                    isTimelineCrop = true;
                    InputStream photoInputStream = requireContext().getContentResolver().openInputStream(data.getData());
                    FileOutputStream outStream = new FileOutputStream(tempPhotoFile);
                    IOUtils.copyStream(photoInputStream, outStream);
                    outStream.close();
                    photoInputStream.close();
                    tempPhotoPath = tempPhotoFile.getPath();
                    tempPhotoUri = toUri(tempPhotoPath);
                    sourceUri = toUri(tempPhotoPath);

                    InputStream photoInputStream2 = requireContext().getContentResolver().openInputStream(data.getData());
                    FileOutputStream outStream2 = new FileOutputStream(cropPhotoFile);
                    IOUtils.copyStream(photoInputStream2, outStream2);
                    outStream2.close();
                    photoInputStream2.close();
                    cropPhotoPath = cropPhotoFile.getPath();
                    destUri = toUri(cropPhotoPath);

                    startTimelineCrop();

                } catch (Exception e) {
                    showImageError();

                }
            } else {
                showImageError();
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Reached only for an OK result from UCrop; cancelling the crop starts no upload.
            onCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The toast shows the Throwable's toString(), or "null" when UCrop returned no error.
            Throwable cropError = UCrop.getError(data);
            Toast.makeText(requireContext(), "" + cropError, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Drops the subscriptions to lists 3 and 7 made in registerListeners.
     */
    private void unregisterListeners() {
        ListenerListManager.getInstance().getListenerList(3).removeListener(this);
        ListenerListManager.getInstance().getListenerList(7).removeListener(this);
    }

    /**
     * One listener serves both pictures, the follower and following counts, and the follow-request
     * buttons. The count screens get the viewed id under the key "acessid", or the own id when
     * there is no accessId. Accept and decline hide the banner before their request is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.profileImage:
                onProfileImageClick();
                break;
            case R.id.imgTimeline:
                onTimelineImageClick();
                break;
            case R.id.ll_followers:
                Intent intent = new Intent(getActivity(), FollowersActivity.class);
                intent.putExtra("acessid", TextUtils.isEmpty(accessId) ? userId : accessId);
                intent.putExtra("isFollowers", true);
                startActivity(intent);
                break;
            case R.id.ll_following:
                Intent intent2 = new Intent(getActivity(), FollowersActivity.class);
                intent2.putExtra("acessid", TextUtils.isEmpty(accessId) ? userId : accessId);
                intent2.putExtra("isFollowers", false);
                startActivity(intent2);
                break;
            case R.id.txt_accept:
                rootView.findViewById(R.id.ll_follow_request).setVisibility(View.GONE);
                acceptFollowRequest(accessId);
                break;
            case R.id.txt_cancel:
                rootView.findViewById(R.id.ll_follow_request).setVisibility(View.GONE);
                declineFollowRequest(accessId);
                break;

        }
    }

    /**
     * Receives the reply to blockUser. Unlike the other handlers it checks for a null body, and it
     * shows the server message only on status 1.
     */
    public class BlockHandler extends JsonHttpResponseHandler {
        public BlockHandler(Activity context) {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
            super.onSuccess(statusCode, headers, jsonResponse);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonResponse);
                if (jsonResponse != null && jsonResponse.toString().length() > 0) {
                    SaveResult saveResult = new Gson().fromJson(jsonResponse.toString(),
                            new TypeToken<SaveResult>() {
                            }.getType());
                    if (saveResult.statusCode == 1) {
                        Toast.makeText(getActivity(), ""+saveResult.message, Toast.LENGTH_SHORT).show();

                    } else if (saveResult.statusCode == 0) {
                        Logger.log("message", saveResult.message);
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {

            super.onFailure(statusCode, headers, message, error);
            Logger.log("Response ", "onFailure" + message);
        }
    }
}
