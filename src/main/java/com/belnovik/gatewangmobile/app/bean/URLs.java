/*
 * Holds the server endpoint addresses the app calls, each a public string constant grouped by
 * area: update check, account, main data, member, location, category, supplier, product, product
 * order, hotel and hotel order. Callers read the constants directly, and no address is assembled
 * at runtime. The account endpoints and the two payment posts use https; the rest use http. Each
 * address is a full literal on the same host, so HOST, HTTP and URL_SPLITTER are not part of any
 * endpoint value below.
 */
package com.belnovik.gatewangmobile.app.bean;

public class URLs {
	// 主机使用
	public final static String HOST = "api.mallapp.example";
	/**
	 * HTTP and URL_SPLITTER are a scheme prefix and a path separator. URL_SPLITTER is private, so
	 * only code inside this class can reach it.
	 */
	public final static String HTTP = "http://";
	private final static String URL_SPLITTER = "/";

	/**
	 * APK更新检测
	 */
	public final static String APK_CHECK_UPDATE = "http://api.mallapp.example/update/version.json";

	/**
	 * 会员登陆和注册
	 */
	public final static String LOGIN = "https://api.mallapp.example/api/Account/Login";
	/**
	 * Registration and phone-code requests use https, like LOGIN, while the main and member data
	 * below use http.
	 */
	public final static String GET_REGISTER_2 = "https://api.mallapp.example/api/Account/GetRegisterTwo";
	public final static String POST_REGISTER = "https://api.mallapp.example/api/Account/PostRegister";
	public final static String GET_PHONE_CODE = "https://api.mallapp.example/api/Account/GetPhoneCode";

	/**
	 * 主数据接口
	 */
	public final static String GET_UPDATE = "http://api.mallapp.example/api/Main/GetUpdate";
	/**
	 * Path segments are written with mixed case, such as "main" here and "Main" above. Copy an
	 * existing literal exactly when adding a sibling endpoint.
	 */
	public final static String GET_HOME_CATPROLIST= "http://api.mallapp.example/api/main/GetHomeCatProList";
	public final static String GET_SEARCH_KEYWORD= "http://api.mallapp.example/api/main/GetSearchKeyword";
	public final static String GET_ADVERT_LIST_BY_CODE= "http://api.mallapp.example/api/Advert/GetListByCode";
	public final static String GET_ABOUTUS= "http://api.mallapp.example/api/Main/GetAbout";

	/**
	 * 会员数据接口
	 */
	public final static String GET_MEMBER_MYINFO = "http://api.mallapp.example/api/Member/MyInfo";
	/**
	 * Cart endpoints add, list, remove one entry or clear all entries. They share the Member path
	 * prefix with the profile, address and message calls below.
	 */
	public final static String GET_MEMBER_ADDTOCART = "http://api.mallapp.example/api/Member/AddToCart";
	public final static String GET_MEMBER_GETCARTS = "http://api.mallapp.example/api/Member/GetCarts";
	public final static String GET_MEMBER_CART_REMOVE = "http://api.mallapp.example/api/Member/RemoveCart";
	public final static String GET_MEMBER_CART_CLEAR = "http://api.mallapp.example/api/Member/ClearCarts";

	public final static String GET_MEMBER_ADDR_LIST = "http://api.mallapp.example/api/Member/GetAddrs";


	public final static String GET_MEMBER_ADDR_DEFAULT = "http://api.mallapp.example/api/Member/GetAddrDefault";
	public final static String POST_MEMBER_ADDR_SAVE = "http://api.mallapp.example/api/Member/PostAddr";

	/**
	 * The message list is fetched paged, and read and delete marking are separate posts.
	 */
	public final static String GET_MEMBER_PAGED_MSG = "http://api.mallapp.example/api/Member/GetListMsg";
	public final static String POST_MEMBER_MSG_READ = "http://api.mallapp.example/api/Member/PostMsgRead";
	public final static String POST_MEMBER_MSG_DELETE = "http://api.mallapp.example/api/Member/PostMsgDelete";


	/**
	 * 地区接口
	 */
	public final static String GET_LOCATION_BY_ID = "http://api.mallapp.example/api/Location/GetById";
	public final static String GET_LOCATION_LIST = "http://api.mallapp.example/api/Location/GetList";


	/**
	 * 分类接口
	 */
	public final static String GET_CATEGORY = "http://api.mallapp.example/api/Category/GetById";
	public final static String GET_CATEGORY_LIST_BY_PID = "http://api.mallapp.example/api/Category/GetListByPId";


	/**
	 * 供应商数据接口
	 */
	public final static String GET_COMPANY_BY_ID = "http://api.mallapp.example/api/Company/GetById";

