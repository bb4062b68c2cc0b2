/*
 * Renders HomeItem entries as grid cells showing a cover image, the introduce text, a price
 * prefixed with ￥, the position and a relative post age. It overrides AdapterBase's getExView hook
 * and reads items through getListData. Cells are inflated with Global.mInflater and the image
 * loader is built on Global.mContext, so both must be set before this adapter is used. The time
 * difference is parsed to whole minutes by stringToInt and bucketed into minutes, hours, days or
 * more than a week. Only the first comma-separated image is loaded.
 */
package com.rs.usefulapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.util.HttpUtil;

/**
 * 新足迹 列表适配器
 */
public class MarkGridAdp extends AdapterBase<HomeItem> {

    private AbImageLoader mAbImageLoader = null;

    public MarkGridAdp() {
        mAbImageLoader = new AbImageLoader(Global.mContext);

    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = Global.mInflater.inflate(
                    R.layout.item_main_mark_grid, null);
            viewHolder = new ViewHolder();

            viewHolder.ll_first = (LinearLayout) convertView
                    .findViewById(R.id.ll_first);

            viewHolder.img_logo_left = (ImageView) convertView
                    .findViewById(R.id.img_logo_left);

            viewHolder.tv_title_left = (TextView) convertView
                    .findViewById(R.id.tv_title_left);

            viewHolder.tv_price_left = (TextView) convertView
                    .findViewById(R.id.tv_price_left);

            viewHolder.tv_postion_left = (TextView) convertView
                    .findViewById(R.id.tv_postion_left);

            viewHolder.tv_time_left = (TextView) convertView
                    .findViewById(R.id.tv_time_left);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_postion_left.setText(getListData().get(position)
                .getPostion());

        // The time difference is turned into text, parsed back and rounded up. For example, 125.5
        // becomes 126 minutes, then 126/60 = 2, shown as "2小时前". A null time difference makes
        // toString throw. The else-if order supplies the lower bound of each range.
        int time = stringToInt(getListData().get(position).getTimedifference()
                .toString());
        if (time < 60) {
            viewHolder.tv_time_left.setText(time + "分钟前");
        } else if (time < 24 * 60) {
            viewHolder.tv_time_left.setText((time / 60) + "小时前");
        } else if (time < 24 * 60 * 7) {
            viewHolder.tv_time_left.setText((time / 60 / 24) + "天前");
        } else if (time >= 24 * 60 * 7) {
            viewHolder.tv_time_left.setText("一周以上");
        }

        viewHolder.tv_title_left.setText(getListData().get(position)
                .getIntroduce());
        // getPrice must not return null, because toString is called on it.
        viewHolder.tv_price_left.setText("￥"
                + getListData().get(position).getPrice().toString());

        String imgUrl = getListData().get(position).getImages();
        View loadingView = convertView.findViewById(R.id.progressBar);
        // Only the text before the first comma is loaded: "a.jpg,b.jpg" loads SHOWIMG + "a.jpg". A
        // value without a comma is used whole.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.indexOf(",") > -1) {

                mAbImageLoader.display(viewHolder.img_logo_left, loadingView, HttpUtil.SHOWIMG
                        + imgUrl.substring(0, imgUrl.indexOf(",")), 220, 250);
            } else {

                mAbImageLoader.display(viewHolder.img_logo_left, loadingView,
                        HttpUtil.SHOWIMG + imgUrl, 220, 250);
            }

            // Checked right after display is called. If the view still has no drawable, the none
            // placeholder is set.
            if (viewHolder.img_logo_left.getDrawable() == null) {
                viewHolder.img_logo_left.setImageResource(R.drawable.none);
            }
        } else {
            // An empty or null image string shows the placeholder, which also replaces an image
            // left in a recycled cell.
            viewHolder.img_logo_left.setImageResource(R.drawable.none);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers must read items through getListData instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Left empty, so reaching the bottom of the grid triggers nothing from this adapter.
     */
    @Override
    protected void onReachBottom() {
    }

    /**
     * Rounds a numeric string up to an int: "3.2" gives 4. Non-numeric text makes parseDouble
     * throw NumberFormatException.
     */
    public int stringToInt(String string) {
        return (int) Math.ceil(Double.parseDouble(string));
    }

    public static class ViewHolder {
        ImageView img_logo_left;
        TextView tv_title_left;
        TextView tv_price_left;
        TextView tv_postion_left;
        LinearLayout ll_first;
        TextView tv_time_left;
    }
}
