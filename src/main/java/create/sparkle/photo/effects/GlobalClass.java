/*
 * Application class that publishes itself through a static instance and starts loading an
 * interstitial ad when the process starts. It also holds a string flag that setFlagAfterDelay
 * later sets to "true".
 */
package create.sparkle.photo.effects;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalClass extends Application {
    public static GlobalClass instance;
    public String flag;
    public InterstitialAd interstitialAd;

    /**
     * Returns null until onCreate has run.
     */
    public static  GlobalClass getInstance(){
        return instance;
    }

    public  String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlagAfterDelay(){
        // The Handler uses the calling thread's looper, so this must be called on a looper thread;
        // 23000 ms is 23 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                instance.setFlag("true");
            }
        }, 23000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //Initialise Ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ginterstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

}
