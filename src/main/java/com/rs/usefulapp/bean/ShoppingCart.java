/*
 * Holds one shopping cart row: ids for the cart entry, product and 收藏 record, two name and two
 * picture fields, the current price, a total, the shop name and a selected flag. Values are only
 * stored and returned. Nothing computes totleprice from nowPrice or keeps the paired name and
 * picture fields in step.
 */
package com.rs.usefulapp.bean;

public class ShoppingCart {
	// 购物车id
	private int cartid;
	/**
	 * 商品名字
	 */
	private String name;
	/**
	 * 收藏id
	 */
	private int shoucangid;
	/**
	 * 图片1
	 */
	private String productmaxpicture;
	/**
	 * 菜品最大图
	 */
	private String maxPicture;
	/**
	 * 菜品规格现价
	 */
	private Double nowPrice;
	/**
	 * 店铺名
	 */
	private String sellerNickname;
	/**
	 * 商品是否选中
	 */
	private Boolean choosed;
	// 菜品的id
	private int productid;
	// 总金额
	private Double totleprice;
	// 商品的名字
	private String productname;
	// 商品的图片
	private String productpicture;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShoucangid() {
		return shoucangid;
	}

	public void setShoucangid(int shoucangid) {
		this.shoucangid = shoucangid;
	}

	public String getMaxPicture() {
		return maxPicture;
	}

	public void setMaxPicture(String maxPicture) {
		this.maxPicture = maxPicture;
	}

	/**
	 * Boxed Double, null until set, so using it in arithmetic before setNowPrice throws
	 * NullPointerException on unboxing.
	 */
	public Double getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getSellerNickname() {
		return sellerNickname;
	}

	public void setSellerNickname(String sellerNickname) {
		this.sellerNickname = sellerNickname;
	}

	/**
	 * Boxed Boolean, null on a new object, so a test like if (getChoosed()) throws until
	 * setChoosed has stored a value.
	 */
	public Boolean getChoosed() {
		return choosed;
	}

	public void setChoosed(Boolean choosed) {
		this.choosed = choosed;
	}

	public String getProductmaxpicture() {
		return productmaxpicture;
	}

	public void setProductmaxpicture(String productmaxpicture) {
		this.productmaxpicture = productmaxpicture;
	}

	/**
	 * The int ids read 0 when never set, so 0 cannot be told apart from a missing id.
	 */
	public int getCartid() {
		return cartid;
	}

	public void setCartid(int cartid) {
		this.cartid = cartid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	/**
	 * Kept as given and null until set; a nowPrice of 3.0 does not change it, so any sum must be
	 * set by the caller.
	 */
	public Double getTotleprice() {
		return totleprice;
	}

	public void setTotleprice(Double totleprice) {
		this.totleprice = totleprice;
	}

	/**
	 * productname and name are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductpicture() {
		return productpicture;
	}

	public void setProductpicture(String productpicture) {
		this.productpicture = productpicture;
	}

}
