/*
 * Shows one image full screen: onCreate reads the "path" extra from the launching intent and has
 * Glide load it into fullScreenImageView. A RequestListener hides the main_progress view once the
 * load either fails or succeeds. On failure the listener also shows a short "unable to load" toast
 * and closes the activity.
 */
package social.greyclan.com.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import social.greyclan.com.R;

public class AndroidImageZoomEffect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_image_zoom_effect);

        ImageView image = findViewById(R.id.fullScreenImageView);
        String path = getIntent().getStringExtra("path");
        // If the extra is missing or the layout has no such view, no request starts and
        // main_progress keeps whatever visibility the layout gives it.
        if (path != null && image != null) {
            Glide.with(AndroidImageZoomEffect.this)
                    .load(path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            findViewById(R.id.main_progress).setVisibility(View.GONE);
                            Toast.makeText(AndroidImageZoomEffect.this, "unable to load", Toast.LENGTH_SHORT).show();
                            finish();
                            // Returning false lets Glide go on with its default failure handling;
                            // finish() only schedules the close, so that handling still runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            findViewById(R.id.main_progress).setVisibility(View.GONE);
                            // Returning false lets Glide put the drawable into the ImageView
                            // itself; returning true would leave the view empty.
                            return false;
                        }
                    })
                    .into(image);
        }
    }
}
