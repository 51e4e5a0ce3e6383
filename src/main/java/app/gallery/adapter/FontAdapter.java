/*
 * Lists font asset paths, shows each cell's text in its font, and reports a tap, with the path, to
 * an optional listener. Every bind creates a new Typeface with Typeface.createFromAsset, so each
 * path must name a font inside the app's assets; otherwise that call throws. The path reaches
 * onClick through the item view's tag.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import create.sparkle.photo.effects.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements View.OnClickListener {

    public String[] fonts;
    public Context context;

    public OnFontClickListener listener = null;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // No Typeface is cached here, so scrolling back to a cell reads the font from assets
        // again.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setTag(fonts[position]);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (listener != null) {
            listener.onFontClick(v, (String) v.getTag());
        }
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);

            // The text view is found by the id text from the com.yalantis.ucrop R class, so
            // item_font must contain a view with that id.
            textView = itemView.findViewById(com.yalantis.ucrop.R.id.text);
        }
    }

    public interface OnFontClickListener {
        void onFontClick(View v, String font);
    }
}
