/*
 * Shows one color swatch per string and reports a tap, with that string, to an optional listener.
 * Each string goes through Color.parseColor, so it must be in a form that method accepts, such as
 * "#RRGGBB"; any other string throws IllegalArgumentException during bind. The adapter is itself
 * the click listener for every cell, and the color reaches onClick through the item view's tag.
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

import androidx.recyclerview.widget.RecyclerView;

import create.sparkle.photo.effects.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener {

    public String[] colors;

    public OnColorClickListener listener = null;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        if (Build.VERSION.SDK_INT < 16) {// setBackground needs API 16
            holder.imageView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colors[position])));
        } else {
            holder.imageView.setBackground(new ColorDrawable(Color.parseColor(colors[position])));
        }
        // The tag carries the color string to onClick, so a click needs no position lookup.
        holder.itemView.setTag(colors[position]);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(itemView);
        // The one adapter instance is set as the listener on each new cell, and it reads the
        // cell's data from the tag at click time.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before setOnColorClickListener is called, or after it is given null, are
        // ignored.
        if (listener != null) {
            listener.onColorClick(v, (String) v.getTag());
        }
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);

            // The view is found by the id image from the com.yalantis.ucrop R class, so item_color
            // must contain a view with that id.
            imageView = itemView.findViewById(com.yalantis.ucrop.R.id.image);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(View v, String color);
    }
}
