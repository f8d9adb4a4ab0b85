/*
 * Draws the ImageView's drawable as a centre-cropped circle. onDraw turns the drawable into a
 * bitmap through toBitmap and wraps it in a clamped BitmapShader. On each draw it rescales and
 * centres that shader with mShaderMatrix, then fills a circle with it.
 */
package com.teltatro.android.student.widget.circleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into the largest circle that fits inside the
 * padding.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private BitmapShader mBitmapShader;
    /**
     * The drawable the shader was made from; a new drawable makes a new shader.
     */
    private Drawable mShaderDrawable;
    private int mBitmapWidth;
    private int mBitmapHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The drawable is compared by identity, so only a different drawable object rebuilds the
        // bitmap and shader. The matrix below is still set on every draw, since the view size can
        // change.
        if (drawable != mShaderDrawable) {
            Bitmap bitmap = toBitmap(drawable, width, height);
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(mBitmapShader);
            mShaderDrawable = drawable;
        }

        // The larger ratio makes the bitmap cover the whole box and crops the other side. For
        // example, a 200x100 bitmap in a 100x100 box gives max(0.5, 1.0) = 1.0.
        float scale = Math.max((float) width / mBitmapWidth, (float) height / mBitmapHeight);
        mShaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap. In that example x is paddingLeft + (100 - 200) / 2 =
        // paddingLeft - 50, and y is paddingTop.
        mShaderMatrix.postTranslate(getPaddingLeft() + (width - mBitmapWidth * scale) / 2f,
                getPaddingTop() + (height - mBitmapHeight * scale) / 2f);
        mBitmapShader.setLocalMatrix(mShaderMatrix);

        // The radius is half the shorter side, so a 100x60 box gets a circle of radius 30.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, mBitmapPaint);
    }

    /**
     * A drawable with no size of its own, such as a colour, is drawn at the view's size.
     */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // ARGB_8888 keeps the alpha channel, so transparent parts of the drawable stay transparent
        // inside the circle.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
