/*
 * Full-screen preview of a remote image. The URL arrives as the string extra currentPreviewImgPath
 * and is loaded into a ClipZoomImageView through Util.netImageLoader. A missing or empty URL, or
 * an exception from that call, shows a toast and closes the activity at once.
 */
package com.teltatro.android.student.widget.photograph;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.pcxheader.ClipZoomImageView;

public class ShowNetPicActivity extends Activity {

	private ClipZoomImageView gallery01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		gallery01 = (ClipZoomImageView) findViewById(R.id.gallery01);

		Intent intent = getIntent();
		String currentPreviewImgPath = intent.getStringExtra("currentPreviewImgPath");
		if (!TextUtils.isEmpty(currentPreviewImgPath)) {
			try {
				Util.netImageLoader(ShowNetPicActivity.this, currentPreviewImgPath, gallery01);
				// The registered handler is empty, so tapping the image has no effect.
				gallery01.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
					}
				});
			} catch (Exception e)
			{
				Util.toastMakeText(ShowNetPicActivity.this, "预览时发生错误！", Toast.LENGTH_LONG);
				finish();
			}
		} else {
			Util.toastMakeText(ShowNetPicActivity.this, "没有图片可以预览！", Toast.LENGTH_LONG);
			finish();
		}
	}
}