	/**
	 * 商品数据接口
	 */
	public final static String GET_PRODUCT_SEARCH = "http://api.mallapp.example/api/Product/GetList";
	/**
	 * Product lookups mix "Product" and "product" path segments, and constant names mix case too,
	 * as in GET_PRODUCT_Detail_BY_ID. Refer to them by the exact constant name.
	 */
	public final static String GET_PRODUCT_CARRYMODE= "http://api.mallapp.example/api/Product/GetCarryMode";
	public final static String GET_PRODUCT_BY_ID = "http://api.mallapp.example/api/Product/GetById";
	public final static String GET_PRODUCT_SELL_ATTRS= "http://api.mallapp.example/api/product/GetProSellAttrs";
	public final static String GET_PRODUCT_Detail_BY_ID= "http://api.mallapp.example/api/product/GetProDetail";
	public final static String GET_SALES_TOP_PRODUCT_LIST= "http://api.mallapp.example/api/product/GetSalesTop";
	public final static String GET_PRODUCT_COMMENTS= "http://api.mallapp.example/api/product/GetProComments";


	/**
	 * Freight computation is a post rather than a get, unlike the other product lookups.
	 */
	public final static String POST_PRODUCT_FREIGHT = "http://api.mallapp.example/api/Product/PostComputeFreight";

	/**
	 * 订单数据接口
	 */
	public final static String GET_ORDER_MYORDERS = "http://api.mallapp.example/api/Order/GetMyOrders";
	public final static String GET_ORDER_DETAIL = "http://api.mallapp.example/api/Order/GetOrderDetail";
	public final static String GET_ORDER_PAY_TOTALPRICE = "http://api.mallapp.example/api/Order/GetPayOrderTotalPrice";

	/**
	 * Product order payment is the only order endpoint on https. Cancel, confirm, refund and
	 * comment stay on http.
	 */
	public final static String POST_ORDER_PAY = "https://api.mallapp.example/api/Order/PostPayOrder";
	public final static String POST_ORDER_CANCEL = "http://api.mallapp.example/api/Order/PostCancelOrder";
	public final static String POST_ORDER_CONFIRM = "http://api.mallapp.example/api/Order/PostConfirmOrder";
	public final static String POST_ORDER_CONFIRM_INIT = "http://api.mallapp.example/api/Order/PostConfirmOrderInit";

	/**
	 * The path segment spells RePurcharse, matching the RePurcharse status names in
	 * ProductOrderInfo. Keep the literal as written.
	 */
	public final static String POST_ORDER_REPURCHARSE = "http://api.mallapp.example/api/Order/PostOrderRePurcharse";
	public final static String POST_ORDER_REFUND = "http://api.mallapp.example/api/Order/PostOrderRefund";
	public final static String POST_ORDER_SIGN = "http://api.mallapp.example/api/Order/PostOrderSign";
	public final static String POST_ORDER_COMMENT = "http://api.mallapp.example/api/Order/PostOrderComment";

	/**
	* 酒店数据接口
	*/
	public final static String GET_HOTEL_LIST = "http://api.mallapp.example/api/Hotel/GetList";
	public final static String GET_HOTEL_CITY_LIST = "http://api.mallapp.example/api/Hotel/GetCityList";
	public final static String GET_HOTEL_HOTADDR_LIST = "http://api.mallapp.example/api/Hotel/GetHotAddrList";
	public final static String GET_HOTEL_BRAND_LIST = "http://api.mallapp.example/api/Hotel/GetBrandList";
	public final static String GET_HOTEL_SCORE_RANGE = "http://api.mallapp.example/api/Hotel/GetScoreRange";
	public final static String GET_HOTEL_DETAIL = "http://api.mallapp.example/api/Hotel/GetDetail";

	/**
	 * 酒店订单数据接口
	 */
	public final static String GET_HOTEL_ORDER_LIST = "http://api.mallapp.example/api/HotelOrder/GetList";
	public final static String GET_HOTEL_ORDER_PAYINIT = "http://api.mallapp.example/api/HotelOrder/GetPayInit";
	public final static String GET_HOTEL_ORDER_DETAIL = "http://api.mallapp.example/api/HotelOrder/GetDetail";
	public final static String GET_HOTEL_ORDER_IdentityType = "http://api.mallapp.example/api/HotelOrder/GetIdentityType";
	/**
	 * Hotel order payment uses https, like product order payment.
	 */
	public final static String POST_HOTEL_ORDER_PAY = "https://api.mallapp.example/api/HotelOrder/PostPayOrder";
	public final static String POST_HOTEL_ORDER_REFUND = "http://api.mallapp.example/api/HotelOrder/PostRefund";
	/**
	 * The path segment here is PostConfrimOrder, which differs from the product order path
	 * PostConfirmOrder. Copy the literal itself, not a spelling guessed from the constant name.
	 */
	public final static String POST_HOTEL_ORDER_CONFIRM = "http://api.mallapp.example/api/HotelOrder/PostConfrimOrder";
	public final static String POST_HOTEL_ORDER_CANCEL = "http://api.mallapp.example/api/HotelOrder/PostCancel";
	/**
	 * Hotel order comments go to their own endpoint, separate from product order comments.
	 */
	public final static String POST_HOTEL_ORDER_COMMENT = "http://api.mallapp.example/api/HotelOrder/PostComment";



}
