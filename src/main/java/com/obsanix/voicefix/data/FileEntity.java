package com.obsanix.voicefix.data;

/**
 * One local music file. size is the duration in ms (0 if unknown), sortLetters the first pinyin
 * letter of the name (A-Z) or "#", isPlay "1" while the row plays.
 */
public class FileEntity {
    private String name;
    private String path;
    private String time;
    private String isPlay;
    private String sortLetters;
    private long size;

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

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
