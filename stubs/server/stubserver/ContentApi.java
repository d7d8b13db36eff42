// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Home, notices, search, doctors, articles (essays) with comments and collections, and uploads.
 * Tables: depts, areas, titles, hospitals (areaCode is a district), doctors (userId links a user),
 * attentions {userId, doctorUserId}, categories (three levels: zone, filter group, option),
 * essays (status "0" published, "2" draft; source "plat" news or "user" post), comments (parentId 0
 * for a top-level comment, otherRuId the user replied to), essayCollects, essayThumbs, notices
 * (userId 0 = everyone) with noticeReads. Goods rows come from the mall's "goods" table.
 * Seed strings starting with "UPLOAD/" name placeholder files put in the upload store at start.
 */
public class ContentApi {

    static void register(StubServer s) {
        Store st = s.store;
        placeholders(s);

        // ---- home
        s.route("POST", "api/front/exclude/appHome", r -> {
            JsonObject u = r.userOrNull();
            JsonObject m = new JsonObject();
            m.add("doctor", section("名医推荐", docItems(st, all(st, "doctors"), u)));
            m.add("iectureHall", section("健康讲堂", essayItems(st, published(st, e -> !"user".equals(str(e, "source"))), u)));
            m.add("hotQA", section("热门问答", essayItems(st, published(st, e -> "user".equals(str(e, "source"))), u)));
            m.add("doctorList", docItems(st, all(st, "doctors"), u));
            JsonArray goods = new JsonArray();
            for (JsonObject g : all(st, "goods")) goods.add(goodsItem(st, g));
            m.add("goodsList", goods);
            return m;
        });
        s.route("POST", "api/front/exclude/appHomeHotQA", r -> {
            String key = r.q("specialArea");
            return essayItems(st, page(published(st, e -> "user".equals(str(e, "source")) && has(e, key)), r.q("pageNum"), r.q("pageSize"), 10), r.userOrNull());
        });
        s.route("POST", "api/front/exclude/appSpecial", r -> {
            int cat = num(r.q("specialArea"));
            JsonObject u = r.userOrNull();
            List<JsonObject> inCat = published(st, e -> cat == 0 || inCategory(st, e, cat));
            JsonObject m = new JsonObject();
            m.add("recommend", section("推荐", essayItems(st, filter(inCat, e -> !"user".equals(str(e, "source"))), u)));
            m.add("hotQA", section("热门问答", essayItems(st, filter(inCat, e -> "user".equals(str(e, "source"))), u)));
            m.add("specialExpert", section("专家", docItems(st, all(st, "doctors"), u)));
            return m;
        });
        s.route("POST", "essay/exclude/essayNewsList", r -> {
            JsonObject m = new JsonObject();
            m.add("rows", essayItems(st, page(published(st, e -> str(e, "tag").equals(r.q("tag"))), r.q("pageNum"), r.q("pageSize"), 3), r.userOrNull()));
            return m;
        });
        s.route("POST", "essay/exclude/atWillEssayNewsList", r -> {
            List<JsonObject> l = published(st, e -> str(e, "tag").equals(r.q("tag")));
            Collections.shuffle(l);
            return essayItems(st, page(l, "1", r.q("pageSize"), 3), r.userOrNull());
        });

        // ---- notices
        s.route("GET", "api/notice/notice", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.add("unread", unread(st, u));
            String[][] kinds = {{"systemNotice", "System"}, {"orderNotice", "Order"}, {"essayQaNotice", "EssayQA"}};
            for (String[] k : kinds) {
                List<JsonObject> l = notices(st, u, k[1]);
                if (!l.isEmpty()) d.add(k[0], noticeView(st, u, l.get(0)));
            }
            return d;
        });
        s.route("GET", "api/notice/unread", r -> unread(st, r.user()));
        s.route("POST", "api/notice/noticeList", r -> {
            JsonObject u = r.user();
            String status = r.q("status");
            JsonArray out = new JsonArray();
            for (JsonObject n : page(notices(st, u, r.q("type")), r.q("pageNum"), r.q("pageSize"), 20)) {
                JsonObject v = noticeView(st, u, n);
                if (status == null || status.isEmpty() || status.equals(str(v, "status"))) out.add(v);
            }
            return out;
        });
        s.route("POST", "api/notice/noticeStatus", r -> {
            JsonObject u = r.user();
            JsonObject n = notice(st, u, r.q("noticeId"));
            JsonArray reads = st.table("noticeReads");
            reads.remove(read(st, u, n));
            if ("1".equals(r.q("status"))) reads.add(pair("userId", u.get("id"), "noticeId", n.get("noticeId")));
            return null;
        });
        s.route("POST", "api/notice/getNotice", r -> {
            JsonObject u = r.user();
            return noticeView(st, u, notice(st, u, r.q("noticeId")));
        });

