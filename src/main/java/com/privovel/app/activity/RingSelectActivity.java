/*
 * Lets the user pick a notification sound from names passed in the "list" extra, with
 * "nowPosition" as the current choice. Tapping a row marks it in the adapter and previews its
 * sound. Row 0 plays the system default ringtone, rows 1 to n play the n system ringtones, and
 * later rows play a bundled sound only if the name matches the anti-theft alarm string. Save
 * stores the chosen index as the notice voice type and returns it as the result. Every finish
 * stops playback.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.adapter.RingAdapter;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 铃声选择
 */
public class RingSelectActivity extends BasicFinalActivity
{
	@ViewInject(id = R.id.serviceListView)
	ListView lv;
	RingAdapter adapter;
	private List<String> list;
	/**
	 * An index into list, which is also the value stored as the notice voice type.
	 */
	private int nowPosition;// 当前选择位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attention_service);
		
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView save=(TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Save();
				
			}
		});

		nowPosition = getIntent().getIntExtra("nowPosition", 0);
		// The list is expected in the row order the preview logic assumes: default first, then the
		// system ringtones, then any extra entries.
		list = (List<String>) getIntent().getSerializableExtra("list");
		adapter = new RingAdapter(this, nowPosition, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setNowPosition(position);
				adapter.notifyDataSetChanged();
				// Stops the previous preview so only one sound plays at a time.
				AudioPlayerHelp.getInstance().stop();
				if(position>0)
				{
					try {
						RingtoneManager ringtoneManager = new RingtoneManager(
								getApplicationContext());
						ringtoneManager.stopPreviousRingtone();
						ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
						Cursor cursor = ringtoneManager.getCursor();
						// Row k maps to system ringtone k-1. With 10 ringtones, row 3 plays index
						// 2, and row 11 falls to the else branch and reads list entry 11.
						if (position <= cursor.getCount()) {
							Uri ringtoneUri = ringtoneManager
									.getRingtoneUri(position - 1);
							// The cursor is closed on both branches before playback starts.
							cursor.close();
							AudioPlayerHelp.getInstance().play(getActivity(),
									ringtoneUri, false);
						} else {
							cursor.close();
							String strSon = list.get(position);
							// The name match ignores case, and entries that do not match play
							// nothing.
							if (strSon
									.equalsIgnoreCase(getResources()
											.getString(
													R.string.anti_theft_alarm))) {
								Uri soundUri = Uri.parse("android.resource://"
										+ getPackageName()
										+ "/"
										+ R.raw.anti_theft_alarm);
								AudioPlayerHelp.getInstance().play(getActivity(),
										soundUri, false);
							}
						}
					} catch (Exception e) {
						// A failed preview is only logged, and the selection itself has already
						// been updated.
						e.printStackTrace();
					}
				}
				
				if(position==0)
				{

					// Row 0 plays whatever the system default ringtone currently resolves to.
					Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RingSelectActivity.this, RingtoneManager.TYPE_RINGTONE); 
					AudioPlayerHelp.getInstance().play(getActivity(), uri, false);
				}
				
			}});
	}

	/**
	 * 保存当前选择的
	 */
	public void Save()
	{
		// Reads the adapter's last tapped row, or the initial position if nothing was tapped.
		nowPosition = adapter.getNowPosition();
		SharedPreferencesHelp.setNoticeVoiceType(this, nowPosition);
		setResult(RESULT_OK, new Intent().putExtra("nowPosition",
				nowPosition));
		finish();
	}
	
	
	/**
	 * 返回
	 */
	@Override
	public void finish()
	{
		// Covers the back button and Save alike, so no preview outlives this screen.
		AudioPlayerHelp.getInstance().stop();
		super.finish();
	}
}
