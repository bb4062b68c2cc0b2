/*
 * Shows one catalog item for pricing and lets a signed-in user add it, with the chosen options, to
 * a server-side basket. getRecycleHttp posts the intent's catalog id, then fills four lists (spec,
 * brand, missing-part and type rows) that back grid, list and popup adapters, and keeps the last
 * type row in recy. The brand list sits in a right-hand sliding menu that opens when the brand
 * text is tapped, and types are picked from a popup; each pick stores a picked id and, for types,
 * also updates recy's price. A TextWatcher on the count field multiplies that price by the count
 * into the total view. The basket button checks login, validates the picks in order and posts them
 * along with selections held in static fields of the grid adapters.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.slidingmenu.SlidingMenu;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.BrandAdapter;
import com.rs.usefulapp.adapter.ShortItemAdapter;
import com.rs.usefulapp.adapter.SizeAdapter;
import com.rs.usefulapp.adapter.TypeAdapter;
import com.rs.usefulapp.bean.Recycling;
import com.rs.usefulapp.bean.Recyclinga;
import com.rs.usefulapp.bean.Recyclingb;
import com.rs.usefulapp.bean.Recyclingc;
import com.rs.usefulapp.bean.Recyclingd;
import com.rs.usefulapp.bean.Recyclings;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;
import com.rs.usefulapp.window.SelectPicPopupWindows;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 废品简电视机
 */
public class ReleaseWasteTVActivity extends AbActivity implements View.OnClickListener {

    /**
     * Sliding menu on the right that holds the brand list; gestures are turned off for it, so it
     * is shown and hidden only from code: the brand text's click listener, a brand pick and the
     * back key.
     */
    private SlidingMenu menu;

    /**
     * mGridView lists spec rows from mMainCataLista; mGridViews lists missing-part rows from
     * mMainCataListc.
     */
    GridView mGridView, mGridViews;

    TypeAdapter typeAdapter;
    SizeAdapter sizeAdapter;
    ShortItemAdapter shortItemAdapter;
    BrandAdapter brandAdapter;



    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Rows parsed by getRecycleHttp: a holds specs, b brands, c missing parts and d types. Each
     * list is created once in onCreate and is only appended to, so its adapter keeps the same
     * instance and just needs notifyDataSetChanged.
     */
    private ArrayList<Recyclinga> mMainCataLista = null;
    private ArrayList<Recyclingb> mMainCataListb = null;
    private ArrayList<Recyclingc> mMainCataListc = null;
    private ArrayList<Recyclingd> mMainCataListd = null;
    private AbImageLoader mAbImageLoader = null;
    /**
     * Endpoints for adding to the basket (JoinWasteBasket) and for loading the item's data
     * (getRecycleHttp).
     */
    private String addUrl = HttpUtil.URL_ADDWASTEBASKET;
    private String urlRecy = HttpUtil.URL_RECY;


    /**
     * Scratch objects for parsing. After loading, recy is the last type row's Recycling and stays
     * null when no type row came back, which the count watcher and the catalog block test for;
     * recys carries the unit, name and image URL shown on screen.
     */
    private Recycling recy;
    private Recyclingd recyd;
    private Recyclinga recya;
    private Recyclingb recyb;
    private Recyclingc recyc;
    private Recyclings recys;
    private ImageView goback;
    /**
     * tvbrand both shows the picked brand name and acts as the button that opens the brand menu.
     */
    private TextView tvbrand, tvName,tvUnit,tvallprices,tvDanjia,tvlacktype,tvtypes,tvsizedanwei,tvbrands,tvtypess,tvDanjias,tvDanjiass;
    private EditText etCount;
    private Button btnFeipinkuang;
    private ImageView img;
    /**
     * catalogId comes from the intent; codeInt holds the code of the last add response.
     */
    private int catalogId,codeInt;
    private String count;


    ListView lvbrand;

    /**
     * Uid read from preferences when the basket button is pressed; 0 means no user is signed in.
     */
    int accountid;
    private SelectPicPopupWindows menuWindows;

