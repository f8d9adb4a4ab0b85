package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.my.AboutUs;
import com.teltatro.android.student.activity.my.MyFriendRequest;
import com.teltatro.android.student.activity.my.MyIndex;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.model.entity.extend.EducationItem;
import com.teltatro.android.student.model.entity.extend.MyInfoMenu;
import com.teltatro.android.student.widget.cascade.wheel.WheelView;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs M1–M10 of JOBS.md (my profile and settings), from Welcome through the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest extends App {

    /** M1: the My tab shows my data and the menu. */
    @Test
    public void m1ViewMyProfile() {
        String rows = rows(my("xiaoming", "123456"));
        assertTrue(rows, rows.contains("用户ID：100001\n姓名：张小明\n手机号码：13800000001") && rows.contains("退出登录"));
    }

    /** M2: name, QQ, education and area typed and picked in MyInfo are saved; the My tab shows them. */
    @Test
    public void m2EditMyInfo() {
        String[] u = newUser();
        MainActivity main = my(u[0], u[1]);
        Activity info = open(main, "我的信息");
        type(info, R.id.etFullName, "王小新");
        type(info, R.id.etQQNumber, "778899");
        press(info.findViewById(R.id.linearEducation));
        ListView levels = ((PullToRefreshListView) ShadowDialog.getLatestDialog().findViewById(R.id.pullrefresh)).getRefreshableView();
        tapRow(levels, row(levels, item -> "大学".equals(((EducationItem) item).name)));
        ok();
        press(info.findViewById(R.id.linearArea));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.wv_province)).setCurrentItem(2);
        ((WheelView) sheet.findViewById(R.id.wv_city)).setCurrentItem(1);
        ((WheelView) sheet.findViewById(R.id.wv_district)).setCurrentItem(2);
        press(sheet.findViewById(R.id.btn_cascade_ok));
        press(info.findViewById(R.id.btnOk));
        shows("保存信息成功");
        ok();
        assertTrue(info.isFinishing() && App.waitFor(() -> rows(main).contains("姓名：王小新")));
        JsonObject saved = find("users", "userName", u[0]);
        assertEquals("778899 2 广东省 深圳市 南山区", saved.get("qq").getAsString() + " "
                + saved.get("education").getAsInt() + " " + saved.get("area").getAsString());
    }

    /** M3: a picture picked in the album (the media store) is cropped, uploaded to the stand-in and becomes my face. */
    @Test
    public void m3ChangePictureFromAlbum() throws Exception {
        String[] u = newUser();
        Album.path = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/holiday.jpg"));
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        MainActivity main = my(u[0], u[1]);
        Activity header = header(main);
        sheetItem(header, "从手机相册选择");
        Activity album = App.next(header);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertTrue(App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tbToggle).performClick();
        Activity edit = App.next(album);
        press(edit.findViewById(R.id.tvOk));
        assertTrue(App.waitFor(edit::isFinishing) && album.isFinishing() && header.isFinishing());
        assertNewFace(main, u[0]);
    }

    /** M3 by camera: the photo the camera wrote where the app asked goes through EditHeader to the stand-in. */
    @Test
    public void m3ChangePictureByCamera() throws Exception {
        String[] u = newUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = my(u[0], u[1]);
        Activity header = header(main);
        sheetItem(header, "拍照");
        Intent camera = Shadows.shadowOf(header).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        picture(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        Shadows.shadowOf(header).receiveResult(camera, Activity.RESULT_OK, null);
        Activity edit = App.next(header);
        press(edit.findViewById(R.id.tvOk));
        assertTrue(App.waitFor(edit::isFinishing));
        assertNewFace(main, u[0]);
    }

    /** M4: a new phone number, confirmed with the SMS code, replaces mine. */
    @Test
    public void m4ChangePhone() {
        String[] u = newUser();
        String phone = "135" + u[2].substring(3);
        MainActivity main = my(u[0], u[1]);
        Activity edit = sendCode(main, "修改手机号码", R.id.etNewMobileNo, phone, "发送验证码成功");
        type(edit, R.id.etVerificationCode, App.backend.lastCode(phone));
        press(edit.findViewById(R.id.btnOk));
        shows("修改手机号码成功");
        ok();
        assertEquals(phone, find("users", "userName", u[0]).get("mPhone").getAsString());
        assertTrue(edit.isFinishing() && App.waitFor(() -> rows(main).contains("手机号码：" + phone)));
    }

    /** M5: a new email address, confirmed with the mailed code, replaces mine. */
    @Test
    public void m5ChangeEmail() {
        String[] u = newUser();
        String email = u[0] + "@new.example.com";
        MainActivity main = my(u[0], u[1]);
        Activity edit = sendCode(main, "修改邮箱地址", R.id.etNewEmail, email, "发送验证码成功，请查看您的邮箱");
        type(edit, R.id.etVerificationCode, App.backend.lastCode(email));
        press(edit.findViewById(R.id.btnOk));
        shows("修改邮箱地址成功");
        ok();
        assertEquals(email, find("users", "userName", u[0]).get("email").getAsString());
        assertTrue(edit.isFinishing() && App.waitFor(() -> rows(main).contains("邮箱地址：" + email)));
    }

    /** M6: after changing it, the new password logs in. */
    @Test
    public void m6ChangePassword() {
        String[] u = newUser();
        Activity edit = password(my(u[0], u[1]), u[1], "newpass1", "newpass1");
        shows("修改密码成功");
        ok();
        assertTrue(edit.isFinishing());
        Activity login = App.start(Login.class);
        App.login(login, u[0], "newpass1");
        assertTrue(App.waitFor(login::isFinishing));
    }

    /** M7: my institutes are listed. */
    @Test
    public void m7MyInstitutes() {
        Activity institutes = open(my("xiaoming", "123456"), "我的学院");
        assertTrue(App.waitFor(() -> App.texts(institutes).contains("星光实验学校")));
        assertTrue(App.texts(institutes).contains("晨曦培训学院"));
    }

    /** M8: the silent timer fetched the server's version at the start; the check says the app is up to date. */
    @Test
    public void m8CheckVersion() {
        MainActivity main = my("xiaoming", "123456");
        assertEquals(11, ContextUtil.getInstance().getApiVersion().version);
        open(main, "检查新版本");
        shows("当前已是最新版本");
    }

    /** M9: about us. */
    @Test
    public void m9AboutUs() {
        Activity about = open(my("xiaoming", "123456"), "关于我们");
        assertTrue(about instanceof AboutUs && App.texts(about).contains("版本"));
    }

    /** M10: a parent's link requests, opened as a notification would: one refused, one approved. */
    @Test
    public void m10AnswerParentRequests() {
        String[] u = newUser();
        String refused = request(u[0], "先拒绝"), approved = request(u[0], "再同意");
        my(u[0], u[1]);
        Activity requests = App.start(MyFriendRequest.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(App.waitFor(() -> App.texts(requests).contains("limama")));
        View list = requests.findViewById(R.id.pullrefresh);
        press(((View) textView(list, "附加消息:先拒绝").getParent()).findViewById(R.id.btnRefuse));
        shows("操作成功");
        ok();
        press(((View) textView(list, "附加消息:再同意").getParent()).findViewById(R.id.btnAgree));
        shows("绑定成功");
        ok();
        assertTrue(App.texts(requests).contains("已拒绝") && App.texts(requests).contains("已同意"));
        assertEquals(3, find("parentRequests", "iD", refused).get("state").getAsInt());
        assertEquals(2, find("parentRequests", "iD", approved).get("state").getAsInt());
    }

    // ---- the rules these jobs rest on

    /** MyInfo keeps nothing without a name. */
    @Test
    public void emptyNameIsRefused() {
        String[] u = newUser();
        Activity info = open(my(u[0], u[1]), "我的信息");
        type(info, R.id.etFullName, "  ");
        press(info.findViewById(R.id.btnOk));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("学生" + u[0], find("users", "userName", u[0]).get("fullName").getAsString());
    }

    /** A phone number or email address of the wrong form is refused before anything is sent. */
    @Test
    public void badPhoneOrEmailIsRefused() {
        MainActivity main = my("xiaoming", "123456");
        Activity phone = open(main, "修改手机号码");
        type(phone, R.id.etNewMobileNo, "1380000");
        type(phone, R.id.etVerificationCode, "123456");
        press(phone.findViewById(R.id.btnOk));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Activity email = open(main, "修改邮箱地址");
        type(email, R.id.etNewEmail, "xiaoming.example.com");
        type(email, R.id.etVerificationCode, "123456");
        press(email.findViewById(R.id.btnOk));
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
    }

    /** New passwords that differ are refused on the screen; a wrong old password by the stand-in. */
    @Test
    public void passwordNeedsSameNewPasswordsAndRightOldOne() {
        String[] u = newUser();
        MainActivity main = my(u[0], u[1]);
        password(main, u[1], "newpass1", "newpass2");
        assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        password(main, "wrong1", "newpass1", "newpass1");
        shows("修改密码失败");
        assertEquals(u[1], find("users", "userName", u[0]).get("password").getAsString());
    }

    /** Another user's phone number gets no code, and a wrong code changes nothing. */
    @Test
    public void phoneTakenOrWrongCodeIsRefused() {
        String[] u = newUser();
        String phone = "134" + u[2].substring(3);
        MainActivity main = my(u[0], u[1]);
        sendCode(main, "修改手机号码", R.id.etNewMobileNo, "13800000001", "该手机号码已经存在");
        assertNull(App.backend.lastCode("13800000001"));
        Activity edit = sendCode(main, "修改手机号码", R.id.etNewMobileNo, phone, "发送验证码成功");
        type(edit, R.id.etVerificationCode, App.backend.lastCode(phone).equals("111111") ? "222222" : "111111");
        press(edit.findViewById(R.id.btnOk));
        shows("修改手机号码失败");
        assertEquals(u[2], find("users", "userName", u[0]).get("mPhone").getAsString());
    }

    /** M7 for a user in no institute: told so. */
    @Test
    public void noInstitutesShowsEmptyMessage() {
        Activity institutes = open(my("xiaohong", "654321"), "我的学院");
        assertTrue(App.waitFor(() -> App.texts(institutes).contains(
                "\u60a8\u8fd8\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5b66\u9662")));
    }

    /** A newer version on the server is offered. */
    @Test
    public void newerVersionIsOffered() {
        MainActivity main = my("xiaoming", "123456");
        JsonObject version = App.backend.data().getAsJsonArray("apiVersions").get(0).getAsJsonObject();
        try {
            setVersion(version, 12);
            open(main, "检查新版本");
            shows("\u53d1\u73b0\u65b0\u7248\u672c,\u662f\u5426\u8981\u5347\u7ea7\uff1f");
            App.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        } finally {
            setVersion(version, 11);
        }
    }

    // ---- helpers

    /** Welcome → main → My tab → Login → back on the My tab, loaded (and the silent version check done). */
    private static MainActivity my(String user, String password) {
        MainActivity main = App.launch();
        main.findViewById(R.id.btnMyIndex).performClick();
        App.loginFor(main, user, password);
        assertTrue(App.waitFor(() -> rows(main).contains("用户ID：1")
                && main.getSilenceCheckApiVersionDownloadOkMilliSeconds() > 0));
        return main;
    }

    private static ListView menu(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyIndex && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.pullrefresh)).getRefreshableView();
            }
        }
        return null;
    }

    /** The My tab's rows, a line each. */
    private static String rows(MainActivity main) {
        StringBuilder sb = new StringBuilder();
        ListView list = menu(main);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MyInfoMenu) {
                sb.append(((MyInfoMenu) list.getAdapter().getItem(i)).name).append('\n');
            }
        }
        return sb.toString();
    }

    /** Taps the My tab's menu entry of that name and starts the screen it asks for. */
    private static Activity open(MainActivity main, String name) {
        ListView list = menu(main);
        int position = row(list, item -> ((MyInfoMenu) item).isClick && name.equals(((MyInfoMenu) item).name));
        assertTrue("no entry " + name, position >= 0);
        tapRow(list, position);
        return App.next(main);
    }

    private static void shows(String message) {
        assertTrue(message, App.waitFor(() -> message.equals(App.dialogMessage())));
    }

    private static void ok() {
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** My tab → that screen, the new phone or email typed, "send code"; the message shown is answered. */
    private static Activity sendCode(MainActivity main, String entry, int field, String to, String message) {
        Activity edit = open(main, entry);
        type(edit, field, to);
        press(edit.findViewById(R.id.btnSend));
        shows(message);
        ok();
        return edit;
    }

    /** My tab → EditPassword, the three passwords typed, OK. */
    private static Activity password(MainActivity main, String old, String fresh, String confirm) {
        Activity edit = open(main, "修改密码");
        type(edit, R.id.etOldPassword, old);
        type(edit, R.id.etNewPassword, fresh);
        type(edit, R.id.etConfirmPassword, confirm);
        press(edit.findViewById(R.id.btnOk));
        return edit;
    }

    /** A new student {userName, password, phone}: App.newStudent()'s, with a student number and a phone number of its own. */
    private static String[] newUser() {
        String id = App.newStudent();
        synchronized (App.backend) {
            String n = String.format("%04d", App.backend.data().getAsJsonArray("users").size());
            find("users", "id", id).addProperty("number", "1" + n);
            find("users", "id", id).addProperty("mPhone", "1361234" + n);
            return new String[]{id, "123456", "1361234" + n};
        }
    }

    /** A pending link request of limama to that student, as her app leaves it in the stand-in. */
    private static String request(String userId, String message) {
        synchronized (App.backend) {
            JsonArray list = App.backend.data().getAsJsonArray("parentRequests");
            JsonObject r = new JsonObject();
            r.addProperty("iD", "mr" + list.size());
            r.addProperty("parentUserID", "u4");
            r.addProperty("studentUserID", userId);
            r.addProperty("message", message);
            r.addProperty("state", 1);
            r.addProperty("readState", 0);
            list.add(r);
            return r.get("iD").getAsString();
        }
    }

    private static void setVersion(JsonObject version, int v) {
        synchronized (App.backend) {
            version.addProperty("version", v);
        }
    }

    /** The device's album: the media store Robolectric serves, here holding one picture. */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a photo where the camera or the album keeps it; the device has its SD card in. */
    private static String picture(File file) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E78C8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps my picture on the My tab: HeaderDetail. */
    private static Activity header(MainActivity main) {
        main.findViewById(R.id.linearEditHeader).performClick();
        return App.next(main);
    }

    /** Taps the picture in HeaderDetail and that item of the sheet it opens. */
    private static void sheetItem(Activity header, String text) {
        press(header.findViewById(R.id.ivHeader));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.linearSheetItems), text);
    }

    /** The stand-in holds an uploaded picture as my face, and the My tab's header passes it on. */
    private static void assertNewFace(MainActivity main, String id) throws Exception {
        String face = find("users", "id", id).get("faceImg").getAsString();
        assertTrue(face, face.startsWith(App.backend.url() + "/files/header/upload/" + id + "/"));
        HttpURLConnection c = (HttpURLConnection) new URL(face).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        assertTrue(App.waitFor(() -> face.equals(header(main).getIntent().getStringExtra("intentPutExtraNameUserFaceImg"))));
    }
}
