/*
 * Supplies one page of eight panel cells for a paged grid. It takes items from
 * PanelHelp.getPanelMap when the host is a ChatActivity, and from getPanelMapOfClient otherwise.
 * Page p shows list entries p*8 through p*8+7, and slots past the end of the list are drawn blank.
 * The host activity must implement IPanelListener, and each cell's click reports its slot index
 * within the page, not its position in the full list.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.ChatActivity;
import com.privovel.app.help.PanelHelp;
import com.privovel.app.interfaces.IPanelListener;
import com.privovel.app.model.PanelItem;

import java.util.List;

public class PanelAdapter extends BaseAdapter {

	private int currentPage = 0;
	private int panelWidth;
	private List<PanelItem> listPanels;
	private LayoutInflater inflater;
	private Context mContext;
	private IPanelListener listener;

	public PanelAdapter(Context context, int currentPage, Activity activity,
			int screenWidth) {
		this.inflater = LayoutInflater.from(context);
		this.currentPage = currentPage;
		this.mContext = context;
		if (activity instanceof ChatActivity)
			listPanels = PanelHelp.getPanelMap(context);
		else
			listPanels = PanelHelp.getPanelMapOfClient(context);
		// The cast throws ClassCastException during construction if the activity does not
		// implement IPanelListener.
		this.listener = (IPanelListener) activity;
		// Cell side in pixels: screen width minus 135, split over four columns; e.g. 1080 px gives
		// (1080 - 135) / 4 = 236.
		this.panelWidth = (screenWidth - 135) / 4;
	}

	@Override
	public Object getItem(int i) {
		// Maps the slot on this page to the full list, returning null for empty slots at the end
		// of the last page.
		if (currentPage * 8 + i < listPanels.size()) {
			return listPanels.get(currentPage * 8 + i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getCount() {
		// Always eight slots, so every page has the same grid even when fewer items remain.
		return 8;
	}

	public static class ViewHolder {
		ImageView imgPanel;
		TextView tvName;
		LinearLayout layContainer;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.panel_item, null, false);
			holder.imgPanel = (ImageView) view.findViewById(R.id.imgPanel);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.layContainer = (LinearLayout) view
					.findViewById(R.id.layContainer);
			// Each container is a square of panelWidth on each side, centered in its parent.
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(panelWidth, panelWidth);
			pa.gravity = Gravity.CENTER;
			holder.layContainer.setLayoutParams(pa);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		int position = currentPage * 8 + index;
		if (position < listPanels.size()) {
			holder.imgPanel.setVisibility(View.VISIBLE);
			holder.imgPanel.setImageDrawable(listPanels.get(position).getIcon());
			holder.tvName.setText(listPanels.get(position).getName());
			holder.layContainer.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.app_panel_shade));
		} else {
			holder.imgPanel.setVisibility(View.INVISIBLE);
			holder.tvName.setText("");
			holder.layContainer.setBackgroundDrawable(null);
		}

		holder.layContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the index within the page; the listener must combine it with the current
				// page to find the item.
				listener.panelClickedIndex(index);
			}
		});

		return view;
	}

}
