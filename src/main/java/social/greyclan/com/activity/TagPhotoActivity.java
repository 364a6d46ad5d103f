/*
 * Lets the user place tag bubbles over a chosen photo or video thumbnail and returns the chosen
 * tags to the caller. onCreate reads the existing names, ids and media path from the intent
 * extras, adds a bubble for each tag, and sizes the preview to the screen width. Tapping the image
 * opens TagActivity for a result. A returned name that is not yet present adds a bubble and is
 * appended to tagNames and tagIdList, which are parallel lists kept aligned by index.
 * updateTagFields then rebuilds the comma-joined tagIds. onDone, which the back icon also calls,
 * returns the names, the joined ids and the id list as RESULT_OK.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.widget.bubble.TagBubbleView;

public class TagPhotoActivity extends BaseActivity {

    private String mediaType = "";
    private String userId = "";

    /**
     * Holds the ids joined by commas, or "All" when none are left. updateTagFields overwrites it
     * only when the id list is non-empty.
     */
    private String tagIds = "All";


    /**
     * Public, and replaced by the intent's "list" extra in onCreate. Index i here pairs with index
     * i of tagIdList.
     */
    public ArrayList<String> tagNames = new ArrayList<>();
    public ArrayList<String> tagIdList = new ArrayList<>();

    @BindView(R.id.imgUpload)
    ImageView imgUpload;
    @BindView(R.id.photosortr)
    FrameLayout photoSorter;

    /**
     * The network check runs first, so nothing opens while offline. The current names go along as
     * "list", and request code 10 is matched in onActivityResult.
     */
    @OnClick(R.id.imgUpload)
    public void OnAddTagClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;
        }
        Bundle extras = new Bundle();
        Intent intent = new Intent(TagPhotoActivity.this, TagActivity.class);
        extras.putSerializable("list", tagNames);
        intent.putExtras(extras);
        startActivityForResult(intent, 10);
    }

    @OnClick(R.id.btnDone)
    public void onDone() {
        Intent data = new Intent();
        data.putExtra("listItem", tagNames);
        data.putExtra("tagdId", tagIds);
        data.putExtra("listId", tagIdList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with data is handled. A cancelled pick changes nothing.
        if (requestCode == 10) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        final String name = data.getStringExtra("name");
                        final String tagId = data.getStringExtra("tagdId");
                        // Duplicates are detected by name, not by id, so the same name with a
                        // different id is also refused.
                        if (tagNames.contains(data.getStringExtra("name"))) {
                            Toast.makeText(getApplicationContext(), "already taken", Toast.LENGTH_SHORT).show();

                        } else {
                            // The bubble is added before the lists grow, and the id list is kept
                            // in the same order as the names.
                            addTagView(tagId, name);
                            tagNames.add(name);
                            tagIdList.add(tagId);

                            updateTagFields();
                        }

                    }

                    break;

            }
        }
    }


    /**
     * Holds the bubbles in the order they were added. onMoveToEnd reorders only this list, not
     * photoSorter's children.
     */
    private ArrayList<View> tagViews = new ArrayList<>();

    private void addTagView(final String tagId, final String name) {
        final TagBubbleView bubbleView = new TagBubbleView(TagPhotoActivity.this, Color.WHITE, 0L);
        bubbleView.setText(name);

        bubbleView.setInEdit(true);
        // The bubble's view tag holds the id as a string, which is how onRemove finds the matching
        // index.
        bubbleView.setTag("" + tagId);
        bubbleView.setImageResource(R.drawable.bubble_7_rb1);
        bubbleView.setOperationListener(new TagBubbleView.OperationListener() {

            @Override
            public void onMoveToEnd(TagBubbleView bubbleView) {
                // Example: with bubbles a, b, c, moving a gives b, c, a. The last bubble is left
                // where it is.
                final int myIndex = tagViews.indexOf(bubbleView);
                if (myIndex == tagViews.size() - 1) {
                    return;
                }
                TagBubbleView bubble = (TagBubbleView) tagViews.remove(myIndex);
                tagViews.add(tagViews.size(), bubble);

            }

            @Override
            public void onRemove(TagBubbleView bubbleView) {
                String myTagId = bubbleView.getTag().toString();
                // tagNames and tagIdList are parallel lists and must stay aligned, so both are
                // removed at the index of the id. tagIds is rebuilt from what is left.
                final int index = tagIdList.indexOf(myTagId);
                tagNames.remove(index);
                tagIdList.remove(index);
                tagIds = "All";
                updateTagFields();
                tagViews.remove(bubbleView);
                photoSorter.removeView(bubbleView);
            }

            @Override
            public void onEditStart(TagBubbleView bubbleView) {

            }

            @Override
            public void onEditEnd(TagBubbleView bubbleView) {

            }
        });
        // Each bubble is added at full size over the photo container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        photoSorter.addView(bubbleView, params);
        tagViews.add(bubbleView);
    }

    /**
     * Pairs names and ids by index, so tagIdList must be at least as long as tagNames.
     */
    private void addExistingTags() {
        if (tagNames != null && tagNames.size() > 0) {
            for (int i = 0; i < tagNames.size(); i++) {
                addTagView(tagIdList.get(i), tagNames.get(i));

            }
        }
    }

    /**
     * Joins the ids with commas, for example ids 4 and 9 give "4,9". An empty id list leaves
     * tagIds unchanged.
     */
    private void updateTagFields() {
        StringBuilder nameBuilder = new StringBuilder();
        if (tagNames != null && tagNames.size() > 0) {

            for (int i = 0; i < tagNames.size(); i++) {
                nameBuilder.append(tagNames.get(i));
                if (i != tagNames.size() - 1) {
                    nameBuilder.append(",");
                }
            }
        }
        if (tagIdList != null && tagIdList.size() > 0) {

            StringBuilder idBuilder = new StringBuilder();
            for (int i = 0; i < tagIdList.size(); i++) {
                idBuilder.append(tagIdList.get(i));
                if (i != tagIdList.size() - 1) {
                    idBuilder.append(",");
                }
            }
            tagIds = idBuilder.toString();
        }

    }

    /**
     * Fits the preview to the screen width and derives its height from the aspect ratio. Example:
     * on a 1080-wide screen, a 2160x1440 bitmap gives 1080x720, capped at the screen height, and a
     * 540x360 bitmap scales up through the else branch to 1080x720. Only the width reaches the
     * layout; scaledHeight is only logged.
     */
    private void showMedia(Bitmap bitmap, String capturedImageFilePath) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scaledWidth = width;
        float scaledHeight;
        if (bitmapWidth >= scaledWidth) {
            scaledHeight = scaledWidth * bitmapHeight / bitmapWidth;
            if (scaledHeight > height){
                scaledHeight = height;
            }

        } else {
            scaledHeight = bitmapHeight / bitmapWidth * scaledWidth;
        }
        Logger.log("original size", bitmapWidth + "_" + bitmapHeight);
        Logger.log("scale size", scaledWidth + "_" + scaledHeight);

        // The chained assignment sets the image width and keeps the value so photoSorter can be
        // given the same width.
        int layoutWidth = imgUpload.getLayoutParams().width = (int) scaledWidth;
        photoSorter.getLayoutParams().width = layoutWidth;

        // Glide loads from the file path, not from the decoded bitmap, and skips its memory cache.
        // The bitmap argument is used only for sizing.
        Glide.with(this)
                .asBitmap().load(capturedImageFilePath)
                .skipMemoryCache(true).into(imgUpload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_photo);
        ButterKnife.bind(this);
        tagNames.removeAll(Collections.singleton(null));
        ((TextView) findViewById(R.id.title)).setText("Tag People");
        ((TextView) findViewById(R.id.btnDone)).setText("Done");
        findViewById(R.id.btnDone).setVisibility(View.VISIBLE);
        String imagePath = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tagNames = extras.getStringArrayList("list");
            tagIdList = extras.getStringArrayList("listId");
            imagePath = extras.getString("item");
        }
        addExistingTags();
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        updateTagFields();

        // Any path without one of these extensions, in any letter case, is handled as a video.
        String lowerPath = imagePath.toLowerCase(Locale.ROOT);
        if (lowerPath.contains(".jpg") || lowerPath.contains(".png") || lowerPath.contains(".jpeg")
                || lowerPath.contains(".webp") || lowerPath.contains(".gif") || lowerPath.contains(".bmp")) {
            mediaType = "photo";
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded with default options, only to read the photo's size.
            bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("item").toString(), options);
            showMedia(bitmap, getIntent().getStringExtra("item").toString());

        } else {
            mediaType = "video";
            // The video is previewed through a micro thumbnail, and its size drives the layout.
            Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(getIntent().getStringExtra("item").toString(), MediaStore.Video.Thumbnails.MICRO_KIND);
            showMedia(thumbnailBitmap, getIntent().getStringExtra("item").toString());

        }
        // The back icon returns the result through onDone, so leaving this way also reports
        // RESULT_OK.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
