/*
 * Splash screen that sets a shared flag, shows a spinner and, after a delay, hands off to
 * MainActivity, going through the shared interstitial ad when one is ready.
 * GlobalClass.getInstance supplies the shared state; MainActivity is started either directly or
 * from the ad's close callback, and the splash finishes in both cases.
 */
package create.sparkle.photo.effects;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Splash_Activity extends AppCompatActivity {
    public Intent mainIntent;
    public GlobalClass globalData;
    public SpinKitView progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        globalData = GlobalClass.getInstance();
        // The flag is stored as the string "true", not as a boolean.
        globalData.setFlag("true");



         progressBar = this.findViewById(R.id.barTimer);
        progressBar.setMax(1000);

        // Runs once, six seconds after onCreate, on the main thread, because the no-argument
        // Handler binds to the looper of the thread that creates it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressBar.setVisibility(ViewGroup.GONE);

                mainIntent = new Intent(getApplicationContext(), MainActivity.class);

                try {


                    // A ready ad is shown and the hand-off waits for it to close; otherwise
                    // MainActivity starts at once.
                    if (globalData.interstitialAd.isLoaded()) {
                        globalData.interstitialAd.show();
                    } else {
                        startActivity(mainIntent);

                        finish();
                    }

                    // The listener is attached after show is called; on close it first requests
                    // another interstitial on the shared ad object, then moves on.
                    globalData.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            globalData.interstitialAd.loadAd(adRequest);
                            startActivity(mainIntent);
                            finish();
                        }
                    });


                } catch (Exception e) {
                    // Any exception during the hand-off is only logged, and the splash then stays
                    // open without starting MainActivity.
                    Log.e("Error", String.valueOf(e));

                }

            }
        }, 6000);

    }
}
