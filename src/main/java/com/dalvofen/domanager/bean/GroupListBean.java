/*
 * Abstract base for lists of GroupBean items that keeps an items_cnt counter, starting at 0,
 * separate from the list that subclasses provide through getItemList and getSize.
 */
package com.dalvofen.domanager.bean;

import java.util.List;

/**
 * 分组列表
 */
public abstract class GroupListBean<T extends GroupBean, K> {
    protected int items_cnt = 0;


    public int getItems_cnt() {
        return items_cnt;
    }

    public void setItems_cnt(int items_cnt) {
        this.items_cnt = items_cnt;
    }

    public abstract T getItem(int position);

    public abstract void replaceData(K newValue);

    public abstract List<T> getItemList();

    public abstract int getSize();
}
