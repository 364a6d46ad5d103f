/*
 * Shows the activity_page layout and nothing more; it sets no listeners and loads no data.
 */
package social.greyclan.com.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import social.greyclan.com.R;

public class PageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
    }
}
