/*
 * First step of adding a lock. It reads the type extra, shows a picture chosen from it, and offers
 * a next menu item that passes the same type on to AddDeviceTwo.
 */
package com.norvivex.jwl.activity.add_device;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.MyToast;

/**
 * 添加智能锁第一步
 */

public class AddDeviceOne extends  ToolBaseActivity {
    ImageView one_image;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView(){
        // getExtras must not be null, so the starting intent has to carry extras; an empty or
        // missing type shows a toast and closes the screen.
        type= getIntent().getExtras().getString("type");
        if(TextUtils.isEmpty(type)){
            MyToast.setToast(context,"参数列表不能为空");
            finish();
            return;
        }

        // The resource name is config_ plus characters 1 to 4 of type in lower case, so type needs
        // at least five characters; for type "aBCDEf" this looks up mipmap config_bcde, and a
        // result of 0 keeps the layout's own image.
        int id = this.getResources().getIdentifier("config_"+type.substring(1, 5).toLowerCase(), "mipmap",context.getPackageName());
        if (id != 0)
            one_image.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), id));

        toolbar.inflateMenu(R.menu.jwl_menu_next);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.next) {
                    if(!TextUtils.isEmpty(type)) {
                        ActivityIntent.intentString1(context, AddDeviceTwo.class, "type", type);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_device_one;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加智能锁";
    }
}
