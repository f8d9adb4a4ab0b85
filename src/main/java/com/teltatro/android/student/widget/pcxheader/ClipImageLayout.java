/*
 * Stacks the zoomable image view under a full-size overlay view. The overlay reads the image
 * view's clip frame on each draw, so both agree on where the square is.
 */
package com.teltatro.android.student.widget.pcxheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Avatar cropper: a ClipZoomImageView under a square frame 20dp from the sides, with the outside
 * of the frame dimmed. clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView mZoomImageView;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final float density = context.getResources().getDisplayMetrics().density;
		mZoomImageView = new ClipZoomImageView(context);
		// This padding sets the frame size: for a 360×640 px view at density 2, the square is 360
		// - 2 × 40 = 280 px wide.
		mZoomImageView.setHorizontalPadding((int) (20 * density));

		View borderView = new View(context) {
			private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				RectF frame = mZoomImageView.getClipFrame();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xAA000000);
				// Four rectangles cover the areas above, below, left and right of the frame,
				// leaving the frame itself undimmed.
				canvas.drawRect(0, 0, getWidth(), frame.top, paint);
				canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
				canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
				canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				// A one-dp white outline marks the frame edge.
				paint.setStrokeWidth(density);
				canvas.drawRect(frame, paint);
			}
		};

		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added last so it draws above the image; it is not clickable, so touches pass through to
		// the image view.
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setZoomImage(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	public Bitmap clip() {
		return mZoomImageView.clip();
	}
}
