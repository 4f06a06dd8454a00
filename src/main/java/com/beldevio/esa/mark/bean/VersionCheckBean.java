/*
 * Holds the version record carried in checkVersion's data. All six values are Strings, so numbers
 * in them must be parsed by the reader, for example with ABCommonUtility.objToInt, which gives a
 * default for null or text that is not a number.
 */
package com.beldevio.esa.mark.bean;

/**
 * The newest version record of checkVersion; force 1 marks a forced update.
 */
public class VersionCheckBean {
    /**
     * Compared as text, "10" sorts before "9", so compare it as a number.
     */
    private String version;
    private String versionName;
    private String title;
    private String content;
    private String url;
    /**
     * Null when the key is absent, which is not the same as "1".
     */
    private String force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }
}
