/*
 * Reads contacts from the phone's contact provider and from the SIM card, keeps only digits in
 * each number, and drops entries with no number. It merges both lists (phone first, then SIM) and
 * removes duplicate name-and-number pairs before returning the list.
 */
package com.privovel.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.privovel.app.model.ContactBaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 读取本地联系人
 */
public class ContactGetUtil {

    private static final String TAG = "ContactGetApi";

    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;

    // 得到手机通讯录联系人信息
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER};

    /**
     * 获取本地联系人集合
     */
    public static ArrayList<ContactBaseBean> getLocalContacts(Context context) {
        // 联系人集合
        ArrayList<ContactBaseBean> contactGnList = new ArrayList<ContactBaseBean>();
        // 获取手机联系人
        ArrayList<ContactBaseBean> phoneContactGnList = getPhoneContacts(context);
        // Phone entries come first and SIM entries after, and the duplicate pass keeps the last
        // copy, so a pair found in both sources survives as its SIM entry.
        contactGnList.addAll(phoneContactGnList);
        // 获取sim卡联系人
        ArrayList<ContactBaseBean> simContactGnList = getSIMContacts(context);
        contactGnList.addAll(simContactGnList);
        // 去掉重复的联系人
        Iterator<ContactBaseBean> iterator = contactGnList.iterator();
        // Each entry is removed while the list still holds another equal one: [A, A, A] loses its
        // first A (3 matches), then its next A (2 matches), and the last A (1 match) stays.
        // Entries with a null name or number never match and are always kept.
        while(iterator.hasNext()){
            ContactBaseBean bean = iterator.next();
            if(hasExist(contactGnList, bean))
                iterator.remove();
        }
        return contactGnList;
    }

    /**
     * 获取手机联系人
     */
    private static ArrayList<ContactBaseBean> getPhoneContacts(Context context) {
        ArrayList<ContactBaseBean> contactGnList = new ArrayList<ContactBaseBean>();
        try {
            // 得到手机通讯录联系人信息
            ContentResolver resolver = context.getContentResolver();
            // 获取手机联系人
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (phoneCursor != null) {
              try {
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码，只保留数字
                    String rawPhone = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // For example, "+1 (555) 010" becomes "1555010"; a null number becomes "" and
                    // is skipped below.
                    String userPhone = rawPhone == null ? "" : rawPhone.replaceAll("[^0-9]", "");

                    // 跳过没有号码的联系人
                    if(StringUtil.isEmpty(userPhone))
                        continue;

                    // 得到联系人名称
                    String userName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    ContactBaseBean contactBean = new ContactBaseBean(userName, userPhone);
                    contactGnList.add(contactBean);
                }
              } finally {
                // The cursor is closed even if reading a row throws.
                phoneCursor.close();
              }
            }
        } catch (Exception e) {
            // Any exception, including one from the query itself, returns the contacts collected
            // so far, which may be an empty list.
            e.printStackTrace();
            return contactGnList;
        }
        return contactGnList;
    }

    /**
     * 得到手机SIM卡联系人人信息  
     **/
    private static ArrayList<ContactBaseBean> getSIMContacts(Context context) {
        ArrayList<ContactBaseBean> contactGnList = new ArrayList<ContactBaseBean>();
        try {
            // SIM contacts are queried with the same projection and column indexes as the phone
            // provider.
            Uri uri = Uri.parse("content://icc/adn");
            ContentResolver resolver = context.getContentResolver();
            Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
            if (phoneCursor != null) {
              try {
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码  
                    String rawPhone = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    String userPhone = rawPhone == null ? "" : rawPhone.replaceAll("[^0-9]", "");

                   // 跳过没有号码的联系人
                   if(StringUtil.isEmpty(userPhone))
                        continue;

                    // 得到联系人名称  
                    String userName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    ContactBaseBean contactBean = new ContactBaseBean(userName, userPhone);
                    contactGnList.add(contactBean);
                }
              } finally {
                phoneCursor.close();
              }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return contactGnList;
        }
        return contactGnList;
    }

    /**
     * The count includes bean itself, so a result of true means at least one other entry has the
     * same number and name. Entries where either side has a null name or phone are skipped.
     */
    private static boolean hasExist(List<ContactBaseBean> list, ContactBaseBean bean) {
        int count = 0;
        for (ContactBaseBean contactBaseBean : list) {
            if (bean.getUserPhone() == null || bean.getUserName() == null)
                continue;
            if (contactBaseBean.getUserPhone() == null || contactBaseBean.getUserName() == null)
                continue;

            if (bean.getUserPhone().equals(contactBaseBean.getUserPhone()) && bean.getUserName().equals(contactBaseBean.getUserName())) {
                count++;
                if (count >= 2)
                    return true;
            }
        }
        return false;
    }
}
