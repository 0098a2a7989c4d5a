/*
 * Exercises the materials manager and its article editor, MaterialAddActivity, after signing in
 * and opening materials from the main screen. Screens.next yields the intent a screen started, and
 * that intent is launched to reach the following screen. The editor's 保存 finishes it with a result
 * intent whose htmlData extra holds the article. Several tests build the editor through an
 * ActivityController so they can recreate it, as a rotation would. They then check that text
 * blocks, the tapped image slot and the draft cache behave as if nothing happened. pickType
 * chooses an entry in the manager's type dialog.
 */
package com.privovel.app.activity.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.UploadResult;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class MatterManagerActivityTest extends AppTestCase {

    /** A new article written in the editor (among the adverts) is saved on the server and listed among my materials, all of them too. */
    @Test
    public void aNewArticleIsSavedAndListed() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.openMaterial();
        Activity manager = ProgramStart.launch(Screens.next(main));
        // The 广告 filter is chosen before adding, so the new article must appear under that filter
        // first and then under 全部.
        pickType(manager, "广告");

        Screens.tap(manager, "添加");
        Intent add = Screens.next(manager);
        Activity editor = ProgramStart.launch(add);
        ((EditText) editor.findViewById(R.id.etTitle)).setText("周末活动");
        ((EditText) editor.findViewById(R.id.etSecTitle)).setText("一起去爬山");
        ((EditText) editor.findViewById(R.id.layContent).findViewById(R.id.editText)).setText("周六早上八点集合");
        Screens.tap(editor, "保存");
        assertTrue(Screens.waitFor(editor::isFinishing));
        // The finished editor must report RESULT_OK, the code the manager receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's result is delivered to the manager by hand through its shadow, paired with
        // the intent that started the editor as the request.
        shadowOf(manager).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // waitFor returns whether the condition came true, so the refreshed listing is awaited
        // rather than read once.
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(manager).contains("周末活动")));
        pickType(manager, "全部");
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(manager).contains("周末活动")));
    }

    /** Turned (recreated) and then left without saving, the editor keeps no draft: the turned-away instance saves none. */
    @Test
    public void aTurnedEditorLeftUnsavedKeepsNoDraft() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.openMaterial();
        Activity manager = ProgramStart.launch(Screens.next(main));
        Screens.tap(manager, "添加");
        // The editor is built through a controller rather than ProgramStart so that recreate() can
        // replace this instance with a new one built from its saved state.
        ActivityController<MaterialAddActivity> editor = Robolectric.buildActivity(MaterialAddActivity.class, Screens.next(manager)).setup();
        ((EditText) editor.get().findViewById(R.id.etTitle)).setText("周末活动");
        editor.recreate();
        // After recreate, get() returns the new instance; leaving it raises a dialog whose 确定
        // confirms quitting without saving.
        editor.get().onReturn();
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(editor.get().isFinishing());

        // This gives other threads real time and then runs what is queued on the main looper, so a
        // late draft write would be visible before the cache is read.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        // The new instance's cacheKey must map to nothing in LocalStorageDBHelp.
        assertNull(LocalStorageDBHelp.getInstance().getItem(editor.get().cacheKey));
    }

    /** An apostrophe typed in the title and in a text block is published as an apostrophe. */
    @Test
    public void anApostropheIsPublishedAsTyped() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.openMaterial();
        Activity manager = ProgramStart.launch(Screens.next(main));
        Screens.tap(manager, "添加");
        Activity editor = ProgramStart.launch(Screens.next(manager));
        ((EditText) editor.findViewById(R.id.etTitle)).setText("Tom's party");
        ((EditText) editor.findViewById(R.id.layContent).findViewById(R.id.editText)).setText("Don't be late");
        Screens.tap(editor, "保存");
        assertTrue(Screens.waitFor(editor::isFinishing));

        // fromHtml turns entities back into characters, so &#39; and a literal apostrophe both
        // pass; a double-escaped &amp;#39; would come out as the text &#39; and fail.
        String page = Html.fromHtml(shadowOf(editor).getResultIntent().getStringExtra("htmlData"), Html.FROM_HTML_MODE_LEGACY).toString();
        assertTrue(page, page.contains("Tom's party"));
        assertTrue(page, page.contains("Don't be late"));
    }

    /** Turned while the image chooser is open, the editor still puts the picked image in the item whose image was tapped. */
    @Test
    public void anImagePickedWhileTurnedGoesToTheTappedItem() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.openMaterial();
        Activity manager = ProgramStart.launch(Screens.next(main));
        Screens.tap(manager, "添加");
        ActivityController<MaterialAddActivity> editor = Robolectric.buildActivity(MaterialAddActivity.class, Screens.next(manager)).setup();
        ((EditText) editor.get().findViewById(R.id.etTitle)).setText("周末活动");
        ((EditText) editor.get().findViewById(R.id.layContent).findViewById(R.id.editText)).setText("周六早上八点集合");
        Screens.tap(editor.get(), "图片");
        // Idling lets the added image item be attached, so it is child 1 of layContent, after the
        // first text block, when its image view is clicked to start the chooser.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) editor.get().findViewById(R.id.layContent)).getChildAt(1).findViewById(R.id.imgView).performClick();
        Intent chooser = Screens.next(editor.get());

        // Recreating between the chooser opening and its result is the case under test: the new
        // instance must still know which item was tapped.
        editor.recreate();
        // What the chooser leaves for the editor once the picked picture is uploaded (UploadMulImageActivity).
        String url = "http://127.0.0.1/document/a1b2c3_0/1.0+640-480+.jpg";
        // The chooser's outcome is handed over through LocalStorageDBHelp, not the result intent.
        // It is a JSON object with empty callback and resultCode, and urls holding a JSON array of
        // one UploadResult with a local path and the uploaded url.
        UploadResult picked = new UploadResult(0);
        picked.setPath("/sdcard/DCIM/1.jpg");
        picked.setUrl(url);
        JSONObject result = new JSONObject();
        result.put("callback", "");
        result.put("resultCode", "");
        result.put("urls", JSON.toJSONString(Collections.singletonList(picked), true));
        LocalStorageDBHelp.getInstance().saveMultImagesVal(result.toJSONString());
        // The result intent itself is empty, so the picked image can reach the editor only through
        // the stored value.
        shadowOf(editor.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Screens.tap(editor.get(), "保存");
        assertTrue(Screens.waitFor(editor.get()::isFinishing));

        String html = shadowOf(editor.get()).getResultIntent().getStringExtra("htmlData");
        // The img tag must come after the text block's text; a missing tag gives indexOf -1 and
        // fails the check.
        assertTrue(html, html.indexOf("周六早上八点集合") < html.indexOf("<img src='" + url + "'"));
    }

    /** Turned with two text blocks written, the editor keeps each block's own text. */
    @Test
    public void aTurnedEditorKeepsEachTextBlock() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.openMaterial();
        Activity manager = ProgramStart.launch(Screens.next(main));
        Screens.tap(manager, "添加");
        ActivityController<MaterialAddActivity> editor = Robolectric.buildActivity(MaterialAddActivity.class, Screens.next(manager)).setup();
        ((EditText) editor.get().findViewById(R.id.etTitle)).setText("周末活动");
        Screens.tap(editor.get(), "文本块");
        // 文本块 adds a second text block; idling attaches it, so children 0 and 1 of layContent each
        // hold their own editText.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = editor.get().findViewById(R.id.layContent);
        ((EditText) content.getChildAt(0).findViewById(R.id.editText)).setText("周六早上八点集合");
        ((EditText) content.getChildAt(1).findViewById(R.id.editText)).setText("记得带水");

        // Both edit texts share one id, and view state saved by id alone would give both blocks
        // the same text after recreation; each must keep its own.
        editor.recreate();
        Screens.tap(editor.get(), "保存");
        assertTrue(Screens.waitFor(editor.get()::isFinishing));

        String html = shadowOf(editor.get()).getResultIntent().getStringExtra("htmlData");
        assertTrue(html, html.contains("周六早上八点集合"));
        assertTrue(html, html.contains("记得带水"));
    }

    /**
     * The entry with the given label is tapped in the latest dialog's views, then the main looper
     * is idled so work posted by the choice runs before callers read the screen.
     */
    private static void pickType(Activity manager, String type) {
        manager.findViewById(R.id.btnTypeSelect).performClick();
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
