/*
 * Lists the bank cards bound to the logged-in account. A tap forwards the chosen card to the
 * withdrawal screen, and a long press deletes it after a confirmation dialog. findBankCards posts
 * the account id, empties the list and refills it from "resource" when code is 1. deleteBankCards
 * posts one card id and, on success, calls findBankCards to reload. onCreate must run initView
 * before setListener and findBankCards, because those use the image views and mAbHttpUtil it
 * assigns.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.BrankcardAdapter;
import com.rs.usefulapp.bean.Bankcard;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetBoundCardActivity extends BaseActivity implements
		View.OnClickListener {

	private AbHttpUtil mAbHttpUtil = null;
	/** 添加银行卡 **/
	private ImageView imageAddBC;
	private ImageView imageBack;
	ListView lv;
	BrankcardAdapter baankadapterAdapter;
	/**
	 * Result code of the most recent response, written by both the list and delete callbacks.
	 */
	int code;
	/**
	 * Id of the long-pressed card, kept in a field so the dialog's confirm handler can read it
	 * after onItemLongClick returns.
	 */
	int cardID;
	/**
	 * Owned together with baankadapterAdapter; findBankCards replaces its contents on every
	 * response.
	 */
	ArrayList<Bankcard> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_boundcard);
		initView();
		setListener();
		lv = (ListView) findViewById(R.id.lv);
		list = new ArrayList<Bankcard>();
		baankadapterAdapter=new BrankcardAdapter(SetBoundCardActivity.this, list);
		lv.setAdapter(baankadapterAdapter);
		findBankCards();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String Bankname = list.get(position).getBankname();
				String Cardno = list.get(position).getCardno();

				Bundle bundle = new Bundle();
				bundle.putString("Bankname",Bankname);
				bundle.putString("Cardno",Cardno);


				// Tells WithdrawCashActivity that the bundle holds a chosen withdrawal card along
				// with Bankname and Cardno.
				bundle.putString("identification","选择提现卡");

				CommonUtil.gotoActivityWithData(SetBoundCardActivity.this,
                        WithdrawCashActivity.class,bundle, true);
				
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				cardID = list.get(position).getId();
				// 初始化视图
				View mView = mInflater.inflate(R.layout.dialog_text, null);
				// 道具出现
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);

				TextView deleteY = (TextView) mView
						.findViewById(R.id.choice_one_text);
				TextView deleteN = (TextView) mView
						.findViewById(R.id.choice_two_text);
				deleteY.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The card is deleted through deleteBankCards, and the dialog is closed
						// right after the request is sent.
						deleteBankCards(cardID);
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);

					}
				});

				deleteN.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);

					}
				});
				// Consumed, so the same press does not also deliver onItemClick.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回、添加银行卡
		case R.id.image_back_bank:
			finish();
			break;

		case R.id.image_add_bankcards:
			// Opens the add-card screen. This screen does not refetch on return; the list only
			// changes through findBankCards.
			CommonUtil.gotoActivity(SetBoundCardActivity.this,
					AddBankCardsActivity.class, true);
			break;

		default:
			break;
		}

	}

	// 设置监听器
	private void setListener() {
		imageBack.setOnClickListener(this);
		imageAddBC.setOnClickListener(this);

	}

	// 初始化参数
	private void initView() {
		imageBack = (ImageView) findViewById(R.id.image_back_bank);
		imageAddBC = (ImageView) findViewById(R.id.image_add_bankcards);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 10000 ms, the timeout every screen sets on the shared AbHttpUtil.
		mAbHttpUtil.setTimeout(10000);

	}

	private void findBankCards() {
		final int accountid = PreferenceUtil.getInstance(
				SetBoundCardActivity.this).getUid();
		AbRequestParams params = new AbRequestParams();
		// The server identifies the account by the "accountid" key, with the uid stored by
		// PreferenceUtil.
		params.put("accountid", accountid);
		mAbHttpUtil.post(HttpUtil.URL_FINDBANKCARD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								code = jsonObject.getInt("code");
								String messageString = jsonObject
										.getString("message");
								
								// 清空数据
								list.clear();
								// The list is emptied before code is checked. A failure code
								// therefore leaves an empty list and shows the server's message.
								baankadapterAdapter.notifyDataSetChanged();
								if (code == 1) {
									// 成功
									JSONArray array = jsonObject
											.getJSONArray("resource");
									// Each element must have cardNo, bankName and id; a missing
									// key aborts the loop through the caught JSONException.
									for (int i = 0; i < array.length(); i++) {
										String cardNOString = array
												.getJSONObject(i).getString(
														"cardNo");
										String bankNameString = array
												.getJSONObject(i).getString(
														"bankName");
										int id = array.getJSONObject(i)
												.getInt("id");
										Bankcard bankcard = new Bankcard();
										bankcard.setBankname(bankNameString);
										bankcard.setCardno(cardNOString);
										bankcard.setId(id);
										list.add(bankcard);
									}
									baankadapterAdapter.notifyDataSetChanged();
								} else {
									// 失败信息
									AbToastUtil.showToast(
											SetBoundCardActivity.this,
											messageString);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(SetBoundCardActivity.this,
									"没数据");
						}
					}

					@Override
					public void onStart() {
						// 开始执行前
						AbDialogUtil.showProgressDialog(
								SetBoundCardActivity.this, 0, "核对信息ing");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 失败，调用
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);
						AbToastUtil.showToast(SetBoundCardActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						// 完成后调用，失败，成功
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);
					}
				});

	}

	private void deleteBankCards(int cardID) {
		AbRequestParams params = new AbRequestParams();
		// Only the card id is sent, under "bankcardId"; no account id goes with it.
		params.put("bankcardId", cardID);
		mAbHttpUtil.post(HttpUtil.URL_DELETEBANKCARD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								code = jsonObject.getInt("code");
								String messageString = jsonObject
										.getString("message");
								if (code == 1) {
									// 成功
									findBankCards();

									AbToastUtil.showToast(
											SetBoundCardActivity.this,
											messageString);
								} else {
									// 失败
									AbToastUtil.showToast(
											SetBoundCardActivity.this,
											messageString);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AbToastUtil
									.showToast(SetBoundCardActivity.this, "没数据");
						}
					}

					@Override
					public void onStart() {
						// 开始执行前
						AbDialogUtil.showProgressDialog(
								SetBoundCardActivity.this, 0, "核对信息ing");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 失败，调用
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);
						AbToastUtil.showToast(SetBoundCardActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						// 完成后调用，失败，成功
						AbDialogUtil.removeDialog(SetBoundCardActivity.this);
					}
				});

	}

}
