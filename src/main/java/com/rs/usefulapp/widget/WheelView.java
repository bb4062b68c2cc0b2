/*
 * Draws a vertical picker that centres the current adapter item on a shaded band and shows
 * neighbouring items above and below it; a vertical drag steps the current item one row at a time.
 * Touch moves add up into a pixel offset. scrollByRows turns each half row of that offset into a
 * setCurrentItem call, which clamps or wraps the index and notifies changed listeners. Scroll
 * listeners hear when a drag starts and when it ends. onDraw shifts every row by the leftover
 * offset, and lifting the finger clears it, so the current row snaps back to the centre.
 */
package com.rs.usefulapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项上下若干行，上下拖动按行切换当前项
 */
public class WheelView extends View {

	private static final int COLOR_TEXT = Color.GRAY;
	private static final int COLOR_CURRENT = Color.rgb(0x3c, 0xb0, 0x34);
	private static final int COLOR_BAND = Color.rgb(0xee, 0xee, 0xee);

	/**
	 * Null until setAdapter is called; getCount then reports 0, so onDraw draws only the band and
	 * onTouchEvent ignores touches.
	 */
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final float textSize;
	/**
	 * Row pitch in pixels, 2.2 text heights: where 16sp is 32px this is 70 (70.4 truncated), which
	 * gives a half row of 35 in scrollByRows.
	 */
	private final int itemHeight;

	/** 拖动中未满一行的偏移（像素） */
	private float offset = 0;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
	 * last event to offset.
	 */
	private float lastY;
	/**
	 * Set on the first move of a gesture, so onScrollingStarted fires once per drag; up or cancel
	 * clears it and sends onScrollingFinished.
	 */
	private boolean scrolling = false;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2.2f);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(COLOR_BAND);
	}

	public void setVisibleItems(int count) {
		// A count below 1 is raised to 1, so the measured height always holds at least one row.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getCount();
		// Keeps the selection inside the new item range without notifying changed listeners; an
		// empty adapter leaves currentItem at 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；循环时越界的下标绕回，否则取边界值。改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Java's % keeps the sign of the dividend, so count is added before the second %: -1
			// with 10 items gives ((-1 % 10) + 10) % 10 = 9, and 12 gives 2.
			index = ((index % count) + count) % count;
		} else {
			// Without cycling, an out-of-range index sticks to the nearest end: 12 with 10 items
			// gives 9, and -3 gives 0.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run synchronously and only on a real change, so a call that lands on the same
		// index after wrapping or clamping stays silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getCount() {
		return (adapter == null) ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLen = (adapter == null) ? 0 : adapter.getMaximumLength();
		// The width allows two characters beyond the longest item, each estimated at one text size
		// wide: a maximum length of 4 with 32px text gives 192px plus padding. resolveSize then
		// fits both sizes to the parent's constraints.
		int w = (int) ((maxLen + 2) * textSize) + getPaddingLeft() + getPaddingRight();
		int h = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 当前项的底色
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (count == 0) {
			return;
		}
		// One row more than half the visible count is drawn on each side: 5 visible items give
		// half = 3, so rows -3..3 are drawn and a row can slide in at the edge while offset is
		// non-zero.
		int half = visibleItems / 2 + 1;
		// ascent is negative, so this shift places the glyphs vertically centred on each row's y.
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// In cyclic mode the indices wrap, so the last items appear above the first.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The same offset is added to every row, so all text moves together during a drag.
			float y = centerY + i * itemHeight + offset;
			boolean current = (i == 0);
			textPaint.setColor(current ? COLOR_CURRENT : COLOR_TEXT);
			textPaint.setFakeBoldText(current);
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touches to the parent while the view is disabled or has no
		// items.
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Stops an enclosing scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += y - lastY;
			lastY = y;
			// The current item can change in the middle of a drag, once for each row crossed.
			scrollByRows();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The partial offset is dropped, which snaps the current row back to the centre.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 偏移超过半行时切换到相邻项：向下拖看到上一项，向上拖看到下一项
	 */
	private void scrollByRows() {
		int count = getCount();
		float halfRow = itemHeight / 2f;
		// An offset beyond half a row moves one item and takes a full row off the offset: with
		// itemHeight 70, an offset of 80 selects the previous item and leaves 10.
		while (offset > halfRow) {
			if (!cyclic && currentItem == 0) {
				// At the first item without cycling, the offset is capped at half a row, so the
				// text can be dragged only halfway past the end; the loop below does the same at
				// the last item.
				offset = halfRow;
				break;
			}
			setCurrentItem(currentItem - 1);
			offset -= itemHeight;
		}
		while (offset < -halfRow) {
			if (!cyclic && currentItem == count - 1) {
				offset = -halfRow;
				break;
			}
			setCurrentItem(currentItem + 1);
			offset += itemHeight;
		}
	}
}
