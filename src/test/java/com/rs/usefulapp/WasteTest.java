/*
 * Tests the waste screens against the stub server: the subcategory search, the item screen where
 * size, missing parts, brand, type and count are chosen before adding to the basket, and the
 * basket list with its ticks, deletes, paging and handoff to the order screen. id looks up
 * stub-server rows by field value, and basketRow seeds basket rows straight through the server, so
 * basket tests need no item screens. item opens an item screen by catalog id and waits for its
 * name to show, and the pick helpers drive the type popup and the brand menu.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.LoginActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.ReleaseWasteTVActivity;
import com.rs.usefulapp.activity.SearchActivity;
import com.rs.usefulapp.activity.WasteBasketActivity;
import com.rs.usefulapp.activity.WasteOrderSubmitActivity;
import com.rs.usefulapp.bean.Search;
import com.rs.usefulapp.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Waste: search, choosing an item, the waste basket. */
public class WasteTest extends AppTestBase {

    /** id of the first row of a stub-server table whose key has this value. */
    static int id(String table, String key, String value) {
        // A linear scan that returns the first match. Values are compared as strings, so numeric
        // keys must be passed as text, as basketRow does with String.valueOf.
        for (int i = 0; i < StubServer.rows(table).size(); i++) {
            JSONObject r = StubServer.rows(table).getJSONObject(i);
            if (value.equals(r.getString(key))) {
                return r.getIntValue("id");
            }
        }
        // A missing row fails the test and names the table, key and value.
        throw new AssertionError(table + " has no " + key + "=" + value);
    }

    /** Puts count of a waste sub-category's first type into the account's basket; returns the row id. */
    static int basketRow(int uid, String waste, int count) {
        // The type used is the first recyclingtype row of that catalog, with specification -1 and
        // brand 0.
        int cid = id("catalog", "name", waste);
        StubServer.call("AppaddWastebasket", "accountid", uid, "catalogid", cid, "count", count,
                "recyclingtypeid", id("recyclingtype", "catalogid", String.valueOf(cid)), "specificationid", -1, "brandid", 0);
        // The new basket row is taken to be the last one in the table.
        return StubServer.rows("wastebasket").getJSONObject(StubServer.rows("wastebasket").size() - 1).getIntValue("id");
    }


