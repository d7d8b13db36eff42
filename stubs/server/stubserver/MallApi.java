// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.ContentApi.section;

/**
 * The mall: shop home, sections, categories, goods lists, goods detail with specifications,
 * comments, collecting goods and coupons, sharing, and the cart. Tables: mallSlides, mallSections
 * (parentId 0 = a tab, its children hold goodsIds), goodsCategories, goodsTags, goods (with
 * "specs"), products (one per specification combination: goodsId, specs {keyId: valueId}, norms,
 * price, stock), goodsComments, goodsCollects {userId, goodsId}, carts {userId, productId, number},
 * searchWords (the recommended search terms).
 */
public class MallApi {

    static void register(StubServer s) {
        Store st = s.store;

        s.route("POST", "api/front/exclude/shoppingCenterIndex", r -> {
            JsonObject data = new JsonObject();
            data.add("slideList", st.table("mallSlides").deepCopy());
            JsonArray sections = new JsonArray();
            for (JsonObject sec : rows(st, "mallSections")) {
                if (num(sec, "parentId") != 0) continue;
                JsonObject v = sec.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonObject c : rows(st, "mallSections")) {
                    if (num(c, "parentId") == num(sec, "id")) children.add(c.deepCopy());
                }
                v.add("children", children);
                sections.add(v);
            }
            data.add("sectionList", sections);
            data.add("goodsList", page(listViews(st, rows(st, "goods")), r));
            return data;
        });

        s.route("POST", "api/front/exclude/appGoods", r -> {
            JsonObject data = new JsonObject();
            data.add("banner", section("轮播", st.table("mallSlides").deepCopy()));
            JsonArray cats = new JsonArray(), seckill = new JsonArray(), brand = new JsonArray(), tags = new JsonArray();
            for (JsonObject c : rows(st, "goodsCategories")) cats.add(typed(c, "goodsCategory"));
            for (JsonObject g : rows(st, "goods")) {
                JsonObject v = typed(listView(st, g), "goods");
                v.addProperty("title", str(g, "name"));
                v.addProperty("quantity", stock(st, g));
                if (num(g, "seckill") == 1) seckill.add(v);
                if (num(g, "brand") == 1) brand.add(v);
            }
            for (JsonObject t : rows(st, "goodsTags")) {
                JsonObject v = typed(t, "model");
                v.addProperty("actionId", str(t, "id"));
                tags.add(v);
            }
            data.add("category", section("分类", cats));
            data.add("seckill", section("限时秒杀", seckill));
            data.add("brand", section("品牌推荐", brand));
            data.add("goods", section("猜你喜欢", tags));
            return data;
        });

        s.route("POST", "api/front/exclude/searchRecommend", r -> {
            JsonObject data = new JsonObject();
            data.add("rows", page(st.table("searchWords").deepCopy(), r));
            return data;
        });

        s.route("GET", "api/goods/exclude/goodsListBySectionId", r -> {
            List<JsonObject> goods = rows(st, "goods");
            String sectionId = r.q("sectionId");
            if (sectionId != null && !sectionId.isEmpty()) {
                Set<String> ids = new HashSet<>();
                for (JsonObject sec : rows(st, "mallSections")) {
                    if (str(sec, "id").equals(sectionId) || str(sec, "parentId").equals(sectionId)) {
                        for (String id : str(sec, "goodsIds").split(",")) ids.add(id.trim());
                    }
                }
                goods.removeIf(g -> !ids.contains(str(g, "id")));
            }
            JsonObject data = new JsonObject();
            data.add("goodsList", page(listViews(st, goods), r));
            return data;
        });

