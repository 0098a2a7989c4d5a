/*
 * Runs a paged contact search for the keyword passed in the "Key" extra and feeds the results into
 * the inherited contact list. onCreate asks for page 0 behind a loading dialog, and each loadMore
 * call from the base list asks for the next page. In the callback, page 0 replaces the list and
 * later pages are appended. A page shorter than MAX_PAGE_ITEM ends paging. A failed later page
 * rolls the page counter back, so the next loadMore asks for that page again.
 */
package com.privovel.app.activity.contact;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.R;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: SearchContacterResultActivity
 */
public class SearchContacterResultActivity extends ContactListBaseAct {

    /**
     * Zero-based index of the newest page requested; loadMore raises it before sending the
     * request, and onFailure may lower it again.
     */
    private int currentPage = 0;
    private static final int MAX_PAGE_ITEM = 30;
    private String keyWords;

    @Override
    public void loadMore() {
        RefreshOnClick(++currentPage, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'搜索',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
        setAllowLoadMore(true);
        setShowHeadImage(true);
        keyWords = getIntent().getStringExtra("Key");
        RefreshOnClick(currentPage, true);
    }

    /**
     * isFirst only controls the loading dialog; page alone decides whether results replace or
     * extend the list.
     */
    private void RefreshOnClick(final int page, final boolean isFirst) {
        if (isFirst) {
            DialogView.loadingShow(SearchContacterResultActivity.this,
                    "正在查询...");
        }
        // Set before the request and cleared in both callbacks, except when the activity is
        // already finishing.
        loadingMore = true;
        ContactHttpApi.searchContacts(keyWords, page, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (isFinishing()) {
                    return;
                }
                loadingMore = false;
                // Rolls back only a later page that is still the newest request. Example: page 2
                // fails while currentPage is 2, so it drops to 1 and the next loadMore asks for 2
                // again. Page 0 is never rolled back, which keeps the counter from reaching -1.
                if (page > 0 && currentPage == page) {
                    currentPage--;
                }
                DialogView.loadingHide();
                DialogView.toastShow(getApplicationContext(), "请求失败了,请检查网络");
            }

            @Override
            public void onSuccess(String strResult) {
                if (isFinishing()) {
                    return;
                }
                DialogView.loadingHide();
                loadingMore = false;
                try {
                    List<ContactBaseBean> list = JSON.parseArray(strResult,
                            ContactBaseBean.class);
                    // A short page is taken as the last one. For example, 12 results set the
                    // footer text and switch off load more. A final page of exactly 30 leaves
                    // paging on, and the following request returns fewer.
                    if (list.size() < MAX_PAGE_ITEM) {
                        TextView text = (TextView) footView
                                .findViewById(R.id.footText);
                        text.setText("没有更多数据");
                        setAllowLoadMore(false);
                    }

                    if (page == 0) {
                        Notify_NoSort(list);
                        if (list.size() == 0) {
                            DialogView.toastShow(
                                    getApplicationContext(), "没有结果");
                        }
                    } else {
                        Notify_NoSort_Add(list);
                    }
                }catch(Exception e){
                    // Any exception while parsing or updating the list goes through onFailure,
                    // which hides the dialog and shows the network-failure toast.
                    onFailure(e,0,e.getMessage());
                }

            }

        });
    }
}
