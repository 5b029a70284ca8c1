/*
 * Holds the app's shared keys and codes: preference keys, broadcast action strings, Handler
 * message codes with their user-facing error texts, order status values and review labels. Other
 * classes read these by name; for example, PostDataThread sends HAND_GET_DATA_SUCCESS,
 * HAND_GET_DATA_FAIL and MSG_EXCEPTION, and puts IO_ERR or EXCEPTION_ERR in msg.obj.
 */
package com.brinevan.order.util;

public class Constants {
	public static final String PREFERENCES_WELCOME_FALST="com.brinevan.logistics.iswelcome";
	public static final String PREFERENCES_USER_ID="com.brinevan.logistics.userId";
	/**
	 * Same string as USER_MEMBER_ID, and PREFERENCES_USER_ID equals USER_ID, so each pair names
	 * the same stored entry.
	 */
	public static final String PREFERENCES_MEMBER_ID="com.brinevan.logistics.memberId";
	
	/**
	 * These codes and the MSG_* codes (0 to 5) and upload codes (6, 7) do not overlap, so one
	 * Handler can tell them apart by msg.what.
	 */
	public final static int HAND_GET_DATA_SUCCESS = 1001; // 数据请求成功
	public final static int HAND_GET_DATA_FAIL = 1002; //数据提交失败
	public final static int UPLOAD_IMG_SUCCESS = 6; // 图片上传成功
	public final static int UPLOAD_IMG_FAIL = 7; // 图片上传失败
	
	//广播
	public static final String BROADCAST_REFRESH="com.brinevan.logistics.broadcast.refresh";
	public static final String BROADCAST_LOADCARS="com.brinevan.logistics.broadcast.loadcars";
	public static final String BROADCAST_REFRESH_CAR_ORDER="com.brinevan.logistics.carorder.broadcast.refesh";
	public static final String BROADCAST_REFRESH_MYTRANORDER="com.brinevan.logistics.mytranorder.broadcast";
	public static final String BROADCAST_TRADE_PATH="com.brinevan.logistics.broadcast.tradepath";
	public static final String BROADCAST_REFRESH_FINISHACTIVITY="com.brinevan.logistics.driveractivity.broadcast";
	public static final String BROADCAST_GRABORDER_SUBMIT="com.brinevan.logistics.broadcast.grabordersubmit";	
	public static final String BROADCAST_QUITE="com.brinevan.order.quite";
	public static final String BROADCAST_IMG = "com.brinevan.order.img";
	public static final String BROADCAST_DLWL = "com.brinevan.location.apis.geofencedemo.broadcast";
	
	
	public static final String MAIN_ACTIVITY_EXTRA="com.brinevan.logistics.mainExtra";
	/**
	 * The two request codes differ, so each returning screen can be identified.
	 */
	public static final int LOGIN_ACTIVITY_REQUEST=2000;
	public static final int WELCOME_ACTIVITY_REQUEST=2001;
	public static final int DLWL_BJ=1000;//地理围栏提醒时间
	
	/**
	 * Unlike most constants here these texts are not final, so any class can reassign them at
	 * runtime and every later reader sees the change.
	 */
	public static String DATA_OK = "SUCCESS!";
	public static String DATA_ERR = "服务器数据异常";
	public static String CONN_TIMEOUT = "连接超时";
	public static String UNKNOWN_HOST = "未知的域名";
	/**
	 * Sent as msg.obj alongside MSG_EXCEPTION when an IOException occurs.
	 */
	public static String IO_ERR = "网络异常,请检查当前网络是否已连接";
	public static String EXCEPTION_ERR = "未知的异常";
	public static String NET_NOT_CONNECTED = "网络未连接，请连接网络";
	
	/**
	 * Message codes placed in msg.what; MSG_EXCEPTION carries its error text in msg.obj.
	 */
	public final static int MSG_NOTIFY_UPDATE = 0;
	public final static int MSG_NET_ERROR = 1;// 网络异常
	public final static int MSG_EXCEPTION = 2;// 异常
	public final static int MSG_NOTIFY_RELOAD = 3;// 重新下载程序
	public final static int MSG_NET_NOT_CONNECTED = 4;// 网络未连接
	public final static int MSG_NOTIFY_UPDATE_CONTINUE = 5;
	
