package com.obsanix.voicefix.util;

import com.obsanix.voicefix.data.FileEntity;

import java.util.Comparator;

/**
 * Orders local music by sort letter, A to Z, with "#" last, and within a letter by the name's pinyin.
 */
public class PinyinComparator implements Comparator<FileEntity> {

    @Override
    public int compare(FileEntity o1, FileEntity o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int c = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (c == 0) {
            CharacterParser parser = CharacterParser.getInstance();
            c = parser.getSelling(o1.getName()).compareToIgnoreCase(parser.getSelling(o2.getName()));
        }
        return c;
    }
}
