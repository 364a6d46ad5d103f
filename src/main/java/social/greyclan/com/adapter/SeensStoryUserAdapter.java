/*
 * Lists UserListResponse.User entries as item_like rows showing the full name, the userName and
 * the profile picture, with fndStatus always hidden. Items come from the two-argument constructor
 * or from setItems, which swaps the list and redraws every row. Each holder attaches one click
 * listener when it is created. The listener opens UserActivity for the user at the holder's
 * current position when the network is available, or otherwise shows the no-network message.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.model.UserListResponse;
import social.greyclan.com.utils.AppUtils;

public class SeensStoryUserAdapter extends RecyclerView.Adapter<SeensStoryUserAdapter.LikeHolder> {
    /**
     * Starts empty, so after the one-argument constructor getItemCount is 0 until setItems is
     * called; lists passed in are held by reference, not copied.
     */
    private List<UserListResponse.User> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public class LikeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.profile_image)
        ImageView image;
        @BindView(R.id.nameLiker)
        TextView nameLiker;
        @BindView(R.id.fndStatus)
        TextView fndStatus;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.ll_like)
        LinearLayout ll_like;
        private View rootView;

        public LikeHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);

            // The listener is set once per holder, so it reads the current adapter position
            // through getBindingAdapterPosition() rather than a captured position.
            ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(activity)) {
                        Intent intentUser = new Intent(activity, UserActivity.class);
                        intentUser.putExtra("accessid", items.get(getBindingAdapterPosition()).userId);
                        // The name extra joins first and last name with a space, matching the text
                        // shown in the row.
                        intentUser.putExtra("name", items.get(getBindingAdapterPosition()).firstName + " " + items.get(getBindingAdapterPosition()).lastName);
                        activity.startActivity(intentUser);
                    } else {
                        AppUtils.showNoNetworkMessage(activity);
                    }

                }
            });
        }
    }

    /**
     * Leaves items as the empty default list, so no rows appear until setItems supplies one.
     */
    public SeensStoryUserAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the list reference and redraws every row, with no per-item change animation.
     */
    public void setItems(List<UserListResponse.User> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SeensStoryUserAdapter(Activity activity, List<UserListResponse.User> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final LikeHolder holder, final int position) {

        holder.nameLiker.setText(items.get(position).firstName + " " + items.get(position).lastName);

        // A null or empty userName sets empty text, so a recycled row does not keep the previous
        // user's name.
        if (!TextUtils.isEmpty(items.get(position).userName))
            holder.txtStatus.setText(items.get(position).userName);
        else
            holder.txtStatus.setText("");
        // fndStatus is hidden on every bind, so this adapter never shows it.
        holder.fndStatus.setVisibility(View.GONE);

        // Clears any pending load on the reused ImageView before requesting this position's
        // picture, so an earlier request cannot overwrite it.
        Glide.with(holder.image.getContext()).clear(holder.image);
        Glide.with(activity).asBitmap().load(items.get(position).profilePic).centerCrop().placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(holder.image) {

            @Override
            protected void setResource(Bitmap resource) {
                holder.image.setImageBitmap(resource);
            }
        });
    }

    /**
     * Every row uses item_like, and viewType is not read because the adapter has a single kind of
     * row.
     */
    @Override
    public LikeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_like, parent, false);
        return new LikeHolder(view);

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
