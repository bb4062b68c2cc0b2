/*
 * Robolectric tests of the cart, checkout, payment and the order life cycle, played against
 * StubServer from the buyer's side (account 1) and the seller's side (account 2). order() places a
 * buy-now order for product 3 directly on the server, so list and detail tests start from an
 * unpaid order; row, tick, tapRow and longPress wait for list rows to be laid out before touching
 * them. Tests switch accounts with logIn and read the server's order, cart and address rows to
 * confirm what the screens sent. The last test walks one order through paid, shipped, received and
 * commented, checking both sides' screens at each step.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.EvaluateOrderActivity;
import com.rs.usefulapp.activity.EvaluateSelledOrderActivity;
import com.rs.usefulapp.activity.MyOrderActivity;
import com.rs.usefulapp.activity.MyOrderDetailsActivity;
import com.rs.usefulapp.activity.MyOrderSelledDetailsActivity;
import com.rs.usefulapp.activity.MySelledActivity;
import com.rs.usefulapp.activity.ParticularsActivity;
import com.rs.usefulapp.activity.ReChargeActivity;
import com.rs.usefulapp.activity.SelectSiteActivity;
import com.rs.usefulapp.activity.SetAddressActivity;
import com.rs.usefulapp.activity.ShoppingCartActivity;

import com.ab.util.AbMd5;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The cart, placing an order, payment, and each side's orders through a whole round. */
public class OrdersTest extends AppTestBase {

    /** Account 1 buys product 3 of account 2 (buy now); returns the order row. */
    private static JSONObject order() {
        // The address is added first because the order call needs an address id, taken from the
        // first address row.
        address("张三", "13900000009", "天津市南开区卫津路1号");
        StubServer.call("AppaddOrderPromptly", "productid", 3, "accountid", 1, "quantity", 1, "remark", "",
                "addressid", StubServer.rows("address").getJSONObject(0).getIntValue("id"));
        // orderRow reads this same first row again after screens have changed it.
        return StubServer.rows("order").getJSONObject(0);
    }

    private static JSONObject orderRow() {
        return StubServer.rows("order").getJSONObject(0);
    }

