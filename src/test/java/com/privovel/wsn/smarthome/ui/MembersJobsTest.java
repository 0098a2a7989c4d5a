package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.privovel.host.Accounts;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home's people: members, role permissions, contacts and personal centre. */
public class MembersJobsTest extends HomeJobCase {

    /** The creator adds a registered person to the home and makes them an administrator. */
    @Test
    public void addsMemberAndChangesRole() throws Exception {
        join(DeviceEnum.SECURITY_LOCK.getTypeId(), "前门蓝牙锁");
        String friend = Accounts.register();
        AccountManageActivity accounts = clickTo(settings(), R.id.set_account);
        accounts.toolbar.getMenu().performIdentifierAction(R.id.add_account, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.remark)).setText(friend);
        click(add.findViewById(R.id.button_yes));
        // the reply opens the new member's page
        waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        Activity info = open(next(accounts));
        waitShows(info, friend);
        // the home's devices, by space, to authorise for the member (and its Bluetooth ones)
        assertTrue(shows(info, "前门蓝牙锁"));
        assertTrue(shows(clickTo(info, R.id.user_blue_device_authorize), "前门蓝牙锁"));

        click(info.findViewById(R.id.bt_change_org_role));
        Dialog roles = ShadowDialog.getLatestDialog();
        shadowOf((ListView) roles.findViewById(R.id.list)).performItemClick(0);
        click(roles.findViewById(R.id.button_sure));
        waitShows(info, "当前角色：" + RoleLevelEnum.ROLE_ADMIN.getRoleDescription());
    }

    /** The creator grants the administrator role a permission; the screen shows it again from the server. */
    @Test
    public void setsRolePermission() throws Exception {
        Activity jobs = clickTo(settings(), R.id.set_admin_purview);
        Activity purview = clickTo(jobs, R.id.bt_admin_purview_set);
        CheckBox addScene = purview.findViewById(R.id.cb_add_scene);
        assertFalse(addScene.isChecked());
        addScene.setChecked(true);
        click(purview.findViewById(R.id.bt_save_admin_purview));
        purview.finish();

        Activity again = clickTo(jobs, R.id.bt_admin_purview_set);
        CheckBox shown = again.findViewById(R.id.cb_add_scene);
        waitFor(shown::isChecked);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_delete_scene)).isChecked());
    }

    /** From the home contacts, open one's own personal centre and change one's name. */
    @Test
    public void editsOwnProfileFromContacts() throws Exception {
        Activity contacts = clickTo(settings(), R.id.set_home_contacts);
        ExpandableListView list = contacts.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        list.expandGroup(0);
        shadowOf(list).performItemClick(1);
        UsercenterActivity centre = open(next(contacts));
        waitShows(centre, user);

        centre.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        android.content.Intent edit = next(centre);
        Activity modify = open(edit);
        ((EditText) modify.findViewById(R.id.et_real_name)).setText("张三");
        click(modify.findViewById(R.id.bt_save));
        waitFor(modify::isFinishing);
        shadowOf(centre).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(shows(centre, "张三"));
    }
}
