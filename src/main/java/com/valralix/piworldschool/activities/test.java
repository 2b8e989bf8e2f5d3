/*
 * Minimal activity that only inflates the activity_test layout and adds no behaviour of its own.
 */
package com.valralix.piworldschool.activities;

import android.app.Activity;
import android.os.Bundle;

import com.valralix.piworldschool.R;

public class test extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
