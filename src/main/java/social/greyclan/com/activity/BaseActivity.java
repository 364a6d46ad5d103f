/*
 * Base activity that gives subclasses pull-to-refresh wiring and a login dialog that cannot be
 * cancelled. A subclass calls initSwipeRefresh after its layout is set. A pull then runs
 * refreshData when the network is available; otherwise it stops the spinner and shows a
 * no-internet toast. The dialog field keeps the login dialog shown most recently, and
 * dismissDialog closes that one.
 */
package social.greyclan.com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import social.greyclan.com.R;
import social.greyclan.com.utils.NetworkUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Only the newest dialog is kept: each show call replaces this reference, so an earlier dialog
     * that is still open can no longer be reached by dismissDialog.
     */
    private Dialog dialog;
    /**
     * Stays null until initSwipeRefresh finds R.id.swiperefresh, and also when the layout has no
     * such view; stopRefreshing checks for null for that reason.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Runs on a pull only when the network is available; the spinner keeps turning until something
     * calls stopRefreshing.
     */
    public abstract void refreshData();

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Call this after setContentView, because the view is looked up in the current layout; if it
     * is not there, no listener is set and pulling does nothing here.
     */
    public void initSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isNetworkAvailable()) {
                        BaseActivity.this.refreshData();
                        return;
                    }
                    // The spinner is stopped before the toast; without this call it would keep
                    // turning, since refreshData is not run.
                    BaseActivity.this.stopRefreshing();
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showLoginDialog() {
        Dialog dialog = new Dialog(this);
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialogue_login);
        // The Back key and taps outside cannot close the dialog, so it stays open until
        // dismissDialog or code in the layout closes it.
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    public void showLoginDialogWithMessage(String message) {
        Dialog dialog = new Dialog(this);
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialogue_login);
        TextView textView = this.dialog.findViewById(R.id.titleTxt);
        // A null or empty message hides the title view rather than showing an empty line.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
        }
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
