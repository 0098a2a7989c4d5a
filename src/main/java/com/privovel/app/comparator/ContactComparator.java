/*
 * Sorts contacts by their pinyin string: entries whose first pinyin character PingYinUtil.isABC
 * accepts come before all others, and within each group the order is plain String.compareTo.
 */
package com.privovel.app.comparator;

import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.pinyin.PingYinUtil;

import java.util.Comparator;

public class ContactComparator implements Comparator<ContactBaseBean> {
    
    @Override
    public int compare(ContactBaseBean user1, ContactBaseBean user2) {
        String pinyin1 = user1.getPinyin();
        String pinyin2 = user2.getPinyin();
        
        // Pinyin must be non-null and non-empty, or charAt(0) throws.
        boolean abc1 = PingYinUtil.isABC(pinyin1.charAt(0));
        boolean abc2 = PingYinUtil.isABC(pinyin2.charAt(0));
        
        if(abc1 && abc2) {
            return pinyin1.compareTo(pinyin2);
        }
        if(abc1 && !abc2) {
            return -1;
        }
        if(!abc1 && abc2) {
            return 1;
        }
        return pinyin1.compareTo(pinyin2);
    } 
}
