/*
 * Holds one entry of the app url list. Every value, id and editable included, is kept as a String
 * and reached through plain getters and setters.
 */
package com.beldevio.esa.mark.bean;

import java.io.Serializable;

/**
 * One marking entry of the server's app url list; Gson fills it, so the field names are the JSON keys.
 */
public class AppUrlBean implements Serializable {
    /**
     * Like every field here, it stays null when its key is absent from the JSON, because Gson sets
     * only the keys present.
     */
    private String id;
    private String title;
    private String title_en;
    private String url;
    private String url_en;
    /**
     * A String, not a boolean. Gson stores the JSON value as text, so readers must compare it as
     * text.
     */
    private String editable;
    /**
     * As given by the server. Nothing here checks or resolves it.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_en() {
        return url_en;
    }

    public void setUrl_en(String url_en) {
        this.url_en = url_en;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
