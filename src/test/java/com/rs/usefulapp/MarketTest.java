/*
 * Robolectric tests of the market screens against StubServer: the category and place listing, the
 * product page, the paged cart, favourites, the login detour from a product, the account's
 * published list and the category picker. Tests seed or read server rows through StubServer, open
 * activities with the base class's helpers, and poll with waitUntil until asynchronous loads have
 * filled a list or shown a toast. The private helpers add a product row from a template, read a
 * grid's or cart's adapter, or open a product page and wait for its data.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rs.usefulapp.activity.LoginActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.MarkSecondActivity;
import com.rs.usefulapp.activity.MyCollectActivity;
import com.rs.usefulapp.activity.ParticularsActivity;
import com.rs.usefulapp.activity.PublishedActivity;
import com.rs.usefulapp.activity.PurchaseGoodsActivity;
import com.rs.usefulapp.activity.SelCataActivity;
import com.rs.usefulapp.activity.ShoppingCartActivity;
import com.rs.usefulapp.adapter.MarkGridAdp;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.bean.ShoppingCart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The market's category list, the product page, my published, my favourites, the category picker. */
public class MarketTest extends AppTestBase {

    /**
     * Takes the first stored product row as a template and overwrites name, category, place and
     * seller; introduce is set equal to name, so the grid, which lists introduce, shows the given
     * name. minutesAgo 0 marks it as just added. Returns the id StubServer gives it.
     */
    private static int addProduct(String name, String catalog, String postion, int seller) {
        JSONObject p = StubServer.rows("product").getJSONObject(0);
        p.put("name", name);
        p.put("introduce", name);
        p.put("catalog", catalog);
        p.put("postion", postion);
        p.put("seller", seller);
        p.put("minutesAgo", 0);
        return StubServer.addProduct(p);
    }

    private static List<String> grid(MarkSecondActivity a) {
        List<String> titles = new ArrayList<String>();
        // Reads the adapter's data list rather than the grid's child views, so it sees every
        // loaded item whether laid out or not, collecting each item's introduce text.
        for (HomeItem item : ((MarkGridAdp) ((AbsListView) a.findViewById(R.id.gridview)).getAdapter()).getListData()) {
            titles.add(item.getIntroduce());
        }
        return titles;
    }

    private static ParticularsActivity product(int id) throws Exception {
        final ParticularsActivity p = open(ParticularsActivity.class, "id", id);
        // The price line starts with ￥ only once the product has been bound, so this waits out the
        // asynchronous load.
        waitUntil(() -> text(p, R.id.textView_price).startsWith("￥"));
        return p;
    }

    @Test
    public void categoryListShowsProductsWhoseCategoryOrPlaceHasTheTextAndOpensOne() throws Exception {
        // Category 手机 and a place containing 北京, so this product must appear in both the category
        // listing and the place listing below.
        int phone = addProduct("北京的手机", "手机", "北京市海淀区", 1);
        MainActivity main = mainOnTab(R.id.imgbtn_main_tab3);
        main.findViewById(R.id.ll_play_view3).performClick(); // the 手机 tile
        final MarkSecondActivity byCategory = open(started(main, MarkSecondActivity.class));
        // Exact list: the new product, then the one seeded phone, so the category filter drops
        // everything else and puts the just-added item first.
        waitUntil(() -> grid(byCategory).equals(Arrays.asList("北京的手机", "32G智能手机，屏幕无划痕，带充电器")));
        assertEquals("手机", text(byCategory, R.id.title));
        clickRow(byCategory.findViewById(R.id.gridview), 0);
        // Row 0 is the added product, so the started page's id extra must be the id addProduct
        // returned.
        assertEquals(phone, started(byCategory, ParticularsActivity.class).getIntExtra("id", 0));

        // A postion extra filters by place text: 北京 matches the new product and one seeded
        // product.
        final MarkSecondActivity byPlace = open(MarkSecondActivity.class, "postion", "北京");
        waitUntil(() -> grid(byPlace).equals(Arrays.asList("北京的手机", "五层实木书架，八成新")));
        final MarkSecondActivity all = open(MarkSecondActivity.class, "postion", "");
        // An empty place text filters nothing: every product, seeded ones plus the one added here,
        // makes seven.
        waitUntil(() -> grid(all).size() == 7);
    }

