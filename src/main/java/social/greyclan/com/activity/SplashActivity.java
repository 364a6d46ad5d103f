/*
 * Routes the app at launch: with no stored "rid" preference it opens SigninActivity, and otherwise
 * MainBottomNavigationActivity. It finishes in both cases so Back cannot return here. "rid" is the
 * value SigninActivity saves after a successful login.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import social.greyclan.com.utils.AppUtils;

public class SplashActivity extends Activity {

    private boolean firstRun = true;
    ArrayList<String> items;


    private void navigateToNextScreen() {
        items = new ArrayList<>();

        if(AppUtils.getPreference(SplashActivity.this.getApplicationContext(),"rid","").isEmpty()) {
            startActivity(new Intent(SplashActivity.this, SigninActivity.class));
            this.finish();
        } else {
            startActivity(new Intent(SplashActivity.this, MainBottomNavigationActivity.class));
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigateToNextScreen();
    }
}
