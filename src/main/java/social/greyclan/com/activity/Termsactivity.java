/*
 * Shows the terms of use page in a WebView with JavaScript enabled, and keeps followed links
 * inside that WebView.
 */
package social.greyclan.com.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import social.greyclan.com.R;
import social.greyclan.com.utils.TermsConfig;

public class Termsactivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.wvTerms)
    WebView wvTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);
        ButterKnife.bind(this);
        title.setText("Terms");
        wvTerms.getSettings().setJavaScriptEnabled(true);
        // Without this client, tapped links could be handed to another app instead of loading
        // here.
        wvTerms.setWebViewClient(new MyWebViewClient());
        loadTerms();



        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    private void loadTerms() {
        new TermsConfig();
        wvTerms.loadUrl("https://socialapp.example/Termofuse");
        wvTerms.requestFocus();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished and then the slide animation is applied, the same way as on the
        // tag screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }
}
