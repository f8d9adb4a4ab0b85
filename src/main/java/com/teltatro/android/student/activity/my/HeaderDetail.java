/*
 * Shows the user's avatar and lets them replace it by taking a photo or picking one from the phone
 * album. The avatar is loaded from the image path in the starting Intent when its existence flag
 * is set. Tapping it opens an action sheet whose two choices hand off to a PcxPhone helper. A
 * successful result for request code 10002 is forwarded to EditHeader, and the screen closes
 * itself when "broadcastUserInfoEditedAction" arrives.
 */
package com.teltatro.android.student.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.widget.circleimage.CircleImageView;
import com.teltatro.android.student.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.student.widget.pcxphone.EditHeader;
import com.teltatro.android.student.widget.pcxphone.PcxPhone;
import com.teltatro.android.student.widget.photograph.SelectImageItem;

public class HeaderDetail extends BaseActivity {
    private CircleImageView ivHeader = null;
    private PcxPhone pcxPhone = null;
    /**
     * Any broadcast on the user-info-edited action, such as the one EditMobilePhone sends after a
     * successful change, simply closes this screen.
     */
    BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_detail, R.string.title_activity_header_detail);
    }

    @Override
    protected void initView() {
        // Registered here, and the unregister call is made in both finish and onDestroy, whichever
        // runs first.
        Util.registerBroadcastReceiver(mActivity, userInfoEditedBroadcastReceiver,
                "broadcastUserInfoEditedAction");
        TextView tvEditItemDetails = (TextView) findViewById(R.id.tvEditItemDetails);
        tvEditItemDetails.setText(pcxGetString(R.string.action_settings));
        ivHeader = (CircleImageView) findViewById(R.id.ivHeader);
        Intent intent = getIntent();
        boolean isFaceImgExist = intent.getBooleanExtra("intentPutExtraNameIsUserFaceImgExist", false);
        String userFaceTime = intent.getStringExtra("intentPutExtraNameUserFaceImg");
        // The image is loaded only when the flag is true and the path string is non-empty;
        // otherwise ivHeader is left as inflated.
        if (isFaceImgExist && !Util.stringIsEmpty(userFaceTime)) {
            Util.netImageLoaderHeadPic(mContext, userFaceTime, ivHeader, true);
        }
        ivHeader.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editItemDetail(v);
            }
        });
        // 拍照、图片控制
        pcxPhone = new PcxPhone(mActivity, 1, true);
    }

    /**
     * 结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10002 with RESULT_OK is acted on. The image is described as a local
        // path of Type 1, a fixed file name under the app's DCIM media directory, and passed to
        // EditHeader in a Bundle under "keyCurrentSelectedmgPath". Any other code or result does
        // nothing, and super.onActivityResult is not called here.
        switch (requestCode) {
            case 10002:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(mContext, EditHeader.class);
                    intent.putExtra("intentPutExtraNameIsFaceImgPaiZhao", true);
                    SelectImageItem currentPreviewImgPath = new SelectImageItem();
                    currentPreviewImgPath.isNetPath = false;
                    currentPreviewImgPath.Type = 1;
                    currentPreviewImgPath.Path = Util.appSaveMediaDirectoryDcimRoot()
                            + "PcxStudentCamera.jpg";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("keyCurrentSelectedmgPath", currentPreviewImgPath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void editItemDetail(View view) {
        new ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Both sheet items check pcxPhone for null, since it is assigned only at
                        // the end of initView.
                        if (pcxPhone != null)
                            pcxPhone.toPaiZhao();
                    }
                }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (pcxPhone != null)
                            pcxPhone.toTuPian();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
        super.finish();
    }
}
