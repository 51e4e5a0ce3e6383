/*
 * Full-screen viewer for one saved image, whose file path arrives as the "uri" intent extra.
 * onCreate reads that path, turns it into a Uri kept in imageUri, shows it, and wires up the back,
 * delete and share buttons. Delete opens a confirmation dialog that removes the file and closes
 * the screen. Share hands imageUri to a chooser.
 */
package create.sparkle.photo.effects;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class FullimgActivity extends AppCompatActivity {
    public ImageView backView, photoView, shareButton, deleteButton;
    public Bitmap bitmap;
    public Uri imageUri;
    public String imagePath;


    public void showDeleteDialog() {
        // Custom dialog with no title and a transparent window background, so only the
        // delete_confirmation layout's own shape shows; a touch outside dismisses it.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView yes = dialog.findViewById(R.id.delete_yes);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The path extra is read as a URI and its path is deleted. Nothing happens if the
                // file is missing or cannot be deleted.
                File dir = new File(imageUri.getPath());
                if (dir.exists() && dir.delete()) {
                    Toast.makeText(FullimgActivity.this.getApplicationContext(), "Delete Successfully.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // After a successful delete the screen finishes and
                    // MyCreation.loadCreatedImages is called; on failure the dialog stays open and
                    // no message is shown.
                    FullimgActivity.this.finish();
                    MyCreation.loadCreatedImages();
                }
            }
        });
        dialog.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void shareImage() {
        // A policy built with no settings detects nothing and replaces the current one, including
        // any file-URI exposure check, so a plain path Uri can go into the share intent without
        // StrictMode stopping it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
        intent.setType("image/*");
        // Asks that the app picked in the chooser be granted read access to the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FullimgActivity.this.startActivity(Intent.createChooser(intent, "Share image File"));
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes, returning to the previous screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar and full screen are set before setContentView, which is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_editor_activity_view_image);
        this.shareButton = findViewById(R.id.shareView);
        this.backView = findViewById(R.id.iv_back);
        this.deleteButton = findViewById(R.id.deleteView);
        this.photoView = findViewById(R.id.imageView);
        Intent intent = getIntent();
        // The extra holds a plain file path. It is decoded into bitmap and also parsed as a Uri; a
        // path with no scheme parses to a Uri whose getPath is that same path, which the delete
        // step relies on.
        this.imagePath = intent.getStringExtra("uri");
        Log.e("path", this.imagePath);
        this.bitmap = BitmapFactory.decodeFile(this.imagePath);
        Log.e("bitmap", "" + this.bitmap);
        this.imageUri = Uri.parse(this.imagePath);
        // The ImageView loads the picture from imageUri on its own.
        this.photoView.setImageURI(this.imageUri);
        this.backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FullimgActivity.this.onBackPressed();
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FullimgActivity.this.showDeleteDialog();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FullimgActivity.this.shareImage();
            }
        });
    }
}
