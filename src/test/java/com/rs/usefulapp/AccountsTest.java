/*
 * Drives the account screens end to end under Robolectric against the stub server. Each test types
 * into fields, clicks views, and then waits on the main looper until a toast text or a started
 * activity shows the outcome. Checks that fail locally are read from the latest toast at once,
 * while outcomes that depend on the server use toast(text) or started, which keep idling the
 * looper until the answer arrives. Stored login state is read back through PreferenceUtil, and
 * rows the server kept are read through StubServer.rows. The base class resets the server before
 * each test, so the seed accounts start fresh.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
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

    /**
     * PreferenceUtil of the test application, where login and logout keep uid, account name,
     * points, balance and avatar.
     */
    static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The code the server made for the last SMS request (its SMS gateway is not rebuilt). */
    static String sentCode() {
        // Rows of the server's smscode table; the last row belongs to the most recent request, so
        // at least one code must have been requested first.
        com.alibaba.fastjson.JSONArray sent = StubServer.rows("smscode");
        return sent.getJSONObject(sent.size() - 1).getString("random");
    }

    /**
     * The method returns right after the click without waiting; callers then wait for the toast,
     * because the server's answer only arrives as the looper runs.
     */
    static LoginActivity login(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = open(intent);
        type(login, R.id.edt_phonenumber, phone);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    static LoginActivity login(String phone, String password) throws Exception {
        return login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), phone, password);
    }

    @Test
    public void loginFromMineTabStoresTheAccountSetsThePushAliasAndShowsIt() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        click(main.get(), R.id.lin_mine_head);
        // started checks that tapping the head opened LoginActivity, and the login screen is then
        // launched with exactly that intent.
        LoginActivity login = login(started(main.get(), LoginActivity.class), PHONE, "123456");
        toast("登录成功");
        assertTrue(login.isFinishing());
        // A successful login stores the seed account's uid 1, phone, avatar path, zero points and
        // a "0.0" balance.
        assertEquals(1, prefs().getUid().intValue());
        assertEquals(PHONE, prefs().getString(Global.ACCOUNTNAME, ""));
        assertEquals("img/avatar1.png", prefs().getAccountImg());
        assertEquals(0, prefs().getInt(Global.CARBONPOINT, -1));
        assertEquals("0.0", prefs().getString(Global.SABLESUM, ""));
        // Waits for the log line that the push registration's success callback writes, which shows
        // the alias was set after login.
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> "Set tag and alias success".equals(l.msg)));

        Intent back = started(login, MainActivity.class);
        assertEquals("mineFragment", back.getStringExtra("fragment"));
        // newIntent delivers the return intent to the existing MainActivity, whose mine tab should
        // now show the phone number.
        main.newIntent(back);
        MainActivityTest.shown(main.get());
        assertTrue(texts(main.get()).contains(PHONE));
    }

    @Test
    public void loginReturnsToTheAskingScreen() throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // A copy of the base intent is used for each case, so the "feipin" and "xiangqing" extras
        // never appear together.
        LoginActivity fromBasket = login(new Intent(login).putExtra("feipin", "feipin"), PHONE, "123456");
        waitUntil(fromBasket::isFinishing);
        // With the "feipin" extra, login just finishes and returns to the caller, starting
        // nothing.
        assertNull(shadowOf(fromBasket).getNextStartedActivity());
        LoginActivity fromProduct = login(new Intent(login).putExtra("xiangqing", "xiangqing"), PHONE, "123456");
        waitUntil(fromProduct::isFinishing);
        // With the "xiangqing" extra, login goes on to the product detail screen.
        started(fromProduct, ParticularsActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndShowPasswordSwitchesTheField() throws Exception {
        Activity login = login("", "123456");
        // Empty fields are refused before any request, so the toast is already there and no wait
        // is needed.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phonenumber, PHONE);
        type(login, R.id.edt_password, "");
        click(login, R.id.tv_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "654321");
        click(login, R.id.tv_login);
        // A wrong password needs the server's answer, so this waits; uid staying 0 shows nothing
        // was stored.
        toast("密码错误");
        assertEquals(0, prefs().getUid().intValue());

        EditText password = (EditText) login.findViewById(R.id.edt_password);
        click(login, R.id.sec_dialog_login_not_firstcheckBox);
        // The checkbox switches the field between visible-password and password input types, and a
        // second click switches it back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.sec_dialog_login_not_firstcheckBox);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_enroll);
        RegisterActivity register = open(started(login, RegisterActivity.class));
        type(register, R.id.et_number, "13900000009");
        final Button send = (Button) register.findViewById(R.id.getcode_btn);
        send.performClick();
        toast("验证码已发送");
        // the countdown of the send button
        waitUntil(() -> !send.isEnabled() && send.getText().toString().matches("\\d+秒后重新发送"));

        type(register, R.id.et_verification_code, sentCode());
        click(register, R.id.tv_next);
        SetPwdRegisterActivity setPwd = open(started(register, SetPwdRegisterActivity.class));
        type(setPwd, R.id.edt_password, "abc123");
        type(setPwd, R.id.edt_pwds, "abc123");
        click(setPwd, R.id.tv_register);
        started(setPwd, LoginActivity.class);
        toast("注册成功");

        login("13900000009", "abc123");
        toast("登录成功");
        // The server holds two seed accounts, so the newly registered account is the third and
        // logs in with uid 3.
        assertEquals(3, prefs().getUid().intValue());
    }

    @Test
    public void registerRefusesAKnownPhoneAWrongOrMissingCodeAndUnequalPasswords() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits only: the phone is refused locally before any request.
        type(register, R.id.et_number, "1390000000");
        click(register, R.id.getcode_btn);
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_number, PHONE);
        click(register, R.id.getcode_btn);
        toast("该手机号已注册");

        type(register, R.id.et_number, "13900000009");
        click(register, R.id.tv_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        click(register, R.id.getcode_btn);
        toast("验证码已发送");
        // Appending a digit makes the code one character longer than the one sent, so it can never
        // match.
        type(register, R.id.et_verification_code, sentCode() + "0");
        click(register, R.id.tv_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No SetPwdRegisterActivity was started after the wrong code.
        assertNull(shadowOf(register).getNextStartedActivity());

        Intent toSetPwd = new Intent(register, SetPwdRegisterActivity.class).putExtra("phoneNumber", "13900000009");
        // The password screen is opened directly with a phone extra, which skips the SMS step.
        SetPwdRegisterActivity setPwd = open(toSetPwd);
        click(setPwd, R.id.tv_register);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.edt_password, "abc123");
        type(setPwd, R.id.edt_pwds, "abc124");
        click(setPwd, R.id.tv_register);
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setPwd).getNextStartedActivity());
        // Still only the two seed accounts, so none of the refused attempts reached the server's
        // account table.
        assertEquals(2, StubServer.rows("account").size());

        // the server refuses a known phone: the screen stays, with no login opened
        SetPwdRegisterActivity known = open(new Intent(toSetPwd).putExtra("phoneNumber", PHONE));
        type(known, R.id.edt_password, "abc123");
        type(known, R.id.edt_pwds, "abc123");
        click(known, R.id.tv_register);
        toast("注册失败，请核对信息");
        // The screen neither finishes nor opens login after the server refuses.
        assertFalse(known.isFinishing());
        assertNull(shadowOf(known).getNextStartedActivity());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_logins);
        FixpwdActivity fix = open(started(login, FixpwdActivity.class));
        type(fix, R.id.edt_phone_number, PHONE);
        final Button send = (Button) fix.findViewById(R.id.getcode_btn_code);
        send.performClick();
        toast("验证码已发送");
        waitUntil(() -> !send.isEnabled() && send.getText().toString().matches("\\d+秒后重新发送"));
        type(fix, R.id.edt_code, sentCode());
        type(fix, R.id.edt_password, "newpw1");
        type(fix, R.id.edt_passwords, "newpw1");
        click(fix, R.id.tv_queren);
        started(fix, LoginActivity.class);
        toast("修改成功");

        // Each login call opens a fresh login screen: the old password now fails and the new one
        // succeeds.
        login(PHONE, "123456");
        toast("密码错误");
        login(PHONE, "newpw1");
        toast("登录成功");
    }

    @Test
    public void resetPasswordRefusesAnUnknownPhoneAndUnequalPasswords() throws Exception {
        FixpwdActivity fix = Robolectric.buildActivity(FixpwdActivity.class).setup().get();
        type(fix, R.id.edt_phone_number, "13900000009");
        click(fix, R.id.getcode_btn_code);
        // An unknown phone is refused by the server, so this waits for the toast.
        toast("请核对您的手机号");
        type(fix, R.id.edt_phone_number, PHONE);
        click(fix, R.id.getcode_btn_code);
        toast("验证码已发送");
        type(fix, R.id.edt_code, sentCode());
        type(fix, R.id.edt_password, "newpw1");
        type(fix, R.id.edt_passwords, "newpw2");
        click(fix, R.id.tv_queren);
        // Unequal passwords are refused locally even though the code is valid, and nothing is
        // started.
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fix).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheAccountAndTheMineTabAsksToLogIn() throws Exception {
        // While logged out, the settings screen hides its logout button.
        assertEquals(View.GONE, Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.button_exit).getVisibility());
        login(PHONE, "123456");
        toast("登录成功");
        ActivityController<MainActivity> main = mineTab();
        click(main.get(), R.id.lin_mine_setting);
        SetActivity set = open(started(main.get(), SetActivity.class));
        Button exit = (Button) set.findViewById(R.id.button_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否要注销当前账户", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("您已成功退出");
        assertEquals(0, prefs().getUid().intValue());
        // A default of "x" tells an empty stored name apart from a missing one.
        assertEquals("", prefs().getString(Global.ACCOUNTNAME, "x"));

        main.newIntent(started(set, MainActivity.class));
        // Tapping the fourth tab rebuilds the mine tab so it shows the logged-out prompt.
        click(main.get(), R.id.imgbtn_main_tab4);
        MainActivityTest.shown(main.get());
        assertTrue(texts(main.get()).contains("请登录"));
    }

    @Test
    public void feedbackFromSettingsIsStoredAndAnEmptyOneIsRefused() throws Exception {
        // Only the uid is set; feedback needs nothing else from a login.
        prefs().setUid(1);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.lin_mine_help_feedback);
        HelpActivity help = open(started(set, HelpActivity.class));
        click(help, R.id.tv_tijiao);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(help, R.id.edt_content, "希望增加旧衣回收");
        click(help, R.id.tv_tijiao);
        waitUntil(help::isFinishing);
        // The screen finishes only after the server answers, so the toast can be read at once.
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加旧衣回收", StubServer.rows("feedback").getJSONObject(0).getString("feedback"));
        // The server stored the text together with the uid taken from preferences.
        assertEquals(1, StubServer.rows("feedback").getJSONObject(0).getIntValue("accountid"));
    }

    @Test
    public void loggedOutMineTabEntriesOpenLoginExceptTheAddresses() throws Exception {
        MainActivity main = mineTab().get();
        int[] guarded = {R.id.lin_mine_head, R.id.lin_mine_setting, R.id.lin_mine_my_message, R.id.lin_mine_my_integral,
                R.id.lin_mine_my_shoppingcart, R.id.lin_mine_my_collect, R.id.lin_mine_my_wastebasket,
                R.id.lin_mine_my_order, R.id.lin_mine_my_sale, R.id.lin_mine_my_wasteorder, R.id.textView_balance,
                R.id.textView_balances};
        // started takes the next started intent, so each entry's click is checked on its own.
        for (int id : guarded) {
            main.findViewById(id).performClick();
            started(main, LoginActivity.class);
        }
        click(main, R.id.lin_mine_my_address);
        // Only the address entry works while logged out, opening the address screen in its "my
        // address" mode.
        assertEquals("我的地址", started(main, SetAddressActivity.class).getStringExtra("identifying"));
    }
}
