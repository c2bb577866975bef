package com.dalvofen.domanager.bean;

/**
 * Reply of the app info request. data is the AppBean whose introductions the DAO decodes.
 */
public class JsonAppBean {

    int rtn;
    AppBean data;

    public int getRtn() {
        return rtn;
    }

    public AppBean getData() {
        return data;
    }
}
