package com.teltatro.android.student.widget.photograph;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.teltatro.android.student.common.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Builds video thumbnails off the UI thread and keeps them in memory by source path.
 */
public class BitmapCache {

	/**
	 * Called on the UI thread; params[0] is the source path the bitmap was made for.
	 */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * The thumbnail comes from thumbPath when given, otherwise from a frame of the video at
	 * sourcePath; the flagIcon drawable is drawn in its centre. cr is not needed for that.
	 */
	public void displayBmpForVedio(final Context context, @DrawableRes final int flagIcon, final ImageView iv,
								   final String thumbPath, final String sourcePath, ContentResolver cr,
								   final ImageCallback callback) {
		if (TextUtils.isEmpty(sourcePath)) {
			return;
		}
		SoftReference<Bitmap> reference = imageCache.get(sourcePath);
		final Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap thumb = TextUtils.isEmpty(thumbPath)
							? ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Images.Thumbnails.MINI_KIND)
							: BitmapFactory.decodeFile(thumbPath);
					if (thumb == null) {
						return;
					}
					final Bitmap result = thumb.copy(Bitmap.Config.ARGB_8888, true);
					Bitmap flag = BitmapFactory.decodeResource(context.getResources(), flagIcon);
					if (flag != null) {
						new Canvas(result).drawBitmap(flag, (result.getWidth() - flag.getWidth()) / 2f,
								(result.getHeight() - flag.getHeight()) / 2f, null);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCache.put(sourcePath, new SoftReference<Bitmap>(result));
							callback.imageLoad(iv, result, sourcePath);
						}
					});
				} catch (Exception ex) {
					Util.doException(ex);
				}
			}
		}.start();
	}
}
