package com.obsanix.voicefix.data;

import org.litepal.crud.DataSupport;

/**
 * A collection folder (stored), also used for the server's categories. isSelect is 1 while the
 * folder is ticked in a collect dialog.
 */
public class TypeData extends DataSupport {
    private int id;
    private int type;
    private String name;
    private String remark;
    public int isSelect;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
