/*
 * A screen where a user reports an error on one content item. The intent supplies the content
 * type, the content id and an optional seed id. On load, a parallel request asks whether this
 * content was already reported within 24 hours, and the screen closes after a message if it was or
 * if the check fails. Submitting checks login and a required title, then asks for confirmation and
 * runs the 24-hour check again. It then uploads the picked images one at a time, collecting their
 * URLs, and finally sends the report with those URLs. A failure at any network step shows the
 * generic failure message.
 */
package com.teltatro.android.student.activity.study.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.SubmitErrorReportBll;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.HttpUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.receive.report.ReceiveIsSubmitedIn24HoursForContent;
import com.teltatro.android.student.model.receive.report.ReceiveSubmitErrorReport;
import com.teltatro.android.student.model.send.report.SendIsSubmitedIn24HoursForContent;
import com.teltatro.android.student.model.send.report.SendSubmitErrorReport;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;
import com.teltatro.android.student.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.student.widget.pcxphone.PcxPhone;
import com.teltatro.android.student.widget.photograph.SelectImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 错误报告
 *
 */
public class SubmitErrorReport extends BaseStudyActivity {

    /**
     * This limit is passed to PcxPhone when it is created and is also shown in the tip text.
     * Changing it here updates both.
     */
    private int maxPicCount = 3;

    private PcxPhone pcxPhone = null;

    private TextView tvMaxPicCountTips;

    private TextView tvFieldTitle;

    private ImageView ivAddPic;

    private ClearEditText etTitle;

    private ClearEditText etMessage;

    private View linearMain;

    private Button btnOk;


    //Intent 相关 (Begin)
    private int contentType = 0;
    /**
     * Required: getIntentExtra rejects an empty value, and the id goes into both the 24-hour check
     * and the final report.
     */
    private String contentId = "";
    /**
     * Optional: it is passed through to the report as read from the intent, even when null.
     */
    private String qpvSeedId = "";
    //Intent 相关 (End)

    private int showErrorAndFinishDelayMillis = 5 * 1000;

    /**
     * The index of the next image in images to upload, which also equals the number uploaded so
     * far. uploadImages resets it at the start of each attempt.
     */
    private int imageLoopCounter = 0;
    private SubmitErrorReportBll submitErrorReportBll = new SubmitErrorReportBll();

