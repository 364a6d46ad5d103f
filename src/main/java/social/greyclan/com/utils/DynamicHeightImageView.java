/*
 * An ImageView whose height is set to its measured width times aspectRatio, which defaults to 1
 * and so gives a square view.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    private float aspectRatio = 1;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 keeps the height ImageView measured; otherwise width 300 with ratio 0.5
        // gives height 150.
        if(aspectRatio != 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * aspectRatio));
        }
    }

    public void setRatio(float ratio){
        this.aspectRatio = ratio;
    }

}
