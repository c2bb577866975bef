/*
 * Gives an icon resource id for each index, plus the item count.
 */
package com.dalvofen.domanager.support.lib.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
