package com.teltatro.android.student.widget.pcxheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that pinch-zooms (up to 4 times the fitted size) and drags its picture. On its own it
 * fits the picture into the view; inside ClipImageLayout it keeps a square frame covered and
 * clip() returns what lies in that frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE_TIMES = 4f;

	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleGestureDetector;
	private float mInitScale = 1f;
	/** Space left and right of the square frame; 0 means no frame (plain preview). */
	private int mHorizontalPadding = 0;
	private float mLastX, mLastY;
	private int mLastPointerCount = 0;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		fitImage();
	}

	/**
	 * The square frame, centred in the view, or the whole view when there is no frame.
	 */
	RectF getClipFrame() {
		if (mHorizontalPadding == 0) {
			return new RectF(0, 0, getWidth(), getHeight());
		}
		float size = Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		return new RectF(left, top, left + size, top + size);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Centres the picture at the smallest scale allowed: fitting the view, or covering the frame.
	 * The super constructor may get here before mMatrix is set.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		RectF frame = getClipFrame();
		if (mHorizontalPadding == 0) {
			mInitScale = Math.min(frame.width() / dw, frame.height() / dh);
		} else {
			mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
		}
		mMatrix.reset();
		mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float target = Math.max(mInitScale, Math.min(scale * detector.getScaleFactor(), mInitScale * MAX_SCALE_TIMES));
		mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Drags with the centre of all fingers; the reference point restarts whenever the number of
	 * fingers changes, so the picture does not jump.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		if (pointerCount != mLastPointerCount) {
			mLastPointerCount = pointerCount;
			mLastX = x;
			mLastY = y;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (getDrawable() != null) {
					mMatrix.postTranslate(x - mLastX, y - mLastY);
					checkBorder();
					setImageMatrix(mMatrix);
				}
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastPointerCount = 0;
				break;
		}
		return true;
	}

	/**
	 * A picture larger than the frame may not leave a gap inside it; a smaller one is centred on
	 * it.
	 */
	private void checkBorder() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		RectF frame = getClipFrame();
		float dx = 0, dy = 0;
		if (rect.width() >= frame.width()) {
			if (rect.left > frame.left) dx = frame.left - rect.left;
			if (rect.right < frame.right) dx = frame.right - rect.right;
		} else {
			dx = frame.centerX() - rect.centerX();
		}
		if (rect.height() >= frame.height()) {
			if (rect.top > frame.top) dy = frame.top - rect.top;
			if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
		} else {
			dy = frame.centerY() - rect.centerY();
		}
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * What the view shows inside the frame, as a new bitmap.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		RectF frame = getClipFrame();
		return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
				(int) frame.width(), (int) frame.height());
	}
}
