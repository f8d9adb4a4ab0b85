package com.teltatro.android.student.widget.cascade.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltatro.android.student.widget.cascade.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Vertical picker wheel. The current item sits in the middle between two lines; dragging moves it
 * one row per item height, and lifting the finger snaps back to the row.
 */
public class WheelView extends View {

	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight = 0;
	/** Drag distance not yet turned into a row change, within half an item height. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private float lastTouchedY;

	private WheelViewAdapter viewAdapter;
	/** Item views of the rows around the current one, laid out but never attached. */
	private LinearLayout itemsLayout;
	private int firstItem;
	private Paint linePaint;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * The current index is kept if the new adapter still has it, otherwise it moves to the last
	 * item without telling the listeners.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is moved to the nearest end. The changed listeners hear of it
	 * only when the index really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Fills itemsLayout with the visible rows plus one spare row above and below for dragging,
	 * measured to the given width. Rows outside the items get the adapter's empty item.
	 */
	private void buildItems(int width) {
		ArrayList<View> cached = new ArrayList<View>();
		for (int k = 0; k < itemsLayout.getChildCount(); k++) {
			cached.add(itemsLayout.getChildAt(k));
		}
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = getItemsCount();
		firstItem = currentItem - visibleItems / 2 - 1;
		int lastItem = currentItem + visibleItems / 2 + 1;
		for (int i = firstItem; i <= lastItem; i++) {
			View cachedView = i - firstItem < cached.size() ? cached.get(i - firstItem) : null;
			View view = (i >= 0 && i < count) ? viewAdapter.getItem(i, cachedView, itemsLayout)
					: viewAdapter.getEmptyItem(cachedView, itemsLayout);
			if (view != null) {
				itemsLayout.addView(view, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(width);
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildItems(getWidth());
		if (itemHeight == 0) {
			return;
		}
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchedY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int delta = (int) (event.getY() - lastTouchedY);
				if (delta != 0) {
					isScrollingPerformed = true;
					lastTouchedY = event.getY();
					doScroll(delta);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isScrollingPerformed) {
					isScrollingPerformed = false;
					scrollingOffset = 0;
					invalidate();
				}
				break;
		}
		return true;
	}

	/**
	 * Dragging down (positive delta) shows earlier items. Every half item height passed moves the
	 * current item by one; the wheel does not move past its first or last item.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = getItemsCount();
		int itemsMoved = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - itemsMoved;
		if (pos < 0) {
			pos = 0;
			itemsMoved = currentItem;
		} else if (pos >= count) {
			pos = count - 1;
			itemsMoved = currentItem - pos;
		}
		int offset = scrollingOffset - itemsMoved * itemHeight;
		setCurrentItem(pos);
		scrollingOffset = offset;
		if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
