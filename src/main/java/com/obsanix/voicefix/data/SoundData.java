/*
 * A LitePal model. Because it extends DataSupport, its fields map to table columns and the object
 * can be saved and queried.
 */
package com.obsanix.voicefix.data;

import org.litepal.crud.DataSupport;

/**
 * A saved recording or converted file. type is the voice effect, countTime the length in seconds,
 * time whole seconds since the epoch.
 */
public class SoundData extends DataSupport {
    /**
     * LitePal treats a field named id as the auto-increment primary key and fills it in when the
     * row is saved.
     */
    private int id;
    private int type;
    private int colloct;
    private int countTime;
    private String name;
    private String path;
    /**
     * time is a String, so ordering by it in a query compares text. That matches numeric order
     * only while every value has the same number of digits.
     */
    private String time;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColloct(int colloct) {
        this.colloct = colloct;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
