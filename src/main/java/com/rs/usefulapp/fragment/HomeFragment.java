/*
 * Builds the home tab: a pull-to-refresh ListView whose header holds an image carousel, a two-page
 * pager of twelve category buttons and a horizontal strip of hot-item cards, with paged product
 * rows below. onCreateView wires the views and sends three POST requests through one shared
 * AbHttpUtil. Each response handler parses JSON, appends into a field list (carouselUrls,
 * listhsHsedHome or listhsHomeitem) and then builds or refreshes views from that list. Tapping a
 * row or a hot card opens ParticularsActivity with the product id, and a category button shows a
 * FeipinFragment in R.id.fragment_container. A header pull clears the three lists and reloads
 * them, while a footer pull asks for the next page only when the last page looks full.
 */
package com.rs.usefulapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.alibaba.fastjson.JSONException;
import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.ParticularsActivity;
import com.rs.usefulapp.activity.WasteBasketActivity;
import com.rs.usefulapp.adapter.HomeListAdatper;
import com.rs.usefulapp.bean.Catalog;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.bean.HsedHome;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.DisplayImageLoader;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for header refresh, footer load and button clicks, so the pull
 * view and every header button route back into onHeaderRefresh, onFooterLoad and onClick.
 */
public class HomeFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
    /**
     * Image carousel inside mHeadView; initPlayView looks it up and rebuilds its pages on every
     * carousel response.
     */
    private AbSlidingPlayView mSlidingPlayView;
    /**
     * Category pager inside mHeadView, filled once by initClassifyPlayView with two pages that
     * hold buttons 1 to 8 and 9 to 12.
     */
    private AbSlidingPlayView mSlidingClassifyPlayView;
    /**
     * Header inflated in onCreateView and added to mListView, so it takes list position 0 and
     * pushes every product row down by one.
     */
    private View mHeadView;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Created from the activity in onCreate and used for the header, the category pages, the
     * carousel pages and every hot card.
     */
    private LayoutInflater mInflater;
    /**
     * Wraps listhsHomeitem itself, so rows appended or cleared elsewhere show once
     * notifyDataSetChanged is called.
     */
    private HomeListAdatper mAdatper;
    /**
     * The product list; row position p maps to listhsHomeitem index p - 1 because of the header.
     */
    private ListView mListView;

    // 首页顶部：有跳转逻辑的控件
    private ImageButton btnShopping, imgbtn_play_view1,
            imgbtn_play_view2, imgbtn_play_view3,
            imgbtn_play_view4, imgbtn_play_view5,
            imgbtn_play_view6, imgbtn_play_view7,
            imgbtn_play_view8, imgbtn_play_view9,
            imgbtn_play_view10, imgbtn_play_view11, imgbtn_play_view12;

    // fragment 相互跳转管理控件
    private FeipinFragment mFeipinFragment;
    /**
     * onClick hides each of these three and mFeipinFragment in its transaction when they are
     * non-null.
     */
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private MarkFragment mMarkFragment;

    // 首页顶部：服务器拧回来数据填空框
    ImageView img1, img2, img3;
    /**
     * These views, like img1 to img3, are reassigned to the widgets of each new card inside the
     * hot-card loop, so after the loop they refer to the last card built.
     */
    TextView postion, amount, hit;
    /**
     * Click target of the card being built; its tag holds that card's product id.
     */
    LinearLayout lin_remen;
    ScrollView home_horizontal_scrollView;

    /**
     * Number of the last vertical page requested: 1 after onCreate, raised by onFooterLoad and set
     * back to 1 by onHeaderRefresh.
     */
    int page;// 翻页计数

    /* 网络 */
    private AbHttpUtil mAbHttpUtil = null;

    /* 首页纵向列表：拧回来的数据在下面方法里赋值 */
    ArrayList<String> carouselUrls = new ArrayList<String>();// 首页轮播单独的url数据集合

    /**
     * The card view most recently inflated by the hot-card loop.
     */
    View hotCardView;// 首页热门list
    /**
     * Filled by horlisthttp's handler and emptied by onHeaderRefresh before the hot list is
     * requested again.
     */
    List<HsedHome> listhsHsedHome = null;// 热门list对象
    /**
     * Backing list of mAdatper; verticallisthttp appends one page at a time and onHeaderRefresh
     * empties it.
     */
    List<HomeItem> listhsHomeitem = null;// 纵向list对象
    HsedHome hsedHome;// 热门对象
    HomeItem homeItem;// 纵向对象
    /**
     * The productlist array of the latest hot-list response with code 1.
     */
    private JSONArray array;// 首页热门

    /**
     * Parent of the hot cards; each card is appended here and onHeaderRefresh removes all of them
     * before reloading.
     */
    private LinearLayout horLinearLayout;// 首页热门父控件

    // 首页list图片
    private AbImageLoader mAbImageLoader = null;

    /**
     * Product id of the card being built, copied into that card's tag and into map.
     */
    int idclick;// 首页热门id
    /**
     * Rebuilt for each hot-list response, it gathers the lin_remen of every card so listeners are
     * attached after all cards exist.
     */
    List<View> hotCardViews;// 首页热门中得lin_remen加入集合
    /**
     * Keys are the card index as a string: key "2" holds the id of the third card. A later
     * response writes over the same keys.
     */
    HashMap<String, Integer> map;
    /**
     * Loop counter of the hot-card loop, kept as a field, so it ends equal to the card count.
     */
    int itemIndex;// list热门遍历角标
    /**
     * Loop counter for attaching click listeners; it has moved past every card by the time a click
     * happens, so listeners read the tag instead.
     */
    int clickIndex;// 遍集合加点击事件角标

    // 获取首页轮播图片
    private String typeUrl = HttpUtil.URL_TYPE;
    /**
     * Endpoint that getIndexImageHttp posts to for the carousel pictures.
     */
    private String indeximgurl = HttpUtil.INDEXIMG;
    private ArrayList<Catalog> mMainCataList = null;

    /**
     * Prepares what onCreateView and every request rely on: the inflater, the shared HTTP helper
     * with a timeout of 10000, and the page counter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());

        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setTimeout(10000);
        // Starting at 1 means the first footer load after a full first page asks for page 2.
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own parameters are not applied against a
        // container here.
        View v = inflater.inflate(R.layout.fragment_home, null);

        /* Fragment */
        mAbPullToRefreshView = (AbPullToRefreshView) v
                .findViewById(R.id.main_pull_refresh_view);
        mListView = (ListView) v.findViewById(R.id.lv_home);
        home_horizontal_scrollView = (ScrollView) v
                .findViewById(R.id.home_horizontal_scrollView);

        /* 纵向list */
        listhsHomeitem = new ArrayList<HomeItem>();

        // Both lists exist before any request goes out, because the response handlers append into
        // them without a null check.
        listhsHsedHome = new ArrayList<HsedHome>();// 水平listView
        // 下拉刷新监听及加载更多监听
        mAbImageLoader = AbImageLoader.getInstance(getActivity());

        // The pull view calls back into onHeaderRefresh and onFooterLoad on this fragment.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        // 初始化HeadView布局
        mHeadView = mInflater.inflate(R.layout.header_home, null);

        // 初始化热门控件
        horLinearLayout = (LinearLayout) mHeadView
                .findViewById(R.id.home_horizontal_linearLayout);

        // Sent after mHeadView and horLinearLayout are set, since the carousel and hot-list
        // handlers add views to them.
        getIndexImageHttp();// 首页轮播图片

        // Created before horlisthttp, whose handler puts each card's id into map.
        map = new HashMap<String, Integer>();
        // 首页水平list
        horlisthttp();

        // 把HeadView加入到ListView中
        mListView.addHeaderView(mHeadView);

        // 垂直：获取设置Adapter
        mListView.setAdapter(null);
        // The first page is requested with the literal 1, matching the page value set in onCreate.
        verticallisthttp(1);
        // The adapter is built on the same listhsHomeitem object the request handler appends to,
        // so later notifyDataSetChanged calls pick up the new rows.
        mAdatper = new HomeListAdatper(getActivity(), listhsHomeitem);
        mListView.setAdapter(mAdatper);

        // 首页垂直list点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // HeadView占第0个位置
                if (position < 1) {
                    return;
                }

                Bundle bundle = new Bundle();
                // The header offset is removed: a tap on position 1 reads listhsHomeitem.get(0)
                // and sends that id under "id".
                int productId = listhsHomeitem.get(position - 1).getId();
                bundle.putInt("id", productId);

                CommonUtil.gotoActivityWithData(getActivity(),
                        ParticularsActivity.class, bundle, false);
            }
        });

        // The shopping button sits in the fragment's root layout, not in the header, so it is
        // found from v.
        btnShopping = (ImageButton) v.findViewById(R.id.btn_home_shopping);
        btnShopping.setOnClickListener(this);

        // 首页头部图标
        initClassifyPlayView();

        return v;
    }

    /**
     * Removes any loading dialog still up when the tab returns, such as the one shown by the
     * carousel request's onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        AbDialogUtil.removeDialog(getActivity());
    }

    /* 按钮监听 */
    @Override
    public void onClick(View v) {
        // A fresh Bundle and FeipinFragment are made on every click, but only the cases for
        // buttons 2 to 12 use them.
        Bundle bundle = new Bundle();
        FeipinFragment feipinFragment = new FeipinFragment();
        FragmentManager fm = getFragmentManager();
        // One transaction collects the hides and the chosen case's change; it is committed only
        // inside the cases for buttons 1 to 12.
        FragmentTransaction ft = fm.beginTransaction();
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }

        if (mFeipinFragment != null) {
            ft.hide(mFeipinFragment);
        }

        if (mMarkFragment != null) {
            ft.hide(mMarkFragment);
        }

        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        switch (v.getId()) {
            case R.id.btn_home_shopping:
                // The shopping case opens WasteBasketActivity and never commits ft, so the hides
                // queued above are not applied.
                CommonUtil.gotoActivity(getActivity(),
                        WasteBasketActivity.class, false); // 废品篮
                break;
            // Button 1 hides the home tab and uses the single cached mFeipinFragment with no
            // category arguments. It is added to the container the first time and only shown
            // after that.
            case R.id.imgbtn_play_view1:
                // Hides this home fragment before the cached FeipinFragment is added or shown.
                ft.hide(this);
                if (mFeipinFragment == null) {
                    mFeipinFragment = new FeipinFragment();
                    ft.add(R.id.fragment_container, mFeipinFragment);
                } else {
                    ft.show(mFeipinFragment);
                }
                ft.commit();
                break;

            // Buttons 2 to 12 all work the same way: a category label goes into the bundle under
            // "classifykey", the new FeipinFragment gets it as arguments and replaces the content
            // of R.id.fragment_container.
            case R.id.imgbtn_play_view2:

                bundle.putString("classifykey", "废塑料");
                feipinFragment.setArguments(bundle);
                // The fragment made here is not stored in mFeipinFragment, so button 1 keeps using
                // its own cached instance.
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view3:

                bundle.putString("classifykey", "废电池");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();

                break;
            case R.id.imgbtn_play_view4:

                bundle.putString("classifykey", "废铜烂铁");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view5:

                bundle.putString("classifykey", "大家电");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view6:

                bundle.putString("classifykey", "小电器");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view7:

                bundle.putString("classifykey", "手机");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view8:

                bundle.putString("classifykey", "厨房五金");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view9:

                bundle.putString("classifykey", "报废汽车");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view10:

                bundle.putString("classifykey", "其它汽车");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            case R.id.imgbtn_play_view11:

                bundle.putString("classifykey", "废玻璃");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
            // The last category button, found on the second pager page, follows the same replace
            // path as buttons 2 to 11.
            case R.id.imgbtn_play_view12:

                bundle.putString("classifykey", "其他");
                feipinFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, feipinFragment);
                ft.commit();
                break;
        }
    }

    /* 网络请求方法 */

    // 获取轮播图
    public void getIndexImageHttp() {
        // Requests the carousel images. Each resource entry's apppicture gets HttpUtil.SHOWIMG
        // prefixed and is appended to carouselUrls before the carousel is built.
        AbLogUtil.i(getActivity(), "正在调用首页轮播图片HTTP");

        // Posts with no parameters; onStart shows the loading dialog and onFinish ends the header
        // refresh indicator even on the first load.
        mAbHttpUtil.post(indeximgurl, null,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                        AbDialogUtil.showLoadDialog(getActivity(),
                                R.drawable.progress_circular, "数据加载中...");
                    }

                    @Override
                    public void onFinish() {

                        // Also runs when the request fails, so the pull header never stays in its
                        // refreshing state on this request.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        // An empty body leaves the carousel as it was and shows a toast.
                        if (!content.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);

                                // The body is read as an object with a "resource" array; each
                                // entry's "apppicture" of, for example, "a.jpg" becomes
                                // HttpUtil.SHOWIMG + "a.jpg".
                                JSONArray array = jsonObject
                                        .getJSONArray("resource");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject resource = (JSONObject) array.get(i);
                                    String pic = resource.getString("apppicture");
                                    // carouselUrls is only appended to here, so onHeaderRefresh
                                    // clears it before calling again to keep pictures from
                                    // repeating.
                                    carouselUrls.add(HttpUtil.SHOWIMG + pic);
                                }
                                // Called once, after every entry is parsed, with the whole
                                // accumulated list.
                                initPlayView(carouselUrls);

                            } catch (JSONException e) {

                                // On a parse error the URLs added before the failing entry stay in
                                // carouselUrls, but no carousel is built.
                                e.printStackTrace();
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            AbToastUtil.showToast(getActivity(), "轮播图片暂无数据");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The failure toast shows the message of the error the HTTP helper passed
                        // in.
                        AbToastUtil.showToast(getActivity(), error.getMessage());
                    }
                });
    }

    // 首页图片点击后传入
    private void setClickListener(View FirsetView, View secondView) {
        // Buttons 1 to 8 are looked up in the first pager page; all twelve buttons send their
        // clicks to onClick.
        imgbtn_play_view1 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view1);
        imgbtn_play_view1.setOnClickListener(this);

        imgbtn_play_view2 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view2);
        imgbtn_play_view2.setOnClickListener(this);

        imgbtn_play_view3 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view3);
        imgbtn_play_view3.setOnClickListener(this);

        imgbtn_play_view4 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view4);
        imgbtn_play_view4.setOnClickListener(this);
        imgbtn_play_view5 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view5);
        imgbtn_play_view5.setOnClickListener(this);

        imgbtn_play_view6 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view6);
        imgbtn_play_view6.setOnClickListener(this);
        imgbtn_play_view7 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view7);
        imgbtn_play_view7.setOnClickListener(this);

        imgbtn_play_view8 = (ImageButton) FirsetView.findViewById(R.id.imgbtn_play_view8);
        imgbtn_play_view8.setOnClickListener(this);
        // Buttons 9 to 12 come from the second pager page.
        imgbtn_play_view9 = (ImageButton) secondView.findViewById(R.id.imgbtn_play_view9);
        imgbtn_play_view9.setOnClickListener(this);

        imgbtn_play_view10 = (ImageButton) secondView.findViewById(R.id.imgbtn_play_view10);
        imgbtn_play_view10.setOnClickListener(this);
        imgbtn_play_view11 = (ImageButton) secondView.findViewById(R.id.imgbtn_play_view11);
        imgbtn_play_view11.setOnClickListener(this);

        imgbtn_play_view12 = (ImageButton) secondView.findViewById(R.id.imgbtn_play_view12);
        imgbtn_play_view12.setOnClickListener(this);

    }

    /* 首页分类图标轮播 */
    private void initClassifyPlayView() {

        //获取布局中轮播对象
        mSlidingClassifyPlayView = (AbSlidingPlayView) mHeadView
                .findViewById(R.id.mAbSlidingClassifyPlayView);

        // 设置导航点样式，居中显示
        mSlidingClassifyPlayView.setNavPageResources(R.drawable.dot_green,
                R.drawable.dot_white);
        // Page dots are centred here, while the image carousel places its dots on the right.
        mSlidingClassifyPlayView.setNavHorizontalGravity(Gravity.CENTER);

        View mPlayView1 = mInflater.inflate(R.layout.item_home_play_view,
                null);
        // The first page comes from item_home_play_view and the second from
        // item_home_second_play_view, matching the split used in setClickListener.
        mSlidingClassifyPlayView.addView(mPlayView1);

        View mPlayView2 = mInflater.inflate(
                R.layout.item_home_second_play_view, null);
        mSlidingClassifyPlayView.addView(mPlayView2);

        // Called after both pages are inflated, since it looks buttons up in each of them.
        setClickListener(mPlayView1, mPlayView2);
        // Playback is stopped so the category pages are not advanced by the pager on their own.
        mSlidingClassifyPlayView.stopPlay();
    }


    /**
     * Builds the image carousel in the header, with one page per URL in list. An empty list leaves
     * no pages, but playback is still started.
     */
    private void initPlayView(ArrayList<String> list) {
        //获取布局中轮播对象
        mSlidingPlayView = (AbSlidingPlayView) mHeadView
                .findViewById(R.id.mAbSlidingPlayView);
        // The pages of an earlier load are dropped, so the carousel shows list once.
        mSlidingPlayView.removeAllViews();

        // Same dot drawables as the category pager.
        mSlidingPlayView.setNavPageResources(R.drawable.dot_green, R.drawable.dot_white);
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);

        // One page per URL, in list order; for example three URLs give three pages.
        for (int i = 0; i < list.size(); i++) {
            View mPlayView1 = mInflater.inflate(R.layout.play_view_item, null);
            ImageView mPlayImage1 = (ImageView) mPlayView1
                    .findViewById(R.id.mPlayImage);
            // The URL and image view go to DisplayImageLoader with a Handler created on the
            // calling thread.
            DisplayImageLoader.displayImage(list.get(i), mPlayImage1,
                    new Handler(), null);
            mSlidingPlayView.addView(mPlayView1);
        }

        // Playback starts after all pages are added.
        mSlidingPlayView.startPlay();
    }

    // 首页热门lsit
    public void horlisthttp() {

        // Posts with no parameters; onStart and onFinish are empty, so this request shows no
        // dialog and does not end the refresh indicator.
        mAbHttpUtil.post(HttpUtil.URL_LISTMOSTHIT, null,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The failure toast shows the error's message and leaves the hot strip as
                        // it was.
                        AbToastUtil.showToast(getActivity(), error.getMessage());

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        AbLogUtil.i(getActivity(), "返回登录内容" + content);
                        if (!content.equals("")) { // 判断是否数据为空

                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // Code 0 shows a no-data toast and code 1 parses "productlist";
                                // any other code parses nothing, but the card-building step below
                                // still runs.
                                int code = jsonObject.getInt("code");

                                if (code == 0) {

                                    AbToastUtil.showToast(getActivity(), "暂时没有数据");
                                } else if (code == 1) {

                                    // Stored in the field, so array holds the latest response's
                                    // products.
                                    array = jsonObject
                                            .getJSONArray("productlist");

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject product = (JSONObject) array
                                                .get(i);

                                        // Each getInt or getString throws when its key is missing,
                                        // which ends the loop and skips card building; products
                                        // parsed before that stay in listhsHsedHome.
                                        int id = product.getInt("id");// id
                                        String postion = product
                                                .getString("postion");// 地址
                                        int hit = product.getInt("hit");// 浏览
                                        int amount = product.getInt("amount");// 估价
                                        String images = product
                                                .getString("images");// images
                                        String addtype = product
                                                .getString("addtype");// 地址截取

                                        int createAccount = product
                                                .getInt("createAccount");// 创建人
                                        // A new HsedHome per entry, so the list never shares one
                                        // object between products.
                                        hsedHome = new HsedHome();

                                        hsedHome.setId(id);
                                        hsedHome.setPostion(postion);
                                        hsedHome.setHit(hit);
                                        hsedHome.setAmount(amount);
                                        hsedHome.setImages(images);
                                        hsedHome.setAddtype(addtype);

                                        hsedHome.setCreateAccount(createAccount);
                                        // Appended after any earlier entries; only onHeaderRefresh
                                        // empties this list.
                                        listhsHsedHome.add(hsedHome);

                                    }

                                }
                                // 不空则在button加入数据
                                if (listhsHsedHome.size() >= 1) {

                                    // A new list for each response, so only this response's cards
                                    // get listeners below.
                                    hotCardViews = new ArrayList<View>();
                                    hotCardViews.clear();
                                    // One card per product in listhsHsedHome, including any
                                    // entries left from an earlier response that was not cleared.
                                    for (itemIndex = 0; itemIndex < listhsHsedHome
                                            .size(); itemIndex++) {
                                        hotCardView = mInflater
                                                .inflate(
                                                        R.layout.item_home_hor_list,
                                                        null);

                                        // The comma-separated images string gives up to three
                                        // pictures: "a.jpg,b.jpg" makes A and B SHOWIMG plus each
                                        // name and leaves C empty, so the third slot is hidden.
                                        String[] sourceStrArray = listhsHsedHome
                                                .get(itemIndex).getImages()
                                                .split(",");
                                        String imgURIstringA;
                                        // 判断图片是否为空
                                        if (sourceStrArray.length >= 1) {
                                            imgURIstringA = HttpUtil.SHOWIMG
                                                    + sourceStrArray[0];
                                        } else {
                                            imgURIstringA = "";
                                        }
                                        String imgURIstringB;
                                        // 判断图片是否为空
                                        if (sourceStrArray.length >= 2) {
                                            imgURIstringB = HttpUtil.SHOWIMG
                                                    + sourceStrArray[1];
                                        } else {
                                            imgURIstringB = "";
                                        }
                                        String imgURIstringC;
                                        // 判断图片是否为空
                                        if (sourceStrArray.length >= 3) {
                                            imgURIstringC = HttpUtil.SHOWIMG
                                                    + sourceStrArray[2];
                                        } else {
                                            imgURIstringC = "";
                                        }

                                        // This card's outer layout, used as its click target.
                                        lin_remen = (LinearLayout) hotCardView
                                                .findViewById(R.id.lin_remen);

                                        // 获得所有的父控件，用作图片隐藏与显示
                                        RelativeLayout layout = (RelativeLayout) hotCardView
                                                .findViewById(R.id.RelativeLayout_img_1);

                                        // Slots 2 and 3 are hidden through their parent layouts
                                        // when they have no picture, while slot 1 gets a
                                        // placeholder background instead.
                                        RelativeLayout RelativeLayout_img_2 = (RelativeLayout) hotCardView
                                                .findViewById(R.id.RelativeLayout_img_2);

                                        RelativeLayout RelativeLayout_img_3 = (RelativeLayout) hotCardView
                                                .findViewById(R.id.RelativeLayout_img_3);

                                        img1 = (ImageView) hotCardView
                                                .findViewById(R.id.imageView1);
                                        img2 = (ImageView) hotCardView
                                                .findViewById(R.id.imageView2);
                                        img3 = (ImageView) hotCardView
                                                .findViewById(R.id.imageView3);
                                        postion = (TextView) hotCardView
                                                .findViewById(R.id.postion);
                                        amount = (TextView) hotCardView
                                                .findViewById(R.id.amount);
                                        hit = (TextView) hotCardView
                                                .findViewById(R.id.hit);

                                        // 给控件赋值
                                        postion.setText(listhsHsedHome
                                                .get(itemIndex).getPostion());
                                        // The amount and hit values are shown through their
                                        // toString.
                                        amount.setText(listhsHsedHome.get(
                                                itemIndex).getAmount()
                                                .toString());
                                        hit.setText(listhsHsedHome.get(
                                                itemIndex).getHit()
                                                .toString());

                                        // One progress view per card is shared by all three image
                                        // loads of that card.
                                        View loadingView = hotCardView
                                                .findViewById(R.id.progressBar);

                                        // Each picture is loaded into its view at 120 by 120.
                                        if (!TextUtils.isEmpty(imgURIstringA)) {
                                            mAbImageLoader.display(img1,
                                                    loadingView, imgURIstringA,
                                                    120, 120);
                                        } else {
                                            img1.setBackgroundResource(R.drawable.none);
                                        }
                                        if (!TextUtils.isEmpty(imgURIstringB)) {
                                            mAbImageLoader.display(img2,
                                                    loadingView, imgURIstringB,
                                                    120, 120);
                                        } else {
                                            // INVISIBLE keeps the slot's space, so a card with one
                                            // picture keeps the same width as one with three.
                                            RelativeLayout_img_2.setVisibility(View.INVISIBLE);
                                        }
                                        if (!TextUtils.isEmpty(imgURIstringC)) {
                                            mAbImageLoader.display(img3,
                                                    loadingView, imgURIstringC,
                                                    120, 120);
                                        } else {
                                            RelativeLayout_img_3.setVisibility(View.INVISIBLE);
                                        }

                                        // 每循环完成的话就添加在父线性布局里
                                        horLinearLayout
                                                .addView(hotCardView);
                                        /*
                                         * 特别处理，1给每个lin_remen（view）加点击事件,2获取id，遍历用
                                         */

                                        idclick = listhsHsedHome
                                                .get(itemIndex).getId();
                                        // The id is kept on the view itself because the click
                                        // listener runs later, when idclick holds the last card's
                                        // id.
                                        lin_remen.setTag(idclick);
                                        hotCardViews.add(lin_remen);
                                        // Records the card's position and product id, such as "0"
                                        // to the first card's id.
                                        map.put(itemIndex + "", idclick);
                                    }

                                    // 遍历热门子控件进行点击跳转详情
                                    for (clickIndex = 0; clickIndex < hotCardViews.size(); clickIndex++) {
                                        // Each listener reads the id from the clicked view's tag,
                                        // so a card tagged 57 opens ParticularsActivity with id 57
                                        // whatever clickIndex holds by then.
                                        hotCardViews.get(clickIndex).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Prints the tag to standard output before opening
                                                        // the detail screen.
                                                        System.out.println(v.getTag());
                                                        Bundle bundle = new Bundle();
                                                        // The tag is an Integer; it is turned into text and
                                                        // parsed back into an int for the bundle.
                                                        bundle.putInt("id", Integer.parseInt(v.getTag().toString()));
                                                        CommonUtil.gotoActivityWithData(getActivity(),
                                                                ParticularsActivity.class, bundle,
                                                                false);

                                                    }

                                                });
                                    }
                                } else {
                                    // 为空时布局替换为缺省图
                                    horLinearLayout.setBackgroundResource(R.drawable.zhuye);
                                }

                            } catch (org.json.JSONException e) {
                                // A parse error skips card building for this response, and neither
                                // a toast nor the placeholder background is shown.
                                e.printStackTrace();
                            }

                        } else {

                            // An empty body only shows a toast; no cards or placeholder are set.
                            AbToastUtil.showToast(getActivity(), "没数据");
                        }
                    }
                });
    }

    // 分页分类
    public void verticallisthttp(int page) {

        // The page number goes to the server as "currentPage".
        AbRequestParams params = new AbRequestParams();
        params.put("currentPage", page);

        // onFinish and onFailure remove the loading dialog, which also closes the one the carousel
        // request's onStart opened.
        mAbHttpUtil.post(HttpUtil.URL_LISTPAGEFORHOME, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The dialog is removed before the error toast so the toast is not left
                        // behind it.
                        AbDialogUtil.removeDialog(getActivity());
                        AbToastUtil.showToast(getActivity(), error.getMessage());

                    }

                    @Override

                    public void onFinish() {

                        AbDialogUtil.removeDialog(getActivity());
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        if (!content.equals("")) { // 判断是否数据为空

                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // Code 0 shows a no-data toast, code 1 parses the page, and any
                                // other code changes nothing.
                                int code = jsonObject.getInt("code");

                                if (code == 0) {

                                    AbToastUtil.showToast(getActivity(), "暂时没有数据");
                                } else if (code == 1) {

                                    // Every product must carry all the keys read below and a
                                    // "comment" array, or the loop stops at that product.
                                    JSONArray arrayvertical = jsonObject.getJSONArray("productlist");

                                    for (int i = 0; i < arrayvertical.length(); i++) {

                                        JSONObject products = (JSONObject) arrayvertical.get(i);

                                        int id = products.getInt("id");// id
                                        String images = products.getString("images");// images
                                        // The price is boxed into a Double before it is handed to
                                        // the item.
                                        Double price = products.getDouble("nowPrice");//标价
                                        String postion = products.getString("postion");// 地址
                                        String createnickname = products.getString("createnickname");// 创建人
                                        double timedifference = products.getDouble("timedifference");
                                        String name = products.getString("name");
                                        String createaccountImage = products.getString("createaccountImage");

                                        homeItem = new HomeItem();

                                        // 获取留言
                                        JSONArray comment = products.getJSONArray("comment");

                                        if (comment.length() > 0) {
                                            JSONObject obj = (JSONObject) comment.get(0);

                                            String contents = obj.getString("content");// 回复内容
                                            String reply = obj.getString("reply");// 回复内容
                                            String replayaccountnickname = obj.getString("replayaccountnickname");// 回复对象
                                            String nickname = obj.getString("nickname");// 回复人

                                            homeItem.setContent(contents);
                                            homeItem.setReply(reply);
                                            homeItem.setReplayaccountnickname(replayaccountnickname);
                                            homeItem.setNickname(nickname);

                                        }
                                        homeItem.setId(id);
                                        homeItem.setPostion(postion);
                                        homeItem.setImages(images);
                                        homeItem.setCreatenickname(createnickname);
                                        homeItem.setTimedifference(timedifference);
                                        homeItem.setNeme(name);
                                        homeItem.setCreateaccountImage(createaccountImage);
                                        homeItem.setPrice(price);

                                        // Pages are appended after the earlier ones: page 2 adds
                                        // items 10 to 19 after items 0 to 9 when pages hold 10.
                                        listhsHomeitem.add(homeItem);

                                    }

                                    // 垂直：更新adapter
                                    mAdatper.notifyDataSetChanged();
                                }

                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                // After a parse error the adapter is still notified, so items
                                // appended before the failure appear, and the message is shown as
                                // a toast.
                                mAdatper.notifyDataSetChanged();
                                AbToastUtil.showToast(getActivity(), e.getMessage());
                            }

                        } else {

                            // An empty body leaves the list unchanged and shows a toast.
                            AbToastUtil.showToast(getActivity(), "没数据");
                        }
                    }
                });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The check runs 1000 ms after the pull, on the thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A next page is requested only when the item count is a non-zero multiple of 10,
                // which is taken to mean the last page came back full. For example, 20 items asks
                // for page 3, while 23 items, or none, asks for nothing.
                if (listhsHomeitem.size() > 0 && listhsHomeitem.size() % 10 == 0) {
                    page += 1;
                    verticallisthttp(page);
                }
                // The footer indicator ends right after the request is sent, not when its response
                // arrives.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {

        // The reload starts 1000 ms after the pull.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Each list, and the hot cards built from it, is cleared before its request is
                // sent again, so the response handler appends into an empty list.
                carouselUrls.clear();
                getIndexImageHttp();
                listhsHsedHome.clear();
                horLinearLayout.removeAllViews();
                horlisthttp();
                listhsHomeitem.clear();
                // The adapter is told at once that its list is empty, so no stale rows stay on
                // screen while the new first page loads.
                mAdatper.notifyDataSetChanged();
                page = 1;
                // page is reset before the request so the next footer load counts on from page 1;
                // with 10 items back, that load asks for page 2.
                verticallisthttp(page);
                // 刷新完成
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
}
