// Stand-in for the shop's server, which is not to be had (stub server, test code only).
package com.galrilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Stand-in for the shop's server (stub server, test code): the in-memory shop. Its state is the seed's
 * JSON tree (seed.json); every call of API.md reads and changes it, and answers are built from it.
 * Field names are those of com.galrilix.model, so the app reads the objects as they are.
 */
class StubShop {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PAGE = 10;
	private static final Map<String, Integer> OPS = Map.of("待支付", 1 | 4 | 8, "待发货", 16 | 64,
			"待收货", 2 | 32 | 64, "已完成", 32 | 64, "已取消", 0);

	/** A failed call: IsSuccess false with this Event and Msg. */
	static class Fail extends RuntimeException {
		final String event;

		Fail(String event, String msg) {
			super(msg);
			this.event = event;
		}
	}

	final JsonObject db;
	/** Session token -> {UserId, ShopId}. */
	final Map<String, JsonObject> sessions = new HashMap<>();
	/** Uploaded files by key. */
	final Map<String, byte[]> files = new HashMap<>();
	String apkUrl;
	int apkLength;
	private final Random random = new Random();
	private int seq = 2000;

	StubShop(String seed) {
		db = JsonParser.parseString(seed).getAsJsonObject();
		LocalDateTime nine = LocalDate.now().atTime(9, 0);
		for (JsonObject g : all("GoOuts")) {
			g.addProperty("GenerateTime", nine.minusDays((int) num(g, "DaysAgo")).format(TIME));
		}
		for (JsonObject o : all("Orders")) {
			o.addProperty("OrderTime", nine.minusDays((int) num(o, "DaysAgo")).format(TIME));
			for (JsonElement e : o.getAsJsonArray("Items")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject p = first("Products", x -> eq(x, "Id", item.get("ShopProductId")));
				for (String k : new String[]{"Title", "PackageType", "PackageWeight"}) {
					item.add(k, p.get(k));
				}
				item.add("PackagePrice", p.get("Price"));
				item.add("ModifyPrice", p.get("Price"));
			}
			refresh(o);
		}
		for (JsonObject p : all("Products")) {
			refreshProduct(p);
		}
	}

