// Part of the stand-in servers (stubs/): the seller backend the app logs in to. It answers the endpoints of
// com.valmefen.network.ApiInterface that the app calls (app init, login, auto login, business selection, main popup,
// left menu, marketing agreement) from stubs/data/seller.json, and keeps what the requests change until the next load.
package com.valmefen.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valmefen.security.SecurityDigest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SellerBackend {
    /** The key LoginActivity, SelectBuisnessFragment and LoginProcess encrypt passwords, entrNo and supplyCtrtSeq with. */
    static final String DIGEST_KEY = "YOUR_DIGEST_KEY";
    /** The key PreferenceManager.setLoginInfo stores loginMemNo and memNo with; the app sends those stored values. */
    static final String PREF_KEY = "YOUR_SECRET_KEY";

    /** A marketing agreement as MarketPopup sent it (SAVE_SITEAGREE). */
    public static final class Agreement {
        public final String memNo;       // plain member number
        public final String marketingYn; // MARKETING_YN: "Y", "N", or "" when postponed
        public final String channels;    // AGREE_YN: the chosen channels, e.g. "1/2/4/3"
        public final boolean later;      // NEXT_ACTION "Y": asked to be reminded later

        Agreement(String memNo, String marketingYn, String channels, boolean later) {
            this.memNo = memNo;
            this.marketingYn = marketingYn;
            this.channels = channels;
            this.later = later;
        }
    }

    private interface Endpoint {
        JsonObject answer(Map<String, String> p);
    }

    private JsonObject appInit = new JsonObject();
    private JsonObject popup = new JsonObject();
    private JsonObject leftMenu = new JsonObject();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, Agreement> agreements = new HashMap<>();
    private final Map<String, String> entered = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();

    public void register(HttpServer server) {
        route(server, "/app/ipssapi/appinit/format/json", this::appInit);
        route(server, "/app/authapi/autologin/format/json", this::autoLogin);
        route(server, "/app/authapi/login/format/json", this::login);
        route(server, "/app/ipssapi/mainpopup/format/json", this::mainPopup);
        route(server, "/app/authapi/loginEntr/format/json", this::loginEntr);
        route(server, "/app/ipssapi/leftmenu/format/json", this::leftMenu);
        route(server, "/member/index.html", this::siteAgree);
    }

    /** Replaces all state with the data file's content. */
    public synchronized void load(JsonObject data) {
        appInit = object(data, "appinit");
        popup = object(data, "popup");
        leftMenu = object(data, "leftmenu");
        accounts.clear();
        for (JsonElement e : array(data, "accounts")) accounts.add(e.getAsJsonObject().deepCopy());
        agreements.clear();
        entered.clear();
        calls.clear();
    }

    /** The latest marketing agreement recorded for a (plain) member number, or null. */
    public synchronized Agreement agreement(String memNo) {
        return agreements.get(memNo);
    }

    /** The entrNo of the business the member (login id) last logged in to, or null. */
    public synchronized String enteredBusiness(String memId) {
        return entered.get(memId);
    }

    /** How many requests reached an endpoint path since the last load. */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    private void route(HttpServer server, String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                if (!path.equals(exchange.getRequestURI().getPath())) {
                    Http.json(exchange, 404, reply(404, "Not found", null));
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    Http.json(exchange, 405, reply(405, "POST only", null));
                } else {
                    Map<String, String> params = Http.params(exchange);
                    JsonObject body;
                    synchronized (this) {
                        calls.merge(path, 1, Integer::sum);
                        body = endpoint.answer(params);
                    }
                    Http.json(exchange, 200, body);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                Http.json(exchange, 500, reply(500, String.valueOf(e), null));
            } finally {
                exchange.close();
            }
        });
    }

    // --- endpoints ---

    private JsonObject appInit(Map<String, String> p) {
        // A res_code in the data is answered as that error, without res_data.
        if (appInit.has("res_code")) return reply(appInit.get("res_code").getAsInt(), str(appInit, "res_msg"), null);
        JsonObject data = new JsonObject();
        JsonObject window = object(appInit, "maintenance");
        JsonObject maintenance = new JsonObject();
        maintenance.addProperty("start_time", str(window, "start_time"));
        maintenance.addProperty("end_time", str(window, "end_time"));
        data.add("maintenance", maintenance);
        for (String key : new String[] {"min_version", "latest_version"}) {
            JsonObject version = new JsonObject();
            version.addProperty("android", str(object(appInit, key), "android"));
            version.addProperty("ios", str(object(appInit, key), "ios"));
            data.add(key, version);
        }
        return reply(200, "success", data);
    }

    private JsonObject mainPopup(Map<String, String> p) {
        JsonObject inner = new JsonObject();
        inner.addProperty("pop_yn", str(popup, "pop_yn").isEmpty() ? "n" : str(popup, "pop_yn"));
        inner.addProperty("pop_url", str(popup, "pop_url"));
        inner.addProperty("pop_cookie", str(popup, "pop_cookie"));
        JsonObject data = new JsonObject();
        data.add("popup", inner);
        return reply(200, "success", data);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject account = account(p.get("memId"));
        if (account == null) return reply(404, "등록되지 않은 아이디입니다.", null);
        if (!encrypt(str(account, "password"), DIGEST_KEY).equals(p.get("pwd")))
            return reply(401, "비밀번호가 일치하지 않습니다.", null);
        return signIn(account, p.get("saveMemId"));
    }

    private JsonObject autoLogin(Map<String, String> p) {
        String sent = p.get("memNo");
        for (JsonObject account : accounts) {
            if (sent != null && encrypt(str(account, "loginMemNo"), PREF_KEY).equals(sent)) return signIn(account, "Y");
        }
        return reply(401, "자동로그인 정보가 없습니다. 다시 로그인해 주세요.", null);
    }

    private JsonObject loginEntr(Map<String, String> p) {
        JsonObject account = account(p.get("memId"));
        if (account == null) return reply(404, "등록되지 않은 아이디입니다.", null);
        if (!encrypt(entryPassword(account), DIGEST_KEY).equals(p.get("pwd")))
            return reply(401, "인증 정보가 올바르지 않습니다. 다시 로그인해 주세요.", null);
        JsonObject business = business(account, p.get("entrNo"), p.get("supplyCtrtSeq"), false);
        if (business == null) return reply(404, "선택한 사업자 정보를 찾을 수 없습니다.", null);
        return enter(account, business, p.get("saveMemId"));
    }

    private JsonObject leftMenu(Map<String, String> p) {
        JsonObject account = null;
        for (JsonObject a : accounts) {
            if (encrypt(str(a, "loginMemNo"), PREF_KEY).equals(p.get("memNo"))) account = a;
        }
        JsonObject business = account == null ? null : business(account, p.get("entrNo"), p.get("supplyCtrtSeq"), true);
        if (business == null) return reply(401, "로그인 정보가 없습니다.", null);
        JsonArray groups = new JsonArray();
        int groupNo = 0;
        for (JsonElement group : array(leftMenu, "menu")) {
            groupNo++;
            JsonArray cells = new JsonArray();
            int index = 0;
            for (JsonElement cell : group.getAsJsonArray()) {
                cells.add(menuCell(cell.getAsJsonObject(), groupNo + "_" + ++index, groupNo, 1, business));
            }
            groups.add(cells);
        }
        JsonObject data = new JsonObject();
        data.add("menu", groups);
        JsonObject study = object(leftMenu, "onlineStudy");
        if (study.size() > 0) {
            JsonObject extra = new JsonObject();
            extra.add("onlineStudy", study.deepCopy());
            data.add("extra", extra);
        }
        return reply(200, "success", data);
    }

    private JsonObject siteAgree(Map<String, String> p) {
        JsonObject o;
        String memNo = memberNumber(p.get("MEM_NO"));
        String marketing = p.getOrDefault("MARKETING_YN", "").toUpperCase();
        boolean later = "Y".equalsIgnoreCase(p.get("NEXT_ACTION"));
        if (!"SAVE_SITEAGREE".equals(p.get("CMD"))) {
            o = reply(400, "알 수 없는 요청입니다.", null);
        } else if (memNo == null) {
            o = reply(404, "회원 정보를 찾을 수 없습니다.", null);
        } else if (!later && !marketing.equals("Y") && !marketing.equals("N")) {
            o = reply(400, "동의 여부를 선택해 주세요.", null);
        } else {
            agreements.put(memNo, new Agreement(memNo, marketing, p.getOrDefault("AGREE_YN", ""), later));
            o = reply(200, "저장되었습니다.", null);
        }
        o.addProperty("res_code", o.get("res_code").getAsString()); // BaseInfo has res_code as a String
        return o;
    }

    // --- login helpers ---

    /** One business: logged in to it; several: the list to choose from, each with the pwd loginEntr expects back. */
    private JsonObject signIn(JsonObject account, String saveMemId) {
        JsonArray businesses = array(account, "businesses");
        if (businesses.size() == 0) return reply(403, "등록된 사업자 정보가 없습니다.", null);
        if (businesses.size() == 1) return enter(account, businesses.get(0).getAsJsonObject(), saveMemId);
        JsonObject data = member(account, saveMemId, str(account, "loginMemNo"));
        JsonArray list = new JsonArray();
        for (JsonElement e : businesses) {
            JsonObject b = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String key : new String[] {"authTp", "entrNm", "entrNo", "entrTp", "entrTpVal", "iciDelvYn", "memNo", "supplyCtrtNm", "supplyCtrtSeq"}) {
                entry.addProperty(key, str(b, key));
            }
            entry.addProperty("memNm", str(b, "memNm").isEmpty() ? str(account, "memNm") : str(b, "memNm"));
            entry.addProperty("pwd", entryPassword(account));
            list.add(entry);
        }
        data.add("entrList", list);
        entered.remove(str(account, "memId"));
        return reply(200, "success", data);
    }

    private JsonObject enter(JsonObject account, JsonObject business, String saveMemId) {
        JsonObject data = member(account, saveMemId, str(business, "memNo"));
        for (String key : new String[] {"authTp", "entrTp", "entrNo", "entrNm", "supplyCtrtNm", "supplyCtrtSeq"}) {
            data.addProperty(key, str(business, key));
        }
        data.addProperty("memNo", str(business, "memNo"));
        data.addProperty("cookieVal", str(account, "cookieVal"));
        entered.put(str(account, "memId"), str(business, "entrNo"));
        return reply(200, "success", data);
    }

    private JsonObject member(JsonObject account, String saveMemId, String memNo) {
        JsonObject data = new JsonObject();
        data.addProperty("memId", str(account, "memId"));
        data.addProperty("memNm", str(account, "memNm"));
        data.addProperty("loginMemNo", str(account, "loginMemNo"));
        data.addProperty("hpConfirm", str(account, "hpConfirm").isEmpty() ? "n" : str(account, "hpConfirm"));
        // Asked for ("y") while the account needs it and the member has not answered yet (or chose "later").
        Agreement answered = agreements.get(memNo);
        boolean ask = "y".equalsIgnoreCase(str(account, "marketAgree")) && (answered == null || answered.later);
        data.addProperty("marketAgree", ask ? "y" : "n");
        data.addProperty("saveMemId", "Y".equalsIgnoreCase(saveMemId) ? "Y" : "N");
        return data;
    }

    /** What a multi-business login hands out as each entry's pwd: derived from id and password, never the password. */
    private static String entryPassword(JsonObject account) {
        return SecurityDigest.hashMd5(str(account, "memId") + ":" + str(account, "password"));
    }

    private JsonObject account(String memId) {
        for (JsonObject a : accounts) if (str(a, "memId").equals(memId)) return a;
        return null;
    }

    /** The business whose encrypted entrNo (and supplyCtrtSeq, plain or encrypted) the app sent. */
    private static JsonObject business(JsonObject account, String entrNo, String seq, boolean seqEncrypted) {
        for (JsonElement e : array(account, "businesses")) {
            JsonObject b = e.getAsJsonObject();
            String expectedSeq = seqEncrypted ? encrypt(str(b, "supplyCtrtSeq"), DIGEST_KEY) : str(b, "supplyCtrtSeq");
            if (encrypt(str(b, "entrNo"), DIGEST_KEY).equals(entrNo) && expectedSeq.equals(seq)) return b;
        }
        return null;
    }

    /** The plain member number (a login's loginMemNo or a business's memNo) that the sent, stored-encrypted value stands for. */
    private String memberNumber(String sent) {
        if (sent == null || sent.isEmpty()) return null;
        for (JsonObject a : accounts) {
            List<String> numbers = new ArrayList<>();
            numbers.add(str(a, "loginMemNo"));
            for (JsonElement b : array(a, "businesses")) numbers.add(str(b.getAsJsonObject(), "memNo"));
            for (String n : numbers) {
                if (!n.isEmpty() && (n.equals(sent) || encrypt(n, PREF_KEY).equals(sent))) return n;
            }
        }
        return null;
    }

    /** A left-menu cell with its ids, level and isHasSub worked out, and {entrNo}/{supplyCtrtSeq} filled into its url. */
    private static JsonObject menuCell(JsonObject source, String id, int groupNo, int level, JsonObject business) {
        JsonObject cell = new JsonObject();
        cell.addProperty("id", id);
        cell.addProperty("key", str(source, "key"));
        cell.addProperty("g_key", str(source, "g_key").isEmpty() ? str(source, "key") : str(source, "g_key"));
        cell.addProperty("name", str(source, "name"));
        cell.addProperty("url", str(source, "url")
                .replace("{entrNo}", str(business, "entrNo"))
                .replace("{supplyCtrtSeq}", str(business, "supplyCtrtSeq")));
        cell.addProperty("grpNo", String.valueOf(groupNo));
        cell.addProperty("lev", String.valueOf(level));
        JsonArray sub = new JsonArray();
        int index = 0;
        for (JsonElement e : array(source, "sub")) {
            sub.add(menuCell(e.getAsJsonObject(), id + "_" + ++index, groupNo, level + 1, business));
        }
        cell.addProperty("isHasSub", sub.size() > 0 ? "1" : "0");
        cell.addProperty("isClick", sub.size() > 0 ? "0" : "1");
        if (sub.size() > 0) cell.add("sub", sub);
        return cell;
    }

    // --- JSON helpers ---

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("res_code", code);
        o.addProperty("res_msg", message);
        if (data != null) o.add("res_data", data);
        return o;
    }

    private static String encrypt(String plain, String key) {
        return SecurityDigest.encrypt(plain, key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
