package com.rs.usefulapp.bean;

/**
 * 网络状态变化事件 (EventBus).
 */
public class NetEvent {
	// true: 已连接, false: 已断开
	private boolean connected;

	public NetEvent(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}
}
