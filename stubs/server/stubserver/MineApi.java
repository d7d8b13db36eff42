// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ContentApi.*;

/**
 * "Mine": feedback, coupons, collections, app version, my posts and replies; and promotion:
 * activation codes (activationCodes {code, userId 0 while free}), activated promoters (spreads),
 * invitations (spreadRecords {inviterId, userId}) and QR codes / posters (placeholder images kept
 * in the upload store, one per user and kind, listed in qrCodes). Coupons: isUsed 1 used, 2 unused;
 * an unused one past validEndTime is expired. Collected goods come from the mall's "goodsCollects"
 * {userId, goodsId} and "goods" tables.
 */
public class MineApi {

    static void register(StubServer s) {
        Store st = s.store;

        s.route("POST", "api/patient/questionsAnswers/editQAData", r -> {
            JsonObject u = r.user();
            Part content = r.parts.get("content");
            if (content == null || content.text().trim().isEmpty()) throw new ApiError(500, "请填写反馈内容");
            JsonArray images = new JsonArray();
            for (java.util.List<Part> named : r.partsAll.values()) for (Part p : named) if (p.filename != null && p.bytes.length > 0) images.add(s.saveUpload(p));
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId());
            f.add("userId", u.get("id"));
            f.addProperty("content", content.text().trim());
            Part type = r.parts.get("type");
            f.addProperty("type", type == null ? "" : type.text());
            f.add("images", images);
            f.addProperty("createTime", now());
            st.table("feedback").add(f);
            return new StubServer.Reply(200, "提交成功", null);
        });

