/*
 * Decides whether a newer app version should be offered, then guides the user through downloading
 * and installing it. silenceDownloadVersionInfo stores the server's version record in ContextUtil.
 * check calls isCheck, which copies that record into mApiVersion and uses a stored "version,flag"
 * preference for answered prompts to decide whether to ask. Confirming leads to showUpdateDialog,
 * which tests the SD card and network, and then to downFile. downFile streams the APK on a worker
 * thread, after which down posts update through updateHandler to start the installer. A static
 * flag shared by all instances keeps two prompts from showing at once.
 */
package com.teltatro.android.student.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.bll.ApiVersionBll;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.ApiVersion;
import com.teltatro.android.student.model.receive.apiversion.ReceiveGetApiVersionByCPType;
import com.teltatro.android.student.model.send.apiversion.SendGetApiVersionByCPType;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpgrade {
    /**
     * Separator between the version and the flag in the stored cancel record.
     */
    private String splitSign = ",";

    private void showSelfMessage(String t) {
        // A plain notice dialog with one button, labelled from R.string.i_see, and no callback.
        Util.showMessage(mActivity.mContext, "\u63d0\u793a", t, false, null, mActivity.pcxGetString(R.string.i_see), null);
    }

    /**
     * Static, so every AppUpgrade shares it. It is set when a prompt opens and cleared when the
     * user answers that prompt.
     */
    private static boolean isShowingUpgrade = false;
    private static final Object showingUpgradeSync = new Object();

    /**
     * Fetches the version record with no progress or error feedback: onStart, onFailure and
     * onFinish are overridden with empty bodies. A result must pass receiveNoError and be
     * non-null. It then goes into the ContextUtil singleton, where isCheck later reads it, and
     * commonClickHandler is invoked with a null view.
     */
    public static void silenceDownloadVersionInfo(final BaseActivity tempBaseActivity, final CommonClickHandler commonClickHandler) {
        SendGetApiVersionByCPType sendGetApiVersionByCPType = new SendGetApiVersionByCPType();
        sendGetApiVersionByCPType.send(new ApiReceiveHandler<ReceiveGetApiVersionByCPType>(tempBaseActivity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ReceiveGetApiVersionByCPType receive) {
                if (tempBaseActivity.receiveNoError(receive)) {
                    if (receive.result != null) {
                        ContextUtil.getInstance().setApiVersion(receive.result);
                        if (commonClickHandler != null) {
                            commonClickHandler.onClick((View) null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String resStr, Throwable e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void check() {
        // isCheck has to run first because it sets mApiVersion, which every later step reads.
        if (isCheck()) {
            // The flag is tested once outside the lock as a cheap skip, and again inside it so
            // that only one caller opens a prompt.
            if (!isShowingUpgrade) {
                synchronized (showingUpgradeSync) {
                    if (!isShowingUpgrade) {
                        isShowingUpgrade = true;
                        // A forced upgrade shows a one-button message with no way to decline. The
                        // flag is cleared only when that button is pressed.
                        if (mApiVersion.isMustUpgrade) {
                            // An empty tip from the server is replaced by a default text.
                            if (Util.stringIsEmpty(mApiVersion.tipsContent)) {
                                mApiVersion.tipsContent = "\u53d1\u73b0\u65b0\u7248\u672c,\u8bf7\u5347\u7ea7";
                            }
                            Util.showMessage(mActivity, "\u5347\u7ea7\u65b0\u7248\u672c", mApiVersion.tipsContent, false, new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialog) {
                                    isShowingUpgrade = false;
                                    writeCurrentVersionCancel();
                                    showUpdateDialog();
                                }
                            }, mActivity.pcxGetString(R.string.go_upgrade), null);
                        } else {
                            if (Util.stringIsEmpty(mApiVersion.tipsContent)) {
                                mApiVersion.tipsContent = "\u53d1\u73b0\u65b0\u7248\u672c,\u662f\u5426\u8981\u5347\u7ea7\uff1f";
                            }
                            // An optional upgrade asks for confirmation. Both answers clear the
                            // flag and record the prompt as answered for this version; only
                            // confirming goes on to the download.
                            Util.showConfirm(mActivity.mContext, "\u786e\u8ba4\u5347\u7ea7", mApiVersion.tipsContent, false, "\u5426", "\u662f", new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialog) {
                                    super.onOk(dialog);
                                    isShowingUpgrade = false;
                                    writeCurrentVersionCancel();
                                    showUpdateDialog();
                                }

                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                    isShowingUpgrade = false;
                                    writeCurrentVersionCancel();
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    public void writeCurrentVersionCancel() {
        // Writes the version, the separator and the int from
        // BaseBll.booleanConvertIntCheckFlag(true). For version 13 the text starts with "13,", and
        // isCheck then stays quiet for version 13 unless the upgrade is forced.
        Util.writeSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel", mApiVersion.version + splitSign + BaseBll.booleanConvertIntCheckFlag(true));
    }

    /**
     * Holds the record saved by clearCurrentVersionCancel until setOld writes it back.
     */
    private String oldString = "";

    /**
     * Writes back the saved record moved to the current version. A saved record whose first field
     * is 12 is written with mApiVersion.version, say 13, and its original second field. A record
     * with fewer than two fields is written back unchanged, and nothing is written if none was
     * saved. mApiVersion must already be set.
     */
    public void setOld() {
        if (!Util.stringIsEmpty(oldString)) {
            ArrayList<String> tempCancelArray = StringUtil.split(oldString, splitSign, false);
            if (tempCancelArray.size() >= 2) {
                Util.writeSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel", mApiVersion.version + splitSign + tempCancelArray.get(1));
            } else {
                Util.writeSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel", oldString);
            }
        }
        // Reset so that a second setOld without a new clearCurrentVersionCancel writes nothing.
        oldString = "";
    }

    public void clearCurrentVersionCancel() {
        // Saves the current record into oldString and then blanks it. isCheck treats a blank
        // record as a reason to prompt, until setOld restores it.
        oldString = Util.readSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel");
        Util.writeSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel", "");
    }

    /**
     * Returns true only when a version record with a non-empty upgradeURL exists and
     * ApiVersionBll.compare returns -1 for its version. In that case a forced upgrade always
     * qualifies, and an optional one qualifies unless the stored record names the same version
     * with a true flag.
     */
    public boolean isCheck() {
        boolean result = false;
        ApiVersion tempApiVersion = ContextUtil.getInstance().getApiVersion();
        if (tempApiVersion != null) {
            if (!Util.stringIsEmpty(tempApiVersion.upgradeURL)) {
                // Side effect: later steps read the record from mApiVersion, not from ContextUtil.
                mApiVersion = tempApiVersion;
                if (ApiVersionBll.compare(mApiVersion.version) == -1) {
                    if (mApiVersion.isMustUpgrade) {
                        result = true;
                    } else {
                        //校验取消更新标志
                        String isStrClickCancelBtn = Util.readSharedPreferences(mActivity.mContext, "keyApiVersionCurrentVersionCancel");
                        // Worked cases with server version 13. An empty record or one with a
                        // single field prompts. A record starting "12," prompts because 12 < 13. A
                        // record starting "13," prompts only if its flag is not true. A stored
                        // version above 13 never prompts.
                        if (!Util.stringIsEmpty(isStrClickCancelBtn)) {
                            ArrayList<String> tempCancelArray = StringUtil.split(isStrClickCancelBtn, splitSign, false);
                            if (tempCancelArray.size() >= 2) {
                                if (NumberUtil.stringToInt(tempCancelArray.get(0)) < mApiVersion.version) {
                                    result = true;
                                } else if (NumberUtil.stringToInt(tempCancelArray.get(0)) == mApiVersion.version) {
                                    if (!BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(tempCancelArray.get(1)))) {
                                        result = true;
                                    }
                                }
                            } else {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Set by isCheck and null until then.
     */
    private ApiVersion mApiVersion;

    public AppUpgrade(BaseActivity baseActivity) {
        mActivity = baseActivity;
    }

    private BaseActivity mActivity;

    private void showUpdateDialog() {
        // The download needs an SD card and an active network. On anything other than WiFi the
        // user has to confirm before downloading.
        if (Util.sdCardExist()) {
            NetworkInfo activeInfo = Util.getCurrentNetworkAvailable(mActivity.mContext);
            if (activeInfo != null) {
                if (activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    Util.showConfirm(mActivity.mContext, "\u786e\u8ba4\u4e0b\u8f7d", "\u4f60\u5f53\u524d\u5904\u4e8e\u975ewifi\u7f51\u7edc\u73af\u5883\u4e0b,\u7ee7\u7eed\u4e0b\u8f7d\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf,\u786e\u5b9a\u8981\u4e0b\u8f7d?", false, "\u653e\u5f03", "\u53bb\u4e0b\u8f7d", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            downFile();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            // Declining an optional upgrade shows a notice; declining a forced one
                            // shows nothing more.
                            if (!mApiVersion.isMustUpgrade) {
                                showSelfMessage("\u4f60\u653e\u5f03\u4e86\u672c\u6b21\u5347\u7ea7\uff0c\u4f60\u53ef\u4ee5\u4f7f\u7528\u68c0\u67e5\u65b0\u7248\u672c\u7684\u529f\u80fd\u8fdb\u884c\u5347\u7ea7");
                            }
                        }
                    });
                } else {
                    downFile();
                }
            } else {
                // With no network only a notice is shown, with different text for forced and
                // optional upgrades.
                if (mApiVersion.isMustUpgrade) {
                    showSelfMessage("\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\u8fde\u63a5");
                } else {
                    showSelfMessage("\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u5728\u5728\u8fde\u63a5\u7f51\u7edc\u540e\u4f7f\u7528\u68c0\u67e5\u65b0\u7248\u672c\u7684\u529f\u80fd\u8fdb\u884c\u5347\u7ea7");
                }
            }
        } else {
            showSelfMessage("SD\u5361\u4e0d\u53ef\u7528,\u8bf7\u63d2\u5165SD\u5361");
        }
    }

    /**
     * Both values are fixed when the object is built. The APK name therefore carries the creation
     * time in the pattern yyyy-MM-dd-HH-mm-ss, and update later looks for that same file.
     */
    private String downloadPath = Util.getSDPath() + "/PcxStudent/";
    private String apkFileName = "PcxStudent" + DateUtil.dateToString(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".apk";

    private void downFile() {
        // Touch and back cannot cancel the dialog, so it stays until dismissPBar.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("\u6b63\u5728\u4e0b\u8f7d");
        mProgressDialog.setMessage("\u8bf7\u7a0d\u5019...");
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Network and file work run on a new thread. The dialog's maximum is the entity's content
        // length and its progress is the running byte count; for example, after three full reads
        // of the 600-byte buffer it shows 1800.
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(mApiVersion.upgradeURL);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    Util.createDir(downloadPath);
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    int length = (int) entity.getContentLength();
                    mProgressDialog.setMax(length);
                    is = entity.getContent();
                    if (is != null) {
                        File file = new File(downloadPath, apkFileName);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[600];
                        int ch = -1;
                        int process = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process += ch;
                            mProgressDialog.setProgress(process);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Hands installation back through updateHandler once the file is written.
                    down();
                } catch (Exception e) {
                    // Any error during the request, write or close dismisses the dialog and shows
                    // a notice. The finally block below closes both streams and shuts down the
                    // client in every case.
                    dismissPBar();
                    showSelfMessage("\u4e0b\u8f7d\u6587\u4ef6\u51fa\u9519");
                } finally {
                    closeQuietly(fileOutputStream);
                    closeQuietly(is);
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Errors while closing go to Util.doException instead of propagating, so the remaining cleanup
     * steps still run.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    void down() {
        // updateHandler is built with the no-argument Handler constructor. The runnable therefore
        // runs on the looper of the thread that created this AppUpgrade, not on the download
        // thread.
        updateHandler.post(new Runnable() {
            public void run() {
                dismissPBar();
                update();
            }
        });
    }

    void update() {
        File apkFile = new File(downloadPath, apkFileName);
        // If the file is missing, a notice is shown and the installer is not launched.
        if (!apkFile.exists()) {
            showSelfMessage("\u5347\u7ea7\u65f6\u51fa\u9519");
            return;
        }
        // Opens the APK through ACTION_VIEW with the package-archive MIME type, then exits the app
        // without asking.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(downloadPath, apkFileName)), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
        Util.exitAppNoConfirm(mActivity.mContext);
    }

    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void dismissPBar() {
        // cancel and dismiss are wrapped in separate try blocks, so a failure in one still lets
        // the other run.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.cancel();
            } catch (Exception ex) {
                Util.doException(ex);
            }
            try {
                mProgressDialog.dismiss();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }
}
