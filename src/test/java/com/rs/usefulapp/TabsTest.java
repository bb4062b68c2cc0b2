/*
 * Checks what each of the main screen's four tabs shows from the stub server: the home tab's
 * carousel, hot strip and paged product list, the waste tab's main and sub categories, the market
 * grid's pages, and the mine tab's account figures. Each test first seeds or changes StubServer
 * rows, then opens MainActivity on a tab, then waits for the loaded counts before asserting,
 * because the data reaches the views some time after the tab is shown. The static helpers dig
 * adapters and views out of the activity by id, so the tests can wait on counts and read rows.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.adapter.ClassifyMainAdapter;
import com.rs.usefulapp.adapter.MarkGridAdp;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.bean.Catalog;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.fragment.FeipinFragment;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the four tabs show from the server. */
public class TabsTest extends AppTestBase {

    /**
     * The home ListView's adapter is a HeaderViewListAdapter, which is used when a list has header
     * or footer views. Unwrapping it makes getCount and getItem cover only the product rows.
     */
    private static Adapter homeList(MainActivity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lv_home)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Collects the names shown in the waste tab's subcategory grid, in grid order. Every item must
     * be a Catalog, or the cast fails. The result is an empty list while the grid is empty.
     */
    private static List<String> subCategories(MainActivity a) {
        Adapter grid = ((android.widget.GridView) a.findViewById(R.id.mGridView)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Catalog) grid.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Gives tests the main-category adapter, whose getSelectItem is the highlighted row's
     * position.
     */
    private static ClassifyMainAdapter mainCategories(MainActivity a) {
        return (ClassifyMainAdapter) ((ListView) a.findViewById(R.id.classify_mainlist)).getAdapter();
    }

    /**
     * Searches depth first, children in index order, and returns the first ViewPager found: the
     * view itself if it is one, otherwise the first match in its subtree. The result is null when
     * there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void homeShowsCarouselHotStripAndProducts() throws Exception {
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab1);
        final ViewPager carousel = pager(a.findViewById(R.id.mAbSlidingPlayView));
        // The carousel is ready once it has one page per indeximg row.
        waitUntil(() -> carousel.getAdapter().getCount() == StubServer.rows("indeximg").size());
        final ViewGroup hot = (ViewGroup) a.findViewById(R.id.home_horizontal_linearLayout);
        // Both the hot strip and the six product rows load after the carousel, so the test waits
        // for them together.
        waitUntil(() -> hot.getChildCount() > 0 && homeList(a).getCount() == 6);
        // most viewed first
        assertEquals("天津市和平区", ((TextView) hot.getChildAt(0).findViewById(R.id.postion)).getText().toString());
        assertEquals("88", ((TextView) hot.getChildAt(0).findViewById(R.id.hit)).getText().toString());
        // newest first
        assertEquals("羊毛大衣", ((HomeItem) homeList(a).getItem(0)).getNeme());
    }

    /** Account 1 buys this product of account 2, receives it and comments on it. */
    private static void commented(int product) {
        // The steps run in this order because each server call needs the state the one before it
        // left: an address, then an order, paid, sent, signed and finally commented.
        address("张三", "13900000009", "天津市南开区卫津路1号");
        StubServer.call("AppaddOrderPromptly", "productid", product, "accountid", 1, "quantity", 1, "remark", "",
                "addressid", StubServer.rows("address").getJSONObject(0).getIntValue("id"));
        // The first order row is taken as the new one, so the helper expects no earlier orders.
        JSONObject order = StubServer.rows("order").getJSONObject(0);
        StubServer.markOrderPaid(order.getString("orderNum"));
        StubServer.call("Appsendproduct", "orderid", order.getIntValue("id"), "expressCompanyName", "顺丰速运", "expressNo", "SF1");
        StubServer.call("Appsignorder", "orderid", order.getIntValue("id"));
        StubServer.call("Appaddcomment", "orderid", order.getIntValue("id"), "productID", 0, "content", "东西很好");
    }

    @Test
    public void homeListFetchesNextPageOnPullUpAndPageOneOnPullDown() throws Exception {
        // Eight more products on top of the six seeded ones make fourteen. That is a full first
        // page of 10 and a second page of 4.
        for (int i = 0; i < 8; i++) {
            JSONObject p = StubServer.rows("product").getJSONObject(0);
            p.put("catalog", "电脑");
            p.put("seller", 1);
            p.put("minutesAgo", 1);
            StubServer.addProduct(p);
        }
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab1);
        waitUntil(() -> homeList(a).getCount() == 10);
        pull(a, R.id.lv_home, true);
        // The pull up adds the remaining four rows, 10 + 4 = 14.
        waitUntil(() -> homeList(a).getCount() == 14);
        final ViewPager carousel = pager(a.findViewById(R.id.mAbSlidingPlayView));
        final ViewGroup hot = (ViewGroup) a.findViewById(R.id.home_horizontal_linearLayout);
        // The strip's size and the first carousel page and hot card are kept, so the refresh can
        // be checked for rebuilding these views rather than adding to them.
        final int cards = hot.getChildCount();
        final View oldPage = carousel.getChildAt(0), oldCard = hot.getChildAt(0);
        commented(6); // 羊毛大衣, the 9th row of page 1
        ListView list = (ListView) a.findViewById(R.id.lv_home);
        // The list goes back to the top and the layout settles first, so that the drag on the
        // refresh view is taken as a pull down.
        list.setSelection(0);
        advance(100);
        drag(a.findViewById(R.id.main_pull_refresh_view), 400);
        // Tasks run one at a time so that the loop stops right after the list is cleared, before
        // page 1 comes back.
        while (homeList(a).getCount() > 0) { // the refresh runs, page 1 is still on its way
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        drag(list, -400); // and the list is scrolled
        // the carousel and the hot strip are rebuilt, not appended to
        waitUntil(() -> homeList(a).getCount() == 10 && carousel.indexOfChild(oldPage) < 0
                && carousel.getAdapter().getCount() == StubServer.rows("indeximg").size()
                && hot.getChildAt(0) != oldCard && hot.getChildCount() == cards);
        // a row that showed a product without comments shows the comment of the product it gets
        list.setSelection(9);
        advance(100);
        // Row 9 of the adapter is child 9 minus the first visible position, because a ListView
        // only holds views for visible rows.
        View row = list.getChildAt(9 - list.getFirstVisiblePosition());
        assertEquals("羊毛大衣", ((TextView) row.findViewById(R.id.tv_item_home_list_description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_pinglun).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_huifu).getVisibility());
        // and the next pull up asks for page 2
        pull(a, R.id.lv_home, true);
        // A count of 14 again shows that the pull up asked for page 2. Page 3 or a repeated page
        // would give a different count.
        waitUntil(() -> homeList(a).getCount() == 14);
    }

    @Test
    public void wasteTabSelectsFirstMainCategoryAndLoadsAnothersSubcategoriesOnTap() throws Exception {
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab2);
        // the first main category's subcategories have loaded when their loading dialog is gone
        waitUntil(() -> mainCategories(a).getCount() == 12 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(subCategories(a).contains("报纸书本"));
        assertEquals(0, mainCategories(a).getSelectItem());
        ListView main = (ListView) a.findViewById(R.id.classify_mainlist);
        // Tapping row 4 both loads that category's subcategories and moves the highlight to it, as
        // the next two checks show.
        clickRow(main, 4);
        waitUntil(() -> subCategories(a).contains("电视机"));
        assertEquals(4, mainCategories(a).getSelectItem());
    }

    @Test
    public void homeCategoryButtonOpensWasteTabOnThatCategory() throws Exception {
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab1);
        a.findViewById(R.id.imgbtn_play_view5).performClick(); // 大家电
        // This is checked right after the click, so the tab switch happens during performClick.
        assertTrue(MainActivityTest.shown(a) instanceof FeipinFragment);
        waitUntil(() -> mainCategories(a).getCount() == 12 && subCategories(a).contains("冰箱"));
        // The selected main category is read through getSelectItem, so the check is on the
        // highlighted row and not only on the loaded subcategories.
        assertEquals("大家电", ((Catalog) mainCategories(a).getItem(mainCategories(a).getSelectItem())).getName());
        // button 1, 废纸, passes no category: the first main category is selected
        a.findViewById(R.id.imgbtn_main_tab1).performClick();
        MainActivityTest.shown(a);
        a.findViewById(R.id.imgbtn_play_view1).performClick();
        waitUntil(() -> MainActivityTest.shown(a) instanceof FeipinFragment && mainCategories(a).getCount() == 12
                && subCategories(a).contains("纸板箱"));
        assertEquals("废纸", ((Catalog) mainCategories(a).getItem(mainCategories(a).getSelectItem())).getName());
    }

