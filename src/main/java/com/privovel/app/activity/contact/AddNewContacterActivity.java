package com.privovel.app.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.Utils;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddNewContacterActivity extends BasicFinalActivity {
    @ViewInject(id = R.id.search_text)
    EditText searchEdit;
    @ViewInject(id = R.id.request_line)
    View requestLine;

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.act_contact_add);
        Dashboard_close dc = new Dashboard_close(AddNewContacterActivity.this);
        CustomMenuUtil
                .initCustomMenuBar(
                        AddNewContacterActivity.this,
                        null,
                        "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'添加新好友',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
    }

    public void PhoneContactOnClick(View paramView) {
        Intent localIntent = new Intent(this, PhoneUserListActivity.class);
        startActivity(localIntent);
    }

    public void LocationCotactOnClick(View paramView) {
        Intent localIntent = new Intent(this, NearUserActivity.class);
        startActivity(localIntent);
    }

    public void SearchOnClick(View paramView) {
        String key = searchEdit.getText().toString().trim();
        if (key.length() == 0) {
            DialogView.toastShow(this, "搜索内容不能为空！");
            return;
        } else {
            Utils.closeKeyboard(this, searchEdit);

            Intent localIntent = new Intent(this,
                    SearchContacterResultActivity.class);
            localIntent.putExtra("Key", key);
            startActivity(localIntent);
            return;
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
