/*
 * Serializable record of a list's scroll state: the item index and top offset, both 0 by default,
 * plus a set of message ids that stays null until assigned.
 */
package com.dalvofen.domanager.bean.android;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * @item 列表位置
 */
public class ListPosition implements Serializable {

    public int position = 0;

    public int top = 0;

    public TreeSet<Long> newMsgIds = null;

    public ListPosition(int position, int top) {
        this.position = position;
        this.top = top;
    }

    @Override
    public String toString() {
        String rstValue = "position:" + position + "; top=" + top;
        return rstValue;
    }

}
