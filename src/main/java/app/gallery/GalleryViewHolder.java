/*
 * Holds one gallery cell's ImageView, found once by the id imgIcon so that each later bind reuses
 * it.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import create.sparkle.photo.effects.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public GalleryViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.imgIcon);

    }
}
