package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.InitSlide;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.Welcome;
import com.teltatro.android.student.activity.account.BackPassword;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.account.Protocol;
import com.teltatro.android.student.activity.account.ReSetPassword;
import com.teltatro.android.student.activity.account.Register;
import com.teltatro.android.student.activity.my.MyIndex;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.MyInfoMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs A1–A8 (start and account), each run from Welcome against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends App {

    /** A1: the slides' "log in" opens Login; logging in there goes on to MainActivity's Study tab, and the slides are gone. */
    @Test
    public void a1_slidesLogIn() {
        // This must be a first start: slides() casts Welcome's next screen to InitSlide and would
        // fail if Welcome went straight to MainActivity.
        InitSlide slides = slides();
        Login login = open(slides, R.id.btnLogin);
        login(login, "xiaoming", "123456");
        assertTrue(waitFor(login::isFinishing));
        MainActivity main = next(login);
        assertTrue(slides.isFinishing());
        assertTrue(shown(main).findViewById(R.id.rbInCourses).isShown());
        // A second start in the same test shows that the first-run choice was kept: Welcome now
        // skips the slides.
        Welcome again = start(Welcome.class);
        later(1500);
        assertTrue(next(again) instanceof MainActivity);
    }

    /** A2: the My tab asks for a login; after it the user is stored and the My tab shows that user. */
    @Test
    public void a2_logInFromMyTab() {
        MainActivity main = launch();
        Login login = myTabLogin(main);
        login(login, "xiaohong", "654321");
        // Without back, MainActivity never receives Login's result and the My tab would not show
        // the user.
        back(main, login);
        assertEquals("u2", Util.readLoginInfo(main).userId);
        assertTrue(waitFor(() -> texts(main).contains("手机号码：13800000002")));
        assertTrue(shown(main).findViewById(R.id.linearEditHeader).isShown());
    }

    /** A3: register by phone with the SMS code; the new user is logged in and the My tab goes on. */
    @Test
    public void a3_registerByPhone() {
        MainActivity main = launch();
        Login login = myTabLogin(main);
        Register register = open(login, R.id.btnRegister);
        String phone = freshPhone();
        type(register, R.id.etUserNameForPhoneNumber, phone);
        View getCode = register.findViewById(R.id.btnGetVerificationCode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertTrue(waitFor(() -> "发送验证码成功".equals(dialogMessage())));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> !getCode.isEnabled()));
        type(register, R.id.etVerificationCode, backend.lastCode(phone));
        fillAndSubmit(register, "pw" + phone, "新同学");
        assertTrue(waitFor(login::isFinishing));
        assertTrue(register.isFinishing());
        back(main, login);
        // The new user is found by its mPhone field, and its id must be the one now stored as
        // logged in.
        assertEquals(find("users", "mPhone", phone).get("id").getAsString(), Util.readLoginInfo(main).userId);
        assertTrue(waitFor(() -> texts(main).contains("手机号码：" + phone)));
    }

    /** A4: register by email from the slides; the new user is logged in on the Study tab and no account screen stays open. */
    @Test
    public void a4_registerByEmailFromSlides() {
        InitSlide slides = slides();
        Login login = open(slides, R.id.btnLogin);
        Register register = open(login, R.id.btnRegister);
        emailMode(register);
        // nanoTime makes the address new on every run.
        String email = "s" + System.nanoTime() + "@example.com";
        type(register, R.id.etUserNameForEmail, email);
        fillAndSubmit(register, "secret1", "邮箱同学");
        assertTrue(waitFor(register::isFinishing));
        // Unlike A3, Register starts MainActivity itself here, so the next screen is read from
        // register and not from login.
        MainActivity main = next(register);
        assertEquals(find("users", "email", email).get("id").getAsString(), Util.readLoginInfo(main).userId);
        assertTrue(shown(main).findViewById(R.id.rbInCourses).isShown());
        assertTrue(slides.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** A5: the terms link on Register opens Protocol, which asks for the terms page; its links to the same site open there, others in the browser. */
    @Test
    public void a5_readTerms() {
        Register register = open(myTabLogin(launch()), R.id.btnRegister);
        TextView terms = register.findViewById(R.id.tvProtocol);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Protocol protocol = next(register);
        WebView page = find(protocol.getWindow().getDecorView(), v -> v instanceof WebView);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.service-site.example/app/student/serviceTerms.html?frt="));
        // Calls the WebViewClient as the WebView would on a link tap: a foreign host must leave
        // the page as it was and start an activity whose data is that URL.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/");
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/", Shadows.shadowOf(protocol).getNextStartedActivity().getDataString());
        // A link on the same site is loaded in the same WebView.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.service-site.example/app/student/privacy.html");
        assertEquals("http://www.service-site.example/app/student/privacy.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** A6: reset a forgotten password by phone and SMS code; the new password logs in, the old one no longer. */
    @Test
    public void a6_resetPasswordByPhone() {
        JsonObject user = find("users", "id", "u5");
        try {
            Login login = myTabLogin(launch());
            BackPassword back = open(login, R.id.tvBackPassword);
            type(back, R.id.etUserNameForPhoneNumber, "13800000005");
            back.findViewById(R.id.btnReBack).performClick();
            // startsWith, since the success message may go on after this text.
            assertTrue(waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("发送验证码成功")));
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(back.isFinishing());
            // BackPassword finished after the dialog and started ReSetPassword, which next now
            // builds.
            ReSetPassword reset = next(back);
            type(reset, R.id.etVerificationCode, backend.lastCode("13800000005"));
            type(reset, R.id.etPassword, "newpass5");
            type(reset, R.id.etConfirmPassword, "newpass5");
            reset.findViewById(R.id.btnReBack).performClick();
            assertTrue(waitFor(() -> "重置密码成功".equals(dialogMessage())));
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(reset.isFinishing());

            // Login is still open under the reset screens, so the same screen is used: first the
            // old password, which must now fail.
            login(login, "xiaogang", "123456");
            assertTrue(waitFor(() -> dialogMessage() != null));
            assertEquals("登录失败!请检查你的账号和密码是否正确!", dialogMessage());
            login(login, "xiaogang", "newpass5");
            assertTrue(waitFor(login::isFinishing));
        } finally {
            synchronized (backend) {
                user.addProperty("password", "123456");
            }
        }
    }

    /** A7: reset by email: the mail is sent to the user's address and the screen says so. */
    @Test
    public void a7_resetPasswordByEmail() {
        BackPassword back = open(myTabLogin(launch()), R.id.tvBackPassword);
        type(back, R.id.etUserNameForPhoneNumber, "xiaohong@example.com");
        back.findViewById(R.id.btnReBack).performClick();
        assertTrue(waitFor(() -> "发送验证邮件成功，请打开您的邮箱重置密码".equals(dialogMessage())));
        assertNotNull(backend.lastCode("xiaohong@example.com"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(back.isFinishing());
    }

    /** A8: log out from the My tab: back on the course tab, no user, and the My tab asks for a login again. */
    @Test
    public void a8_logOut() {
        MainActivity main = launch();
        Login login = myTabLogin(main);
        login(login, "xiaoming", "123456");
        back(main, login);
        // The My tab's menu is taken to be the first ListView of the shown fragment.
        ListView menu = find(shown(main), v -> v instanceof ListView);
        Predicate<Object> logOut = item -> item instanceof MyInfoMenu && "退出登录".equals(((MyInfoMenu) item).name);
        // row stays -1 until the adapter lists the log-out entry, so this waits for the menu to
        // load.
        assertTrue(waitFor(() -> row(menu, logOut) >= 0));
        tapRow(menu, row(menu, logOut));
        assertEquals("确定要退出登录？", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> "退出登录成功".equals(dialogMessage())));
        assertNull(Util.readLoginInfo(main));
        assertTrue(shown(main).findViewById(R.id.linearSearch).isShown());
        // Logging out must also drop the My tab fragment, not only hide it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MyIndex);
        }
        // With no user stored, the My tab starts Login again.
        main.findViewById(R.id.btnMyIndex).performClick();
        assertTrue(next(main) instanceof Login);
    }

    // ---- rules and error paths

    /** Login: empty account, empty password, wrong password. */
    @Test
    public void loginRules() {
        Login login = myTabLogin(launch());
        // login submits with press, which waits until 0.7 s have passed since the last press, so
        // these three quick tries are not dropped as double taps.
        login(login, "", "123456");
        // Empty input is refused on the screen, so the toast is there at once with no waiting.
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        login(login, "xiaoming", "  ");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        login(login, "xiaoming", "wrong1");
        assertTrue(waitFor(() -> dialogMessage() != null));
        assertEquals("登录失败!请检查你的账号和密码是否正确!", dialogMessage());
        assertNull(Util.readLoginInfo(login));
        assertFalse(login.isFinishing());
    }

    /** Register: bad phone and email, passwords that differ, a phone or email registered already, a wrong SMS code. */
    @Test
    public void registerRules() {
        Register register = open(myTabLogin(launch()), R.id.btnRegister);
        View getCode = register.findViewById(R.id.btnGetVerificationCode);
        // Ten digits, one short of a mobile number: the get-code button stays disabled and
        // submitting gives a toast.
        type(register, R.id.etUserNameForPhoneNumber, "1380000000");
        assertFalse(getCode.isEnabled());
        fillAndSubmit(register, "secret1", "某人");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.etUserNameForPhoneNumber, "13800000001");
        press(getCode);
        assertTrue(waitFor(() -> "手机号码已注册".equals(dialogMessage())));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        String phone = freshPhone();
        type(register, R.id.etUserNameForPhoneNumber, phone);
        press(getCode);
        assertTrue(waitFor(() -> "发送验证码成功".equals(dialogMessage())));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        String code = backend.lastCode(phone);
        // Picks a code that cannot match: 000000, unless that is the real one, then 111111.
        type(register, R.id.etVerificationCode, code.equals("000000") ? "111111" : "000000");
        fillAndSubmit(register, "secret1", "某人");
        assertTrue(waitFor(() -> "验证码错误".equals(dialogMessage())));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        emailMode(register);
        type(register, R.id.etUserNameForEmail, "not-an-email");
        fillAndSubmit(register, "secret1", "某人");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // Only the confirmation changes, so it differs from the secret1 that fillAndSubmit typed
        // before.
        type(register, R.id.etUserNameForEmail, "xiaoming@example.com");
        type(register, R.id.etConfirmPassword, "secret2");
        press(register.findViewById(R.id.btnOk));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Refills both passwords so that the duplicate email is the only fault left.
        fillAndSubmit(register, "secret1", "某人");
        assertTrue(waitFor(() -> "注册失败,该邮箱地址已经被注册".equals(dialogMessage())));
        // readLoginInfo returns null here, showing that the failed registration stored no login.
        assertNull(Util.readLoginInfo(register));
    }

    /** Forgotten password: bad input, an unknown user, a wrong SMS code. */
    @Test
    public void resetRules() {
        BackPassword back = open(myTabLogin(launch()), R.id.tvBackPassword);
        View send = back.findViewById(R.id.btnReBack);
        // "nobody" is neither a phone number nor an email, so the send button stays disabled.
        type(back, R.id.etUserNameForPhoneNumber, "nobody");
        assertFalse(send.isEnabled());
        type(back, R.id.etUserNameForPhoneNumber, "13811112222");
        press(send);
        assertTrue(waitFor(() -> "用户不存在".equals(dialogMessage())));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        type(back, R.id.etUserNameForPhoneNumber, "13800000002");
        press(send);
        assertTrue(waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("发送验证码成功")));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        ReSetPassword reset = next(back);
        // Same trick as in registerRules: a code different from the one recorded for 13800000002.
        type(reset, R.id.etVerificationCode, backend.lastCode("13800000002").equals("000000") ? "111111" : "000000");
        type(reset, R.id.etPassword, "another1");
        type(reset, R.id.etConfirmPassword, "another1");
        reset.findViewById(R.id.btnReBack).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(dialogMessage())));
        assertEquals("654321", find("users", "id", "u2").get("password").getAsString());
    }

    // ---- helpers

    private static InitSlide slides() {
        // Welcome's next screen appears only after its 1.5 s delayed post, hence later before
        // next.
        Welcome welcome = start(Welcome.class);
        later(1500);
        return next(welcome);
    }

    /** Taps the view and goes to the screen it opens. */
    private static <A extends Activity> A open(Activity from, int id) {
        // next returns null when the tap started no activity, and the caller's cast of null passes
        // silently.
        from.findViewById(id).performClick();
        return next(from);
    }

    /** Taps the My tab while logged out: MainActivity asks Login for a result. */
    private static Login myTabLogin(MainActivity main) {
        // The caller must hand Login's result back with back, as a2 and a8 do.
        return open(main, R.id.btnMyIndex);
    }

    /**
     * The second child of the segmented group switches Register to email, where etUserNameForEmail
     * is the account field.
     */
    private static void emailMode(Register register) {
        ((RadioGroup) register.findViewById(R.id.segmentedGroup)).getChildAt(1).performClick();
    }

    /**
     * Both password fields get the same value, so only the account field can fail the check.
     */
    private static void fillAndSubmit(Activity register, String password, String fullName) {
        type(register, R.id.etPassword, password);
        type(register, R.id.etConfirmPassword, password);
        type(register, R.id.etFullName, fullName);
        press(register.findViewById(R.id.btnOk));
        // A successful registration shows this dialog, which must be confirmed to go on; any other
        // message is left for the caller to check.
        if ("注册成功,正在为你登录".equals(dialogMessage())) {
            dialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    private static String freshPhone() {
        // Microseconds of nanoTime, kept to eight digits after 139: for example 123456789012345 ns
        // gives 123456789012 µs, mod 10^8 is 56789012, so 13956789012; the fixed numbers this file
        // uses start with 138.
        return String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
    }
}
