package com.melrario.news.widget.verification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slide puzzle captcha: a piece cut out of the image is moved sideways by the swipe value; a
 * shaded gap marks where it belongs. matchCaptcha reports success when the piece lies on the gap
 * within a small tolerance.
 */
public class SwipeCaptchaView extends ImageView {

	private final Random mRandom = new Random();
	private final Paint mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPiecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTolerance;

	private int mGapSize;
	private int mBump;
	private int mGapX;
	private int mGapY;
	private Path mGapPath;
	private Bitmap mPieceBitmap;
	private int mSwipeValue;
	private boolean mMatched;
	private boolean mPendingCreate;

	private OnCaptchaMatchCallback mOnCaptchaMatchCallback;

	public SwipeCaptchaView(Context context) {
		this(context, null);
	}

	public SwipeCaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTolerance = 5 * getResources().getDisplayMetrics().density;
		mGapPaint.setColor(0x99000000);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setColor(0xCCFFFFFF);
	}

	public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
		mOnCaptchaMatchCallback = callback;
	}

	/**
	 * Picks a new gap position and cuts the piece from the current image; the piece starts at
	 * the left edge. Before the view has a size the work waits for onSizeChanged.
	 */
	public void createCaptcha() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0 || getDrawable() == null) {
			mPendingCreate = true;
			return;
		}
		mPendingCreate = false;
		mGapPath = null;
		mPieceBitmap = null;
		mMatched = false;
		mSwipeValue = 0;

		mGapSize = Math.min(w, h) / 4;
		mBump = mGapSize / 6;
		int minX = w / 3;
		int maxX = w - mGapSize - mBump;
		int minY = mBump;
		int maxY = h - mGapSize;
		mGapX = maxX > minX ? minX + mRandom.nextInt(maxX - minX) : Math.max(0, maxX);
		mGapY = maxY > minY ? minY + mRandom.nextInt(maxY - minY) : minY;
		Path path = createGapPath(mGapX, mGapY, mGapSize);

		// The image as shown (with its scale type) is drawn into a bitmap; the piece is its part
		// inside the gap path.
		Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(full));
		Bitmap piece = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas pieceCanvas = new Canvas(piece);
		mPiecePaint.setXfermode(null);
		pieceCanvas.drawPath(path, mPiecePaint);
		mPiecePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		pieceCanvas.drawBitmap(full, 0, 0, mPiecePaint);
		mPiecePaint.setXfermode(null);
		full.recycle();

		mGapPath = path;
		mPieceBitmap = piece;
		invalidate();
	}

	private Path createGapPath(int x, int y, int size) {
		Path path = new Path();
		int third = size / 3;
		path.moveTo(x, y);
		path.lineTo(x + third, y);
		DrawHelperUtils.drawPartCircle(new PointF(x + third, y), new PointF(x + 2 * third, y), path, true);
		path.lineTo(x + size, y);
		path.lineTo(x + size, y + third);
		DrawHelperUtils.drawPartCircle(new PointF(x + size, y + third), new PointF(x + size, y + 2 * third), path, true);
		path.lineTo(x + size, y + size);
		path.lineTo(x, y + size);
		path.close();
		return path;
	}

	/**
	 * Puts the piece back at the left edge, keeping the gap.
	 */
	public void resetCaptcha() {
		mSwipeValue = 0;
		mMatched = false;
		invalidate();
	}

	public int getMaxSwipeValue() {
		return Math.max(0, getWidth() - mGapSize - mBump);
	}

	public void setCurrentSwipeValue(int value) {
		mSwipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
		invalidate();
	}

	/**
	 * Reports success when the piece's offset is within the tolerance of the gap, else failure.
	 */
	public void matchCaptcha() {
		if (mGapPath == null) {
			return;
		}
		if (Math.abs(mSwipeValue - mGapX) <= mTolerance) {
			mMatched = true;
			invalidate();
			if (mOnCaptchaMatchCallback != null) {
				mOnCaptchaMatchCallback.matchSuccess(this);
			}
		} else if (mOnCaptchaMatchCallback != null) {
			mOnCaptchaMatchCallback.matchFailed(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingCreate || mGapPath != null) {
			post(new Runnable() {
				@Override
				public void run() {
					createCaptcha();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGapPath == null || mPieceBitmap == null || mMatched) {
			return;
		}
		canvas.drawPath(mGapPath, mGapPaint);
		int save = canvas.save();
		canvas.translate(mSwipeValue - mGapX, 0);
		canvas.drawBitmap(mPieceBitmap, 0, 0, null);
		canvas.drawPath(mGapPath, mOutlinePaint);
		canvas.restoreToCount(save);
	}

	public interface OnCaptchaMatchCallback {
		void matchSuccess(SwipeCaptchaView swipeCaptchaView);

		void matchFailed(SwipeCaptchaView swipeCaptchaView);
	}
}
