// Stand-in for the DragSortListView widget: a ListView whose items are moved by long-press and drag, reporting the move to a DropListener.
package dragdroplistview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A long press on an item (not a header or footer) lifts a copy of it that follows the finger;
 * the list scrolls when the finger nears its top or bottom. Letting go reports drop(from, to)
 * with adapter positions (headers not counted); the listener reorders the data. Dragging happens
 * only while drag is enabled and a DropListener is set.
 */
public class DragSortListView extends ListView {

	/** Told where an item was dragged from and to (positions in the adapter's data). */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private boolean dragEnabled = true;

	private final GestureDetector detector;
	private final Paint floatPaint = new Paint();
	private boolean dragging = false;
	private int fromPosition;
	private Bitmap floatBitmap;
	private float floatTop;
	private float touchOffset;
	private float lastX;
	private float lastY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		floatPaint.setAlpha(180);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag(e);
			}
		});
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
		if (!enabled) {
			stopDrag();
		}
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	private void startDrag(MotionEvent e) {
		if (!dragEnabled || dropListener == null) {
			return;
		}
		int pos = pointToPosition((int) e.getX(), (int) e.getY());
		if (pos == INVALID_POSITION || pos < getHeaderViewsCount() || pos >= getCount() - getFooterViewsCount()) {
			return;
		}
		View item = getChildAt(pos - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap));
		floatBitmap = bitmap;
		fromPosition = pos;
		touchOffset = e.getY() - item.getTop();
		floatTop = item.getTop();
		lastX = e.getX();
		lastY = e.getY();
		dragging = true;
		// the list's own press / scroll handling of this gesture ends here
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	private void stopDrag() {
		dragging = false;
		if (floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			detector.onTouchEvent(ev);
			if (!dragging) {
				return super.onTouchEvent(ev);
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastX = ev.getX();
			lastY = ev.getY();
			floatTop = lastY - touchOffset;
			int edge = getHeight() / 6;
			if (lastY < edge) {
				smoothScrollBy(-(int) (edge - lastY) / 2, 0);
			} else if (lastY > getHeight() - edge) {
				smoothScrollBy((int) (lastY - (getHeight() - edge)) / 2, 0);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			lastX = ev.getX();
			lastY = ev.getY();
			int to = targetPosition();
			int from = fromPosition - getHeaderViewsCount();
			stopDrag();
			dropListener.drop(from, to - getHeaderViewsCount());
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			return true;
		default:
			return true;
		}
	}

	/** The item under the finger, or the first/last item when the finger is above/below them. */
	private int targetPosition() {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int pos = pointToPosition((int) lastX, (int) lastY);
		if (pos == INVALID_POSITION) {
			View top = getChildAt(0);
			pos = top != null && lastY < top.getTop() ? getFirstVisiblePosition() : last;
		}
		return Math.max(first, Math.min(last, pos));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && floatBitmap != null) {
			canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
		}
	}
}