    /**
     * The picked brand and type ids stay 0 until the user picks one, and JoinWasteBasket treats a
     * type id of 0 as not picked; recyclingtypeid only holds the last loaded type row's id.
     */
    int pickedBrandid,pickedRecyclingtypeid,recyclingtypeid;


    /**
     * norms is hidden when the response has no spec rows.
     */
    LinearLayout norms,brands;

    JSONArray specifications;





    /**
     * Binds the views, starts the load, builds the sliding menu, then creates the lists and
     * adapters and wires the item clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        mGridView = (GridView) findViewById(R.id.mGridView);
        mGridViews = (GridView) findViewById(R.id.mGridViews);

        goback = (ImageView) findViewById(R.id.imgbtn_gobacks);
        tvbrand = (TextView) findViewById(R.id.textView_brand);
        tvbrands = (TextView) findViewById(R.id.textView_brands);
        img = (ImageView) findViewById(R.id.img);
        tvName = (TextView) findViewById(R.id.textView_name);
        tvUnit = (TextView) findViewById(R.id.textView_danwei);
        tvallprices = (TextView) findViewById(R.id.textView_all_prices);
        etCount = (EditText) findViewById(R.id.et_count);
        // The watcher is attached before any price is loaded, so until recy is set any edit shows
        // a total of "0".
        etCount.addTextChangedListener(watcher);
        btnFeipinkuang = (Button) findViewById(R.id.btn_feipinkuang);
        tvDanjia = (TextView) findViewById(R.id.textView_danjia);
        tvDanjias = (TextView) findViewById(R.id.textView_danjias);
        tvDanjiass = (TextView) findViewById(R.id.textView_danjiass);
        tvlacktype = (TextView) findViewById(R.id.textView_lacktype);
        tvsizedanwei = (TextView) findViewById(R.id.textView_size_danwei);
        norms = (LinearLayout) findViewById(R.id.norms);
        brands = (LinearLayout) findViewById(R.id.brand);
        tvtypes = (TextView) findViewById(R.id.textView_type);
        tvtypess = (TextView) findViewById(R.id.textView_types);
        goback.setOnClickListener(this);
        tvtypes.setOnClickListener(this);
        btnFeipinkuang.setOnClickListener(this);

        // Catalog id from the "id" extra, or 0 if it is absent; it is posted as "id" when loading
        // and as "catalogid" when adding.
        catalogId = this.getIntent().getIntExtra("id", 0);

        mAbImageLoader = AbImageLoader.getInstance(this);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        //设置超时时间
        mAbHttpUtil.setTimeout(10000);
        // The onSuccess of this request appends to mMainCataLista through mMainCataListd and calls
        // the adapters' notifyDataSetChanged, so the lists and adapters built further down must
        // exist by the time it runs.
        getRecycleHttp();
        //设置主界面view
        getFragmentManager().beginTransaction().replace(R.id.linearlayout_main, new FragmentLoad()).commit();

        //实例化滑动菜单对象
        menu = new SlidingMenu(this);
        //设置滑动菜单的打开方式,LEFT左边打开，RIGHT右边打开,LEFT_RIGHT两边都能打开
        menu.setMode(SlidingMenu.RIGHT);
        //设置手势模式
        //TOUCHMODE_FULLSCREEN 全屏模式，在content页面中，滑动，可以打开第一个侧滑菜单
        //TOUCHMODE_MARGIN 边缘模式，在content页面中，如果想打开第一个侧滑菜单，你需要在content的边缘滑动才可以打开第一个侧滑菜单
        //TOUCHMODE_NONE 不能通过手势打开
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        //为侧滑菜单设置阴影的宽度
        menu.setShadowWidthRes(R.dimen.shadow_width);
        //设置侧滑菜单打开后主界面剩余的宽度
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //为侧滑菜单设置渐入渐出的度数
        menu.setFadeDegree(0.9f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        //为侧滑菜单设置布局
        menu.setMenu(R.layout.sliding_menu_menu);

        //设置菜单的view
        getFragmentManager().beginTransaction().replace(R.id.menu_frame, new FragmentLoad()).commit();
        // The brand list is in the menu layout set just above, so it is found through menu rather
        // than the activity, and only after setMenu.
        lvbrand = (ListView) menu.findViewById(R.id.listView_brand);


        mMainCataLista = new ArrayList<Recyclinga>();
        mMainCataListb = new ArrayList<Recyclingb>();
        mMainCataListc = new ArrayList<Recyclingc>();
        mMainCataListd = new ArrayList<Recyclingd>();

        brandAdapter = new BrandAdapter(this,mMainCataListb);
        lvbrand.setAdapter(brandAdapter);
        // Picking a brand shows its name and stores its id. Because the menu is open while its
        // list is tapped, the toggle then closes it.
        lvbrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvbrand.setText(mMainCataListb.get(position).getBrandname());
                pickedBrandid = mMainCataListb.get(position).getBrandid();
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }
        });

        // Spec grid: a tap hands the position to SizeAdapter.chooseState, and JoinWasteBasket
        // later reads the static SizeAdapter.Specificationid.
        sizeAdapter = new SizeAdapter(this,mMainCataLista);
        mGridView.setAdapter(sizeAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sizeAdapter.chooseState(position);
            }
        });


        // Missing-part grid: JoinWasteBasket reads the picks from the static
        // ShortItemAdapter.lvLackattrid list.
        shortItemAdapter = new ShortItemAdapter(this,mMainCataListc);
        mGridViews.setAdapter(shortItemAdapter);
        mGridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shortItemAdapter.chooseState(position);
            }
        });
    }

    /**
     * 返回键：侧滑菜单打开时先关闭菜单，否则按默认方式返回
     */
    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.showContent();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 初始化标题右按钮
     */
    private void initTitleRightLayout() {

        // Looks up the same brand text view again and gives it a click listener that toggles the
        // brand menu. onResume calls this on every resume; setOnClickListener replaces the
        // previous listener rather than adding another.
        tvbrand = (TextView) findViewById(R.id.textView_brand);
        tvbrand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTitleRightLayout();
    }

