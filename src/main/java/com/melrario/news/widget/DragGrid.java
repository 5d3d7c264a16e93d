/*
 * A long press starts a drag only when edit mode is already on: the pressed cell is copied into a
 * bitmap, drawn semi-transparent under the finger in dispatchDraw, and mDragPosition follows where
 * the dragged item now sits. A non-null mDragBitmap marks a drag in progress; onTouchEvent then
 * handles every event itself, and up, cancel or setLongOrNo(false) end the drag through stopDrag.
 * The last touch point, kept by both touch methods, decides where the copy is drawn and which cell
 * it is over.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.melrario.news.adapter.DragAdapter;

import de.greenrobot.event.EventBus;

/**
 * “我的频道”网格：长按发出 "isLongClick" 事件（进入编辑模式）；编辑模式下（setLongOrNo(true)）
 * 长按后拖动频道，经过其他格子时通过 DragAdapter 交换位置。Shows all its cells (sits in a ScrollView).
 */
public class DragGrid extends GridView {

	private boolean isLongOrNo = false;

	/**
	 * Position the dragged item occupies now; it moves with each exchange so the next swap starts
	 * from the right cell.
	 */
	private int mDragPosition = INVALID_POSITION;
	/**
	 * Non-null exactly while a drag is in progress; onTouchEvent, dispatchDraw and stopDrag test
	 * it.
	 */
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private int mTouchX;
	private int mTouchY;
	/**
	 * Offset of the touch inside the pressed cell, so the copy keeps its place under the finger.
	 * Example: a touch at (130, 60) on a cell at left 100, top 40 gives (30, 20), and the copy is
	 * drawn at the touch minus that.
	 */
	private int mOffsetX;
	private int mOffsetY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The event switches the screen to edit mode, which turns dragging on.
				EventBus.getDefault().post("isLongClick");
				if (isLongOrNo) {
					startDrag(view, position);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * Turns dragging (edit mode) on or off.
	 */
	public void setLongOrNo(boolean longOrNo) {
		isLongOrNo = longOrNo;
		if (!longOrNo) {
			stopDrag();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, its top two bits being
		// the mode; with AT_MOST the grid measures tall enough for every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private DragAdapter getDragAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
	}

	private void startDrag(View view, int position) {
		DragAdapter adapter = getDragAdapter();
		// A view not yet laid out has zero size and createBitmap rejects zero width or height, so
		// no drag starts then.
		if (adapter == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		mDragBitmap = bitmap;
		mOffsetX = mTouchX - view.getLeft();
		mOffsetY = mTouchY - view.getTop();
		mDragPosition = position;
		adapter.setHoldPosition(position);
		// Ends the grid's own press and long-press handling of this touch.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mTouchX, mTouchY, 0);
		// Sent to the superclass directly, because this class's onTouchEvent would treat the
		// cancel as the end of the drag just started.
		super.onTouchEvent(cancel);
		cancel.recycle();
		// The scroll view around the grid must not take the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	private void stopDrag() {
		if (mDragBitmap == null) {
			return;
		}
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		DragAdapter adapter = getDragAdapter();
		if (adapter != null) {
			adapter.setHoldPosition(-1);
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down point is kept here as well, so startDrag has it for the offset.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTouchX = (int) ev.getX();
			mTouchY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Over gaps or outside the cells pointToPosition gives INVALID_POSITION and nothing
			// swaps. Example: dragging from position 2 into cell 5 calls exchange(2, 5) and the
			// drag goes on from 5.
			int position = pointToPosition(mTouchX, mTouchY);
			if (position != INVALID_POSITION && position != mDragPosition) {
				DragAdapter adapter = getDragAdapter();
				if (adapter != null) {
					adapter.exchange(mDragPosition, position);
					mDragPosition = position;
					adapter.setHoldPosition(position);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// Every event is consumed during a drag, so the grid neither scrolls nor clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the copy lies above them.
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}
}
