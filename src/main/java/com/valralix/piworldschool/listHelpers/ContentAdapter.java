/*
 * Binds Content rows to the row_item layout: the icon, the title, whose weight comes from the read
 * flag, and the count.
 */
package com.valralix.piworldschool.listHelpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.piworldschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Content rows; an unread row's title is bold.
 */
public class ContentAdapter extends ArrayAdapter<Content> {

    public ContentAdapter(Context context, List<? extends Content> items) {
        // A new list is made from items so the generic bound can be widened for SliderAdapter; the
        // adapter keeps its own copy, so later changes to the caller's list don't show.
        super(context, R.layout.row_item, new ArrayList<Content>(items));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused as they are, which is why every field below is set on each
        // call, the normal typeface included.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        Content content = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.row_icon);
        // A bitmap wins over the drawable; rows built from a bitmap alone have icon 0.
        if (content.bitmap != null) icon.setImageBitmap(content.bitmap);
        else icon.setImageResource(content.icon);
        TextView title = (TextView) view.findViewById(R.id.row_title);
        title.setText(content.title);
        title.setTypeface(null, content.isRead ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.row_count)).setText(content.count);
        return view;
    }
}
