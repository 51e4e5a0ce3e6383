/*
 * Home screen with two buttons: one starts the system image picker under request code PICK_IMAGE,
 * and the other opens MyCreation directly. When the picker returns successfully, the chosen Uri's
 * string is handed to EditActivity as the "path" extra.
 */
package create.sparkle.photo.effects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home: pick a photo to edit, or open the saved creations.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    public static final int PICK_IMAGE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnpick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btncreations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }
        });
    }

    /**
     * The editor gets the picked image's Uri as text under "path".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code does nothing, so home stays open; data is
        // read only after RESULT_OK, since a cancel may carry none.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("path", data.getData().toString());
            startActivity(intent);
        }
    }
}