    /**
     * Builds the activity through its full setup with a default intent and no extras.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The list's row on screen (after a layout pass). */
    private static View row(Activity a, int list, int i) throws Exception {
        final ListView l = (ListView) a.findViewById(list);
        // getChildAt only sees rows that exist as child views, so this waits until the adapter has
        // more than i items, then advances the clock so a layout pass creates them.
        waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > i);
        advance(50);
        // The child index is counted from the first visible row, which is row 0 here since the
        // list is not scrolled.
        return l.getChildAt(i);
    }

    private static void tick(ShoppingCartActivity cart, int i) throws Exception {
        ((CheckBox) row(cart, R.id.lv_wastebasket, i).findViewById(R.id.ck_shoppingcart)).performClick();
        // A short advance lets the total and count labels catch up after the tick.
        advance(10);
    }

    private static void longPress(Activity a, int list) throws Exception {
        ListView l = (ListView) a.findViewById(list);
        View r = row(a, list, 0);
        // Calls the long-click listener directly for row 0, then picks the first choice in the
        // dialog it opens.
        l.getOnItemLongClickListener().onItemLongClick(l, r, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_text).performClick();
    }

    private static Intent tapRow(Activity a, int list, Class<?> next) throws Exception {
        row(a, list, 0);
        // Waits for row 0 to exist first, then taps it and returns the started intent after
        // checking its class.
        clickRow(a.findViewById(list), 0);
        return started(a, next);
    }

    @Test
    public void cartTicksUpdateTotalAndCountAndDeleteRemovesTheTickedRows() throws Exception {
        logIn(1);
        // Account 1's cart gets products 3, 6 and 4; row 0 on screen is product 4 at 60.0, so
        // ticking it gives a total of 60.0 and a count of 1.
        addToCart(1, 3, 6, 4);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        View first = row(cart, R.id.lv_wastebasket, 0);
        assertTrue(texts(first).containsAll(Arrays.asList("手工剪纸装饰画", "60.0元", "卖家：李姐二手")));
        tick(cart, 0);
        assertEquals("总价60.0元", text(cart, R.id.zongjiage));
        assertEquals("结算(1)", text(cart, R.id.goumai));

        cart.findViewById(R.id.imgbtn_del).performClick();
        // Confirms the delete dialog; only the ticked row, product 4, is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(2, StubServer.rows("shoppingcart").size());
        // The server's first remaining cart row is product 3, though the screen lists the other
        // order.
        assertEquals(3, StubServer.rows("shoppingcart").getJSONObject(0).getIntValue("productid"));
        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_wastebasket)).getAdapter().getCount());
        // after a delete, a tick updates the total and the count again
        tick(cart, 0);
        // Row 0 is now the product at 300.0: one tick gives that total and a count of 1, so the
        // labels follow the reloaded list.
        assertEquals("总价300.0元", text(cart, R.id.zongjiage));
        assertEquals("结算(1)", text(cart, R.id.goumai));
        // a delete leaves nothing ticked, so the total and the count are nought
        tick(cart, 0);
        tick(cart, 1);
        cart.findViewById(R.id.imgbtn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> StubServer.rows("shoppingcart").size() == 1);
        // The totals read 0 after the delete even though a row remains, because nothing is ticked.
        assertEquals("总价0元", text(cart, R.id.zongjiage));
        assertEquals("结算(0)", text(cart, R.id.goumai));
    }

    @Test
    public void cartRefusesNothingTickedAndRowsOfDifferentSellersAndSaysWhenEmpty() throws Exception {
        logIn(1);
        start(ShoppingCartActivity.class);
        // An empty cart answers with a toast rather than rows.
        waitUntil(() -> "暂时没有数据".equals(toast()));

        // Registers a third account so its cart can mix products of two sellers.
        StubServer.call("Appregister", "phone", "13900000003", "password", AbMd5.MD5("123456"));
        logIn(3);
        // Products 1 and 3 have different sellers, which the toasts below depend on.
        addToCart(3, 1, 3);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        // Waits until both rows are laid out.
        row(cart, R.id.lv_wastebasket, 1);
        cart.findViewById(R.id.goumai).performClick();
        assertEquals("您没有选择提交的商品", toast());
        cart.findViewById(R.id.imgbtn_del).performClick();
        // Both checkout and delete with nothing ticked only toast.
        assertEquals("您没有选择删除的商品", toast());
        tick(cart, 0);
        tick(cart, 1);
        // Ticking a second row from another seller warns at once, and checkout is then refused.
        assertEquals("一次只能提交相同卖家的商品", toast());
        cart.findViewById(R.id.goumai).performClick();
        assertEquals("一次不能提交不相同卖家的商品", toast());
        // None of the refused actions started a screen.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void cartCheckoutConfirmsTheAddressAndPlacesTheOrderThenOpensPayment() throws Exception {
        logIn(1);
        address("张三", "13900000009", "天津市南开区卫津路1号");
        // Products 3 and 4 share a seller, so both may be checked out together.
        addToCart(1, 3, 4);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        tick(cart, 0);
        tick(cart, 1);
        cart.findViewById(R.id.goumai).performClick();
        final SelectSiteActivity confirm = open(started(cart, SelectSiteActivity.class));
        waitUntil(() -> text(confirm, R.id.tv_name).equals("张三"));
        assertEquals("天津市南开区卫津路1号", text(confirm, R.id.tv_dizhi));
        // 710.0 is 650.0 for product 3 plus 60.0 for product 4, over 2 items.
        assertEquals("710.0", text(confirm, R.id.aboutprice));
        assertEquals("共2件商品", text(confirm, R.id.totalnum));

        // 使用其他地址: the row tapped in the address list is the one the order goes to
        address("李四", "13900000008", "天津市河西区友谊路2号");
        confirm.findViewById(R.id.btn_other_dizhi).performClick();
        Intent pick = started(confirm, SetAddressActivity.class);
        SetAddressActivity sites = open(pick);
        row(sites, R.id.lv_mysite, 1);
        clickRow(sites.findViewById(R.id.lv_mysite), 1);
        // The picker's result code and intent are handed back to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("李四", text(confirm, R.id.tv_name));

        confirm.findViewById(R.id.btn_tijiao).performClick();
        Intent pay = started(confirm, ReChargeActivity.class);
        assertEquals(orderRow().getString("orderNum"), pay.getStringExtra("cartordernum"));
        assertEquals("710.0", pay.getStringExtra("price"));
        // The server stores the total with two decimals, while the extra carries the screen's
        // 710.0.
        assertEquals("710.00", orderRow().getString("totalprice"));
        assertEquals("天津市河西区友谊路2号", orderRow().getString("address"));
        // Placing the order empties the cart rows it came from.
        assertTrue(StubServer.rows("shoppingcart").isEmpty());
    }

    @Test
    public void buyNowFromTheProductPagePlacesTheOrderThenOpensPayment() throws Exception {
        logIn(1);
        address("张三", "13900000009", "天津市南开区卫津路1号");
        address("李四", "13900000008", "天津市河西区友谊路2号");
        final ParticularsActivity product = open(ParticularsActivity.class, "id", 3);
        waitUntil(() -> text(product, R.id.textView_price).equals("￥650.0"));
        product.findViewById(R.id.button_goumai).performClick();
        Intent buy = started(product, SelectSiteActivity.class);
        // Buy-now passes the product id as a string, not an int.
        assertEquals("3", buy.getStringExtra("id"));
        final SelectSiteActivity confirm = open(buy);
        waitUntil(() -> text(confirm, R.id.tv_name).equals("张三"));
        assertEquals("共 1 件商品", text(confirm, R.id.totalnum));
        confirm.findViewById(R.id.btn_tijiao).performClick();
        Intent pay = started(confirm, ReChargeActivity.class);
        // Buy-now hands the order number over as XQorderNumber, where the cart path uses
        // cartordernum.
        assertEquals(orderRow().getString("orderNum"), pay.getStringExtra("XQorderNumber"));
        assertEquals("650.0", pay.getStringExtra("price"));
        assertEquals(1, orderRow().getIntValue("buyerid"));
        assertEquals("张三", orderRow().getString("name")); // no address picked: the default
    }

    @Test
    public void confirmWithoutAnAddressIsRefusedForBuyNowAndForTheCart() throws Exception {
        logIn(1);
        // Buy-now form of the screen: id and price extras, while account 1 has no address yet.
        final SelectSiteActivity buyNow = open(SelectSiteActivity.class, "id", "3", "price", "650.0");
        waitUntil(() -> buyNow.findViewById(R.id.ll_adrressnone).getVisibility() == View.VISIBLE);
        buyNow.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("地址不能为空", toast());

        addToCart(1, 3);
        // Cart form of the same screen: ids, jiage and jianshu extras instead.
        final SelectSiteActivity cart = open(SelectSiteActivity.class, "ids", "1", "jiage", "650.0", "jianshu", "1");
        waitUntil(() -> cart.findViewById(R.id.ll_adrressnone).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("地址不能为空", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // Neither refused confirm created an order row.
        assertTrue(StubServer.rows("order").isEmpty());
    }

    @Test
    public void paymentShowsAmountAndOrderAndTheServerLeavesItUnpaid() throws Exception {
        logIn(1);
        String num = order().getString("orderNum");
        ReChargeActivity pay = open(ReChargeActivity.class, "price", "650.0", "XQorderNumber", num);
        assertEquals("650.0", text(pay, R.id.et_rechargemoney));
        assertEquals(num, text(pay, R.id.tv_order_num));
        pay.findViewById(R.id.imagepay).performClick();
        // The stub refuses online payment, so the page stays open and the order stays unpaid.
        waitUntil(() -> "支付失败：暂不支持在线支付".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals("等待买家付款", orderRow().getString("paystatus"));
    }

    @Test
    public void buyersUnpaidOrderShowsInListAndDetailWhichPaysOrCancels() throws Exception {
        logIn(1);
        JSONObject o = order();
        MyOrderActivity list = start(MyOrderActivity.class);
        // The buyer's row shows the product, its two-decimal price and the unpaid status.
        assertTrue(texts(row(list, R.id.lv_myorder_allorders, 0))
                .containsAll(Arrays.asList("二手智能手机", "650.00", "等待买家付款")));
        Intent detail = tapRow(list, R.id.lv_myorder_allorders, MyOrderDetailsActivity.class);
        assertEquals(o.getIntValue("id"), detail.getIntExtra("orderId", 0));

        final MyOrderDetailsActivity d = open(detail);
        waitUntil(() -> text(d, R.id.tv_myorder_tip_top).equals("等待买家付款"));
        // The pay button must be laid out fully inside the window, not merely present.
        onScreen(d, R.id.image_payorder);
        assertTrue(texts(d).containsAll(Arrays.asList("张三", "13900000009", "天津市南开区卫津路1号", "李姐二手",
                "650.00", o.getString("orderNum"))));
        ListView lines = (ListView) d.findViewById(R.id.lv_myorder_details);
        assertTrue(texts(lines.getAdapter().getView(0, null, lines)).contains("二手智能手机"));
        d.findViewById(R.id.image_payorder).performClick();
        Intent pay = started(d, ReChargeActivity.class);
        // The detail screen passes the stored two-decimal price 650.00, unlike the product page's
        // 650.0.
        assertEquals("650.00", pay.getStringExtra("price"));
        assertEquals(o.getString("orderNum"), pay.getStringExtra("cartordernum"));

        // The same detail intent is opened again, this time to cancel instead of paying.
        final MyOrderDetailsActivity again = open(detail);
        waitUntil(() -> text(again, R.id.tv_myorder_tip_top).equals("等待买家付款"));
        again.findViewById(R.id.image_closeorder).performClick();
        waitUntil(() -> "订单已关闭".equals(toast()));
        assertTrue(again.isFinishing());
        assertEquals("已取消", orderRow().getString("status"));
    }

    /** Checks that the view is laid out with some height, wholly inside the window. */
    private static void onScreen(Activity a, int id) {
        advance(100);
        View v = a.findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The view's top y plus its height must not pass the decor view's height: a 120 high view
        // at y 1700 in an 1800 window fails, since 1820 is over 1800.
        assertTrue(v.isShown() && v.getHeight() > 0 && xy[1] + v.getHeight() <= a.getWindow().getDecorView().getHeight());
    }

    @Test
    public void sellerClosesAnUnpaidOrder() throws Exception {
        JSONObject o = order();
        logIn(2);
        MySelledActivity list = start(MySelledActivity.class);
        assertTrue(texts(row(list, R.id.lv_myorder_selled_allorders, 0)).contains("等待买家付款"));
        final MyOrderSelledDetailsActivity d = open(tapRow(list, R.id.lv_myorder_selled_allorders,
                MyOrderSelledDetailsActivity.class));
        // The seller's wording for the same unpaid order is 已拍下, not the buyer's 等待买家付款.
        waitUntil(() -> text(d, R.id.tv_myorder_selled_tip_top).equals("已拍下"));
        onScreen(d, R.id.image_btn_selled);
        onScreen(d, R.id.lv_myorder_details_selled);
        // Waits until the detail list has laid out its single product row.
        waitUntil(() -> ((ListView) d.findViewById(R.id.lv_myorder_details_selled)).getChildCount() == 1);
        assertEquals(o.getString("orderNum"), text(d, R.id.tv_selled_order_num));
        // On an unpaid order the seller's button closes it, giving the same cancelled status as
        // the buyer's close.
        d.findViewById(R.id.image_btn_selled).performClick();
        waitUntil(() -> "订单已关闭".equals(toast()));
        assertEquals("已取消", orderRow().getString("status"));
    }

    @Test
    public void longPressAndConfirmDeletesAnOrderFromThatSidesList() throws Exception {
        // The order is placed before any login; the first login is as the buyer.
        order();
        logIn(1);
        MyOrderActivity mine = start(MyOrderActivity.class);
        longPress(mine, R.id.lv_myorder_allorders);
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_myorder_allorders)).getAdapter().getCount());
        // The buyer's delete only sets buyerDeleted; the order stays in the seller's list.
        assertTrue(orderRow().getBooleanValue("buyerDeleted"));
        assertFalse(orderRow().getBooleanValue("sellerDeleted"));
        logIn(2);
        // Clears the buyer's 删除成功 toast so the next wait can only see the seller's.
        org.robolectric.shadows.ShadowToast.reset();
        MySelledActivity sold = start(MySelledActivity.class);
        longPress(sold, R.id.lv_myorder_selled_allorders);
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(0, ((ListView) sold.findViewById(R.id.lv_myorder_selled_allorders)).getAdapter().getCount());
        assertTrue(orderRow().getBooleanValue("sellerDeleted"));
    }

    @Test
    public void wholeRoundPaidShippedReceivedCommentedShowsOnBothSides() throws Exception {
        String num = order().getString("orderNum");
        // The stub marks the order paid directly, since the payment screen leaves it unpaid.
        assertTrue(StubServer.markOrderPaid(num));

        logIn(2); // the seller ships
        final MyOrderSelledDetailsActivity sell = open(tapRow(start(MySelledActivity.class),
                R.id.lv_myorder_selled_allorders, MyOrderSelledDetailsActivity.class));
        // The seller's detail must reflect the paid state before the ship form is used.
        waitUntil(() -> text(sell, R.id.tv_myorder_selled_tip_top).equals("已付款"));
        onScreen(sell, R.id.image_btn_selled);
        ((EditText) sell.findViewById(R.id.ed_consignee_express)).setText("顺丰速运");
        ((EditText) sell.findViewById(R.id.ed_consignee_expressnum)).setText("SF1001");
        sell.findViewById(R.id.image_btn_selled).performClick();
        // Shipping returns to the seller's list, and by then the success toast has been shown.
        started(sell, MySelledActivity.class);
        assertEquals("发货成功", toast());

        logIn(1); // the buyer sees it shipped and confirms receipt
        MyOrderActivity mine = start(MyOrderActivity.class);
        assertTrue(texts(row(mine, R.id.lv_myorder_allorders, 0)).contains("已发货"));
        Intent detail = tapRow(mine, R.id.lv_myorder_allorders, MyOrderDetailsActivity.class);
        final MyOrderDetailsActivity d = open(detail);
        waitUntil(() -> text(d, R.id.tv_myorder_tip_top).equals("已发货"));
        // In the shipped state image_closeorder is the buyer's receive button.
        onScreen(d, R.id.image_closeorder);
        assertEquals("顺丰速运", text(d, R.id.tv_consignee_express));
        assertEquals("SF1001", text(d, R.id.tv_consignee_expressnum));
        d.findViewById(R.id.image_closeorder).performClick();
        // Confirming receipt returns to the buyer's order list.
        started(d, MyOrderActivity.class);
        assertEquals("确认收货成功", toast());

        final MyOrderDetailsActivity received = open(detail); // then comments
        waitUntil(() -> text(received, R.id.tv_myorder_tip_top).equals("已签收"));
        onScreen(received, R.id.image_closeorder);
        // In the received state the same button opens the comment screen instead.
        received.findViewById(R.id.image_closeorder).performClick();
        final EvaluateOrderActivity eva = open(started(received, EvaluateOrderActivity.class));
        waitUntil(() -> text(eva, R.id.tv_content_evaluate).equals("暂无评论"));
        eva.findViewById(R.id.image_evaluate_btn).performClick();
        // Takes the dialog's root view so both the field and the button can be found through it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm).getRootView();
        dialog.findViewById(R.id.btn_affirm).performClick();
        // An empty comment is refused with a toast.
        assertEquals("评论内容不能为空", toast());
        ((EditText) dialog.findViewById(R.id.ed_dialog_pay_pwd)).setText("东西很好，发货快");
        dialog.findViewById(R.id.btn_affirm).performClick();
        waitUntil(() -> "评价成功".equals(toast()));
        // A saved comment moves the order to 已完成.
        assertEquals("已完成", orderRow().getString("status"));

        logIn(2); // the seller's list and comment view
        MySelledActivity sold = start(MySelledActivity.class);
        assertTrue(texts(row(sold, R.id.lv_myorder_selled_allorders, 0)).contains("已完成"));
        final MyOrderSelledDetailsActivity done = open(tapRow(sold, R.id.lv_myorder_selled_allorders,
                MyOrderSelledDetailsActivity.class));
        waitUntil(() -> text(done, R.id.tv_myorder_selled_tip_top).equals("已完成"));
        onScreen(done, R.id.image_btn_selled);
        // For a finished order the seller's button opens the comment view.
        done.findViewById(R.id.image_btn_selled).performClick();
        final EvaluateSelledOrderActivity view = open(started(done, EvaluateSelledOrderActivity.class));
        waitUntil(() -> text(view, R.id.tv_content_evaluate_selled).equals("东西很好，发货快"));
        // The seller's comment view shows the buyer's name beside the comment.
        assertEquals("津门小王", text(view, R.id.tv_username_evaluate_order_buy));
    }
}
