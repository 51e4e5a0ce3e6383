/*
 * Shows a grid of images from a list of ImageItem URIs, loading each into its cell with Glide. A
 * tap builds an intent for FullimgActivity that carries the URI as a string. Whether that intent
 * starts at once or only after the interstitial ad closes depends on the GlobalClass singleton:
 * its flag string and whether its interstitialAd has loaded. ImageListAdapter reads and writes
 * that same flag and ad, so a tap in either adapter changes what the next tap in the other one
 * does. The items list is kept by reference, so the caller's later changes to it show up here.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import create.sparkle.photo.effects.FullimgActivity;
import create.sparkle.photo.effects.GlobalClass;
import create.sparkle.photo.effects.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

    public ArrayList<ImageItem> items;
    public Context context;
    public GlobalClass globalClass;

    public GalleryAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
        globalClass = GlobalClass.getInstance();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {

        // The item is final so the anonymous click listener keeps the item bound at this position.
        // A new listener replaces the old one on every bind, so a recycled holder opens the image
        // it now shows.
        final ImageItem item = items.get(position);

        Glide.with(context).load(item.getUri()).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, FullimgActivity.class);
                intent.putExtra("uri", item.getUri().toString());
                try {
                    // Only a flag of "true" leads toward the ad. The flag is set to "false" before
                    // setFlagAfterDelay is called, so later taps open the image directly for as
                    // long as the flag is not "true".
                    if (globalClass.getFlag().equals("true")) {
                        globalClass.setFlag("false");
                        globalClass.setFlagAfterDelay();
                        // If no ad has loaded, the image opens at once. Otherwise it opens from
                        // onAdClosed after the ad is dismissed.
                        if (globalClass.interstitialAd.isLoaded()) {
                            globalClass.interstitialAd.show();
                        } else {
                            context.startActivity(intent);
                        }

                    } else {
                        context.startActivity(intent);
                    }
                    // This listener is set on the shared ad on every tap and replaces the previous
                    // one. Its onAdClosed requests a new ad and then starts the intent built for
                    // this tap.
                    globalClass.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {


                            AdRequest adreq = new AdRequest.Builder().build();
                            globalClass.interstitialAd.loadAd(adreq);
                            context.startActivity(intent);
                        }

                    });
                } catch (Exception e) {
                    // Any exception from the flag, the ad or startActivity is logged under the tag
                    // "Error", and the tap then does nothing more.
                    Log.e("Error", String.valueOf(e));
                }
            }
        });


    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_gallarycr, parent, false);
        GalleryViewHolder viewHolder = new GalleryViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
