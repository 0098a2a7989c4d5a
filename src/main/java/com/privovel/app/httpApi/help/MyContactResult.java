/*
 * Holds one contact result split into three lists (shops watching mine, services, users) plus two
 * separately stored counts. The user list is re-sorted with ContactComparator whenever a user is
 * added or the list is replaced, so readers always see it in comparator order. removeContact
 * searches users first and then services. The counts change only through their setters; adding or
 * removing entries leaves them unchanged.
 */
package com.privovel.app.httpApi.help;

import com.privovel.app.comparator.ContactComparator;
import com.privovel.app.model.ContactBaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyContactResult {
	
	private List<ContactBaseBean> AttentionsMyshopList = new ArrayList<ContactBaseBean>();
	private long AttentionsMyShopListCount;
	private List<ContactBaseBean> ServiceList = new ArrayList<ContactBaseBean>();
	private long ServiceListCount;
	private List<ContactBaseBean> UserList = new ArrayList<ContactBaseBean>();
	
	public void addAttentionsMyshop(ContactBaseBean contactInfo){
		// A setter can replace a list with null; the add methods then drop the contact silently.
		if(AttentionsMyshopList != null){
			AttentionsMyshopList.add(contactInfo);
		}
	}
	
	public void addService(ContactBaseBean contactInfo){
		if(ServiceList != null){
			ServiceList.add(contactInfo);
		}
	}
	
	public void addUser(ContactBaseBean contactInfo){
		if(UserList != null){
			UserList.add(contactInfo);
			// The whole list is sorted after each insertion, so adding many users one by one sorts
			// repeatedly.
			sortUserList();
		}
	}
	
	public List<ContactBaseBean> getAttentionsMyshopList() {
		return AttentionsMyshopList;
	}
	public void setAttentionsMyshopList(
			List<ContactBaseBean> attentionsMyshopList) {
		AttentionsMyshopList = attentionsMyshopList;
	}
	public long getAttentionsMyShopListCount() {
		return AttentionsMyShopListCount;
	}
	public void setAttentionsMyShopListCount(long attentionsMyShopListCount) {
		AttentionsMyShopListCount = attentionsMyShopListCount;
	}
	public List<ContactBaseBean> getServiceList() {
		return ServiceList;
	}
	public void setServiceList(List<ContactBaseBean> serviceList) {
		ServiceList = serviceList;
	}
	public long getServiceListCount() {
		return ServiceListCount;
	}
	public void setServiceListCount(long serviceListCount) {
		ServiceListCount = serviceListCount;
	}
	public List<ContactBaseBean> getUserList() {
		return UserList;
	}
	public void setUserList(List<ContactBaseBean> userList) {
		UserList = userList;
		// The passed list itself is kept and sorted in place, so the caller's list is reordered as
		// well.
		sortUserList();
	}

	/**
	 * Removes only the first contact whose userId matches, looking in UserList before ServiceList;
	 * AttentionsMyshopList is never searched.
	 */
	public void removeContact(String userId){
		if(UserList != null){
			for(ContactBaseBean contact : UserList){
				if(contact.getUserId().equals(userId)){
					UserList.remove(contact);
					// Returning right after the removal ends the loop before it advances again
					// over the changed list.
					return;
				}
			}
		}
		if(ServiceList != null){
			Iterator<ContactBaseBean> iterator = ServiceList.iterator();
			while(iterator.hasNext()){
				ContactBaseBean contact = iterator.next();
				if(contact.getUserId().equals(userId)){
					ServiceList.remove(contact);
					return;
				}
			}
		}
	}
	
	private void sortUserList(){
		if(UserList != null){
			Collections.sort(UserList,new ContactComparator());
		}
	}
}