    @Test
    public void productPageShowsTheProductAndCountsTheView() throws Exception {
        ParticularsActivity p = product(3);
        assertEquals("二手智能手机", text(p, R.id.textView_name));
        assertEquals("32G智能手机，屏幕无划痕，带充电器", text(p, R.id.textView_miaoshu));
        assertEquals("￥650.0", text(p, R.id.textView_price));
        // The view count shown is the product's hit value, read back from the server row below.
        assertEquals("浏览89", text(p, R.id.textView_liulan));
        assertEquals("李姐二手", text(p, R.id.textView_nickname));
        assertEquals(View.VISIBLE, p.findViewById(R.id.img_xiangqing_2).getVisibility());
        // Product 3 has two pictures, so the second image view is visible and the third is gone.
        assertEquals(View.GONE, p.findViewById(R.id.img_xiangqing_3).getVisibility()); // two pictures
        // Index 2 of the product table is product 3; its stored hit matches the 浏览 number on
        // screen.
        assertEquals(89, StubServer.rows("product").getJSONObject(2).getIntValue("hit"));
    }

    /** The cart ids of the cart's rows; rows(cart) counts them with repeats. */
    private static Set<Integer> cartIds(ShoppingCartActivity cart) {
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < rows(cart); i++) {
            ids.add(((ShoppingCart) ((AbsListView) cart.findViewById(R.id.lv_wastebasket)).getAdapter().getItem(i)).getCartid());
        }
        return ids;
    }

    /**
     * Counts adapter items with duplicates; cartIds collapses repeats, so comparing the two
     * reveals a page appended twice.
     */
    private static int rows(ShoppingCartActivity cart) {
        return ((AbsListView) cart.findViewById(R.id.lv_wastebasket)).getAdapter().getCount();
    }

    /**
     * Each product is new, sold by account 2 and put in account 1's cart, so each call grows the
     * cart by count rows.
     */
    private static void newProductsInCart(int count) {
        for (int i = 0; i < count; i++) {
            addToCart(1, addProduct("旧物" + i, "电脑", "天津市南开区", 2));
        }
    }

    @Test
    public void addToCartPutsTheProductInTheCartWhichShowsItAPageAtATime() throws Exception {
        logIn(1);
        ParticularsActivity p = product(3);
        p.findViewById(R.id.button_gouwuche).performClick();
        // The toast confirms the add reached the server before the cart screen is built and loads.
        waitUntil(() -> "已加入购物车".equals(toast()));
        final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitUntil(() -> texts(cart).contains("二手智能手机"));
        assertTrue(texts(cart).contains("卖家：李姐二手"));

        // 10 rows: a pull up finds no page 2
        newProductsInCart(9);
        // A pull down reloads page 1, which now holds 1 plus 9, that is 10 rows, all distinct.
        pull(cart, R.id.lv_wastebasket, false);
        waitUntil(() -> cartIds(cart).size() == 10);
        pull(cart, R.id.lv_wastebasket, true);
        waitUntil(() -> "暂时没有数据".equals(toast()));
        // The empty page 2 request appends nothing, so the count stays at 10.
        assertEquals(10, rows(cart));
        // 12 rows: a pull down starts over at page 1, and a pull up brings page 2
        newProductsInCart(2);
        pull(cart, R.id.lv_wastebasket, false);
        // The server has 12 rows but page 1 holds 10: equal row and id counts show the reload
        // replaced the old rows instead of adding to them.
        waitUntil(() -> rows(cart) == 10 && cartIds(cart).size() == 10);
        pull(cart, R.id.lv_wastebasket, true);
        // Page 2 brings the remaining 2, making 12 distinct rows.
        waitUntil(() -> rows(cart) == 12 && cartIds(cart).size() == 12);
    }

    @Test
    public void favouriteShowsInMyFavouritesWhoseRowOpensThePageThatTakesItOut() throws Exception {
        logIn(1);
        // Logged in as account 1, the favourite button on product 3 stores a favourite row.
        product(3).findViewById(R.id.button_shoucang).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        final MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final View list = mine.findViewById(R.id.lv_mycollect);
        waitUntil(() -> texts(list).containsAll(Arrays.asList("二手智能手机", "￥650.0")));
        clickRow(list, 0);
        Intent page = started(mine, ParticularsActivity.class);
        assertEquals(3, page.getIntExtra("id", 0));
        // Tapping a row both starts the product page and finishes the favourites list.
        assertTrue(mine.isFinishing());

        final ParticularsActivity p = open(page);
        // The reopened page knows product 3 is a favourite, so its button offers removal.
        assertEquals("取消收藏", text(p, R.id.button_shoucang));
        p.findViewById(R.id.button_shoucang).performClick();
        waitUntil(() -> "取消收藏成功".equals(toast()));
        assertEquals("收藏", text(p, R.id.button_shoucang));
        // Removal deletes the server row, not just the button label.
        assertTrue(StubServer.rows("favorite").isEmpty());
    }

    @Test
    public void loggedOutButtonsOpenLoginWhichReturnsToTheSameProduct() throws Exception {
        ParticularsActivity p = product(4);
        Intent login = null;
        // Logged out, each of the cart, favourite and buy buttons must start LoginActivity tagged
        // with the xiangqing extra; login keeps the last such intent.
        for (int button : new int[] {R.id.button_gouwuche, R.id.button_shoucang, R.id.button_goumai}) {
            p.findViewById(button).performClick();
            login = started(p, LoginActivity.class);
            assertEquals("xiangqing", login.getStringExtra("xiangqing"));
        }
        // None of the three clicks wrote to the server.
        assertTrue(StubServer.rows("shoppingcart").isEmpty() && StubServer.rows("favorite").isEmpty());

        // Logs in from the last login intent, with phone and password typed into the form.
        LoginActivity l = open(login);
        ((EditText) l.findViewById(R.id.edt_phonenumber)).setText("13800000001");
        ((EditText) l.findViewById(R.id.edt_password)).setText("123456");
        l.findViewById(R.id.tv_login).performClick();
        Intent back = started(l, ParticularsActivity.class);
        // The intent back carries no extras, yet the page opened from it must show product 4, the
        // one the detour started from.
        assertNull(back.getExtras());
        final ParticularsActivity again = open(back);
        waitUntil(() -> "手工剪纸装饰画".equals(text(again, R.id.textView_name)));
    }

    @Test
    public void myPublishedListsTheAccountsProductsAndOpensOne() throws Exception {
        // The product is added for seller 2 before logging in as account 2, so it joins that
        // account's published list.
        int mine = addProduct("旧台灯", "家居家饰", "天津市南开区", 2);
        logIn(2);
        // A favourite from account 1 on that product makes its row show 1 收藏.
        StubServer.call("Appaddfavorite", "accountid", 1, "productid", mine);
        final PublishedActivity a = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        final View list = a.findViewById(R.id.lv_mymessage);
        // Four rows for account 2, with the new product at index 0.
        waitUntil(() -> ((AbsListView) list).getAdapter().getCount() == 4);
        List<String> row = texts(((AbsListView) list).getAdapter().getView(0, null, (AbsListView) list));
        // The row's texts serve as the failure message, so a mismatch shows what the row held.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("旧台灯", "1 收藏", "0 评论", "5600.0")));
        clickRow(list, 0);
        assertEquals(mine, started(a, ParticularsActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void categoryPickerReturnsTheTappedCategoryAndBackReturnsNone() throws Exception {
        final SelCataActivity a = Robolectric.buildActivity(SelCataActivity.class).setup().get();
        final View list = a.findViewById(R.id.lv_selcata);
        // Waits for all eight categories before tapping one.
        waitUntil(() -> ((AbsListView) list).getAdapter().getCount() == 8);
        clickRow(list, 2);
        // Tapping the third row, index 2, answers result code 100 with cataID 3 and cataName 手机,
        // then finishes.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("cataID", 0));
        assertEquals("手机", shadowOf(a).getResultIntent().getStringExtra("cataName"));
        assertTrue(a.isFinishing());

        SelCataActivity b = Robolectric.buildActivity(SelCataActivity.class).setup().get();
        b.findViewById(R.id.imgbtn_goback).performClick();
        // Back also answers 100 but with no data intent, so a caller tells the two apart only by
        // whether the intent is null.
        assertEquals(100, shadowOf(b).getResultCode());
        assertNull(shadowOf(b).getResultIntent());
        assertTrue(b.isFinishing());
    }

    @Test
    public void purchaseGoodsOpensWithItsLayout() throws Exception {
        PurchaseGoodsActivity a = Robolectric.buildActivity(PurchaseGoodsActivity.class).setup().get();
        // Only checks that the layout inflates and shows its 求购 title.
        assertTrue(texts(a).contains("求购"));
    }
}
