/*
 * Base for fragments that offer pull-to-refresh and a login prompt. After the view is created, it
 * looks for a SwipeRefreshLayout with id swiperefresh. When one exists, a swipe calls the
 * subclass's loadData if the network is available; otherwise it stops the spinner and shows a
 * no-internet toast. Subclasses call stopRefreshing when their load ends, and use showLoginDialog
 * and dismissLoginDialog to manage one non-cancelable dialog.
 */
package social.greyclan.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import social.greyclan.com.R;
import social.greyclan.com.utils.NetworkUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Null when the layout has no view with id swiperefresh, so every use checks it first.
     */
    SwipeRefreshLayout refreshLayout;

    private Dialog loginDialog;

    public abstract void loadData();

    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * Each call builds a new dialog and replaces the stored reference, so dismissLoginDialog only
     * closes the latest one. An empty or null message hides the title rather than showing blank
     * text.
     */
    public void showLoginDialog(String message) {
        loginDialog = new Dialog(getActivity());
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(R.layout.dialogue_login);
        TextView titleTxt = loginDialog.findViewById(R.id.titleTxt);
        if (TextUtils.isEmpty(message)) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setText(message);
        }
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swiperefresh);
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isNetworkAvailable()) {
                        loadData();
                    } else {
                        stopRefreshing();
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }
}
