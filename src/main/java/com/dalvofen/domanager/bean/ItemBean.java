/*
 * Base type for list items whose equals and hashCode come solely from the string getid returns, so
 * getid must give a non-null id before either is called.
 */
package com.dalvofen.domanager.bean;

public abstract class ItemBean implements Cloneable {

    public abstract String getid();

    public abstract long getIdLong();

    public abstract AccountBean getAccount();

    public abstract void setMills(long mills);

    public abstract long getMills();

    public boolean equals(Object o) {
        return (o instanceof ItemBean) && (((ItemBean) o).getid().equals(this.getid()));
    }

    public int hashCode() {
        return getid().hashCode();
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
