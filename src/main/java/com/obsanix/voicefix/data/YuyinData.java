package com.obsanix.voicefix.data;

import org.litepal.crud.DataSupport;

/**
 * A collected voice: a bundled clip (raw id) or an online one (path), in the folder whose id is type.
 * time is whole seconds since the epoch. isSelect is "1" while the row is ticked in edit mode.
 */
public class YuyinData extends DataSupport {
    private int id;
    private int raw;
    private int type;
    private String name;
    private String path;
    private String time;
    public String isSelect = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRaw() {
        return raw;
    }

    public void setRaw(int raw) {
        this.raw = raw;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setTime(String time) {
        this.time = time;
    }
}
