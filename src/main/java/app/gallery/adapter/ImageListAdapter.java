/*
 * A BaseAdapter over file path strings. getView inflates list_gallarycr only for a new cell and
 * stores its holder in the view's tag. On every call it records the position in the holder and
 * loads that path with Glide. A tap opens ViewImageActivity with the path, behind the same
 * GlobalClass flag and interstitial ad logic that GalleryAdapter uses, so both adapters share that
 * state.
 */
package app.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import create.sparkle.photo.effects.GlobalClass;
import create.sparkle.photo.effects.R;
import create.sparkle.photo.effects.ViewImageActivity;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<String> paths;
    public GlobalClass globalClass;




    public ImageListAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        globalClass = GlobalClass.getInstance();
    }

    public int getCount() {

        return this.paths.size();
    }

    public Object getItem(int i) {
        // This returns the index itself, boxed as an Integer, not the path. Callers that need the
        // path must read it from paths.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageViewHolder imageViewHolder;
        // A null view means a new cell. Otherwise the recycled view already holds its holder and
        // its click listener in the tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_gallarycr, viewGroup, false);
            imageViewHolder = new ImageViewHolder();
            final ImageViewHolder holder = imageViewHolder;
            imageViewHolder.imageView = view.findViewById(R.id.imgIcon);
            // The click listener is attached only when the cell is first inflated; it reads the
            // latest bind's position from the holder, so a recycled cell opens the path it shows.
            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Intent intent = new Intent(activity, ViewImageActivity.class);
                    // The path is passed as text under "uri".
                    intent.putExtra("uri", "" + paths.get(holder.position));
                    try {
                        // A flag of "true" sends the tap to the ad path and sets the flag to
                        // "false". While the ad is not loaded, or the flag is not "true", the
                        // image opens at once.
                        if (globalClass.getFlag().equals("true")) {
                            globalClass.setFlag("false");
                            globalClass.setFlagAfterDelay();
                            if (globalClass.interstitialAd.isLoaded()) {
                                globalClass.interstitialAd.show();
                            } else {
                                activity.startActivity(intent);
                            }

                        } else {
                            activity.startActivity(intent);
                        }
                        // This listener is replaced on every tap. When the ad closes it loads a
                        // new ad and then opens the intent from this tap.
                        globalClass.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                AdRequest adreq = new AdRequest.Builder().build();
                                globalClass.interstitialAd.loadAd(adreq);
                                activity.startActivity(intent);

                            }
                        });
                    } catch (Exception e) {
                        // Failures are logged under the tag "catches" and the tap ends without
                        // opening anything.
                        Log.e("catches", "" + e);
                    }
                }
            });
            view.setTag(imageViewHolder);
        } else {
            imageViewHolder = (ImageViewHolder) view.getTag();
        }
        // This must be set on every call, reused cell or not. For example, a cell inflated for
        // position 0 and later reused for 12 holds 12 here, so a tap opens paths.get(12).
        imageViewHolder.position = position;
        Glide.with(activity).load(paths.get(position)).into(imageViewHolder.imageView);
        // This asks the runtime for a garbage collection on every getView call, and the runtime
        // may ignore the request.
        System.gc();
        return view;
    }

    public static class ImageViewHolder {
        public ImageView imageView;
        /**
         * Updated on each getView call and read by the click listener.
         */
        public int position;

    }
}
