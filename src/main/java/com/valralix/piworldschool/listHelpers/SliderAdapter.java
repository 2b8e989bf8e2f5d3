/*
 * Shows slider rows exactly as ContentAdapter does, typed to lists of SliderItem.
 */
package com.valralix.piworldschool.listHelpers;

import android.content.Context;

import java.util.ArrayList;

public class SliderAdapter extends ContentAdapter {

    public SliderAdapter(Context context, ArrayList<SliderItem> items) {
        super(context, items);
    }
}
