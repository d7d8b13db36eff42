// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Accounts: SMS codes, log-in by password / SMS code / third party, binding, password reset,
 * profile and account deletion. Users live in the "users" table with a "password" field that is
 * never sent; thirdAccounts entries are {account (the uid), name, photo, accountType (1 WeChat,
 * 2 QQ, 3 Weibo)}. Third-party identities seen without a binding wait in "thirdPending".
 */
public class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        Store st = s.store;

        s.route("POST", "common/sendCode", r -> {
            String mobile = r.q("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(500, "手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(mobile, code);
            // The code is only printed to the server console here, not sent to the phone as a text
            // message, so anyone testing reads it from the log before calling a log-in, binding or
            // reset route.
            System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
            return new StubServer.Reply(1, "发送成功", null); // the callers take code 1 as sent
        });

        s.route("POST", "api/user/exclude/login", r -> {
            String name = r.q("loginName");
            JsonObject u = st.find("users", "phonenumber", name);
            if (u == null) u = st.find("users", "userName", name);
            if (u == null) throw new ApiError(500, "用户不存在");
            String pass = str(u, "password");
            if (pass.isEmpty() || !pass.equals(r.q("password"))) throw new ApiError(500, "密码错误");
            return logIn(st, u);
        });

        s.route("POST", "api/user/exclude/loginRegister", r -> {
            String mobile = r.q("mobile");
            checkCode(st, mobile, r.q("code"));
            JsonObject u = st.find("users", "phonenumber", mobile);
            if (u == null) u = newUser(st, mobile, null, null, null);
            return logIn(st, u);
        });

        s.route("POST", "api/user/exclude/thirdPartyLogin", r -> {
            String uid = r.q("uid"), type = r.q("type");
            if (uid == null || uid.isEmpty()) throw new ApiError(500, "缺少第三方账号");
            JsonObject u = findByThird(st, uid, type);
            if (u != null) return logIn(st, u);
            JsonObject pending = pending(st, uid, type);
            if (pending == null) {
                pending = new JsonObject();
                st.table("thirdPending").add(pending);
            }
            pending.addProperty("uid", uid);
            pending.addProperty("type", type);
            pending.addProperty("name", r.q("name"));
            pending.addProperty("iconurl", r.q("iconurl"));
            pending.addProperty("gender", r.q("gender"));
            throw new ApiError(50002, "该账号未绑定手机号，请先绑定");
        });

        s.route("POST", "api/user/exclude/thirdPartyLogin/binding", r -> {
            String mobile = r.q("mobile"), uid = r.q("uid"), type = r.q("type");
            JsonObject pending = pending(st, uid, type);
            if (pending == null) throw new ApiError(500, "请先进行第三方登录");
            checkCode(st, mobile, r.q("code"));
            JsonObject u = st.find("users", "phonenumber", mobile);
            if (u == null) u = newUser(st, mobile, str(pending, "name"), str(pending, "iconurl"), str(pending, "gender"));
            bindThird(st, u, uid, type, str(pending, "name"), str(pending, "iconurl"));
            st.table("thirdPending").remove(pending);
            return logIn(st, u);
        });

        s.route("POST", "api/user/user/bindThirdParty", r -> {
            JsonObject u = r.user();
            bindThird(st, u, r.q("uid"), r.q("type"), r.q("name"), r.q("iconurl"));
            return null;
        });

        s.route("POST", "api/user/user/resetPwd", r -> {
            String mobile = r.q("mobile"), pass = r.q("newPwd");
            JsonObject u = st.find("users", "phonenumber", mobile);
            if (u == null) throw new ApiError(500, "该手机号未注册");
            if (pass == null || pass.isEmpty()) throw new ApiError(500, "请输入新密码");
            checkCode(st, mobile, r.q("code"));
            u.addProperty("password", pass);
            return null;
        });

        s.route("POST", "api/user/user/userInfo", r -> {
            return view(st, r.user(), r.token());
        });

        s.route("GET", "api/user/cancelAccount", r -> {
            JsonObject u = r.user();
            String id = str(u, "id");
            st.table("users").remove(u);
            st.tokens.values().removeIf(id::equals);
            return null;
        });

        s.route("POST", "api/user/user/updateInfoData", r -> {
            JsonObject u = r.user();
            Part file = r.parts.get("multipartFile");
            Part nick = r.parts.get("nickName"), sex = r.parts.get("sex");
            if (file != null && file.bytes.length > 0) u.addProperty("avatar", s.saveUpload(file));
            if (nick != null) u.addProperty("nickName", nick.text().trim());
            if (sex != null) u.addProperty("sex", sex.text().trim());
            return null;
        });

        s.route("POST", "api/user/user/updateAvatar", r -> {
            JsonObject u = r.user();
            for (Part p : r.parts.values()) {
                if (p.filename != null && p.bytes.length > 0) {
                    u.addProperty("avatar", s.saveUpload(p));
                    return view(st, u, r.token());
                }
            }
            throw new ApiError(500, "请选择图片");
        });
    }

    private static void checkCode(Store st, String mobile, String code) throws ApiError {
        String sent = mobile == null ? null : st.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new ApiError(500, "验证码错误");
        st.smsCodes.remove(mobile);
    }

    private static JsonObject logIn(Store st, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, str(u, "id"));
        return view(st, u, token);
    }

    /** The user as the app reads it (UserModel): without the password, with the token and the customer-service contact. */
    private static JsonObject view(Store st, JsonObject u, String token) {
        JsonObject v = u.deepCopy(), tel = st.find("settings", "key", "serviceTel");
        v.remove("password");
        v.addProperty("token", token);
        if (tel != null) v.add("serviceTel", tel.get("value"));
        return v;
    }

    private static JsonObject newUser(Store st, String mobile, String nick, String avatar, String sex) {
        long id = st.nextId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("userId", String.valueOf(id));
        u.addProperty("userName", mobile);
        u.addProperty("nickName", nick == null || nick.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nick);
        u.addProperty("phonenumber", mobile);
        u.addProperty("avatar", avatar == null ? "" : avatar);
        u.addProperty("sex", "1".equals(sex) ? "1" : "0");
        u.addProperty("role", "user");
        u.addProperty("doctorId", "");
        u.addProperty("deptName", "");
        u.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.addProperty("password", "");
        u.add("thirdAccounts", new JsonArray());
        st.table("users").add(u);
        return u;
    }

    private static JsonObject findByThird(Store st, String uid, String type) {
        for (JsonElement e : st.table("users")) {
            JsonElement accounts = e.getAsJsonObject().get("thirdAccounts");
            if (accounts == null || !accounts.isJsonArray()) continue;
            for (JsonElement a : accounts.getAsJsonArray()) {
                JsonObject o = a.getAsJsonObject();
                if (uid.equals(str(o, "account")) && String.valueOf(type).equals(str(o, "accountType"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pending(Store st, String uid, String type) {
        for (JsonElement e : st.table("thirdPending")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "type").equals(type)) return o;
        }
        return null;
    }

    /** Binds the identity to the user, replacing the user's earlier account of that type. */
    private static void bindThird(Store st, JsonObject u, String uid, String type, String name, String photo) throws ApiError {
        int accountType;
        try {
            accountType = Integer.parseInt(type);
        } catch (RuntimeException e) {
            throw new ApiError(500, "不支持的第三方类型");
        }
        if (uid == null || uid.isEmpty()) throw new ApiError(500, "缺少第三方账号");
        JsonObject owner = findByThird(st, uid, type);
        if (owner != null && owner != u) throw new ApiError(500, "该第三方账号已绑定其他手机号");
        JsonElement list = u.get("thirdAccounts");
        if (list == null || !list.isJsonArray()) {
            list = new JsonArray();
            u.add("thirdAccounts", list);
        }
        for (Iterator<JsonElement> it = list.getAsJsonArray().iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "accountType").equals(type)) it.remove();
        }
        JsonObject a = new JsonObject();
        a.addProperty("account", uid);
        a.addProperty("name", name == null ? "" : name);
        a.addProperty("photo", photo == null ? "" : photo);
        a.addProperty("accountType", accountType);
        list.getAsJsonArray().add(a);
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
