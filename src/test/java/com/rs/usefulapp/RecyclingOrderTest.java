/*
 * Robolectric tests of the recycling order flow against StubServer: submitting basket rows with an
 * address and an appointment, the paged order list, deletion on confirm, the detail with cancel,
 * rating, and carbon points seen after a login. Most setup goes straight to the stub (address
 * rows, orders through the AppaddRecyclingorder call, setRecyclingOrderStatus), and the screens
 * are then opened and driven. order reads the first address row, so each test adds an address
 * before its orders. In these tests status "1" is a new order, "3" shows 已取消 and "4" shows 已完成 and
 * allows rating.
 */
package com.rs.usefulapp;

import static com.rs.usefulapp.WasteTest.basketRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.EvaluateActivity;
import com.rs.usefulapp.activity.LoginActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.MyIntegralActivity;
import com.rs.usefulapp.activity.MyIntegralDetailActivity;
import com.rs.usefulapp.activity.SetAddressActivity;
import com.rs.usefulapp.activity.WasteOrderActivity;
import com.rs.usefulapp.activity.WasteOrderDetailActivity;
import com.rs.usefulapp.activity.WasteOrderSubmitActivity;
import com.rs.usefulapp.activity.WasteOrderSuccessActivity;
import com.rs.usefulapp.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.rs.usefulapp.util.PreferenceUtil;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Recycling orders: submitting, the list, the detail, rating, carbon points. */
public class RecyclingOrderTest extends AppTestBase {

    /**
     * The phone is fixed and the address text is built from the name; for example address("张三")
     * gives "天津市南开区张三家", which the submit and detail tests assert.
     */
    private static void address(String name) {
        address(name, "13900000000", "天津市南开区" + name + "家");
    }

    /** An order of account 1 made of these baskets rows; returns its id. */
    private static int order(int... basketIds) {
        // The ids are joined with commas, so order(5, 6) sends "5,6".
        StringBuilder ids = new StringBuilder();
        for (int id : basketIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        // The dealtime is fixed, and the first address row's id is used, so at least one address
        // row must exist before calling this.
        JSONObject a = StubServer.call("AppaddRecyclingorder", "wastebasketid", ids, "accountId", 1, "dealtime",
                "2030-01-01(周二)8:00-10:00", "addressid", StubServer.rows("address").getJSONObject(0).getIntValue("id"));
        assertEquals(1, a.getIntValue("code"));
        // The new order is taken to be the last recyclingorder row.
        return StubServer.rows("recyclingorder").getJSONObject(StubServer.rows("recyclingorder").size() - 1).getIntValue("id");
    }

    private static ActivityController<WasteOrderSubmitActivity> submitScreen(String ids, String price, String number) {
        // The basket hands ids, total price and total number over as string extras under these
        // keys, and setup runs the screen through to resumed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WasteOrderSubmitActivity.class)
                .putExtra("WasteBasketIndex", ids).putExtra("popTotalPrice", price).putExtra("popTotalNumber", number);
        return Robolectric.buildActivity(WasteOrderSubmitActivity.class, i).setup();
    }

    /** Picks the dayth date and the slotth time on the appointment wheels. */
    private static void appointment(Activity a, int day, int slot) {
        // Clicking appointmentsel opens a dialog with two wheels, and right_btn confirms; for
        // example day 1 and slot 2 give tomorrow at 12:00-14:00 in the submit test.
        a.findViewById(R.id.appointmentsel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheelLeft)).setCurrentItem(day);
        ((WheelView) d.findViewById(R.id.wheelRight)).setCurrentItem(slot);
        d.findViewById(R.id.right_btn).performClick();
    }

