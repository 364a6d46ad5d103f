package social.greyclan.com;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.o {
    
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void e(Rect outRect, View itemView, RecyclerView parent, RecyclerView.b0 state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        if (parent.d0(itemView) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