    private static ReleaseWasteTVActivity item(String name) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReleaseWasteTVActivity.class)
                .putExtra("id", id("catalog", "name", name));
        final ReleaseWasteTVActivity a = Robolectric.buildActivity(ReleaseWasteTVActivity.class, i).setup().get();
        // The name shows only once the item has loaded from the server.
        waitUntil(() -> name.equals(text(a, R.id.textView_name)));
        return a;
    }

    private static void pickType(ReleaseWasteTVActivity a, int position) {
        a.findViewById(R.id.textView_type).performClick();
        // The type list lives in a popup window, so it is found through the latest popup, not the
        // activity.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_type);
        clickRow(types, position);
    }

    private static void pickBrand(ReleaseWasteTVActivity a, int position) {
        a.findViewById(R.id.textView_brand).performClick();
        // Unlike the types, the brand list is a view inside the activity.
        clickRow(a.findViewById(R.id.listView_brand), position);
    }

    private static void add(ReleaseWasteTVActivity a) {
        a.findViewById(R.id.btn_feipinkuang).performClick();
    }

    private static void tick(final ListView list, int position) throws Exception {
        // Waits until every row has a view, so getChildAt(position) matches the adapter position.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        ((CheckBox) list.getChildAt(position).findViewById(R.id.checkBox)).performClick();
        advance(0); // the totals reach the screen through its handler
    }

    @Test
    public void searchListsWasteSubcategoriesClearsShowsTheMessageAndOpensAHit() throws Exception {
        MainActivity main = mainOnTab(R.id.imgbtn_main_tab2);
        main.findViewById(R.id.tv_home_search).performClick();
        final SearchActivity s = follow(main, SearchActivity.class);
        SearchView sv = (SearchView) s.findViewById(R.id.sv);
        final ListView lv = (ListView) s.findViewById(R.id.lv);

        sv.setQuery("手机", false);
        // 手机 matches two subcategories.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("智能手机", ((Search) lv.getAdapter().getItem(0)).getName());
        sv.setQuery("", false);
        // Clearing the query empties the list at once, with no wait.
        assertEquals(0, lv.getAdapter().getCount());

        sv.setQuery("钢琴", false);
        // A query with no match shows a toast and leaves the list empty.
        waitUntil(() -> "没有找到相关废品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getAdapter().getCount());

        // typed over at once: only the last query's hits are listed, once both answers are in
        sv.setQuery("手机", false);
        sv.setQuery("冰箱", false);
        // Real time passes so both background answers can arrive before the count is checked.
        Thread.sleep(500);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        clickRow(lv, 0);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(ReleaseWasteTVActivity.class.getName(), next.getComponent().getClassName());
        // The hit opens the item screen with the catalog id of 冰箱.
        assertEquals(id("catalog", "name", "冰箱"), next.getIntExtra("id", 0));
    }

    @Test
    public void itemScreenShowsTheItemAndAddsTheChosenOptionsToTheBasket() throws Exception {
        logIn(1);
        ReleaseWasteTVActivity a = item("电视机");
        assertEquals("台", text(a, R.id.textView_danwei));
        // 电视机 is sold by the 台 at 60.0.
        assertEquals("60.0", text(a, R.id.textView_danjia));
        assertEquals("缺件选项", text(a, R.id.textView_lacktype));
        assertEquals("(台)", text(a, R.id.textView_size_danwei));
        GridView sizes = (GridView) a.findViewById(R.id.mGridView);
        GridView parts = (GridView) a.findViewById(R.id.mGridViews);
        advance(50); // a layout pass: both grids show their cells
        assertEquals(2, sizes.getChildCount());
        assertEquals(2, parts.getChildCount());

        // an item with brands wants one picked
        clickRow(sizes, 1);
        add(a);
        // The size is chosen but no brand yet, so adding is refused.
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());

        // brand from the right-hand menu
        a.findViewById(R.id.textView_brand).performClick();
        ListView brands = (ListView) a.findViewById(R.id.listView_brand);
        assertTrue(brands.isShown());
        assertEquals(2, brands.getAdapter().getCount());
        clickRow(brands, 1);
        // Picking a brand closes the menu and shows the name in its place.
        assertFalse(brands.isShown());
        assertEquals("创维", text(a, R.id.textView_brand));

        clickRow(sizes, 1);
        clickRow(parts, 0);
        clickRow(parts, 1);
        pickType(a, 0);
        assertEquals("液晶电视", text(a, R.id.textView_type));
        type(a, R.id.et_count, "30000000000"); // beyond int range
        // 30000000000 × 60.0 = 1.8E12, so the total is worked out without int overflow.
        assertEquals("1.8E12", text(a, R.id.textView_all_prices));
        type(a, R.id.et_count, "3");
        // 3 × 60.0 = 180.0.
        assertEquals("180.0", text(a, R.id.textView_all_prices));

        add(a);
        waitUntil(() -> StubServer.rows("wastebasket").size() == 1);
        JSONObject row = StubServer.rows("wastebasket").getJSONObject(0);
        assertEquals("创维", row.getString("brandname"));
        // 50英寸 is the size in grid cell 1. The two missing parts are joined with a comma.
        assertEquals("50英寸", row.getString("specification"));
        assertEquals("无遥控器,屏幕破裂", row.getString("lackattrname"));
        assertEquals(3, row.getIntValue("count"));
        // Carbon points go by 20 per unit here: 3 × 20 = 60, as the basket's 2台 later shows 40.
        assertEquals(60, row.getIntValue("carbonpoint"));
        waitUntil(() -> "成功加入废品筐".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add opens the basket screen.
        started(a, WasteBasketActivity.class);
    }

    @Test
    public void addRefusesMissingSpecificationTypeOrCountAndSendsThePickedType() throws Exception {
        logIn(1);
        ReleaseWasteTVActivity a = item("废铜");
        // An item without brands hides the brand choice and does not ask for one.
        assertEquals(View.GONE, a.findViewById(R.id.textView_brand).getVisibility()); // no brands
        add(a);
        // The checks run in order: size, then type, then count. Each refusal names the first
        // missing choice.
        assertEquals("请选择规格型号", ShadowToast.getTextOfLatestToast());
        clickRow(a.findViewById(R.id.mGridView), 0);
        add(a);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        pickType(a, 0); // 黄铜, not the last type
        add(a);
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_count, "3");
        // the unit price and the total are the picked type's
        assertEquals("28.0", text(a, R.id.textView_danjia));
        assertEquals("84.0", text(a, R.id.textView_all_prices));
        add(a);
        waitUntil(() -> StubServer.rows("wastebasket").size() == 1);
        // The stored type is 黄铜's, not the first type of the catalog that basketRow would use.
        assertEquals(id("recyclingtype", "recyclingname", "黄铜"),
                StubServer.rows("wastebasket").getJSONObject(0).getIntValue("recyclingtypeid"));
    }

    @Test
    public void loggedOutAddOpensLoginWhichComesBackToTheItem() throws Exception {
        ReleaseWasteTVActivity a = item("冰箱");
        add(a);
        // Logged out, adding starts the login screen with the extra feipin and stores nothing.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("feipin", login.getStringExtra("feipin"));
        assertTrue(StubServer.rows("wastebasket").isEmpty());

        final LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(l, R.id.edt_phonenumber, "13800000001");
        type(l, R.id.edt_password, "123456");
        l.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> l.isFinishing());
        // Logging in from there finishes without starting another screen, so the user lands back
        // on the item.
        assertEquals(null, shadowOf(l).getNextStartedActivity());

        clickRow(a.findViewById(R.id.mGridView), 0);
        pickBrand(a, 0);
        pickType(a, 0);
        type(a, R.id.et_count, "1");
        add(a);
        waitUntil(() -> StubServer.rows("wastebasket").size() == 1);
        // The row belongs to the account that just logged in.
        assertEquals(1, StubServer.rows("wastebasket").getJSONObject(0).getIntValue("accountid"));
    }

    @Test
    public void choicesStartAnewOnEachItemScreen() throws Exception {
        logIn(1);
        ReleaseWasteTVActivity first = item("电视机");
        clickRow(first.findViewById(R.id.mGridView), 0);
        clickRow(first.findViewById(R.id.mGridViews), 0);

        // A second screen for the same item starts with no size or missing parts, even though the
        // first screen chose some.
        ReleaseWasteTVActivity second = item("电视机");
        pickBrand(second, 0);
        pickType(second, 0);
        type(second, R.id.et_count, "1");
        add(second);
        assertEquals("请选择规格型号", ShadowToast.getTextOfLatestToast());
        clickRow(second.findViewById(R.id.mGridView), 1);
        add(second);
        waitUntil(() -> StubServer.rows("wastebasket").size() == 1);
        // No missing parts were picked, so lackattrname is empty.
        assertEquals("", StubServer.rows("wastebasket").getJSONObject(0).getString("lackattrname"));
    }

    @Test
    public void basketFromTheMineTabListsRowsAndHandsTheTickedOnesToTheOrderScreen() throws Exception {
        logIn(1);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setString("accountName", "13800000001");
        // Three rows are seeded. Only the first and third are ticked below, so their ids are kept.
        int tv = basketRow(1, "电视机", 2);
        basketRow(1, "塑料瓶", 5);
        int paper = basketRow(1, "纸板箱", 3);
        MainActivity main = mainOnTab(R.id.imgbtn_main_tab4);
        main.findViewById(R.id.lin_mine_my_wastebasket).performClick();
        WasteBasketActivity b = follow(main, WasteBasketActivity.class);
        final ListView list = (ListView) b.findViewById(R.id.lv_wastebasket);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        tick(list, 0);
        // The row shows the unit price ¥60.0, the count 2台 and 2 × 20 carbon points.
        assertEquals(java.util.Arrays.asList("电视机", "无", "¥60.0", "2台", "碳积分:40"), texts(list.getChildAt(0)));
        tick(list, 2);

        b.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(WasteOrderSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The ticked rows' ids are joined with a comma in list order.
        assertEquals(tv + "," + paper, next.getStringExtra("WasteBasketIndex"));
        assertEquals("122.4", next.getStringExtra("popTotalPrice")); // 2 × 60 + 3 × 0.8
        // The 2 counts ticked rows, not items, which would be 2 + 3.
        assertEquals("2", next.getStringExtra("popTotalNumber"));
    }

    @Test
    public void basketDeletesTheTickedRowsAfterConfirmAndRefusesWhenNoneIsTicked() throws Exception {
        logIn(1);
        basketRow(1, "电视机", 1);
        int bottle = basketRow(1, "塑料瓶", 5);
        WasteBasketActivity b = Robolectric.buildActivity(WasteBasketActivity.class).setup().get();
        final ListView list = (ListView) b.findViewById(R.id.lv_wastebasket);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // a basket screen opened later with fewer rows (here another account's) leaves this one's ticks alone
        int other = basketRow(2, "废铜", 1);
        logIn(2);
        final ListView otherList = (ListView) Robolectric.buildActivity(WasteBasketActivity.class).setup().get()
                .findViewById(R.id.lv_wastebasket);
        waitUntil(() -> otherList.getAdapter() != null && otherList.getAdapter().getCount() == 1);
        // The other account's row is removed, so the stub table again holds only account 1's rows.
        StubServer.call("AppdeleteWastebasket", "id", other);
        logIn(1);
        b.findViewById(R.id.btn_delete).performClick();
        // With nothing ticked, delete shows a toast and next opens nothing.
        assertEquals("您没有选择提交的废品", ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.btn_next).performClick();
        assertEquals(null, shadowOf(b).getNextStartedActivity());

        tick(list, 0);
        b.findViewById(R.id.btn_delete).performClick();
        // The delete runs only after the dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> StubServer.rows("wastebasket").size() == 1);
        // Row 0, the 电视机, was deleted, so the bottle row is left.
        assertEquals(bottle, StubServer.rows("wastebasket").getJSONObject(0).getIntValue("id"));
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("塑料瓶", ((TextView) list.getChildAt(0).findViewById(R.id.wastename)).getText().toString());

        // eleven rows: a pull down lists the first ten, a pull up adds the eleventh and keeps the ticks
        for (int i = 0; i < 10; i++) {
            // The bottle row plus ten more makes eleven, one more than a page.
            basketRow(1, "废铁", 1);
        }
        pull(b, R.id.lv_wastebasket, false);
        waitUntil(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).performClick(); // 塑料瓶
        pull(b, R.id.lv_wastebasket, true);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        b.findViewById(R.id.btn_next).performClick();
        Intent next = started(b, WasteOrderSubmitActivity.class);
        // Only the bottle row is still ticked, so its id alone is passed on.
        assertEquals(String.valueOf(bottle), next.getStringExtra("WasteBasketIndex"));
        // The total is 6.0 for the five bottles.
        assertEquals("6.0", next.getStringExtra("popTotalPrice"));
    }

    @Test
    public void emptyBasketShowsTheNoDataView() throws Exception {
        logIn(1);
        final WasteBasketActivity b = Robolectric.buildActivity(WasteBasketActivity.class).setup().get();
        // An empty basket shows the no-data view and hides the next button.
        waitUntil(() -> b.findViewById(R.id.wastebasket_nonedata).isShown());
        assertFalse(b.findViewById(R.id.btn_next).isShown());
    }
}