    @Override
    public void onClick(View v) {
        // Three clickable views: the back image finishes the screen, the basket button adds the
        // item, and the type text opens the type popup.
        switch (v.getId()){
            case R.id.imgbtn_gobacks:
                finish();
                break;
            case R.id.btn_feipinkuang:
                accountid = PreferenceUtil.getInstance(this).getUid();
                // With no signed-in user, the login screen opens with a "feipin" extra and nothing
                // is posted.
                if (accountid== 0 ){
                    Bundle bundle = new Bundle();
                    bundle.putString("feipin", "feipin");
                    CommonUtil.gotoActivityWithData(this, LoginActivity.class, bundle, false);
                }else {
                    JoinWasteBasket();
                }
                break;
            case R.id.textView_type:
                // A new popup and TypeAdapter are made on each tap, both over the same
                // mMainCataListd, so the popup lists every loaded type row.
                menuWindows = new SelectPicPopupWindows(ReleaseWasteTVActivity.this, null);
                menuWindows.showAtLocation((View) findViewById(R.id.linearlayout_main), Gravity.CENTER, 0, 0);
                ListView type = (ListView) menuWindows.getContentView().findViewById(R.id.listView_type);
                typeAdapter = new TypeAdapter(this,mMainCataListd);
                type.setAdapter(typeAdapter);
                type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvtypes.setText(mMainCataListd.get(position).getRecyclingname());
                        pickedRecyclingtypeid =mMainCataListd.get(position).getRecyclingtypeid();
                        // The unit price and the total follow the type picked.
                        recy.setPrice(mMainCataListd.get(position).getPrice());
                        // recy is the last loaded row's object, so this overwrites its price. recy
                        // is non-null here because every loaded type row also set recy, and a row
                        // must exist to be tapped.
                        tvDanjia.setText(recy.getPrice().toString());
                        // Runs the count watcher directly so the total is recomputed with the new
                        // price without editing the count; for example, a count of 3 with a picked
                        // price of 4.0 shows a total of 12.0.
                        watcher.afterTextChanged(etCount.getText());
                        menuWindows.dismiss();
                    }
                });
                break;

        }
    }


    /**
     * 加入废品筐
     */
    public void JoinWasteBasket(){
        AbRequestParams params = new AbRequestParams();


        String lackattrIds = "";
        // Missing-part ids are joined with commas and the trailing comma is cut off, so [3, 7]
        // builds "3,7," and sends "3,7". With none picked, the parameter is left out.
        if (ShortItemAdapter.lvLackattrid.size()>0){
            for (int i = 0; i < ShortItemAdapter.lvLackattrid.size(); i++) {
                lackattrIds += ShortItemAdapter.lvLackattrid.get(i)+",";
            }
            params.put("lackattrid", lackattrIds.substring(0, lackattrIds.lastIndexOf(",")));
        }

        // The checks run in the order spec, brand, type, count; the first one that fails shows its
        // prompt and nothing is posted. A negative SizeAdapter.Specificationid leads to the spec
        // prompt.
        if (SizeAdapter.Specificationid>=0){
            params.put("specificationid", SizeAdapter.Specificationid);
            // A brand must be picked when the item has brands; with none, brand id 0 is sent.
            if (pickedBrandid>0 || mMainCataListb.isEmpty()){
                params.put("brandid",pickedBrandid);
                // pickedRecyclingtypeid is set only from the type popup, so a type must be picked
                // there even though the unit price already shows the last loaded type.
                if (pickedRecyclingtypeid>0){
                    params.put("recyclingtypeid",pickedRecyclingtypeid);
                    count = etCount.getText().toString();
                    // The count is sent as the typed text and is not parsed here.
                    if (!AbStrUtil.isEmpty(count)){
                        params.put("count",count);
                        // catalogid is the id from the intent, not the id parsed from the catalog
                        // response into recy.
                        params.put("catalogid",catalogId);
                        params.put("accountid",accountid);
                        // The total sent is the text the watcher last wrote, so it is already
                        // rounded to two places, or it is "0".
                        params.put("totalprice",tvallprices.getText().toString());
                        mAbHttpUtil.post(addUrl, params, new AbStringHttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                // An empty body shows a no-data toast. Otherwise, code 1 means the
                                // item was added and the user is sent to the basket screen, and
                                // any other code shows the server's message. A body that is not
                                // valid JSON, or that lacks "message" or "code", is only logged.
                                if (!content.equals("")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(content);
                                        String message = jsonObject.getString("message");
                                        codeInt = jsonObject.getInt("code");
                                        if (codeInt == 1) {
                                            AbToastUtil.showToast(ReleaseWasteTVActivity.this, "成功加入废品筐");
                                            CommonUtil.gotoActivity(ReleaseWasteTVActivity.this,WasteBasketActivity.class,true);
                                        } else {
                                            AbToastUtil.showToast(ReleaseWasteTVActivity.this,message);
                                        }
                                    } catch (JSONException e) {
                                        //若异常为JSONException异常，进入JSONException异常处理
                                        e.printStackTrace();
                                    }
                                } else {
                                    AbToastUtil.showToast(ReleaseWasteTVActivity.this, "暂无数据");
                                }
                            }

                            @Override
                            public void onStart() {
                                //开始加载试图
                                AbDialogUtil.showProgressDialog(ReleaseWasteTVActivity.this, 0,
                                        "正在加入废品筐...");
                            }

                            @Override
                            public void onFailure(int statusCode, String content, Throwable error) {
                                // The progress dialog is removed here and again in onFinish.
                                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                                AbToastUtil.showToast(ReleaseWasteTVActivity.this, error.getMessage());
                            }

                            @Override
                            public void onFinish() {
                                //移除试图
                                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                            }
                        });
                    }else {
                        AbToastUtil.showToast(this, "请选择数量");
                    }
                }else {
                    AbToastUtil.showToast(this, "请选择类型");
                }
            }else {
                AbToastUtil.showToast(this, "请选择品牌");
            }
        }else {
            AbToastUtil.showToast(this, "请选择规格型号");
        }
    }

    /**
     * 监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!etCount.getText().toString().equals("") && recy != null) {
                 // Total = unit price of the picked (at first the last loaded) type × whole-number
                 // count, e.g. 2.5 × 3 = 7.5. The count is read as a double, so a count beyond int
                 // range still gives a total; the empty field and a screen with no type loaded are
                 // handled by the else branch.
                 Double allprices = recy.getPrice() * Double.parseDouble(etCount.getText().toString());
                // The BigDecimal is built from the double's exact binary value and then rounded
                // half up to two places. So 0.125, which is exact in binary, gives 0.13, while
                // 1.005, which is stored just below that value, gives 1.0.
                Double roundedTotal = new BigDecimal(allprices).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tvallprices.setText(roundedTotal.toString());
            } else {
                // An empty count field, or no type to price it, shows a total of "0".
                tvallprices.setText("0");
            }
        }
    };


    /**
     * Loads the item's data by posting catalogId as "id". The body must be a JSON object whose
     * arrays recyclingtype, catalog, specification, brand and lackattr are read in that order.
     * getJSONArray throws on a missing key, so a missing array stops parsing at that point, later
     * sections stay empty, and only a stack trace is logged.
     */
    private void getRecycleHttp() {
        //创建RequestParams对象传递参数
        final AbRequestParams params = new AbRequestParams();
        params.put("id", catalogId);
        mAbHttpUtil.post(urlRecy, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String content) {
                if (!content.equals("")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        //拿到类型
                        JSONArray recyclingtype = jsonObject.getJSONArray("recyclingtype");
                        // With no type rows, the type views are hidden and recy stays null, so the
                        // watcher shows "0" and the catalog block is skipped.
                        if (recyclingtype.length() <= 0) {
                            tvtypes.setVisibility(View.GONE);
                            tvtypess.setVisibility(View.GONE);
                        }
                        if (recyclingtype.length() > 0) {
                            for (int y = 0; y < recyclingtype.length(); y++) {
                                //把取得的值分别放入对应的虚拟类中
                                JSONObject object = recyclingtype.getJSONObject(y);
                                String unit = object.getString("unit");
                                String recyclingname = object.getString("recyclingname");
                                // An empty name in any row hides the type views, even if other
                                // rows have names.
                                if (recyclingname.equals("")){
                                    tvtypes.setVisibility(View.GONE);
                                    tvtypess.setVisibility(View.GONE);
                                }
                                String lacktype = object.getString("lacktype");
                                // recyclingtypeid, recy, recys and recyd are overwritten for every
                                // row, so after the loop they hold the last row's values. That
                                // last row's price is what the unit price view and the count
                                // watcher use until a type is picked; each row keeps its own.
                                recyclingtypeid = object.getInt("id");
                                double price =  object.getDouble("price");
                                recy = new Recycling();
                                recys = new Recyclings();
                                recyd = new Recyclingd();
                                recys.setUnit(unit);
                                recyd.setRecyclingname(recyclingname);
                                recy.setLacktype(lacktype);
                                recyd.setRecyclingtypeid(recyclingtypeid);
                                recy.setRecyclingtypeid(recyclingtypeid);
                                recy.setPrice(price);
                                recyd.setPrice(price);
                                mMainCataListd.add(recyd);
                            }
                            // These checks use recy, the last row after the loop. A zero price
                            // (Double text "0.0") hides the three unit-price views; otherwise that
                            // price is shown.
                            if (recy.getPrice().toString().equals("0.0")){
                                tvDanjia.setVisibility(View.GONE);
                                tvDanjias.setVisibility(View.GONE);
                                tvDanjiass.setVisibility(View.GONE);
                            }else {
                                tvDanjia.setText(recy.getPrice().toString());
                            }

                            // The lack type "l" or "d" picks the label for the missing-part
                            // section; any other value leaves the label as the layout set it.
                            if (recy.getLacktype().equals("l")){
                                tvlacktype.setText("缺件选项");
                            }else if (recy.getLacktype().equals("d")){
                                tvlacktype.setText("比例扣减");
                            }
                        }
                        //拿到名称和图片
                        JSONArray catalog = jsonObject.getJSONArray("catalog");
                        // recy and recys exist only when a type row was loaded.
                        if (catalog.length()>0 && recy != null){
                            // Only the first catalog entry is read, and the image URL is
                            // HttpUtil.SHOWIMG followed by the appimages value.
                            JSONObject object = catalog.getJSONObject(0);
                            String name = object.getString("name");
                            String images = object.getString("appimages");
                            int catalogid = object.getInt("id");

                            recys.setName(name);
                            recys.setImages(HttpUtil.SHOWIMG+images);
                            recy.setCatalogid(catalogid);

                            if (recy != null) {
                                tvName.setText(recys.getName());
                                tvUnit.setText(recys.getUnit());
                                View loadingView = findViewById(R.id.progressBar);
                                mAbImageLoader.display(img, loadingView, recys.getImages(), 100, 100);
                            }
                        }

                        //拿到规格
                        specifications = jsonObject.getJSONArray("specification");
                        // With no spec rows, the norms container is hidden.
                        if (specifications.length()<=0){
                            norms.setVisibility(View.GONE);
                        }
                        if (specifications.length() > 0) {
                            for (int y = 0; y < specifications.length(); y++) {
                                //把取得的值分别放入对应的虚拟类中
                                JSONObject object = specifications.getJSONObject(y);
                                recya = new Recyclinga();
                                if (object.isNull("specification")){
                                    String specification = object.getString("specification");
                                    recya.setSpecification(specification);
                                }
                                String dimension = object.getString("dimension");
                                int specificationid = object.getInt("id");
                                String specification = object.getString("specification");
                                recya.setDimension(dimension);
                                recya.setSpecification(specification);
                                recya.setSpecificationid(specificationid);
                                mMainCataLista.add(recya);
                            }
                            sizeAdapter.notifyDataSetChanged();
                            // The unit label shows the last spec row's dimension in brackets; for
                            // example, "cm" gives "(cm)".
                            tvsizedanwei.setText("("+recya.getDimension()+")");

                        }

                        JSONArray brand = jsonObject.getJSONArray("brand");
                        // With no brand rows, both brand views are hidden.
                        if (brand.length()<=0){
                            tvbrand.setVisibility(View.GONE);
                            tvbrands.setVisibility(View.GONE);
                        }
                        if (brand.length() > 0) {
                            for (int y = 0; y < brand.length(); y++) {
                                //把取得的值分别放入对应的虚拟类中
                                JSONObject object = brand.getJSONObject(y);
                                recyb = new Recyclingb();
                                String brand_name = object.getString("brand_name");
                                int brandid = object.getInt("id");
                                recyb.setBrandname(brand_name);
                                recyb.setBrandid(brandid);
                                mMainCataListb.add(recyb);
                            }
                            brandAdapter.notifyDataSetChanged();
                        }


                        JSONArray lackattr = jsonObject.getJSONArray("lackattr");
                        // An empty lackattr array hides nothing; the missing-part grid just stays
                        // empty.
                        if (lackattr.length() > 0) {
                            for (int y = 0; y < lackattr.length(); y++) {
                                //把取得的值分别放入对应的虚拟类中
                                recyc = new Recyclingc();
                                JSONObject object = lackattr.getJSONObject(y);
                                String attrname = object.getString("attrname");
                                int lackattrid = object.getInt("id");
                                recyc.setAttrname(attrname);
                                recyc.setLackattrid(lackattrid);
                                mMainCataListc.add(recyc);
                            }
                            shortItemAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        //若异常为JSONException异常，进入JSONException异常处理
                        e.printStackTrace();
                    }
                } else {
                    AbToastUtil.showToast(ReleaseWasteTVActivity.this, "暂无数据");
                }

                // The dialog is dismissed here after any body, and again in onFinish.
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
            }

            @Override
            public void onStart() {
                //开始加载试图
                AbDialogUtil.showProgressDialog(ReleaseWasteTVActivity.this, 0,
                        "正在加载...");
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // On failure, the dialog is removed and the throwable's message is shown as a
                // toast.
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                AbToastUtil.showToast(ReleaseWasteTVActivity.this, throwable.getMessage());
            }

            @Override
            public void onFinish() {
                //移除试图
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
            }

        });
    }

}
