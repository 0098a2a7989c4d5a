/*
 * A settings screen for push notifications. Three switches are loaded from SharedPreferences and
 * write back on every change, and the shake/voice group is shown only while the main switch is on.
 * A dialog lists the notice modules with checkboxes. It is built on first use from the
 * PushNoticeModle table, which is first seeded or rebuilt from the PushNoticeType values when
 * needed. The check states live only in the in-memory list until the confirm button saves each
 * row. Two other rows open the time-window screen and a separate notice activity.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.adapter.MulSelectCommonAdapter;
import com.privovel.app.enums.PushNoticeType;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.PushNoticeModle;
import com.privovel.app.model.User;
import com.privovel.app.model.help.PushNoticeModleHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class PushNoticeSetting extends BasicFinalActivity {

	@ViewInject(id = R.id.scNotice)
	SwitchButton scNotice;
	@ViewInject(id = R.id.scShake)
	SwitchButton scShake;
	@ViewInject(id = R.id.scVoice)
	SwitchButton scVoice;
	/**
	 * The click attribute binds this layout's taps to the public method of that name, which
	 * receives the tapped View.
	 */
	@ViewInject(id = R.id.layUserDefined, click = "UserDefinded")
	LinearLayout layUserDefined;
	/**
	 * Visibility is driven by scNotice in onCreate and in its listener, so this group is visible
	 * exactly when notices are enabled.
	 */
	@ViewInject(id = R.id.layVoiceAndShake)
	LinearLayout layVoiceAndShake;
	@ViewInject(id = R.id.layTimeSetting, click = "TimeSetting")
	LinearLayout layTimeSetting;

	public void TimeSetting(View view) {
		Intent intent = new Intent(this, PushNoticeTimeSetting.class);
		startActivity(intent);
	}

	/**
	 * adapter, dg and listModle are created together on the first UserDefinded call and reused
	 * afterwards. listModle is the single source of the dialog's check states.
	 */
	MulSelectCommonAdapter adapter;
	Dialog dg;
	ArrayList<PushNoticeModle> listModle;
	int noticeVoiceType;

	/**
	 * Builds the module dialog once, then only shows it. Rows are read from the database before
	 * the cached-dialog check on every call, but are used only when the dialog is first built.
	 */
	public void UserDefinded(View view) {
		List<PushNoticeModle> all = PushNoticeModleHelp.getInstance()
				.getAllPushNoticeModle();
		// Cancel closes the dialog without resetting listModle. Toggles made before a cancel still
		// show on the next open and are written if confirm is pressed later.
		if (dg == null) {
			listModle = new ArrayList<PushNoticeModle>();
			User user = AccountUtil.getUser(getActivity());
			// With an empty table, one row is saved per PushNoticeType value. The list is then
			// reloaded from the database, so it holds the stored rows rather than the constructed
			// objects.
			if (all.isEmpty()) {
				PushNoticeType[] pns = PushNoticeType.values();
				for (PushNoticeType pushNoticeType : pns) {
					PushNoticeModle pnm = new PushNoticeModle(
							pushNoticeType.getName());
					PrivovelApp.getInstance().saveToDB(pnm);
				}
				listModle.addAll(PushNoticeModleHelp.getInstance()
						.getAllPushNoticeModle());
			} else if (3 > user.getNoticeModleVer()) {
				PushNoticeModleHelp.getInstance().deletePushNoticeType();
				listModle.clear();
				PushNoticeType[] pns = PushNoticeType.values();
				for (PushNoticeType pushNoticeType : pns) {
					PushNoticeModle pnm = new PushNoticeModle(
							pushNoticeType.getName());
					PrivovelApp.getInstance().saveToDB(pnm);
				}
				user.setNoticeModleVer(3);
				PrivovelApp.getInstance().saveToDB(AccountUtil.getUser(getActivity()));
				listModle.addAll(PushNoticeModleHelp.getInstance().getAllPushNoticeModle());
			} else {
				listModle.addAll(all);
			}
			// 加载布局
			dg = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.confirm_dialog_item2, null);
			dg.setContentView(layout);

			// The list height is forced to wrap content so the dialog grows with the number of
			// module rows.
			ListView lv = (ListView) layout.findViewById(R.id.listView1);
			ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lv.setLayoutParams(layoutParams);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
			Button btn = (Button) layout.findViewById(R.id.btnConfirm);
			Button btnCannel = (Button) layout.findViewById(R.id.btnCannel);

			tvTitle.setText("选择通知模块");
			// The title bar takes the user's menu background colour.
			tvTitle.setBackgroundColor(user.getMenuColorBG());
			dg.setCanceledOnTouchOutside(true);
			dg.setCancelable(true);
			lv.setAdapter(adapter = new MulSelectCommonAdapter(
					getApplicationContext(), listModle));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row view's tag is the adapter's ViewHolder. The checkbox is toggled and
					// its new state is copied into the model at the same position, which keeps
					// listModle in step with the screen without touching the database.
					MulSelectCommonAdapter.ViewHolder holder = (MulSelectCommonAdapter.ViewHolder) view.getTag();
					holder.cbSelect.toggle();
					boolean check = holder.cbSelect.isChecked();
					listModle.get(position).setCheck(check);
				}

			});
			btn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every row is saved, changed or not, so the table matches listModle exactly
					// after confirm.
					for (PushNoticeModle pushNoticeModle : listModle) {
						PrivovelApp.getInstance().saveToDB(pushNoticeModle);
					}
					dg.cancel();
				}

			});
			btnCannel
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dg.cancel();
						}

					});
		}
		dg.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_notice_activity);
		CustomMenuUtil
				.initCustomMenuBar(
						this,
						null,
						"CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'新消息提醒',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
		// Initial states are set before any listener is attached, so these calls cannot trigger
		// the write-back handlers below.
		scNotice.setChecked(SharedPreferencesHelp.getNoticeSwitch(getActivity()));
		scShake.setChecked(SharedPreferencesHelp.getNoticeShake(getActivity()));
		scVoice.setChecked(SharedPreferencesHelp.getNoticeVoice(getActivity()));
		noticeVoiceType = SharedPreferencesHelp.getNoticeVoiceType(getActivity());
		layVoiceAndShake.setVisibility(scNotice.isChecked() ? View.VISIBLE
				: View.GONE);
		scNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// There is no save step: each switch writes its preference the moment it changes.
				SharedPreferencesHelp.setNoticeSwitch(getActivity(), isChecked);
				layVoiceAndShake.setVisibility(isChecked ? View.VISIBLE
						: View.GONE);
			}
		});
		scShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferencesHelp.setNoticeShake(getActivity(), isChecked);
			}
		});
		scVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferencesHelp.setNoticeVoice(getActivity(), isChecked);
			}
		});
		// This button is looked up directly rather than injected and opens PushNoticeErrActivity.
		findViewById(R.id.openNoticBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(PushNoticeSetting.this,PushNoticeErrActivity.class));
			}
		});
	}

}
