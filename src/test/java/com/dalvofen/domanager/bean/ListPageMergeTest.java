package com.dalvofen.domanager.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPageMergeTest {

    static DeviceListBean page(int from, int to) {
        StringBuilder json = new StringBuilder("{\"rtn\":0,\"items_cnt\":40,\"data\":[");
        for (int i = from; i < to; i++) {
            json.append(i > from ? "," : "").append("{\"id\":\"").append(i).append("\",\"devno\":\"D").append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), DeviceListBean.class);
    }

    @Test
    public void loadMorePageOverlappingByOneRowIsAppendedWithoutDuplicate() {
        DeviceListBean list = page(0, 15);
        // "load more" asks from offset (items held - 1), so the page starts with the last row held
        list.addOldData(page(14, 29));
        assertEquals(29, list.getSize());
        for (int i = 0; i < 29; i++) {
            assertEquals(String.valueOf(i), list.getItem(i).getid());
        }
        // a page holding only the overlapping row means the end was reached: nothing changes
        list.addOldData(page(28, 29));
        assertEquals(29, list.getSize());
    }
}
