/*
 * Holds one page of ProductBean items with a result code and message, and passes it between
 * Android components as a Parcelable. writeToParcel and the CREATOR must handle the same fields in
 * the same order. addNewData puts a newer page in front, addOldData appends only the items after
 * the local last id, and replaceAll swaps in a whole page. items_cnt and the two cursors come from
 * ListBean.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ProductListBean extends ListBean<ProductBean, ProductListBean> implements Parcelable {
    int rtn;
    String msg;
    List<ProductBean> data = new ArrayList<>();


    public ProductListBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将数据打包入当前流
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads rtn, msg, the paging fields and then the list in this order, so
        // both sides must change together.
        dest.writeInt(rtn);
        dest.writeString(msg);
        dest.writeInt(items_cnt);
        dest.writeString(previous_cursor);
        dest.writeString(next_cursor);

        dest.writeTypedList(data);//Parcel
    }

    List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }


    @Override
    public ProductBean getItem(int position) {
        // This reads the same list as getData, so a setData call changes what getItem, getItemList
        // and getSize see.
        return (ProductBean) getData().get(position);
    }

    @Override
    public List<ProductBean> getItemList() {
        return getData();
    }

    @Override
    public int getSize() {
        return data.size();
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {

        /**
         * 从序列化后的流中重新构建对象
         * 复制流中写入的成员变量
         */
        @Override
        public ProductListBean createFromParcel(Parcel in) {
            ProductListBean bean = new ProductListBean();
            bean.rtn = in.readInt();
            bean.msg = in.readString();
            bean.items_cnt = in.readInt();
            bean.previous_cursor = in.readString();
            bean.next_cursor = in.readString();

            bean.data = new ArrayList<>();
            in.readTypedList(bean.data, ProductBean.CREATOR);

            return bean;
        }
        /**
         * 创建指定长度的原始对象数组
         */
        @Override
        public ProductListBean[] newArray(int size) {
            return new ProductListBean[size];
        }
    };


    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void addNewData(final ProductListBean newValue) {
        // A null or empty page changes nothing.
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }

        final boolean isPullRefreshCoveringUnsentMsg = false;

        // 在新旧数据之间插入一个空项作为分隔
        if (isPullRefreshCoveringUnsentMsg && getSize() > 0) {
            newValue.getItemList().add(null);
        }

        // New items go in front at index 0, and items_cnt takes the incoming count, not the merged
        // size. Example: old [c] and new [a,b] give [a,b,c].
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        // 连续的空项只保留一个
        boolean previousItemNull = false;
        // Runs of null entries are cut to one, keeping the first null of each run; non-null items
        // always stay.
        List<ProductBean> msgList = getItemList();
        ListIterator<ProductBean> iterator = msgList.listIterator();
        ProductBean msg = null;
        while (iterator.hasNext()) {
            msg = iterator.next();
            if (msg == null) {
                if (previousItemNull) {
                    iterator.remove();
                }
                previousItemNull = true;
            } else {
                previousItemNull = false;
            }
        }
    }

    @Override
    public void addOldData(ProductListBean oldValues) {
        // 如果成功获取更多的消息 则添加到列表的末端
        if (oldValues == null ||
                oldValues.getItemList().size() <= 1) {
            // A page of zero or one item is ignored.
            return;
        }

        List<ProductBean> org = getItemList();
        // An empty local list, or a last item with a null or empty id, leaves nothing to match, so
        // the page replaces the content.
        if (org.size() == 0) {
            replaceAll(oldValues);
            return;
        }
        //按本地最后一条的id找到在服务器列表中的位置，再把该位置之后的数据加到本地列表的末端。

        String lastid=org.get(org.size()-1).getid();
        if (XLUtil.isNullOrEmpty(lastid)== true){
            replaceAll(oldValues);
            return;
        }
        List<ProductBean> list = oldValues.getItemList();
        // index stops at the first item with the same id, or reaches list.size() when none
        // matches.
        int index=0;
        for(ProductBean bean : list)
        {
            if (lastid.equals(bean.getid()) == true){
                break;
            }
            index++;
        }

        // Example: local last id "p2" and page [p1,p2,p3] give index 1, so [p3] is appended. A
        // match on the last item, or no match, appends nothing.
        if (index<(list.size()-1)){
            //找到了，有后续数据，所以我们从index的下一条开始更新。
            getItemList().addAll(list.subList(index+1,list.size()));
            // org is the list that was just appended to, so items_cnt becomes the new size.
            setItems_cnt(org.size());
        }
    }


    public void replaceAll(ProductListBean newValues) {
        if (newValues == null || newValues.getItemList()==null) {
            return;
        }

        setItems_cnt(newValues.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValues.getItemList());
    }

    /**
     * 清空
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
