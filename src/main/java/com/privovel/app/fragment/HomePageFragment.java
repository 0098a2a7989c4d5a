/*
 * Keeps a "current custom location" in static state loaded from LocalStorageDBHelp when the class
 * loads and rewritten by updateCurrentCustomLocation. The fragment itself only inflates its layout
 * and records whether init was called. loadNearestSQ sends a GET for the nearest group and passes
 * the raw response to the caller's callback.
 */
package com.privovel.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.interfaces.ItableFragment;
import com.privovel.app.model.MyCommunityCustomParame;
import com.privovel.app.util.FinalHttpTool;

import net.tsz.afinal.http.AjaxCallBack;

public class HomePageFragment extends Fragment implements ItableFragment {
	   
	    private final static  String MY_CURRENT_CUSTOM_LOCATION = "myCurrentCustomLocation_2";   
		
	    static MyCommunityCustomParame cacheLocation;    
	    /**
	     * Parses the stored JSON, or returns a new default object when nothing is stored; it reads
	     * storage each time instead of cacheLocation.
	     */
	    public   static MyCommunityCustomParame getCurrentCustomLocation(){
			String currentCustomJson=LocalStorageDBHelp.getInstance().getItem(MY_CURRENT_CUSTOM_LOCATION);
			if(currentCustomJson!=null){
				return JSONObject.parseObject(currentCustomJson,MyCommunityCustomParame.class);    
			} else {
				return new MyCommunityCustomParame();
			} 
		}

		public static void updateCurrentCustomLocation(
				MyCommunityCustomParame cacheLocation) {
			// Updates the static copy and stores the object's toString() text, which
			// getCurrentCustomLocation later parses as JSON.
			String value=cacheLocation.toString();
			HomePageFragment.cacheLocation=cacheLocation;
			LocalStorageDBHelp.getInstance().setItem(MY_CURRENT_CUSTOM_LOCATION, value);
		}
	    
		static {
			HomePageFragment.cacheLocation = getCurrentCustomLocation(); 
		}
	    
		JSONArray itemDatas;
	 

		public static final int Event_showJoinComminutyPopMenu = 1; 
		public static final int Event_showNearCominuty = 2; 
		public static final int Event_showDefaultArea=4; 
		public static final int Event_changeComminuty = 5; 
        
        View rootView; 
        
        /**
         * Records that init was requested; onCreateView calls init again when it is set.
         */
        boolean doInt=false;
        
        
        public boolean checkFrameCreate(){
     	   if(this.rootView==null||getActivity()==null)return false;
     	   return true;
        }
        
     
        public void init(){  
        	this.doInt = true;
        }
        
     public void loadNearestSQ(String[] currentlatLngOffset,AjaxCallBack<String> ajaxCallBack){
  		FinalHttpTool fh = new FinalHttpTool();
  		fh.configRequestExecutionRetryCount(3);
  		// Element 0 is sent as lng and element 1 as lat, so the array needs at least two entries;
  		// the request is retried up to 3 times.
  		String url = Constant.server_gt +"api/group/getNearest.json?lng="+currentlatLngOffset[0]+"&lat="+currentlatLngOffset[1];
  		fh.get(url,ajaxCallBack);
  	}
        
	  	@Override
		 public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	  		rootView = inflater.inflate(R.layout.fragment_community, container, false);   
			if(doInt){
				this.init();
			}
			return rootView;
		}
	    

		public void refresh() {
			
		}

		@Override
		public void closeRefreshBar() {
			
		}

}
