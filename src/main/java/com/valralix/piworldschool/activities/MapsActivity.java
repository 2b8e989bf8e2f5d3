package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.GPS;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.listHelpers.ContentAdapter;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Domain;
import com.valralix.piworldschool.support.Functions;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.WebService;

import java.util.ArrayList;

/**
 * Shows the positions of the trip stored under "TripID", the latest first, as plain text: there
 * is no map here.
 */
public class MapsActivity extends Activity {

    private final ArrayList<Content> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        Values.activity = this;

        ((TextView) findViewById(R.id.tv_header)).setText(Values.itemValuesSelected.getTitle());
        findViewById(R.id.img_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.img_refresh).setVisibility(View.INVISIBLE);
        ImageView img_school = (ImageView) findViewById(R.id.img_logo_school);
        if (Values.schoolLogo != null) img_school.setImageBitmap(Values.schoolLogo);
        else img_school.setMaxHeight(1);
        findViewById(R.id.img_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new LoadTrip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        finish();
        Functions.setNextActivity(this, ItemsActivity.class);
    }

    private class LoadTrip extends WebService {

        @Override
        protected Void doInBackground(Void... params) {
            if (call(Domain.pageTrip + "?tripId=" + Shared.getString("TripID"), null, null)) {
                for (String[] p : JSON.getMultiArray(response, new String[]{"TripId", "Latitude", "Longitude", "DateTime"})) {
                    GPS gps = new GPS();
                    gps.setGPS(p[0], p[1], p[2], p[3]);
                    rows.add(0, new Content(gps.getLatitude() + ", " + gps.getLongitude(), R.drawable.ic_round_orange,
                            true, gps.getDateTime()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            stopProDialog();
            ((ListView) findViewById(R.id.list_items)).setAdapter(new ContentAdapter(MapsActivity.this, rows));
        }
    }
}