        s.route("GET", "api/coupon/list", r -> {
            JsonObject u = r.user();
            String type = r.q("type"), price = r.q("payPrice"), today = now();
            List<JsonObject> mine = filter(all(st, "coupons"), c -> {
                if (!str(c, "userId").equals(str(u, "id"))) return false;
                boolean used = num(str(c, "isUsed")) == 1, expired = !used && str(c, "validEndTime").compareTo(today) < 0;
                if ("2".equals(type)) return used;
                if ("3".equals(type)) return expired;
                return !used && !expired;
            });
            List<JsonObject> rows = page(mine, r.q("pageNum"), r.q("pageSize"), 20);
            if (price != null) { // the order screen reads a flat list; there isUsed is 1 where payPrice reaches the coupon, else 2
                JsonArray out = new JsonArray();
                for (JsonObject c : rows) {
                    JsonObject v = c.deepCopy();
                    v.addProperty("isUsed", num(str(c, "conditionAmount")) <= Double.parseDouble("0" + price.replaceAll("[^0-9.]", "")) ? 1 : 2);
                    out.add(v);
                }
                return out;
            }
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject c : rows) {
                JsonObject g = groups.get(str(c, "doctorId"));
                if (g == null) {
                    JsonObject d = st.find("doctors", "id", str(c, "doctorId"));
                    g = new JsonObject();
                    g.addProperty("doctorId", num(str(c, "doctorId")));
                    g.addProperty("doctorName", str(d, "realName"));
                    g.addProperty("doctorImg", str(d, "headImg"));
                    g.add("recordList", new JsonArray());
                    groups.put(str(c, "doctorId"), g);
                }
                g.getAsJsonArray("recordList").add(c);
            }
            return groups.values();
        });

        s.route("POST", "compound/collect", r -> {
            JsonObject u = r.user();
            String type = r.q("type");
            if ("3".equals(type)) {
                JsonArray out = new JsonArray();
                for (JsonObject c : page(filter(all(st, "goodsCollects"), c -> str(c, "userId").equals(str(u, "id"))), r.q("pageNum"), r.q("pageSize"), 40)) {
                    JsonObject g = st.find("goods", "id", str(c, "goodsId"));
                    if (g != null) out.add(goodsItem(st, g));
                }
                return out;
            }
            boolean posts = "2".equals(type);
            return essayPage(st, filter(all(st, "essays"), e -> collected(st, u, e) != null && posts == "user".equals(str(e, "source"))),
                    r.q("pageNum"), r.q("pageSize"), 40, u);
        });

        s.route("POST", "api/front/exclude/appVersion", r -> {
            JsonObject last = null;
            for (JsonObject v : all(st, "appVersions"))
                if (str(v, "type").equals(empty(r.q("type")) ? "1" : r.q("type")) && (last == null || num(str(v, "version")) > num(str(last, "version")))) last = v;
            if (last == null) throw new ApiError(500, "暂无版本信息");
            return last;
        });

        s.route("POST", "compound/publish/essay", r -> {
            JsonObject u = r.user();
            String status = empty(r.q("status")) ? "0" : r.q("status"), source = r.q("source");
            List<JsonObject> l = filter(all(st, "essays"), e -> str(e, "userId").equals(str(u, "id")) && str(e, "status").equals(status)
                    && (empty(source) || source.equals(str(e, "source"))));
            return essayPage(st, l, "1", "1000", 1000, u);
        });

        s.route("POST", "comment/replyList", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = filter(all(st, "comments"), c -> str(c, "userId").equals(str(u, "id")));
            java.util.Collections.reverse(l);
            JsonArray rows = new JsonArray();
            for (JsonObject c : page(l, r.q("pageNum"), r.q("pageSize"), 20)) rows.add(commentView(st, c, u));
            JsonObject d = new JsonObject();
            d.add("rows", rows);
            return d;
        });

        // ---- promotion
        s.route("POST", "api/spread/salesman/activeStatus", r -> {
            JsonObject u = r.user();
            JsonObject sp = st.find("spreads", "userId", str(u, "id"));
            if (sp == null) throw new ApiError(500, "未激活");
            return spread(s, sp, u);
        });
        s.route("POST", "api/spread/salesman/active", r -> {
            JsonObject u = r.user();
            JsonObject code = st.find("activationCodes", "code", r.q("code") == null ? "" : r.q("code").trim());
            if (code == null) throw new ApiError(500, "激活码无效");
            JsonObject sp = st.find("spreads", "userId", str(u, "id"));
            if (sp == null) {
                if (num(str(code, "userId")) != 0) throw new ApiError(500, "激活码已被使用");
                code.add("userId", u.get("id"));
                sp = new JsonObject();
                sp.addProperty("id", st.nextId());
                sp.add("userId", u.get("id"));
                sp.add("code", code.get("code"));
                sp.addProperty("activeTime", now());
                st.table("spreads").add(sp);
            }
            JsonObject d = new JsonObject();
            d.addProperty("qrCode", spread(s, sp, u).get("qrCode").getAsString());
            return new StubServer.Reply(200, "激活成功", d);
        });
        s.route("POST", "api/spread/salesman/invitation", r -> {
            JsonObject u = r.user();
            JsonObject sp = st.find("spreads", "code", r.q("content") == null ? "" : r.q("content").trim());
            if (sp == null) throw new ApiError(500, "邀请码无效");
            if (str(sp, "userId").equals(str(u, "id"))) throw new ApiError(500, "不能邀请自己");
            if (st.find("spreadRecords", "userId", str(u, "id")) != null) throw new ApiError(500, "已填写过邀请码");
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.nextId());
            rec.add("inviterId", sp.get("userId"));
            rec.add("userId", u.get("id"));
            rec.addProperty("type", empty(r.q("type")) ? "1" : r.q("type"));
            rec.addProperty("createTime", now());
            st.table("spreadRecords").add(rec);
            return new StubServer.Reply(200, "邀请成功", null);
        });
        s.route("POST", "api/user/user/getQrCodeUrl", r -> {
            JsonObject u = r.user();
            String type = empty(r.q("type")) ? "2" : r.q("type"), url = image(s, u, "qr" + type);
            if ("2".equals(type)) return url; // the no-argument overload reads data as the URL itself
            JsonObject d = new JsonObject();
            d.addProperty("qrCodeUrl", url);
            d.addProperty("url", url);
            return d;
        });
        s.route("POST", "compound/getPosterQrCode", r -> {
            r.user();
            JsonObject owner = st.find("users", "id", r.q("id"));
            if (owner == null) throw new ApiError(500, "用户不存在");
            JsonObject d = new JsonObject();
            d.addProperty("posterUrl", image(s, owner, "poster" + r.q("type")));
            return d;
        });
        s.route("POST", "api/spread/record/list", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = invited(st, u, null);
            JsonObject d = new JsonObject();
            d.addProperty("total", l.size());
            d.add("rows", arr(page(l, r.q("pageNum"), r.q("pageSize"), 20)));
            return d;
        });
        s.route("POST", "api/spread/record/applist", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.addProperty("doctorNum", invited(st, u, "doctor").size());
            d.addProperty("userNum", invited(st, u, "user").size());
            d.add("list", arr(page(invited(st, u, empty(r.q("role")) ? null : r.q("role")), r.q("pageNum"), r.q("pageSize"), 20)));
            return d;
        });
        // The statistics page (a WebView loads it by plain URL, so the user is named in the query).
        s.route("GET", "statistics", r -> {
            JsonObject u = st.find("users", "id", r.q("userId") == null ? "" : r.q("userId"));
            if (u == null) return new StubServer.Html(401, "<html><body>未知用户</body></html>");
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>统计</title></head><body>");
            for (String[] kind : new String[][]{{"doctor", "医生"}, {"user", "患者"}}) {
                List<JsonObject> l = invited(st, u, kind[0]);
                b.append("<h3>").append(kind[1]).append('(').append(l.size()).append(")</h3><ul>");
                for (JsonObject v : l)
                    b.append("<li>").append(str(v, "name").replace("&", "&amp;").replace("<", "&lt;")).append(' ').append(str(v, "createTime")).append("</li>");
                b.append("</ul>");
            }
            return new StubServer.Html(200, b.append("</body></html>").toString());
        });
    }

    private static JsonObject spread(StubServer s, JsonObject sp, JsonObject u) {
        JsonObject v = sp.deepCopy();
        v.addProperty("qrCode", image(s, u, "spread"));
        return v;
    }

    /** The user's QR code or poster of that kind: a placeholder image made once and kept. */
    private static String image(StubServer s, JsonObject u, String kind) {
        for (JsonObject q : all(s.store, "qrCodes"))
            if (str(q, "userId").equals(str(u, "id")) && str(q, "kind").equals(kind)) return str(q, "url");
        JsonObject q = new JsonObject();
        q.add("userId", u.get("id"));
        q.addProperty("kind", kind);
        q.addProperty("url", s.saveUpload(new Part("file", kind + ".png", "image/png",
                png(kind.startsWith("poster") ? new Color(0xFF9800) : new Color(0x212121)))));
        s.store.table("qrCodes").add(q);
        return str(q, "url");
    }

    /** Users invited by u (SpredListModel rows), newest first, optionally of one role. */
    private static List<JsonObject> invited(Store st, JsonObject u, String role) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : all(st, "spreadRecords")) {
            if (!str(rec, "inviterId").equals(str(u, "id"))) continue;
            JsonObject who = st.find("users", "id", str(rec, "userId"));
            if (who == null || role != null && !role.equals(str(who, "role"))) continue;
            JsonObject d = st.find("doctors", "userId", str(who, "id"));
            JsonObject v = new JsonObject();
            v.add("id", d == null ? rec.get("id") : d.get("id")); // a doctor's row carries the doctor's id (a salesman edits it)
            v.add("userId", who.get("id"));
            v.add("type", rec.get("type"));
            v.add("createTime", rec.get("createTime"));
            v.addProperty("name", d == null ? str(who, "nickName") : str(d, "realName"));
            v.addProperty("avatar", str(who, "avatar"));
            v.addProperty("role", str(who, "role"));
            v.addProperty("roleKey", str(who, "role"));
            v.addProperty("inviterName", str(u, "nickName"));
            JsonObject dto = d == null ? new JsonObject() : doctorDto(st, d);
            for (String k : new String[]{"hospitalName", "dept", "professionalTitle"}) v.addProperty(k, str(dto, k));
            out.add(0, v);
        }
        return out;
    }
}
