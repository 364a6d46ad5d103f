/*
 * Shows search results in a RecyclerView where each FriendUser's chatState picks the row kind: "0"
 * gives an explorer entry and anything else gives a user row, with "1" and "2" adding a heading.
 * getItemViewType decides the type, onCreateViewHolder inflates a layout for it, and
 * onBindViewHolder casts the holder back, so all three must agree on the numbers 0, 1 and 2.
 * Tapping a user row first records that user in tbl_search_recent through SocialDatabase. It then
 * opens UserActivity when the network is available, or shows the no-network message.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.utils.AppUtils;

public class SearchAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, kept by reference, so later
     * changes to that list appear after a notify call.
     */
    private List<FriendUser> items = new ArrayList<>();
    /**
     * Used to inflate rows, load images, read dimensions and start activities; the explorer tap
     * only acts when this is a MainBottomNavigationActivity.
     */
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Matches chatState case-insensitively: "0" gives 0, "1" gives 1, and null, empty or any other
     * text gives 2. For example "2" gives 2 and "" gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(items.get(position).chatState) && items.get(position).chatState.equalsIgnoreCase("0"))
            return 0;
        else if (!TextUtils.isEmpty(items.get(position).chatState) && items.get(position).chatState.equalsIgnoreCase("1"))
            return 1;
        else
            return 2;

    }

    public void setItems(List<FriendUser> items) {
        notifyDataSetChanged();
    }

    /**
     * Holder for view types 1 and 2, both inflated from item_search; ButterKnife.bind fills the
     * annotated fields in the constructor.
     */
    public class Holder extends RecyclerView.ViewHolder {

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
        private View rootView;

        public Holder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 0, the search_explorer_item layout, which has one clickable container.
     */
    public class ExplorerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_explorer)
        LinearLayout ll_explorer;
        private View rootView;

        public ExplorerHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    public SearchAdapterNew(Activity activity, List<FriendUser> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the item, so the casts below rely on the item at this
        // position still mapping to the type the holder was created for.
        int viewType = getItemViewType(position);
        // The explorer row forwards a tap to the home fragment's openExplorer, and ignores the tap
        // when hosted by any other activity.
        if (viewType == 0)
            ((ExplorerHolder) holder).ll_explorer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof MainBottomNavigationActivity) {
                        ((MainBottomNavigationActivity) activity).getHomeFragment().openExplorer();
                    }
                }
            });
        else if (viewType == 1 || viewType == 2) {
            final Holder userHolder = (Holder) holder;
            FriendUser user = items.get(position);
            // The heading depends on chatState: "2" shows Suggested, "1" shows Recent searches,
            // and anything else hides it. Hiding it resets a heading left visible by a recycled
            // row.
            if (user.chatState.equalsIgnoreCase("2")) {
                userHolder.txt_title.setText("Suggested");
                userHolder.txt_title.setVisibility(View.VISIBLE);
            } else if (user.chatState.equalsIgnoreCase("1")) {
                userHolder.txt_title.setText("Recent searches");
                userHolder.txt_title.setVisibility(View.VISIBLE);
            } else {
                userHolder.txt_title.setVisibility(View.GONE);
            }

            // Cancels any earlier load on this recycled ImageView, so a late bitmap for another
            // user cannot land in it.
            Glide.with(userHolder.imgUser.getContext()).clear(userHolder.imgUser);
            // Loads profilePicture as a centre-cropped bitmap over the profile placeholder, and
            // the custom target puts the bitmap straight into the view.
            Glide.with(activity).asBitmap().load(items.get(position).profilePicture).centerCrop().placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(userHolder.imgUser) {

                @Override
                protected void setResource(Bitmap resource) {
                    userHolder.imgUser.setImageBitmap(resource);
                }
            });

            // String concatenation turns a null firstName or lastName into the text "null"; the
            // two names are joined by one space.
            userHolder.nameUser.setText(items.get(position).firstName + " " + items.get(position).lastName);
            userHolder.txtStatus.setText(items.get(position).userName);

            // Only a vvip of "1", in any case, adds ic_vvip after the name. The else branch clears
            // the icon and padding so a recycled row does not keep them.
            if (!TextUtils.isEmpty(items.get(position).vvip) && items.get(position).vvip.equalsIgnoreCase("1")) {
                userHolder.nameUser.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
                userHolder.nameUser.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.vvip_drawable_padding));
            } else {
                userHolder.nameUser.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                userHolder.nameUser.setCompoundDrawablePadding(0);
            }

            // The tap indexes items with the bind-time position. The recent search is saved before
            // the network check, so it is stored even when offline.
            userHolder.ll_selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    saveRecentSearch(items.get(position));

                    if (AppUtils.isNetworkAvailable(activity)) {
                        Intent intentUser = new Intent(activity, UserActivity.class);
                        intentUser.putExtra("accessid", items.get(position).userId);
                        intentUser.putExtra("name", items.get(position).firstName + items.get(position).lastName);
                        activity.startActivity(intentUser);
                        // Swaps the default transition for the animation and animation2 resources,
                        // and must follow startActivity to apply to this launch.
                        activity.overridePendingTransition(R.anim.animation, R.anim.animation2);
                    } else {
                        AppUtils.showNoNetworkMessage(activity);
                    }
                }
            });
        }
    }

    /**
     * Opens a new SocialDatabase per call and looks for a row whose rid equals the user's id,
     * quoted by sqlEscapeString. It inserts the user's seven fields only when no row is found, so
     * tapping the same user twice stores one row. A query that throws is printed and treated as no
     * match, which leads to an insert.
     */
    private void saveRecentSearch(final FriendUser user) {
        SocialDatabase database = new SocialDatabase(activity);
        database.open();
        Cursor cursor = null;
        try {
            cursor = database.query("tbl_search_recent", 1, "rid=" + DatabaseUtils.sqlEscapeString(user.userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isRecent = cursor != null && cursor.getCount() > 0;
        if (!isRecent) {
            database.insert("tbl_search_recent", 1, new String[]{user.userId, user.profilePicture, user.firstName, user.lastName, user.privacy, user.vvip, user.userName});
        }
        // The cursor exists only if the query returned, and it is closed before the database.
        if (cursor != null) {
            cursor.close();
        }
        database.close();
    }

    /**
     * Type 0 inflates search_explorer_item into an ExplorerHolder, and types 1 and 2 both inflate
     * item_search into a Holder. getItemViewType only yields 0, 1 or 2, so every type it returns
     * has a case here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:

                View view = inflater.inflate(R.layout.search_explorer_item, parent, false);
                viewHolder = new ExplorerHolder(view);
                break;
            case 1:
                View viewPost = inflater.inflate(R.layout.item_search, parent, false);
                viewHolder = new Holder(viewPost);
                break;
            case 2:
                View viewPosti = inflater.inflate(R.layout.item_search, parent, false);
                viewHolder = new Holder(viewPosti);
                break;
        }
        return viewHolder;

    }
}
