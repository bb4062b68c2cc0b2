/*
 * Shows shopping cart rows with picture, name, price, seller and a check box, and reports
 * selection changes to a Handler. Selection is kept twice: a static position-to-boolean map that
 * the check boxes read, and each ShoppingCart's choosed flag, which the totals read; the check box
 * listener updates both and then posts messages. Because the map is static, every new adapter
 * replaces it for all code using getIsSelected. The count must be computed before the seller
 * check, since isOneSeller reads totalNum.
 */
package com.rs.usefulapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.ShoppingCart;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ShoppingCartAdapter extends BaseAdapter {
	private List<ShoppingCart> mList;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Keys 0 to size-1 are filled in the constructor; getView unboxes the value for each position,
	 * so every row needs an entry.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	List<String> listname;
	/**
	 * When true, the listener skips the total, count and seller messages; nothing in this class
	 * changes it.
	 */
	public static boolean allSelected = false;
	
	/**
	 * Set by getTotalNumber and read by isOneSeller.
	 */
	Integer totalNum=0;
	
	
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}

	/**
	 * The list must not be null, since initData calls size on it.
	 */
	public ShoppingCartAdapter(Context context,Handler handler,List<ShoppingCart> list) {
		mAbImageLoader = AbImageLoader.getInstance(context);
		mContext = context;
		mList = list;
		mHandler = handler;
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	// 初始化isSelected的数据
	private void initData() {
		// Marks every row as not selected, e.g. three rows give {0=false, 1=false, 2=false}.
		for (int i = 0; i < mList.size(); i++) 
			getIsSelected().put(i, false);
	}

	private AbImageLoader mAbImageLoader =null;
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shoppingcart_list, parent, false);
			holder = new ViewHolder();
			holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_maijia = (TextView) convertView.findViewById(R.id.tv_maijia);
			holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.ck_shoppingcart = (CheckBox) convertView.findViewById(R.id.ck_shoppingcart);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		View loadingView = convertView.findViewById(R.id.progressBar);
		ShoppingCart shoppingCart = mList.get(position);
		
		
		
		
		
		// The image is requested for every row, without checking whether the picture path is
		// empty.
		mAbImageLoader.display(holder.img_goods,loadingView,HttpUtil.SHOWIMG+shoppingCart.getProductmaxpicture(),100,100);
		holder.tv_commodity_name.setText(shoppingCart.getProductname());
		holder.tv_price.setText(shoppingCart.getTotleprice() + "" + "元");
		holder.tv_maijia.setText("卖家：" + shoppingCart.getSellerNickname());

		// 给CheckBox加标记
		holder.ck_shoppingcart.setTag(position);
		// 根据isSelected来设置checkbox的选中状况
		holder.ck_shoppingcart.setChecked(getIsSelected().get(position));
		// Each bind attaches a new listener; it finds its row through the check box tag set above.
		holder.ck_shoppingcart.setOnCheckedChangeListener(new CheckBoxChangedListener());

		return convertView;
	}

	static class ViewHolder {
		CheckBox ck_shoppingcart;
		ImageView img_goods;
		TextView tv_commodity_name;
		TextView tv_price;
		TextView tv_maijia;
	}

	/**
	 * Counts items whose choosed flag is true; a null flag counts as not chosen. The result also
	 * lands in totalNum, which isOneSeller reads.
	 */
	private Integer getTotalNumber() {
		totalNum=0;
		for (int i = 0; i < mList.size(); i++) {
			ShoppingCart bean = mList.get(i);
			if (bean.getChoosed() != null && bean.getChoosed()) {
				totalNum=totalNum+1;
			}
		}
		return totalNum;
	}

	/**
	 * Returns true when at most one row exists or at most one is chosen; otherwise it compares
	 * trimmed seller names, e.g. chosen sellers "A", "A " and "B" give "A", "A", "B" and false.
	 */
	private boolean isOneSeller() {
		listname = new ArrayList<String>();
		boolean oneSeller=true;
		if (mList.size()>1&&totalNum>1) {
			
			
			
			for (int i = 0; i < mList.size(); i++) {
				ShoppingCart bean = mList.get(i);
				if (bean.getChoosed() != null && bean.getChoosed()) {
					listname.add(bean.getSellerNickname().trim());
				}
			}
			oneSeller=allEqual(listname);
		}

		return oneSeller;
	}

	/**
	 * Comparing each name with the next is enough, since equality carries along the chain; an
	 * empty or single-name list gives true.
	 */
	private boolean allEqual(List<String> names) {
		boolean equal=true;
		if (names.size()>1) {
			for (int j = 0; j < names.size()-1; j++) {
				if (names.get(j).equals(names.get(j+1))) {
					equal=true;
				}else {
					return false;
				}
			}
		}
		return equal;
	}

	/**
	 * Sums the price of chosen rows only, e.g. chosen rows at 12.5 and 3 give 15.5.
	 */
	private float getTotalPrice() {
		float totalPrice = 0.0f;
		for (int i = 0; i < mList.size(); i++) {
			ShoppingCart bean = mList.get(i);
			if (bean.getChoosed() != null && bean.getChoosed()) {
				
				totalPrice=(float) (totalPrice + bean.getTotleprice());
			}
		}
		return totalPrice;
	}

	/**
	 * Reads the selection map, not the beans' flags; an empty cart counts as all selected.
	 */
	private boolean isAllSelected() {
		boolean flag = true;
		for (int i = 0; i < mList.size(); i++) {
			if (!getIsSelected().get(i)) {
				return false;
			}
		}
		return flag;
	}

	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean flag) {
			// The tag is the Integer position set in getView.
			int position = Integer.parseInt(cb.getTag().toString());
			// 将CheckBox的选中状况记录下来
			getIsSelected().put(position, flag);
			// 调整选定条目
			ShoppingCart bean = mList.get(position);
			// Keeps the bean flag in step with the map, since the totals read the beans.
			bean.setChoosed(flag);
			// 用户操作全选或全不选时，减少不必要的刷新
			if (!allSelected) {
				// Message 10 carries the total price as a Float, 11 the chosen count as an
				// Integer, 13 whether the chosen rows share one seller (after 11, which counts
				// them), and 12 a Boolean for all rows selected. Message 12 is sent even during
				// select-all.
				mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
				mHandler.sendMessage(mHandler.obtainMessage(11, getTotalNumber()));
				mHandler.sendMessage(mHandler.obtainMessage(13, isOneSeller()));
			}
			mHandler.sendMessage(mHandler.obtainMessage(12, isAllSelected()));
		}
	}
}
