/*
 * Shows images from asset paths as thumbnails and reports a tap, with the path, to an optional
 * listener. Each bind calls BitmapLoader.loadAsset on the calling thread, passing the path and the
 * int array {200, 200}. No bitmap is cached here, so a cell that is bound again loads its asset
 * again. The cell uses the item_gallery layout with the item_sticker view, the same pair
 * StickerAdapter uses.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.bitmap.BitmapLoader;
import create.sparkle.photo.effects.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> implements View.OnClickListener {

    public String[] thumbnails;
    public OnThumbnailClickListener listener = null;
    public Context context;

    public ThumbnailAdapter(String[] thumbnails, Context context) {
        this.thumbnails = thumbnails;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // The load runs inside onBindViewHolder, so it finishes before the cell is shown.
        Bitmap bitmap = BitmapLoader.loadAsset(context, new int[]{200, 200}, thumbnails[position]);
        // A null bitmap clears the image, and a recycled cell then shows nothing.
        holder.imageView.setImageBitmap(bitmap);
        // The path is stored as the tag so that onClick can pass it to the listener.
        holder.itemView.setTag(thumbnails[position]);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void setOnThumbnailClickListener(OnThumbnailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Nothing happens unless setOnThumbnailClickListener has set a non-null listener.
            listener.onThumbnailClick(v, (String) v.getTag());
        }
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_sticker);
        }
    }

    public interface OnThumbnailClickListener {
        void onThumbnailClick(View v, String thumbnail);
    }
}
