/*
 * Sorts upload results by ascending getIndex(); for example, indices 2, 0, 1 become 0, 1, 2, and
 * equal indices return 0.
 */
package com.privovel.app.comparator;

import com.privovel.app.model.UploadResult;

import java.util.Comparator;

public class UploadResultComparator implements Comparator<UploadResult> {


    @Override
    public int compare(UploadResult lhs, UploadResult rhs) {
        if (lhs.getIndex() < rhs.getIndex()) {
            return -1;
        } else if (lhs.getIndex() > rhs.getIndex()) {
            return 1;
        } else {
            return 0;
        }
    }
}
