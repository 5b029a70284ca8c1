/*
 * Builds request URLs for a remote HTTP API as query strings and returns them without sending
 * anything. Each public method picks a request id and passes it to getURL_header or
 * getURL_headerUpLoad, which add the timestamp, ostype and the shared static version. The method
 * then appends its own "&name=value" pairs, percent-encoding some of them first. Identity values
 * such as memberId, userId, customerid and type are read from PrefsUtils each time a URL is built,
 * so the URL carries whatever is stored at that moment. setVersion should run before any URL is
 * built, because until then the header contains "version=null".
 */
package com.brinevan.order.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求接口配置文件
 *
 */
public class Config {

	/**
	 * Shared by every URL this class builds, since both header builders read it on each call. It
	 * stays null until setVersion runs.
	 */
	private static String version;

	/**
	 * Base of every URL built here. The header builders append a servlet path and a query string
	 * that starts with "?", and getURL_GPS appends its own path.
	 */
	public static final String DOMAIN = "http://app.freight.example/lp";
	public static final String PIC_DOMAIN = "http://static.freight.example/www/uploadfile";
	public static final String DOWNLOAD_DOMAIN = "http://dl.freight.example/";

	public static String getVersion() {
		return version;
	}

	/**
	 * Takes effect for every URL built after this call, including URLs from the singleton that
	 * already exists, because the value is static.
	 */
	public static void setVersion(String version) {
		Config.version = version;
	}

	/**
	 * Created lazily by getInstance. The class has no instance fields, so any instance builds
	 * exactly the same URLs.
	 */
	private static Config sIntance = null;

	// 私有化
	private Config() {
	}

	/**
	 * Returns the shared instance and creates it only on the first call, when the field is still
	 * null.
	 */
	public static Config getInstance() {
		if (sIntance == null) {
			synchronized (Config.class) {
				sIntance = new Config();
			}
		}
		return sIntance;
	}

	// 域名头部
	private String getURL_header(String requestid) {
		// The result already contains "?", so every caller appends its parameters with a leading
		// "&". For example, getURL_header("help") gives DOMAIN +
		// "/steel56?requestid=help&timestamp=<current millis>&ostype=1&version=<version>". ostype
		// is always 1, and the timestamp changes from one call to the next.
		return DOMAIN + "/steel56" + "?requestid=" + requestid + "&timestamp="
				+ System.currentTimeMillis() + "&ostype=1&version=" + version;
	}

	private String getURL_headerUpLoad(String requestid) {
		// Uses the same query layout as getURL_header but the steel56PhotoCustApp path. Only the
		// avatar upload and the load, unload and other-price submissions use it.
		return DOMAIN + "/steel56PhotoCustApp" + "?requestid=" + requestid
				+ "&timestamp=" + System.currentTimeMillis()
				+ "&ostype=1&version=" + version;
	}

