/*
 * Shows a post's comments in a RecyclerView and lets a user delete one. Each row shows the
 * commenter's name, the text, the time and a profile picture loaded with Glide, and tapping the
 * row opens that commenter's UserActivity. The delete icon opens a one-option popup and then a
 * confirmation dialog. Confirming sends a "Delete_comment" request and removes the row from the
 * list at once. When the server answers with statusCode 1, the handler lowers
 * Constants.commentCount and dispatches the post id and the remaining comment count through
 * ListenerListManager. The list given to the constructor is the one the adapter reads and
 * shortens; the constructor does not copy it.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.CommentItem;
import social.greyclan.com.model.DeleteResult;
import social.greyclan.com.model.SessionData;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.OptionsPopupWindow;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, so this empty ArrayList is never read.
     */
    private List<CommentItem> comments = new ArrayList<>();

    /**
     * rid is compared with each comment's userId and with ownerId to decide whether the delete
     * icon is shown, and it is sent as the "rid" parameter of the delete request.
     */
    String rid, ownerId;
    /** The post whose comments these are, named in the count-changed event. */
    public String postId;

    public CommentAdapter(Context context, List<CommentItem> comments, String rid, String ownerId) {
        this.context = context;
        this.comments = comments;
        this.rid = rid;
        this.ownerId = ownerId;
        inflater = LayoutInflater.from(context);
    }
    /**
     * The request goes through NetworkHelper.requestIfConnected with the no-internet message
     * resource, and its result comes back to DeleteCommentHandler. The context is cast to
     * Activity. A non-Activity context makes the cast throw, and that exception is caught and
     * logged like any other.
     */
    final void deleteComment(String commentId) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("cmtid", commentId);
            params.put("rid", rid);
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(
                    R.string.error_msg_no_internet,
                    (Activity) context,
                    "Delete_comment",
                    params,
                    new DeleteCommentHandler(context)
            );
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }
    @Override
    public void onBindViewHolder(final CommentHolder holder, final int position) {
        holder.tvComment.setText(comments.get(position).commentMessage);
        holder.tvCommentor.setText(comments.get(position).name);
        // An empty dateTime leaves the TextView's current text unchanged instead of clearing it.
        if (!TextUtils.isEmpty(comments.get(position).dateTime))
            holder.txt_time.setText(comments.get(position).dateTime);
        // Clears any pending Glide request on this recycled ImageView first, so a load started for
        // an earlier row cannot finish into it.
        Glide.with(holder.image
                .getContext())
                .clear(holder.image);
        Glide.with(context)
                .asBitmap()
                .load(comments.get(position).profilePic)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile)
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.image.setImageBitmap(resource);
                    }
                });
        // The extras come from the item at the position captured when the row was bound.
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showNoNetworkMessage(context);
                    return;
                }
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("accessid", comments.get(position).userId);
                intent.putExtra("name", comments.get(position).name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The icon shows when the comment's author equals rid, or when ownerId equals rid. Both
        // checks ignore case. For example, with ownerId "7" and rid "7", every row gets the icon.
        if (comments.get(position).userId.equalsIgnoreCase(rid)) {
            holder.dltPost.setVisibility(View.VISIBLE);
        } else if (ownerId.equalsIgnoreCase(rid)) {
            holder.dltPost.setVisibility(View.VISIBLE);
        } else {
            holder.dltPost.setVisibility(View.GONE);
        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentHolder(v);
    }

    /**
     * Items after the removed one are rebound so that the positions captured by their click
     * listeners move down too. For example, removing index 1 from 5 comments leaves a size of 4
     * and rebinds the range (1, 3), which covers rows 1 to 3.
     */
    public void removeItem(int position) {
        comments.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, comments.size() - position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Binds the row's views with ButterKnife and handles taps on the delete icon itself.
     */
    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.profile_image)
        ImageView image;
        @BindView(R.id.comment)
        TextView tvComment;
        @BindView(R.id.commentLayout)
        LinearLayout commentLayout;
        @BindView(R.id.nameCommentor)
        TextView tvCommentor;
        @BindView(R.id.txt_time)
        TextView txt_time;
        @BindView(R.id.dltPost)
        ImageView dltPost;

        public CommentHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // dltPost is the only view wired to this listener here. The row's own click goes to
            // the listener set in onBindViewHolder.
            dltPost.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is looked up from the holder's current position at click time. A stale
            // bind-time index could delete the wrong comment. A row on its way out has no
            // position, and a tap on it does nothing.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            final CommentItem item = comments.get(getBindingAdapterPosition());
            if (v.getId() == R.id.dltPost) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showNoNetworkMessage(context);
                    return;
                }
                // The popup has the single option "Delete", so onPositionSelected does not check
                // which position was chosen.
                String[] options = {"Delete"};
                OptionsPopupWindow optionsPopupWindow = new OptionsPopupWindow(context, options, null, true);
                optionsPopupWindow.setBackgroundColor(context.getResources().getColor(R.color.quickAction));
                optionsPopupWindow.setItemListener(new ItemMenuListener(item));
                optionsPopupWindow.show(v);
            }
        }

        /**
         * Holds the CommentItem read when the icon was tapped, so the confirmation deletes that
         * comment by its id.
         */
        class ItemMenuListener implements OptionsPopupWindow.OptionSelectListener {

            final CommentItem item;

            ItemMenuListener(CommentItem item) {
                this.item = item;
            }

            @Override
            public void onPositionSelected(int position) {
                // setCancelable(false) means only the Yes or No button closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to delete this comment?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new CommentHolder.ItemMenuListener.ConfirmDeleteListener())
                        .setNegativeButton("No", new CommentHolder.ItemMenuListener.CancelDialogListener());

                AlertDialog alert = builder.create();
                alert.show();
                // AlertDialog.getButton returns the buttons only after the dialog is shown, so the
                // colors are set after show().
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.user_name));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.user_name));
            }

            @Override
            public void onOptionSelected(String message) {
            }

            class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The server request is sent and the row is removed straight away, without
                    // waiting for the result. The removal uses the holder's position at confirm
                    // time.
                    deleteComment(item.commentId);
                    dialog.dismiss();
                    removeItem(getBindingAdapterPosition());
                }
            }

            class CancelDialogListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
        }
    }

    /**
     * Receives the delete response. The constructor does not keep its argument, and the handler
     * uses the adapter's context and list.
     */
    public class DeleteCommentHandler extends JsonHttpResponseHandler {
        public DeleteCommentHandler(Context context) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
                if (response.toString().length() > 0) {
                    // A response that fails to parse throws into the catch below and is only
                    // logged.
                    DeleteResult result = new Gson().fromJson(response.toString(), new TypeToken<DeleteResult>() {
                    }.getType());
                    // statusCode 1 counts as success and 0 logs the server message. Any other
                    // value does nothing.
                    if (result.statusCode == 1) {
                        Constants.commentCount = Constants.commentCount - 1;
                        // The count sent is the adapter's list size when the response arrives,
                        // turned into a string.
                        SessionData data = new SessionData(postId, "" + comments.size());
                        // Sends the post id and count as event 13 on listener list 12 of the
                        // shared ListenerListManager.
                        ListenerListManager.getInstance().getListenerList(12).dispatch(13, data);
                        Toast.makeText(context, "" + result.message, Toast.LENGTH_SHORT).show();
                    } else if (result.statusCode == 0)
                        Logger.log("message", result.message);
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