        s.route("GET", "api/goods/exclude/goodsList", r -> {
            List<JsonObject> goods = rows(st, "goods");
            goods.removeIf(g -> !matches(g, "typeId", r.q("typeId")) || !matches(g, "tagId", r.q("tagId"))
                    || !matches(g, "brandId", r.q("brandId")));
            JsonArray views = listViews(st, goods);
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement e : views) sorted.add(e.getAsJsonObject());
            String sortType = r.q("sortType") == null ? "1" : r.q("sortType");
            Comparator<JsonObject> by;
            if ("2".equals(sortType)) by = Comparator.comparingDouble((JsonObject g) -> -num(g, "buyNum"));
            else if ("3".equals(sortType)) by = Comparator.comparingDouble((JsonObject g) -> ("0".equals(r.q("sort")) ? -1 : 1) * num(g, "price"));
            else if ("4".equals(sortType)) by = Comparator.comparingDouble((JsonObject g) -> -num(g, "id"));
            else by = Comparator.comparingDouble((JsonObject g) -> num(g, "sort"));
            sorted.sort(by);
            JsonArray out = new JsonArray();
            for (JsonObject g : sorted) out.add(g);
            return page(out, r);
        });

        s.route("GET", "api/goods/exclude/detail", r -> {
            JsonObject g = need(st, "goods", r.q("id"), "该商品不存在");
            JsonObject p = defaultProduct(st, g);
            JsonObject v = g.deepCopy();
            v.remove("specs");
            v.addProperty("price", n(num(p, "price")));
            v.addProperty("productId", n(num(p, "id")));
            v.addProperty("norms", str(p, "norms"));
            v.addProperty("quantity", n(num(p, "stock")));
            v.addProperty("picThumbUrl", thumb(g));
            JsonObject u = r.userOrNull();
            v.addProperty("isCollect", u != null && collected(st, str(u, "id"), str(g, "id")) != null ? 1 : 0);
            List<JsonObject> comments = comments(st, str(g, "id"));
            v.addProperty("commentNum", comments.size());
            if (!comments.isEmpty()) v.add("comments", comments.get(0).deepCopy());
            return v;
        });

        s.route("GET", "api/goods/exclude/norms", r -> {
            JsonObject g = need(st, "goods", r.q("id"), "该商品不存在");
            JsonObject chosen = defaultProduct(st, g).getAsJsonObject("specs");
            JsonArray specs = g.has("specs") ? g.getAsJsonArray("specs").deepCopy() : new JsonArray();
            for (JsonElement k : specs) {
                String key = str(k.getAsJsonObject(), "specKeyId");
                for (JsonElement val : k.getAsJsonObject().getAsJsonArray("specValues")) {
                    JsonObject o = val.getAsJsonObject();
                    o.addProperty("select", str(chosen, key).equals(str(o, "specValueId")) ? 1 : 0);
                }
            }
            return specs;
        });

        s.route("GET", "api/goods/exclude/postFee", r -> {
            JsonObject g = need(st, "goods", r.q("goodsId"), "该商品不存在");
            JsonObject want;
            try {
                want = JsonParser.parseString(r.q("normsId")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(30002, "该商品没有此规格");
            }
            for (JsonObject p : products(st, str(g, "id"))) {
                JsonObject specs = p.getAsJsonObject("specs");
                if (specs.size() != want.size()) continue;
                boolean same = true;
                for (String key : specs.keySet()) same &= str(specs, key).equals(str(want, key));
                if (!same) continue;
                JsonObject v = new JsonObject();
                v.addProperty("id", n(num(g, "id")));
                v.addProperty("price", n(num(p, "price")));
                v.addProperty("postFee", n(num(g, "postFee")));
                v.addProperty("productId", n(num(p, "id")));
                v.addProperty("quantity", n(num(p, "stock")));
                v.addProperty("norms", str(p, "norms"));
                return v;
            }
            throw new ApiError(30002, "该商品没有此规格");
        });

        s.route("GET", "api/goods/exclude/commentData", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : comments(st, r.q("id"))) out.add(c.deepCopy());
            return page(out, r);
        });

        s.route("GET", "api/goods/exclude/share", r -> {
            JsonObject g = need(st, "goods", r.q("id"), "该商品不存在");
            JsonObject v = new JsonObject();
            v.addProperty("qrCodeUrl", thumb(g));
            v.addProperty("title", str(g, "name"));
            return v;
        });

        s.route("GET", "api/goods/collect", r -> {
            JsonObject u = r.user();
            JsonObject g = need(st, "goods", r.q("id"), "该商品不存在");
            JsonObject row = collected(st, str(u, "id"), str(g, "id"));
            if (row != null) {
                st.table("goodsCollects").remove(row);
            } else {
                row = new JsonObject();
                row.addProperty("userId", n(num(u, "id")));
                row.addProperty("goodsId", n(num(g, "id")));
                st.table("goodsCollects").add(row);
            }
            return null;
        });

        s.route("POST", "api/coupon/exclude/collect", r -> {
            JsonObject u = r.user();
            JsonObject template = st.find("coupons", "couponId", r.q("couponId"));
            if (template == null) throw new ApiError(500, "优惠券不存在");
            for (JsonObject c : rows(st, "coupons")) {
                if (str(c, "couponId").equals(r.q("couponId")) && str(c, "userId").equals(str(u, "id"))) {
                    throw new ApiError(500, "您已领取过该优惠券");
                }
            }
            JsonObject c = template.deepCopy();
            c.addProperty("id", st.nextId());
            c.addProperty("userId", n(num(u, "id")));
            c.addProperty("isUsed", 2);
            c.addProperty("collectTime", now());
            st.table("coupons").add(c);
            return null;
        });

        s.route("GET", "api/goods/shoppingCart", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject c : cart(st, str(u, "id"))) {
                JsonObject p = st.find("products", "id", str(c, "productId"));
                JsonObject g = p == null ? null : st.find("goods", "id", str(p, "goodsId"));
                if (g == null) continue;
                JsonObject v = listView(st, g);
                v.addProperty("productId", n(num(p, "id")));
                v.addProperty("price", n(num(p, "price")));
                v.addProperty("norms", str(p, "norms"));
                v.addProperty("number", n(num(c, "number")));
                out.add(v);
            }
            return page(out, r);
        });

        s.route("GET", "api/goods/editCart", r -> {
            JsonObject u = r.user();
            JsonObject p = product(st, r.q("productId"));
            int number;
            try {
                number = Integer.parseInt(r.q("number"));
            } catch (RuntimeException e) {
                throw new ApiError(500, "数量不正确");
            }
            JsonObject row = cartRow(st, str(u, "id"), str(p, "id"));
            String newId = r.q("newProductId");
            if (newId != null) { // a change of specification: the line moves to the new product with that quantity
                JsonObject np = product(st, newId);
                if (!str(np, "goodsId").equals(str(p, "goodsId"))) throw new ApiError(30002, "该商品没有此规格");
                if (row != null) st.table("carts").remove(row);
                p = np;
                row = cartRow(st, str(u, "id"), str(p, "id"));
            }
            int total = (row == null ? 0 : (int) num(row, "number")) + number;
            if (total > num(p, "stock")) throw new ApiError(30001, "库存不足");
            if (row == null) {
                if (total < 1) throw new ApiError(500, "数量不正确");
                row = new JsonObject();
                row.addProperty("userId", n(num(u, "id")));
                row.addProperty("productId", n(num(p, "id")));
                st.table("carts").add(row);
            }
            if (total < 1) st.table("carts").remove(row);
            else row.addProperty("number", total);
            return null;
        });

        s.route("GET", "api/goods/delShoppingCart", r -> {
            JsonObject u = r.user();
            Set<String> ids = new HashSet<>();
            for (String id : String.valueOf(r.q("ids")).split(",")) ids.add(id.trim());
            for (JsonObject c : cart(st, str(u, "id"))) {
                if (ids.contains(str(c, "productId"))) st.table("carts").remove(c);
            }
            return null;
        });
    }

    // ---- helpers shared with OrderApi ----

    static List<JsonObject> rows(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number as JSON shows it: whole values without ".0", so ids compare as text. */
    static Number n(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? (Number) (long) v : v;
    }

    /** Money rounded to 2 decimals. */
    static double money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject need(Store st, String table, String id, String msg) throws ApiError {
        JsonObject o = id == null ? null : st.find(table, "id", id);
        if (o == null) throw new ApiError(500, msg);
        return o;
    }

    static JsonObject product(Store st, String id) throws ApiError {
        JsonObject p = id == null ? null : st.find("products", "id", id);
        if (p == null || st.find("goods", "id", str(p, "goodsId")) == null) throw new ApiError(30002, "商品不存在或已下架");
        return p;
    }

    /** The page asked for by pageNum/pageSize (whole list when they are absent). */
    static JsonArray page(JsonArray all, Req r) {
        int num, size;
        try {
            num = Math.max(1, Integer.parseInt(r.q("pageNum")));
            size = Math.max(1, Integer.parseInt(r.q("pageSize")));
        } catch (RuntimeException e) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) out.add(all.get(i));
        return out;
    }

    static String thumb(JsonObject g) {
        String t = str(g, "picThumbUrl");
        return t.isEmpty() ? str(g, "picUrl").split(",")[0] : t;
    }

    /** The goods' first product in stock, else its first product. */
    static JsonObject defaultProduct(Store st, JsonObject g) throws ApiError {
        List<JsonObject> ps = products(st, str(g, "id"));
        if (ps.isEmpty()) throw new ApiError(500, "该商品不存在");
        for (JsonObject p : ps) if (num(p, "stock") > 0) return p;
        return ps.get(0);
    }

    /** A goods row as GoodsListModel: default price and product, "N人付款" from soldNum. */
    static JsonObject listView(Store st, JsonObject g) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"name", "brandName", "tagName", "preSellDate"}) v.addProperty(f, str(g, f));
        v.addProperty("id", n(num(g, "id")));
        v.addProperty("itemType", n(num(g, "itemType")));
        v.addProperty("picThumbUrl", thumb(g));
        v.addProperty("postFee", n(num(g, "postFee")));
        v.addProperty("buyNum", n(num(g, "soldNum")));
        try {
            JsonObject p = defaultProduct(st, g);
            v.addProperty("price", n(num(p, "price")));
            v.addProperty("productId", n(num(p, "id")));
            v.addProperty("norms", str(p, "norms"));
        } catch (ApiError ignored) {
        }
        return v;
    }

    private static JsonArray listViews(Store st, List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) out.add(listView(st, g));
        return out;
    }

    private static List<JsonObject> products(Store st, String goodsId) {
        List<JsonObject> out = rows(st, "products");
        out.removeIf(p -> !str(p, "goodsId").equals(goodsId));
        return out;
    }

    private static int stock(Store st, JsonObject g) {
        int n = 0;
        for (JsonObject p : products(st, str(g, "id"))) n += (int) num(p, "stock");
        return n;
    }

    /** Newest first. */
    private static List<JsonObject> comments(Store st, String goodsId) {
        List<JsonObject> out = rows(st, "goodsComments");
        out.removeIf(c -> !str(c, "goodsId").equals(goodsId));
        out.sort(Comparator.comparing((JsonObject c) -> str(c, "commentTime")).reversed());
        return out;
    }

    private static JsonObject collected(Store st, String userId, String goodsId) {
        for (JsonObject c : rows(st, "goodsCollects")) {
            if (str(c, "userId").equals(userId) && str(c, "goodsId").equals(goodsId)) return c;
        }
        return null;
    }

    static List<JsonObject> cart(Store st, String userId) {
        List<JsonObject> out = rows(st, "carts");
        out.removeIf(c -> !str(c, "userId").equals(userId));
        return out;
    }

    private static JsonObject cartRow(Store st, String userId, String productId) {
        for (JsonObject c : cart(st, userId)) if (str(c, "productId").equals(productId)) return c;
        return null;
    }

    private static boolean matches(JsonObject g, String field, String want) {
        return want == null || want.isEmpty() || str(g, field).equals(want);
    }

    private static JsonObject typed(JsonObject row, String dataType) {
        JsonObject v = row.deepCopy();
        v.addProperty("dataType", dataType);
        return v;
    }
}
