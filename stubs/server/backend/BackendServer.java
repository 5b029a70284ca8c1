/*
 * Stand-in for the app's backend (app.freight.example, app.gps-service.example and the image and
 * download hosts), for the tests and the README start. Not part of the app. It listens on
 * 127.0.0.1:80; stubs/hosts maps the app's host names to 127.0.0.1 (-Djdk.net.hosts.file).
 *
 * This class holds the state (users, SMS codes, customers, prices, warehouses, inquiries,
 * waybills, coupons, payments, settlements, credit, files) and the seed loaded at start and at
 * reset(). Requests answers the requestids from this state; Http does the HTTP side.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BackendServer {

	/** Name of the thread that owns the running server (one per JVM, whatever the class loader). */
	private static final String OWNER = "backend-server-owner";
	private static BackendServer instance;

	/**
	 * Starts the server once per JVM and returns it. A copy of this class in another class loader
	 * (a second Robolectric sandbox) that holds port 80 is stopped first, and this copy takes over
	 * with a fresh seed.
	 */
	public static synchronized BackendServer start() {
		if (instance != null && instance.owner.isAlive()) {
			return instance;
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (OWNER.equals(t.getName())) {
				t.interrupt();
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		final BackendServer s = new BackendServer();
		s.reset();
		try {
			s.http = new Http(s);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
		}
		s.owner = new Thread(OWNER) {
			public void run() {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					s.http.stop();
				}
			}
		};
		s.owner.setDaemon(true);
		s.owner.start();
		instance = s;
		return s;
	}

	/** Stops listening (start() binds again). */
	public synchronized void stop() {
		owner.interrupt();
		try {
			owner.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Http http;
	private Thread owner;

	// ---------------------------------------------------------------- state (read by tests)

	public static class User {
		public String userId, mobile, password, customerId, userName;
		public String signature = "", headImgUrl = "", forceChangePwd = "0";
		public Set<String> devices = new HashSet<String>();
	}

	public static class Customer {
		public String customerId, customerName, invoiceCompanyName, invoiceTax;
		public double totalCredit, surplusCredit;
	}

	/** An SMS code: type "reg" (getCaptcha), "10" manual order, "20" reset password, "30" login. */
	public static class Code {
		public String mobile, type, code;
		public long expires;
	}

	public static class District {
		public String districtId, districtName, cityId, cityName;
	}

	public static class Warehouse {
		public String logisticsInfoId, districtId, companyName, cityDistrictName;
	}

	public static class Inquiry {
		public String id, customerId, mobile, productType, productTypeName, weight;
		public String startCity, startDistrict, destCity, destDistrict, startCnt, destCnt;
		public String askArrivalTime, status = "10", price = "0";
	}

	public static class Waybill {
		public String id, customerId, userId, productType, productTypeName, weight, number;
		public String startCity, startDistrict, destCity, destDistrict, startCnt, destCnt;
		public String billAddr, remark, askDeliveryTime, askArrivalTime, createDate;
		public String invoiceType, taxRate, iszx, paymentType, plateNumber = "";
		public double price, amount, totalFee;
		public String status = "0", isPay = "0", paymentStatus = "", couponId, appBatchId, outTradeNo;
		public String[] feeType = { "0", "0", "0" };
		public List<Map<String, String>> legs = new ArrayList<Map<String, String>>();
		public String assessStatus = "10", timeliness = "", quality = "", satisfaction = "", message = "";
		public List<LoadingBill> loadingBills = new ArrayList<LoadingBill>();
	}

	public static class LoadingBill {
		public String loadingBillId, waybillId, vehicle, persName, mPhone, persPath;
		/** Stage 10, 20, 30, 40 → time and photo path; absent until reached. */
		public Map<String, String[]> stages = new LinkedHashMap<String, String[]>();
	}

	public static class Coupon {
		public String id, customerId, usedOn, validity;
		public double amount;
	}

	/** A payment started by waybillPayment or submitRecharge; status "0" open, "1" paid, "2" pending. */
	public static class Payment {
		public String outTradeNo, waybillId, customerId, payTools, status = "0";
		public double amount;
	}

	/** One pushPaymentInfo call as the app sent it. */
	public static class Push {
		public String customerId, userId, appBatchId, outTradeNo, paymentStatus;
	}

	public static class Settlement {
		public String settleId, customerId, createDate, settleWayName, taxType, invoiceDrawer;
		public String invoiceTitle, invoiceId, bank, bankNumber, payTime;
		public double settleAmount, taxAmount;
		public boolean paid;
		public List<FeeLine> lines = new ArrayList<FeeLine>();
	}

	public static class FeeLine {
		public String feeTypeName, feeType, waybillId, startAddress, destAddress, purchaseQuantity, createDate;
		public double feeAmount;
	}

	public static class Credit {
		public String customerId, changeDate, feeType, billId;
		public double changeNum;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	public final List<Code> codes = new ArrayList<Code>();
	public final Map<String, District> districts = new LinkedHashMap<String, District>();
	/** Freight rate in yuan per ton, keyed "startDistrictId>destDistrictId". */
	public final Map<String, Integer> rates = new LinkedHashMap<String, Integer>();
	public final List<Warehouse> warehouses = new ArrayList<Warehouse>();
	public final Map<String, Inquiry> inquiries = new LinkedHashMap<String, Inquiry>();
	public final Map<String, Waybill> waybills = new LinkedHashMap<String, Waybill>();
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	public final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
	public final List<Push> pushes = new ArrayList<Push>();
	public final Map<String, Settlement> settlements = new LinkedHashMap<String, Settlement>();
	public final List<Credit> credits = new ArrayList<Credit>();
	/** Files served under /www/uploadfile, keyed by path ("/avatar/U1.png"). */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Packages served on dl.freight.example, keyed by path ("/order-1.0.apk"). */
	public final Map<String, byte[]> downloads = new LinkedHashMap<String, byte[]>();
	/** Bodies of the GPS posts, ungzipped. */
	public final List<String> gps = new ArrayList<String>();
	public String version, versionUrl;

	final Random random = new Random();
	int seq;

	// ---------------------------------------------------------------- test API

	/** Drops all state back to the seed. */
	public synchronized void reset() {
		users.clear();
		customers.clear();
		codes.clear();
		districts.clear();
		rates.clear();
		warehouses.clear();
		inquiries.clear();
		waybills.clear();
		coupons.clear();
		payments.clear();
		pushes.clear();
		settlements.clear();
		credits.clear();
		files.clear();
		downloads.clear();
		gps.clear();
		seq = 0;
		seed();
	}

	/** The last SMS code issued for the mobile and type ("reg", "10", "20", "30"), or null. */
	public synchronized String lastCode(String mobile, String type) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			Code c = codes.get(i);
			if (c.mobile.equals(mobile) && c.type.equals(type)) {
				return c.code;
			}
		}
		return null;
	}

	public synchronized User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** Publishes a newer version; its package is then served on dl.freight.example. Returns the URL. */
	public synchronized String publishVersion(String newVersion, byte[] apk) {
		String path = "/order-" + newVersion + ".apk";
		downloads.put(path, apk);
		version = newVersion;
		versionUrl = "http://dl.freight.example" + path;
		return versionUrl;
	}

	/** Staff side: answers an inquiry with a price per ton (status 20), or closes it with null (30). */
	public synchronized void replyInquiry(String inquiryId, String price) {
		Inquiry q = inquiries.get(inquiryId);
		q.status = price == null ? "30" : "20";
		q.price = price == null ? q.price : price;
	}

	/**
	 * Carrier side: moves a waybill to a status (10 dispatching, 20 dispatched, 30 picking up, 40 in
	 * transit, 50 delivered, 60 receipt returned). From 20 on it has a truck and a loading bill whose
	 * stages (10 at 20, 20 at 30, 30 at 50, 40 at 60) get a time and a photo; at 60 its freight goes
	 * into a settlement (payable, or paid when the waybill was paid in the app).
	 */
	public synchronized void setWaybillStatus(String waybillId, String status) {
		Waybill w = waybills.get(waybillId);
		w.status = status;
		int s = Integer.parseInt(status);
		if (s >= 20 && w.loadingBills.isEmpty()) {
			LoadingBill lb = new LoadingBill();
			lb.loadingBillId = "LB" + w.id.substring(1);
			lb.waybillId = w.id;
			lb.vehicle = w.plateNumber = "沪A" + (10000 + random.nextInt(90000));
			lb.mPhone = "139" + (10000000 + random.nextInt(90000000));
			lb.persName = "王师傅 " + lb.mPhone;
			lb.persPath = "/driver/" + lb.loadingBillId + ".png";
			files.put(lb.persPath, Png.solid(48, 48, 0x3366cc));
			w.loadingBills.add(lb);
		}
		String[][] stageAt = { { "20", "10" }, { "30", "20" }, { "50", "30" }, { "60", "40" } };
		for (String[] sa : stageAt) {
			if (s >= Integer.parseInt(sa[0])) {
				for (LoadingBill lb : w.loadingBills) {
					if (!lb.stages.containsKey(sa[1])) {
						String path = "/track/" + lb.loadingBillId + "-" + sa[1] + ".png";
						files.put(path, Png.solid(64, 48, 0x228844 + Integer.parseInt(sa[1])));
						lb.stages.put(sa[1], new String[] { now("yyyy-MM-dd HH:mm"), path });
					}
				}
			}
		}
		if (s >= 60 && !settled(w.id)) {
			// paid up front (YF, DF paid in the app) → settled as paid; credit (BT) or unpaid → payable
			boolean paid = "1".equals(w.isPay) && !"BT".equals(w.paymentType);
			settle(w, now("yyyy-MM-dd"), paid, paid ? now("yyyy-MM-dd") : null);
		}
	}

	// ---------------------------------------------------------------- helpers for Requests

	String nextId(String prefix) {
		seq++;
		return prefix + now("yyyyMMdd") + String.format("%04d", seq);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Only stores the code for lastCode and useCode to read; no SMS is sent to the mobile, as the
	 * backend's code service would do.
	 */
	String issueCode(String mobile, String type) {
		Code c = new Code();
		c.mobile = mobile;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
		codes.add(c);
		return c.code;
	}

	/** Checks and uses up the latest unexpired code of the mobile and type. */
	boolean useCode(String mobile, String type, String code) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			Code c = codes.get(i);
			if (c.mobile.equals(mobile) && c.type.equals(type)) {
				if (c.code.equals(code) && c.expires > System.currentTimeMillis()) {
					codes.remove(i);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/** "上海 宝山区" for a district id; the id itself when unknown. */
	String address(String districtId) {
		District d = districts.get(districtId);
		return d == null ? String.valueOf(districtId) : d.cityName + " " + d.districtName;
	}

	private boolean settled(String waybillId) {
		for (Settlement st : settlements.values()) {
			for (FeeLine l : st.lines) {
				if (l.waybillId.equals(waybillId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Puts the waybill's freight into a new settlement of its customer. */
	Settlement settle(Waybill w, String date, boolean paid, String payTime) {
		Customer c = customers.get(w.customerId);
		Settlement st = new Settlement();
		st.settleId = "S" + w.id.substring(1);
		st.customerId = c.customerId;
		st.createDate = date;
		st.settleWayName = "BT".equals(w.paymentType) ? "月结" : "单结";
		double rate = "11".equals(w.invoiceType) ? 0.11 : "6".equals(w.invoiceType) ? 0.06 : 0;
		st.taxType = rate == 0 ? "不开票" : w.invoiceType + "%专票";
		st.invoiceDrawer = c.invoiceCompanyName;
		st.invoiceTitle = c.customerName;
		st.invoiceId = "91310000" + c.customerId + "X";
		st.bank = "工商银行上海分行";
		st.bankNumber = "6222021001001234567";
		st.settleAmount = w.totalFee;
		st.taxAmount = Math.round(w.totalFee * rate / (1 + rate) * 100) / 100.0;
		st.paid = paid;
		st.payTime = payTime;
		FeeLine l = new FeeLine();
		l.feeTypeName = "运费";
		l.feeType = "TRANS_FEE";
		l.waybillId = w.id;
		l.startAddress = address(w.startDistrict);
		l.destAddress = address(w.destDistrict);
		l.purchaseQuantity = w.weight;
		l.createDate = date;
		l.feeAmount = w.totalFee;
		st.lines.add(l);
		settlements.put(st.settleId, st);
		return st;
	}

	/** Rate per ton from the road distance between the two districts' cities. */
	private static int rate(double[] a, double[] b, boolean sameCity) {
		double km = 30;
		if (!sameCity) {
			double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
					* Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			km = 1.2 * 6371 * 2 * Math.asin(Math.sqrt(h));
		}
		return (int) Math.round(25 + 0.13 * km);
	}

	// ---------------------------------------------------------------- seed

	private void seed() {
		// Districts of the app's asset (GBK JSON), and a rate for every pair of them.
		JsonObject json;
		try {
			Reader r = new InputStreamReader(new FileInputStream(new File("src/main/assets/district")), "GBK");
			try {
				json = new Gson().fromJson(r, JsonObject.class);
			} finally {
				r.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("run from the project directory: src/main/assets/district", e);
		}
		for (JsonElement e : json.getAsJsonArray("district")) {
			JsonObject o = e.getAsJsonObject();
			District d = new District();
			d.districtId = o.get("districtId").getAsString();
			d.districtName = o.get("districtName").getAsString();
			d.cityId = o.get("cityId").getAsString();
			d.cityName = o.get("cityName").getAsString();
			districts.put(d.districtId, d);
		}
		Map<String, double[]> cities = new LinkedHashMap<String, double[]>();
		cities.put("3101", new double[] { 31.23, 121.47 }); // 上海
		cities.put("3201", new double[] { 32.06, 118.80 }); // 南京
		cities.put("3202", new double[] { 31.49, 120.31 }); // 无锡
		cities.put("3205", new double[] { 31.30, 120.59 }); // 苏州
		cities.put("1301", new double[] { 38.04, 114.51 }); // 石家庄
		cities.put("1302", new double[] { 39.63, 118.18 }); // 唐山
		for (District a : districts.values()) {
			for (District b : districts.values()) {
				if (a != b && cities.containsKey(a.cityId) && cities.containsKey(b.cityId)) {
					rates.put(a.districtId + ">" + b.districtId,
							rate(cities.get(a.cityId), cities.get(b.cityId), a.cityId.equals(b.cityId)));
				}
			}
		}

		String[][] ws = { { "310113", "宝钢一号库", "友谊路1号" }, { "310113", "宝山钢材物流园", "蕴川路2088号" },
				{ "310114", "嘉定南翔仓库", "嘉美路500号" }, { "310115", "外高桥钢材库", "港城路100号" },
				{ "320505", "虎丘钢铁仓储", "浒关工业园8号" }, { "320506", "吴中金属物流", "木东路66号" },
				{ "320206", "惠山钢材城", "钱洛路18号" }, { "320211", "滨湖物流中心", "梁溪路3号" },
				{ "320111", "浦口码头库", "浦珠路9号" }, { "320115", "江宁钢材市场", "天元路12号" },
				{ "130202", "路南钢铁库", "学院路5号" }, { "130207", "丰南港口仓库", "沿海路88号" },
				{ "130102", "长安钢材库", "建设北路7号" }, { "130104", "桥西物流园", "新石路20号" } };
		for (int i = 0; i < ws.length; i++) {
			District d = districts.get(ws[i][0]);
			if (d != null) {
				Warehouse w = new Warehouse();
				w.logisticsInfoId = String.format("L%03d", i + 1);
				w.districtId = d.districtId;
				w.companyName = ws[i][1];
				w.cityDistrictName = d.cityName + "市" + d.districtName + " " + ws[i][2];
				warehouses.add(w);
			}
		}

		// One settled account: customer C1, user U1 (13800000000 / 123456, no device bound yet).
		Customer c = new Customer();
		c.customerId = "C1";
		c.customerName = "东海钢材贸易有限公司";
		c.invoiceCompanyName = "通达物流有限公司";
		c.invoiceTax = "11";
		c.totalCredit = 50000;
		c.surplusCredit = 50000;
		customers.put(c.customerId, c);
		User u = new User();
		u.userId = "U1";
		u.mobile = "13800000000";
		u.password = "123456";
		u.customerId = "C1";
		u.userName = "张三";
		u.signature = "钢材运输找我们";
		u.headImgUrl = "/avatar/U1.png";
		files.put(u.headImgUrl, Png.solid(96, 96, 0xcc6633));
		users.put(u.userId, u);
		Coupon cp = new Coupon();
		cp.id = "CP1";
		cp.customerId = "C1";
		cp.amount = 50;
		cp.validity = "有效期至2027-12-31";
		coupons.add(cp);

		// Two past credit orders, delivered and settled: W1 payable, W2 paid back.
		Waybill w1 = seedWaybill("W202405010001", "TX71", "钢卷", "30.0", "310113", "320505", "2024-05-01");
		Waybill w2 = seedWaybill("W202405030002", "TX31", "热轧卷", "32.0", "130207", "310113", "2024-05-03");
		for (Waybill w : new Waybill[] { w1, w2 }) {
			credit(c, w.createDate, "支出", -w.totalFee, w.id);
			settle(w, "2024-05-10", w == w2, w == w2 ? "2024-05-20" : null);
			setWaybillStatus(w.id, "60");
			for (LoadingBill lb : w.loadingBills) {
				lb.stages.get("10")[0] = w.createDate + " 10:00";
				lb.stages.get("20")[0] = w.createDate + " 14:00";
				lb.stages.get("30")[0] = w.askArrivalTime + " 09:00";
				lb.stages.get("40")[0] = w.askArrivalTime + " 17:00";
			}
		}
		credit(c, "2024-05-20", "还款", w2.totalFee, "S" + w2.id.substring(1));
		w2.assessStatus = "20";
		w2.timeliness = "5";
		w2.quality = "5";
		w2.satisfaction = "4";
		w2.message = "准时送达";

		publishVersion("1.0", placeholderPackage("1.0"));
	}

	private Waybill seedWaybill(String id, String type, String typeName, String weight, String from, String to,
			String date) {
		Waybill w = new Waybill();
		w.id = id;
		w.customerId = "C1";
		w.userId = "U1";
		w.productType = type;
		w.productTypeName = typeName;
		w.weight = weight;
		w.number = "10";
		w.startDistrict = from;
		w.startCity = districts.get(from).cityId;
		w.destDistrict = to;
		w.destCity = districts.get(to).cityId;
		w.startCnt = w.destCnt = "1";
		w.billAddr = "凭车号提货";
		w.remark = "";
		w.createDate = date;
		w.askDeliveryTime = date + " 9";
		w.askArrivalTime = date.substring(0, 8) + String.format("%02d", Integer.parseInt(date.substring(8)) + 2);
		w.invoiceType = "11";
		w.taxRate = "0.11";
		w.iszx = "0";
		w.paymentType = "BT";
		w.price = Math.round(rates.get(from + ">" + to) * 1.11);
		w.amount = w.totalFee = w.price * Double.parseDouble(weight);
		w.isPay = "1";
		w.paymentStatus = "信用支付";
		w.appBatchId = "B" + id.substring(1);
		w.outTradeNo = "T" + id.substring(1);
		Map<String, String> leg = new LinkedHashMap<String, String>();
		leg.put("startAddr", address(from));
		leg.put("destAddr", address(to));
		leg.put("subNetWeight", weight);
		leg.put("subQuantity", "10");
		w.legs.add(leg);
		waybills.put(id, w);
		return w;
	}

	void credit(Customer c, String date, String type, double amount, String billId) {
		Credit cr = new Credit();
		cr.customerId = c.customerId;
		cr.changeDate = date;
		cr.feeType = type;
		cr.changeNum = amount;
		cr.billId = billId;
		credits.add(cr);
		c.surplusCredit += amount;
	}

	/** A small zip standing in for the update package. */
	static byte[] placeholderPackage(String v) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(v.getBytes("UTF-8"));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
