/*
 * Tests the wallet screens against the stub server: opening my account and withdrawal from the
 * mine tab, the bound card list with its bank backgrounds and masked numbers, deleting a card by
 * long press, adding a card with its checks, choosing a card for a withdrawal, and the
 * connectivity broadcast. bindCard writes cards straight to the stub server, so screens open on
 * existing data without going through the add screen. In the connectivity test the instance is
 * registered on the default EventBus, and onEvent collects the NetEvents into events for the final
 * assertions.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.AddBankCardsActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.MyAccountActivity;
import com.rs.usefulapp.activity.SetBoundCardActivity;
import com.rs.usefulapp.activity.SetPersonInfoActivity;
import com.rs.usefulapp.activity.WithdrawCashActivity;
import com.rs.usefulapp.bean.NetEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My account, the withdrawal screen, bank cards and the network notice. */
public class WalletTest extends AppTestBase {

    /**
     * Filled only by onEvent while this instance is registered on the bus.
     */
    private final List<NetEvent> events = new ArrayList<NetEvent>();

    /**
     * Each call adds one card row for account 1, with fixed holder and branch details.
     */
    private void bindCard(String cardNo, String bankName) {
        StubServer.call("Appbindbankcard", "cardUseName", "张三", "", "110101199001011234",
                "branchBankName", "城东支行", "cardNo", cardNo, "bankName", bankName, "accountid", 1);
    }

