/*
 * Gives every RecyclerView item the same spacing on its left, right and bottom, and adds top
 * spacing only to the item at adapter position 0, so the gaps between items are not doubled.
 */
package social.greyclan.com;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        if (parent.getChildAdapterPosition(itemView) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