	/**
	 * One call of API.md. s is the caller's session; login and switchShop fill it, and the calls
	 * that end it mark it Ended.
	 */
	synchronized JsonElement call(String path, JsonObject p, JsonObject s) {
		if (!path.equals("UserAction/login") && !s.has("UserId")) {
			throw new Fail("SYS_NoLogin", "请先登录");
		}
		JsonObject shop = s.has("ShopId") ? first("Shops", x -> eq(x, "Id", s.get("ShopId"))) : null;
		switch (path) {
			case "UserAction/login": {
				JsonObject u = first("Users", x -> str(x, "Phone").equals(str(p, "phone")) && str(x, "Password").equals(str(p, "password")));
				if (u == null) {
					throw new Fail("User_LoginError", "手机号或密码错误");
				}
				s.add("UserId", u.get("Id"));
				JsonObject first = first("Shops", x -> mine(s, x));
				if (first == null) {
					s.remove("UserId");
					throw new Fail("Shop_NotFound", "您还没有店铺");
				}
				return login(s, first);
			}
			case "UserAction/loginOut":
				s.addProperty("Ended", true);
				return JsonNull.INSTANCE;
			case "UserAction/modifyPassword": {
				JsonObject u = first("Users", x -> eq(x, "Id", s.get("UserId")));
				if (!str(u, "Password").equals(str(p, "oldPwd"))) {
					throw new Fail("User_PasswordError", "原密码错误");
				}
				if (str(p, "newPwd").length() < 6) {
					throw new Fail("User_PasswordShort", "新密码至少6位");
				}
				u.addProperty("Password", str(p, "newPwd"));
				return new JsonPrimitive("密码已修改");
			}
			case "UserAction/cancelAccount":
				db.getAsJsonArray("Users").remove(first("Users", x -> eq(x, "Id", s.get("UserId"))));
				s.addProperty("Ended", true);
				return new JsonPrimitive("账号已注销");
			case "ShopAction/switchShop":
				return login(s, myShop(s, p));
			case "ShopAction/findMyShops":
				return list(all("Shops").stream().filter(x -> mine(s, x)), x -> pick(x, "Id", "Name"));
			case "WsShopAction/getMyShopIndex":
				return pick(shop, "Name", "ImgUrl");
			case "WsShopAction/findDetail":
				return obj("TypeName", shop.get("BondTypeName"), "Bond", shop.get("Bond"), "Status", shop.get("BondStatus"));
			case "WsShopAction/applyRefund":
				return bond(shop, "已缴纳", "退款中", "已申请退缴保证金");
			case "WsShopAction/cancelRefund":
				return bond(shop, "退款中", "已缴纳", "已取消退缴申请");
			case "WsShopAction/cancelShop":
				shop.addProperty("Closed", true);
				s.addProperty("Ended", true);
				return new JsonPrimitive("店铺已注销");
			case "WsShopAction/modifyShopImg":
				shop.addProperty("ImgUrl", str(p, "imgUrl"));
				return new JsonPrimitive("店铺图片已修改");
			case "WsRevenueAction/findIndexSta": {
				List<JsonObject> os = orders(shop);
				LocalDate today = LocalDate.now();
				List<JsonObject> recent = os.stream().filter(o -> !day(o).isBefore(today.minusDays(6))).collect(Collectors.toList());
				return obj("TodayCustomerCount", buyers(os, today), "YesterdayCustomerCount", buyers(os, today.minusDays(1)),
						"RecentOrderCount", recent.size(), "RecentIncome", sum(recent, o -> paid(o)),
						"AuthStatus", shop.get("AuthStatus"), "IsInner", shop.get("IsInner"));
			}
			case "WsRevenueAction/findDetailSta": {
				List<JsonObject> os = orders(shop);
				double confirming = sum(os, o -> paid(o) && !is(o, "已完成"));
				JsonArray units = new JsonArray();
				for (int i = 6; i >= 0; i--) {
					LocalDate d = LocalDate.now().minusDays(i);
					units.add(obj("Code", d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), "Amout", sum(os, o -> paid(o) && day(o).equals(d))));
				}
				return obj("Balance", round(income(shop) + confirming), "WithDrawMoney", withDrawable(shop),
						"ConfirmingMoney", confirming, "Bound", shop.get("Bond"), "FrozenMoney", shop.get("FrozenMoney"), "StaUnits", units);
			}
			case "WsRevenueAction/withDraw": {
				double money = num(p, "money");
				if (money <= 0 || money > withDrawable(shop) + 1e-9) {
					throw new Fail("Revenue_WithDrawError", "提现金额须大于0且不超过可提现余额");
				}
				shop.addProperty("Withdrawn", round(num(shop, "Withdrawn") + money));
				return new JsonPrimitive("提现申请已提交");
			}
			case "WsManagementDataAction/findForWsIndex": {
				List<JsonObject> os = orders(shop);
				LocalDate today = LocalDate.now();
				return obj("TTranMoney", sum(os, o -> paid(o) && day(o).equals(today)),
						"YTranMoney", sum(os, o -> paid(o) && day(o).equals(today.minusDays(1))), "WithDrawMoney", withDrawable(shop));
			}
			case "WsShopProductAction/findMyProducts": {
				String status = p.get("onSale").getAsBoolean() ? "上架" : "下架";
				return page(all("Products").stream().filter(x -> eq(x, "ShopId", shop.get("Id")) && is(x, status)
						&& str(x, "Title").contains(str(p, "keyword"))).collect(Collectors.toList()), p);
			}
			case "WsShopProductAction/findMyDetails":
				return product(shop, p.get("shopProductId"));
			case "WsShopProductAction/addAndUpdate":
				return saveProduct(shop, p.getAsJsonObject("model"));
			case "WsShopProductAction/findTemplates":
				return db.get("Templates");
			case "ProductAction/findMyOffProductList":
				return list(all("OffProducts").stream().filter(x -> eq(x, "ShopId", shop.get("Id"))
						&& (str(x, "Title").contains(str(p, "keyword")) || str(x, "BatchNo").contains(str(p, "keyword")))), x -> x);
			case "ProductAction/findBigTypes":
				return db.get("BigTypes");
			case "ProductAction/findSmallTypes":
				return list(all("SmallTypes").stream().filter(x -> eq(x, "BigTypeCode", p.get("bigTypeCode"))), x -> x);
			case "ProductAction/findTypeGrades":
				return list(all("TypeGrades").stream().filter(x -> eq(x, "SmallTypeCode", p.get("smallTypeCode"))), x -> x);
			case "ProductAction/findOrigins":
				return list(all("Origins").stream().filter(x -> eq(x, "InnerOrOuter", p.get("innerOrOuter"))), x -> x);
			case "OrderAction/findWsOrder": {
				String status = str(p, "status");
				return obj("Models", page(orders(shop).stream().filter(o -> eq(o, "OrderType", p.get("orderType"))
						&& ("全部".equals(status) || is(o, status))).collect(Collectors.toList()), p));
			}
			case "OrderAction/findOrderDetail":
				return order(shop, p);
			case "OrderAction/cancelOrder":
				return op(order(shop, p), "待支付", "已取消");
			case "OrderAction/confirmReceipt":
				return op(order(shop, p), "待收货", "已完成");
			case "OrderAction/delivery": {
				JsonObject o = order(shop, p);
				JsonElement answer = op(o, "待发货", "待收货");
				o.addProperty("DeliverChannel", str(p, "channel"));
				o.addProperty("DeliverTime", LocalDateTime.now().format(TIME));
				return answer;
			}
			case "OrderAction/modifyFreight": {
				JsonObject o = unpaid(order(shop, p));
				if (num(p, "freight") < 0) {
					throw new Fail("Order_FreightError", "运费不能小于0");
				}
				o.add("Freight", p.get("freight"));
				refresh(o);
				return new JsonPrimitive("运费已修改");
			}
			case "OrderAction/modifyPrice": {
				JsonObject o = unpaid(order(shop, p));
				// every price is checked (pass 0) before any is written (pass 1): a refused call changes nothing
				for (int pass = 0; pass < 2; pass++) {
					for (JsonElement e : p.getAsJsonArray("items")) {
						JsonObject given = e.getAsJsonObject();
						JsonObject item = items(o).stream().filter(x -> eq(x, "ItemId", given.get("ItemId"))).findFirst()
								.orElseThrow(() -> new Fail("Order_ItemNotFound", "订单项不存在"));
						if (num(given, "ModifyPrice") <= 0) {
							throw new Fail("Order_PriceError", "价格须大于0");
						}
						if (pass == 1) {
							item.add("ModifyPrice", given.get("ModifyPrice"));
						}
					}
				}
				refresh(o);
				return new JsonPrimitive("价格已修改");
			}
			case "OrderAction/payByCardNo":
				return pay(shop, p);
			case "FTFAction/findF2FInfoByShopId": {
				JsonObject sh = myShop(s, p);
				List<JsonObject> products = all("Products").stream().filter(x -> eq(x, "ShopId", sh.get("Id")) && is(x, "上架"))
						.map(x -> { JsonObject c = x.deepCopy(); c.addProperty("NeedCheck", true); c.addProperty("PriceNormal", true); return c; })
						.collect(Collectors.toList());
				return obj("ShopName", sh.get("Name"), "FloatRate", sh.get("FloatRate"), "F2FDisMode", sh.get("F2FDisMode"), "AllProducts", list(products.stream(), x -> x));
			}
			case "FTFAction/sendF2fAuthCode": {
				JsonObject sh = myShop(s, p);
				String code = String.format("%06d", random.nextInt(1000000));
				sh.addProperty("AuthCode", code);
				System.out.println("[stub server] F2F auth code of shop " + str(sh, "Id") + ": " + code);
				return new JsonPrimitive("验证码已发送");
			}
			case "FTFAction/verifyF2fAuthCode": {
				JsonObject sh = myShop(s, p);
				return new JsonPrimitive(sh.has("AuthCode") && str(sh, "AuthCode").equals(str(p, "code")));
			}
			case "FTFAction/commitOrder":
				return commit(shop, p.getAsJsonObject("model"));
			case "FTFAction/simulation": {
				JsonObject sh = myShop(s, p);
				JsonObject item = obj("ItemId", ++seq, "Title", "打印测试", "Count", 1, "PackageType", "箱装",
						"PackageWeight", 1, "PackagePrice", 0.01, "ModifyPrice", 0.01);
				return newOrder(sh, "T", arr(item), 0).get("Code");
			}
			case "GoOutAction/findUnPrintF2FOrders":
				return list(goOuts(shop).filter(g -> !g.get("Printed").getAsBoolean()), g -> g.getAsJsonArray("OrderCodes").get(0));
			case "GoOutAction/findByOrderCode": {
				String code = str(p, "orderCode");
				JsonObject g = goOuts(shop).filter(x -> x.getAsJsonArray("OrderCodes").contains(new JsonPrimitive(code))).findFirst().orElse(null);
				if (g != null) {
					return goOut(g);
				}
				JsonObject o = order(shop, p);
				return obj("Code", o.get("Code"), "GenerateTime", o.get("OrderTime"), "IsRt", false, "OrderModels", arr(o));
			}
			case "GoOutAction/printByGoOutCode": {
				String code = str(p, "goOutCode");
				JsonObject g = goOuts(shop).filter(x -> str(x, "Code").equals(code)).findFirst().orElse(null);
				List<JsonElement> codes = g == null ? List.of(new JsonPrimitive(code)) : g.getAsJsonArray("OrderCodes").asList();
				for (JsonElement c : codes) {
					order(shop, obj("orderCode", c)).addProperty("PrintStatus", "已打印");
				}
				if (g != null) {
					g.addProperty("Printed", true);
				}
				return JsonNull.INSTANCE;
			}
			case "GoOutAction/findGoOutOrders":
				return page(goOuts(shop).sorted(Comparator.comparing((JsonObject g) -> str(g, "GenerateTime")).reversed())
						.map(this::goOut).collect(Collectors.toList()), p);
			case "AppAction/findNewVersion": {
				int newest = db.getAsJsonObject("App").get("VersionCode").getAsInt();
				if (apkUrl == null || newest <= num(p, "versionCode")) {
					return JsonNull.INSTANCE;
				}
				return obj("VersionCode", newest, "ApkUrl", apkUrl, "FileLength", apkLength);
			}
			default:
				throw new Fail("SYS_NoSuchCall", "没有这个接口：" + path);
		}
	}

	private JsonObject login(JsonObject s, JsonObject shop) {
		s.add("ShopId", shop.get("Id"));
		JsonObject m = pick(shop, "IsInner", "OffRight", "IsOffCardPay", "LinkMobilePhone");
		m.add("ShopId", shop.get("Id"));
		m.add("UserId", s.get("UserId"));
		m.add("ShopName", shop.get("Name"));
		m.add("ShopImgUrl", shop.get("ImgUrl"));
		return m;
	}

	private boolean mine(JsonObject s, JsonObject shop) {
		return eq(shop, "UserId", s.get("UserId")) && !shop.has("Closed");
	}

	/** The shop named by the shopId parameter, if it is the user's. */
	private JsonObject myShop(JsonObject s, JsonObject p) {
		JsonObject shop = first("Shops", x -> eq(x, "Id", p.get("shopId")) && mine(s, x));
		if (shop == null) {
			throw new Fail("Shop_NotFound", "店铺不存在");
		}
		return shop;
	}

	private JsonElement bond(JsonObject shop, String from, String to, String msg) {
		if (!str(shop, "BondStatus").equals(from)) {
			throw new Fail("Shop_BondStatusError", "保证金当前状态不能执行此操作");
		}
		shop.addProperty("BondStatus", to);
		return new JsonPrimitive(msg);
	}

	private List<JsonObject> orders(JsonObject shop) {
		return all("Orders").stream().filter(o -> eq(o, "ShopId", shop.get("Id")))
				.sorted(Comparator.comparing((JsonObject o) -> str(o, "OrderTime")).reversed()).collect(Collectors.toList());
	}

	private JsonObject order(JsonObject shop, JsonObject p) {
		return orders(shop).stream().filter(o -> str(o, "Code").equals(str(p, "orderCode"))).findFirst()
				.orElseThrow(() -> new Fail("Order_NotFound", "订单不存在"));
	}

	private static List<JsonObject> items(JsonObject o) {
		return objects(o.getAsJsonArray("Items"));
	}

	private static boolean paid(JsonObject o) {
		return is(o, "待发货") || is(o, "待收货") || is(o, "已完成");
	}

	private static LocalDate day(JsonObject o) {
		return LocalDate.parse(str(o, "OrderTime").substring(0, 10));
	}

	private static long buyers(List<JsonObject> os, LocalDate d) {
		return os.stream().filter(o -> day(o).equals(d)).map(o -> str(o, "BuyerUserId")).distinct().count();
	}

	private static double sum(List<JsonObject> os, Predicate<JsonObject> which) {
		return round(os.stream().filter(which).mapToDouble(o -> num(o, "ShiFuMoney")).sum());
	}

	private double income(JsonObject shop) {
		return sum(orders(shop), o -> is(o, "已完成")) - num(shop, "Withdrawn");
	}

	private double withDrawable(JsonObject shop) {
		return round(Math.max(0, income(shop) - num(shop, "FrozenMoney")));
	}

	/** Recomputes an order's money, counts, texts and row actions from its items and status. */
	private void refresh(JsonObject o) {
		String status = str(o, "Status");
		boolean refundable = is(o, "待发货") || is(o, "待收货");
		double money = 0;
		int count = 0;
		for (JsonObject item : items(o)) {
			money += num(item, "Count") * num(item, "ModifyPrice");
			count += (int) num(item, "Count");
			item.addProperty("StatusDesc", status);
			item.addProperty("CanRefund", refundable);
			item.addProperty("CanRefundPreOrder", refundable && num(o, "PreOrderMoney") > 0);
		}
		double total = round(money + num(o, "Freight"));
		o.addProperty("ProductMoney", round(money));
		o.addProperty("TotalCount", count);
		o.addProperty("TotalMoney", total);
		o.addProperty("ShiFuMoney", round(total + num(o, "SmallCommission") - num(o, "DisCountMoney") - num(o, "DisCountMoneyShop")));
		o.addProperty("StatusDesc", status);
		o.addProperty("SupportOp", OPS.get(status));
		o.add("BuyerName", o.get("BuyerUserName"));
		JsonObject shop = first("Shops", x -> eq(x, "Id", o.get("ShopId")));
		for (String k : new String[]{"ShopOffCode", "ShopOffName", "IsInner"}) {
			o.add(k, shop.get(k));
		}
		o.add("ShopName", shop.get("Name"));
		o.add("ShopImgUrl", shop.get("ImgUrl"));
		o.add("ShopLinkPhone", shop.get("LinkMobilePhone"));
		if (!o.has("OrderType")) {
			o.addProperty("OrderType", "普通订单");
		}
		if (!o.has("PrintStatus")) {
			o.addProperty("PrintStatus", "未打印");
		}
	}

	/** Moves an order from one status to the next and answers its new state (SaOrderOpRtnModel). */
	private JsonElement op(JsonObject o, String from, String to) {
		if (!is(o, from)) {
			throw new Fail("Order_StatusError", "订单" + str(o, "StatusDesc") + "，不能执行此操作");
		}
		o.addProperty("Status", to);
		refresh(o);
		return obj("Status", to, "StatusDesc", o.get("StatusDesc"), "SupportOp", o.get("SupportOp"),
				"ItemRtnModels", list(items(o).stream(), x -> pick(x, "ItemId", "StatusDesc", "CanRefund", "CanRefundPreOrder")));
	}

	private JsonObject unpaid(JsonObject o) {
		if (!is(o, "待支付")) {
			throw new Fail("Order_StatusError", "只有待付款订单可以修改");
		}
		return o;
	}

	private JsonElement pay(JsonObject shop, JsonObject p) {
		JsonObject o = unpaid(order(shop, p));
		JsonObject card = first("Cards", c -> str(c, "CardNo").equals(str(p, "cardNo")));
		if (card == null) {
			throw new Fail("Card_NotFound", "卡号不存在");
		}
		if (!str(card, "Pin").equals(str(p, "password"))) {
			throw new Fail("Card_PasswordError", "卡密码错误");
		}
		double money = num(o, "ShiFuMoney");
		if (num(card, "Balance") < money) {
			throw new Fail("Card_BalanceNotEnough", "卡余额不足");
		}
		card.addProperty("Balance", round(num(card, "Balance") - money));
		String now = LocalDateTime.now().format(TIME);
		o.addProperty("Status", "已完成");
		o.addProperty("PayTime", now);
		o.add("BuyerUserId", card.get("OwnerId"));
		o.add("BuyerUserName", card.get("OwnerName"));
		refresh(o);
		db.getAsJsonArray("GoOuts").add(obj("Code", "G" + (++seq), "ShopId", shop.get("Id"), "GenerateTime", now, "IsRt", true,
				"OrderCodes", arr(o.get("Code")), "Printed", false, "Balance", String.format("%.2f", num(card, "Balance"))));
		return new JsonPrimitive("ok");
	}

	/** A self-order: each price is checked against the product's floor (reference price less FloatRate). */
	private JsonElement commit(JsonObject shop, JsonObject m) {
		JsonArray items = new JsonArray();
		boolean belowFloor = false;
		double total = 0;
		for (JsonElement e : m.getAsJsonArray("Items")) {
			JsonObject given = e.getAsJsonObject();
			JsonObject product = product(shop, given.get("ShopProductId"));
			double count = num(given, "PackageCount");
			double price = num(given, "Price");
			if (count <= 0 || price <= 0 || !is(product, "上架")) {
				throw new Fail("Sa_Order_F2FOrder_ItemError", "商品" + str(product, "Title") + "的数量或价格有误");
			}
			double kg = num(product, "Price_Kg");
			belowFloor |= (kg - price / (str(product, "PackageType").equals("箱装") ? num(product, "PackageWeight") : 1)) / kg > num(shop, "FloatRate") + 1e-9;
			// counts are whole: a loose weight keeps its money in the price of the rounded count
			int whole = (int) Math.max(1, Math.round(count));
			double line = round(count * price);
			total += line;
			items.add(obj("ItemId", ++seq, "ShopProductId", product.get("Id"), "Title", product.get("Title"), "Count", whole,
					"PackageType", product.get("PackageType"), "PackageWeight", product.get("PackageWeight"),
					"PackagePrice", round(line / whole), "ModifyPrice", line / whole));
		}
		if (items.isEmpty()) {
			throw new Fail("Sa_Order_F2FOrder_Empty", "请选择商品");
		}
		if (belowFloor) {
			if (!shop.has("AuthCode") || !str(shop, "AuthCode").equals(str(m, "AuthCode"))) {
				throw new Fail("Sa_Order_F2FOrder_OverFloatAuthCodeError", "价格低于限价，验证码错误或已失效");
			}
		}
		// the service fee: 1% under 300, at least 0.5
		JsonObject o = newOrder(shop, "F", items, total < 300 ? round(Math.max(0.5, total / 100)) : 0);
		return o.get("Code");
	}

	private JsonObject newOrder(JsonObject shop, String prefix, JsonArray items, double fee) {
		JsonObject o = obj("Code", prefix + (++seq), "ShopId", shop.get("Id"), "Status", "待支付", "ClientType", "当面付",
				"OrderTime", LocalDateTime.now().format(TIME), "BuyerUserId", 0, "BuyerUserName", "当面付顾客", "Freight", 0,
				"SmallCommission", fee, "Items", items);
		refresh(o);
		db.getAsJsonArray("Orders").add(o);
		return o;
	}

	private JsonObject product(JsonObject shop, JsonElement id) {
		JsonObject p = first("Products", x -> eq(x, "Id", id) && eq(x, "ShopId", shop.get("Id")));
		if (p == null) {
			throw new Fail("Product_NotFound", "商品不存在");
		}
		return p;
	}

	/** ShopProductEditModel: MainInfo.Id 0 adds a product, else updates it; OnSale sets its status. */
	private JsonElement saveProduct(JsonObject shop, JsonObject edit) {
		JsonObject info = edit.getAsJsonObject("MainInfo");
		if (str(info, "Title").trim().isEmpty() || num(info, "Price") <= 0) {
			throw new Fail("Product_InfoError", "商品标题和价格不能为空");
		}
		JsonObject p;
		if (num(info, "Id") == 0) {
			p = obj("Id", all("Products").stream().mapToInt(x -> x.get("Id").getAsInt()).max().orElse(0) + 1, "ShopId", shop.get("Id"));
			db.getAsJsonArray("Products").add(p);
		} else {
			p = product(shop, info.get("Id"));
		}
		for (Map.Entry<String, JsonElement> e : info.entrySet()) {
			if (!e.getKey().equals("Id")) {
				p.add(e.getKey(), e.getValue());
			}
		}
		p.add("DescriptionHtml", info.get("Description"));
		p.addProperty("Status", edit.get("OnSale").getAsBoolean() ? "上架" : "下架");
		refreshProduct(p);
		return new JsonPrimitive("保存成功");
	}

	private static void refreshProduct(JsonObject p) {
		JsonArray imgs = p.getAsJsonArray("Imgs");
		p.addProperty("ImgUrl", imgs == null || imgs.isEmpty() ? "" : str(imgs.get(0).getAsJsonObject(), "FileUrl"));
		p.add("OriginPlace", p.get("OriginName"));
	}

	private Stream<JsonObject> goOuts(JsonObject shop) {
		return all("GoOuts").stream().filter(g -> eq(g, "ShopId", shop.get("Id")));
	}

	/** GoOutAndOrderListModel: the go-out order with its orders. */
	private JsonObject goOut(JsonObject g) {
		JsonObject m = pick(g, "Code", "GenerateTime", "IsRt", "Balance");
		m.add("OrderModels", list(g.getAsJsonArray("OrderCodes").asList().stream(), c -> first("Orders", o -> o.get("Code").equals(c))));
		return m;
	}

	// ---- JSON helpers

	private JsonArray page(List<JsonObject> all, JsonObject p) {
		int from = p.get("page").getAsInt() * PAGE;
		return list(all.stream().skip(from).limit(PAGE), x -> x);
	}

	List<JsonObject> all(String table) {
		return objects(db.getAsJsonArray(table));
	}

	private static List<JsonObject> objects(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
	}

	private JsonObject first(String table, Predicate<JsonObject> which) {
		return all(table).stream().filter(which).findFirst().orElse(null);
	}

	private static <T> JsonArray list(Stream<T> items, Function<T, JsonElement> view) {
		JsonArray a = new JsonArray();
		items.map(view).forEach(a::add);
		return a;
	}

	private static JsonArray arr(JsonElement... items) {
		return list(Arrays.stream(items), x -> x);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject m = new JsonObject();
		for (String k : keys) {
			m.add(k, o.get(k));
		}
		return m;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	private static boolean eq(JsonObject o, String k, JsonElement v) {
		return v != null && !v.isJsonNull() && o.has(k) && str(o, k).equals(v.getAsString());
	}

	private static boolean is(JsonObject o, String status) {
		return str(o, "Status").equals(status);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