        // ---- search
        s.route("POST", "api/front/exclude/search", r -> search(st, r, null));
        s.route("POST", "api/front/exclude/searchMore", r -> search(st, r, r.q("type")));

        // ---- doctors
        s.route("GET", "doctor/exclude/getDoctor", r -> {
            JsonObject d = st.find("doctors", "id", r.q("doctorId"));
            if (d == null) throw new ApiError(500, "医生不存在");
            return docEntry(st, d, r.userOrNull());
        });
        s.route("GET", "doctor/exclude/list", r -> {
            String area = r.q("areaCode"), dept = r.q("deptId"), title = r.q("titleId"), grade = r.q("grade");
            JsonObject u = r.userOrNull();
            List<JsonObject> l = filter(all(st, "doctors"), d -> {
                JsonObject h = st.find("hospitals", "id", str(d, "hospitalId"));
                return (empty(dept) || under(st, "depts", "id", str(d, "deptId"), dept))
                        && (empty(title) || title.equals(str(d, "professionalTitleId")))
                        && (empty(area) || h != null && under(st, "areas", "areaCode", str(h, "areaCode"), area))
                        && (empty(grade) || h != null && grade.equals(str(h, "grade")));
            });
            return docPage(st, l, r.q("pageNum"), r.q("pageSize"), u);
        });
        s.route("GET", "doctor/attentions", r -> {
            JsonObject u = r.user();
            return docPage(st, filter(all(st, "doctors"), d -> follows(st, u, str(d, "userId")) != null), "1", "1000", u);
        });
        s.route("GET", "doctor/attention", r -> {
            JsonObject u = r.user();
            String target = r.q("attentionId");
            if (st.find("doctors", "userId", target) == null) throw new ApiError(500, "医生不存在");
            JsonObject f = follows(st, u, target);
            if (f != null) {
                st.table("attentions").remove(f);
                return new StubServer.Reply(200, "已取消关注", null);
            }
            st.table("attentions").add(pair("userId", u.get("id"), "doctorUserId", new JsonPrimitive(num(target))));
            return new StubServer.Reply(200, "关注成功", null);
        });
        s.route("GET", "doctor/exclude/getDoctorKs", r -> deptTree(st, 0, false));
        s.route("GET", "doctor/exclude/doctorDeptList", r -> deptTree(st, 0, false));
        s.route("GET", "doctor/exclude/ksTree", r -> deptTree(st, 0, true));
        s.route("GET", "doctor/exclude/hospitalList", r -> idNames(all(st, "hospitals")));
        s.route("POST", "doctor/exclude/professionalList", r -> idNames(all(st, "titles")));
        s.route("GET", "doctor/exclude/titleAndGrade", r -> {
            JsonObject d = new JsonObject();
            d.add("titles", idNames(all(st, "titles")));
            JsonArray grades = new JsonArray();
            for (JsonObject h : all(st, "hospitals")) if (!grades.contains(h.get("grade"))) grades.add(h.get("grade"));
            d.add("grades", grades);
            return d;
        });
        s.route("GET", "area/exclude/getAreaList", r -> {
            String parent = empty(r.q("parentCode")) ? "0" : r.q("parentCode");
            return filter(all(st, "areas"), a -> str(a, "parentCode").equals(parent));
        });
        s.route("GET", "doctor/exclude/hospitalAreaList", r -> areaTree(st, "0"));
        s.route("GET", "doctor/getHospotailByKey", r -> {
            r.user();
            return idNames(page(filter(all(st, "hospitals"), h -> has(h, r.q("keyWords"))), r.q("pageNum"), r.q("pageSize"), 50));
        });
        s.route("GET", "doctor/exclude/getByKeywords", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : page(filter(all(st, "doctors"), d -> empty(r.q("keywords")) || str(d, "realName").contains(r.q("keywords"))),
                    r.q("pageNum"), r.q("pageSize"), 50)) out.add(doctorDto(st, d));
            return out;
        });
        s.route("POST", "doctor/baseDoctorEdit", r -> {
            JsonObject u = r.user();
            JsonObject b = r.json();
            JsonObject d = b.has("id") ? st.find("doctors", "id", b.get("id").getAsString()) : st.find("doctors", "userId", str(u, "id"));
            if (d == null) throw new ApiError(500, "医生不存在");
            copy(b, d, "headImg", "realName");
            inStep(st, d);
            return null;
        });
        s.route("POST", "doctor/editForApp", r -> {
            r.user();
            JsonObject b = r.json();
            JsonObject d = st.find("doctors", "id", b.has("userId") ? b.get("userId").getAsString() : "");
            if (d == null) throw new ApiError(500, "医生不存在");
            copy(b, d, "headImg", "realName", "sex", "mobile", "professionalTitleId", "hospitalId", "deptId", "remark");
            inStep(st, d);
            return null;
        });

        // ---- articles
        s.route("POST", "essay/exclude/getEssay", r -> {
            JsonObject e = essay(st, r.q("id"));
            JsonObject u = r.userOrNull();
            e.addProperty("readNum", num(str(e, "readNum")) + 1);
            JsonObject v = essayView(st, e, u);
            v.add("details", e.get("details"));
            List<JsonObject> others = published(st, o -> o != e && !"user".equals(str(o, "source")));
            // Page 1 of essayList for the tag: the app asks essayList for page 2 onwards.
            v.add("recommendList", essayItems(st, page(published(st, o -> str(o, "essayTagId").equals(str(e, "essayTagId"))), "1", "10", 10), u));
            others.sort(Comparator.comparingInt(o -> -num(str(o, "readNum"))));
            v.add("hotList", essayItems(st, page(others, "1", "3", 3), u));
            JsonArray goods = new JsonArray();
            JsonElement ids = e.get("goodsIds");
            if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject g = st.find("goods", "id", id.getAsString());
                if (g != null) goods.add(goodsItem(st, g));
            }
            v.add("goodsList", goods);
            return v;
        });
        s.route("POST", "essay/exclude/essayList", r -> essayItems(st,
                page(published(st, e -> str(e, "essayTagId").equals(r.q("tagId"))), r.q("pageNum"), r.q("pageSize"), 10), r.userOrNull()));
        s.route("GET", "essay/exclude/getRecommend", r -> {
            List<JsonObject> l = published(st, e -> str(e, "userId").equals(r.q("doctorId")));
            if ("1".equals(r.q("type"))) l.sort(Comparator.comparingInt(e -> -num(str(e, "readNum"))));
            return essayPage(st, l, r.q("pageNum"), r.q("pageSize"), "1".equals(r.q("type")) ? 3 : 20, r.userOrNull());
        });
        s.route("GET", "essay/exclude/zq", r -> filter(all(st, "categories"), c -> "0".equals(str(c, "parentId"))));
        s.route("POST", "compound/exclude/condition", r -> {
            JsonObject c = st.find("categories", "categoryId", r.q("categoryId"));
            if (c == null) throw new ApiError(500, "分类不存在");
            JsonObject v = c.deepCopy();
            v.add("children", catTree(st, str(c, "categoryId")));
            JsonArray out = new JsonArray();
            out.add(v);
            return out;
        });
        s.route("POST", "compound/exclude/pos", r -> {
            java.util.List<String> cats = r.queryAll.getOrDefault("categoryIds", java.util.List.of());
            return essayPage(st, published(st, e -> cats.stream().allMatch(c -> inCategory(st, e, num(c)))), r.q("pageNum"), r.q("pageSize"), 20, r.userOrNull());
        });
        s.route("POST", "essay/add", r -> {
            JsonObject u = r.user();
            JsonObject b = r.json();
            long id = st.nextId();
            JsonObject e = new JsonObject();
            e.addProperty("id", id);
            e.addProperty("userId", u.get("id").getAsInt());
            JsonObject d = st.find("doctors", "userId", str(u, "id"));
            e.addProperty("doctorId", d == null ? 0 : d.get("id").getAsInt());
            e.addProperty("source", b.has("source") ? b.get("source").getAsString() : "user");
            JsonArray cats = new JsonArray();
            if (b.has("categoryIds") && b.get("categoryIds").isJsonArray())
                for (JsonElement c : b.getAsJsonArray("categoryIds")) if (num(c.getAsString()) > 0) cats.add(num(c.getAsString()));
            e.add("categoryIds", cats);
            JsonObject cat = cats.size() == 0 ? null : st.find("categories", "categoryId", cats.get(0).getAsString());
            e.addProperty("essayTagId", cat == null ? 0 : cats.get(0).getAsInt());
            e.addProperty("tagName", cat == null ? "" : str(cat, "categoryName"));
            e.addProperty("tag", "");
            for (String k : new String[]{"readNum", "thumbUpNum", "shareNum"}) e.addProperty(k, 0);
            e.add("goodsIds", new JsonArray());
            e.addProperty("createTime", now());
            edit(e, b);
            st.table("essays").add(e);
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(id));
            return data;
        });
        s.route("POST", "essay/edit", r -> {
            JsonObject b = r.json();
            edit(own(st, r, b.has("id") ? b.get("id").getAsString() : ""), b);
            return null;
        });
        s.route("POST", "essay/delete", r -> {
            JsonObject e = own(st, r, r.q("id"));
            st.table("essays").remove(e);
            String id = str(e, "id");
            removeIf(st.table("comments"), c -> str(c, "bizKey").equals(id));
            removeIf(st.table("essayCollects"), c -> str(c, "essayId").equals(id));
            return new StubServer.Reply(200, "删除成功", null);
        });
        s.route("POST", "compound/draft/essay", r -> {
            JsonObject u = r.user();
            return essayPage(st, filter(all(st, "essays"), e -> "2".equals(str(e, "status")) && str(e, "userId").equals(str(u, "id"))), "1", "1000", 1000, u);
        });
        s.route("POST", "compound/draft/publish/essay", r -> {
            JsonObject e = own(st, r, r.q("id"));
            e.addProperty("status", "0");
            e.addProperty("updateTime", now());
            return new StubServer.Reply(200, "发布成功", null);
        });
        s.route("POST", "essay/collect", r -> {
            JsonObject u = r.user();
            JsonObject e = essay(st, r.q("id"));
            JsonObject c = collected(st, u, e);
            if (c != null) {
                st.table("essayCollects").remove(c);
                return new StubServer.Reply(200, "已取消收藏", null);
            }
            st.table("essayCollects").add(pair("userId", u.get("id"), "essayId", e.get("id")));
            return new StubServer.Reply(200, "收藏成功", null);
        });
        s.route("POST", "essay/collect/essays", r -> {
            JsonObject u = r.user();
            return essayPage(st, filter(all(st, "essays"), e -> collected(st, u, e) != null), "1", "1000", 1000, u);
        });
        s.route("POST", "essay/thumbUpOrShare", r -> {
            JsonObject u = r.user();
            JsonObject e = essay(st, r.q("id"));
            JsonArray thumbs = st.table("essayThumbs");
            for (JsonElement t : thumbs) {
                if (str(t.getAsJsonObject(), "userId").equals(str(u, "id")) && str(t.getAsJsonObject(), "essayId").equals(str(e, "id"))) {
                    thumbs.remove(t);
                    e.addProperty("thumbUpNum", num(str(e, "thumbUpNum")) - 1);
                    return new StubServer.Reply(200, "已取消点赞", null);
                }
            }
            thumbs.add(pair("userId", u.get("id"), "essayId", e.get("id")));
            e.addProperty("thumbUpNum", num(str(e, "thumbUpNum")) + 1);
            return new StubServer.Reply(200, "点赞成功", null);
        });
        s.route("POST", "comment/essay", r -> comment(st, r));
        s.route("POST", "comment/reply", r -> comment(st, r));
        s.route("GET", "comment/exclude/essayComment", r -> {
            List<JsonObject> top = filter(all(st, "comments"), c -> str(c, "bizKey").equals(r.q("bizKey")) && num(str(c, "parentId")) == 0);
            Collections.reverse(top);
            JsonArray out = new JsonArray();
            for (JsonObject c : page(top, r.q("pageNum"), r.q("pageSize"), 20)) out.add(commentView(st, c, r.userOrNull()));
            return out;
        });
        s.route("GET", "comment/essay/comments", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = filter(all(st, "comments"), c -> {
                JsonObject e = st.find("essays", "id", str(c, "bizKey"));
                return e != null && str(e, "userId").equals(str(u, "id"));
            });
            Collections.reverse(l);
            JsonArray out = new JsonArray();
            for (JsonObject c : page(l, r.q("pageNum"), r.q("pageSize"), 20)) out.add(commentView(st, c, u));
            return out;
        });

        // ---- uploads
        s.route("POST", "common/uploadFile", r -> {
            r.user();
            return upload(s, r);
        });
        s.route("POST", "exclude/common/uploadFile", r -> upload(s, r));
    }

    // ---- placeholders and small helpers shared with MineApi

    /** Puts a small file in the upload store for each "UPLOAD/name" in the seed and points the rows at it. */
    private static void placeholders(StubServer s) {
        Map<String, String> urls = new HashMap<>();
        for (String table : new String[]{"essays", "appVersions", "doctors", "notices"}) {
            for (JsonElement row : s.store.table(table)) {
                JsonObject o = row.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    JsonElement v = f.getValue();
                    if (!v.isJsonPrimitive() || !v.getAsString().contains("UPLOAD/")) continue;
                    Matcher m = Pattern.compile("UPLOAD/([\\w.-]+)").matcher(v.getAsString());
                    StringBuffer b = new StringBuffer();
                    while (m.find()) {
                        String name = m.group(1);
                        // Placeholder content is generated here rather than being real media: a
                        // name ending in .png gets a 64-pixel solid-colour image and any other
                        // name gets a short text body, with one stored file per distinct name
                        // however many rows mention it.
                        String url = urls.computeIfAbsent(name, n -> s.saveUpload(new Part("file", n, null,
                                n.endsWith(".png") ? png(new Color(0x4CAF50)) : "placeholder package".getBytes())));
                        m.appendReplacement(b, Matcher.quoteReplacement(url));
                    }
                    m.appendTail(b);
                    o.addProperty(f.getKey(), b.toString());
                }
            }
        }
    }

    /** A small solid-colour PNG. */
    static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JsonObject> all(Store st, String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.table(table)) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    static void removeIf(JsonArray a, Predicate<JsonObject> p) {
        for (int i = a.size() - 1; i >= 0; i--) if (p.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    /** One page (pageNum from 1; 0 or less counts as 1; a missing or 0 size takes def). */
    static List<JsonObject> page(List<JsonObject> l, String pageNum, String pageSize, int def) {
        int size = num(pageSize) > 0 ? num(pageSize) : def, from = (Math.max(num(pageNum), 1) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static JsonObject pair(String k1, JsonElement v1, String k2, JsonElement v2) {
        JsonObject o = new JsonObject();
        o.add(k1, v1);
        o.add(k2, v2);
        return o;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static boolean has(JsonObject o, String key) {
        if (empty(key)) return true;
        for (String f : new String[]{"name", "details", "realName", "beGoodAt", "tagName"}) if (str(o, f).contains(key)) return true;
        return false;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
    }

    /** Whether the row (found by field = id) is the row named by root or lies below it (parent links). */
    private static boolean under(Store st, String table, String field, String id, String root) {
        String parentField = table.equals("areas") ? "parentCode" : "parentId";
        for (int i = 0; i < 10 && !empty(id) && !"0".equals(id); i++) {
            if (id.equals(root)) return true;
            id = str(st.find(table, field, id), parentField);
        }
        return false;
    }

    // ---- doctors

    static JsonObject doctorDto(Store st, JsonObject d) {
        JsonObject v = d.deepCopy();
        JsonObject h = st.find("hospitals", "id", str(d, "hospitalId")), dept = st.find("depts", "id", str(d, "deptId"));
        JsonObject t = st.find("titles", "id", str(d, "professionalTitleId")), u = st.find("users", "id", str(d, "userId"));
        v.addProperty("hospitalName", str(h, "name"));
        v.addProperty("hospital", str(h, "name"));
        v.addProperty("dept", str(dept, "name"));
        v.addProperty("professionalTitle", str(t, "name"));
        v.addProperty("name", str(d, "realName"));
        v.addProperty("nickName", u == null ? str(d, "realName") : str(u, "nickName"));
        return v;
    }

    private static JsonObject follows(Store st, JsonObject u, String doctorUserId) {
        if (u == null) return null;
        for (JsonObject a : all(st, "attentions"))
            if (str(a, "userId").equals(str(u, "id")) && str(a, "doctorUserId").equals(doctorUserId)) return a;
        return null;
    }

    private static JsonObject docEntry(Store st, JsonObject d, JsonObject viewer) {
        JsonObject v = new JsonObject();
        v.add("userId", d.get("userId"));
        v.addProperty("attentionStatus", follows(st, viewer, str(d, "userId")) != null ? 1 : 0);
        v.add("zyRzDto", doctorDto(st, d));
        return v;
    }

    private static JsonObject docPage(Store st, List<JsonObject> l, String pageNum, String pageSize, JsonObject viewer) {
        JsonArray rows = new JsonArray();
        for (JsonObject d : page(l, pageNum, pageSize, 20)) rows.add(docEntry(st, d, viewer));
        JsonObject p = new JsonObject();
        p.addProperty("total", l.size());
        p.add("rows", rows);
        return p;
    }

    /** Doctors as home/search items (IndexDetailModel). */
    private static JsonArray docItems(Store st, List<JsonObject> l, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject d : l) {
            JsonObject v = doctorDto(st, d);
            v.addProperty("doctorId", d.get("id").getAsInt());
            v.addProperty("dataType", "doctor");
            v.addProperty("attentionStatus", follows(st, viewer, str(d, "userId")) != null ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    private static JsonArray deptTree(Store st, int parent, boolean ks) {
        JsonArray out = new JsonArray();
        for (JsonObject d : filter(all(st, "depts"), d -> num(str(d, "parentId")) == parent)) {
            JsonObject v = d.deepCopy();
            v.add("ksId", d.get("id"));
            if (!ks) {
                v.add("title", d.get("name"));
                v.addProperty("status", 0);
            }
            v.add("children", deptTree(st, d.get("id").getAsInt(), ks));
            out.add(v);
        }
        return out;
    }

    private static JsonArray idNames(List<JsonObject> l) {
        JsonArray out = new JsonArray();
        for (JsonObject o : l) out.add(pair("id", o.get("id"), "name", o.get("name")));
        return out;
    }

    private static JsonArray areaTree(Store st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject a : filter(all(st, "areas"), a -> str(a, "parentCode").equals(parent))) {
            JsonObject v = a.deepCopy();
            v.add("child", areaTree(st, str(a, "areaCode")));
            v.add("hospital", idNames(filter(all(st, "hospitals"), h -> str(h, "areaCode").equals(str(a, "areaCode")))));
            out.add(v);
        }
        return out;
    }

    // ---- articles

    static JsonObject essay(Store st, String id) throws ApiError {
        JsonObject e = st.find("essays", "id", id);
        if (e == null) throw new ApiError(500, "文章不存在");
        return e;
    }

    private static JsonObject own(Store st, Req r, String id) throws ApiError {
        JsonObject u = r.user(), e = essay(st, id);
        if (!str(e, "userId").equals(str(u, "id"))) throw new ApiError(500, "只能操作自己的文章");
        return e;
    }

    private static void edit(JsonObject e, JsonObject b) {
        copy(b, e, "details", "name", "status");
        Matcher m = Pattern.compile("<img[^>]+src=\"([^\"]+)\"").matcher(str(e, "details"));
        e.addProperty("img", m.find() ? m.group(1) : "");
        e.addProperty("updateTime", now());
    }

    static List<JsonObject> published(Store st, Predicate<JsonObject> p) {
        List<JsonObject> l = filter(all(st, "essays"), e -> "0".equals(str(e, "status")) && p.test(e));
        l.sort(Comparator.comparing((JsonObject e) -> str(e, "createTime")).reversed());
        return l;
    }

    private static boolean inCategory(Store st, JsonObject e, int cat) {
        JsonElement ids = e.get("categoryIds");
        if (ids != null && ids.isJsonArray())
            for (JsonElement c : ids.getAsJsonArray()) if (under(st, "categories", "categoryId", c.getAsString(), String.valueOf(cat))) return true;
        return false;
    }

    private static JsonArray catTree(Store st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : filter(all(st, "categories"), c -> str(c, "parentId").equals(parent))) {
            JsonObject v = c.deepCopy();
            v.add("children", catTree(st, str(c, "categoryId")));
            out.add(v);
        }
        return out;
    }

    static JsonObject collected(Store st, JsonObject u, JsonObject e) {
        if (u == null) return null;
        for (JsonObject c : all(st, "essayCollects"))
            if (str(c, "userId").equals(str(u, "id")) && str(c, "essayId").equals(str(e, "id"))) return c;
        return null;
    }

    /** An essay as the list and detail models read it (ArticleDetailModel / IndexDetailModel), without the body. */
    static JsonObject essayView(Store st, JsonObject e, JsonObject viewer) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "name", "img", "tagName", "readNum", "thumbUpNum", "shareNum", "essayTagId", "createTime", "updateTime", "userId", "status"})
            v.add(k, e.get(k));
        String id = str(e, "id");
        JsonObject d = st.find("doctors", "id", str(e, "doctorId")), u = st.find("users", "id", str(e, "userId"));
        if (d != null) {
            JsonObject dto = doctorDto(st, d);
            v.add("doctorId", d.get("id"));
            for (String k : new String[]{"realName", "headImg", "hospitalName", "hospital", "dept", "professionalTitle"}) v.add(k, dto.get(k));
        } else {
            v.addProperty("realName", str(u, "nickName"));
            v.addProperty("nickName", str(u, "nickName"));
            v.addProperty("headImg", str(u, "avatar"));
        }
        v.addProperty("avatar", str(v, "headImg"));
        v.addProperty("bizKey", id);
        v.addProperty("dataType", "user".equals(str(e, "source")) ? "user_tz" : "essay");
        v.addProperty("commentNum", filter(all(st, "comments"), c -> str(c, "bizKey").equals(id)).size());
        v.addProperty("collectNum", filter(all(st, "essayCollects"), c -> str(c, "essayId").equals(id)).size());
        if (collected(st, viewer, e) != null) v.addProperty("collectStatus", 1); // left out when not collected
        v.addProperty("isSelf", viewer != null && str(viewer, "id").equals(str(e, "userId")) ? 1 : 0);
        v.addProperty("thumbUpStatus", 0);
        return v;
    }

    static JsonArray essayItems(Store st, List<JsonObject> l, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject e : l) out.add(essayView(st, e, viewer));
        return out;
    }

    static JsonObject essayPage(Store st, List<JsonObject> l, String pageNum, String pageSize, int def, JsonObject viewer) {
        JsonObject p = new JsonObject();
        p.addProperty("total", l.size());
        p.add("rows", essayItems(st, page(l, pageNum, pageSize, def), viewer));
        return p;
    }

    /** A titled group of children (home and mall sections): title and name, children. */
    static JsonObject section(String title, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("name", title);
        o.add("children", children);
        return o;
    }

    /** A goods row as the mall lists it, marked as goods (with title and soldNum) for the search screens. */
    static JsonObject goodsItem(Store st, JsonObject g) {
        JsonObject v = MallApi.listView(st, g);
        v.addProperty("dataType", "goods");
        v.addProperty("title", str(g, "name")); // the search rows (SearchGoodListAdapter) show title and soldNum
        v.addProperty("soldNum", str(g, "soldNum"));
        v.addProperty("title", str(v, "name"));
        v.add("soldNum", v.get("buyNum"));
        return v;
    }

    private static JsonObject search(Store st, Req r, String type) {
        String key = r.q("search");
        int def = type == null ? 3 : 20;
        JsonObject u = r.userOrNull();
        JsonObject m = new JsonObject();
        if (type == null || type.equals("doctor"))
            m.add("doctorList", docItems(st, page(filter(all(st, "doctors"), d -> has(doctorDto(st, d), key)), r.q("pageNum"), r.q("pageSize"), def), u));
        if (type == null || type.equals("jt"))
            m.add("jtList", essayItems(st, page(published(st, e -> !"user".equals(str(e, "source")) && has(e, key)), r.q("pageNum"), r.q("pageSize"), def), u));
        if (type == null || type.equals("user_tz"))
            m.add("tzList", essayItems(st, page(published(st, e -> "user".equals(str(e, "source")) && has(e, key)), r.q("pageNum"), r.q("pageSize"), def), u));
        if (type == null || type.equals("goods")) {
            JsonArray goods = new JsonArray();
            for (JsonObject g : page(filter(all(st, "goods"), g -> has(g, key)), r.q("pageNum"), r.q("pageSize"), def)) goods.add(goodsItem(st, g));
            m.add(type == null ? "goodsList" : "goods", goods);
        }
        return m;
    }

    // ---- comments

    private static Object comment(Store st, Req r) throws ApiError {
        JsonObject u = r.user();
        JsonObject b = r.json();
        String content = b.has("commentContent") ? b.get("commentContent").getAsString().trim() : "";
        if (content.isEmpty()) throw new ApiError(500, "请输入评论内容");
        JsonObject e = essay(st, b.has("bizKey") ? b.get("bizKey").getAsString() : "");
        JsonObject parent = st.find("comments", "id", b.has("parentId") ? b.get("parentId").getAsString() : "");
        while (parent != null && num(str(parent, "parentId")) != 0) parent = st.find("comments", "id", str(parent, "parentId"));
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId());
        c.add("bizKey", e.get("id"));
        c.addProperty("bizType", num(b.has("bizType") ? b.get("bizType").getAsString() : "0"));
        c.add("userId", u.get("id"));
        c.addProperty("content", content);
        c.addProperty("parentId", parent == null ? 0 : parent.get("id").getAsInt());
        c.addProperty("otherRuId", parent == null ? 0 : num(b.has("otherRuId") ? b.get("otherRuId").getAsString() : str(parent, "userId")));
        c.addProperty("createTime", now());
        st.table("comments").add(c);
        return new StubServer.Reply(200, "评论成功", null);
    }

    /** A comment as CommentModel: top-level ones carry their replies in child. */
    static JsonObject commentView(Store st, JsonObject c, JsonObject viewer) {
        JsonObject u = st.find("users", "id", str(c, "userId")), other = st.find("users", "id", str(c, "otherRuId"));
        JsonObject e = st.find("essays", "id", str(c, "bizKey")), parent = st.find("comments", "id", str(c, "parentId"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "bizKey", "bizType", "parentId", "otherRuId"}) v.add(k, c.get(k));
        v.add("commentUserId", c.get("userId"));
        v.add("replyUserId", c.get("userId"));
        v.addProperty("commentUserName", str(u, "nickName"));
        v.addProperty("replyUserName", str(u, "nickName"));
        v.addProperty("otherRuName", other != null ? str(other, "nickName") : str(st.find("users", "id", str(e, "userId")), "nickName"));
        v.addProperty("otherComment", parent != null ? str(parent, "content") : str(e, "name"));
        v.addProperty("headImg", str(u, "avatar"));
        v.addProperty("img", str(u, "avatar"));
        v.addProperty("roleKey", str(u, "role"));
        v.addProperty("commentContent", str(c, "content"));
        v.addProperty("commentCreateTime", str(c, "createTime"));
        v.addProperty("replyCreateTime", str(c, "createTime"));
        v.addProperty("readNum", num(str(e, "readNum")));
        v.addProperty("commentNum", filter(all(st, "comments"), o -> str(o, "bizKey").equals(str(c, "bizKey"))).size());
        v.addProperty("isSelf", viewer != null && str(viewer, "id").equals(str(c, "userId")) ? 1 : 0);
        JsonArray child = new JsonArray();
        if (num(str(c, "parentId")) == 0)
            for (JsonObject rep : filter(all(st, "comments"), o -> str(o, "parentId").equals(str(c, "id")))) child.add(commentView(st, rep, viewer));
        v.add("child", child);
        return v;
    }

    // ---- notices

    private static List<JsonObject> notices(Store st, JsonObject u, String type) {
        List<JsonObject> l = filter(all(st, "notices"), n -> (num(str(n, "userId")) == 0 || str(n, "userId").equals(str(u, "id")))
                && (empty(type) || type.equals(str(n, "type"))));
        l.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        return l;
    }

    private static JsonObject notice(Store st, JsonObject u, String id) throws ApiError {
        for (JsonObject n : notices(st, u, null)) if (str(n, "noticeId").equals(id)) return n;
        throw new ApiError(500, "消息不存在");
    }

    private static JsonObject read(Store st, JsonObject u, JsonObject n) {
        for (JsonObject o : all(st, "noticeReads"))
            if (str(o, "userId").equals(str(u, "id")) && str(o, "noticeId").equals(str(n, "noticeId"))) return o;
        return null;
    }

    private static JsonObject noticeView(Store st, JsonObject u, JsonObject n) {
        JsonObject v = n.deepCopy();
        v.remove("userId");
        v.addProperty("status", read(st, u, n) != null ? 1 : 0);
        return v;
    }

    private static JsonObject unread(Store st, JsonObject u) {
        JsonObject v = new JsonObject();
        int system = 0, qa = 0, total = 0;
        for (JsonObject n : notices(st, u, null)) {
            if (read(st, u, n) != null) continue;
            total++;
            if ("System".equals(str(n, "type"))) system++;
            if ("EssayQA".equals(str(n, "type"))) qa++;
        }
        v.addProperty("systemNum", system);
        v.addProperty("essayQaNum", qa);
        v.addProperty("totalNum", total);
        return v;
    }

    // ---- uploads

    private static Object upload(StubServer s, Req r) throws ApiError {
        Part p = r.parts.get("file");
        if (p == null || p.bytes.length == 0) throw new ApiError(500, "请选择文件");
        JsonObject d = new JsonObject();
        d.addProperty("url", s.saveUpload(p));
        d.addProperty("fileName", p.filename == null ? "" : p.filename);
        return d;
    }

    /** Keeps the doctor's user data (the names, avatar and sex that the app reads from the user info) in step with the doctor row. */
    private static void inStep(Store st, JsonObject d) {
        JsonObject u = st.find("users", "id", str(d, "userId"));
        if (u == null) return;
        u.addProperty("userName", str(d, "realName"));
        u.addProperty("nickName", str(d, "realName"));
        u.addProperty("avatar", str(d, "headImg"));
        u.addProperty("sex", str(d, "sex"));
    }
}
