/*
 * Lets the user pick gallery images. onCreate reads the preselected list, the limit and the
 * header-mode flag from the intent. A background thread then queries MediaStore for every image
 * path into the adapter's data and posts the count to a main-thread Handler, which attaches the
 * adapter to the grid. In header mode a tap opens EditHeader with the image; otherwise it toggles
 * the image in selectedDataList, capped at maxPicCount. The finish button returns the list as the
 * result, and the user-info-edited broadcast closes the screen.
 */
package com.teltatro.android.student.widget.photograph;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.pcxphone.EditHeader;
import com.teltatro.android.student.widget.pcxphone.SelectingImgGridViewAdapter;

import java.util.ArrayList;

public class SelectingImg extends BaseActivity {

    /**
     * 显示手机里的所有图片的列表控件
     */
    private GridView gridView;
    /**
     * Its mData holds the whole gallery list filled by InitThumbnailsUriList; the adapter is also
     * given selectedDataList.
     */
    private SelectingImgGridViewAdapter gridAdapter;

    /**
     * 预览按钮
     */
    private Button previewButton;
    /**
     * 完成按钮
     */
    private Button okButton;

    /**
     * 当手机里没有图片时，提示用户没有图片的控件
     */
    private TextView tvNoPhoto;

    /**
     * Button row, made visible only when not in header mode.
     */
    private View lineBtns;

    /**
     * 选中的图片列表
     */
    ArrayList<SelectImageItem> selectedDataList;

    /**
     * 最多选择图片的个数
     */
    int maxPicCount = 9;

    /**
     * 返回选择结果时使用的resultCode
     */
    private int tuPianRequestCode = 10003;
    /**
     * 当前要预览的图片
     */
    private SelectImageItem currentPreviewImgPath = new SelectImageItem();

