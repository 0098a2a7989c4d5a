/*
 * Checks the contact picker adapter's section lookup on four contacts listed in pinyin order, with
 * a digit-led entry last.
 */
package com.privovel.app.adapter;

import static org.junit.Assert.assertEquals;

import com.privovel.app.model.ContactBaseBean;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The letter index of the contact picker: a letter leads to the first contact whose pinyin starts with it. */
public class MulSelectAdapterTest extends AppTestCase {

    private static ContactBaseBean contact(String pinyin) {
        // The pinyin serves as both the constructor's first value and the pinyin, so rows differ
        // only by it.
        ContactBaseBean c = new ContactBaseBean(pinyin, "");
        c.setPinyin(pinyin);
        return c;
    }

    @Test
    public void lettersArrowAndHashFindTheirRows() {
        List<ContactBaseBean> list = new ArrayList<>();
        list.add(contact("anna"));
        list.add(contact("liming"));
        list.add(contact("lisi"));
        list.add(contact("9527"));
        MulSelectAdapter adapter = new MulSelectAdapter(RuntimeEnvironment.getApplication(), list);

        // 'L' gives 1, the first L row (liming), not lisi at 2.
        assertEquals(1, adapter.getPositionForSection('L'));
        // The up arrow maps to row 0, the top of the list.
        assertEquals(0, adapter.getPositionForSection('\u2191'));
        // '#' finds 9527 at 3, the row whose pinyin starts with no letter.
        assertEquals(3, adapter.getPositionForSection('#'));
        // A letter no contact starts with gives -1.
        assertEquals(-1, adapter.getPositionForSection('Z'));
    }
}
