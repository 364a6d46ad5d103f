/*
 * Binds a chat thread into a RecyclerView with four row kinds: own messages, received messages,
 * date headers and a loading row. getItemViewType picks the kind for each position, and
 * onCreateViewHolder matches that kind to a layout and holder. onBindViewHolder fills each holder
 * from the shared messages list. It sizes any attached image through loadScaledImage, using half
 * the screen size measured once in the constructor. Tapping a message bubble either resends a
 * message in status "3" or copies its text to the clipboard. resendMessage changes the item's
 * status in place and calls notifyItemChanged so the status icon redraws, both before the request
 * and again when the server answers.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.fragment.ChatDetailFragment;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ChatResponse;
import social.greyclan.com.model.ChatMessageItem;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.TermsConfig;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Half of the screen height and width in pixels, taken once at construction; loadScaledImage
     * uses them as its size limits. The halving is integer division done before the float
     * conversion, so a width of 1081 gives 540.
     */
    private final float halfScreenHeight;
    private final float halfScreenWidth;
    /**
     * Avatar of the other user, drawn on received messages; set through setAvatarUrl before rows
     * bind.
     */
    private String avatarUrl;
    /**
     * Other party of the conversation; resendMessage sends it as the receiver, so it is set before
     * any resend.
     */
    public String receiverId;
    private Activity activity;
    private List<ChatMessageItem> messages;

    public ChatMessageAdapter(Activity context, List<ChatMessageItem> messages) {
        this.activity = context;
        // Keeps the caller's list itself, so the caller's adds and removals show after a notify
        // call, and status changes made here are seen by the caller.
        this.messages = messages;
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        halfScreenHeight = metrics.heightPixels / 2;
        halfScreenWidth = metrics.widthPixels / 2;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView asks for no types or bindings.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The key "-2" marks the loading row. It is checked before the date header, so a loading
        // item is never shown as a date header even if it has text.
        if (messages.get(position).getKey().equalsIgnoreCase("-2")) {
            return 3;
        } else if (!TextUtils.isEmpty(messages.get(position).getDateHeader())) {
            // A non-empty dateHeader field turns the row into a date header. Only rows without one
            // fall through to the outgoing flag, where outgoing means own message (0) and incoming
            // means received (1).
            return 2;
        } else return messages.get(position).isOutgoing() ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChatMessageItem message = messages.get(position);
        // The type is recomputed from the item rather than read from the holder, so each case
        // casts the holder to the class onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 0:
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                // Status "0" shows retry, "1" shows seen or sent depending on readStatus, and "3" shows
                // error. Any other status leaves whatever icon the recycled view last had.
                if (message.getStatus().equals("0")) {
                    viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_retry, 0);
                } else if (message.getStatus().equals("1")) {
                    if (message.getReadStatus() == 1) {
                        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chat_seen, 0);
                    } else {
                        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sent, 0);
                    }
                } else if (message.getStatus().equals("3")) {
                    viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                }
                // The date text is shown as the time label beside the status icon.
                viewHolder.timeText.setText(message.getDate());
                // For story replies the preview image URL is in storyLink and the message is in text. For
                // file rows the image URL is in text and no text is shown.
                if (message.getIsStoryReply().equalsIgnoreCase("1")) {
                    // Every branch sets both visibilities, because a recycled holder keeps
                    // whatever the previous row left.
                    viewHolder.messageText.setVisibility(View.VISIBLE);
                    viewHolder.postedImage.setVisibility(View.VISIBLE);
                    viewHolder.messageText.setText(message.getText());
                    loadScaledImage(message, viewHolder.postedImage, message.getStoryLink());
                } else if (message.getIsFile().equalsIgnoreCase("1")) {
                    viewHolder.messageText.setVisibility(View.GONE);
                    viewHolder.postedImage.setVisibility(View.VISIBLE);
                    loadScaledImage(message, viewHolder.postedImage, message.getText());

                } else {
                    viewHolder.messageText.setVisibility(View.VISIBLE);
                    viewHolder.postedImage.setVisibility(View.GONE);
                    viewHolder.messageText.setText(message.getText());
                }
                break;
            case 1:
                // Received rows get text and time first; the avatar and the story, file or text
                // switch below run only when the inflated layout has a profilePic view.
                viewHolder = (MessageViewHolder) holder;
                viewHolder.messageText.setText(message.getText());
                viewHolder.timeText.setText(message.getDate());
                if (viewHolder.profileImage != null) {
                    // The avatar is shown only on the last message of a run from the other user
                    if (position != messages.size() - 1 && (getItemViewType(position + 1) != 0 && getItemViewType(position + 1) != 2)) {
                        viewHolder.profileImage.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.profileImage.setVisibility(View.VISIBLE);
                        final ImageView profileImage = viewHolder.profileImage;
                        // The bitmap target writes the loaded bitmap straight into this holder's
                        // avatar view.
                        Glide.with(activity).asBitmap().load(avatarUrl).centerCrop().placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                profileImage.setImageBitmap(resource);
                            }
                        });
                    }
                    if (message.getIsStoryReply().equalsIgnoreCase("1")) {
                        viewHolder.messageText.setVisibility(View.VISIBLE);
                        viewHolder.postedImage.setVisibility(View.VISIBLE);
                        viewHolder.messageText.setText(message.getText());
                        loadScaledImage(message, viewHolder.postedImage, message.getStoryLink());
                    } else if (message.getIsFile().equalsIgnoreCase("1")) {
                        viewHolder.messageText.setVisibility(View.GONE);
                        viewHolder.postedImage.setVisibility(View.VISIBLE);
                        loadScaledImage(message, viewHolder.postedImage, message.getText());

                    } else {
                        viewHolder.messageText.setVisibility(View.VISIBLE);
                        viewHolder.postedImage.setVisibility(View.GONE);
                        viewHolder.messageText.setText(message.getText());
                    }
                }
                break;
            case 2:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                // Header rows show only the dateHeader text.
                dateViewHolder.dateText.setText(message.getDateHeader());
                break;
            // The loading row has nothing to bind.
            case 3:
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type outside 0 to 3; getItemViewType only returns those four.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                // Own and received messages share MessageViewHolder with different layouts; a view
                // id absent from a layout leaves that field null, which is why case 1 checks
                // profileImage.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_right, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_left, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_date, parent, false);
                viewHolder = new DateViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;

        }
        return viewHolder;

    }

    // Sizes the view to half the screen width, keeping the image's aspect ratio, and loads the image into it
    private void loadScaledImage(ChatMessageItem message, final ImageView imageView, String url) {
        // The item carries its size as strings, parsed as whole numbers before scaling.
        float imageWidth = Integer.parseInt(message.imageWidth);
        float imageHeight = Integer.parseInt(message.imageHeight);
        // Fall back to a default size when no width is known
        if (imageWidth <= 0) {
            // The 150 by 200 default keeps a 3:4 shape, which ends 720 pixels tall on a 540-pixel
            // half width.
            imageWidth = 150;
            imageHeight = 200;
        }

        // Width is always half the screen; only the height varies.
        float scaledWidth = halfScreenWidth;
        float scaledHieght = imageHeight / imageWidth * scaledWidth;
        try {
            // Example with a half width of 540 and a half height of 1170: a 1200 by 1600 image
            // gives 1600*540/1200 = 720, under the cap. A 1200 by 4000 image gives 1800 and is cut
            // to 1170, which no longer keeps the ratio.
            if (imageWidth >= halfScreenWidth) {
                // wide images are capped at half the screen height
                scaledWidth = halfScreenWidth;
                scaledHieght = imageHeight * halfScreenWidth / imageWidth;

                if (scaledHieght > halfScreenHeight)
                    scaledHieght = halfScreenHeight;


            } else {
                // Narrower images are scaled up to the half width with no height cap, so a 300 by
                // 400 image also ends at 540 by 720.
                scaledHieght = imageHeight / imageWidth * halfScreenWidth;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log("original size", imageWidth + "_" + imageHeight);
        Logger.log("scale size", scaledWidth + "_" + scaledHieght);

        // Writing into the view's existing layout params gives the row its final size while the
        // image is still loading; the params come from inflation.
        imageView.getLayoutParams().width = (int) scaledWidth;
        imageView.getLayoutParams().height = (int) scaledHieght;

        // override makes Glide decode at the same pixel size the view was given.
        Glide.with(activity).load(url)
                .override((int) (scaledWidth), (int) (scaledHieght))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Clears the earlier image of a recycled view; returning false then lets
                        // Glide put the new drawable into the view as usual.
                        imageView.setImageResource(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling for the
                        // target.
                        return false;
                    }
                })
                .into(imageView);

    }

    private void resendMessage(final ChatMessageItem chat) {
        // Offline, the item keeps status "3", so the user can tap it again later.
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "Please turn on internet connection to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Status "1" is set before the request so the bubble swaps the error icon for the sent
            // or seen icon at once.
            chat.setStatus("1");
            // The index is looked up again at each notify because rows may have moved by the time
            // a callback runs.
            notifyItemChanged(messages.indexOf(chat));
            HashMap<String, String> parameters = new HashMap<>();
            // The sender comes from a static field on ChatDetailFragment and the receiver from
            // receiverId; the stored text is sent again as it is.
            parameters.put("userid", ChatDetailFragment.senderId);
            parameters.put("recevier", receiverId);
            parameters.put("message", chat.getText());
            new TermsConfig();
            Logger.log("sent parameters", "Chat:" + parameters.toString());
            // The callbacks run when the request ends and change the same item object held in
            // messages.
            JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    chat.setStatus("3");
                    notifyItemChanged(messages.indexOf(chat));

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Logger.log("ResponseHandler", "onSuccess" + response.toString());
                        if (response.toString().length() > 0) {
                            ChatResponse result = new Gson().fromJson(response.toString(), new TypeToken<ChatResponse>() {
                            }.getType());
                            // statusCode 1 stores the server's msgId as the item key, and 0 marks
                            // the item failed. Any other code leaves status "1" as set before the
                            // request.
                            if (result.statusCode == 1) {
                                chat.setKey(result.msgId);
                                chat.setStatus("1");
                                notifyItemChanged(messages.indexOf(chat));
                            } else if (result.statusCode == 0) {
                                chat.setStatus("3");
                                notifyItemChanged(messages.indexOf(chat));

                            }
                        }
                    } catch (Exception e) {
                        // A response that fails to parse marks the item failed, so the bubble can
                        // be tapped to resend.
                        chat.setStatus("3");
                        notifyItemChanged(messages.indexOf(chat));
                        Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                    }
                }
            };
            // The request goes to "Chat" through NetworkHelper, which also gets a message id for
            // the no-connection case.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Chat", parameters, handler);

        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
            // Any exception while building or sending the request marks the item failed.
            chat.setStatus("3");
            notifyItemChanged(messages.indexOf(chat));

        }
    }

    /**
     * Holder for both own and received message rows; it also handles taps on the bubble.
     */
    protected class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView messageText;
        private TextView timeText;
        private LinearLayout mainLayout;
        private ImageView profileImage;
        private ImageView postedImage;

        public MessageViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.txt_msg);
            timeText = view.findViewById(R.id.txt_time);
            mainLayout = view.findViewById(R.id.ll_main);
            // Both the bubble layout and the text get this listener, but onClick acts only when
            // the clicked view has id ll_main.
            mainLayout.setOnClickListener(this);
            messageText.setOnClickListener(this);
            profileImage = view.findViewById(R.id.profilePic);
            postedImage = view.findViewById(R.id.postedImg);
        }


        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows the row after inserts or moves.
            ChatMessageItem message = messages.get(getBindingAdapterPosition());
            if (v.getId() == R.id.ll_main) {
                // A failed message (status "3") is resent on tap; any other status copies the
                // text.
                if (message.getStatus().equals("3")) {
                    resendMessage(message);
                } else {
                    ViewGroup layout = (ViewGroup) v;
                    String refMessage;
                    // The copied text is the bubble's first child if that is a TextView, otherwise
                    // its second child, which must then be a TextView or the cast throws.
                    if (layout.getChildAt(0) instanceof TextView) {
                        refMessage = ((TextView) layout.getChildAt(0)).getText().toString();

                    } else {
                        refMessage = ((TextView) layout.getChildAt(1)).getText().toString();
                    }
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label only describes the clip; the plain text is what gets pasted.
                    ClipData clip = ClipData.newPlainText("label", refMessage);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, "copied", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Holder for date header rows; the header text sits in a view with id txt_msg.
     */
    protected class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;

        public DateViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.txt_msg);
        }
    }

    /**
     * The loading row needs no view references.
     */
    protected class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
