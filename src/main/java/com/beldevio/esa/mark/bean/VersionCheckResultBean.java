package com.beldevio.esa.mark.bean;

/**
 * Answer of checkVersion: code 1000 with the version record in data.
 */
public class VersionCheckResultBean {
    private int code;
    private VersionCheckBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public VersionCheckBean getData() {
        return data;
    }

    public void setData(VersionCheckBean data) {
        this.data = data;
    }
}
