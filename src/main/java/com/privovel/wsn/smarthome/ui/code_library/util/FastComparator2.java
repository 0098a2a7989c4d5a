/*
 * Comparator for sorting FastItem entries.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import com.privovel.wsn.smarthome.ui.code_library.bean.FastItem;

import java.util.Comparator;

public class FastComparator2 implements Comparator<FastItem> {
	// Orders by value descending, then by col descending.
	@Override
	public int compare(FastItem lhs, FastItem rhs) {
		// Empty branches fall through to the final return -1, so a larger value, or an equal value
		// with a larger col, sorts lhs first.
		if (lhs.value > rhs.value) {
		} else if (lhs.value == rhs.value) {
			if (lhs.col > rhs.col) {
			} else if (lhs.col == rhs.col) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}
		return -1;
	}

}
