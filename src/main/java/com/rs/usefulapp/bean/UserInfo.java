/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.rs.usefulapp.bean;

public class UserInfo {

}
