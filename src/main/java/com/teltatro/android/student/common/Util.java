/*
 * Static helpers shared by activities and adapters: string and collection checks, JSON through one
 * shared Gson, toasts and dialogs, progress bars, in-app broadcasts, login info in
 * SharedPreferences, image files and downloads, and app exit. Every toast and dialog helper wraps
 * its work in runOnMain, so it can be called from any thread and, off the main thread, appears
 * only after the caller returns. Login info is the Gson JSON of a UserExtend under
 * Config.userLoginInfoKey, and readLoginInfo, writeLoginInfo, isLogin and logout all work on that
 * one key. Fixed progress bars are kept per Activity, so createFixedProgressBar and
 * cancelFixedProgressBar must receive the same activity.
 */
package com.teltatro.android.student.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.Welcome;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.WeakHashMap;

/**
 * 公共工具方法
 */
public class Util {

    /**
     * Default button labels: showTip, the short showConfirm and showDialog use them, and
     * showMessage falls back to okText when its own ok text is empty.
     */
    private static final String okText = "确定";
    private static final String cancelText = "取消";
    /**
     * Plain Gson: null fields are left out of the JSON, null elements of a list (the positional
     * params) are kept.
     */
    private static final Gson gson = new Gson();
    /**
     * 每个界面一个不可取消进度条
     */
    private static final WeakHashMap<Activity, TextProgressBar> fixedProgressBars = new WeakHashMap<>();

    /**
     * Only null and length 0 count as empty; "  " is not empty, so callers trim first, as
     * EditEMail does before checking an address.
     */
    public static boolean stringIsEmpty(String input) {
        return input == null || input.length() == 0;
    }