	// memberId userId
	public String getURL_MemberUserIds() {
		// Returns a fragment that starts with "&", so it must be appended after a header. Both
		// keys are read from PrefsUtils on every call.
		return "&memberId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.memberId")
				+ "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.userId");
	}

	// userId
	public String getURL_UserId() {
		// Used by the customer-side methods as their identity fragment, which is appended after
		// customerId in most of them.
		return "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.userId");
	}

	// type//gz dl
	public String getURL_Type() {
		// Adds the stored type value. getURL_getTranOrderInfo and getURL_updateOrderTrace append
		// it after the member and user ids.
		return "&type="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.type");
	}

	// 参数值按utf-8编码
	private static String encode(String value) {
		try {
			// String.valueOf turns a null argument into "null", so a null value is sent as the
			// text "null" and does not throw. URLEncoder encodes a space as "+", so "a b" becomes
			// "a+b".
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is a charset every Java platform must support, so this fallback, which returns
			// the unencoded value, is not reached in practice.
			return value;
		}
	}

	/******************************************** 参数获取 ***************************************************************************/
	//请求手机号查询
	public String getQueryMobileReg(String mobile, String machineNum) {
		// mobile and machineNum are inserted exactly as passed in, without any encoding.
		return getURL_header("queryMobileReg") + "&mobile=" + mobile
				+ "&machineNum=" + machineNum;
	}

	//APP登录
	public String getAppLogin(String loginName, String password,
			String machineNum, String captcha) {
		// Only the password goes through encode. loginName, machineNum and captcha are inserted as
		// passed in.
		return getURL_header("appLogin") + "&loginName=" + loginName
				+ "&password=" + encode(password) + "&machineNum=" + machineNum
				+ "&captcha=" + captcha;
	}

	//获取验证码
	public String getCaptcha(String mobile) {
		return getURL_header("getCaptcha") + "&mobile=" + mobile;
	}
	//客戶註冊
	public String getCustomerReg(String mobile, String captcha,
			String customerName, String machineNum) {
		// customerName is the only value that is percent-encoded. mobile, captcha and machineNum
		// are inserted as passed in.
		return getURL_header("customerReg") + "&mobile=" + mobile + "&captcha"
				+ "=" + captcha+ "&customerName=" + encode(customerName)+ "&machineNum=" + machineNum;
	}

	//询价
	public String getQueryPrice(String productType, String netWeight,
			String warehouseId, String warehouseName, String startProvince,
			String startCity, String startDistrict, String destProvince,
			String destCity, String destDistrict, String startCnt,
			String destCnt) {
		// The place-name text fields (warehouseName and the start and destination province, city
		// and district) go through encode. productType, netWeight, warehouseId and the two counts
		// are inserted as passed in.
		return getURL_header("queryPrice") + "&productType" + "=" + productType
				+ "&netWeight" + "=" + netWeight + "&warehouseId" + "="
				+ warehouseId + "&warehouseName" + "=" + encode(warehouseName)
				+ "&startProvince" + "=" + encode(startProvince) + "&startCity" + "="
				+ encode(startCity)+"&startDistrict" + "=" + encode(startDistrict) + "&destProvince"
				+ "=" + encode(destProvince)+"&destCity"
				+ "=" + encode(destCity)+"&destDistrict"
				+ "=" + encode(destDistrict)+"&startCnt"
				+ "=" + startCnt+"&destCnt"
				+ "=" + destCnt;
	}

	//询价历史记录
	public String getQueryInquiry(String page, String size, String customerId, String queryType) {
		// The userId comes from the stored value through getURL_UserId, while customerId is taken
		// from the argument.
		return getURL_header("queryInquiry") + "&page" + "=" + page + "&size" + "="
				+ size + "&customerId" + "=" + customerId + getURL_UserId()
				+ "&queryType" + "=" + queryType;
	}
	//订单信息查询(发货未收货/收货已收货)
	public String getQueryOrder(String page, String size, String customerId, String queryType, String type) {
		// Same paging layout as getQueryInquiry, with an extra trailing type parameter.
		return getURL_header("queryOrder") + "&page" + "=" + page + "&size" + "="
				+ size + "&customerId" + "=" + customerId + getURL_UserId()
				+ "&queryType" + "=" + queryType + "&type" +"=" + type;
	}
	
	//运单详细信息
	public String getQueryWaybillDetail(String customerId, String waybillId) {
		// Mixes a customerId passed in by the caller with the stored userId.
		return getURL_header("queryWaybillDetail") + "&customerId" + "=" + customerId + getURL_UserId()
				+ "&waybillId" + "=" + waybillId;
	}
	
	//提交自营订单
	public String getSubmitOrderSelf(String customerId,
			String productType,
			String productTypeName,
			String netWeight,
			String startCity,
			String startDistrict,
			String destCity,
			String destDistrict,
			String startCnt,
			String destCnt,
			String billAddr,
			String specialMemo,
			String startThTime,
			String needDeliveryTime,
			String invoiceType,
			String taxRate,
			String iszx,
			String cjPrice,
			String cntDetails,
			String feeDetails,
			String paymentType,
			String requestCount,
			String payTools) {
		
		// These four start as empty strings, so if the encoding call throws, the affected
		// parameters are sent with empty values.
		String cntDetails_ = "";
		String feeDetails_ = "";
		String startThTime_ = "";
		String specialMemo_ = "";
		
        // URLEncoder.encode throws NullPointerException for a null string, so a null in any of
        // these four fails the whole call. This differs from the encode helper, which turns null
        // into "null".
        try {
        	cntDetails_ = URLEncoder.encode(cntDetails,"utf-8");
        	feeDetails_ = URLEncoder.encode(feeDetails,"utf-8");
        	startThTime_ = URLEncoder.encode(startThTime,"utf-8");
        	specialMemo_ = URLEncoder.encode(specialMemo,"utf-8");
        	
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 
		// Only the four values encoded above are percent-encoded. Every other field, including the
		// city and district names, is appended as passed in.
		return getURL_header("submitOrderSelf") + "&customerId" + "=" + customerId + getURL_UserId()
				+ "&productType" + "=" + productType
				+ "&productTypeName" + "=" + productTypeName
				+ "&netWeight" + "=" + netWeight
				+ "&startCity" + "=" + startCity
				+ "&startDistrict" + "=" + startDistrict
				+ "&destCity" + "=" + destCity
				+ "&destDistrict" + "=" + destDistrict
				+ "&startCnt" + "=" + startCnt
				+ "&destCnt" + "=" + destCnt
				+ "&billAddr" + "=" + billAddr
				+ "&specialMemo" + "=" + specialMemo_
				+ "&startThTime" + "=" + startThTime_
				+ "&needDeliveryTime" + "=" + needDeliveryTime
				+ "&invoiceType" + "=" + invoiceType
				+ "&taxRate" + "=" + taxRate
				+ "&iszx" + "=" + iszx
				+ "&cjPrice" + "=" + cjPrice
				+ "&cntDetails" + "=" + cntDetails_
				+ "&feeDetails" + "=" + feeDetails_
				+ "&paymentType" + "=" + paymentType
				+ "&requestCount" + "=" + requestCount
				+ "&payTools" + "=" + payTools;
	}
	
	//修改头像
	public String getURL_uploadAvatar(String signature) {
		// The signature defaults to an empty string, so it is sent empty if encoding throws.
		String signature_ = "";
		
        try {
        	signature_ = URLEncoder.encode(signature,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 
		
		// Goes to the upload path. customerId is read from the lowercase "customerid" key, which
		// is separate from the memberId and userId keys.
		return getURL_headerUpLoad("uploadAvatar") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()+ "&signature" + "=" + signature_;
	}
	
	//修改头像
	public String getURL_uploadAvatar2(String signature) {
		String signature_ = "";
		
        try {
        	signature_ = URLEncoder.encode(signature,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 
		
		// Builds the same query as getURL_uploadAvatar but uses getURL_header, so the request goes
		// to the steel56 path instead of the upload path.
		return getURL_header("uploadAvatar") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()+ "&signature" + "=" + signature_;
	}
	
	//自营评价查询
	public String getURL_queryAssess(String waybillId) {
		// customerId and userId both come from stored values, so the caller supplies only the
		// waybill.
		return getURL_header("queryAssess") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()+ "&waybillId" + "=" + waybillId;
	}
	
	//自营评价提交
	public String getURL_submitAssess(String waybillId,
			String timeliness,
			String quality,
			String satisfaction,
			String message) {
		
		// Of the assessment fields, only the free-text message is encoded. The three rating values
		// are appended as passed in.
		String message_ = "";
		
        try {
        	message_ = URLEncoder.encode(message,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 
		
		return getURL_header("submitAssess") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()+ "&waybillId" + "=" + waybillId
						+ "&timeliness" + "=" + timeliness
						+ "&quality" + "=" + quality
						+ "&satisfaction" + "=" + satisfaction
						+ "&message" + "=" + message_;
	}

	//获取验证码
	public String getURL_getVerification(String mobile, String type) {
		// mobile and type are inserted as passed in.
		return getURL_header("getVerification") + "&mobile" + "=" + mobile + "&type" + "=" + type;
	}
	
	//手工录单
	public String getURL_getsubmitOrderArtificial(String isLogin,
			String captcha,
			String mobile,
			String productType,
			String productTypeName,
			String netWeight,
			String startCity,
			String startDistrict,
			String destCity,
			String destDistrict,
			String startCnt,
			String destCnt) {
		// Apart from the stored customerId and userId, every value comes from the arguments
		// unencoded, including the city and district names.
		return getURL_header("submitOrderArtificial") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()
						+ "&isLogin" + "=" + isLogin
						+ "&captcha" + "=" + captcha
						+ "&mobile" + "=" + mobile
						+ "&productType" + "=" + productType
						+ "&productTypeName" + "=" + productTypeName
						+ "&netWeight" + "=" + netWeight
						+ "&startCity" + "=" + startCity
						+ "&startDistrict" + "=" + startDistrict
						+ "&destCity" + "=" + destCity
						+ "&destDistrict" + "=" + destDistrict
						+ "&startCnt" + "=" + startCnt
						+ "&destCnt" + "=" + destCnt;
	}
	
	//重置密码
	public String getURL_resetPassword(String mobile, String captcha, String newPassword) {
		// newPassword goes through encode, so a null is sent as "null". The stored customerId and
		// userId are appended after it.
		return getURL_header("resetPassword") + "&mobile" + "=" + mobile + "&captcha" + "=" + captcha
				+ "&newPassword" + "=" + encode(newPassword) + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId();
	}
	
	//推送支付信息
	public String getURL_pushPaymentInfo(String appBatchId, String outTradeNo, String paymentStatus) {
		// The three payment fields follow the stored customer and user ids and are not encoded.
		return getURL_header("pushPaymentInfo") + "&customerId" + "="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.customerid") + getURL_UserId()
						+ "&appBatchId" + "=" + appBatchId
						+ "&outTradeNo" + "=" + outTradeNo
						+ "&paymentStatus" + "=" + paymentStatus;
	}

	//装车单轨迹查询
	public String getURL_queryLoadingBillTrack(String waybillId) {
		// Carries only the waybillId and no stored identity.
		return getURL_header("queryLoadingBillTrack") + "&waybillId" + "=" + waybillId;
	}
	
	//充值提交
	public String getURL_submitRecharge(String rechargePrice, String payTools) {
		// The userId fragment comes last, after the recharge amount and the payment tool.
		return getURL_header("submitRecharge") + "&rechargePrice" + "="
				+ rechargePrice + "&payTools" + "=" + payTools + getURL_UserId();
	}
	
	//运费支付
	public String getURL_waybillPayment(String waybillId, String payTools, String totalFee) {
		// totalFee is appended as passed in, followed by the stored userId.
		return getURL_header("waybillPayment") + "&waybillId" + "="
				+ waybillId + "&payTools" + "=" + payTools + "&totalFee" + "=" + totalFee + getURL_UserId();
	}
	
	//结算列表
	public String getURL_getMySettleInfo(String page, String size, String queryType) {
		// The memberId parameter is filled from the stored "customerid" key, not from the memberId
		// key that getURL_MemberUserIds reads.
		return getURL_header("getMySettleInfo") + "&page" + "="
		+ page + "&size" + "=" + size+ "&queryType" + "=" + queryType+ "&memberId" + "="
		+ PrefsUtils.getInstance()
		.getValueFromKey("com.brinevan.logistics.customerid") + getURL_UserId();
	}
	
	//结算详情
	public String getURL_getInvoiceInfoDeal(String settleId) {
		// Carries only settleId, with no identity fields.
		return getURL_header("getInvoiceInfoDeal") + "&settleId" + "="
				+ settleId;
	}
	
	//我的交易记录
	public String getURL_myCredit(String page, String size) {
		// Reads customerId from the stored value. The three-argument overload below takes it as an
		// argument and orders the parameters differently.
		return getURL_header("myCredit") + "&customerId" + "="+ PrefsUtils.getInstance()
				.getValueFromKey("com.brinevan.logistics.customerid") + "&page" + "="
				+ page + "&size" + "=" + size;
	}
	
	//仓库地址选择
	public String getURL_warehouseAddrSelect(String addrDistrict, String companyName) {
		// addrDistrict and companyName are inserted as passed in, followed by the stored userId.
		return getURL_header("warehouseAddrSelect") + "&addrDistrict" + "="+ addrDistrict
				+ "&companyName" + "="+ companyName + getURL_UserId();
	}
	
	//我的交易记录
	public String getURL_myCredit(String customerId, String page, String size) {
		// Uses the same request id as the two-argument overload, but the caller supplies
		// customerId.
		return getURL_header("myCredit") + "&page" + "="
				+ page + "&size" + "=" + size+ "&customerId" + "=" + customerId;
	}
	
	//优惠券使用
	public String getURL_useCoipon(String waybillId) {
		// Carries the waybillId and the stored userId.
		return getURL_header("useCoipon") + "&waybillId" + "="
				+ waybillId + getURL_UserId();
	}
	
	//我的优惠券
	public String getURL_myCoupon() {
		// Has no parameters of its own beyond the header and the stored userId.
		return getURL_header("myCoupon") + getURL_UserId();
	}
	
	/******************************************** 参数获取完毕 *********************************************************************/

	// 最新单(弹框提示)
	public String getURL_GetNewestOrder(String grabOrderId) {
		// The methods from here on identify the caller with getURL_MemberUserIds, which adds both
		// memberId and userId, rather than with the stored customerid.
		return getURL_header("getNewestOrder") + "&grabOrderId=" + grabOrderId
				+ getURL_MemberUserIds();
	}

	// 抢单
	public String getURL_GetGrabOrder(String type, String page, String size) {
		// type is appended last, after the paging values.
		return getURL_header("getGrabOrder") + getURL_MemberUserIds()
				+ "&page=" + page + "&size=" + size + "&type=" + type;
	}

	// 抢单列表详情
	public String getURL_GetGrabOrderInfo(String grabOrderId) {
		// Same shape as getURL_GetNewestOrder, with a different request id.
		return getURL_header("getGrabOrderInfo") + "&grabOrderId="
				+ grabOrderId + getURL_MemberUserIds();
	}

	// 抢单列表详情-盘点货
	public String getURL_NewGetGrabOrderInfo(String grabOrderId) {
		// Uses the getGrabOrderInfoForPD request id, but otherwise matches
		// getURL_GetGrabOrderInfo.
		return getURL_header("getGrabOrderInfoForPD") + "&grabOrderId="
				+ grabOrderId + getURL_MemberUserIds();
	}

	// 抢单
	public String getURL_GeneGrabOrder(String grabOrderId, String name, String memberName) {
		// name and memberName are passed through Tools.EncodetoGBK before they are appended.
		return getURL_header("geneGrabOrder") + getURL_MemberUserIds()
		+ "&grabOrderId=" + grabOrderId+"&name="+Tools.EncodetoGBK(name)+
		"&memberName="+Tools.EncodetoGBK(memberName);
	}

	// 抢单
	public String getURL_GeneGrabOrder(String grabOrderId, String name, String memberName, String tradePrice) {
		// Same as the three-argument overload, with tradePrice appended unencoded at the end.
		return getURL_header("geneGrabOrder") + getURL_MemberUserIds()
		+ "&grabOrderId=" + grabOrderId+"&name="+Tools.EncodetoGBK(name)+
		"&memberName="+Tools.EncodetoGBK(memberName)+"&tradePrice="+ tradePrice;
	}
	
	// 抢单(挂装)
	public String getURL_GeneGrabOrder_gz(String grabOrderId, String name, String memberName, String attention) {
		// Sends the same geneGrabOrder request id, adding isAttention from the attention argument.
		return getURL_header("geneGrabOrder") + getURL_MemberUserIds()
		+ "&grabOrderId=" + grabOrderId+"&name="+Tools.EncodetoGBK(name)+
		"&memberName="+Tools.EncodetoGBK(memberName)+"&isAttention="+ attention;
	}

	// 抢单-盘点货
	public String getURL_NewGeneGrabOrder(String genGrabOrders, String name, String memberName) {
		// If GBK encoding throws, the method returns this empty string. GBK is not a charset that
		// every Java platform is required to support.
		String URL = "";
		System.out.println(genGrabOrders);
		try {
			// The batch payload is percent-encoded as GBK, not through the UTF-8 encode helper.
			genGrabOrders = URLEncoder.encode(genGrabOrders, "GBK");
			URL = getURL_header("geneGrabOrderForPD") + getURL_MemberUserIds()
			+ "&genGrabOrders=" + genGrabOrders+"&name="+Tools.EncodetoGBK(name)+
			"&memberName="+Tools.EncodetoGBK(memberName);
		} catch (UnsupportedEncodingException e) {
		}
		return URL;
	}
	
	// 抢单(挂装)-盘点货
	public String getURL_NewGeneGrabOrder_gz(String genGrabOrders, String name, String memberName, String attention) {
		// Builds the same query as getURL_NewGeneGrabOrder plus isAttention, and likewise returns
		// an empty string if GBK encoding throws.
		String URL = "";
		System.out.println(genGrabOrders);
		try {
			genGrabOrders = URLEncoder.encode(genGrabOrders, "GBK");
			URL = getURL_header("geneGrabOrderForPD") + getURL_MemberUserIds()
			+ "&genGrabOrders=" + genGrabOrders+"&name="+Tools.EncodetoGBK(name)+
			"&memberName="+Tools.EncodetoGBK(memberName)+"&isAttention="+attention;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return URL;
	}

	// 我的运单列表(弹框提示)
	public String getURL_MyTranOrder(String page, String size, String type, String orderStatus) {
		// orderStatus is the only extra field compared with getURL_MyHisTranOrder.
		return getURL_header("getMyTranOrder") + getURL_MemberUserIds()
				+ "&page=" + page + "&size=" + size + "&type=" + type + "&orderStatus=" + orderStatus;
	}

	// 历史
	public String getURL_MyHisTranOrder(String page, String size, String type) {
		// Same paging layout as getURL_MyTranOrder, without orderStatus.
		return getURL_header("getMyHisTranOrder") + getURL_MemberUserIds()
				+ "&page=" + page + "&size=" + size + "&type=" + type;
	}

	// 运单详情
	public String getURL_getTranOrderInfo(String tranOrderId, String carId) {
		// Appends both identity fragments, member and user ids and then the stored type, after the
		// order and car ids.
		return getURL_header("getTranOrderInfo") + "&tranOrderId="
				+ tranOrderId + "&carId=" + carId + getURL_MemberUserIds() + getURL_Type();

	}

	// 跟踪上报
	public String getURL_updateOrderTrace(String orderId, String carId,
			String traceStatus) {
		// Has the same tail as getURL_getTranOrderInfo, keyed by orderId and carrying traceStatus.
		return getURL_header("updateOrderTrace") + "&orderId="
				+ orderId + "&carId=" + carId + "&traceStatus=" + traceStatus
				+ getURL_MemberUserIds() + getURL_Type();
	}

	// 获取车辆状态
	public String getURL_getCarStatus(String tranOrderId, String carId) {
		// Unlike getURL_getTranOrderInfo, this method does not add the stored type.
		return getURL_header("getCarStatus") + "&tranOrderId=" + tranOrderId
				+ "&carId=" + carId + getURL_MemberUserIds();
	}

	// 车辆轨迹
	public String getURL_getCarLine(String carId, String orderId) {
		// gpsType is always 1, and no stored identity is added.
		return getURL_header("getCarLine") + "&carId=" + carId + "&orderId=" + orderId + "&gpsType=1";
	}

	// 车辆调度
	public String getURL_getPlanCar() {
		// Has no arguments, so the stored member and user ids are the only parameters.
		return getURL_header("planCar") + getURL_MemberUserIds();
	}

	// 确认车辆调度
	public String getURL_getConfirmPlanCar(String tranOrderId, String carIds) {
		// carIds is passed through as a single string, in whatever form the caller joined it.
		return getURL_header("confirmPlanCar") + "&tranOrderId=" + tranOrderId
				+ "&carIds=" + carIds + getURL_MemberUserIds();
	}

	// 二次调度
	public String getURL_getRePlanCar(String tranOrderId) {
		return getURL_header("rePlanCar") + "&tranOrderId=" + tranOrderId
				+ getURL_MemberUserIds();
	}

	// 确认二次调度
	public String getURL_confirmRePlanCar(String tranOrderId, String carIds) {
		// Same parameters as getURL_getConfirmPlanCar, under the confirmRePlanCar request id.
		return getURL_header("confirmRePlanCar") + "&tranOrderId="
				+ tranOrderId + "&carIds=" + carIds + getURL_MemberUserIds();
	}

	// 提交装车信息
	public String getURL_getSubmitLoad(String carId, String orderId, String type) {
		// Uses the upload header. It appends userId directly, which gives the same fragment as
		// getURL_UserId.
		return getURL_headerUpLoad("submitLoad") + "&carId=" + carId
				+ "&orderId=" + orderId + "&type=" + type + "&userId="
				+ PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
	}

	// 提交其他费用
	public String getURL_getSubmitOtherPrice(String carId, String orderId,
			String otherPrice, String type) {
		// Has no stored identity. otherPrice is inserted as passed in.
		return getURL_headerUpLoad("submitOtherPrice") + "&carId=" + carId
				+ "&orderId=" + orderId + "&otherPrice=" + otherPrice
				+ "&type=" + type;
	}

	// 确认卸货
	public String getURL_SubmitUnLoad(String carId, String orderId, String type) {
		// Like submitOtherPrice, it carries only the car, order and type, with no identity.
		return getURL_headerUpLoad("submitUnLoad") + "&carId=" + carId
				+ "&orderId=" + orderId + "&type=" + type;
	}

	// 提交GPS数据
	public String getURL_submitCarGPS(String longitude, String latitude, String content) {
		// carNum is taken from the stored "user.name" key and passed through Tools.EncodetoGBK.
		// type is always 1, and content is inserted as passed in.
		return getURL_header("submitCarGPS") + "&carNum="
				+ Tools.EncodetoGBK(PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.user.name")) 
				+ "&longitude=" + longitude+ "&latitude=" + latitude +  "&content=" + content+ "&type=1" + getURL_MemberUserIds();
	}

	// 登录参数
	public String getURL_login(String username, String password, String machineCode) {
		// username and password go through Tools.EncodetoGBK, and the stored push token is
		// appended last.
		return getURL_header("login") + "&username="
				+ Tools.EncodetoGBK(username) + "&password=" + Tools.EncodetoGBK(password) + "&machineCode="+ machineCode
				+ "&pushtoken="
				+ PrefsUtils.getInstance()
						.getValueFromKey("com.brinevan.logistics.pushToken");
	}

	// 注册
	public String getURL_Register(String account, String pwd, String checkcode) {
		// The account is sent under the name cellphone, and all three values are inserted as
		// passed in.
		return getURL_header("register") + "&cellphone=" + account
				+ "&password" + "=" + pwd + "&checkcode=" + checkcode;
	}

	// 获取验证码
	public String getURL_CheckCode(String account) {
		// Sends the account as cellphone, matching getURL_Register.
		return getURL_header("getCheckcode") + "&cellphone=" + account;
	}

	// 版本参数
	public String getURL_versionss() {
		// Returns only the header, whose version parameter already carries the stored static
		// version.
		return getURL_header("version");
	}

	// 帮助参数
	public String getURL_help() {
		return getURL_header("help");
	}

	// 我的信息查询
	public String getURL_getMyInfoData(String memberId, String userId) {
		// Takes the member and user ids as arguments instead of reading the stored values.
		return getURL_header("getMyInfo") + "&memberId=" + memberId
				+ "&userId=" + userId;
	}

	// 我的车辆
	public String getURL_getMyCar(String type) {
		return getURL_header("getMyCar") + getURL_MemberUserIds() + "&type="
				+ type;
	}

	// 添加车辆
	public String getURL_addCar(String userId, String memberId, String carId,
			String number, String name, String card, String mobile,
			String password, String vin, String info, String load,
			String length, String model, String owner, String engine) {
		// Every field comes from the arguments and is appended unencoded, in the order the
		// parameters are declared.
		return getURL_header("addCar") + "&userId=" + userId + "&memberId="
				+ memberId + "&carId=" + carId + "&number=" + number
				+ "&name=" + name + "&card=" + card + "&mobile=" + mobile
				+ "&password=" + password + "&vin=" + vin + "&info=" + info
				+ "&load=" + load + "&length=" + length + "&model=" + model
				+ "&owner=" + owner + "&engine=" + engine;
	}

	// 接单停单
	public String getURL_setCarStatus(String userId, String memberId,
			String carId, String status) {
		// carId is left out completely when it is null. For example, userId "u", memberId "m",
		// carId null and status "1" end with "&userId=u&memberId=m&status=1".
		return getURL_header("updateCarStatus") + "&userId=" + userId
				+ "&memberId=" + memberId + "&status=" + status
				+ (carId == null ? "" : "&carId=" + carId);
	}

	// 删除车辆
	public String getURL_delCar(String carId, String userId, String memberId) {
		// All three ids are supplied by the caller.
		return getURL_header("delCar") + "&carId=" + carId + "&userId="
				+ userId + "&memberId=" + memberId;
	}

	// 获取用户信息
	public String getURL_getUserInfo(String memberId, String userId) {
		return getURL_header("getUserInfo") + "&memberId=" + memberId
				+ "&userId=" + userId;
	}

	// 修改用户信息
	public String getURL_updateUserInfo(String memberId, String userId,
			String username, String password, String mobile, String name,
			String card, String memberName) {
		// All eight values are appended as passed in, including password.
		return getURL_header("updateUserInfo") + "&memberId=" + memberId
				+ "&userId=" + userId + "&username=" + username + "&password="
				+ password + "&mobile=" + mobile + "&name=" + name + "&card="
				+ card + "&memberName=" + memberName;
	}

	// 我的账户
	public String getURL_getMyAccInfo() {
		return getURL_header("getMyAccInfo") + getURL_MemberUserIds();
	}

	// 我的账户月份详细
	public String getURL_getMyMonthAccInfo(int monthType, int page, int size) {
		// The int arguments are written as decimal text. For example, monthType 1, page 2 and size
		// 10 add "&monthType=1&page=2&size=10".
		return getURL_header("getMyMonthAccInfo") + getURL_MemberUserIds()
				+ "&monthType=" + monthType+
				"&page=" + page + "&size=" + size;
	}

	// 我的积分查询
	public String getURL_getMyScoreInfo(String page, String size,
			String memberId, String userId) {
		// The paging values come after the explicit member and user ids.
		return getURL_header("getMyScore") + "&memberId=" + memberId
				+ "&userId=" + userId + "&page=" + page + "&size=" + size;
	}

	// 注销
	public String getURL_logout(String memberId, String userId) {
		return getURL_header("logout") + "&memberId=" + memberId + "&userId="
				+ userId;
	}

	// 接单或屏蔽
	public String getURL_push(String isPush) {
		// isPush is appended after the stored member and user ids.
		return getURL_header("push") + getURL_MemberUserIds() + "&isPush="
				+ isPush;
	}

	// GPS
	public String getURL_GPS(String content) {
		// Skips the header entirely, so there is no requestid, timestamp, ostype or version.
		// content is inserted unencoded after "?c=".
		return DOMAIN + "/steel56GPS" + "?c=" + content;
	}

	// gz/dl
	public String getURL_getDlwl(String type) {
		// Same shape as getURL_getMyCar, under the getDlwl request id.
		return getURL_header("getDlwl") + getURL_MemberUserIds() + "&type="
				+ type;
	}
	
	//修改密码
	public String getURL_changePassword(String customerId, String oldPassword, String newPassword) {
		// Both passwords go through encode. customerId comes from the argument, while userId comes
		// from the stored value.
		return getURL_header("changePassword") + "&customerId" + "=" + customerId + getURL_UserId()
				+ "&oldPassword" + "=" + encode(oldPassword)+ "&newPassword" + "=" + encode(newPassword);
	}
}
