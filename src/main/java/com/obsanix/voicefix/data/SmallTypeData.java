/*
 * A Parcelable voice pack. writeToParcel and the Parcel constructor must read and write the nine
 * fields in the same order. CREATOR rebuilds the object on the receiving screen.
 */
package com.obsanix.voicefix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice pack (small type) from the server, passed between screens as the "data" extra.
 * islock 1 marks a locked pack.
 */
public class SmallTypeData implements Parcelable {
    /**
     * id, type, istuijian and remark have setters but no getters here. They still travel to the
     * next screen through the parcel.
     */
    private int id;
    private int type;
    private int samlltype;
    private int istuijian;
    private int count;
    private int islock;
    private String name;
    private String img;
    private String remark;

    public SmallTypeData() {
    }

    /**
     * The order is six ints and then three strings, the same as writeToParcel. If one side changes
     * alone, every later field is shifted.
     */
    protected SmallTypeData(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        samlltype = in.readInt();
        istuijian = in.readInt();
        count = in.readInt();
        islock = in.readInt();
        name = in.readString();
        img = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(samlltype);
        dest.writeInt(istuijian);
        dest.writeInt(count);
        dest.writeInt(islock);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so the flags are 0.
        return 0;
    }

    /**
     * Parcelable requires a public static CREATOR field. The receiving side uses it to rebuild the
     * object from the "data" extra.
     */
    public static final Creator<SmallTypeData> CREATOR = new Creator<SmallTypeData>() {
        @Override
        public SmallTypeData createFromParcel(Parcel in) {
            return new SmallTypeData(in);
        }

        @Override
        public SmallTypeData[] newArray(int size) {
            // Used when an array of these objects is unparceled.
            return new SmallTypeData[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSamlltype() {
        return samlltype;
    }

    public void setSamlltype(int samlltype) {
        this.samlltype = samlltype;
    }

    public void setIstuijian(int istuijian) {
        this.istuijian = istuijian;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
