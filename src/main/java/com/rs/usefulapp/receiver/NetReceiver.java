/*
 * Reacts to system connectivity-change broadcasts by asking NetUtils for the overall, Wi-Fi and
 * mobile connection states and the connection type, and logging them. It then shows a toast and
 * posts a NetEvent with the connected flag on the default EventBus, so subscribers elsewhere can
 * react.
 */
package com.rs.usefulapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.bean.NetEvent;
import com.rs.usefulapp.util.NetUtils;

import de.greenrobot.event.EventBus;

public class NetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents with any other action are ignored, so no log, toast or event is produced for
		// them.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean networkState = NetUtils.isNetworkConnected(context);
			AbLogUtil.i(Global.mContext, "网络状态：" + networkState);
			AbLogUtil.i(Global.mContext, "wifi状态：" + NetUtils.isWifiConnected(context));
			AbLogUtil.i(Global.mContext, "移动网络状态：" + NetUtils.isMobileConnected(context));
			AbLogUtil.i(Global.mContext, "网络连接类型：" + NetUtils.getConnectedType(context));
			// Only the overall connected flag decides the toast and event; the Wi-Fi and mobile
			// states are just logged.
			if(networkState) {
				Toast.makeText(context, "已经连接网络", Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(new NetEvent(true));
			}else {
				EventBus.getDefault().post(new NetEvent(false));
				Toast.makeText(context, "已经断开网络", Toast.LENGTH_LONG).show();
			}
		}
	}

}