    //-----------------------------user------------------------
	public static final String LOGIN_ACTIVITY_EXTRA = "com.brinevan.logistics.loginExtra";
	public static final String USER_IS_LOGIN="com.brinevan.logistics.isLogin";
	public static final String USER_SAVEPASSWORD="com.brinevan.logistics.savepassword";
	public static final String USER_PASSWORD="com.brinevan.logistics.password";
	public static final String USER_MYPASSWORD="com.brinevan.logistics.mypassword";
	public static final String USER_MEMBER_ID="com.brinevan.logistics.memberId";//登陆名
	public static final String USER_ID="com.brinevan.logistics.userId";//用户ID
	public static final String USER_NAME="com.brinevan.logistics.user.name"; //用户名
	public static final String USER_TYPE="com.brinevan.logistics.type"; //用户类型
	public static final String USER_MEMBER_NAME="com.brinevan.logistics.memberName"; //企业名称
	public static final String USER_SIGN="com.brinevan.orde.userSign"; //集团
	public static final String USER_TAX_NUM="com.brinevan.orde.userTaxNum"; //税号
	public static final String USER_TAX_NAME="com.brinevan.orde.userTaxName"; //公司名称
	public static final String USER_IMGURL="com.brinevan.orde.userImgUrl"; //头像
	/**
	 * Name of the preferences file, as opposed to the keys stored inside it.
	 */
	public static final String USER_SHARED_PREFERENCES="com.brinevan.order.userSession";//配置参数 Pref_Name
	public static final String USER_SUBMITFREC="com.brinevan.logistics.submitfrec";
	
	
	
	/**
	 * Order status values are compared as strings: "0", then steps of 10 up to "60".
	 */
	public final static String STATUS1 ="0";// 订单创建
	public final static String STATUS2 ="10";//调度中  
	public final static String STATUS3 ="20";//已调度  
	public final static String STATUS4 ="30";//提货中  
	public final static String STATUS5 ="40";//运输中  
	public final static String STATUS6 ="50";//已送达  
	public final static String STATUS7 ="60";//已回单  
	/**
	 * "9" falls outside the step-of-10 sequence; it marks an order that was grabbed but whose
	 * booking failed.
	 */
	public final static String STATUS_DZC="9";//抢单成功但订舱失败
	
	public static final String PREFERENCES_PUSHTOKEN="com.brinevan.logistics.pushToken";
	public static final String PREFERENCES_PUSH_ISPUSH="com.brinevan.logistics.isPush";
	public static final String PREFERENCES_UPDATE_VERSION="com.brinevan.logistics.updateVersion";
	public static final String PREFERENCES_UPDATE_VERSION_URL="com.brinevan.logistics.updateVersionUrl";
	public static final String PREFERENCES_UPDATE_VERSION_NAME="com.brinevan.logistics.updateVersionName";
	public static final String PREFERENCES_ISUPDATED="com.brinevan.logistics.isUpdated";
	public static final String PREFERENCES_SHOWUPDATED="com.brinevan.logistics.showUpdated";
	
	public static final String CUSTOMER_ID="com.brinevan.logistics.customerid";
	public static final String CUSTOMER_NAME="com.brinevan.logistics.customername";
	public static final String IPHONE_BANDING="com.brinevan.logistics.iphone.banding";
	
	public static final String USER_CELLPHONE="com.brinevan.logistics.cellphone"; //手机
	public static final String USER_IDENTITY="com.brinevan.logistics.user_identity";
	public static final String USER_PAY="com.brinevan.logistics.pay";
	public static final String NAME="com.brinevan.logistics.name";
	
	//--------------------------订单状态广播-----------------------------
	public static final String ACTION_TAKEORDER_REFESH="com.brinevan.logistics.broadcast.orderRefesh";
	public static final String ACTION_ORDERINFO_FRESH="com.brinevan.logistics.broadcast.infoRefesh";
	public static final String  ACTION_DETAIL_REFESH="com.brinevan.logistics.broadcast.detailFinish";
	
	//-------------------------订单评价---------------------------------------
	public static final String EVALUATE_GOOD="好评";
	/**
	 * Same label wrapped in literal double quotes, for example the six-character text "好评"
	 * including its quote marks.
	 */
	public static final String EVALUATE_GOOD1="\"好评\"";
	public static final String EVALUATE_MIDDLE="中评";
	public static final String EVALUATE_MIDDLE1="\"中评\"";
	public static final String EVALUATE_BAD="差评";
	public static final String EVALUATE_BAD1="\"差评\"";
}