    /**
     * Collects product ids and asserts that every product's location contains 天津. The set's size,
     * compared with the grid count, shows that pages added no duplicates.
     */
    private static Set<Integer> ids(MarkGridAdp grid) {
        Set<Integer> ids = new HashSet<Integer>();
        for (HomeItem item : grid.getListData()) {
            assertTrue(item.getPostion().contains("天津"));
            ids.add(item.getId());
        }
        return ids;
    }

    /** The picture shown in this cell of the market grid: a drawable resource, or -1 for a loaded image. */
    private static int picture(ViewGroup grid, int cell) {
        return shadowOf(((ImageView) grid.getChildAt(cell).findViewById(R.id.img_logo_left)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void marketTabShowsTheProductsLocatedInTianjinAPageAtATime() throws Exception {
        // With the seeded products these make 23, which load as pages of 10, 10 and 3.
        for (int i = 0; i < 19; i++) {
            JSONObject p = StubServer.rows("product").getJSONObject(0); // 天津市南开区
            p.put("catalog", "电脑");
            p.put("seller", 1);
            StubServer.addProduct(p);
        }
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab3);
        final MarkGridAdp grid = (MarkGridAdp) ((android.widget.GridView) a.findViewById(R.id.myGrid)).getAdapter();
        waitUntil(() -> grid.getCount() == 10);
        final Set<Integer> first = ids(grid);
        pull(a, R.id.myGrid, true);
        // Twenty distinct ids after the second page show that it did not repeat page 1.
        waitUntil(() -> grid.getCount() == 20 && ids(grid).size() == 20);
        pull(a, R.id.myGrid, true);
        waitUntil(() -> grid.getCount() == 23 && ids(grid).size() == 23);
        assertTrue(texts(a).contains("3小时前")); // 双门冰箱, 180 minutes old
        // the short last page ends the paging
        pull(a, R.id.myGrid, true);
        // The count stays at 23, so no further rows were added.
        waitUntil(() -> grid.getCount() == 23);
        // a pull down shows page 1 again, and the next pull up page 2
        pull(a, R.id.myGrid, false);
        // After a pull down the grid holds exactly the first page's ids again.
        waitUntil(() -> ids(grid).equals(first));
        pull(a, R.id.myGrid, true);
        // The next pull up gives 20, so page 2 was fetched and the paging counter was reset by the
        // pull down.
        waitUntil(() -> grid.getCount() == 20 && ids(grid).size() == 20);
        // a product without pictures, first after a pull down, shows the placeholder in the row it gets
        JSONObject p = StubServer.rows("product").getJSONObject(0);
        p.put("catalog", "电脑");
        p.put("seller", 1);
        // An empty images field makes this a product without pictures. addProduct returns its id,
        // which is kept for the check below.
        p.put("images", "");
        final int bare = StubServer.addProduct(p);
        final GridView cells = (GridView) a.findViewById(R.id.myGrid);
        // Cell 0 must first show a loaded picture. The placeholder seen later then shows that the
        // reused cell was updated for the new product.
        waitUntil(() -> picture(cells, 0) != R.drawable.none);
        cells.setSelection(0);
        advance(100);
        drag(a.findViewById(R.id.main_pull_refresh_view), 400);
        for (int i = 0; i < 22; i++) { // the second that the refresh waits passes as on a device
            advance(50);
            Thread.sleep(50);
        }
        // The bare product is the newest, so after the refresh it is first on page 1.
        waitUntil(() -> grid.getCount() == 10 && grid.getListData().get(0).getId() == bare);
        assertEquals(R.drawable.none, picture(cells, 0));
    }

    @Test
    public void mineTabLoggedOutAsksToLogIn() throws Exception {
        MainActivity a = mainOnTab(R.id.imgbtn_main_tab4);
        // Lets the tab lay out before its texts are read.
        advance(100);
        assertTrue(texts(a).contains("请登录"));
        // With no stored account the balance reads 0.0元.
        assertTrue(texts(a).contains("0.0元"));
    }

    @Test
    public void mineTabShowsStoredAccountWithTheServersPointsAndBalance() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Stored values for account 2 go in before the activity is created, so the tab can show
        // them from preferences.
        prefs.setUid(2);
        prefs.setString(Global.ACCOUNTNAME, "13800000002");
        prefs.setInt(Global.CARBONPOINT, 77);
        prefs.setString(Global.SABLESUM, "9.9");
        final MainActivity a = mainOnTab(R.id.imgbtn_main_tab4);
        // The stored account name is checked at once, without waiting, so it is shown from
        // preferences as soon as the tab opens.
        assertTrue(texts(a).contains("13800000002"));
        // The row at index 1 of the account table is taken as account 2's.
        final JSONObject account = StubServer.rows("account").getJSONObject(1);
        final TextView points = (TextView) a.findViewById(R.id.tv_myintegral);
        // The points on screen are waited on until they equal the server row's carbonpoint, and
        // the balance must then equal its usableSum.
        waitUntil(() -> points.getText().toString().equals(account.getString("carbonpoint")));
        assertEquals(account.getString("usableSum"), ((TextView) a.findViewById(R.id.textView_balance)).getText().toString());
    }
}
