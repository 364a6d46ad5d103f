/*
 * Shows FriendUser entries as item_search rows and hands the tapped user back to the hosting
 * activity's caller. onBindViewHolder fills a row as SearchAdapterNew does for its user rows, with
 * a heading chosen by chatState and an icon when vvip is "1". Tapping a row hides the keyboard and
 * puts name, tagdId and profile into a result Intent. It then sets RESULT_OK and finishes the
 * hosting activity.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.utils.AppUtils;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagHolder> {
    private List<FriendUser> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private SparseBooleanArray selectedItems;

    public class TagHolder extends RecyclerView.ViewHolder {

        private View rootView;
        @BindView(R.id.imgUser)
        ImageView imgUser;
        @BindView(R.id.nameUser)
        TextView nameUser;
        @BindView(R.id.txt_title)
        TextView txt_title;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.ll_selector)
        LinearLayout ll_selector;

        public TagHolder(View view) {
            super(view);
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }

    public TagListAdapter(Activity activity, List<FriendUser> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.selectedItems = new SparseBooleanArray();
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {

        FriendUser user = items.get(position);

        // chatState "2" shows Suggested, "1" shows Recent searches, and anything else hides the
        // heading. Hiding it in the else branch resets a recycled row.
        if (user.chatState.equalsIgnoreCase("2")) {
            holder.txt_title.setText("Suggested");
            holder.txt_title.setVisibility(View.VISIBLE);
        } else if (user.chatState.equalsIgnoreCase("1")) {
            holder.txt_title.setText("Recent searches");
            holder.txt_title.setVisibility(View.VISIBLE);
        } else {
            holder.txt_title.setVisibility(View.GONE);
        }

        // Cancels a pending load left on the reused ImageView, then requests this user's picture
        // centre-cropped over the profile placeholder.
        Glide.with(holder.imgUser.getContext()).clear(holder.imgUser);
        Glide.with(activity).asBitmap().load(user.profilePicture).centerCrop().placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(holder.imgUser) {

            @Override
            protected void setResource(Bitmap resource) {
                holder.imgUser.setImageBitmap(resource);
            }
        });

        holder.nameUser.setText(user.firstName + " " + user.lastName);
        holder.txtStatus.setText(user.userName);

        // Only a vvip of "1", in any case, shows ic_vvip after the name with a
        // vvip_drawable_padding gap. Otherwise both are reset to zero so recycled rows do not keep
        // them.
        if (!TextUtils.isEmpty(user.vvip) && user.vvip.equalsIgnoreCase("1")) {
            holder.nameUser.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
            holder.nameUser.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.vvip_drawable_padding));
        } else {
            holder.nameUser.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.nameUser.setCompoundDrawablePadding(0);
        }

        // The result carries userName as name, userId as tagdId and profilePicture as profile,
        // read from items at the bind-time position. setResult comes before finish so the caller
        // receives it.
        holder.ll_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the activity closes.
                AppUtils.hideKeyboard(activity);
                String name = items.get(position).userName;
                String profile = items.get(position).profilePicture;
                String tagdId = items.get(position).userId;

                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("tagdId", tagdId);
                intent.putExtra("profile", profile);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_search, parent, false);
        return new TagHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Delegates to the base adapter, which returns NO_ID (-1) when the method is not given its own
     * logic.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
