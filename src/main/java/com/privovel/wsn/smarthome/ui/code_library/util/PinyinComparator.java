/*
 * Orders AdapterPYinItem entries by getPyin ignoring case: both strings are upper-cased in the
 * default locale, then compared with String.compareTo.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import com.privovel.wsn.smarthome.ui.code_library.bean.AdapterPYinItem;

import java.util.Comparator;
import java.util.Locale;

/**
 * 拼音比较器，实现Comparator接口，按拼音顺序排序
 */
public class PinyinComparator implements Comparator<AdapterPYinItem> {


    @Override
    public int compare(AdapterPYinItem o1, AdapterPYinItem o2) {
        return o1.getPyin().toUpperCase(Locale.getDefault())
                .compareTo(o2.getPyin().toUpperCase(Locale.getDefault()));
    }
}
