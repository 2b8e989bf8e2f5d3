package com.valralix.piworldschool.activities;

import android.os.AsyncTask;

import com.valralix.piworldschool.R;
import com.valralix.piworldschool.database.GPS;
import com.valralix.piworldschool.listHelpers.Content;
import com.valralix.piworldschool.shared.Shared;
import com.valralix.piworldschool.support.Domain;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.web.WebService;

/**
 * Shows the positions of the trip stored under "TripID", the latest first, as plain text: there
 * is no map here. The screen is laid out and left like the gallery's.
 */
public class MapsActivity extends GalleryActivity {

    @Override
    protected void load() {
        new LoadTrip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
            showRows();
        }
    }
}
