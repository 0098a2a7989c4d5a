/*
 * Takes a remote template through backup, rename, delete and download. An IR device gets a
 * template with one learned key. The backup screen's menu backs the template up, and the backup is
 * renamed. A second backup is made and the one still under the old name is deleted, so only the
 * renamed one is left. A second template of the same kind is then added; its settings, opened from
 * the remote screen, get a camera and download the renamed backup.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TemplateBackupManageActivityTest extends RemoteTestCase {

    /**
     * A remote template of the home backed up, then listed among my backups, renamed there; a second
     * backup of it deleted (the renamed one stays listed); from the remote's
     * template settings, a camera of mine picked for another remote of the same kind (the picker lists it by name
     * and number), and the backup's learned key downloaded into that remote.
     */
    @Test
    public void backsUpARemoteTemplate() throws Exception {
        signInWithHome("我的家");
        int ir = addDevice(64, "红外伴侣");
        RCKeyGroupItem tv = addTemplate(ir, 5, "客厅电视");
        // The learned key gives the backup content that is later downloaded into the second
        // remote.
        learnKey(tv, 1, "A1B2C3");
        TemplateBackupManageActivity a = open(TemplateBackupManageActivity.class);
        menu(a, R.id.backup);
        // The confirmation dialog names the template by its device and template names. Once saved,
        // the backup is listed under the template's kind instead.
        waitFor(() -> dialogShows("【红外伴侣】客厅电视"));
        click(dialog().findViewById(R.id.button_sure));
        waitFor(() -> "模板保存成功".equals(toast()));
        waitFor(() -> shows(a, "【电视机遥控】客厅电视"));
        clickText(a.getWindow().getDecorView(), "【电视机遥控】客厅电视");
        clickText(a.getWindow().getDecorView(), "重命名");
        ((TextView) dialog().findViewById(R.id.remark)).setText("客厅电视机");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "【电视机遥控】客厅电视机"));

        ListView backups = a.findViewById(R.id.list);
        menu(a, R.id.backup);
        click(dialog().findViewById(R.id.button_sure));
        // There are two rows: the renamed backup and the new one, which still carries the
        // template's name 客厅电视.
        waitFor(() -> backups.getCount() == 2);
        // This selects the new backup, still under the template's name. The assertion below checks
        // that the renamed one survived the delete.
        clickText(a.getWindow().getDecorView(), "【电视机遥控】客厅电视");
        clickText(a.getWindow().getDecorView(), "删除");
        clickText(dialog(), "确定");
        waitFor(() -> "模板删除成功".equals(toast()));
        assertTrue(backups.getCount() == 1 && shows(a, "【电视机遥控】客厅电视机"));

        // A second template with the same template id is the target of the download.
        addTemplate(ir, 5, "卧室电视");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredRemoteActivity.class);
        InfraredRemoteActivity remote = open(intent.putExtra("deviceObj", device(ir)), InfraredRemoteActivity.class);
        click(remote.findViewById(R.id.more_bt));
        clickText(dialog(), "模板设置");
        TremoteSettingActivity settings = open(ProgramStart.next(remote), TremoteSettingActivity.class);
        waitFor(() -> shows(settings, "卧室电视"));
        clickText(settings.getWindow().getDecorView(), "卧室电视");
        // The camera is added just before the camera picker is opened, and the picker then lists
        // it by number and by name.
        CameraSteps.addCamera("VSTA000001ROOM", "客厅摄像头", "admin", "room11");
        clickText(settings.getWindow().getDecorView(), "摄像头");
        waitFor(() -> dialogShows("VSTA000001ROOM"));
        clickText(dialog(), "客厅摄像头");
        waitFor(() -> shows(settings, "摄像头：客厅摄像头(VSTA000001ROOM)"));
        clickText(settings.getWindow().getDecorView(), "下载");
        // The download dialog lists my backups. Picking the renamed one and confirming starts the
        // download screen.
        waitFor(() -> dialogShows("【电视机遥控】客厅电视机"));
        clickText(dialog(), "【电视机遥控】客厅电视机");
        click(dialog().findViewById(R.id.button_sure));
        TemplateRCDownloadActivity download = open(ProgramStart.next(settings), TemplateRCDownloadActivity.class);
        click(download.findViewById(R.id.bt_template_download));
        waitFor(() -> "遥控模板下载完毕".equals(toast()));
        waitFor(() -> shows(download, "下载状态：已下载"));
    }
}