    /**
     * When true, a tap goes straight to EditHeader and the selection counting is skipped.
     */
    private boolean isSelectHeader = false;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecting_img);

        setSubActivityTitle(R.string.title_activity_selecting_img);

        Intent intent = getIntent();
        // The same list is passed to the adapter and later returned from the finish button under
        // the same key.
        selectedDataList = (ArrayList<SelectImageItem>) intent.getSerializableExtra("keySelectedImageDatalist");
        int tMaxPicCount = intent.getIntExtra("maxPicCount", 0);
        isSelectHeader = intent.getBooleanExtra("isSelectHeader", false);
        // An absent or zero extra keeps the default of 9; for example maxPicCount=3 limits the
        // selection to 3.
        if (tMaxPicCount != 0)
            maxPicCount = tMaxPicCount;

        gridView = (GridView) findViewById(R.id.gridview);

        // Created before the loading thread starts below, because that thread appends to
        // gridAdapter.mData.
        gridAdapter = new SelectingImgGridViewAdapter(SelectingImg.this, selectedDataList, isSelectHeader);

        tvNoPhoto = (TextView) findViewById(R.id.tvNoPhoto);
        gridView.setEmptyView(tvNoPhoto);


        lineBtns = findViewById(R.id.lineBtns);
        if (!isSelectHeader)
            lineBtns.setVisibility(View.VISIBLE);
        previewButton = (Button) findViewById(R.id.preview);
        previewButton.setOnClickListener(new PreviewListener());

        // The grid gets its adapter only in handler, after loading finishes.
        new Thread(runnable).start();//起一个线程加载相册中的所有图片

        okButton = (Button) findViewById(R.id.ok_button);
        // The label is the finish string followed by (selected/max), for example (2/9) with two
        // preselected images and the default limit.
        okButton.setText(getResources().getString(R.string.finish)
                + "(" + selectedDataList.size() + "/" + maxPicCount + ")");

        initListener();
    }


    /**
     * Overrides BaseActivity.initView with nothing; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    /**
     * 读取相册中所有图片的路径并加入列表
     *
     * @return 图片数量
     */
    private int InitThumbnailsUriList() {
        // Runs on the worker thread. It asks only for the DATA column of external images, sorted
        // by _id descending so the newest come first, and appends one item per row with just Path
        // set, leaving Type at 1.
        ContentResolver cr = this.getContentResolver();

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, "_id DESC");
        cursor.moveToFirst();

        // An empty cursor gives a count of 0, so the loop adds nothing and 0 is returned.
        int counter = cursor.getCount();
        for (int j = 0; j < counter; j++) {

            SelectImageItem tempLastName = new SelectImageItem();
            tempLastName.Path = cursor.getString(0);
            gridAdapter.mData.add(tempLastName);

            cursor.moveToNext();
        }
        cursor.close();
        return counter;
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views; msg.what carries the image count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gridView.setAdapter(gridAdapter);
            int counter = msg.what;
            // With no images, the grid shows tvNoPhoto as its empty view, now carrying the
            // no-pictures text.
            if (counter <= 0) {
                try {
                    tvNoPhoto.setText("相册没有图片");
                } catch (Exception ex) {
                    Util.doException(ex);
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        public void run() {
            Message msg = new Message();
            int counter = InitThumbnailsUriList();
            msg.obj = "";
            msg.what = counter;
            // Hands the count back to the main thread, because views must not be touched from this
            // thread.
            handler.sendMessage(msg);
        }
    };

    /**
     * 用户信息修改后关闭本页面
     */
    BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in initListener and unregistered in both finish and onDestroy.
            finish();
        }
    };

    private void initListener() {
        Util.registerBroadcastReceiver(mActivity, userInfoEditedBroadcastReceiver, "broadcastUserInfoEditedAction");
        // 监听点击了其中某一张图片的响应处理
        gridAdapter.setOnItemClickListener(new SelectingImgGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ToggleButton toggleButton, int position,
                                    boolean isChecked, Button chooseBt) {
                // Updated on every tap, checked or not, so the preview button shows the most
                // recently tapped thumbnail.
                currentPreviewImgPath = gridAdapter.getItem(position);
                if (isSelectHeader) {
                    Intent intent = new Intent(mContext, EditHeader.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("keyCurrentSelectedmgPath", currentPreviewImgPath);
                    intent.putExtras(bundle);
                    SelectingImg.this.startActivity(intent);
                } else {
                    if (isChecked) {
                        // 如果是打了勾的图片，需要添加打勾选项
                        if (selectedDataList.size() >= maxPicCount) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            Util.toastMakeText(SelectingImg.this, "最多可以选择" + maxPicCount + "张图片", Toast.LENGTH_LONG);
                        } else {
                            chooseBt.setVisibility(View.VISIBLE);
                            selectedDataList.add(gridAdapter.getItem(position));
                            okButton.setText(getResources().getString(R.string.finish) + "("
                                    + selectedDataList.size() + "/" + maxPicCount + ")");
                        }
                    } else if (!isChecked) {
                        chooseBt.setVisibility(View.GONE);
                        SelectImageItem cannelSelectImageItem = gridAdapter.getItem(position);
                        // Matches by Path; the loop keeps the last matching index and removes only
                        // that entry, leaving the list unchanged when nothing matches.
                        int removeItemIndex = -1;
                        int imagesSize = selectedDataList.size();
                        for (int i = 0; i < imagesSize; i++) {
                            if (selectedDataList.get(i).Path
                                    .equals(cannelSelectImageItem.Path)) {
                                removeItemIndex = i;
                            }
                        }
                        if (removeItemIndex >= 0)
                            selectedDataList.remove(removeItemIndex);
                        okButton.setText(getResources().getString(R.string.finish)
                                + "(" + selectedDataList.size() + "/" + maxPicCount + ")");
                    }
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent data = new Intent();
                // Returned with resultCode tuPianRequestCode (10003) under the same key the list
                // was read from.
                data.putExtra("keySelectedImageDatalist", selectedDataList);
                SelectingImg.this.setResult(
                        tuPianRequestCode, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Also unregistering here releases the receiver as soon as the activity starts closing,
        // not only once it is destroyed.
        Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
        super.finish();
    }

    private class PreviewListener implements View.OnClickListener {

        public void onClick(View v) {
            // Before any tap, currentPreviewImgPath is a fresh item with a null Path, so this
            // toast asks the user to tap a thumbnail first.
            if (currentPreviewImgPath == null || TextUtils.isEmpty(currentPreviewImgPath.Path)) {
                Util.toastMakeText(SelectingImg.this, "请点击要预览的缩略图", Toast.LENGTH_LONG);
                return;
            }
            if (gridAdapter.mData != null && gridAdapter.mData.size() > 0) {
                if (currentPreviewImgPath.Type == 2) {
                    Uri uri = Uri.parse("file://" + currentPreviewImgPath.Path);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SelectingImg.this, ShowPicActivity.class);
                    intent.putExtra("currentPreviewImgPath", currentPreviewImgPath);
                    SelectingImg.this.startActivity(intent);
                }
            }

        }

    }
}
