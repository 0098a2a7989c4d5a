// Stand-in for the SlideExpandableListView library's ActionSlideExpandableListView: rows that open an action area, whose buttons report clicks.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import dragdroplistview.widget.DragSortListView;

/**
 * Each row may hold a view with id "expandable_toggle_button" and a view with id "expandable"
 * (the action area, hidden until opened). A click on the toggle opens that row's area and closes
 * any other. The buttons named in setItemActionListener (looked up in each row) report
 * onClick(row, button, position), position counted in the adapter's data. Rows can also be
 * dragged like a DragSortListView when a DropListener is set.
 */
public class ActionSlideExpandableListView extends DragSortListView {

	/** A click on one of the action buttons of a row. */
	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private final int toggleId;
	private final int expandableId;
	private OnActionClickListener actionListener;
	private int[] actionIds = new int[0];
	private int openPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		this(context, null);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String pkg = context.getPackageName();
		toggleId = context.getResources().getIdentifier("expandable_toggle_button", "id", pkg);
		expandableId = context.getResources().getIdentifier("expandable", "id", pkg);
	}

	/** listener hears clicks on the row views with the given ids. */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.actionListener = listener;
		this.actionIds = buttonIds == null ? new int[0] : buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
	}

	private void toggle(int position) {
		openPosition = openPosition == position ? -1 : position;
		refreshVisibleRows();
	}

	private void refreshVisibleRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
			showArea(row, position);
		}
	}

	private void showArea(View row, int position) {
		View area = expandableId == 0 ? null : row.findViewById(expandableId);
		if (area != null) {
			area.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		}
	}

	private void bindRow(final View row, final int position) {
		showArea(row, position);
		View toggle = toggleId == 0 ? null : row.findViewById(toggleId);
		if (toggle != null) {
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
		}
		for (int id : actionIds) {
			View button = row.findViewById(id);
			if (button != null) {
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onClick(row, v, position);
						}
					}
				});
			}
		}
	}

	/** Passes everything to the caller's adapter and wires each row it makes. */
	private final class ActionAdapter implements WrapperListAdapter {
		private final ListAdapter wrapped;

		ActionAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrapped;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = wrapped.getView(position, convertView, parent);
			if (row != null) {
				bindRow(row, position);
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return wrapped.isEmpty();
		}
	}
}
