/*
 * Bundles one menu entry for display: title, ID, type, item count, unread count and an icon
 * bitmap. The fields are public and also exposed by getters. setValues fills them all, and
 * setUnReadCount updates only the unread count.
 */
package com.valralix.piworldschool.database;

import android.graphics.Bitmap;

public class MenuValues {
            
    public String menuTitle, menuID, menuType;
    public int itemCount, unRead;
    public Bitmap image;

    /**
     * The parameter order differs from the field order: image comes before menuType and unRead
     * comes last.
     */
    public void setValues(String menuTitle, String menuID, int itemCount, Bitmap image, String menuType, int unRead) {
        this.menuTitle = menuTitle;
        this.menuID = menuID;
        this.menuType = menuType;
        this.itemCount = itemCount;
        this.unRead = unRead;
        this.image = image;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getMenuID() {
        return menuID;
    }

    public String getMenuType() {
        return menuType;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getUnReadCount() {
        return unRead;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setUnReadCount(int unRead) {
        this.unRead = unRead;
    }
}
