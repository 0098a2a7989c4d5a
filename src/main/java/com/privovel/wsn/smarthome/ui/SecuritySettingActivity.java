/*
 * Serves the smart-home security and privacy settings screen. On create it wires a click listener
 * to each settings button and shows or hides rows according to the user's home role and admin
 * privileges. It also registers as a home-manage listener until the activity is destroyed. On
 * resume it labels the separate password lock button as on or off from the saved account info.
 * Most clicks open another activity, but leaving the home and transferring the creator account go
 * through confirmation dialogs and send a command through HomeManageHelper. That command's result
 * comes back through handleHomeManage and is forwarded to a Handler, whose success path restarts
 * TableMainActivity and finishes this screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.PushNoticeErrActivity;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.HomeManageHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IHomeListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

public class SecuritySettingActivity extends HomeHttpBaseActivity implements View.OnClickListener, IHomeListener {
	/**
	 * Shared helper from SmartHomeApp; it is the source of the username, home id, home name,
	 * creator account and purview bean used across this screen.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Message code that handleHomeManage puts on each result; the handler ignores any other code.
     */
    public static final int HANDLE_HOME_MANAGE = 5000;
    /**
     * Kept as a field so onResume can relabel the button each time the screen returns.
     */
    private Button setPassword;

    /**
     * Returns the saved lock password only when the saved JSON account info belongs to the
     * logged-in account number and the password is exactly four characters; in every other case it
     * returns null, which callers read as "lock off".
     */
    public String getPasswordNumLock() {
        String number = AccountUtil.getUser(getActivity()).getNumber();
        String smartHomeUserAccountInfo = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
        if (!StringUtils.isEmpty(smartHomeUserAccountInfo)) {
            UserAccountInfoBean userInfoBean = JSON.parseObject(smartHomeUserAccountInfo, UserAccountInfoBean.class);
            // Matching the saved username against the logged-in number stops another account's
            // lock from showing for this user: saved "123" with logged-in "456" returns null.
            if (userInfoBean != null && number.equals(userInfoBean.getUsername())) {
                String pwdNumLock = userInfoBean.getSmartHomePassword();
                // Any other length counts as no lock: "12345" or "123" returns null.
                if (!StringUtils.isEmpty(pwdNumLock) && pwdNumLock.length() == 4) {
                    return pwdNumLock;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      toolbar.setTitle("安全与隐私");
        setPassword = (Button) findViewById(R.id.set_password);
        setPassword.setOnClickListener(this);
        findViewById(R.id.set_door_alarm).setOnClickListener(this);
        findViewById(R.id.bt_push_manage).setOnClickListener(this);
        findViewById(R.id.set_door_delay_time).setOnClickListener(this);
        findViewById(R.id.rc_template_backup_manage).setOnClickListener(this);
        findViewById(R.id.bt_user_exit_home).setOnClickListener(this);
        findViewById(R.id.bt_home_account_transfer).setOnClickListener(this);
        findViewById(R.id.set_home_user_alarm).setOnClickListener(this);
        findViewById(R.id.bt_burner_manage).setOnClickListener(this);
        // Runs after the listeners are attached and only changes row visibility, so a hidden row
        // keeps its listener.
        onPrivilegeCheck();
        // Paired with the removal in onDestroy; results reach handleHomeManage only while this
        // activity is alive.
        MessageHelper.addHomeManageListener(this);
    }

    @Override
    protected void onDestroy() {
        MessageHelper.removeHomeManageListener(this);
        super.onDestroy();
    }

    /**
     * Three cases. A creator sees the door alarm, door delay and account transfer rows, but not
     * exit-home. A role that needs verification sees each door row only if its admin privilege
     * string grants that operation. Any other role sees neither door row. Every non-creator sees
     * exit-home and never sees account transfer.
     */
    private void onPrivilegeCheck() {
        int homeRole = UserPowerHelper.getOneselfRole();
        if (homeRole == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            findViewById(R.id.set_door_alarm_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.set_door_delay_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.home_account_transfer_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.user_exit_home_ly).setVisibility(View.GONE);
        } else {
            if (UserPowerHelper.isNeedRoleVerify(homeRole)) {
                //需要的权限
                boolean permission;
                // With no purview bean there are no privileges to check, so both door rows are
                // hidden.
                UserPurviewBean mSmartHomeUserInfo = HELPER.getUserPurviewBean();
                if (mSmartHomeUserInfo != null) {
                    String adminPrivilege = mSmartHomeUserInfo.getAdminPrivilege();
                    permission = UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DOOR_ALARM_SET);
                    findViewById(R.id.set_door_alarm_ly).setVisibility(permission ? View.VISIBLE : View.GONE);
                    // The same variable is reused: each hasPower result sets only the visibility
                    // of the row that follows it.
                    permission = UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DOOR_AUTO_CLOSE_SET);
                    findViewById(R.id.set_door_delay_ly).setVisibility(permission ? View.VISIBLE : View.GONE);
                } else {
                    findViewById(R.id.set_door_alarm_ly).setVisibility(View.GONE);
                    findViewById(R.id.set_door_delay_ly).setVisibility(View.GONE);
                }
                findViewById(R.id.home_account_transfer_ly).setVisibility(View.GONE);
                findViewById(R.id.user_exit_home_ly).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.set_door_alarm_ly).setVisibility(View.GONE);
                findViewById(R.id.set_door_delay_ly).setVisibility(View.GONE);
                findViewById(R.id.home_account_transfer_ly).setVisibility(View.GONE);
                findViewById(R.id.user_exit_home_ly).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so the label is current after returning from the create or
        // manage lock screens.
        String pwdNumLock = getPasswordNumLock();
        if (setPassword != null) {
            if (StringUtils.isEmpty(pwdNumLock)) {
                setPassword.setText("独立密码锁(已关闭)");
            } else {
                setPassword.setText("独立密码锁(已开启)");
            }
        }
    }

    /**
     * Created with the activity instance, so handleMessage runs on the looper of the thread that
     * built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Hides the loading indicator before looking at the message; the transfer path shows
            // it before sending its command.
            DialogView.loadingHide();
            switch (message.what) {
                case HANDLE_HOME_MANAGE:
                    HomeManage hmrBean = (HomeManage) message.obj;
                    // A failed result shows the server message. A successful result whose edit
                    // code matches neither operation only hides the loading indicator.
                    if (hmrBean.isResult()) {
                        if (OpDeviceEnum.OP_USER_EXIT_HOME.name().equals(hmrBean.getEditHomeCode())) {
                            ToastUtils.show("智能家居退出成功，应用程序正重启中,请稍等");
                            // Leaving a home clears the stored homes and the "lastHome" setting
                            // before restart. A transfer only sets the refresh flag and keeps the
                            // stored homes.
                            SharedPreferencesHelp.setHomes(SecuritySettingActivity.this, "");
                            PrivovelApp.getInstance().removeDataFromSetting("lastHome");
                            LocalStorageDBHelp.getInstance().setItem("joinCompanyState", "refresh");
                            Intent intent = new Intent(SecuritySettingActivity.this, TableMainActivity.class);
                            startActivity(intent);
                            SecuritySettingActivity.this.finish();
                        } else if (OpDeviceEnum.OP_HOME_CREATOR_TRANSFER.name().equals(hmrBean.getEditHomeCode())) {
                            ToastUtils.show("智能家居账号转让成功，应用程序正重启中,请稍等");
                            LocalStorageDBHelp.getInstance().setItem("joinCompanyState", "refresh");
                            Intent intent = new Intent(SecuritySettingActivity.this, TableMainActivity.class);
                            startActivity(intent);
                            SecuritySettingActivity.this.finish();
                        }
                    } else {
                        ToastUtils.show(hmrBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_password:
                // 设置独立密码锁
                String password = getPasswordNumLock();
                Intent intent = new Intent();
                if (StringUtils.isEmpty(password)) {
                    intent.setClass(this, CreatePasswordNumLockActivity.class);
                    intent.putExtra("mAcct", HELPER.getUsername());
                } else {
                    intent.setClass(this, PasswordLockManageActivity.class);
                    intent.putExtra("mAcct", HELPER.getUsername());
                }
                startActivity(intent);
                break;
            case R.id.set_door_alarm:
                Intent intent1 = new Intent();
                intent1.setClass(this, DoorAlarmSettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.bt_push_manage:
                Intent pushIntent = new Intent(this, PushNoticeErrActivity.class);
                startActivity(pushIntent);
                break;
            case R.id.set_door_delay_time:
                Intent intent2 = new Intent();
                intent2.setClass(this, DeviceDelayTimeListActivity.class);
                startActivity(intent2);
                break;
            case R.id.rc_template_backup_manage:
                //房间模板备份管理
                Intent intent_templade = new Intent();
                intent_templade.setClass(this, TemplateBackupManageActivity.class);
                startActivity(intent_templade);
                break;
            case R.id.bt_user_exit_home:
                //用户退出家居
                userExitHomeDialog();
                break;
            case R.id.bt_home_account_transfer:
                //家居账号转让
                homeAccountTransferTipDialog();
                break;
            case R.id.set_home_user_alarm:
                //家庭成员 报警号码设置
                Intent intentHomeUAlarm = new Intent();
                intentHomeUAlarm.setClass(this, HomeUserAlarmActivity.class);
                startActivity(intentHomeUAlarm);
                break;
            case R.id.bt_burner_manage:
                //报警器管理页
                Intent intentBurnerManage = new Intent();
                intentBurnerManage.setClass(this, BurnerManageActivity.class);
                startActivity(intentBurnerManage);
                break;
        }
    }

    /**
     * 退出家居
     */
    public void userExitHomeDialog() {
        // A creator is refused with a toast. Others get a dialog whose confirming action is on the
        // negative button, while the positive button, labelled cancel, only dismisses.
        if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            ToastUtils.show("创建者无法退出家居，若要解散家居，请在家居管理删除指定的家居即可。");
        } else {
            String homeName = HELPER.getHomeName();
            new PromptMessageDialog.Builder(this).setTitle("退出家居").setMessage("退出家居后，您将失去该家居的所有权限并且无法登陆该家居，确定要退出家居【" + homeName + "】吗？")
                    .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the exit command for the current home id without showing a loading
                    // indicator; the result arrives through handleHomeManage.
                    HomeManageHelper.userExitHomeCmd(HELPER.getHomeId());
                }
            }).create().show();
        }
    }

    /**
     * 家居账号转让Tip 弹框
     */
    public void homeAccountTransferTipDialog() {
        // Only a creator may transfer. Transfer takes two steps: this tip dialog, then the account
        // input dialog opened on "继续".
        if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            StringBuilder sbTip = new StringBuilder();
            sbTip.append("家居账号转让后，您将失去该家居的所有权限，职位也将从创建者转变为普通用户，是否继续？");
            new PromptMessageDialog.Builder(this).setTitle("家居账号转让").setMessage(sbTip.toString())
                    .setPositiveButton("取消", null).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    homeAccountTransferDialog();
                }
            }).create().show();
        } else {
            ToastUtils.show("该功能只有该家居创建者才能操作！");
        }
    }

    /**
     * 家居账号转让
     */
    private void homeAccountTransferDialog() {
        // Anonymous subclass whose setItemRemark override receives the entered account text and
        // validates it before asking for a final confirmation.
        ModifyItemNoteDialog rd = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String remark) {
                // Empty input gets the "cannot be empty" toast. Input that passes isEmpty but is
                // only whitespace trims to length zero and gets the length toast.
                if (!StringUtils.isEmpty(remark)) {
                    String finalRemark = remark.trim();
                    if (finalRemark.length() == 0) {
                        ToastUtils.show("账号长度要大于0");
                    } else {
                        // Transferring to the account that is already the creator is rejected with
                        // a toast.
                        if (finalRemark.equals(HELPER.getCreator())) {
                            ToastUtils.show("账号一样，无需转让");
                        } else {
                            String homeName = HELPER.getHomeName();
                            StringBuilder sb = new StringBuilder();
                            sb.append("确定要将家居【")
                                    .append(homeName)
                                    .append("】的创建者账号转让给账号为【")
                                    .append(finalRemark)
                                    .append("】的")
                                    .append(SecuritySettingActivity.this.getActivity().getString(R.string.app_name))
                                    .append("用户吗（温馨提示：转让后数据将不可恢复，请谨慎操作）？");
                            new PromptMessageDialog.Builder(SecuritySettingActivity.this).setTitle("家居账号转让").setMessage(sb.toString())
                                    .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The command is sent first and the loading indicator shown
                                    // afterwards; the handler hides it when the result arrives.
                                    HomeManageHelper.homeAccountTransfermd(HELPER.getHomeId(), finalRemark);
                                    DialogView.loadingShow(SecuritySettingActivity.this, "数据提交中,请稍等...");
                                }
                            }).create().show();
                        }
                    }
                } else {
                    ToastUtils.show("账号不能为空");
                }
            }
        };
        rd.show();
        // Title, hint and input type are set only after show(); the input type limits the keyboard
        // to digits.
        rd.setTitle("家居账号转让");
        rd.setContentHint("输入要转让的账号");
        rd.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘只显示数字
    }

    @Override
    public int getLayoutId() {
        // Layout resource for this screen, returned for the base activity to use.
        return R.layout.activity_security_setting;
    }

    @Override
    public void handleHomeManage(HomeManage hmb) {
        // Wraps the result in a message tagged HANDLE_HOME_MANAGE so that the dialog and
        // navigation work runs in the handler rather than in the caller of this method.
        Message message = new Message();
        message.what = HANDLE_HOME_MANAGE;
        message.obj = hmb;
        handler.sendMessage(message);
    }
}
