/*
 * Previews one SelectImageItem passed as a Serializable extra under currentPreviewImgPath. Items
 * flagged isNetPath are fetched with Util.netImageLoader; others are decoded from the local path
 * by Util.reCutImageSize with 1280 as its size argument. An empty path, or a failure on either
 * route, shows a toast and finishes.
 */
package com.teltatro.android.student.widget.photograph;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.pcxheader.ClipZoomImageView;

import java.io.IOException;

public class ShowPicActivity extends BaseActivity {

    private ClipZoomImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        setSubActivityTitle(R.string.title_activity_show_pic);
        imageView = (ClipZoomImageView) findViewById(R.id.gallery01);

        Intent intent = getIntent();
        // Expects a whole item, as SelectingImg's preview button sends, unlike ShowNetPicActivity,
        // which reads a plain URL string.
        SelectImageItem currentPreviewImgPath = (SelectImageItem) intent.getSerializableExtra("currentPreviewImgPath");
        if (!TextUtils.isEmpty(currentPreviewImgPath.Path)) {
            if (currentPreviewImgPath.isNetPath) {
                try {
                    Util.netImageLoader(mContext, currentPreviewImgPath.Path, imageView);
                } catch (Exception e) {
                    Util.toastMakeText(ShowPicActivity.this, "预览时发生错误！", Toast.LENGTH_LONG);
                    finish();
                }
            } else {
                try {
                    // The local route catches only IOException, while the remote route above
                    // catches any Exception.
                    imageView.setImageBitmap(Util.reCutImageSize(currentPreviewImgPath.Path, 1280));
                } catch (IOException e) {
                    Util.toastMakeText(ShowPicActivity.this, "预览时发生错误！", Toast.LENGTH_LONG);
                    finish();
                }
            }
        } else {
            Util.toastMakeText(ShowPicActivity.this, "没有图片可以预览！", Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Overrides BaseActivity.initView with nothing; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }
}