    private static ListView orderList(final WasteOrderActivity a, final int rows) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.lv_indent);
        // Unlike ProfileTest's rows, only one laid-out child is needed, because a 10-row page need
        // not fit on screen.
        waitUntil(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.textView_zhuangtai)).getText().toString();
    }

    private static WasteOrderActivity orders() {
        return Robolectric.buildActivity(WasteOrderActivity.class).setup().get();
    }

    @Test
    public void submitShowsAddressAndTotalsBooksATimeAndShowsTheSuccessScreen() throws Exception {
        logIn(1);
        address("张三");
        // Two basket rows are made, and the price and number are given as strings just as the
        // basket would give them; totalnum reflects the number passed in ("2"), not the item
        // quantities.
        String ids = basketRow(1, "电视机", 2) + "," + basketRow(1, "纸板箱", 3);
        final WasteOrderSubmitActivity s = submitScreen(ids, "122.4", "2").get(); // as the basket hands them
        waitUntil(() -> "张三".equals(text(s, R.id.tv_name)));
        assertEquals("天津市南开区张三家", text(s, R.id.tv_dizhi));
        assertEquals("122.4", text(s, R.id.aboutprice));
        assertEquals("共2件废品", text(s, R.id.totalnum));

        appointment(s, 1, 2);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The expected text is built the same way the screen builds it: yyyy-MM-dd, then the
        // activity's own getWeekOfDate in parentheses, then the slot; day index 1 is tomorrow.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())
                + "(" + WasteOrderSubmitActivity.getWeekOfDate(tomorrow.getTime()) + ")";
        assertEquals(day + "12:00-14:00", text(s, R.id.appointmentsel));

        s.findViewById(R.id.btn_tijiao).performClick();
        waitUntil(() -> "提交订单成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = StubServer.rows("recyclingorder").getJSONObject(0);
        assertEquals(day + "12:00-14:00", order.getString("dealtime"));
        // Submitting also empties the wastebasket table.
        assertTrue(StubServer.rows("wastebasket").isEmpty());
        WasteOrderSuccessActivity ok = follow(s, WasteOrderSuccessActivity.class);
        assertEquals("预估价:122.4元", text(ok, R.id.tv_futureprices));
        // The success screen shows the order number the server assigned to the new row.
        assertEquals("订单号:" + order.getString("orderNumber"), text(ok, R.id.tv_wasteordernum));
        ok.findViewById(R.id.tv_goIndex).performClick();
        started(ok, MainActivity.class);
        ok.findViewById(R.id.tv_goWasteOrder).performClick();
        started(ok, WasteOrderActivity.class);
    }

    @Test
    public void submitRefusesWithoutAddressOrTimeAndSendsTheAddressMadeDefaultInSetAddress() throws Exception {
        logIn(1);
        ActivityController<WasteOrderSubmitActivity> c = submitScreen("" + basketRow(1, "冰箱", 1), "80.0", "1");
        final WasteOrderSubmitActivity s = c.get();
        // With no address row, ll_adrressnone is shown and submitting is refused.
        waitUntil(() -> s.findViewById(R.id.ll_adrressnone).isShown());
        s.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.btn_other_dizhi).performClick();
        // The addresses are added on the stub after the picker was requested, so the picker lists
        // both rows.
        address("张三"); // as if added through SetAddressActivity's CreateAddressActivity
        address("王五");
        SetAddressActivity set = follow(s, SetAddressActivity.class);
        final ListView sites = (ListView) set.findViewById(R.id.lv_mysite);
        waitUntil(() -> sites.getChildCount() == 2);
        sites.getChildAt(1).findViewById(R.id.tv_dizhis).performClick(); // 王五 becomes the default
        waitUntil(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
        set.finish();

        // Pausing and resuming makes the submit screen fetch the default address again, which is
        // now 王五.
        c.pause().resume();
        waitUntil(() -> "王五".equals(text(s, R.id.tv_name)));
        assertTrue(s.findViewById(R.id.ll_adrress).isShown() && !s.findViewById(R.id.ll_adrressnone).isShown());
        s.findViewById(R.id.btn_tijiao).performClick();
        // The time check runs only after an address is present.
        assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());
        appointment(s, 0, 0);
        s.findViewById(R.id.btn_tijiao).performClick();
        waitUntil(() -> StubServer.rows("recyclingorder").size() == 1);
        // The order carries the default address's name as dealname.
        assertEquals("王五", StubServer.rows("recyclingorder").getJSONObject(0).getString("dealname"));
    }

    @Test
    public void orderListShowsNewestFirstPagesOnPullUpAndOpensTheClickedOrdersStatus() throws Exception {
        logIn(1);
        address("张三");
        // Eleven orders get ids 1 to 11, order n holding n units.
        for (int i = 0; i < 11; i++) {
            order(basketRow(1, "废铁", i + 1));
        }
        // Order 1 becomes completed and order 2 cancelled, so they appear at the end of the
        // newest-first list.
        StubServer.setRecyclingOrderStatus(1, "4");
        StubServer.setRecyclingOrderStatus(2, "3");
        WasteOrderActivity a = orders();
        // Only the first page of 10 is loaded at first.
        final ListView list = orderList(a, 10);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(java.util.Arrays.asList("绿色家园回收站", today, "未完成", "￥16.5"), texts(list.getChildAt(0)));

        list.setSelection(9);
        advance(100);
        assertEquals("已取消", status(list.getChildAt(list.getChildCount() - 1)));
        // Dragging the pull view upward at the list's end loads page 2, adding the eleventh and
        // oldest order.
        drag(a.findViewById(R.id.main_pull_refresh_view), -400);
        advance(1000);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        advance(100);
        list.setSelection(10);
        advance(100);
        View oldest = list.getChildAt(list.getChildCount() - 1);
        assertEquals("已完成", status(oldest));
        assertTrue(oldest.findViewById(R.id.textView_pinglun).isShown());
        // a pull down lists page 1 again, and the next pull up page 2
        pull(a, R.id.lv_indent, false);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pull(a, R.id.lv_indent, true);
        waitUntil(() -> list.getAdapter().getCount() == 11);

        clickRow(list, 0); // the newest order, still open
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Row 0 is the newest order, id 11, passed as the int extra Stringid with its status as a
        // string.
        assertEquals(11, detail.getIntExtra("Stringid", 0));
        assertEquals("1", detail.getStringExtra("orderstatus"));
        clickRow(list, 10);
        WasteOrderDetailActivity done = follow(a, WasteOrderDetailActivity.class);
        // A completed order's detail hides textView_quxiao.
        assertFalse(done.findViewById(R.id.textView_quxiao).isShown());
    }

    @Test
    public void longPressDeletesTheOrderOnlyAfterConfirm() throws Exception {
        logIn(1);
        address("张三");
        order(basketRow(1, "废铁", 1));
        WasteOrderActivity a = orders();
        ListView list = orderList(a, 1);
        // choice_two_text leaves the order in place, while choice_one_text deletes it and then
        // reopens the order list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_two_text).performClick();
        assertEquals(1, StubServer.rows("recyclingorder").size());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_text).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.rows("recyclingorder").isEmpty());
        started(a, WasteOrderActivity.class);
    }

    @Test
    public void detailShowsStatusLogAndOrderAndCancelMarksItCancelled() throws Exception {
        logIn(1);
        address("张三");
        order(basketRow(1, "电视机", 2), basketRow(1, "纸板箱", 3));
        WasteOrderActivity a = orders();
        clickRow(orderList(a, 1), 0);
        final WasteOrderDetailActivity d = follow(a, WasteOrderDetailActivity.class);
        final ListView log = (ListView) d.findViewById(R.id.lv_wasteorderstatus);
        final ListView lines = (ListView) d.findViewById(R.id.lv_wasteorderdetailitem);
        // The status log starts with one entry, and there is one detail line per basket row.
        waitUntil(() -> log.getChildCount() == 1 && lines.getAdapter().getCount() == 2);
        assertEquals("订单已提交，等待回收站确认", texts(log.getChildAt(0)).get(0));
        assertEquals("绿色家园回收站", text(d, R.id.tv_name_value));
        assertEquals("联系人：张三", text(d, R.id.tv_linker));
        assertEquals("电话：13900000000", text(d, R.id.tv_tel));
        assertEquals("地址：天津市南开区张三家", text(d, R.id.tv_address));
        // The total matches the price used in the submit test for the same two basket rows.
        assertEquals("￥122.4", text(d, R.id.tv_totalprice_value));

        d.findViewById(R.id.textView_quxiao).performClick();
        // Cancelling starts nothing until the server answers; the list opens only after the status
        // turns "3".
        assertEquals(null, shadowOf(d).getNextStartedActivity()); // the list opens once the server has answered
        waitUntil(() -> "3".equals(StubServer.rows("recyclingorder").getJSONObject(0).getString("orderstatus")));
        WasteOrderActivity again = follow(d, WasteOrderActivity.class);
        ListView list = orderList(again, 1);
        assertEquals("已取消", status(list.getChildAt(0)));
        clickRow(list, 0);
        final WasteOrderDetailActivity cancelled = follow(again, WasteOrderDetailActivity.class);
        assertFalse(cancelled.findViewById(R.id.textView_quxiao).isShown());
        final ListView log2 = (ListView) cancelled.findViewById(R.id.lv_wasteorderstatus);
        // The cancelled order's log grows to two entries.
        waitUntil(() -> log2.getChildCount() == 2);
        assertEquals("订单已取消", texts(log2.getChildAt(1)).get(0));
    }

    @Test
    public void completedOrderIsRatedWithStarsTextAndAnonymityButNotWithAnEmptyText() throws Exception {
        logIn(1);
        address("张三");
        int id = order(basketRow(1, "冰箱", 1));
        // textView_pinglun is only shown for a completed order, so the status is set to "4" before
        // opening the list.
        StubServer.setRecyclingOrderStatus(id, "4");
        WasteOrderActivity a = orders();
        orderList(a, 1).getChildAt(0).findViewById(R.id.textView_pinglun).performClick();
        final EvaluateActivity e = follow(a, EvaluateActivity.class);
        e.findViewById(R.id.textView_fabiaopingjia).performClick();
        // An empty text is refused before anything is sent.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

        ((RatingBar) e.findViewById(R.id.ratingBar)).setRating(4);
        type(e, R.id.edt_contents, "上门很准时");
        // Anonymity is stored as status "y", and a rating of 4 is stored as star "4.0".
        e.findViewById(R.id.textView_nimingpingjia).performClick();
        e.findViewById(R.id.textView_fabiaopingjia).performClick();
        waitUntil(() -> e.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JSONObject c = StubServer.rows("recyclingcomment").getJSONObject(0);
        assertEquals(id, c.getIntValue("orderid"));
        assertEquals("上门很准时", c.getString("content"));
        assertEquals("4.0", c.getString("star"));
        assertEquals("y", c.getString("status"));
    }

    @Test
    public void completedOrdersPointsShowAfterLoginWithTheirMonthlyLog() throws Exception {
        logIn(1);
        address("张三");
        StubServer.setRecyclingOrderStatus(order(basketRow(1, "电视机", 2)), "4"); // 40 points
        // Setting uid 0 logs out, so the points come from what the login loads.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid(0);
        final LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.edt_phonenumber, "13800000001");
        type(l, R.id.edt_password, "123456");
        l.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> l.isFinishing());
        MainActivity main = follow(l, MainActivity.class);
        MainActivityTest.shown(main);
        main.findViewById(R.id.lin_mine_my_integral).performClick();
        MyIntegralActivity points = follow(main, MyIntegralActivity.class);
        assertEquals("40", text(points, R.id.textView_c_num));

        points.findViewById(R.id.lin_mingxi).performClick();
        MyIntegralDetailActivity detail = follow(points, MyIntegralDetailActivity.class);
        ViewPager months = (ViewPager) detail.findViewById(R.id.ViewPage_c);
        // One page per month, indexed like Calendar.MONTH, so the current month's index selects
        // this month.
        assertEquals(12, months.getAdapter().getCount());
        months.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
        final ListView log = (ListView) detail.findViewById(R.id.c_lv);
        waitUntil(() -> log.getChildCount() == 1);
        assertEquals("+40", ((TextView) log.getChildAt(0).findViewById(R.id.c_num)).getText().toString());
        assertTrue(texts(log.getChildAt(0)).get(0).startsWith("废品回收订单"));
        // a month with no rows shows none
        months.setCurrentItem((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12);
        waitUntil(() -> log.getChildCount() == 0);

        // eleven rows in a month: a pull up adds the second page to the first, and another month
        // starts again from page 1
        for (int i = 0; i < 10; i++) {
            // Ten more completed orders make 11 point rows this month, one more than a page of 10.
            StubServer.setRecyclingOrderStatus(order(basketRow(1, "废铁", 1)), "4");
        }
        months.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
        waitUntil(() -> log.getAdapter().getCount() == 10);
        log.setSelection(9);
        advance(100);
        drag(detail.findViewById(R.id.pull_refresh_view_c_lv), -400);
        advance(1000);
        waitUntil(() -> log.getAdapter().getCount() == 11);
        // Switching months and back starts again from page 1, so 10 rows show instead of 11.
        months.setCurrentItem((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12);
        waitUntil(() -> log.getAdapter().getCount() == 0);
        months.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
        waitUntil(() -> log.getAdapter().getCount() == 10);
    }
}