    /**
     * The key under which the load-time 24-hour check is registered in addParallels and looked up
     * in postResult. Both places must use the same value.
     */
    private String keyIsSubmitedIn24HoursForContent = "keyIsSubmitedIn24HoursForContent";
    /**
     * URLs returned by the upload server, in upload order. They are cleared at the start of each
     * attempt, so a retry does not carry over URLs from a failed run.
     */
    private ArrayList<String> uploadOkImageUrls = new ArrayList<String>();
    /**
     * A snapshot of PcxPhone's image list, taken when uploading starts. The upload callbacks index
     * into this snapshot.
     */
    private ArrayList<SelectImageItem> images = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_error_report, R.string.title_activity_submit_error_report);
    }

    /**
     * contentType defaults to -1 when the extra is missing or not a number, and -1 means invalid.
     * Both a valid type and a non-empty contentId are required. Otherwise the error is shown, the
     * screen finishes, and false is returned.
     */
    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        this.contentType = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameSubmitErrorReportContentType"), -1);
        this.qpvSeedId = intent.getStringExtra("intentPutExtraNameSubmitErrorReportQpvSeedId");
        this.contentId = intent.getStringExtra("intentPutExtraNameSubmitErrorReportContentId");
        if (this.contentType != -1 && !Util.stringIsEmpty(this.contentId)) {
            result = true;
        } else {
            this.showErrorAndFinish(this.pcxGetString(R.string.error_param));
        }
        return result;
    }

    @Override
    protected void initView() {
        btnOk = (Button) findViewById(R.id.btnGreenBottom);
        btnOk.setText(pcxGetString(R.string.field_submit_title));
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkSubmit();
            }
        });
        tvMaxPicCountTips = (TextView) findViewById(R.id.tvMaxPicCountTips);
        tvMaxPicCountTips.setText("请不要超过" + this.maxPicCount + "张图片");

        tvFieldTitle = (TextView) findViewById(R.id.tvFieldTitle);
        StringUtil.displayHtml(tvFieldTitle, "报告标题(" + StringUtil.span26a59a("必填") + ":)");

        ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
        ivAddPic.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addPicClick();
            }
        });

        etTitle = (ClearEditText) findViewById(R.id.etTitle);
        etMessage = (ClearEditText) findViewById(R.id.etMessage);
        linearMain = findViewById(R.id.linearMain);
        // Taps on the background container hide the soft keyboard. The view is made clickable so
        // that it receives those taps.
        linearMain.setClickable(true);
        linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(mActivity);
            }
        });

        pcxPhone = new PcxPhone(mActivity, maxPicCount);
    }

    /**
     * The form is acted on only when goLogin() returns false. A blank or whitespace-only title
     * shows a toast. The message is optional.
     */
    private void checkSubmit() {
        if (!goLogin()) {
            String title = etTitle.getText().toString().trim();
            if (Util.stringIsEmpty(title)) {
                this.toastMakeText("请输入报告标题");
            } else {
                Util.hideSoftInput(mActivity);
                Util.showConfirm(mContext, pcxGetString(R.string.field_submit_title), "确定要提交错误报告?", false, new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        // This repeats the 24-hour check at submission time. When result is true,
                        // the user gets the message with isFinish false, so the form stays open.
                        // When result is false, uploading begins.
                        SendIsSubmitedIn24HoursForContent sender24 = new SendIsSubmitedIn24HoursForContent(contentType, contentId, pointingBookId());
                        sender24.send(new ApiReceiveHandler<ReceiveIsSubmitedIn24HoursForContent>(mActivity, true) {

                            @Override
                            public void onSuccess(ReceiveIsSubmitedIn24HoursForContent receive) {
                                if (receiveNoError(receive)) {
                                    if (!receive.result) {
                                        uploadImages();
                                    } else {
                                        messageFor24Content(false);
                                    }
                                } else {
                                    showSubmitFail("");
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showSubmitFail("");
                            }

                            // The body is empty and does not call super, so the base handler's
                            // finish behaviour is not run for this request.
                            @Override
                            public void onFinish() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
            }
        }
    }


    /**
     * Starts the upload chain, or submits at once when no images are picked. With two images,
     * images[0] is uploaded and the counter becomes 1, which is less than 2. Then images[1] is
     * uploaded and the counter becomes 2, which is at least 2, so submit() sends both URLs.
     */
    private void uploadImages() {
        images = pcxPhone.getImageList();
        imageLoopCounter = 0;
        uploadOkImageUrls.clear();
        if (Util.listNoEmpty(images)) {
            uploadImage(images.get(imageLoopCounter));
        } else {
            submit();
        }
    }

    /**
     * Copies the picked image into a separate file with Util.copyImage and posts that copy. The
     * upload folder includes the pointing book id. Each successful response triggers the next
     * image or the final submit, so uploads run strictly one after another.
     */
    private void uploadImage(SelectImageItem image) {
        boolean isAllowUpload = false;
        if (!Util.stringIsEmpty(image.Path)) {
            File file = null;
            RequestParams params = new RequestParams();
            try {
                String lastName = Util.copyImage(mContext, image.Path, 1280, "errorreport");
                if (!Util.stringIsEmpty(lastName)) {
                    file = new File(lastName);
                    if (file.exists()) {
                        params.put("FileData", file);
                        params.put("folder", "errorReport/upload/" + pointingBookId());
                        params.put("isfullpath", "1");
                        isAllowUpload = true;
                    }
                }
            } catch (FileNotFoundException e) {
                Util.doException(e);
            }
            if (isAllowUpload) {
                // The anonymous handler needs a final reference so that onFinish can delete the
                // copied file.
                final File finalFile = file;
                TextHttpResponseHandler res = new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        showSubmitFail("");
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // An empty parsed URL counts as a failed upload and stops the chain before
                        // any report is sent.
                        String imageUrl = submitErrorReportBll.analysisUploadAfterImageUrl(s);
                        if (!Util.stringIsEmpty(imageUrl)) {
                            uploadOkImageUrls.add(imageUrl);
                            imageLoopCounter++;
                            if (imageLoopCounter >= images.size()) {
                                submit();
                            } else {
                                uploadImage(images.get(imageLoopCounter));
                            }
                        } else {
                            showSubmitFail("");
                        }
                    }

                    // Runs after success and after failure alike, so the copied file is deleted
                    // either way.
                    @Override
                    public void onFinish() {
                        Util.deleteFile(mContext, finalFile);
                    }
                };
                HttpUtil.post(Config.uploadImageUrl, params, res);
            } else {
                showSubmitFail("");
            }
        }
    }

    /**
     * Title and message are read again from the fields when sending. The URL list holds only the
     * images that uploaded successfully in this attempt.
     */
    private void submit() {
        String title = etTitle.getText().toString().trim();
        String message = etMessage.getText().toString().trim();
        SendSubmitErrorReport sender = new SendSubmitErrorReport(this.contentType, this.contentId, this.pointingBookId(),
                title, this.qpvSeedId, message, uploadOkImageUrls, mValues.userExtend.userId);
        sender.send(new ApiReceiveHandler<ReceiveSubmitErrorReport>(mActivity, true) {

            @Override
            public void onSuccess(ReceiveSubmitErrorReport receive) {
                // Success needs both an error-free receive and a non-null result. Only then is the
                // success message shown and the screen finished.
                if (receiveNoError(receive) && receive.result != null) {
                    showSuccessAndFinish("提交成功");
                } else {
                    showSubmitFail("");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showSubmitFail("");
                super.onFailure(s, throwable);
            }
        });
    }

    /**
     * Cancels both kinds of progress indicator before showing the error. An empty msg falls back
     * to the submit_fail string, and every call in this class passes an empty string.
     */
    private void showSubmitFail(String msg) {
        cancelFixedProgress();
        cancelProgress();
        if (Util.stringIsEmpty(msg)) {
            showError(pcxGetString(R.string.submit_fail));
        } else {
            showError(msg);
        }
    }

    /**
     * Never returns null. It returns an empty string when mValues or userExtend is missing, or
     * when the id itself is null.
     */
    private String pointingBookId() {
        String result = "";
        if (mValues != null && mValues.userExtend != null) {
            result = mValues.userExtend.pointingBookId;
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /*######################
    选择相机或图片 (Begin)
    */
    private void addPicClick() {
        Util.hideSoftInput(mActivity);
        new ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (pcxPhone != null) {
                                    pcxPhone.toPaiZhao();
                                }
                            }
                        }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (pcxPhone != null) {
                            pcxPhone.toTuPian();
                        }
                    }
                }).show();
    }
    /*######################
    选择相机或图片 (End)
    */

    @Override
    protected void addParallels() {
        // Registers the 24-hour check under keyIsSubmitedIn24HoursForContent, so that postResult
        // can fetch its response once all parallel requests have finished.
        SendIsSubmitedIn24HoursForContent send = new SendIsSubmitedIn24HoursForContent(this.contentType, this.contentId, pointingBookId());
        Parallel parallel = new Parallel<>(send,
                ReceiveIsSubmitedIn24HoursForContent.class, keyIsSubmitedIn24HoursForContent);
        mParallels.add(parallel);
    }

    @Override
    public boolean isCheckAllowedIntoSection() {
        return false;
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // An error response and an already-submitted result are handled the same way: the message
        // is shown, and the screen closes when the user taps OK. Only a clean false result hides
        // the empty view and shows the form.
        ReceiveIsSubmitedIn24HoursForContent receive = (ReceiveIsSubmitedIn24HoursForContent) handler.getReceive(pResults, keyIsSubmitedIn24HoursForContent);
        if (!receiveNoError(receive) || receive.result) {
            messageFor24Content(true);
        } else {
            mContentView.hideEmptyView();
        }
    }

    /**
     * When isFinish is true, tapping OK closes the screen, which is how the load-time check uses
     * it. When it is false, the form stays open, which is how the submit-time check uses it. The
     * progress indicators are cancelled first so they do not stay over the dialog.
     */
    private void messageFor24Content(final boolean isFinish) {
        cancelFixedProgress();
        cancelProgress();
        Util.showMessage(mContext, ""
                , pcxGetString(R.string.is_submited_in24hours_for_content)
                , false
                , new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        if (isFinish) {
                            finish();
                        }
                    }
                }, pcxGetString(R.string.i_see), null);
    }


    @Override
    protected void subActivityResult(int requestCode, int resultCode, Intent data) {
        // 10002: camera request; 10003: result code returned by the picture picker
        if (requestCode == 10002
                && resultCode == RESULT_OK) {
            pcxPhone.setPaiZhaoRequest(data, false);

        } else {
            // The picker result is matched on resultCode alone, whatever the requestCode. A camera
            // request with any result other than RESULT_OK ends up here and is ignored unless its
            // result code is 10003.
            switch (resultCode) {
                case 10003:
                    pcxPhone.setSelectedTuPian(data);
                    break;
                default:
                    break;
            }
        }
    }
}
