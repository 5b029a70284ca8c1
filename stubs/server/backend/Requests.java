/*
 * Part of the stand-in for the app's backend (see BackendServer), for the tests and the README
 * start: answers each requestid of /lp/steel56 (and the upload on /lp/steel56PhotoCustApp) from the
 * server's state. Replies use the app's envelope: {"result":"true","errorstr":"",…} or
 * {"result":"false","errorstr":"…"}; where the caller checks a flag, a refusal is flag "0".
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer.Coupon;
import backend.BackendServer.Credit;
import backend.BackendServer.Customer;
import backend.BackendServer.FeeLine;
import backend.BackendServer.Inquiry;
import backend.BackendServer.LoadingBill;
import backend.BackendServer.Payment;
import backend.BackendServer.Push;
import backend.BackendServer.Settlement;
import backend.BackendServer.User;
import backend.BackendServer.Warehouse;
import backend.BackendServer.Waybill;

class Requests {

	private final BackendServer s;

	Requests(BackendServer server) {
		this.s = server;
	}

	Map<String, Object> handle(String id, Map<String, String> q, byte[] file) {
		if (id == null) {
			return fail("缺少requestid");
		}
		switch (id) {
		case "queryMobileReg": return queryMobileReg(q);
		case "appLogin": return appLogin(q);
		case "getCaptcha": return getCaptcha(q);
		case "customerReg": return customerReg(q);
		case "getVerification": return getVerification(q);
		case "resetPassword": return resetPassword(q);
		case "changePassword": return changePassword(q);
		case "queryPrice": return queryPrice(q);
		case "submitOrderArtificial": return submitOrderArtificial(q);
		case "queryInquiry": return queryInquiry(q);
		case "queryOrder": return queryOrder(q);
		case "warehouseAddrSelect": return warehouseAddrSelect(q);
		case "submitOrderSelf": return submitOrderSelf(q);
		case "queryWaybillDetail": return queryWaybillDetail(q);
		case "useCoipon": return useCoipon(q);
		case "myCoupon": return myCoupon(q);
		case "waybillPayment": return waybillPayment(q);
		case "pushPaymentInfo": return pushPaymentInfo(q);
		case "submitRecharge": return submitRecharge(q);
		case "queryAssess": return queryAssess(q);
		case "submitAssess": return submitAssess(q);
		case "queryLoadingBillTrack": return queryLoadingBillTrack(q);
		case "getMySettleInfo": return getMySettleInfo(q);
		case "getInvoiceInfoDeal": return getInvoiceInfoDeal(q);
		case "myCredit": return myCredit(q);
		case "uploadAvatar": return uploadAvatar(q, file);
		case "version": return version(q);
		default: return fail("未知的请求: " + id);
		}
	}

	// ---------------------------------------------------------------- account

	private Map<String, Object> queryMobileReg(Map<String, String> q) {
		User u = s.userByMobile(q.get("mobile"));
		Map<String, Object> r = ok();
		r.put("queryFlag", u == null ? "2" : u.devices.contains(q.get("machineNum")) ? "1" : "10");
		return r;
	}

	private Map<String, Object> appLogin(Map<String, String> q) {
		User u = s.userByMobile(q.get("loginName"));
		if (u == null) {
			return fail("错误[100001]用户不存在");
		}
		if (!u.password.equals(q.get("password"))) {
			return fail("错误[100002]用户名或密码错误");
		}
		String machine = q.get("machineNum");
		if (!u.devices.contains(machine)) {
			if (empty(q.get("captcha"))) {
				return flag("0", "新设备登录,请获取验证码");
			}
			if (!s.useCode(u.mobile, "30", q.get("captcha"))) {
				return flag("0", "验证码错误");
			}
			u.devices.add(machine);
		}
		Customer c = s.customers.get(u.customerId);
		Map<String, Object> r = flag("1", "");
		r.put("forceChangePwd", u.forceChangePwd);
		r.put("userId", u.userId);
		r.put("customerId", c.customerId);
		r.put("customerName", c.customerName);
		r.put("userName", u.userName);
		r.put("invoiceCompanyName", c.invoiceCompanyName);
		r.put("invoiceTax", c.invoiceTax);
		r.put("signature", u.signature);
		r.put("headImgUrl", u.headImgUrl);
		return r;
	}

	private Map<String, Object> getCaptcha(Map<String, String> q) {
		String mobile = q.get("mobile");
		if (!isMobile(mobile)) {
			return fail("手机号码格式错误");
		}
		if (s.userByMobile(mobile) != null) {
			return fail("该手机号已注册,请直接登录");
		}
		s.issueCode(mobile, "reg");
		return ok();
	}

	private Map<String, Object> customerReg(Map<String, String> q) {
		String mobile = q.get("mobile");
		if (s.userByMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (!s.useCode(mobile, "reg", q.get("captcha"))) {
			return fail("验证码错误");
		}
		if (empty(q.get("customerName"))) {
			return fail("请填写公司名称");
		}
		Customer c = new Customer();
		c.customerId = "C" + (s.customers.size() + 1);
		c.customerName = q.get("customerName");
		c.invoiceCompanyName = "";
		c.invoiceTax = "0";
		s.customers.put(c.customerId, c);
		User u = new User();
		u.userId = "U" + (s.users.size() + 1);
		u.mobile = mobile;
		u.password = String.format("%06d", s.random.nextInt(1000000));
		u.customerId = c.customerId;
		u.userName = mobile;
		u.forceChangePwd = "1";
		u.devices.add(q.get("machineNum"));
		s.users.put(u.userId, u);
		Map<String, Object> r = ok();
		r.put("errorstr", "注册成功,初始密码已通过短信发送至" + mobile);
		return r;
	}

	private Map<String, Object> getVerification(Map<String, String> q) {
		String mobile = q.get("mobile"), type = q.get("type");
		if (!isMobile(mobile)) {
			return fail("手机号码格式错误");
		}
		if ("30".equals(type) && s.userByMobile(mobile) == null) {
			return fail("错误[100001]用户不存在");
		}
		if ("20".equals(type) && s.userByMobile(mobile) == null) {
			return flag("0", "该手机号未注册");
		}
		if (!"10".equals(type) && !"20".equals(type) && !"30".equals(type)) {
			return fail("验证码类型错误");
		}
		s.issueCode(mobile, type);
		return flag("1", "");
	}

	private Map<String, Object> resetPassword(Map<String, String> q) {
		User u = s.userByMobile(q.get("mobile"));
		if (u == null) {
			return flag("0", "该手机号未注册");
		}
		if (!s.useCode(u.mobile, "20", q.get("captcha"))) {
			return flag("0", "验证码错误");
		}
		if (empty(q.get("newPassword"))) {
			return flag("0", "请输入新密码");
		}
		u.password = q.get("newPassword");
		u.forceChangePwd = "0";
		return flag("1", "");
	}

	private Map<String, Object> changePassword(Map<String, String> q) {
		User u = s.users.get(q.get("userId"));
		if (u == null) {
			return fail("用户不存在,请重新登录");
		}
		if (!u.password.equals(q.get("oldPassword"))) {
			return flag("0", "原密码错误");
		}
		if (empty(q.get("newPassword"))) {
			return flag("0", "新密码不能为空");
		}
		u.password = q.get("newPassword");
		u.forceChangePwd = "0";
		return flag("1", "");
	}

	private Map<String, Object> uploadAvatar(Map<String, String> q, byte[] file) {
		User u = s.users.get(q.get("userId"));
		if (u == null) {
			return fail("用户不存在,请重新登录");
		}
		if (file != null) {
			boolean png = file.length > 1 && file[0] == (byte) 0x89 && file[1] == 'P';
			s.seq++;
			u.headImgUrl = "/avatar/" + u.userId + "-" + s.seq + (png ? ".png" : ".jpg");
			s.files.put(u.headImgUrl, file);
		}
		if (q.get("signature") != null) {
			u.signature = q.get("signature");
		}
		Map<String, Object> r = ok();
		r.put("headImgUrl", u.headImgUrl);
		r.put("signature", u.signature);
		return r;
	}

	private Map<String, Object> version(Map<String, String> q) {
		Map<String, Object> r = ok();
		r.put("version", s.version);
		r.put("versionName", s.version);
		r.put("url", s.versionUrl);
		return r;
	}

	// ---------------------------------------------------------------- prices, inquiries, warehouses

	/** price0 (= priceYGW), price6, price11 per ton for the route, or null when it has no rate. */
	private int[] quote(String productType, double tons, String from, String to, String startCnt, String destCnt) {
		Integer rate = s.rates.get(from + ">" + to);
		if (rate == null || empty(productType)) {
			return null;
		}
		int p0 = rate + 5 * (count(startCnt) + count(destCnt) - 2) + (tons < 15 ? 10 : 0);
		return new int[] { p0, (int) Math.round(p0 * 1.06), (int) Math.round(p0 * 1.11) };
	}

	private Map<String, Object> queryPrice(Map<String, String> q) {
		double tons = number(q.get("netWeight"));
		if (!(tons > 0)) {
			return fail("请输入正确的重量");
		}
		int[] p = quote(q.get("productType"), tons, q.get("startDistrict"), q.get("destDistrict"),
				q.get("startCnt"), q.get("destCnt"));
		Map<String, Object> r = ok();
		r.put("priceFlag", p == null ? "0" : "1");
		r.put("priceText", p == null ? "暂无报价" : "参考运价");
		r.put("unit", "元/吨");
		r.put("priceTrade", p == null ? "0" : "" + p[0]);
		r.put("priceYGW", p == null ? "0" : "" + p[0]);
		r.put("price0", p == null ? "0" : "" + p[0]);
		r.put("price6", p == null ? "0" : "" + p[1]);
		r.put("price11", p == null ? "0" : "" + p[2]);
		r.put("priceAdd1", "5");
		r.put("priceAdd2", "0.95");
		r.put("priceAdd3", "0");
		return r;
	}

	private Map<String, Object> submitOrderArtificial(Map<String, String> q) {
		Inquiry in = new Inquiry();
		if ("1".equals(q.get("isLogin"))) {
			User u = s.users.get(q.get("userId"));
			if (u == null) {
				return fail("用户不存在,请重新登录");
			}
			in.customerId = u.customerId;
			in.mobile = u.mobile;
		} else {
			if (!s.useCode(q.get("mobile"), "10", q.get("captcha"))) {
				return flag("0", "验证码错误");
			}
			User u = s.userByMobile(q.get("mobile"));
			in.customerId = u == null ? null : u.customerId;
			in.mobile = q.get("mobile");
		}
		if (!(number(q.get("netWeight")) > 0)) {
			return flag("0", "请输入正确的重量");
		}
		in.id = s.nextId("Q");
		in.productType = q.get("productType");
		in.productTypeName = q.get("productTypeName");
		in.weight = q.get("netWeight");
		in.startCity = q.get("startCity");
		in.startDistrict = q.get("startDistrict");
		in.destCity = q.get("destCity");
		in.destDistrict = q.get("destDistrict");
		in.startCnt = q.get("startCnt");
		in.destCnt = q.get("destCnt");
		in.askArrivalTime = BackendServer.now("yyyy-MM-dd");
		s.inquiries.put(in.id, in);
		return flag("1", "");
	}

	private Map<String, Object> queryInquiry(Map<String, String> q) {
		String type = q.get("queryType");
		List<Inquiry> all = new ArrayList<Inquiry>();
		int open = 0, replied = 0;
		for (Inquiry in : s.inquiries.values()) {
			if (in.customerId != null && in.customerId.equals(q.get("customerId"))) {
				open += "10".equals(in.status) ? 1 : 0;
				replied += "20".equals(in.status) ? 1 : 0;
				if ("00".equals(type) || in.status.equals(type)) {
					all.add(0, in);
				}
			}
		}
		Map<String, Object> r = ok();
		List<Object> rows = new ArrayList<Object>();
		for (Inquiry in : page(r, all, q, "pageNum")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("waybillId", in.id);
			m.put("askArrivalTime", in.askArrivalTime);
			m.put("inquiryType", "10".equals(in.status) ? "询价中" : "20".equals(in.status) ? "已回复" : "已关闭");
			m.put("price", in.price);
			m.put("startAddres", s.address(in.startDistrict));
			m.put("endAddres", s.address(in.destDistrict));
			m.put("productTypeName", in.productTypeName);
			m.put("weight", in.weight);
			m.put("number", "");
			rows.add(m);
		}
		r.put("inquiryNum", "" + open);
		r.put("replyNum", "" + replied);
		r.put("data", rows);
		return r;
	}

	private Map<String, Object> warehouseAddrSelect(Map<String, String> q) {
		String name = q.get("companyName");
		List<Object> rows = new ArrayList<Object>();
		for (Warehouse w : s.warehouses) {
			if (w.districtId.equals(q.get("addrDistrict")) && (empty(name) || w.companyName.contains(name))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("logisticsInfoId", w.logisticsInfoId);
				m.put("companyName", w.companyName);
				m.put("cityDistrictName", w.cityDistrictName);
				rows.add(m);
			}
		}
		Map<String, Object> r = ok();
		r.put("data", rows);
		return r;
	}

	// ---------------------------------------------------------------- waybills

	private Map<String, Object> submitOrderSelf(Map<String, String> q) {
		User u = s.users.get(q.get("userId"));
		if (u == null || !u.customerId.equals(q.get("customerId"))) {
			return fail("用户不存在,请重新登录");
		}
		Customer c = s.customers.get(u.customerId);
		String pay = q.get("paymentType");
		if (!"DF".equals(pay) && !"BT".equals(pay) && !"YF".equals(pay)) {
			return flag("0", "请选择支付方式");
		}
		double tons = number(q.get("netWeight"));
		if (!(tons > 0)) {
			return flag("0", "请输入正确的重量");
		}
		int[] p = quote(q.get("productType"), tons, q.get("startDistrict"), q.get("destDistrict"),
				q.get("startCnt"), q.get("destCnt"));
		if (p == null) {
			return flag("0", "该线路暂无报价");
		}
		String inv = q.get("invoiceType");
		double current = ("11".equals(inv) ? p[2] : "6".equals(inv) ? p[1] : p[0]) + ("1".equals(q.get("iszx")) ? 5 : 0);
		double price = number(q.get("cjPrice"));
		if (!(price >= current)) {
			if (!"2".equals(q.get("requestCount"))) {
				Map<String, Object> r = flag("-1", "运价已调整,");
				r.put("returnCjPrice", money(current));
				return r;
			}
			price = current;
		}
		Waybill w = new Waybill();
		w.id = s.nextId("W");
		w.customerId = c.customerId;
		w.userId = u.userId;
		w.productType = q.get("productType");
		w.productTypeName = q.get("productTypeName");
		w.weight = q.get("netWeight");
		w.startCity = q.get("startCity");
		w.startDistrict = q.get("startDistrict");
		w.destCity = q.get("destCity");
		w.destDistrict = q.get("destDistrict");
		w.startCnt = q.get("startCnt");
		w.destCnt = q.get("destCnt");
		w.billAddr = q.get("billAddr");
		w.remark = q.get("specialMemo");
		w.askDeliveryTime = q.get("startThTime");
		w.askArrivalTime = q.get("needDeliveryTime");
		w.createDate = BackendServer.now("yyyy-MM-dd");
		w.invoiceType = "11".equals(inv) || "6".equals(inv) ? inv : "0";
		w.taxRate = q.get("taxRate");
		w.iszx = "1".equals(q.get("iszx")) ? "1" : "0";
		w.paymentType = pay;
		w.price = price;
		w.amount = price * tons;
		w.totalFee = Math.round(w.amount * ("YF".equals(pay) ? 0.95 : 1) * 100) / 100.0;
		w.appBatchId = "B" + w.id.substring(1);
		w.outTradeNo = "T" + w.id.substring(1);
		int pieces = 0;
		JsonElement legs = parse(q.get("cntDetails"));
		if (legs != null && legs.isJsonArray()) {
			for (JsonElement e : legs.getAsJsonArray()) {
				if (!e.isJsonObject()) {
					continue;
				}
				Map<String, String> leg = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
					leg.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "");
				}
				pieces += (int) Math.max(0, number(leg.get("subQuantity")));
				w.legs.add(leg);
			}
		}
		if (w.legs.isEmpty()) {
			Map<String, String> leg = new LinkedHashMap<String, String>();
			leg.put("startAddr", s.address(w.startDistrict));
			leg.put("destAddr", s.address(w.destDistrict));
			leg.put("subNetWeight", w.weight);
			leg.put("subQuantity", "");
			w.legs.add(leg);
		}
		w.number = pieces > 0 ? "" + pieces : "";
		JsonElement fees = parse(q.get("feeDetails"));
		if (fees != null && fees.isJsonArray()) {
			for (JsonElement e : fees.getAsJsonArray()) {
				JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				String t = f.has("feeType") && f.get("feeType").isJsonPrimitive() ? f.get("feeType").getAsString() : "";
				// 仓储费-吊费 (STORAGE_FEE) marks storage and lifting; 加工费 (MACHINE_FEE) or any other the third
				if ("STORAGE_FEE".equals(t)) {
					w.feeType[0] = w.feeType[1] = "1";
				} else if (t.trim().length() > 0) {
					w.feeType[2] = "1";
				}
			}
		}
		String note = "";
		if ("BT".equals(pay)) {
			if ("0".equals(c.invoiceTax)) {
				return flag("0", "暂无开票信息,不能使用信用支付");
			}
			if (c.surplusCredit < w.totalFee) {
				return flag("0", "信用额度不足,剩余额度" + money(c.surplusCredit) + "元");
			}
			s.credit(c, w.createDate, "支出", -w.totalFee, w.id);
			w.isPay = "1";
			w.paymentStatus = "信用支付";
			note = "已使用信用额度" + money(w.totalFee) + "元";
		}
		s.waybills.put(w.id, w);
		Map<String, Object> r = flag("1", note);
		r.put("returnCjPrice", money(price));
		r.put("waybillId", w.id);
		r.put("appBatchId", w.appBatchId);
		r.put("outTradeNo", w.outTradeNo);
		return r;
	}

	private static final String[][] STATUS = { { "0", "已下单" }, { "9", "订舱失败" }, { "10", "调度中" },
			{ "20", "已调度" }, { "30", "提货中" }, { "40", "运输中" }, { "50", "已送达" }, { "60", "已回单" } };

	private static String statusText(String status) {
		for (String[] st : STATUS) {
			if (st[0].equals(status)) {
				return st[1];
			}
		}
		return status;
	}

	/**
	 * The tab of queryOrder a waybill is listed under: 10 to load, 20 to pick up, 30 to arrive, 40 to
	 * assess (delivered and not assessed: the app offers evaluation on status 40 and 50, not 60).
	 */
	private static String tab(Waybill w) {
		int st = Integer.parseInt(w.status);
		if (st <= 20) {
			return "10";
		}
		return st == 30 ? "20" : st == 40 ? "30" : st == 50 && "10".equals(w.assessStatus) ? "40" : "";
	}

	private Map<String, Object> queryOrder(Map<String, String> q) {
		String type = q.get("queryType");
		List<Waybill> all = new ArrayList<Waybill>();
		int[] counts = new int[5];
		for (Waybill w : s.waybills.values()) {
			if (w.customerId.equals(q.get("customerId"))) {
				String t = tab(w);
				if (t.length() > 0) {
					counts[Integer.parseInt(t) / 10]++;
				}
				if ("00".equals(type) || t.equals(type)) {
					all.add(0, w);
				}
			}
		}
		Map<String, Object> r = ok();
		List<Object> rows = new ArrayList<Object>();
		for (Waybill w : page(r, all, q, "pageNum")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("waybillId", w.id);
			m.put("orderTypeId", w.status);
			m.put("orderType", statusText(w.status));
			m.put("askArrivalTime", w.askArrivalTime);
			m.put("plateNumber", w.plateNumber);
			m.put("startAddres", s.address(w.startDistrict));
			m.put("endAddres", s.address(w.destDistrict));
			m.put("productTypeName", w.productTypeName);
			m.put("weight", w.weight);
			m.put("number", w.number);
			m.put("zdCount", w.startCnt);
			m.put("xdCount", w.destCnt);
			m.put("price", money(w.price));
			rows.add(m);
		}
		r.put("notCarNum", "" + counts[1]);
		r.put("notDeliveryNum", "" + counts[2]);
		r.put("notArriveNum", "" + counts[3]);
		r.put("notEvaluationNum", "" + counts[4]);
		r.put("data", rows);
		return r;
	}

	/** The waybill if it belongs to the customer (or, with customerId null, to the user). */
	private Waybill own(Map<String, String> q) {
		Waybill w = s.waybills.get(q.get("waybillId"));
		String customerId = q.containsKey("customerId") ? q.get("customerId") : null;
		if (customerId == null) {
			User u = s.users.get(q.get("userId"));
			customerId = u == null ? null : u.customerId;
		}
		return w != null && w.customerId.equals(customerId) ? w : null;
	}

	private Coupon freeCoupon(String customerId) {
		for (Coupon cp : s.coupons) {
			if (cp.customerId.equals(customerId) && cp.usedOn == null) {
				return cp;
			}
		}
		return null;
	}

	private Map<String, Object> queryWaybillDetail(Map<String, String> q) {
		Waybill w = own(q);
		if (w == null) {
			return fail("运单不存在");
		}
		Customer c = s.customers.get(w.customerId);
		Map<String, Object> r = ok();
		r.put("productTypeName", w.productTypeName);
		r.put("weight", w.weight);
		r.put("zdCount", w.startCnt);
		r.put("xdCount", w.destCnt);
		r.put("startAddres", s.address(w.startDistrict));
		r.put("endAddres", s.address(w.destDistrict));
		r.put("askDeliveryTime", w.askDeliveryTime);
		r.put("askArrivalTime", w.askArrivalTime);
		r.put("iszx", w.iszx);
		r.put("iszxPriceAdd", "1".equals(w.iszx) ? "5" : "0");
		r.put("invoiceTypeName", "0".equals(w.invoiceType) ? "不开票" : w.invoiceType + "%增值税专票");
		r.put("invoiceCompanyName", "0".equals(w.invoiceType) ? "" : c.invoiceCompanyName);
		r.put("remark", w.remark);
		r.put("price", money(w.amount));
		r.put("paymentStatus", w.paymentStatus);
		r.put("paymentType", w.paymentType);
		r.put("feeType", w.feeType);
		r.put("coiponUsed", w.couponId != null ? "1"
				: "0".equals(w.isPay) && freeCoupon(w.customerId) != null ? "0" : "-1");
		r.put("isPay", w.isPay);
		r.put("totalFee", money(w.totalFee));
		r.put("appBatchId", w.appBatchId);
		List<Object> legs = new ArrayList<Object>();
		for (Map<String, String> leg : w.legs) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("productTypeName", w.productTypeName);
			m.put("weight", leg.get("subNetWeight"));
			m.put("number", leg.get("subQuantity"));
			m.put("startAddres", leg.get("startAddr"));
			m.put("endAddres", leg.get("destAddr"));
			legs.add(m);
		}
		r.put("zxData", legs);
		return r;
	}

	private Map<String, Object> useCoipon(Map<String, String> q) {
		Waybill w = own(q);
		if (w == null) {
			return fail("运单不存在");
		}
		if (w.couponId != null) {
			return fail("该运单已使用优惠券");
		}
		if (!"0".equals(w.isPay)) {
			return fail("运单已支付,不能使用优惠券");
		}
		Coupon cp = freeCoupon(w.customerId);
		if (cp == null) {
			return fail("暂无可用优惠券");
		}
		cp.usedOn = w.id;
		w.couponId = cp.id;
		w.totalFee = Math.max(0, w.totalFee - cp.amount);
		Map<String, Object> r = ok();
		r.put("errorstr", "已使用优惠券,减免" + money(cp.amount) + "元");
		return r;
	}

	private Map<String, Object> myCoupon(Map<String, String> q) {
		User u = s.users.get(q.get("userId"));
		if (u == null) {
			return fail("用户不存在,请重新登录");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Coupon cp : s.coupons) {
			if (cp.customerId.equals(u.customerId)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("amount", String.format(Locale.ROOT, "%.2f", cp.amount));
				m.put("state", cp.usedOn == null ? "未使用" : "已用于运单 " + cp.usedOn);
				m.put("validity", cp.validity);
				rows.add(m);
			}
		}
		Map<String, Object> r = ok();
		r.put("couponList", rows);
		return r;
	}

	private Map<String, Object> waybillPayment(Map<String, String> q) {
		Waybill w = own(q);
		if (w == null) {
			return fail("运单不存在");
		}
		if (!"0".equals(w.isPay)) {
			return fail("该运单已支付");
		}
		if (Math.abs(number(q.get("totalFee")) - w.totalFee) > 0.005) {
			return fail("支付金额与运单不符");
		}
		String tools = q.get("payTools");
		if (!"1".equals(tools) && !"2".equals(tools) && !"3".equals(tools)) {
			return fail("请选择支付方式");
		}
		Payment p = new Payment();
		p.outTradeNo = s.nextId("P");
		p.waybillId = w.id;
		p.customerId = w.customerId;
		p.payTools = tools;
		p.amount = w.totalFee;
		s.payments.put(p.outTradeNo, p);
		if ("1".equals(tools)) {
			w.paymentStatus = "线下支付待确认";
		}
		Map<String, Object> r = ok();
		r.put("totalFee", money(p.amount));
		r.put("outTradeNo", p.outTradeNo);
		boolean wx = "3".equals(tools);
		String nonce = Long.toHexString(s.random.nextLong());
		String time = "" + System.currentTimeMillis() / 1000;
		r.put("prepayid", wx ? "wx" + p.outTradeNo : "");
		r.put("noncestr", wx ? nonce : "");
		r.put("wxtimestamp", wx ? time : "");
		r.put("sign", wx ? Integer.toHexString(("wx" + p.outTradeNo + nonce + time).hashCode()).toUpperCase() : "");
		return r;
	}

	private Map<String, Object> pushPaymentInfo(Map<String, String> q) {
		Push push = new Push();
		push.customerId = q.get("customerId");
		push.userId = q.get("userId");
		push.appBatchId = q.get("appBatchId");
		push.outTradeNo = q.get("outTradeNo");
		push.paymentStatus = q.get("paymentStatus");
		s.pushes.add(push);
		String no = push.outTradeNo, status = push.paymentStatus;
		Payment p = s.payments.get(no);
		Waybill w = s.waybills.get(no);
		for (Waybill each : s.waybills.values()) {
			if (w == null && each.outTradeNo.equals(no)) {
				w = each;
			}
		}
		if (w == null && p != null && p.waybillId != null) {
			w = s.waybills.get(p.waybillId);
		}
		if (w == null && p == null) {
			return fail("交易不存在");
		}
		if (w == null) {
			// a recharge: credited once when paid
			if ("1".equals(status) && !"1".equals(p.status)) {
				s.credit(s.customers.get(p.customerId), BackendServer.now("yyyy-MM-dd"), "充值", p.amount, p.outTradeNo);
			}
			if ("1".equals(status) || "2".equals(status)) {
				p.status = status;
			}
		} else if ("1".equals(status) || "2".equals(status)) {
			w.isPay = "1".equals(status) ? "1" : w.isPay;
			w.paymentStatus = "1".equals(status) ? "已支付" : "支付确认中";
			for (Payment each : s.payments.values()) {
				if (w.id.equals(each.waybillId) && !"1".equals(each.status)) {
					each.status = status;
				}
			}
		}
		return flag("1", "支付结果已提交");
	}

	private Map<String, Object> submitRecharge(Map<String, String> q) {
		User u = s.users.get(q.get("userId"));
		if (u == null) {
			return fail("用户不存在,请重新登录");
		}
		double amount = number(q.get("rechargePrice"));
		if (!(amount > 0)) {
			return fail("请输入正确的充值金额");
		}
		if (!"1".equals(q.get("payTools")) && !"2".equals(q.get("payTools"))) {
			return fail("请选择支付方式");
		}
		Payment p = new Payment();
		p.outTradeNo = s.nextId("R");
		p.customerId = u.customerId;
		p.payTools = q.get("payTools");
		p.amount = amount;
		s.payments.put(p.outTradeNo, p);
		Map<String, Object> r = ok();
		r.put("outTradeNo", p.outTradeNo);
		r.put("outTradeName", "账户充值");
		r.put("outTradeDescribe", "账户充值" + money(amount) + "元");
		return r;
	}

	private Map<String, Object> queryAssess(Map<String, String> q) {
		Waybill w = own(q);
		if (w == null) {
			return fail("运单不存在");
		}
		Map<String, Object> r = ok();
		r.put("assessStatus", w.assessStatus);
		r.put("timeliness", w.timeliness);
		r.put("quality", w.quality);
		r.put("satisfaction", w.satisfaction);
		r.put("message", w.message);
		return r;
	}

	private Map<String, Object> submitAssess(Map<String, String> q) {
		Waybill w = own(q);
		if (w == null) {
			return fail("运单不存在");
		}
		if ("20".equals(w.assessStatus)) {
			return flag("0", "该运单已评价");
		}
		if (Integer.parseInt(w.status) < 40) {
			return flag("0", "运单未送达,暂不能评价");
		}
		String[] scores = { q.get("timeliness"), q.get("quality"), q.get("satisfaction") };
		for (String sc : scores) {
			double n = number(sc);
			if (!(n >= 1 && n <= 5 && n == Math.floor(n))) {
				return flag("0", "请为每一项打分");
			}
		}
		w.assessStatus = "20";
		w.timeliness = scores[0];
		w.quality = scores[1];
		w.satisfaction = scores[2];
		w.message = q.get("message") == null ? "" : q.get("message");
		return flag("1", "");
	}

	private Map<String, Object> queryLoadingBillTrack(Map<String, String> q) {
		Waybill w = s.waybills.get(q.get("waybillId"));
		if (w == null) {
			return fail("运单不存在");
		}
		// stage → field names of type, time, photo
		String[][] names = { { "10", "type10", "traceTime10", "filePathT1" }, { "20", "type20", "traceTime20", "filePathT20" },
				{ "30", "type30", "traceTime", "filePathT3" }, { "40", "type40", "traceTime40", "filepathT4" } };
		List<Object> rows = new ArrayList<Object>(), images = new ArrayList<Object>();
		for (LoadingBill lb : w.loadingBills) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("loadingBillId", lb.loadingBillId);
			m.put("waybillId", lb.waybillId);
			m.put("vehicle", lb.vehicle);
			m.put("persName", lb.persName);
			m.put("mPhone", lb.mPhone);
			m.put("persPath", lb.persPath);
			for (String[] n : names) {
				String[] stage = lb.stages.get(n[0]);
				m.put(n[1], stage == null ? "" : n[0]);
				m.put(n[2], stage == null ? "" : stage[0]);
				m.put(n[3], stage == null ? "" : stage[1]);
				if (stage != null) {
					Map<String, Object> img = new LinkedHashMap<String, Object>();
					img.put("date", stage[0]);
					img.put("type", n[0]);
					img.put("path", stage[1]);
					images.add(img);
				}
			}
			rows.add(m);
		}
		Map<String, Object> r = ok();
		r.put("loadingBillTrackDate", rows);
		r.put("imgList", images);
		return r;
	}

	// ---------------------------------------------------------------- settlements and credit

	private Map<String, Object> getMySettleInfo(Map<String, String> q) {
		String type = q.get("queryType");
		if (!"10".equals(type) && !"20".equals(type) && !"30".equals(type)) {
			return fail("查询类型错误");
		}
		List<Object> items = new ArrayList<Object>();
		int canPay = 0;
		for (Settlement st : s.settlements.values()) {
			if (st.customerId.equals(q.get("memberId"))) {
				canPay += st.paid ? 0 : 1;
				if ("10".equals(type)) {
					for (FeeLine l : st.lines) {
						items.add(0, l);
					}
				} else if (st.paid == "30".equals(type)) {
					items.add(0, st);
				}
			}
		}
		Map<String, Object> r = ok();
		List<Object> rows = new ArrayList<Object>();
		for (Object o : page(r, items, q, "pagenum")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (o instanceof FeeLine) {
				FeeLine l = (FeeLine) o;
				m.put("settleAmount", money(l.feeAmount));
				m.put("feeTypeName", l.feeTypeName);
				m.put("feeType", l.feeType);
				m.put("waybillId", l.waybillId);
				m.put("createDate", l.createDate);
				m.put("startAddress", l.startAddress);
				m.put("destAddress", l.destAddress);
				m.put("purchaseQuantity", l.purchaseQuantity);
			} else {
				Settlement st = (Settlement) o;
				m.put("settleId", st.settleId);
				m.put("createDate", st.createDate);
				m.put("settleWayName", st.settleWayName);
				m.put("taxType", st.taxType);
				m.put("invoiceTitle", st.invoiceTitle);
				m.put("invoiceId", st.invoiceId);
				m.put("settleAmount", money(st.settleAmount));
				m.put("taxAmount", money(st.taxAmount));
				if (st.paid) {
					m.put("payTime", st.payTime);
				}
			}
			rows.add(m);
		}
		r.put("canPayCount", "" + canPay);
		r.put("10".equals(type) ? "account" : "20".equals(type) ? "canPay" : "hasPay", rows);
		return r;
	}

	private Map<String, Object> getInvoiceInfoDeal(Map<String, String> q) {
		Settlement st = s.settlements.get(q.get("settleId"));
		if (st == null) {
			return fail("结算单不存在");
		}
		Map<String, Object> r = ok();
		r.put("settleId", st.settleId);
		r.put("createDate", st.createDate);
		r.put("invoiceDrawer", st.invoiceDrawer);
		r.put("taxType", st.taxType);
		r.put("invoiceTitle", st.invoiceTitle);
		r.put("invoiceId", st.invoiceId);
		r.put("settleAmount", money(st.settleAmount));
		r.put("taxAmount", money(st.taxAmount));
		r.put("bank", st.bank);
		r.put("bankNumber", st.bankNumber);
		List<Object> rows = new ArrayList<Object>();
		for (FeeLine l : st.lines) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("feeTypeName", l.feeTypeName);
			m.put("feeType", l.feeType);
			m.put("waybillId", l.waybillId);
			m.put("startAddress", l.startAddress);
			m.put("destAddress", l.destAddress);
			m.put("purchaseQuantity", l.purchaseQuantity);
			m.put("feeAmount", money(l.feeAmount));
			rows.add(m);
		}
		r.put("feeDeals", rows);
		return r;
	}

	private Map<String, Object> myCredit(Map<String, String> q) {
		Customer c = s.customers.get(q.get("customerId"));
		List<Credit> all = new ArrayList<Credit>();
		for (Credit cr : s.credits) {
			if (c != null && cr.customerId.equals(c.customerId)) {
				all.add(0, cr);
			}
		}
		Map<String, Object> r = ok();
		List<Object> rows = new ArrayList<Object>();
		for (Credit cr : page(r, all, q, "pagenum")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("changeDate", cr.changeDate);
			m.put("feeType", cr.feeType);
			m.put("changeNum", money(cr.changeNum));
			m.put("billId", cr.billId);
			rows.add(m);
		}
		r.put("surplusCredit", money(c == null ? 0 : c.surplusCredit));
		r.put("totalCredit", money(c == null ? 0 : c.totalCredit));
		r.put("creditList", rows);
		return r;
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", "true");
		r.put("errorstr", "");
		return r;
	}

	static Map<String, Object> fail(String error) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", "false");
		r.put("errorstr", error);
		return r;
	}

	static Map<String, Object> flag(String flag, String error) {
		Map<String, Object> r = ok();
		r.put("errorstr", error);
		r.put("flag", flag);
		return r;
	}

	/** Pages the list by the page and size parameters (1-based; size 10 by default) and writes the paging fields. */
	private static <T> List<T> page(Map<String, Object> r, List<T> all, Map<String, String> q, String pageCountName) {
		int page = Math.max(1, (int) Math.max(1, number(q.get("page"))));
		int size = (int) Math.max(1, number(q.get("size")) > 0 ? number(q.get("size")) : 10);
		int count = all.size(), pages = (count + size - 1) / size;
		r.put("page", "" + page);
		r.put("size", "" + size);
		r.put("count", "" + count);
		r.put(pageCountName, "" + pages);
		int from = Math.min(count, (page - 1) * size);
		return all.subList(from, Math.min(count, from + size));
	}

	static boolean empty(String v) {
		return v == null || v.trim().length() == 0 || "null".equals(v);
	}

	static boolean isMobile(String v) {
		return v != null && v.matches("1\\d{10}");
	}

	/** The number in the text, or NaN. */
	static double number(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static int count(String v) {
		double n = number(v);
		return n >= 1 && n <= 3 ? (int) n : 1;
	}

	/** "3600" for whole amounts, "356.76" otherwise. */
	static String money(double v) {
		double cents = Math.round(v * 100) / 100.0;
		return cents == Math.rint(cents) ? String.valueOf((long) cents) : String.format(Locale.ROOT, "%.2f", cents);
	}

	private static JsonElement parse(String json) {
		try {
			return new Gson().fromJson(json, JsonElement.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
