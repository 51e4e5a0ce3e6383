/*
 * Displays a saved image whose path arrives as the "uri" extra and offers share and delete for it.
 * The path is turned into a content URI through the app's FileProvider, whose authority is the
 * package name plus ".fileprovider", both for display and for sharing. Delete asks for
 * confirmation in a dialog and closes the screen after removing the file.
 */
package create.sparkle.photo.effects;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class ViewImageActivity extends AppCompatActivity {
    /**
     * Holds a filesystem path, even though it is read from the "uri" extra.
     */
    public String imagePath;
    public View shareView, deleteView;
    public ImageView backButton, imageView;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.photo_editor_activity_view_image);
        imagePath = getIntent().getStringExtra("uri");
        // getUriForFile throws IllegalArgumentException if the file is not under a path configured
        // for that provider authority.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        shareView = findViewById(R.id.shareView);
        backButton = findViewById(R.id.iv_back);
        imageView = findViewById(R.id.imageView);
        imageView.setImageURI(uri);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A null or empty path skips sharing, so no chooser appears.
                if (imagePath != null && imagePath.length() > 0) {
                    Uri uriForFile = FileProvider.getUriForFile(ViewImageActivity.this, getPackageName() + ".fileprovider", new File(imagePath));
                    // Sends the image as JPEG together with a text line holding a store link built
                    // from the package name.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    intent.putExtra(Intent.EXTRA_TEXT, "Sparkle Effects...\n https://play.google.com/store/apps/details?id=" + getPackageName());
                    ViewImageActivity.this.startActivity(Intent.createChooser(intent, "Share via..."));
                }
            }
        });


        deleteView = findViewById(R.id.deleteView);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Custom-styled dialog with no title and a transparent window background, so only
                // the layout's own shape shows; touching outside closes it, the same as choosing
                // no.
                final Dialog dialog = new Dialog(ViewImageActivity.this, R.style.MyDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_confirmation);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                TextView delete_yes = dialog.findViewById(R.id.delete_yes);
                delete_yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Deletes only if the file still exists; the delete result is ignored, and
                        // the screen closes in every case.
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        dialog.dismiss();
                        finish();
                    }
                });
                TextView delete_no = dialog.findViewById(R.id.delete_no);
                delete_no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Only closes the dialog; the image stays on screen.
                        dialog.dismiss();

                    }
                });

                dialog.show();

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
