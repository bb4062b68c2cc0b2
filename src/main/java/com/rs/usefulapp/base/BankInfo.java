package com.rs.usefulapp.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据银行卡号前 6 位 (BIN) 判断发卡银行
 */
public class BankInfo {

	private static final String OTHER_BANK = "其他银行";

	private static final Map<String, String> BANKS = new HashMap<String, String>();

	static {
		// 中国农业银行
		BANKS.put("622848", "中国农业银行");
		BANKS.put("622845", "中国农业银行");
		BANKS.put("622846", "中国农业银行");
		BANKS.put("622849", "中国农业银行");
		// 中国工商银行
		BANKS.put("622202", "中国工商银行");
		BANKS.put("622208", "中国工商银行");
		BANKS.put("621226", "中国工商银行");
		BANKS.put("955880", "中国工商银行");
		// 交通银行
		BANKS.put("622260", "交通银行");
		BANKS.put("622262", "交通银行");
		BANKS.put("601428", "交通银行");
		BANKS.put("405512", "交通银行");
		// 中国银行
		BANKS.put("601382", "中国银行");
		BANKS.put("621661", "中国银行");
		BANKS.put("456351", "中国银行");
		BANKS.put("621660", "中国银行");
		// 建设银行 (without "中国": the icon checks would take 中 for 中国银行)
		BANKS.put("622700", "建设银行");
		BANKS.put("621700", "建设银行");
		BANKS.put("436742", "建设银行");
		BANKS.put("622280", "建设银行");
	}

	/**
	 * @param binPrefix 卡号前 6 位
	 * @return 银行名称, 不认识的卡号返回 "其他银行"
	 */
	public static String getNameOfBank(String binPrefix) {
		String name = BANKS.get(binPrefix);
		return name != null ? name : OTHER_BANK;
	}
}
