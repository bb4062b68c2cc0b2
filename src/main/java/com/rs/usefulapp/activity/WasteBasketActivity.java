/*
 * Shows the user's waste basket as a paged list fetched from the server, lets the user tick items,
 * and either deletes the ticked items or passes them on to the order submission screen.
 * seeWasteBasket posts the stored user id and a page number, turns the returned "resource" array
 * into Wastebasket objects in mList and binds a fresh WasteBacketAdapter to it. The adapter keeps
 * the per-row selection and sends running totals back through handler, which stores them for the
 * next-step screen. Pull-down reloads page 1, and pull-up asks for the following page.
 */
package com.rs.usefulapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.WasteBacketAdapter;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Wastebasket;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasteBasketActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private ImageView btngoback,btnDelete;
    private Button btnNext;
    private ListView mListView = null;
    /**
     * Shared by the adapter, WasteCheckOut and the delete dialog; row index i here must match
     * index i in the adapter's selection map.
     */
    private List<Wastebasket> mList = null;
    private WasteBacketAdapter mwasteBasketAdapter = null;
    private com.ab.view.pullview.AbPullToRefreshView mAbPullToRefreshView = null;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Last page requested; footer load increments it and header refresh resets it to 1.
     */
    int page = 1;
    private TextView wastebasket_nonedata;
    private LinearLayout wastebasket_listview;
    private LinearLayout wastebasket_nextstep;
    private JSONArray jsonArray;
    private Wastebasket wbt;
    private MyApplication application;
    /**
     * Value that selectedAll writes into every row's selection; the delete dialog sets it to false
     * so that all remaining rows end up unticked.
     */
    private boolean flag=true;
    private int codeInt;
    /**
     * Stay null until the adapter posts a total through handler; they are forwarded as-is with the
     * selected ids.
     */
    private String popTotalPrice;// Pop计算的价格
    private String popTotalNumber;// Pop计算的数量
    private String wasteBasketUrl = HttpUtil.URL_ALLWASTEBASKET;
    private String deleteWasteBasketUrl = HttpUtil.URL_DELETEWASTEBASKET;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_wastebasket);
        
        btngoback=(ImageView)findViewById(R.id.imgbtn_goback);
        btngoback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WasteBasketActivity.this.finish();
			}
		});
        btnDelete=(ImageView)findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		//用户删除选中的废品
				String WasteBasketIndex = WasteCheckOut();
				if (!AbStrUtil.isEmpty(WasteBasketIndex)) {
					showDialogDelete(WasteBasketIndex);
				} else {
					AbToastUtil.showToast(WasteBasketActivity.this, "您没有选择提交的废品");
				}

			}
		});
        btnNext=(Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String WasteBasketIndex = WasteCheckOut();                
                if (!AbStrUtil.isEmpty(WasteBasketIndex)) {
                	Intent checkOutIntent = new Intent(
        					WasteBasketActivity.this,
        					WasteOrderSubmitActivity.class);
                	// The receiving screen gets the ids as one comma-joined string, for example
                	// "4,12", plus the last totals the handler recorded.
                	checkOutIntent.putExtra("WasteBasketIndex", WasteBasketIndex);
                	checkOutIntent.putExtra("popTotalPrice", popTotalPrice);
                	checkOutIntent.putExtra("popTotalNumber", popTotalNumber);
                	startActivity(checkOutIntent);                	
                	// Finishing here removes the basket from the back stack, so returning from the
                	// order screen skips it.
                	WasteBasketActivity.this.finish();
                } else {
                    AbToastUtil.showToast(WasteBasketActivity.this, "您没有选择提交的废品");
                }
            }
        });
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mListView = (ListView)findViewById(R.id.lv_wastebasket);
        wastebasket_nonedata=(TextView)findViewById(R.id.wastebasket_nonedata);
        wastebasket_listview=(LinearLayout)findViewById(R.id.wastebasket_listview);
        wastebasket_nextstep=(LinearLayout)findViewById(R.id.wastebasket_nextstep);
        
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);
        
        mList = new ArrayList<Wastebasket>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
       
        // The first page is loaded as soon as the views and HTTP helper are set up.
        seeWasteBasket(1);

    }

	/**
	 * 加载废品篓数据
	 * 
	 * @param page
	 *            ：页码
	 */      
    public void seeWasteBasket(int page) {
        AbRequestParams paramss = new AbRequestParams();
        // The request is keyed by the stored user id and asks for the given page.
        paramss.put("id", PreferenceUtil.getInstance(WasteBasketActivity.this).getUid().intValue());
        paramss.put("currentPage", page);
        mAbHttpUtil.post(wasteBasketUrl, paramss, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (!content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Any missing key below throws JSONException, which skips the adapter
                        // update while items already added stay in mList.
                        jsonArray = jsonObject.getJSONArray("resource"); 
                        // Page 1 replaces the whole list; a later page is appended to it.
                        if (page == 1) {
                            mList.clear();
                        }
                        for (int i = 0 ; i < jsonArray.length(); i++)
                        {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String name = data.getString("catalogname");
                            String brandname = data.getString("brandname");
                            String specification = data.getString("specification");
                            int count = data.getInt("count");
                            Double price = data.getDouble("price");
                            String unit = data.getString("unit");
                            int carbonpoint = data.getInt("carbonpoint");
                            int id = data.getInt("id");
                            
                            wbt = new Wastebasket();
                            wbt.setBrandname(brandname);
                            wbt.setPrice(price);
                            wbt.setCount(count);
                            wbt.setCarbonpoint(carbonpoint);
                            wbt.setUnit(unit);
                            wbt.setSpecification(specification);
                            wbt.setId(id);
                            wbt.setName(name);
                            
                            mList.add(wbt);
                        }
                        // The adapter is rebuilt over the same mList after each non-empty load; an
                        // empty result instead hides the list and the next-step bar and shows the
                        // no-data text.
                        if (mList.size() > 0) {                            
                            mwasteBasketAdapter = new WasteBacketAdapter(WasteBasketActivity.this,handler,mList);
                            mListView.setAdapter(mwasteBasketAdapter);
                        } else {
                            wastebasket_listview.setVisibility(View.GONE);
                            wastebasket_nextstep.setVisibility(View.GONE);
                            wastebasket_nonedata.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }	                  
                } else {
                    AbToastUtil.showToast(WasteBasketActivity.this, "暂无数据");
                }

            }

            @Override
            public void onStart() {
            	AbDialogUtil.showLoadDialog(WasteBasketActivity.this, R.drawable.progress_circular, "正在加载废品筐...");

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            	// The loading dialog is removed on failure as well as in onFinish, and the error
            	// message is shown as a toast.
            	AbDialogUtil.removeDialog(WasteBasketActivity.this);
                AbToastUtil.showToast(WasteBasketActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {
            	AbDialogUtil.removeDialog(WasteBasketActivity.this);

            }

        });
    }
  
    /**
     * 功能：删除废品
     * @param ids
     */
    
    String ids="";
    public void deleteWaste(String ids) {
        AbRequestParams paramss = new AbRequestParams();
        // All ids go in one "id" parameter as a comma-separated string, for example "3,7".
        paramss.put("id", ids);
        mAbHttpUtil.post(deleteWasteBasketUrl, paramss, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (!content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String message = jsonObject.getString("message");
                        // Only code 1 shows the server message; any other code shows nothing. The
                        // rows were already removed from mList before this request, so
                        // notifyDataSetChanged only redraws.
                        codeInt = jsonObject.getInt("code");
                        if (codeInt == 1)
                        {
                            AbToastUtil.showToast(WasteBasketActivity.this, message);
                            mwasteBasketAdapter.notifyDataSetChanged();                           
                        }                         	                  

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }	                  
                } else {
                    AbToastUtil.showToast(WasteBasketActivity.this, "暂无数据");
                }

            }
            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(WasteBasketActivity.this, 0, "请稍后...");

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            	AbDialogUtil.removeDialog(WasteBasketActivity.this);
                AbToastUtil.showToast(WasteBasketActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {
            	AbDialogUtil.removeDialog(WasteBasketActivity.this);

            }

        });
    }
       
    /**
     * Receives totals from the adapter: what 10 carries a Float price and what 11 an Integer
     * count. A value of 0 or less is stored as "0"; for example 12.5f becomes "12.5" and -1
     * becomes "0".
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				// 更新总数量和总额
				float price = ((Float) msg.obj).floatValue();
				if (price > 0) {
					popTotalPrice = String.valueOf(price);
				} else {
					popTotalPrice = "0";
				}
			}
			if (msg.what == 11) {
				Integer totalNum = ((Integer) msg.obj).intValue();
				if (totalNum > 0) {
					popTotalNumber = String.valueOf(totalNum);
				} else {
					popTotalNumber = "0";
				}
			}
		}
	};

    /**
     * 加载更多
     * 当前数据条数为10的倍数时请求下一页
     */
    public void onFooterLoad(AbPullToRefreshView view) {
        // Runs one second after the pull so the footer animation is visible before the request
        // goes out.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                 
                // Treats a list whose size is a multiple of 10 as a full page: 20 items request
                // page 3, while 15 items mean the last page is reached and nothing is sent. An
                // empty list also passes, since 0 % 10 is 0.
                if(mList.size() % 10 == 0){
                	page=page+1;
	                seeWasteBasket(page);
                }
              
                // Ends the footer animation right after the request is sent, not when the response
                // arrives.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }


    public void onHeaderRefresh(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Resetting to 1 makes seeWasteBasket clear mList before adding the fresh results.
                page = 1;
                seeWasteBasket(page);
            	
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
    
	/**
	 * Collects the ids of ticked rows by walking mList by index and asking the adapter for each
	 * index's selection. With ids 4, 9, 12 and rows 0 and 2 ticked, the buffer becomes "4,12," and
	 * then "4,12".
	 */
	private String WasteCheckOut() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mList.size(); i++) {
			if (mwasteBasketAdapter.getIsSelected().get(i)) {
				sb.append(mList.get(i).getId());
				sb.append(",");
			}
		}
		// 去掉最后一个","
		if (sb.length() > 0) {
			// Removes the trailing comma left by the loop; skipped when nothing was selected so an
			// empty string is returned.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();

	}
	/**
	 * 功能：弹出Alert对话框，提供用户删除选中的废品
	 * 
	 */
	private void showDialogDelete(String str) {
		// Each part is parsed back with Integer.valueOf when the user confirms.
		final String[] wasteIds = str.split(",");// 将字符串转化为数组
		new AlertDialog.Builder(WasteBasketActivity.this).setMessage("您确定删除这选中的废品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 让Adapter删除选中的项目
						ids = "";
						int wasteId = 0;
						for (int k = 0; k < wasteIds.length; k++) {
							// 将数组中的废品ID获取，然后传递给删除废品的方法
							wasteId = Integer.valueOf(wasteIds[k]);
							// Each row is looked up by id rather than by index, because each
							// removal shifts the later rows down. Ids no longer in mList are
							// skipped and not sent to the server.
							int i=getPosition(wasteId);
							if(i>-1)
							{
							    mList.remove(i);
							    ids=ids+wasteId+",";//将选中要删除的废品进行累加
							   
							}
						}
						// After the removals the selection indices no longer line up with the
						// rows, so every remaining row is set to unticked and the list is redrawn.
						flag=false;						
						selectedAll();
						if (!AbStrUtil.isEmpty(ids)) {
							// Strips the last comma, so ids "3,7," is sent as "3,7"; no request is
							// made when none of the ids were found.
							deleteWaste(ids.substring(0, ids.lastIndexOf(",")));
						}

					}
				}).setNegativeButton("取消", null).create().show();
		return;
	}
	/**
     * 功能：按flag设置所有项目的选中状态，并通知Adapter的数据源发生改变
     */
    private void selectedAll() {
        // Writes flag for indices 0 to size-1 and then redraws the rows.
        for(int i = 0;i < mList.size();i++)
        {
             mwasteBasketAdapter.getIsSelected().put(i, flag);
        }
        mwasteBasketAdapter.notifyDataSetChanged();
    }//selectedAll()
    /**
	 * 获取废品ID对应的索引
	 */
	private Integer getPosition(int Id) {
		// Linear search by id, comparing getId() against the boxed int; returns -1 when no row has
		// that id.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(Id)) {
				return i;
			}
		}
		return -1;
	}
    
}
