/*
 * Second step of adding a lock: it reads a type string from the launching intent and shows a step
 * image chosen from characters 1 to 4 of that string. It also adds a toolbar menu whose next item
 * opens AddDeviceThree with the same type. When the type is missing or empty, it shows a toast and
 * closes the screen. initView relies on two_image and toolbar already being set when onCreate
 * calls it.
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

public class AddDeviceTwo extends ToolBaseActivity {
    ImageView two_image;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The launching intent must carry extras, since getExtras() is dereferenced before the
        // emptiness check.
        type = getIntent().getExtras().getString("type");
        if (TextUtils.isEmpty(type)) {
            MyToast.setToast(context, "参数列表不能为空");
            finish();
        } else {
            // substring(1, 5) takes characters 1 through 4, so type needs at least five
            // characters; for a type "ABCDE" this looks up mipmap config_next_bcde.
            String copy = type.substring(1, 5).toLowerCase();
            int resID = getResources().getIdentifier("config_next_" + copy, "mipmap", context.getPackageName());
            // getIdentifier returns 0 when no such mipmap exists, and the image view then keeps
            // whatever the layout gave it.
            if (resID != 0) {
                two_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), resID));
            }
            toolbar.inflateMenu(R.menu.jwl_menu_next);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.next) {
                        if (!TextUtils.isEmpty(type)) {
                            // 跳转到更进一步的详细步骤
                            ActivityIntent.intentString1(context, AddDeviceThree.class, "type", type);
                        }
                    }
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_device_two;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加智能锁";
    }
}
