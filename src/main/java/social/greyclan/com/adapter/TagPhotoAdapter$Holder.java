/*
 * A ViewHolder subclass whose only constructor passes a null item view to RecyclerView.ViewHolder.
 */
package social.greyclan.com.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class TagPhotoAdapter$Holder extends RecyclerView.ViewHolder {

    protected TagPhotoAdapter$Holder() {
        super(null);
    }
}
