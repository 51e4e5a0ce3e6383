package create.sparkle.photo.effects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.gallery.image.ImageDecoder;

import java.io.File;
import java.io.IOException;

public class SaveActivity extends AppCompatActivity {

    /**
     * Decoded copy of the image, set in onCreate and not read by any other method here.
     */
    public Bitmap bitmap;
    public ImageView facebookButton, instagramButton, whatsappButton, shareButton, doneButton, backButton, mainImageView;
    public CardView adCardView;
    /**
     * Filesystem path from the launching intent; every share, save and delete action depends on
     * onCreate having set it first.
     */
    public String path;
    /**
     * The path parsed as a URI with no scheme, so getPath in deleteImage gives back the plain
     * filesystem path.
     */
    public Uri imageUri;

    /**
     * Discard action for the back button: removes the file if it still exists, logs whether the
     * delete worked, and closes the screen in every case, so a failed delete still leaves the
     * screen.
     */
    public void deleteImage() {

        File file = new File(imageUri.getPath());
        if (file.exists()) {

            if (file.delete()) {
                System.out.println("file Deleted :" + imageUri.getPath());
            } else {
                System.out.println("file not Deleted :" + imageUri.getPath());
            }
        }
        finish();
    }

    public void shareToFacebook() {
        Uri imageUri = Uri.parse("file://" + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // setPackage limits the chooser to activities of that one app package; the other two
        // app-specific share methods differ from this one only in that package string.
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    public void shareToInstagram() {
        Uri imageUri = Uri.parse("file://" + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    /**
     * Keep action: the file already exists at path, so keeping it only sends another media-scan
     * request, shows a toast and returns to MainActivity. startActivity still works after finish
     * because finish only marks the activity to close.
     */
    public void saveImage() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        Toast.makeText(this, "save image", Toast.LENGTH_SHORT).show();
        finish();
        startActivity(new Intent(SaveActivity.this, MainActivity.class));
    }


    public void shareToAny() {
        Uri imageUri = Uri.parse("file://" + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    public void shareToWhatsapp() {
        Uri imageUri = Uri.parse("file://" + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the title bar and goes full screen. Both must be set before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.save_activity);

        // Default VM policy, so file:// URIs can be shared with other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        facebookButton = findViewById(R.id.Slfb);
        instagramButton = findViewById(R.id.Slinsta);
        whatsappButton = findViewById(R.id.Slwhtsup);
        shareButton = findViewById(R.id.Slshare);

        doneButton = findViewById(R.id.done);
        backButton = findViewById(R.id.ic_back);
        mainImageView = findViewById(R.id.mainImageView);
        adCardView = findViewById(R.id.cardviewad);

        // The ad unit id comes from the native_banner string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_banner));


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView templateView = findViewById(R.id.my_template);
                // The ad card is made visible only here, so if no ad loads it keeps whatever
                // visibility the layout gives it.
                adCardView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(unifiedNativeAd);
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequest);


        final Intent imageIntent = getIntent();


        path = imageIntent.getStringExtra("path");
        Log.e("path", path);


        // Decodes the file once to learn its width, then decodes again through ImageDecoder,
        // passing that width for both size arguments. If the second decode throws IOException,
        // bitmap keeps the first result.
        bitmap = BitmapFactory.decodeFile(path);
        try {
            bitmap = ImageDecoder.decode(this, Uri.parse("file://" + path), bitmap.getWidth(), bitmap.getWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("bitmap11", "" + bitmap);
        mainImageView.setImageURI(Uri.parse(path));

        imageUri = Uri.parse(path);
        // The file is indexed as soon as the screen opens; saveImage later sends the same
        // broadcast again.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));


        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveImage();

            }
        });
        // Back discards the image rather than only closing the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                deleteImage();
            }

        });


        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToFacebook();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToWhatsapp();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToInstagram();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToAny();
            }

        });


    }

    /**
     * Only calls super; the activity has nothing of its own to release.
     */
    public void onDestroy() {
        super.onDestroy();
    }

}
