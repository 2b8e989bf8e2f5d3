/*
 * Holds one menu definition: a school, menu ID, type, title, description, display order, icon
 * image string and an sdt value. setMenu assigns all eight at once. Each field also has its own
 * setter and getter named after it, and none of them checks or converts anything.
 */
package com.valralix.piworldschool.database;

public class Menus {

    String KEY_SCHOOL_ID, KEY_MENU_ID, KEY_MENU_TYPE, KEY_MENU_TITLE, KEY_MENU_DESCRIPTION, KEY_ICON_IMAGE, KEY_SDT;
    /**
     * Order is the only numeric field and stays 0 if never set.
     */
    int KEY_ORDER;

    /**
     * The string arguments follow the field declaration order, with the int order inserted between
     * description and icon image.
     */
    public void setMenu(String schoolID, String menuID, String menuType, String menuTitle, String menuDescription
            , int order
            , String iconImage, String sdt) {
        KEY_SCHOOL_ID = schoolID;
        KEY_MENU_ID = menuID;
        KEY_MENU_TYPE = menuType;
        KEY_MENU_TITLE = menuTitle;
        KEY_MENU_DESCRIPTION = menuDescription;
        KEY_ORDER = order;
        // The icon image is stored as the string given, not as a decoded image.
        KEY_ICON_IMAGE = iconImage;
        KEY_SDT = sdt;
    }

    public void setKEY_SCHOOL_ID(String schoolID) {
        KEY_SCHOOL_ID = schoolID;
    }

    public void setKEY_MENU_ID(String menuID) {
        KEY_MENU_ID = menuID;
    }

    public void setKEY_MENU_TYPE(String menuType) {
        KEY_MENU_TYPE = menuType;
    }

    public void setKEY_MENU_TITLE(String menuTitle) {
        KEY_MENU_TITLE = menuTitle;
    }

    public void setKEY_MENU_DESCRIPTION(String menuDescription) {
        KEY_MENU_DESCRIPTION = menuDescription;
    }

    public void setKEY_ORDER(int order) {
        KEY_ORDER = order;
    }

    public void setKEY_ICON_IMAGE(String iconImage) {
        KEY_ICON_IMAGE = iconImage;
    }

    public void setKEY_SDT(String sdt) {
        KEY_SDT = sdt;
    }

    public String getKEY_SCHOOL_ID() {
        return KEY_SCHOOL_ID;
    }

    public String getKEY_MENU_ID() {
        return KEY_MENU_ID;
    }

    public String getKEY_MENU_TYPE() {
        return KEY_MENU_TYPE;
    }

    public String getKEY_MENU_TITLE() {
        return KEY_MENU_TITLE;
    }

    public String getKEY_MENU_DESCRIPTION() {
        return KEY_MENU_DESCRIPTION;
    }

    public int getKEY_ORDER() {
        return KEY_ORDER;
    }

    public String getKEY_ICON_IMAGE() {
        return KEY_ICON_IMAGE;
    }

    public String getKEY_SDT() {
        return KEY_SDT;
    }
}