    /**
     * Waits for both the adapter count and the child count, so every row has a laid-out view
     * before the caller reads children.
     */
    private static ListView cards(final SetBoundCardActivity a, final int count) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == count && lv.getChildCount() == count);
        return lv;
    }

    /**
     * The drawable resource id that Robolectric records for a drawable loaded from resources.
     */
    private static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void balanceOfMineTabOpensMyAccountWhichOpensWithdrawalWithoutCard() throws Exception {
        logIn(1);
        MainActivity main = mineTab().get();
        main.findViewById(R.id.textView_balances).performClick();
        MyAccountActivity account = follow(main, MyAccountActivity.class);

        account.findViewById(R.id.lin_tixian).performClick();
        WithdrawCashActivity withdraw = follow(account, WithdrawCashActivity.class);
        // With no card bound, the withdrawal screen asks for a card to be chosen.
        assertEquals("请选择银行卡", ((TextView) withdraw.findViewById(R.id.tv_yinhang)).getText().toString());
    }

    @Test
    public void cardListFromProfileShowsBankIconAndMaskedNumberAndAddOpensAddScreen() throws Exception {
        logIn(1);
        // The three banks cover a bank with its own background, the 其他银行 fallback, and a second
        // bank whose colour is compared below.
        bindCard("6228480000000001234", "中国农业银行");
        bindCard("6230000000000005678", "其他银行");
        bindCard("6222600000000009012", "交通银行");
        SetPersonInfoActivity info = Robolectric.buildActivity(SetPersonInfoActivity.class).setup().get();
        info.findViewById(R.id.lin_bound_bank).performClick();
        SetBoundCardActivity a = follow(info, SetBoundCardActivity.class);
        ListView lv = cards(a, 3);
        // Only the last four digits show, so 6228480000000001234 becomes **** **** **** 1234.
        assertEquals(List.of("中国农业银行", "**** **** **** 1234"), texts(lv.getChildAt(0)));
        assertEquals(R.drawable.nonghang, resId(lv.getChildAt(0).findViewById(R.id.lin_yinhang).getBackground()));
        assertEquals(List.of("其他银行", "**** **** **** 5678"), texts(lv.getChildAt(1)));
        assertEquals(R.drawable.other, resId(lv.getChildAt(1).findViewById(R.id.lin_yinhang).getBackground()));
        // each bank's card has a colour of its own
        android.graphics.drawable.Drawable nong = lv.getChildAt(0).findViewById(R.id.lin_yinhang).getBackground();
        android.graphics.drawable.Drawable jiao = lv.getChildAt(2).findViewById(R.id.lin_yinhang).getBackground();
        assertEquals(R.drawable.jiaotong, resId(jiao));
        // One pixel at the same spot of both bitmaps is compared. The sum of the red, green and
        // blue differences must pass the threshold.
        int n = ((android.graphics.drawable.BitmapDrawable) nong).getBitmap().getPixel(24, 24);
        int j = ((android.graphics.drawable.BitmapDrawable) jiao).getBitmap().getPixel(24, 24);
        assertTrue(Math.abs(Color.red(n) - Color.red(j)) + Math.abs(Color.green(n) - Color.green(j))
                + Math.abs(Color.blue(n) - Color.blue(j)) > 96);

        a.findViewById(R.id.image_add_bankcards).performClick();
        assertEquals(AddBankCardsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressAndConfirmDeletesTheCard() throws Exception {
        logIn(1);
        bindCard("6228480000000001234", "中国农业银行");
        SetBoundCardActivity a = Robolectric.buildActivity(SetBoundCardActivity.class).setup().get();
        ListView lv = cards(a, 1);
        View row = lv.getChildAt(0);
        // A long press is built by hand: a down event, the clock moved past the long-press
        // timeout, then an up event at the same point with the same down time.
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        advance(ViewConfiguration.getLongPressTimeout() + 200);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        advance(200);
        assertNull("the long press opened no other screen", shadowOf(a).getNextStartedActivity());

        // The dialog's first choice confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_text).performClick();
        // Waits until the list is empty, which shows the row was removed after the server call.
        cards(a, 0);
        assertEquals(0, StubServer.rows("bankcard").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addCardSendsBankOfItsFirstSixDigitsAndOpensTheList() throws Exception {
        logIn(1);
        // The bank name is never typed; the number's first six digits, 622202, must come back as
        // 中国工商银行.
        AddBankCardsActivity add = Robolectric.buildActivity(AddBankCardsActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.ed_turename)).setText("张三");
        ((EditText) add.findViewById(R.id.ed_userid)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.ed_bankname)).setText("城东支行");
        ((EditText) add.findViewById(R.id.ed_banknumbers)).setText("6222020000000004321");
        add.findViewById(R.id.tv_save).performClick();
        // Saving goes through the server, so the test waits for the screen to finish.
        waitUntil(() -> add.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject card = StubServer.rows("bankcard").getJSONObject(0);
        assertEquals("中国工商银行", card.getString("bankName"));
        assertEquals("城东支行", card.getString("branchBankName"));

        // After a successful save the card list is opened.
        started(add, SetBoundCardActivity.class);
    }

    @Test
    public void addCardRefusesMissingFieldWrongLengthAndACardBoundAlready() throws Exception {
        logIn(1);
        // The same number is bound first, so the last save below hits the already-bound case.
        bindCard("6222020000000004321", "中国工商银行");
        AddBankCardsActivity add = Robolectric.buildActivity(AddBankCardsActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.ed_userid)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.ed_bankname)).setText("城东支行");
        ((EditText) add.findViewById(R.id.ed_banknumbers)).setText("6222020000000004321");
        add.findViewById(R.id.tv_save).performClick(); // no name
        ((EditText) add.findViewById(R.id.ed_turename)).setText("张三");
        ((EditText) add.findViewById(R.id.ed_banknumbers)).setText("622202000000000432");
        add.findViewById(R.id.tv_save).performClick(); // 18 digits
        // Both refusals count a toast. They happen during the clicks, with no wait.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.ed_banknumbers)).setText("6222020000000004321");
        add.findViewById(R.id.tv_save).performClick();
        // The duplicate is refused only after the server answers, so this third toast is waited
        // for.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("该银行卡已绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // The refused card adds no second row.
        assertEquals(1, StubServer.rows("bankcard").size());
    }

    @Test
    public void tappingACardFromTheWithdrawalScreenShowsItsIconNameAndLastFourDigits() throws Exception {
        logIn(1);
        bindCard("6222600000000002468", "交通银行");
        // The withdrawal screen is opened directly, and its card row leads to the card list.
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        withdraw.findViewById(R.id.lin_yinhangs).performClick();
        SetBoundCardActivity a = follow(withdraw, SetBoundCardActivity.class);
        ListView lv = cards(a, 1);
        clickRow(lv, 0);
        // Tapping a card returns to a withdrawal screen that shows that card.
        withdraw = follow(a, WithdrawCashActivity.class);
        assertEquals("交通银行", ((TextView) withdraw.findViewById(R.id.tv_yinhang)).getText().toString());
        // This mask has no space before the last four digits, unlike the card list.
        assertEquals("**** **** ****2468", ((TextView) withdraw.findViewById(R.id.tv_cardnumber)).getText().toString());
        // The withdrawal screen uses its own icon for the bank, jiaotongs, not the list's
        // background.
        assertEquals(R.drawable.jiaotongs, resId(((ImageView) withdraw.findViewById(R.id.imageView_bank)).getDrawable()));
    }

    /**
     * greenrobot's EventBus calls public methods named onEvent with a matching parameter type, so
     * this collects every NetEvent posted while the test is registered.
     */
    public void onEvent(NetEvent event) {
        events.add(event);
    }

    /**
     * Makes a Wi-Fi NetworkInfo in the wanted state the active network, then sends
     * CONNECTIVITY_ACTION. The advance(0) before returning lets the broadcast be handled before
     * the caller asserts.
     */
    private void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
    }

    @Test
    public void connectivityBroadcastShowsTheStateAndPostsANetEvent() {
        // The default bus is shared and static, so unregistering in finally keeps this instance
        // from receiving events after the test, even when an assertion fails.
        de.greenrobot.event.EventBus.getDefault().register(this);
        try {
            network(false);
            assertEquals("已经断开网络", ShadowToast.getTextOfLatestToast());
            network(true);
            assertEquals("已经连接网络", ShadowToast.getTextOfLatestToast());
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        // Each broadcast posts one event, in order: disconnected first, then connected.
        assertEquals(2, events.size());
        assertTrue(!events.get(0).isConnected() && events.get(1).isConnected());
    }
}
