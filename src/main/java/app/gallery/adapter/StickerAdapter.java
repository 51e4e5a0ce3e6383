/*
 * Draws square cells, each filled with the color parsed from its entry string, and reports the
 * entry string to an optional listener on tap. Cell size comes from the itemSize passed to the
 * constructor less a margin on each side. The margin is computed once through DensityUtil.dp.
 * Entries go through Color.parseColor, so each must be a color string that method accepts, or bind
 * throws.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.util.DensityUtil;
import create.sparkle.photo.effects.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> implements View.OnClickListener {

    public String[] stickers;
    public OnStickerClickListener listener = null;
    public Context context;
    public int itemSize;
    public int margin;

    public StickerAdapter(String[] stickers, Context context, int itemSize) {
        this.stickers = stickers;
        this.context = context;
        this.itemSize = itemSize;
        // Computed once from 10.0F with this context and reused on every bind.
        this.margin = DensityUtil.dp(context, 10.0F);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Each side of the view is itemSize minus two margins. For example, itemSize 300 and
        // margin 30 give a 240 by 240 view. itemSize must be more than 2 * margin for a positive
        // size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize - 2 * margin, itemSize - 2 * margin);
        // The left, top and bottom margins equal margin and the right margin is 0.
        layoutParams.setMargins(margin, margin, 0, margin);
        // New LayoutParams are made on every bind and replace those of the recycled view.
        holder.imageView.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT < 16) {// setBackground needs API 16
            holder.imageView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(stickers[position])));
        } else {
            holder.imageView.setBackground(new ColorDrawable(Color.parseColor(stickers[position])));
        }
        // The tag gives onClick the entry string without needing the position.
        holder.itemView.setTag(stickers[position]);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onStickerClick(v, (String) v.getTag());
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);

            // Found by item_sticker, the id that the shared item_gallery layout provides.
            imageView = itemView.findViewById(R.id.item_sticker);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(View v, String asset);
    }
}
