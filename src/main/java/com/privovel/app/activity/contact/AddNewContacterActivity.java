/*
 * Entry screen for finding new contacts. onCreate builds the layout and a top bar from an inline
 * spec string. Three public click handlers, each taking a View, open another contact screen: the
 * phone contact list, the nearby users list, or a search result screen that is given the typed
 * key.
 */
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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_add);
        Dashboard_close dc = new Dashboard_close(AddNewContacterActivity.this);
        CustomMenuUtil
                .initCustomMenuBar(
                        AddNewContacterActivity.this,
                        null,
                        "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'添加新好友',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
    }

    public void PhoneContactOnClick(View view) {
        Intent intent = new Intent(this, PhoneUserListActivity.class);
        startActivity(intent);
    }

    public void LocationCotactOnClick(View view) {
        Intent intent = new Intent(this, NearUserActivity.class);
        startActivity(intent);
    }

    public void SearchOnClick(View view) {
        // Because the text is trimmed first, input made only of spaces counts as empty and shows
        // the toast instead of starting a search.
        String key = searchEdit.getText().toString().trim();
        if (key.length() == 0) {
            DialogView.toastShow(this, "搜索内容不能为空！");
            return;
        } else {
            Utils.closeKeyboard(this, searchEdit);

            Intent intent = new Intent(this,
                    SearchContacterResultActivity.class);
            // The result screen receives the trimmed text under the extra name "Key", so both
            // screens must use exactly that name.
            intent.putExtra("Key", key);
            startActivity(intent);
            return;
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
