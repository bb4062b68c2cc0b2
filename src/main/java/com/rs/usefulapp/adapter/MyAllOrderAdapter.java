/*
 * Shows the user's orders as rows of picture, product name, amount and a state line. Each bind
 * loads the order's max picture through AbImageLoader, using the row's progress bar, or sets a
 * placeholder image. A blank name or amount is replaced with fixed placeholder text. The state
 * line is derived from the order's status and pay status. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.MyAllOrders;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

/**
 * 描述：我的所有订单
 */
public class MyAllOrderAdapter extends BaseAdapter{
	/**上下文**/
	private Context context;
	
	/**所有的订单信息**/
	private List<MyAllOrders> allList;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Base address put in front of every picture path before loading.
	 */
	private String imgURL=HttpUtil.SHOWIMG;
	/**
	 * Overwritten on each getView call and used only within that call, so it holds the picture
	 * path of the row bound last.
	 */
	private String imgphotoparams;
	
	public MyAllOrderAdapter(Context context,List<MyAllOrders> allList){
		this.context = context;
		this.allList = allList;
		mAbImageLoader=new AbImageLoader(context);
	}
	@Override
	public int getCount() {
		return (allList==null)?0:allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_lv, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.image_myorsers_state1);
			holder.name = (TextView)convertView.findViewById(R.id.tv_commodity_name_state1);
			holder.price = (TextView)convertView.findViewById(R.id.tv_commodity_price_state1);
			holder.state = (TextView)convertView.findViewById(R.id.tv_commodity_tip_state1);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		//加载图片
		View loadingView=convertView.findViewById(R.id.progressBar_myorder);
		// A null allList here would throw, although getCount treats null as zero rows.
		MyAllOrders myorder = allList.get(position);
		imgphotoparams = myorder.getMaxPicture();
		
		// The placeholder branch also replaces a picture left in a recycled row.
		if(!AbStrUtil.isEmpty(imgphotoparams)){
		    mAbImageLoader.display(holder.icon, loadingView,imgURL+imgphotoparams,100,100);
		}else{
		    holder.icon.setImageResource(R.drawable.zanwutupain_myorder);
		}
		// Fixed texts replace an empty product name or amount, so a recycled row never shows the
		// previous order's values.
		holder.name.setText((AbStrUtil.isEmpty(myorder.getProductName()))?"暂无商品名称":myorder.getProductName());
		holder.price.setText((AbStrUtil.isEmpty(myorder.getAmount()))?"暂无商品价格":myorder.getAmount());
		
		//进行是否已审核判断
		if(!AbStrUtil.isEmpty(myorder.getStatus())){
		    // The status must equal "已审核" exactly for the pay status to be shown, with "暂无订单状态"
		    // when the pay status is empty. Any other non-empty status is shown as it is, and an
		    // empty status also gives "暂无订单状态".
		    if(myorder.getStatus().equals("已审核")){
    			if(!AbStrUtil.isEmpty(myorder.getPaystatus())){
    				holder.state.setText(myorder.getPaystatus());
    			}else{
    				holder.state.setText("暂无订单状态");
    			}
    		}else{
    			holder.state.setText(myorder.getStatus());
    		}
		}else{
			holder.state.setText("暂无订单状态");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name,price,state;
		ImageView icon;
	}

}
