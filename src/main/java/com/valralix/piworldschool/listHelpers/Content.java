package com.valralix.piworldschool.listHelpers;

import android.graphics.Bitmap;

/**
 * One list row: a title, an icon (a bitmap, or else a drawable), a count, and whether it is read.
 */
public class Content {

    String title, count;
    int icon;
    Bitmap bitmap;
    boolean isRead;

    public Content(String title, Bitmap bitmap, boolean isRead, String count) {
        this.title = title;
        this.bitmap = bitmap;
        this.isRead = isRead;
        this.count = count;
    }

    public Content(String title, int icon, boolean isRead, String count) {
        this(title, (Bitmap) null, isRead, count);
        this.icon = icon;
    }

    public Content(String title, int icon, boolean isRead) {
        this(title, icon, isRead, "");
    }

    public String getTitle() {
        return title;
    }
}
