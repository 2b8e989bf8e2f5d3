/*
 * Shows one image fetched from the URL in the "imageUrl" intent extra. onCreate binds the
 * ImageView and starts LoadImage, which downloads and decodes the bitmap off the UI thread and
 * sets it only when decoding worked; Back returns to GalleryActivity.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.Values;

import java.io.InputStream;
import java.net.URL;

public class ImageActivity extends Activity {

    ImageView imgSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Values.activity = this;
        imgSelected = (ImageView)findViewById(R.id.imgSelected);
        LoadImage loadImage = new LoadImage();
        loadImage.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once super.onBackPressed has run, GalleryActivity is opened again through
        // Functions.setNextActivity.
        Functions.setNextActivity(this, GalleryActivity.class);
    }

    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        Bitmap image;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Finished - InLoadSchool");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Any failure, such as a missing extra, a bad URL or a read error, makes the
                // result null, and the view then keeps what it showed before.
                URL imgUrl = new URL(getIntent().getExtras().getString("imageUrl"));
                InputStream stream = (InputStream) imgUrl.getContent();
                image = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                image = null;
            } finally {
                return image;
            }
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            if (img != null) {
                imgSelected.setImageBitmap(img);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
