package com.rs.usefulapp.bean;

/**
 * 我卖出的订单, 字段与 MyAllOrders 相同.
 */
public class MyAllOrdersSelled extends MyAllOrders {
}
