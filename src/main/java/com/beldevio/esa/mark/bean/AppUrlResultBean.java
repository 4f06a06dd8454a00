package com.beldevio.esa.mark.bean;

import java.util.List;

/**
 * Answer of getAppUrlList: code 1000 with the entries in data.
 */
public class AppUrlResultBean {
    private int code;
    private List<AppUrlBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AppUrlBean> getData() {
        return data;
    }

    public void setData(List<AppUrlBean> data) {
        this.data = data;
    }
}
