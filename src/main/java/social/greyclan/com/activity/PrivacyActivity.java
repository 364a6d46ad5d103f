/*
 * Shows a policy page in a WebView under a fixed title, loading one fixed address with JavaScript
 * enabled. MyWebViewClient keeps https links inside the view and hands every other scheme to the
 * system through an ACTION_VIEW intent, and the back image calls onBackPressed.
 */
package social.greyclan.com.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import social.greyclan.com.R;

public class PrivacyActivity extends AppCompatActivity {

    @BindView(R.id.wvTerms)
    WebView wvTerms;

    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);
        ButterKnife.bind(this);
        title.setText("Privacy policy");

        wvTerms.getSettings().setJavaScriptEnabled(true);
        // The client is set before loading, so links on the first page already go through
        // MyWebViewClient.
        wvTerms.setWebViewClient(new MyWebViewClient());
        loadPrivacyPolicy();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadPrivacyPolicy() {
        wvTerms.loadUrl("https://socialhub.example/Privacypolicy");
        wvTerms.requestFocus();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
            }

            return true;
        }
    }
}
