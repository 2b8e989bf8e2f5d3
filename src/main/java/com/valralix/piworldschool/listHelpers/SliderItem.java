package com.valralix.piworldschool.listHelpers;

/**
 * A row of the home screen's slider menu.
 */
public class SliderItem extends Content {

    public SliderItem(String title, int icon) {
        super(title, icon, true);
    }
}
