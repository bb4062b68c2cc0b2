// Stand-in for the app's backend, for tests and the start command: the in-memory data (seeded from
// the classpath resource stubserver/seed.json) and the endpoints that the app's HttpUtil names.
// Every answer is a JSON object with "code" (1 ok, 0 refused) and "message".
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Backend {

    // Param names of the endpoints that had no caller in the first commit (kept here, in one place).
    static final String FIND_PRODUCT_ID = "id";                 // AppfindProductByID
    static final String CART_ACCOUNT = "accountid";             // Appaddshoppingcart
    static final String CART_PRODUCT = "productid";
    static final String FAV_ACCOUNT = "accountid";              // Appaddfavorite, Appdeletefavorite
    static final String FAV_PRODUCT = "productid";
    static final String PAY_ORDERNUM = "ordernum";              // ApporderPayByAlipay

    // product order states (display strings the app compares)
    static final String APPROVED = "已审核", UNPAID = "等待买家付款", PAID = "已付款", SHIPPED = "已发货",
            RECEIVED = "已签收", DONE = "已完成", CANCELLED = "已取消";

    private static final int PAGE = 10;
    private static Backend instance;

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> lastId = new HashMap<String, Integer>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int uploadSeq;

    static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
            toJson(instance.handle("ApplistPageForHome", new HashMap<String, String>(), null)); // warm up
        }
        return instance;
    }

    // ================= data =================

    synchronized void reset() {
        tables.clear();
        lastId.clear();
        uploads.clear();
        JSONObject seed;
        try {
            InputStream in = Backend.class.getClassLoader().getResourceAsStream("stubserver/seed.json");
            if (in == null) {
                throw new IllegalStateException("classpath resource stubserver/seed.json not found");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            in.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JSONObject a : seed.getJSONArray("accounts").toJavaList(JSONObject.class)) {
            newAccount(a.getString("account"), a.getString("password"), a.getString("nickname"), a.getString("sex"),
                    a.getString("accountImage"));
        }
        for (JSONObject s : seed.getJSONArray("stores").toJavaList(JSONObject.class)) {
            insert("store", row("storename", s.getString("storename")));
        }
        for (Object p : seed.getJSONArray("carousel")) {
            insert("indeximg", row("apppicture", p));
        }
        for (Object n : seed.getJSONArray("productCatalog")) {
            insert("productcatalog", row("name", n));
        }
        // waste catalogue: main categories get ids 1.., their sub-categories 101..
        JSONArray waste = seed.getJSONArray("waste");
        lastId.put("catalog", 0);
        for (int i = 0; i < waste.size(); i++) {
            insert("catalog", row("name", waste.getJSONObject(i).getString("name"), "parent", 0, "type", "w",
                    "images", "", "appimages", "", "carbon", 0));
        }
        lastId.put("catalog", 100);
        for (int i = 0; i < waste.size(); i++) {
            for (JSONObject s : waste.getJSONObject(i).getJSONArray("subs").toJavaList(JSONObject.class)) {
                int cid = insert("catalog", row("name", s.getString("name"), "parent", i + 1, "type", "w",
                        "images", s.getString("img"), "appimages", s.getString("img"),
                        "carbon", s.getIntValue("carbon"))).getIntValue("id");
                for (JSONArray t : s.getJSONArray("types").toJavaList(JSONArray.class)) {
                    insert("recyclingtype", row("catalogid", cid, "recyclingname", t.getString(0),
                            "price", t.getDoubleValue(1), "unit", t.getString(2), "lacktype", t.getString(3)));
                }
                for (JSONArray t : s.getJSONArray("specs").toJavaList(JSONArray.class)) {
                    insert("specification", row("catalogid", cid, "specification", t.getString(0), "dimension", t.getString(1)));
                }
                for (Object b : s.getJSONArray("brands")) {
                    insert("brand", row("catalogid", cid, "brand_name", b));
                }
                for (Object a : s.getJSONArray("attrs")) {
                    insert("lackattr", row("catalogid", cid, "attrname", a));
                }
            }
        }
        for (JSONObject p : seed.getJSONArray("products").toJavaList(JSONObject.class)) {
            addProduct(p);
        }
    }

    /** A product in the seed's shape (also a test's own call: no screen publishes products). */
    synchronized int addProduct(JSONObject p) {
        String images = p.getString("images");
        return insert("product", row("name", p.getString("name"), "introduce", p.getString("introduce"),
                "price", p.getDoubleValue("price"), "nowPrice", p.getDoubleValue("nowPrice"),
                "images", images, "maxPicture", images.split(",")[0], "postion", p.getString("postion"),
                "addtype", p.getString("addtype"), "amount", p.getIntValue("amount"), "hit", p.getIntValue("hit"),
                "collection", 0, "catalogid", findOne("productcatalog", "name", p.getString("catalog")).getIntValue("id"),
                "createAccount", p.getIntValue("seller"), "status", 1,
                "createtime", System.currentTimeMillis() - p.getLongValue("minutesAgo") * 60000L)).getIntValue("id");
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    synchronized JSONArray rows(String table) {
        return JSON.parseObject("{\"rows\":" + toJson(t(table)) + "}", Feature.OrderedField).getJSONArray("rows");
    }

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject answer(int code, String message) {
        return row("code", code, "message", message);
    }

    private static JSONObject ok(String message) {
        return answer(1, message);
    }

    private static JSONObject fail(String message) {
        return answer(0, message);
    }

    private static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private List<JSONObject> t(String table) {
        List<JSONObject> l = tables.get(table);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            tables.put(table, l);
        }
        return l;
    }

    private JSONObject insert(String table, JSONObject r) {
        Integer id = lastId.get(table);
        id = id == null ? 1 : id + 1;
        lastId.put(table, id);
        JSONObject withId = row("id", id);
        withId.putAll(r);
        t(table).add(withId);
        return withId;
    }

    private JSONObject byId(String table, int id) {
        return findOne(table, "id", id);
    }

    private JSONObject findOne(String table, String key, Object value) {
        List<JSONObject> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : t(table)) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, r.get(k));
        }
        return o;
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    private static void newestFirst(List<JSONObject> l, final String timeKey) {
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
                return c != 0 ? c : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
            }
        });
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String orderNumber(int id) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format(Locale.ROOT, "%04d", id);
    }

    private JSONObject newAccount(String phone, String password, String nickname, String sex, String image) {
        return insert("account", row("account", phone, "password", password, "nickname", nickname, "sex", sex,
                "accountImage", image, "carbonpoint", 0, "usableSum", 0.0, "createtime", System.currentTimeMillis()));
    }

    private String nickname(int accountId) {
        JSONObject a = byId("account", accountId);
        return a == null ? "" : a.getString("nickname");
    }

    private String avatar(int accountId) {
        JSONObject a = byId("account", accountId);
        return a == null ? "" : a.getString("accountImage");
    }

    // ================= request params =================

    private static final class P {
        final Map<String, String> m;

        P(Map<String, String> m) {
            this.m = m;
        }

        String s(String k) {
            String v = m.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        int i(String k) {
            String v = s(k).trim();
            try {
                return v.contains(".") ? (int) Double.parseDouble(v) : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<Integer> ids(String k) {
            List<Integer> out = new ArrayList<Integer>();
            for (String part : s(k).split(",")) {
                try {
                    out.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    // skip empty / junk pieces
                }
            }
            return out;
        }
    }

    // ================= dispatch =================

    synchronized JSONObject handle(String name, Map<String, String> params, Map<String, byte[]> files) {
        P p = new P(params);
        switch (name) {
            // A accounts
            case "Appgetcheckmobile": return checkMobile(p);
            case "Appregister": return register(p);
            case "Appuserlogin": return login(p);
            case "AppchangePassword": return changePassword(p);
            case "AppfindAccount": return findAccount(p);
            case "Appupdateaccount": return updateAccount(p);
            case "AppHeadImgupload": return headUpload(p, files);
            case "ApprefreshInformation": return refreshInformation(p);
            // B addresses
            case "Appbrowseaddress": return browseAddress(p);
            case "Appaddaddress": return addAddress(p);
            case "Appfindaddress": return findAddress(p);
            case "Appupdateaddress": return updateAddress(p);
            case "AppSetDefaultAddress": return setDefaultAddress(p);
            // C waste catalogue
            case "AppbrowseAppCatalog": return browseAppCatalog(p);
            case "AppfindWastebasket": return findWaste(p);
            case "AppsearchCatalog": return searchCatalog(p);
            // D basket
            case "AppaddWastebasket": return addWastebasket(p);
            case "AppfindAllWastebasket": return allWastebasket(p);
            case "AppdeleteWastebasket": return deleteWastebasket(p);
            // E recycling orders
            case "AppaddRecyclingorder": return addRecyclingOrder(p);
            case "AppbrowseRecyclingorder": return browseRecyclingOrders(p);
            case "AppbrowseRecyclingorder.do": return recyclingOrderDetail(p);
            case "AppOrderWasteStatus.do": return recyclingOrderLog(p);
            case "AppchangeRecyclingorderStatus": return changeRecyclingOrderStatus(p);
            case "AppdeleteRecyclingorder": return deleteRecyclingOrder(p);
            case "AppAddRecyclingcomment": return addRecyclingComment(p);
            // F carbon points
            case "AppCarbonpointlogBymonth": return carbonLog(p);
            // G products
            case "Appindeximg.do": return indexImages();
            case "ApplistMostHit": return mostHit();
            case "ApplistPageForHome": return pageForHome(p);
            case "ApplistPageByPostion": return pageByPostion(p);
            case "AppbrowseProductCatalog": return productCatalog();
            case "Appmyreleaseproduct": return myReleased(p);
            case "AppfindProductByID": return findProduct(p);
            // H favourites
            case "ApplistPageMyFavorite": return myFavorites(p);
            case "Appaddfavorite": return addFavorite(p);
            case "Appdeletefavorite": return deleteFavorite(p);
            // I cart
            case "ApplistPageShoppingcartByAccount": return myCart(p);
            case "Appaddshoppingcart": return addCart(p);
            case "Appdeleteshoppingcart": return deleteCart(p);
            // J product orders
            case "AppaddOrder": return addOrder(p);
            case "AppaddOrderPromptly": return addOrderPromptly(p);
            case "AppfindOrder": return listOrders(p.i("account"), "buyerid", "buyerDeleted", p.i("currentPage"));
            case "Appfindsellorder": return listOrders(p.i("sellerid"), "sellerid", "sellerDeleted", p.i("currentPage"));
            case "ApporderDetail": return orderDetail(p);
            case "AppcancleOrder": return cancelOrder(p);
            case "Appsendproduct": return sendProduct(p);
            case "Appsignorder": return signOrder(p);
            case "Appdeleteorder": return deleteOrder(p);
            case "Appbrowsecomment": return browseComment(p);
            case "Appaddcomment": return addComment(p);
            case "ApporderPayByAlipay": return pay(p);
            // K bank cards, L feedback
            case "Appbindbankcard": return bindBankcard(p);
            case "Appfindbankcard": return findBankcards(p);
            case "Appdeletebankcard": return deleteBankcard(p);
            case "Appsavefeedback": return saveFeedback(p);
            default: return fail("未知接口: " + name);
        }
    }

    // ================= A accounts =================

    private JSONObject checkMobile(P p) {
        String mobile = p.s("mobile").trim();
        if (!mobile.matches("\\d{11}")) {
            return fail("手机号格式不正确");
        }
        boolean known = findOne("account", "account", mobile) != null;
        if (p.i("judge") == 1 && known) {
            return fail("该手机号已注册");
        }
        if (p.i("judge") == 0 && !known) {
            return fail("该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        insert("smscode", row("mobile", mobile, "random", code, "judge", p.i("judge"), "createtime", System.currentTimeMillis()));
        JSONObject o = ok("验证码已发送");
        o.put("random", code);
        return o;
    }

    private JSONObject register(P p) {
        String phone = p.s("phone").trim();
        if (phone.isEmpty() || p.s("password").isEmpty()) {
            return fail("手机号和密码不能为空");
        }
        if (findOne("account", "account", phone) != null) {
            return fail("该手机号已注册");
        }
        newAccount(phone, p.s("password"), phone, "m", "");
        return ok("注册成功");
    }

    private JSONObject login(P p) {
        JSONObject a = findOne("account", "account", p.s("username").trim());
        if (a == null) {
            return fail("该账号未注册");
        }
        if (!a.getString("password").equalsIgnoreCase(p.s("password"))) {
            return fail("密码错误");
        }
        JSONObject o = ok("登录成功");
        o.put("resource", pick(a, "id", "account", "nickname", "carbonpoint", "usableSum", "accountImage", "sex"));
        return o;
    }

    private JSONObject changePassword(P p) {
        JSONObject a = findOne("account", "account", p.s("phone").trim());
        if (a == null) {
            return fail("该手机号未注册");
        }
        if (p.s("password").isEmpty()) {
            return fail("密码不能为空");
        }
        a.put("password", p.s("password"));
        return ok("修改成功");
    }

    private JSONObject findAccount(P p) {
        JSONObject a = byId("account", p.i("accountId"));
        if (a == null) {
            return fail("用户不存在");
        }
        JSONObject o = ok("查询成功");
        o.put("resource", pick(a, "id", "account", "nickname", "sex", "accountImage"));
        return o;
    }

    private JSONObject updateAccount(P p) {
        JSONObject a = byId("account", p.i("id"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (p.s("nickname").trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        a.put("nickname", p.s("nickname").trim());
        a.put("sex", p.s("sex"));
        return ok("保存成功");
    }

    private JSONObject headUpload(P p, Map<String, byte[]> files) {
        JSONObject a = byId("account", p.i("id"));
        byte[] data = files == null ? null : files.get("file");
        if (a == null) {
            return fail("用户不存在");
        }
        if (data == null || data.length == 0) {
            return fail("没有收到图片");
        }
        boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        String path = "upload/head/" + a.getIntValue("id") + "_" + System.currentTimeMillis() + "_" + (++uploadSeq)
                + (jpeg ? ".jpg" : ".png");
        uploads.put(path, data);
        a.put("accountImage", path);
        JSONObject o = ok("上传成功");
        o.put("resource", path);
        return o;
    }

    private JSONObject refreshInformation(P p) {
        JSONObject a = byId("account", p.i("userid"));
        if (a == null) {
            return fail("用户不存在");
        }
        JSONObject o = ok("查询成功");
        o.put("carbonpoint", a.getIntValue("carbonpoint"));
        o.put("usableSum", a.getDoubleValue("usableSum"));
        return o;
    }

    // ================= B addresses =================

    private static final String[] ADDRESS_KEYS = {"id", "name", "mobile", "phone", "address", "zip", "province", "city",
            "area", "isdefault"};

    private List<JSONObject> addressesOf(int accountId) {
        List<JSONObject> l = where("address", "accountid", accountId);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : l) {
            if ("Y".equals(r.getString("isdefault"))) {
                out.add(0, r);
            } else {
                out.add(r);
            }
        }
        return out;
    }

    private JSONObject browseAddress(P p) {
        JSONArray arr = new JSONArray();
        for (JSONObject r : addressesOf(p.i("id"))) {
            arr.add(pick(r, ADDRESS_KEYS));
        }
        JSONObject o = ok(arr.isEmpty() ? "暂无地址" : "查询成功");
        o.put("resource", arr);
        return o;
    }

    private String missingAddressField(P p) {
        if (p.s("name").trim().isEmpty()) return "请填写联系人";
        if (p.s("mobile").trim().isEmpty()) return "请填写手机号";
        if (p.s("address").trim().isEmpty()) return "请填写地址";
        return null;
    }

    private JSONObject addAddress(P p) {
        int accountId = p.i("id");
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        String missing = missingAddressField(p);
        if (missing != null) {
            return fail(missing);
        }
        String phone = p.s("phone").isEmpty() ? p.s("mobile") : p.s("phone");
        boolean first = where("address", "accountid", accountId).isEmpty();
        insert("address", row("accountid", accountId, "name", p.s("name"), "mobile", p.s("mobile"), "phone", phone,
                "address", p.s("address"), "zip", p.s("zip"), "province", p.s("province"), "city", p.s("city"),
                "area", p.s("area"), "isdefault", first ? "Y" : "N"));
        return ok("保存成功");
    }

    private JSONObject findAddress(P p) {
        JSONObject r = byId("address", p.i("addressId"));
        if (r == null) {
            return fail("地址不存在");
        }
        JSONObject o = ok("查询成功");
        o.put("resource", pick(r, ADDRESS_KEYS));
        return o;
    }

    private JSONObject updateAddress(P p) {
        JSONObject r = byId("address", p.i("addressId"));
        if (r == null) {
            return fail("地址不存在");
        }
        String missing = missingAddressField(p);
        if (missing != null) {
            return fail(missing);
        }
        // isdefault is always "N" from the app: defaults change only through AppSetDefaultAddress
        for (String k : new String[] {"name", "mobile", "address", "zip", "province", "city", "area"}) {
            r.put(k, p.s(k));
        }
        r.put("phone", p.s("phone").isEmpty() ? p.s("mobile") : p.s("phone"));
        return ok("保存成功");
    }

    private JSONObject setDefaultAddress(P p) {
        int accountId = p.i("accountID");
        JSONObject r = byId("address", p.i("addressID"));
        if (r == null || r.getIntValue("accountid") != accountId) {
            return fail("地址不存在");
        }
        for (JSONObject a : where("address", "accountid", accountId)) {
            a.put("isdefault", a == r ? "Y" : "N");
        }
        return ok("设置默认地址成功");
    }

    // ================= C waste catalogue =================

    private JSONObject subItem(JSONObject c) {
        return pick(c, "id", "name", "images", "appimages");
    }

    private JSONObject browseAppCatalog(P p) {
        JSONArray main = new JSONArray();
        for (JSONObject c : where("catalog", "parent", 0)) {
            main.add(pick(c, "id", "name"));
        }
        int parent = p.s("id").trim().isEmpty() ? (main.isEmpty() ? 0 : main.getJSONObject(0).getIntValue("id")) : p.i("id");
        JSONArray sub = new JSONArray();
        if (parent > 0) {
            for (JSONObject c : where("catalog", "parent", parent)) {
                sub.add(subItem(c));
            }
        }
        JSONObject o = ok("查询成功");
        o.put("resource", row("mainclass", main, "subclass", sub));
        return o;
    }

    private JSONObject findWaste(P p) {
        JSONObject c = byId("catalog", p.i("id"));
        boolean isSub = c != null && c.getIntValue("parent") > 0;
        int cid = isSub ? c.getIntValue("id") : -1;
        JSONArray types = new JSONArray(), specs = new JSONArray(), brands = new JSONArray(), attrs = new JSONArray();
        for (JSONObject r : where("recyclingtype", "catalogid", cid)) {
            types.add(pick(r, "id", "recyclingname", "price", "unit", "lacktype"));
        }
        for (JSONObject r : where("specification", "catalogid", cid)) {
            specs.add(pick(r, "id", "specification", "dimension"));
        }
        for (JSONObject r : where("brand", "catalogid", cid)) {
            brands.add(pick(r, "id", "brand_name"));
        }
        for (JSONObject r : where("lackattr", "catalogid", cid)) {
            attrs.add(pick(r, "id", "attrname"));
        }
        JSONArray catalog = new JSONArray();
        if (isSub) {
            catalog.add(subItem(c));
        }
        JSONObject o = isSub ? ok("查询成功") : fail("废品分类不存在");
        o.put("recyclingtype", types);
        o.put("catalog", catalog);
        o.put("specification", specs);
        o.put("brand", brands);
        o.put("lackattr", attrs);
        return o;
    }

    private JSONObject searchCatalog(P p) {
        String q = p.s("vague").trim();
        JSONArray arr = new JSONArray();
        if (!q.isEmpty()) {
            for (JSONObject c : t("catalog")) {
                int parent = c.getIntValue("parent");
                if (parent > 0 && (c.getString("name").contains(q) || byId("catalog", parent).getString("name").contains(q))) {
                    arr.add(pick(c, "id", "name", "type"));
                }
            }
            if (arr.isEmpty()) {
                return fail("没有找到相关废品");
            }
        }
        JSONObject o = ok("查询成功");
        o.put("resource", arr);
        return o;
    }

    // ================= D waste basket =================

    private JSONObject addWastebasket(P p) {
        int accountId = p.i("accountid");
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        JSONObject c = byId("catalog", p.i("catalogid"));
        if (c == null || c.getIntValue("parent") == 0) {
            return fail("废品分类不存在");
        }
        JSONObject type = byId("recyclingtype", p.i("recyclingtypeid"));
        if (type == null || type.getIntValue("catalogid") != c.getIntValue("id")) {
            return fail("请选择回收类型");
        }
        int count;
        try {
            count = Integer.parseInt(p.s("count").trim());
        } catch (NumberFormatException e) {
            return fail("请输入正确的数量");
        }
        if (count <= 0) {
            return fail("请输入正确的数量");
        }
        JSONObject spec = byId("specification", p.i("specificationid"));
        if (spec != null && spec.getIntValue("catalogid") != c.getIntValue("id")) {
            spec = null;
        }
        JSONObject brand = p.i("brandid") > 0 ? byId("brand", p.i("brandid")) : null;
        StringBuilder attrs = new StringBuilder();
        for (int id : p.ids("lackattrid")) {
            JSONObject a = byId("lackattr", id);
            if (a != null) {
                attrs.append(attrs.length() > 0 ? "," : "").append(a.getString("attrname"));
            }
        }
        double price = type.getDoubleValue("price");
        insert("wastebasket", row("accountid", accountId, "catalogid", c.getIntValue("id"), "catalogname", c.getString("name"),
                "appimages", c.getString("appimages"), "recyclingtypeid", type.getIntValue("id"),
                "recyclingname", type.getString("recyclingname"), "price", price, "unit", type.getString("unit"),
                "specificationid", spec == null ? 0 : spec.getIntValue("id"),
                "specification", spec == null ? "" : spec.getString("specification"),
                "brandid", brand == null ? 0 : brand.getIntValue("id"), "brandname", brand == null ? "" : brand.getString("brand_name"),
                "lackattrid", p.s("lackattrid"), "lackattrname", attrs.toString(), "count", count,
                "totalprice", round2(count * price),
                "carbonpoint", count * c.getIntValue("carbon"), "createtime", System.currentTimeMillis()));
        return ok("成功加入废品筐");
    }

    private JSONObject allWastebasket(P p) {
        JSONArray arr = new JSONArray();
        for (JSONObject r : page(where("wastebasket", "accountid", p.i("id")), p.i("currentPage"))) {
            arr.add(pick(r, "id", "catalogid", "catalogname", "appimages", "recyclingname", "brandname", "specification",
                    "count", "price", "unit", "totalprice", "carbonpoint"));
        }
        JSONObject o = ok(arr.isEmpty() ? "废品筐是空的" : "查询成功");
        o.put("resource", arr);
        return o;
    }

    private JSONObject deleteWastebasket(P p) {
        for (int id : p.ids("id")) {
            t("wastebasket").remove(byId("wastebasket", id)); // unknown ids are ignored
        }
        return ok("删除成功");
    }

    // ================= E recycling orders =================

    private static final String[] RECYCLING_STATUS_TEXT = {"", "订单已提交，等待回收站确认", "回收员已接单，将按预约时间上门",
            "订单已取消", "订单已完成"};

    private JSONObject addRecyclingOrder(P p) {
        int accountId = p.i("accountId");
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        JSONObject addr = byId("address", p.i("addressid"));
        if (addr == null || addr.getIntValue("accountid") != accountId) {
            return fail("地址不能为空");
        }
        if (p.s("dealtime").trim().isEmpty()) {
            return fail("请选择预约时间");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int id : p.ids("wastebasketid")) {
            JSONObject r = byId("wastebasket", id);
            if (r == null || r.getIntValue("accountid") != accountId) {
                return fail("废品筐中没有该废品，请刷新");
            }
            if (!rows.contains(r)) {
                rows.add(r);
            }
        }
        if (rows.isEmpty()) {
            return fail("请选择要回收的废品");
        }
        double all = 0;
        int points = 0;
        JSONArray lines = new JSONArray();
        for (JSONObject r : rows) {
            all += r.getIntValue("count") * r.getDoubleValue("price");
            points += r.getIntValue("carbonpoint");
            lines.add(pick(r, "catalogname", "appimages", "count", "unit", "price", "recyclingname", "brandname",
                    "specification", "carbonpoint"));
            t("wastebasket").remove(r);
        }
        JSONObject store = t("store").get(0);
        long now = System.currentTimeMillis();
        JSONObject order = insert("recyclingorder", row("accountId", accountId, "dealtime", p.s("dealtime"),
                "dealname", addr.getString("name"), "ordertel", addr.getString("mobile"), "dealaddress", addr.getString("address"),
                "storeid", store.getIntValue("id"), "storename", store.getString("storename"), "orderstatus", "1",
                "allpay", round2(all), "carbonpoint", points, "createtime", now, "detailList", lines));
        order.put("orderNumber", orderNumber(order.getIntValue("id")));
        insert("recyclingorderlog", row("orderid", order.getIntValue("id"), "content", RECYCLING_STATUS_TEXT[1],
                "phrase", null, "createtime", now));
        JSONObject o = ok("提交成功");
        o.put("orderNumber", order.getString("orderNumber"));
        return o;
    }

    private JSONObject browseRecyclingOrders(P p) {
        List<JSONObject> l = where("recyclingorder", "accountId", p.i("accountId"));
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject r : page(l, p.i("currentPage"))) {
            arr.add(pick(r, "id", "orderNumber", "storename", "createtime", "orderstatus", "allpay", "carbonpoint", "dealtime"));
        }
        JSONObject o = ok("查询成功");
        o.put("wasteorder", arr);
        return o;
    }

    private JSONObject recyclingOrderDetail(P p) {
        JSONObject r = byId("recyclingorder", p.i("id"));
        JSONArray arr = new JSONArray();
        if (r != null) {
            arr.add(pick(r, "id", "orderNumber", "dealname", "ordertel", "dealaddress", "dealtime", "storename", "allpay",
                    "orderstatus", "detailList"));
        }
        JSONObject o = r == null ? fail("订单不存在") : ok("查询成功");
        o.put("wasteorderdetail", arr);
        return o;
    }

    private JSONObject recyclingOrderLog(P p) {
        JSONArray arr = new JSONArray();
        for (JSONObject r : where("recyclingorderlog", "orderid", p.i("recyclingorderid"))) {
            arr.add(pick(r, "id", "content", "phrase", "createtime"));
        }
        JSONObject o = ok("查询成功");
        o.put("resource", arr);
        return o;
    }

    /** Moves a recycling order on; "4" credits its carbon points once. */
    private void changeStatus(JSONObject order, String status) {
        long now = System.currentTimeMillis();
        order.put("orderstatus", status);
        String phrase = null;
        if ("4".equals(status) && !order.getBooleanValue("credited")) {
            int points = order.getIntValue("carbonpoint");
            JSONObject a = byId("account", order.getIntValue("accountId"));
            if (a != null) {
                a.put("carbonpoint", a.getIntValue("carbonpoint") + points);
                insert("carbonpointlog", row("accountid", a.getIntValue("id"), "changecarbonpoint", "+" + points,
                        "integralChangeDetails", "废品回收订单" + order.getString("orderNumber") + "完成",
                        "orderid", order.getIntValue("id"), "createtime", now));
            }
            order.put("credited", true);
            phrase = "获得碳积分" + points;
        }
        insert("recyclingorderlog", row("orderid", order.getIntValue("id"), "content", RECYCLING_STATUS_TEXT[Integer.parseInt(status)],
                "phrase", phrase, "createtime", now));
    }

    private JSONObject changeRecyclingOrderStatus(P p) {
        JSONObject order = byId("recyclingorder", p.i("orderid"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!"3".equals(p.s("orderstatus").trim())) {
            return fail("只能取消订单"); // other steps belong to the recycling store
        }
        if (Integer.parseInt(order.getString("orderstatus")) > 2) {
            return fail("订单已结束，不能取消");
        }
        changeStatus(order, "3");
        return ok("取消订单成功");
    }

    synchronized boolean setRecyclingOrderStatus(int orderId, String status) {
        JSONObject order = byId("recyclingorder", orderId);
        if (order == null || !status.matches("[1-4]") || status.equals(order.getString("orderstatus"))) {
            return false;
        }
        changeStatus(order, status);
        return true;
    }

    private JSONObject deleteRecyclingOrder(P p) {
        JSONObject order = byId("recyclingorder", p.i("Recyclingorderid"));
        if (order == null || order.getIntValue("accountId") != p.i("accountId")) {
            return fail("订单不存在");
        }
        t("recyclingorder").remove(order);
        return ok("删除成功");
    }

    private JSONObject addRecyclingComment(P p) {
        JSONObject order = byId("recyclingorder", p.i("recyclingorderid"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!"4".equals(order.getString("orderstatus"))) {
            return fail("订单未完成，不能评价");
        }
        if (p.s("content").trim().isEmpty()) {
            return fail("请输入评价内容");
        }
        if (findOne("recyclingcomment", "orderid", order.getIntValue("id")) != null) {
            return fail("该订单已评价");
        }
        insert("recyclingcomment", row("orderid", order.getIntValue("id"), "content", p.s("content"),
                "status", "y".equalsIgnoreCase(p.s("status")) ? "y" : "n", "star", p.s("star"),
                "createtime", System.currentTimeMillis()));
        return ok("评价成功");
    }

    // ================= F carbon points =================

    private JSONObject carbonLog(P p) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : where("carbonpointlog", "accountid", p.i("accountid"))) {
            cal.setTimeInMillis(r.getLongValue("createtime"));
            if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == p.i("month")) {
                l.add(r);
            }
        }
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject r : page(l, p.i("currentPage"))) {
            arr.add(pick(r, "id", "changecarbonpoint", "integralChangeDetails", "createtime"));
        }
        JSONObject o = arr.isEmpty() ? fail("暂无数据") : ok("查询成功");
        o.put("year", String.valueOf(year));
        o.put("carbonpointloglist", arr);
        return o;
    }

    // ================= G products =================

    private JSONArray productComments(int productId) {
        List<JSONObject> l = where("productcomment", "productid", productId);
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject c : l) {
            arr.add(pick(c, "id", "content", "reply", "replayaccountnickname", "nickname", "createtime"));
        }
        return arr;
    }

    /** One product as the lists show it (comment = array; G6 replaces it with a count). */
    private JSONObject productItem(JSONObject r) {
        JSONObject o = pick(r, "id", "name", "introduce", "price", "nowPrice", "images", "maxPicture", "postion", "addtype",
                "amount", "hit", "collection", "catalogid", "status", "createAccount", "createtime");
        int seller = r.getIntValue("createAccount");
        o.put("createnickname", nickname(seller));
        o.put("createaccountImage", avatar(seller));
        double minutes = (System.currentTimeMillis() - r.getLongValue("createtime")) / 60000.0;
        o.put("timedifference", Math.round(minutes * 10) / 10.0);
        o.put("comment", productComments(r.getIntValue("id")));
        return o;
    }

    private List<JSONObject> productsOnSale() {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : t("product")) {
            if (r.getIntValue("status") == 1) {
                l.add(r);
            }
        }
        newestFirst(l, "createtime");
        return l;
    }

    private JSONObject productList(List<JSONObject> l, int page) {
        JSONArray arr = new JSONArray();
        for (JSONObject r : page(l, page)) {
            arr.add(productItem(r));
        }
        if (arr.isEmpty() && page <= 1) {
            JSONObject o = fail("暂时没有数据");
            o.put("productlist", arr);
            return o;
        }
        JSONObject o = ok("查询成功");
        o.put("productlist", arr);
        return o;
    }

    private JSONObject indexImages() {
        JSONArray arr = new JSONArray();
        for (JSONObject r : t("indeximg")) {
            arr.add(pick(r, "id", "apppicture"));
        }
        JSONObject o = ok("查询成功");
        o.put("resource", arr);
        return o;
    }

    private JSONObject mostHit() {
        List<JSONObject> l = productsOnSale();
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.getIntValue("hit"), a.getIntValue("hit"));
            }
        });
        return productList(l.subList(0, Math.min(6, l.size())), 1);
    }

    private JSONObject pageForHome(P p) {
        return productList(productsOnSale(), p.i("currentPage"));
    }

    private JSONObject pageByPostion(P p) {
        String where = p.s("postion").trim();
        String catalog = p.s("catalogID").trim();
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : productsOnSale()) {
            String catalogName = byId("productcatalog", r.getIntValue("catalogid")).getString("name");
            boolean matches = r.getString("postion").contains(where) || catalogName.contains(where);
            if (matches && (catalog.isEmpty() || catalog.equals(r.getString("catalogid")))) {
                l.add(r);
            }
        }
        return productList(l, p.i("currentPage"));
    }

    private JSONObject productCatalog() {
        JSONArray arr = new JSONArray();
        for (JSONObject r : t("productcatalog")) {
            arr.add(pick(r, "id", "name"));
        }
        JSONObject o = ok("查询成功");
        o.put("resource", arr);
        return o;
    }

    private JSONObject myReleased(P p) {
        List<JSONObject> l = where("product", "createAccount", p.i("createAccount"));
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject r : l) {
            JSONObject item = productItem(r);
            item.put("comment", where("productcomment", "productid", r.getIntValue("id")).size());
            arr.add(item);
        }
        JSONObject o = arr.isEmpty() ? fail("暂时没有数据") : ok("查询成功");
        o.put("resource", arr);
        return o;
    }

    private JSONObject findProduct(P p) {
        JSONObject r = byId("product", p.i(FIND_PRODUCT_ID));
        if (r == null) {
            return fail("商品不存在");
        }
        r.put("hit", r.getIntValue("hit") + 1);
        JSONObject o = ok("查询成功");
        o.put("resource", productItem(r));
        return o;
    }

    // ================= H favourites =================

    private JSONObject myFavorites(P p) {
        List<JSONObject> l = where("favorite", "accountid", p.i("accountID"));
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject f : l) {
            JSONObject prod = byId("product", f.getIntValue("productid"));
            if (prod != null) {
                arr.add(row("id", f.getIntValue("id"), "productDetail",
                        pick(prod, "id", "name", "maxPicture", "images", "nowPrice", "price", "status", "postion")));
            }
        }
        JSONObject o = arr.isEmpty() ? fail("暂时没有数据") : ok("查询成功");
        o.put("favorietlist", arr);
        return o;
    }

    private JSONObject addFavorite(P p) {
        int accountId = p.i(FAV_ACCOUNT);
        JSONObject prod = byId("product", p.i(FAV_PRODUCT));
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        if (prod == null) {
            return fail("商品不存在");
        }
        for (JSONObject f : where("favorite", "accountid", accountId)) {
            if (f.getIntValue("productid") == prod.getIntValue("id")) {
                return fail("已经收藏过了");
            }
        }
        JSONObject f = insert("favorite", row("accountid", accountId, "productid", prod.getIntValue("id"),
                "createtime", System.currentTimeMillis()));
        prod.put("collection", prod.getIntValue("collection") + 1);
        JSONObject o = ok("收藏成功");
        o.put("resource", pick(f, "id", "accountid", "productid"));
        return o;
    }

    private JSONObject deleteFavorite(P p) {
        List<JSONObject> gone = new ArrayList<JSONObject>();
        for (JSONObject f : where("favorite", "accountid", p.i(FAV_ACCOUNT))) {
            if (f.getIntValue("productid") == p.i(FAV_PRODUCT)) {
                gone.add(f);
            }
        }
        if (gone.isEmpty()) {
            return fail("收藏不存在");
        }
        for (JSONObject f : gone) {
            t("favorite").remove(f);
            JSONObject prod = byId("product", f.getIntValue("productid"));
            if (prod != null) {
                prod.put("collection", Math.max(0, prod.getIntValue("collection") - 1));
            }
        }
        return ok("取消收藏成功");
    }

    // ================= I cart =================

    private JSONObject cartItem(JSONObject c) {
        JSONObject prod = byId("product", c.getIntValue("productid"));
        return row("cartid", c.getIntValue("id"), "productid", c.getIntValue("productid"),
                "productname", prod.getString("name"), "productmaxpicture", prod.getString("maxPicture"),
                "sellerid", prod.getIntValue("createAccount"), "sellerNickname", nickname(prod.getIntValue("createAccount")),
                "totleprice", c.getDoubleValue("totleprice"));
    }

    private JSONObject myCart(P p) {
        List<JSONObject> l = where("shoppingcart", "accountid", p.i("accountid"));
        newestFirst(l, "createtime");
        JSONArray arr = new JSONArray();
        for (JSONObject c : page(l, p.i("currentPage"))) {
            arr.add(cartItem(c));
        }
        JSONObject o = arr.isEmpty() ? fail("暂时没有数据") : ok("查询成功");
        o.put("list", arr);
        return o;
    }

    private JSONObject addCart(P p) {
        int accountId = p.i(CART_ACCOUNT);
        JSONObject prod = byId("product", p.i(CART_PRODUCT));
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        if (prod == null || prod.getIntValue("status") != 1) {
            return fail("商品不存在");
        }
        if (prod.getIntValue("createAccount") == accountId) {
            return fail("不能购买自己发布的商品");
        }
        for (JSONObject c : where("shoppingcart", "accountid", accountId)) {
            if (c.getIntValue("productid") == prod.getIntValue("id")) {
                return fail("商品已在购物车中");
            }
        }
        JSONObject c = insert("shoppingcart", row("accountid", accountId, "productid", prod.getIntValue("id"),
                "totleprice", prod.getDoubleValue("nowPrice"), "createtime", System.currentTimeMillis()));
        JSONObject o = ok("已加入购物车");
        o.put("resource", cartItem(c));
        return o;
    }

    private JSONObject deleteCart(P p) {
        for (int id : p.ids("shoppingcartid")) {
            t("shoppingcart").remove(byId("shoppingcart", id)); // unknown ids are ignored (re-sent by the app)
        }
        return ok("删除成功");
    }

    // ================= J product orders =================

    /** Creates an order of one buyer for products of one seller; lines = [product, quantity]. */
    private JSONObject createOrder(int buyerId, JSONObject addr, List<JSONObject> products, int quantity, String remark) {
        int sellerId = products.get(0).getIntValue("createAccount");
        double total = 0;
        JSONArray lines = new JSONArray();
        for (JSONObject prod : products) {
            double line = prod.getDoubleValue("nowPrice") * quantity;
            total += line;
            lines.add(row("productid", prod.getIntValue("id"), "productName", prod.getString("name"),
                    "maxPicture", prod.getString("maxPicture"), "quantity", quantity, "fee", money(0), "totals", money(line)));
        }
        JSONObject order = insert("order", row("buyerid", buyerId, "sellerid", sellerId, "name", addr.getString("name"),
                "mobile", addr.getString("mobile"), "address", addr.getString("address"), "status", APPROVED,
                "paystatus", UNPAID, "expressCompanyName", "", "expressNo", "", "totalprice", money(total),
                "remark", remark, "createdate", System.currentTimeMillis(), "detailList", lines,
                "comments", null, "buyerDeleted", false, "sellerDeleted", false));
        order.put("orderNum", orderNumber(order.getIntValue("id")));
        return order;
    }

    private JSONObject addOrder(P p) {
        List<JSONObject> carts = new ArrayList<JSONObject>();
        for (int id : p.ids("cartids")) {
            JSONObject c = byId("shoppingcart", id);
            if (c == null) {
                return fail("购物车中没有该商品，请刷新");
            }
            if (!carts.contains(c)) {
                carts.add(c);
            }
        }
        if (carts.isEmpty()) {
            return fail("请选择商品");
        }
        int buyerId = carts.get(0).getIntValue("accountid");
        List<JSONObject> products = new ArrayList<JSONObject>();
        for (JSONObject c : carts) {
            JSONObject prod = byId("product", c.getIntValue("productid"));
            if (c.getIntValue("accountid") != buyerId || prod == null) {
                return fail("购物车数据有误，请刷新");
            }
            if (!products.isEmpty() && prod.getIntValue("createAccount") != products.get(0).getIntValue("createAccount")) {
                return fail("请选择同一卖家的商品");
            }
            products.add(prod);
        }
        JSONObject addr = byId("address", p.i("addressid"));
        if (addr == null || addr.getIntValue("accountid") != buyerId) {
            return fail("地址不能为空");
        }
        JSONObject order = createOrder(buyerId, addr, products, 1, "");
        t("shoppingcart").removeAll(carts);
        JSONObject o = ok("提交订单成功");
        o.put("ordernum", order.getString("orderNum"));
        o.put("orderid", order.getIntValue("id"));
        o.put("orderNumber", order.getString("orderNum"));
        return o;
    }

    private JSONObject addOrderPromptly(P p) {
        int buyerId = p.i("accountid");
        JSONObject prod = byId("product", p.i("productid"));
        if (byId("account", buyerId) == null) {
            return fail("请先登录");
        }
        if (prod == null || prod.getIntValue("status") != 1) {
            return fail("商品不存在");
        }
        if (prod.getIntValue("createAccount") == buyerId) {
            return fail("不能购买自己发布的商品");
        }
        JSONObject addr = byId("address", p.i("addressid"));
        if (addr == null || addr.getIntValue("accountid") != buyerId) {
            return fail("地址不能为空");
        }
        List<JSONObject> one = new ArrayList<JSONObject>();
        one.add(prod);
        JSONObject order = createOrder(buyerId, addr, one, Math.max(1, p.i("quantity")), p.s("remark"));
        JSONObject o = ok("提交订单成功");
        o.put("ordernum", order.getString("orderNum"));
        o.put("orderid", order.getIntValue("id"));
        o.put("orderNumber", order.getString("orderNum"));
        return o;
    }

    private JSONObject listOrders(int accountId, String partyKey, String deletedKey, int page) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : where("order", partyKey, accountId)) {
            if (!r.getBooleanValue(deletedKey)) {
                l.add(r);
            }
        }
        newestFirst(l, "createdate");
        JSONArray arr = new JSONArray();
        for (JSONObject r : page(l, page)) {
            JSONObject first = r.getJSONArray("detailList").getJSONObject(0);
            long left = r.getLongValue("createdate") + 30 * 60000L - System.currentTimeMillis();
            arr.add(row("id", r.getIntValue("id"), "orderNum", r.getString("orderNum"),
                    "maxPicture", first.getString("maxPicture"), "productName", first.getString("productName"),
                    "amount", r.getString("totalprice"), "remaintime", UNPAID.equals(r.getString("paystatus")) ? Math.max(0, left) : 0,
                    "createdate", r.getLongValue("createdate"), "status", r.getString("status"),
                    "paystatus", r.getString("paystatus")));
        }
        JSONObject o = ok(arr.isEmpty() ? "暂无订单" : "查询成功");
        o.put("resource", arr);
        return o;
    }

    private JSONObject orderDetail(P p) {
        JSONObject r = byId("order", p.i("orderid"));
        if (r == null) {
            return fail("订单不存在");
        }
        JSONObject res = pick(r, "detailList", "sellerid", "expressCompanyName", "expressNo", "totalprice", "status",
                "paystatus", "name", "mobile", "address", "orderNum", "createdate", "buyerid", "remark");
        res.put("orderID", r.getIntValue("id"));
        res.put("sellnickname", nickname(r.getIntValue("sellerid")));
        res.put("nickname", nickname(r.getIntValue("buyerid")));
        JSONObject o = ok("查询成功");
        o.put("resource", res);
        return o;
    }

    /** The order if the caller (accountid = buyer or sellerid = seller) is a party of it. */
    private JSONObject partyOrder(P p, String orderKey) {
        JSONObject r = byId("order", p.i(orderKey));
        if (r == null) {
            return null;
        }
        boolean buyer = p.has("accountid") && r.getIntValue("buyerid") == p.i("accountid");
        boolean seller = p.has("sellerid") && r.getIntValue("sellerid") == p.i("sellerid");
        return buyer || seller ? r : null;
    }

    private JSONObject cancelOrder(P p) {
        JSONObject r = partyOrder(p, "orderid");
        if (r == null) {
            return fail("订单不存在");
        }
        if (!APPROVED.equals(r.getString("status")) || !UNPAID.equals(r.getString("paystatus"))) {
            return fail("订单已付款，不能关闭");
        }
        r.put("status", CANCELLED);
        return ok("订单已关闭");
    }

    private JSONObject sendProduct(P p) {
        JSONObject r = byId("order", p.i("orderid"));
        if (r == null) {
            return fail("订单不存在");
        }
        if (!APPROVED.equals(r.getString("status")) || !PAID.equals(r.getString("paystatus"))) {
            return fail("订单未付款，不能发货");
        }
        if (p.s("expressCompanyName").trim().isEmpty()) {
            return fail("请填写快递公司");
        }
        r.put("expressCompanyName", p.s("expressCompanyName").trim());
        r.put("expressNo", p.s("expressNo").trim());
        r.put("status", SHIPPED);
        return ok("发货成功");
    }

    private JSONObject signOrder(P p) {
        JSONObject r = byId("order", p.i("orderid"));
        if (r == null) {
            return fail("订单不存在");
        }
        if (!SHIPPED.equals(r.getString("status"))) {
            return fail("订单未发货，不能签收");
        }
        r.put("status", RECEIVED);
        return ok("确认收货成功");
    }

    private JSONObject deleteOrder(P p) {
        JSONObject r = partyOrder(p, "orderid");
        if (r == null) {
            return fail("订单不存在");
        }
        if (p.has("accountid") && r.getIntValue("buyerid") == p.i("accountid")) {
            r.put("buyerDeleted", true);
        } else {
            r.put("sellerDeleted", true);
        }
        return ok("删除成功");
    }

    private JSONObject browseComment(P p) {
        JSONObject r = byId("order", p.i("orderid"));
        if (r == null) {
            return fail("订单不存在");
        }
        int seller = r.getIntValue("sellerid");
        JSONObject o = ok("查询成功");
        o.put("ordercomment", row("accountImage", avatar(seller), "sellnickname", nickname(seller),
                "createdate", r.getLongValue("createdate"), "orderNum", r.getString("orderNum")));
        o.put("comments", r.getJSONObject("comments"));
        return o;
    }

    private JSONObject addComment(P p) {
        JSONObject r = byId("order", p.i("orderid"));
        if (r == null) {
            return fail("订单不存在");
        }
        if (!RECEIVED.equals(r.getString("status")) && !DONE.equals(r.getString("status"))) {
            return fail("确认收货后才能评价");
        }
        if (r.get("comments") != null) {
            return fail("该订单已评价");
        }
        String content = p.s("content").trim();
        if (content.isEmpty()) {
            return fail("请输入评价内容");
        }
        int buyer = r.getIntValue("buyerid");
        long now = System.currentTimeMillis();
        List<Integer> productIds = new ArrayList<Integer>();
        if (p.i("productID") > 0) {
            productIds.add(p.i("productID"));
        } else {
            for (JSONObject line : r.getJSONArray("detailList").toJavaList(JSONObject.class)) {
                productIds.add(line.getIntValue("productid"));
            }
        }
        for (int pid : productIds) {
            insert("productcomment", row("productid", pid, "orderid", r.getIntValue("id"), "accountid", buyer,
                    "nickname", nickname(buyer), "commentaccountImage", avatar(buyer), "content", content,
                    "reply", "", "replayaccountnickname", "", "createtime", now));
        }
        r.put("comments", row("content", content, "commentaccountImage", avatar(buyer), "nickname", nickname(buyer),
                "createdate", now));
        r.put("status", DONE);
        return ok("评价成功");
    }

    /** Billing stand-in: never takes money; only a test's markOrderPaid pays an order. */
    private JSONObject pay(P p) {
        return fail("支付失败：暂不支持在线支付");
    }

    synchronized boolean markOrderPaid(String orderNum) {
        JSONObject r = findOne("order", "orderNum", orderNum);
        if (r == null || !APPROVED.equals(r.getString("status")) || !UNPAID.equals(r.getString("paystatus"))) {
            return false;
        }
        r.put("paystatus", PAID);
        return true;
    }

    // ================= K bank cards, L feedback =================

    private JSONObject bindBankcard(P p) {
        int accountId = p.i("accountid");
        if (byId("account", accountId) == null) {
            return fail("请先登录");
        }
        String cardNo = p.s("cardNo").trim();
        if (p.s("cardUseName").trim().isEmpty()) {
            return fail("请填写持卡人姓名");
        }
        if (!cardNo.matches("\\d{12,19}")) {
            return fail("银行卡号不正确");
        }
        for (JSONObject c : where("bankcard", "accountid", accountId)) {
            if (cardNo.equals(c.getString("cardNo"))) {
                return fail("该银行卡已绑定");
            }
        }
        String bank = p.s("bankName").trim();
        if (bank.isEmpty()) {
            bank = p.s("branchBankName").trim().isEmpty() ? "银行卡" : p.s("branchBankName").trim();
        }
        insert("bankcard", row("accountid", accountId, "cardUseName", p.s("cardUseName").trim(), "", p.s(""),
                "branchBankName", p.s("branchBankName"), "cardNo", cardNo, "bankName", bank));
        return ok("绑定成功");
    }

    private JSONObject findBankcards(P p) {
        JSONArray arr = new JSONArray();
        for (JSONObject c : where("bankcard", "accountid", p.i("accountid"))) {
            arr.add(pick(c, "id", "cardNo", "bankName", "cardUseName", "branchBankName"));
        }
        JSONObject o = ok("查询成功"); // also when empty: the app refreshes its list only on code 1
        o.put("resource", arr);
        return o;
    }

    private JSONObject deleteBankcard(P p) {
        JSONObject c = byId("bankcard", p.i("bankcardId"));
        if (c == null) {
            return fail("银行卡不存在");
        }
        t("bankcard").remove(c);
        return ok("删除成功");
    }

    private JSONObject saveFeedback(P p) {
        if (p.s("feedback").trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        insert("feedback", row("accountid", p.i("accountid"), "feedback", p.s("feedback"), "createtime", System.currentTimeMillis()));
        return ok("提交成功，感谢您的反馈");
    }
}
