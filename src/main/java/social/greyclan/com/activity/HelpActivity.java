package social.greyclan.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import social.greyclan.com.R;

/**
 * Help and support screen: a title and a text telling the user how to get help.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * This is a plain AppCompatActivity rather than BaseActivity, so there is no refreshData to
     * implement.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.help_title));
        ((TextView) findViewById(R.id.txt_help)).setText(getString(R.string.help_text));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
