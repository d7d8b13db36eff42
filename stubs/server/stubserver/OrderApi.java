// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

import static stubserver.MallApi.money;
import static stubserver.MallApi.n;
import static stubserver.MallApi.need;
import static stubserver.MallApi.now;
import static stubserver.MallApi.num;
import static stubserver.MallApi.page;
import static stubserver.MallApi.rows;
import static stubserver.MallApi.str;

/**
 * Orders, addresses, evaluation and payment signing. Tables: orders / oldOrders (status 0 unpaid,
 * 1 paid, 2 shipped, 3 received, 4 refunding, 5 refunded, 6 cancelled, 7 evaluated; commodities,
 * userAddressDto, prices, delivery {mailNo, expressType, routeList}), addresses, and the coupons
 * table (per-user coupon records, isUsed 1 used / 2 unused). Payment is a stand-in: signOrder
 * hands out sign data and no call here ever marks an order paid.
 */
public class OrderApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAY_SECONDS = 24 * 3600;

    static void register(StubServer s) {
        Store st = s.store;

        s.route("POST", "api/order/confirmOrder", r -> price(st, r.user(), r.json()));

        s.route("POST", "api/order/add", r -> {
            JsonObject u = r.user();
            JsonObject o = price(st, u, r.json());
            if (!o.has("userAddressDto")) throw new ApiError(60001, "请选择收货地址");
            for (JsonElement e : o.getAsJsonArray("commodities")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject p = st.find("products", "id", str(c, "productId"));
                p.addProperty("stock", n(num(p, "stock") - num(c, "buyNum")));
                for (JsonObject line : MallApi.cart(st, str(u, "id"))) {
                    if (str(line, "productId").equals(str(c, "productId"))) st.table("carts").remove(line);
                }
            }
            JsonObject coupon = coupon(st, u, o.get("couponRecordId"));
            if (coupon != null) coupon.addProperty("isUsed", 1);
            long id = st.nextId();
            o.addProperty("id", id);
            o.addProperty("orderNo", "XF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id);
            o.addProperty("userId", n(num(u, "id")));
            o.addProperty("status", 0);
            o.addProperty("type", 1);
            o.addProperty("createTime", now());
            o.addProperty("deductionRealPay", n(num(o, "totalAmount")));
            o.remove("kyCoupon");
            st.table("orders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", String.valueOf(id));
            return data;
        });

        s.route("GET", "api/order/signOrder", r -> {
            JsonObject o = order(st, "orders", r);
            if (num(o, "status") != 0) throw new ApiError(30004, "订单状态已变更，无需支付");
            String nonce = Long.toHexString(RANDOM.nextLong());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            if ("0".equals(r.q("type"))) { // Alipay: the order string travels in msg
                o.addProperty("type", 0);
                String info = "out_trade_no=" + str(o, "orderNo") + "&total_amount=" + num(o, "deductionRealPay")
                        + "&subject=" + str(o, "orderNo") + "&timestamp=" + time + "&nonce=" + nonce;
                // Unlike a real Alipay order string, which carries an RSA signature made with the
                // merchant's key, this sign is the hex of Java's String.hashCode over the order
                // string, so no payment SDK can verify it.
                return new StubServer.Reply(200, info + "&sign=" + Integer.toHexString(info.hashCode()), null);
            }
            o.addProperty("type", 1);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "stub-app");
            pay.addProperty("partnerid", "stub-partner");
            pay.addProperty("prepayid", "prepay" + str(o, "orderNo") + nonce.substring(0, 6));
            pay.addProperty("noncestr", nonce);
            pay.addProperty("timestamp", time);
            // This sign is also just a String.hashCode hex, taken over prepayid, nonce and time,
            // and appid and partnerid are fixed strings, so a payment client cannot verify them
            // the way it verifies a real signature from a payment service.
            pay.addProperty("sign", Integer.toHexString((str(pay, "prepayid") + nonce + time).hashCode()));
            return pay;
        });

        s.route("GET", "api/order/payResult", r -> {
            JsonObject o = order(st, "orders", r);
            boolean paid = num(o, "status") != 0 && num(o, "status") != 6;
            return new StubServer.Reply(200, paid ? "已支付" : "未支付", paid ? "1" : "0");
        });

        s.route("GET", "api/order/myOrder", r -> {
            JsonObject u = r.user();
            String type = r.q("type");
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(st, "orders", u)) {
                int status = (int) num(o, "status");
                boolean in = "1".equals(type) ? status == 0 : "2".equals(type) ? status == 1 || status == 2
                        : "3".equals(type) ? status == 3 : true;
                if (in) list.add(view(o));
            }
            JsonObject data = new JsonObject();
            data.add("list", page(list, r));
            data.addProperty("oldOrderCount", mine(st, "oldOrders", u).size());
            return data;
        });

        s.route("GET", "api/order/detail", r -> view(order(st, "orders", r)));
        s.route("GET", "api/order/oldOrderDetailV1", r -> view(order(st, "oldOrders", r)));

        s.route("GET", "api/order/oldOrderListV1", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(st, "oldOrders", r.user())) list.add(view(o));
            return page(list, r);
        });

        s.route("GET", "api/order/orderStatusNum", r -> {
            JsonObject u = r.user();
            int df = 0, dsh = 0, dpj = 0;
            for (JsonObject o : mine(st, "orders", u)) {
                int status = (int) num(o, "status");
                if (status == 0) df++;
                if (status == 1 || status == 2) dsh++;
                if (status == 3) dpj++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("dfNum", df);
            data.addProperty("dshNum", dsh);
            data.addProperty("dpjNum", dpj);
            data.addProperty("shoppingCarNum", MallApi.cart(st, str(u, "id")).size());
            return data;
        });

        s.route("GET", "api/order/confirm", r -> {
            JsonObject o = order(st, "orders", r);
            if (num(o, "status") != 2) throw new ApiError(30004, "订单状态已变更");
            o.addProperty("status", 3);
            o.addProperty("statusTime", now());
            return null;
        });

        s.route("GET", "api/order/del", r -> {
            JsonObject o = order(st, "orders", r);
            int status = (int) num(o, "status");
            if ("0".equals(r.q("type"))) { // cancel an unpaid order: stock and coupon come back
                if (status != 0) throw new ApiError(30004, "订单状态已变更，不能取消");
                for (JsonElement e : o.getAsJsonArray("commodities")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject p = st.find("products", "id", str(c, "productId"));
                    if (p != null) p.addProperty("stock", n(num(p, "stock") + num(c, "buyNum")));
                }
                JsonObject coupon = coupon(st, r.user(), o.get("couponRecordId"));
                if (coupon != null) coupon.addProperty("isUsed", 2);
                o.addProperty("status", 6);
                o.addProperty("statusTime", now());
            } else {
                if (status < 3) throw new ApiError(30004, "订单未完成，不能删除");
                st.table("orders").remove(o);
            }
            return null;
        });

        s.route("GET", "api/order/delivery", r -> {
            JsonObject o = order(st, "orders", r);
            if (!o.has("delivery")) throw new ApiError(500, "暂无物流信息");
            JsonObject d = o.getAsJsonObject("delivery").deepCopy();
            d.addProperty("id", n(num(o, "id")));
            return d;
        });

        s.route("GET", "api/goods/showComment", r -> {
            JsonObject o = order(st, "orders", r.user(), r.q("orderId"));
            JsonObject v = view(o);
            v.add("goods", v.get("commodities"));
            return v;
        });

        s.route("POST", "api/goods/comment", r -> {
            JsonObject u = r.user();
            Part id = r.parts.get("orderId");
            JsonObject o = order(st, "orders", u, id == null ? null : id.text().trim());
            if (num(o, "status") != 3) throw new ApiError(30004, "该订单不能评价");
            int added = 0;
            for (int i = 0; i < o.getAsJsonArray("commodities").size(); i++) { // a row left blank keeps its index
                Part product = r.parts.get("commentDtoList[" + i + "].goodsId");
                if (product == null) continue;
                JsonObject line = null;
                for (JsonElement e : o.getAsJsonArray("commodities")) {
                    if (str(e.getAsJsonObject(), "productId").equals(product.text().trim())) line = e.getAsJsonObject();
                }
                if (line == null) throw new ApiError(500, "商品不在该订单中");
                Part txt = r.parts.get("commentDtoList[" + i + "].commentTxt");
                JsonObject c = new JsonObject();
                c.addProperty("id", st.nextId());
                c.addProperty("goodsId", n(num(line, "goodsId")));
                c.addProperty("productId", n(num(line, "productId")));
                c.addProperty("userId", n(num(u, "id")));
                c.addProperty("nickName", str(u, "nickName"));
                c.addProperty("headImg", str(u, "avatar"));
                c.addProperty("commentTxt", txt == null ? "" : txt.text());
                StringBuilder imgs = new StringBuilder();
                for (Part f : r.partsAll.getOrDefault("commentDtoList[" + i + "].files", java.util.List.of())) {
                    if (f.bytes.length > 0) imgs.append(imgs.length() > 0 ? "," : "").append(s.saveUpload(f));
                }
                c.addProperty("commentImgs", imgs.toString());
                c.addProperty("commentTime", now());
                c.addProperty("norms", str(line, "norms"));
                st.table("goodsComments").add(c);
                added++;
            }
            if (added == 0) throw new ApiError(500, "请填写评价内容");
            o.addProperty("status", 7);
            o.addProperty("statusTime", now());
            return null;
        });

        s.route("GET", "api/order/address", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : addresses(st, r.user())) out.add(a.deepCopy());
            return out;
        });

        s.route("POST", "api/order/address/edit", r -> {
            JsonObject a = saveAddress(st, r.user(), r.json());
            JsonObject data = new JsonObject();
            data.addProperty("addressId", str(a, "id"));
            return data;
        });

        s.route("POST", "api/order/address/edit/orderAddress", r -> {
            JsonObject u = r.user();
            JsonObject o = order(st, "orders", u, str(r.json(), "orderId"));
            if (num(o, "status") != 0) throw new ApiError(30004, "订单已支付，不能修改地址");
            // The order's own copy changes; the user's saved addresses stay as they are.
            JsonObject own = o.has("userAddressDto") ? o.getAsJsonObject("userAddressDto") : new JsonObject();
            o.add("userAddressDto", fill(st, own, r.json()));
            return null;
        });

        s.route("GET", "api/order/address/default", r -> {
            JsonObject a = address(st, r.user(), r.q("id"));
            for (JsonObject other : addresses(st, r.user())) other.addProperty("isDefault", "0");
            a.addProperty("isDefault", "1");
            return null;
        });

        s.route("GET", "api/order/address/del", r -> {
            st.table("addresses").remove(address(st, r.user(), r.q("id")));
            return null;
        });
    }

    /**
     * Prices goodsDtoList [{buyNum, productId}] with the address (userAddressId, else the default
     * one) and the coupon (couponRecordId): commodities, totalPrice, expressPrice (the highest
     * postage of the goods), deductionPay, totalAmount, kyCoupon.
     */
    private static JsonObject price(Store st, JsonObject u, JsonObject body) throws ApiError {
        JsonElement dtos = body.get("goodsDtoList");
        if (dtos == null || !dtos.isJsonArray() || dtos.getAsJsonArray().size() == 0) throw new ApiError(60000, "请选择商品");
        JsonArray lines = new JsonArray();
        double total = 0, express = 0;
        for (JsonElement e : dtos.getAsJsonArray()) {
            JsonObject dto = e.getAsJsonObject();
            JsonObject p = MallApi.product(st, str(dto, "productId"));
            JsonObject g = st.find("goods", "id", str(p, "goodsId"));
            int n = (int) num(dto, "buyNum");
            if (n < 1) throw new ApiError(30006, "购买数量不正确");
            if (n > num(p, "stock")) throw new ApiError(30001, str(g, "name") + " 库存不足");
            JsonObject c = MallApi.listView(st, g);
            c.addProperty("goodsId", n(num(g, "id")));
            c.remove("id");
            c.addProperty("productId", n(num(p, "id")));
            c.addProperty("price", n(num(p, "price")));
            c.addProperty("yhPrice", String.valueOf(num(p, "price")));
            c.addProperty("norms", str(p, "norms"));
            c.addProperty("buyNum", n);
            lines.add(c);
            total += num(p, "price") * n;
            express = Math.max(express, num(g, "postFee"));
        }
        total = money(total);
        JsonObject o = new JsonObject();
        o.add("commodities", lines);
        String addressId = str(body, "userAddressId");
        JsonObject a = null;
        if (!addressId.isEmpty()) a = address(st, u, addressId);
        for (JsonObject other : addresses(st, u)) if (a == null && "1".equals(str(other, "isDefault"))) a = other;
        if (a != null) o.add("userAddressDto", a.deepCopy());
        double deduction = 0;
        JsonObject coupon = coupon(st, u, body.get("couponRecordId"));
        if (body.has("couponRecordId")) {
            if (coupon == null || !usable(coupon, total)) throw new ApiError(40001, "优惠券不可用");
            deduction = money(num(coupon, "preferentialType") == 1
                    ? total * (1 - num(coupon, "discount") / 10) : Math.min(total, num(coupon, "denominations")));
            o.addProperty("couponRecordId", n(num(coupon, "id")));
        }
        int ky = 0;
        for (JsonObject c : rows(st, "coupons")) if (str(c, "userId").equals(str(u, "id")) && usable(c, total)) ky = 1;
        o.addProperty("kyCoupon", ky);
        o.addProperty("totalPrice", total);
        o.addProperty("expressPrice", express);
        o.addProperty("deductionPay", deduction);
        o.addProperty("totalAmount", money(total + express - deduction));
        return o;
    }

    private static boolean usable(JsonObject coupon, double total) {
        return num(coupon, "isUsed") == 2 && num(coupon, "conditionAmount") <= total && str(coupon, "validEndTime").compareTo(now()) > 0;
    }

    private static JsonObject coupon(Store st, JsonObject u, JsonElement id) {
        if (id == null || !id.isJsonPrimitive()) return null;
        JsonObject c = st.find("coupons", "id", String.valueOf(id.getAsLong()));
        return c != null && str(c, "userId").equals(str(u, "id")) ? c : null;
    }

    private static List<JsonObject> mine(Store st, String table, JsonObject u) {
        List<JsonObject> out = rows(st, table);
        out.removeIf(o -> !str(o, "userId").equals(str(u, "id")));
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return out;
    }

    private static JsonObject order(Store st, String table, Req r) throws ApiError {
        return order(st, table, r.user(), r.q("orderId") != null ? r.q("orderId") : r.q("id"));
    }

    private static JsonObject order(Store st, String table, JsonObject u, String id) throws ApiError {
        JsonObject o = need(st, table, id, "订单不存在");
        if (!str(o, "userId").equals(str(u, "id"))) throw new ApiError(500, "订单不存在");
        return o;
    }

    /** An order as ShopOrderModel: both list names (goods, commodities) and both status names. */
    private static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("delivery");
        v.add("goods", v.get("commodities"));
        v.addProperty("orderStatus", n(num(o, "status")));
        if (num(o, "status") == 0) {
            long left = PAY_SECONDS;
            try {
                left -= (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, "createTime")).getTime()) / 1000;
            } catch (ParseException ignored) {
            }
            v.addProperty("statusTime", String.valueOf(Math.max(0, Math.min(PAY_SECONDS, left))));
        }
        return v;
    }

    private static List<JsonObject> addresses(Store st, JsonObject u) {
        List<JsonObject> out = rows(st, "addresses");
        out.removeIf(a -> !str(a, "userId").equals(str(u, "id")));
        return out;
    }

    private static JsonObject address(Store st, JsonObject u, String id) throws ApiError {
        JsonObject a = need(st, "addresses", id, "地址不存在");
        if (!str(a, "userId").equals(str(u, "id"))) throw new ApiError(500, "地址不存在");
        return a;
    }

    /** Adds (no id) or updates the user's address from the JSON body; the area names come from the areas table. */
    private static JsonObject saveAddress(Store st, JsonObject u, JsonObject b) throws ApiError {
        String id = str(b, "id");
        JsonObject a = fill(st, id.isEmpty() ? new JsonObject() : address(st, u, id), b);
        if (id.isEmpty()) {
            a.addProperty("id", String.valueOf(st.nextId()));
            a.addProperty("userId", str(u, "id"));
            a.addProperty("isDefault", "0");
            st.table("addresses").add(a);
        }
        if ("1".equals(str(b, "isDefault"))) {
            for (JsonObject other : addresses(st, u)) other.addProperty("isDefault", "0");
            a.addProperty("isDefault", "1");
        } else if (!str(b, "isDefault").isEmpty()) {
            a.addProperty("isDefault", "0");
        }
        return a;
    }

    /** Writes the posted receiver, phone, detail and area (names from the area table) into a. */
    private static JsonObject fill(Store st, JsonObject a, JsonObject b) throws ApiError {
        String name = str(b, "receiverName"), tel = str(b, "receiverTel"), detail = str(b, "deliveryAddress");
        if (name.isEmpty() || tel.isEmpty() || detail.isEmpty()) throw new ApiError(500, "请填写完整的收货信息");
        String code = str(b, "areaCode");
        if (!code.isEmpty() || !a.has("areaCode")) {
            StringBuilder names = new StringBuilder();
            String province = "";
            for (JsonObject area = st.find("areas", "areaCode", code); area != null;
                 area = st.find("areas", "areaCode", str(area, "parentCode"))) {
                names.insert(0, names.length() == 0 ? str(area, "areaName") : str(area, "areaName") + " ");
                province = str(area, "areaName");
            }
            a.addProperty("areaCode", code);
            a.addProperty("provinceName", province);
            a.addProperty("address", names.toString());
        }
        a.addProperty("receiverName", name);
        a.addProperty("receiverTel", tel);
        a.addProperty("deliveryAddress", detail);
        return a;
    }
}
