/*
 * Lists every file in the saved-images folder as a three-column grid. The list, adapter and folder
 * are static and shared, so loadCreatedImages can refresh the grid from anywhere. It works only
 * after onCreate has set folder and adapter.
 */
package create.sparkle.photo.effects;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.gallery.GalleryAdapter;
import app.gallery.ImageItem;

/**
 * The saved creations: the images in the folder EditActivity saves into, in a grid.
 */
public class MyCreation extends AppCompatActivity {
    public static ArrayList<ImageItem> items = new ArrayList<>();
    public static GalleryAdapter adapter;
    public static File folder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.sav_name));
        // The adapter is given the shared items list itself, so clearing and refilling it in
        // loadCreatedImages changes what the grid shows.
        adapter = new GalleryAdapter(this, items);
        RecyclerView recyclerView = findViewById(R.id.rvcreations);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        loadCreatedImages();
    }

    /**
     * Rescans the folder into the list the grid shows; a missing folder gives an empty list.
     */
    public static void loadCreatedImages() {
        items.clear();
        File[] files = folder.listFiles();
        // Every file in the folder is added unfiltered, in listFiles order, which is not
        // guaranteed to be sorted.
        if (files != null) {
            for (File file : files) {
                ImageItem item = new ImageItem();
                item.setUri(Uri.fromFile(file));
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
