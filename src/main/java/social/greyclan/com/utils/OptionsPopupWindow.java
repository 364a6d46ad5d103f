/*
 * Shows a list of text options in a popup placed below an anchor view and reports which one the
 * user taps. The constructor inflates the popup layout, finds its list view and attaches an
 * OptionsAdapter that renders one row per entry of the options array. show() measures the content,
 * picks an opening animation from the anchor's horizontal center and places the popup at the
 * anchor's bottom-left corner. Tapping a row sends the option text and then its position to the
 * OptionSelectListener before dismissing, and onDismiss forwards to dismissListener when it is
 * non-null.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;

@SuppressWarnings("ResourceType")
public class OptionsPopupWindow extends BasePopupWindow implements
        PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    String label = null;

    ListView listView;
    OptionsAdapter adapter;

    private DismissListener dismissListener;

    private boolean dismissHandled;

    private List<?> items = new ArrayList<Object>();

    private OptionSelectListener itemListener;

    private View contentView;

    private int popupWidth = 0;

    private int backgroundColor = Color.WHITE;

    private LayoutInflater inflater;

    private RelativeLayout scrollerLayout;

    private int[] iconIds;

    private String[] options;

    private int style;
    Context context;

    private int animationMode;
    boolean animated;

    public class OptionsAdapter extends BaseAdapter {
        public OptionsAdapter() {

        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself rather than the option text, so callers read
            // options[position] for the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = new ViewHolder();
            // A recycled row reuses the holder stored in its tag, so view lookups and the
            // background tint happen once per inflated row.
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(R.layout.list_item_options, null);
                viewHolder.textView = convertView.findViewById(R.id.tv_option_item);
                viewHolder.rootLayout = convertView.findViewById(R.id.rl_main);
                // Only a non-white color is applied, leaving the layout's own background in place
                // for the default.
                if (getBackgroundColor() != Color.WHITE) {
                    viewHolder.rootLayout.setBackgroundColor(getBackgroundColor());
                }
                viewHolder.textView = convertView
                        .findViewById(R.id.tv_option_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every call because a recycled row may still show an earlier option.
            viewHolder.textView.setText(options[position]);


            return convertView;
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public OptionsPopupWindow(Context context, String[] options, int[] iconIds, boolean animated) {
        this(context, 1, options, iconIds, animated);
    }

    @SuppressWarnings({"ResourceType", "RtlHardcoded"})
    public OptionsPopupWindow(Context context, int style, String[] options, int[] iconIds, boolean animated) {
        super(context);
        this.context = context;
        this.iconIds = iconIds;
        this.animated = animated;
        this.style = style;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = options;
        inflateContent(R.layout.popup_vertical_editorpics);

        // Mode 5 makes applyAnimation choose left, center or right from where the anchor sits on
        // screen.
        animationMode = 5;
    }

    private void applyAnimation(int screenWidth, int x, boolean above) {
        // 1: left, 2: right, 3: center, 5: picked from the anchor's horizontal position
        switch (animationMode) {
            case 1:
                // above picks the pop-up variant; show() passes false, so the pop-down styles are
                // used from there.
                popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
                break;

            case 2:
                popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopUpMenu_Right);
                break;

            case 3:

                popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
                break;

            case 5:

                // Splits the screen into quarters: a width of 1080 gives 270, so a center x up to
                // 270 uses the left style, 271 to 809 the center style, and 810 or more the right
                // style.
                int length = screenWidth / 4;

                if (x <= length) {
                    popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
                } else if (x > length && x < length * 3) {
                    popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(!above ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopUpMenu_Right);
                }
                break;
        }
    }

    void setupAdapter() {
        adapter = new OptionsAdapter();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    public void setItemListener(OptionSelectListener listener) {
        itemListener = listener;
    }

    public void inflateContent(int layoutResID) {

        // Inflated without a parent, so layout params are set explicitly below.
        contentView = inflater.inflate(layoutResID, null);

        listView = contentView.findViewById(R.id.listview_hd_options);
        scrollerLayout = contentView.findViewById(R.id.scroller);


        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollerLayout.getLayoutParams();

        this.setContentView(contentView);

        // The list view must be found before the adapter is attached, so this runs after the
        // lookups.
        setupAdapter();
    }

    public void show(View anchorView) {
        try {
            preShow();
            // Cleared on each show; onDismiss forwards to the listener only while this is false.
            dismissHandled = false;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            // Anchor bounds in screen coordinates: a 100x40 view at (20,300) gives left 20, bottom
            // 340 and centerX 70.
            Rect anchor = new Rect(x, y, location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int popupHeight = contentView.getMeasuredHeight();

            // The measured width is taken only on the first show and kept for later ones.
            if (popupWidth == 0) {
                popupWidth = contentView.getMeasuredWidth();
            }

            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();

            // The popup's top-left goes at the anchor's bottom-left corner.
            x = anchor.left;
            y = anchor.bottom;
            if (popupHeight > screenHeight - anchor.bottom) {
                scrollerLayout.getLayoutParams();
            }

            applyAnimation(screenWidth, anchor.centerX(), false);

            // NO_GRAVITY makes x and y absolute screen offsets.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        TextView textView;
        RelativeLayout rootLayout;
    }

    @Override
    public void onDismiss() {
        if (!dismissHandled) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // itemListener must be set before a row is tapped; both callbacks run before the popup
        // closes.
        itemListener.onOptionSelected(options[position]);

        itemListener.onPositionSelected(position);

        dismiss();
    }

    public interface OptionSelectListener {
        void onOptionSelected(String option);

        void onPositionSelected(int position);
    }


    public interface DismissListener {
        void onDismiss();
    }

}