    /**
     * True only for a non-null collection with at least one element.
     */
    public static boolean listNoEmpty(Collection<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Logs the throwable under tag "Util" and returns; callers then go on with their own fallback
     * value, such as null or "".
     */
    public static void doException(Throwable ex) {
        Log.e("Util", "doException", ex);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns Object, so callers cast; Gson returns null for a null json string, which
     * readLoginInfo relies on when nothing is saved.
     */
    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * A null receive counts as an error, so callers can pass a response without testing it first.
     */
    public static boolean receiveNoError(BaseReceive receive) {
        return receive != null && !receive.isError();
    }

    /**
     * JavaScript bridges call in from their own thread; views are touched only on the main one.
     */
    private static void runOnMain(Runnable r) {
        // On the main thread the runnable runs at once, before this method returns; otherwise it
        // is posted and runs later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /* 软键盘 */

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            View v = activity.getCurrentFocus();
            // Falls back to the decor view when nothing has focus, since hideSoftInputFromWindow
            // needs a window token from this activity.
            hideSoftInput(activity, v != null ? v : activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Delayed so that it also works from a dialog's onShow, before the window has focus.
     */
    public static void showSoftInput(final Activity activity, final EditText editText) {
        // Focus is taken first so the input method has a focused target when the delayed request
        // arrives 200 ms later.
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /* 资源 */

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 =
        // 5 px and 1 dp gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /* 提示与对话框 */

    public static void toastMakeText(final Context context, final String text, final int duration) {
        // Toast creation moves to the main thread, so this can be called from worker threads and
        // JavaScript bridges.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    public static void showError(Context context, String message, OpAfterHandler handler) {
        // showError and showSuccess both route to showTip and look the same; waitMillis 0 means
        // the tip stays until the user closes it.
        showTip(context, message, handler, 0);
    }

    public static void showError(Context context, String message, OpAfterHandler handler, int waitMillis) {
        showTip(context, message, handler, waitMillis);
    }

    public static void showSuccess(Context context, String message, OpAfterHandler handler) {
        showTip(context, message, handler, 0);
    }

    public static void showSuccess(Context context, String message, OpAfterHandler handler, int waitMillis) {
        showTip(context, message, handler, waitMillis);
    }

    /**
     * However the tip closes (OK, back key, or after waitMillis when above 0), handler.onOk runs
     * once.
     */
    private static void showTip(final Context context, final String message, final OpAfterHandler handler, final int waitMillis) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null listener still closes the dialog when OK is pressed, which fires the
                // dismiss listener set below.
                final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(okText, null).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (handler != null) {
                            handler.onOk(d);
                        }
                    }
                });
                dialog.show();
                // Example: waitMillis 1500 closes the tip after 1.5 s unless the user already
                // closed it; a dismiss on a dialog no longer showing does nothing more.
                if (waitMillis > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, waitMillis);
                }
            }
        });
    }

    public static void showConfirm(Context context, String title, String message, boolean cancelable, OpAfterHandler handler) {
        // Short form with the default labels; handler must not be null because both buttons call
        // it directly.
        showConfirm(context, title, message, cancelable, cancelText, okText, handler);
    }

    /**
     * OK calls handler.onOk (its super dismisses); cancel dismisses and calls handler.onCancel.
     */
    public static void showConfirm(final Context context, final String title, final String message, final boolean cancelable,
                                   final String cancel, final String ok, final OpAfterHandler handler) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // When cancelable is true, a back-key cancel closes the dialog without calling
                // onOk or onCancel.
                new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                handler.onCancel();
                            }
                        })
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                handler.onOk(d);
                            }
                        }).show();
            }
        });
    }

    /**
     * 单按钮消息框；handler 可为 null，gravity 为 null 时用默认对齐
     */
    public static void showMessage(final Context context, final String title, final String message, final boolean cancelable,
                                   final OpAfterHandler handler, final String ok, final Integer gravity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null or empty ok falls back to okText; with cancelable false only the button
                // closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                        .setPositiveButton(stringIsEmpty(ok) ? okText : ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (handler != null) {
                                    handler.onOk(d);
                                }
                            }
                        }).show();
                // The message view exists only after show(), which is why gravity is applied
                // afterwards; for example Gravity.CENTER centres the message text.
                if (gravity != null) {
                    ((TextView) dialog.findViewById(android.R.id.message)).setGravity(gravity);
                }
            }
        });
    }

    /**
     * Dialog with the given body layout. OK only calls handler.onOk, which validates and then
     * closes through super.onOk; handler.onShow gets the body after show.
     */
    public static void showDialog(final Context context, final String title, final String tips, @LayoutRes final int body,
                                  final boolean cancelable, final OpAfterHandler handler) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Inflated with no parent; the same bodyView is handed to handler.onShow so it can
                // fill or read the body's fields.
                View bodyView = View.inflate(context, body, null);
                final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                        .setMessage(stringIsEmpty(tips) ? null : tips).setView(bodyView).setCancelable(cancelable)
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                handler.onCancel();
                            }
                        })
                        .setPositiveButton(okText, null).show();
                // Setting the OK button's own click listener after show() replaces the default
                // click handling, which is what keeps the dialog open on OK; the button is only
                // available once the dialog is shown. Cancel keeps the default and closes the
                // dialog after onCancel.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onOk(dialog);
                    }
                });
                // Runs after both buttons are wired; handler must be non-null here even if no
                // button is ever pressed.
                handler.onShow(bodyView);
            }
        });
    }

    /**
     * 只有图片的对话框，右上角关闭；handler 可为 null
     */
    public static void showDialogRightTopClose(final Context context, @DrawableRes final int image, final boolean cancelable,
                                               final CommonClickHandler handler) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                // requestWindowFeature has to come before the setContentView call below for the
                // title to be dropped.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                FrameLayout root = new FrameLayout(context);
                ImageView iv = new ImageView(context);
                // Keeps the image's aspect ratio when it is scaled to fit.
                iv.setAdjustViewBounds(true);
                iv.setImageResource(image);
                root.addView(iv);
                ImageView close = new ImageView(context);
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                // Added after the image so it draws on top, pinned to the top right corner.
                root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before handler.onClick, which receives the close icon
                        // view; with a null handler the icon only closes.
                        dialog.dismiss();
                        if (handler != null) {
                            handler.onClick(v);
                        }
                    }
                });
                dialog.setContentView(root);
                // Transparent window background so only the image and the icon show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    /* 进度条 */

    /**
     * Same as BaseFragment.createProgressBar: the stub is inflated once and the root kept by the
     * caller. Null when the layout has no progress bar.
     */
    public static LinearLayout createProgressBar(Activity activity, LinearLayout current) {
        if (current == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewstub_progressbar);
            if (viewStub != null) {
                // inflate() replaces the stub with its layout, so on later lookups the stub is
                // gone and only llProgressRoot is found.
                viewStub.inflate();
            }
            current = (LinearLayout) activity.findViewById(R.id.llProgressRoot);
        }
        if (current != null) {
            current.setVisibility(View.VISIBLE);
        }
        return current;
    }

    public static void cancelProgress(LinearLayout progressBar) {
        if (progressBar != null) {
            // GONE hides the root but keeps it, so the same root can be passed back to
            // createProgressBar.
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void createFixedProgressBar(Activity activity) {
        createFixedProgressBar(activity, null);
    }

    public static void createFixedProgressBar(Activity activity, String message) {
        // Reuses the bar already kept for this activity; the weak key lets an activity that is no
        // longer referenced drop out of the map.
        TextProgressBar bar = fixedProgressBars.get(activity);
        if (bar == null) {
            bar = new TextProgressBar(activity);
            fixedProgressBars.put(activity, bar);
        }
        bar.show(message);
    }

    public static void cancelFixedProgressBar(Activity activity) {
        // Removed from the map, so the next createFixedProgressBar for this activity builds a
        // fresh bar.
        TextProgressBar bar = fixedProgressBars.remove(activity);
        if (bar != null) {
            bar.dismiss();
        }
    }

    /* 广播（应用内，LocalBroadcastManager） */

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Local broadcasts reach only receivers in this process; each registration needs a
        // matching unregisterReceiver with the same receiver object.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, action, null);
    }

    public static void sendBroadcast(Context context, String action, IntentParams intentParams) {
        Intent intent = new Intent(action);
        // Extras are added only when intentParams is given; sendBroadcast(context, action) sends
        // the bare action.
        if (intentParams != null) {
            intentParams.putExtra(intent);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /* 本地存储与登录信息 */

    private static SharedPreferences preferences(Context context) {
        // One private preferences file named by Config.PREFERENCE_NAME backs every read and write
        // in this class.
        return context.getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String readSharedPreferences(Context context, String key) {
        // A missing key reads as "", never null.
        return preferences(context).getString(key, "");
    }

    public static void writeSharedPreferences(Context context, String key, String value) {
        // apply() writes in the background and reports no result, unlike the commit() in
        // writeLoginInfo.
        preferences(context).edit().putString(key, value).apply();
    }

    public static UserExtend readLoginInfo() {
        ContextUtil app = ContextUtil.getInstance();
        // Null when ContextUtil.getInstance() returns no instance.
        return app == null ? null : readLoginInfo(app);
    }

    /**
     * 未登录或数据无法解析时返回 null
     */
    public static UserExtend readLoginInfo(Context context) {
        try {
            // With nothing saved, getString gives null and Gson gives null, so the not-logged-in
            // case returns null without an exception; unparsable JSON throws, is logged and also
            // gives null.
            return (UserExtend) fromJson(preferences(context).getString(Config.userLoginInfoKey, null), UserExtend.class);
        } catch (Exception ex) {
            doException(ex);
            return null;
        }
    }

    public static boolean writeLoginInfo(Context context, UserExtend user) {
        // commit() writes synchronously and returns whether it succeeded, so callers can tell if
        // the login was saved.
        return preferences(context).edit().putString(Config.userLoginInfoKey, toJson(user)).commit();
    }

    public static void logout(Context context) {
        // Once the key is removed readLoginInfo returns null, so isLogin becomes false.
        preferences(context).edit().remove(Config.userLoginInfoKey).apply();
    }

    public static boolean isLogin(Context context) {
        return readLoginInfo(context) != null;
    }

    public static void registerXgPush() {
        // Stand-in: the Tencent XG push service is not part of this build, so nothing is registered.
    }

    public static void clearContextShareData() {
        ContextUtil app = ContextUtil.getInstance();
        // Does nothing when there is no ContextUtil instance.
        if (app != null) {
            app.clearShareData();
        }
    }

    /* 文件与图片 */

    public static boolean sdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD 卡根目录，不带结尾的 "/"
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 图片保存目录，带结尾的 "/"
     */
    public static String appSaveMediaDirectoryDcimRoot() {
        return getSDPath() + Config.appSaveMediaDirectoryDcimRoot;
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteFile(Context context, File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Decodes with a power-of-two sample size so the width is at most maxWidth.
     */
    public static Bitmap reCutImageSize(String path, int maxWidth) throws IOException {
        // A null or missing path throws FileNotFoundException, an IOException, so localImgToBitmap
        // and copyImage handle it with their other read errors.
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size into outWidth and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the sampled width fits, using integer division: width 3000
        // with maxWidth 800 goes 3000, 1500, 750, stopping at 4 for a bitmap about 750 px wide.
        while (options.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap localImgToBitmap(String path) {
        try {
            // Scaled to Config.displayThumbnailBigWidth; any IOException is logged and gives null.
            return reCutImageSize(path, Config.displayThumbnailBigWidth);
        } catch (IOException ex) {
            doException(ex);
            return null;
        }
    }

    /**
     * Saves a JPEG named prefix + time into appSaveMediaDirectoryDcimRoot(); returns its full path,
     * or "" when there is no bitmap or the write fails.
     */
    public static String saveImg(Context context, Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return "";
        }
        String dir = appSaveMediaDirectoryDcimRoot();
        createDir(dir);
        // The current time in milliseconds makes the name unique per call, so prefix "img_" gives
        // img_<millis>.jpg.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on success and on failure; the JPEG is written at
        // quality 90.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException ex) {
            doException(ex);
            return "";
        }
    }

    public static String copyImage(Context context, String path, int maxWidth, String prefix) {
        try {
            // A null scaled bitmap or any IOException yields "".
            return saveImg(context, reCutImageSize(path, maxWidth), prefix);
        } catch (IOException ex) {
            doException(ex);
            return "";
        }
    }

    public static void netImageLoader(Context context, String url, ImageView imageView) {
        // This overload and the two short head-picture ones pass failImage 0, so on failure the
        // view keeps the image it had.
        loadNetImage(url, imageView, 0);
    }

    public static void netImageLoaderHeadPic(Context context, String url, ImageView imageView) {
        loadNetImage(url, imageView, 0);
    }

    public static void netImageLoaderHeadPic(Context context, String url, ImageView imageView, boolean noCache) {
        loadNetImage(url, imageView, 0);
    }

    public static void netImageLoaderHeadPic(Context context, String url, ImageView imageView, @DrawableRes int loadingImage,
                                             @DrawableRes int failImage, boolean noCache) {
        // The loading image shows at once and is later replaced by the download or by failImage.
        imageView.setImageResource(loadingImage);
        loadNetImage(url, imageView, failImage);
    }

    /**
     * Downloads on a worker thread and sets the bitmap on the main thread; on failure shows
     * failImage when it is not 0. A path without "http" is taken as relative to Config.webImgRoot.
     */
    private static void loadNetImage(String url, final ImageView imageView, @DrawableRes final int failImage) {
        if (stringIsEmpty(url)) {
            return;
        }
        // Examples: "/a.png" becomes Config.webImgRoot + "/a.png", "a.png" gets the "/" added, and
        // anything starting with "http", https included, is used as given.
        final String fullUrl = url.startsWith("http") ? url : Config.webImgRoot + (url.startsWith("/") ? "" : "/") + url;
        // Each call starts its own thread for the download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // disconnect runs in finally once the stream is closed, also when reading
                        // fails.
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    // A failed connection or read leaves bitmap null; decodeStream also gives null
                    // for data that is not an image, and both cases take the failImage path.
                    doException(ex);
                }
                final Bitmap result = bitmap;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (failImage != 0) {
                            imageView.setImageResource(failImage);
                        }
                    }
                });
            }
        }).start();
    }

    /* 网络与应用 */

    /**
     * 当前已连接的网络，无网络时返回 null
     */
    public static NetworkInfo getCurrentNetworkAvailable(Context context) {
        // Null both when there is no active network and when one exists but is not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static void exitApp(final Activity activity) {
        // Once the user confirms, finishAffinity closes this activity and those below it in the
        // task that share its affinity.
        showConfirm(activity, "提示", "确定要退出应用?", true, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                activity.finishAffinity();
            }
        });
    }

    public static void exitAppNoConfirm(Context context) {
        // Contexts that are not activities are ignored.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    /**
     * 应用界面已打开（Welcome 已启动过）时不需要再启动
     */
    public static boolean isNoNeedOpenApp(Context context) {
        // The answer comes only from the static Welcome.isInitOpen flag.
        return Welcome.isInitOpen;
    }

    public static void startAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launch activity; then nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
