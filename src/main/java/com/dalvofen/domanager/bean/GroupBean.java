/*
 * Abstract base for groups of ItemBean entries whose identity is a string id. equals and hashCode
 * both use getid, so subclasses need a non-null, stable id. Subclasses supply the list, its size,
 * items by position, replacement from a K value, a mills time and an account.
 */
package com.dalvofen.domanager.bean;

import java.util.List;

/**
 * 分组
 */
public abstract class GroupBean<T extends ItemBean, K> implements Cloneable {


    public abstract int getGroupSize();

    public abstract void replaceGroupList(K newValue);

    public abstract List<T> getGroupList();

    public abstract T getItem(int position);

    public abstract long getMills();

    public abstract void setMills(long mills);

    public abstract String getid();

    public abstract long getIdLong();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupBean)) {
            return false;
        }
        GroupBean other = (GroupBean) o;

        return other.getid().equals(getid());
    }

    @Override
    public int hashCode() {
        return getid().hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public abstract AccountBean getAccount();
}
