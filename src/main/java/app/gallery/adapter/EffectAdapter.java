/*
 * Adapts the generic thumbnail list for effects. Each bound cell's image is forced to an
 * itemSize-by-itemSize square before the base class fills it. Thumbnail taps are passed on to an
 * effect listener with the tapped thumbnail path unchanged.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The effects strip: a ThumbnailAdapter whose cells are itemSize squares, reporting taps with the
 * effect's thumbnail path.
 */
public class EffectAdapter extends ThumbnailAdapter {

    public int itemSize;

    public EffectAdapter(String[] effects, Context context, int itemSize) {
        super(effects, context);
        this.itemSize = itemSize;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // Set on every bind, so recycled holders also get the square; the new params replace any
        // margins or rules the image view had.
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        super.onBindViewHolder(holder, position);
    }

    public void setOnEffectClickListener(final OnEffectClickListener listener) {
        setOnThumbnailClickListener(new OnThumbnailClickListener() {
            @Override
            public void onThumbnailClick(View v, String thumbnail) {
                listener.onEffectClick(v, thumbnail);
            }
        });
    }

    public interface OnEffectClickListener {
        void onEffectClick(View v, String path);
    }
}
