package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.rs.usefulapp.activity.FixpwdActivity;
import com.rs.usefulapp.activity.HelpActivity;
import com.rs.usefulapp.activity.LoginActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.ParticularsActivity;
import com.rs.usefulapp.activity.RegisterActivity;
import com.rs.usefulapp.activity.SetActivity;
import com.rs.usefulapp.activity.SetAddressActivity;
import com.rs.usefulapp.activity.SetPwdRegisterActivity;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Log in, register, reset password, log out, feedback, and the mine tab's entries when logged out. */
public class AccountsTest extends AppTestBase {

    static final String PHONE = "13800000001"; // seed account 1, password 123456

    static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity an intent names, as Android does for the app's own startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String sentCode(String mobile) {
        com.alibaba.fastjson.JSONArray sent = StubServer.rows("smscode");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (mobile.equals(sent.getJSONObject(i).getString("mobile"))) {
                return sent.getJSONObject(i).getString("random");
            }
        }
        return null;
    }

    static Activity login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phonenumber, phone);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    static MainActivity mineTab() {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "mineFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        MainActivityTest.shown(main);
        return main;
    }

    @Test
    public void loginFromMineTabStoresTheAccountSetsThePushAliasAndShowsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "mineFragment")).setup();
        MainActivityTest.shown(main.get());
        main.get().findViewById(R.id.lin_mine_head).performClick();
        LoginActivity login = open(next(main.get(), LoginActivity.class));
        type(login, R.id.edt_phonenumber, PHONE);
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        toast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(1, prefs().getUid().intValue());
        assertEquals(PHONE, prefs().getString(Global.ACCOUNTNAME, ""));
        assertEquals("img/avatar1.png", prefs().getAccountImg());
        assertEquals("0.0", prefs().getString(Global.SABLESUM, ""));
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> "Set tag and alias success".equals(l.msg)));

        Intent back = next(login, MainActivity.class);
        assertEquals("mineFragment", back.getStringExtra("fragment"));
        main.newIntent(back);
        MainActivityTest.shown(main.get());
        assertTrue(texts(main.get()).contains(PHONE));
    }

    @Test
    public void loginReturnsToTheAskingScreen() throws Exception {
        Intent fromBasket = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("feipin", "feipin");
        LoginActivity login = open(fromBasket);
        type(login, R.id.edt_phonenumber, PHONE);
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());

        Intent fromProduct = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("xiangqing", "xiangqing");
        login = open(fromProduct);
        type(login, R.id.edt_phonenumber, PHONE);
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        next(login, ParticularsActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndShowPasswordSwitchesTheField() throws Exception {
        Activity login = login("", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phonenumber, PHONE);
        type(login, R.id.edt_password, "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        toast("密码错误");
        assertEquals(0, prefs().getUid().intValue());

        EditText password = (EditText) login.findViewById(R.id.edt_password);
        login.findViewById(R.id.sec_dialog_login_not_firstcheckBox).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.sec_dialog_login_not_firstcheckBox).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_enroll).performClick();
        RegisterActivity register = open(next(login, RegisterActivity.class));
        type(register, R.id.et_number, "13900000009");
        final Button send = (Button) register.findViewById(R.id.getcode_btn);
        send.performClick();
        toast("验证码已发送");
        // the countdown of the send button
        waitUntil(() -> !send.isEnabled() && send.getText().toString().matches("\\d+秒后重新发送"));

        type(register, R.id.et_verification_code, sentCode("13900000009"));
        register.findViewById(R.id.tv_next).performClick();
        SetPwdRegisterActivity setPwd = open(next(register, SetPwdRegisterActivity.class));
        type(setPwd, R.id.edt_password, "abc123");
        type(setPwd, R.id.edt_pwds, "abc123");
        setPwd.findViewById(R.id.tv_register).performClick();
        next(setPwd, LoginActivity.class);
        toast("注册成功");
        assertEquals(3, StubServer.rows("account").size());

        login("13900000009", "abc123");
        toast("登录成功");
        assertEquals(3, prefs().getUid().intValue());
    }

    @Test
    public void registerRefusesAKnownPhoneAWrongOrMissingCodeAndUnequalPasswords() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_number, "1390000000");
        register.findViewById(R.id.getcode_btn).performClick();
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_number, PHONE);
        register.findViewById(R.id.getcode_btn).performClick();
        toast("该手机号已注册");

        type(register, R.id.et_number, "13900000009");
        register.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_verification_code, "123456");
        register.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast()); // no code asked for yet
        register.findViewById(R.id.getcode_btn).performClick();
        toast("验证码已发送");
        type(register, R.id.et_verification_code, sentCode("13900000009") + "0");
        register.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        Intent toSetPwd = new Intent(register, SetPwdRegisterActivity.class).putExtra("phoneNumber", "13900000009");
        SetPwdRegisterActivity setPwd = open(toSetPwd);
        setPwd.findViewById(R.id.tv_register).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.edt_password, "abc123");
        type(setPwd, R.id.edt_pwds, "abc124");
        setPwd.findViewById(R.id.tv_register).performClick();
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setPwd).getNextStartedActivity());
        assertEquals(2, StubServer.rows("account").size());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_logins).performClick();
        FixpwdActivity fix = open(next(login, FixpwdActivity.class));
        type(fix, R.id.edt_phone_number, PHONE);
        fix.findViewById(R.id.getcode_btn_code).performClick();
        toast("验证码已发送");
        type(fix, R.id.edt_code, sentCode(PHONE));
        type(fix, R.id.edt_password, "newpw1");
        type(fix, R.id.edt_passwords, "newpw1");
        fix.findViewById(R.id.tv_queren).performClick();
        next(fix, LoginActivity.class);
        toast("修改成功");

        login(PHONE, "123456");
        toast("密码错误");
        login(PHONE, "newpw1");
        toast("登录成功");
    }

    @Test
    public void resetPasswordRefusesAnUnknownPhoneAndUnequalPasswords() throws Exception {
        FixpwdActivity fix = Robolectric.buildActivity(FixpwdActivity.class).setup().get();
        type(fix, R.id.edt_phone_number, "13900000009");
        fix.findViewById(R.id.getcode_btn_code).performClick();
        toast("请核对您的手机号");
        type(fix, R.id.edt_phone_number, PHONE);
        fix.findViewById(R.id.getcode_btn_code).performClick();
        toast("验证码已发送");
        type(fix, R.id.edt_code, sentCode(PHONE));
        type(fix, R.id.edt_password, "newpw1");
        type(fix, R.id.edt_passwords, "newpw2");
        fix.findViewById(R.id.tv_queren).performClick();
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fix).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheAccountAndTheMineTabAsksToLogIn() throws Exception {
        assertEquals(android.view.View.GONE,
                Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.button_exit).getVisibility());
        login(PHONE, "123456");
        toast("登录成功");
        MainActivity main = mineTab();
        main.findViewById(R.id.lin_mine_setting).performClick();
        SetActivity set = open(next(main, SetActivity.class));
        Button exit = (Button) set.findViewById(R.id.button_exit);
        assertEquals(android.view.View.VISIBLE, exit.getVisibility());
        exit.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否要注销当前账户", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您已成功退出", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getUid().intValue());
        assertEquals("", prefs().getString(Global.ACCOUNTNAME, "x"));

        MainActivity after = open(next(set, MainActivity.class));
        after.findViewById(R.id.imgbtn_main_tab4).performClick();
        MainActivityTest.shown(after);
        assertTrue(texts(after).contains("请登录"));
    }

    @Test
    public void feedbackFromSettingsIsStoredAndAnEmptyOneIsRefused() throws Exception {
        prefs().setUid(1);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.lin_mine_help_feedback).performClick();
        HelpActivity help = open(next(set, HelpActivity.class));
        help.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(help, R.id.edt_content, "希望增加旧衣回收");
        help.findViewById(R.id.tv_tijiao).performClick();
        waitUntil(help::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加旧衣回收", StubServer.rows("feedback").getJSONObject(0).getString("feedback"));
        assertEquals(1, StubServer.rows("feedback").getJSONObject(0).getIntValue("accountid"));
    }

    @Test
    public void loggedOutMineTabEntriesOpenLoginExceptTheAddresses() throws Exception {
        MainActivity main = mineTab();
        int[] guarded = {R.id.lin_mine_head, R.id.lin_mine_setting, R.id.lin_mine_my_message, R.id.lin_mine_my_integral,
                R.id.lin_mine_my_shoppingcart, R.id.lin_mine_my_collect, R.id.lin_mine_my_wastebasket,
                R.id.lin_mine_my_order, R.id.lin_mine_my_sale, R.id.lin_mine_my_wasteorder, R.id.textView_balance,
                R.id.textView_balances};
        for (int id : guarded) {
            main.findViewById(id).performClick();
            next(main, LoginActivity.class);
        }
        main.findViewById(R.id.lin_mine_my_address).performClick();
        assertEquals("我的地址", next(main, SetAddressActivity.class).getStringExtra("identifying"));
    }
}
