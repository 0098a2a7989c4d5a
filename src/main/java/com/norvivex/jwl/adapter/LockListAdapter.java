/*
 * Shows a grid or list of lock models, each row pairing a bitmap with a text label, and opens the
 * AddDeviceOne screen for the tapped model. The caller supplies two parallel lists, and each row
 * reads the same index from both. getNorviVexLockIsExist is an alternative route to the same
 * screen: it first asks the server about the model, and opens the screen only when the request
 * succeeds.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.add_device.AddDeviceOne;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class LockListAdapter extends RecyclerView.Adapter<LockListAdapter.LockListHolder> {

    /**
     * Parallel with mTexts: row i shows mBitmaps[i] and mTexts[i]. getItemCount counts only this
     * list, so mTexts must be at least as long or binding throws IndexOutOfBoundsException.
     */
    private List<Bitmap> mBitmaps;
    private List<String> mTexts;
    private Context mContext;

    public LockListAdapter(Context context, List<Bitmap>bitmaps,List<String>texts) {
        this.mContext = context;
        this.mBitmaps = bitmaps;
        this.mTexts = texts;
    }

    @Override
    public LockListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jwl_lock_list_item,parent,false);
        return new LockListHolder(view);
    }

    @Override
    public void onBindViewHolder(LockListHolder holder, final int position) {

        holder.lock_list_image.setImageBitmap(mBitmaps.get(position));
        // The label gets a fixed suffix meaning smart lock, so "X" is shown as "X智能锁". The click
        // below still passes the bare text.
        holder.lock_list_text.setText(mTexts.get(position)+"智能锁");

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the unsuffixed text as the "type" extra, which is the same value
                // getNorviVexLockIsExist would pass as deviceModel.
                ActivityIntent.intentString1(mContext,AddDeviceOne.class,"type",mTexts.get(position));
            }
        });
    }

    /**
     * Sends username and deviceModel as name=value query strings through FinalHttpUtil.get. On
     * success it opens AddDeviceOne with deviceModel as "type". On failure it shows the error
     * string as a toast; doSomeThing does nothing.
     */
    private void getNorviVexLockIsExist(String username,final String deviceModel){

        List<String>params = new ArrayList<>();
        params.add("username="+username);
        params.add("deviceModel="+deviceModel);
        String postUrl = SmartHomeConstant.getNorviVexLockIsExist();

        FinalHttpUtil.get(mContext, params, postUrl, new FinalCallBack() {
            @Override
            public void success(String result) {
                ActivityIntent.intentString1(mContext, AddDeviceOne.class,"type",deviceModel);
            }

            @Override
            public void failure(String error) {
                MyToast.setToast(mContext,error);
            }

            @Override
            public void doSomeThing() {

            }
        });

    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    static class LockListHolder extends RecyclerView.ViewHolder{

        private ImageView lock_list_image;
        private TextView lock_list_text;
        private  View mView;

        public LockListHolder(View itemView) {
            super(itemView);
            mView = itemView;
            lock_list_image = (ImageView) itemView.findViewById(R.id.lock_list_image);
            lock_list_text = (TextView) itemView.findViewById(R.id.lock_list_text);
        }
    }

}
