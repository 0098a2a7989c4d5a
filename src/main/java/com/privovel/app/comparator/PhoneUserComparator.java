/*
 * Orders contacts so those with a non-null user id come before those without; every other pair
 * compares equal, so a stable sort such as Collections.sort keeps their existing order.
 */
package com.privovel.app.comparator;

import com.privovel.app.model.ContactBaseBean;

import java.util.Comparator;

//手机号码用户排序规则
public class PhoneUserComparator implements Comparator<ContactBaseBean> {

    @Override
    public int compare(ContactBaseBean user1, ContactBaseBean user2) {
        String t1 = user1.getUserId();
        String t2 = user2.getUserId();
        String caption1 = user1.getUserId();
        String caption2 = user2.getUserId();

        if (t1 == null && t2 != null) {
            return 1;
        }
        if (t1 != null && t2 == null) {
            return -1;
        }
        if (t1 != null && t2 != null) {
            if (caption1 == null && caption2 != null) {
                return 1;
            }
            if (caption1 != null && caption2 == null) {
                return -1;
            }
        }
        // Example: two contacts that both have ids, or both lack them, return 0 here.
        return 0;
    }
}
