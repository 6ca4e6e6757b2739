/*
 * Holds one voice of a pack as filled in through setters. Only word and path can be read back
 * here, and isSelect starts at "0" so every row begins unticked.
 */
package com.obsanix.voicefix.data;

/**
 * One voice of a pack from the server. isSelect is "1" while the row is ticked in edit mode.
 */
public class VoiceData {
    private int id;
    private int type;
    private int samlltype;
    private String word;
    private String path;
    private String creattime;
    private String remark;
    /**
     * Public, so list code can flip it directly; setIsSelect writes this same field.
     */
    public String isSelect = "0";

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSamlltype(int samlltype) {
        this.samlltype = samlltype;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
