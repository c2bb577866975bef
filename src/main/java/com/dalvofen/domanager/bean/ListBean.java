package com.dalvofen.domanager.bean;

import java.util.List;

/**
 * Base of the paged list beans. items_cnt and the two cursors are filled by Gson from the
 * server's list envelope; the subclasses hold the item list and the merge rules.
 */
public abstract class ListBean<T extends ItemBean, K> {
    /**
     * Total count sent by the server, set separately from getSize() and starts at 0.
     */
    protected int items_cnt = 0;
    protected String previous_cursor;
    protected String next_cursor;

    public int getItems_cnt() {
        return items_cnt;
    }

    public void setItems_cnt(int items_cnt) {
        this.items_cnt = items_cnt;
    }

    public abstract T getItem(int position);

    public abstract List<T> getItemList();

    public abstract int getSize();

    public abstract void addNewData(K newValue);

    public abstract void addOldData(K oldValue);
}
