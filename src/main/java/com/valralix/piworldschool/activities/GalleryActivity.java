/*
 * Shows a gallery's images as list rows. onCreate sets up the shared header and back button, then
 * load sets the tap handler and starts LoadImages. LoadImages fetches the image list into images
 * and builds one row per image into rows on a worker thread, and its onPostExecute hands rows to
 * the list. Both fields are filled in the same order, so a row's position is also its index in
 * images. MapsActivity reuses this screen by overriding load and filling rows itself.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Domain;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.WebService;

import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the images of the gallery stored under "ItemID"; a tap opens one in ImageActivity.
 */
public class GalleryActivity extends Activity {

    /**
     * Starts empty, so a failed request leaves nothing to loop over or tap. Each entry holds the
     * image name at 0 and its URL at 1, in the order of the keys passed to getMultiArray.
     */
    private String[][] images = new String[0][];
    /**
     * Filled off the UI thread and shown only once the task ends; protected so MapsActivity can
     * add its own rows.
     */
    protected final ArrayList<Content> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        // Must point here before the task starts, since WebService builds its progress dialog and
        // blocks touch on Values.activity.
        Values.activity = this;

        ((TextView) findViewById(R.id.tv_header)).setText(Values.itemValuesSelected.getTitle());
        findViewById(R.id.img_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.img_refresh).setVisibility(View.INVISIBLE);
        ImageView img_school = (ImageView) findViewById(R.id.img_logo_school);
        // Without a logo the view is squeezed to one pixel high rather than hidden.
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);
        findViewById(R.id.img_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        load();
    }

    // Starts loading the rows, and makes a tap open that image.
    protected void load() {
        ((ListView) findViewById(R.id.list_items)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ImageActivity.class);
                // position indexes images directly, which holds because doInBackground adds
                // exactly one row per image, in the same order.
                intent.putExtra("imageUrl", images[position][1]);
                startActivity(intent);
            }
        });
        // Runs on the pool executor, so it doesn't wait behind tasks queued on the serial one.
        new LoadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showRows() {
        ((ListView) findViewById(R.id.list_items)).setAdapter(new ContentAdapter(this, rows));
    }

    @Override
    public void onBackPressed() {
        finish();
        Functions.setNextActivity(this, ItemsActivity.class);
    }

    // Fetches the gallery's image list and each image for its row.
    private class LoadImages extends WebService {

        @Override
        protected Void doInBackground(Void... params) {
            // When the call fails, images keeps its empty array, so the loop adds nothing and an
            // empty list is shown.
            if (call(Domain.pageImages + "?galleryId=" + Shared.getString("ItemID"), null, null)) {
                images = JSON.getMultiArray(response, new String[]{"ImageName", "URL"});
            }
            for (String[] image : images) {
                Bitmap bitmap = null;
                try {
                    // Each image is downloaded whole and decoded in turn on this thread, so the
                    // list appears only after the last one; decodeStream gives null for data it
                    // can't decode.
                    bitmap = BitmapFactory.decodeStream(new URL(image[1]).openStream());
                } catch (Exception e) {
                    System.out.println("Gallery image " + image[1] + " : " + e);
                }
                // A failed download or decode still gets a row, with the round icon, so positions
                // stay aligned with images.
                if (bitmap != null) rows.add(new Content(image[0], bitmap, true, ""));
                else rows.add(new Content(image[0], R.drawable.ic_round_orange, true));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog and lifts the touch lock from onPreExecute before the list is
            // filled.
            stopProDialog();
            showRows();
        }
    }
}
