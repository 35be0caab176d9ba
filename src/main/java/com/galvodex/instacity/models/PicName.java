/*
 * Plain holder of an id, name, url and memo, created empty and filled by setters, or filled all at
 * once by the four-argument constructor.
 */
package com.galvodex.instacity.models;

public class PicName {

    /**
     * id and name have setters but no getters, so outside this class only url and memo can be read
     * back.
     */
    private int id;
    private String name;
    private String url;
    private String memo;

    public PicName() {
    }

    public PicName(int id, String name, String url, String memo) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.memo = memo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
