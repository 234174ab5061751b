// Stand-in for the app's server: a small in-memory HTTP server speaking the app's protocol, seeded from standin-seed.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * POST /client/engineer/work (multipart: path, data, token), POST /client/engineer/upload, GET /client/upload/*,
 * GET /client/page/sys/*. Time is read with Instant.now() (Robolectric rewrites System.currentTimeMillis()).
 */
public class StandInServer {
    private static final String SEED = "/standin-seed.json";
    private static final String E = "com.mouse.fly.engineer.";
    private static final String A = E + "auth.";
    private static final Gson GSON = new Gson();
    private static StandInServer instance;

    private final HttpServer http;
    private JsonObject db;                                      // the whole state, a copy of the seed
    private final Map<String, byte[]> uploads = new HashMap<>(); // "uid.ext" -> bytes

    /** A broken rule: answered as {"status": status, "message": message}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StandInServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + s.address());
    }

    /** The server of this class loader, started on a free port; sets the system property masterworker.server. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            // started from a daemon thread so that the server's dispatcher thread is a daemon too
            final Object[] box = new Object[1];
            Thread t = new Thread(() -> {
                try {
                    box[0] = new StandInServer(0);
                } catch (IOException e) {
                    box[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (box[0] instanceof IOException) throw new UncheckedIOException((IOException) box[0]);
            instance = (StandInServer) box[0];
            System.setProperty("masterworker.server", instance.address());
        }
        return instance;
    }

    /** "http://127.0.0.1:PORT/" */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the whole state from the seed (tokens and uploads are forgotten). */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        long today = dayStart(now, false);
        long week = dayStart(now, true);
        for (Map.Entry<String, JsonElement> list : db.entrySet()) {
            if (!list.getValue().isJsonArray()) continue;
            for (JsonElement el : list.getValue().getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                if (!o.has("daysAgo") && !o.has("minutesAgo")) continue;
                double minutes = num(o.remove("daysAgo")) * 1440 + num(o.remove("minutesAgo"));
                long t = now - (long) (minutes * 60000);
                JsonElement clamp = o.remove("clamp");
                if (clamp != null) t = Math.max(t, clamp.getAsString().equals("today") ? today : week);
                o.addProperty("createTime", t);
            }
        }
        uploads.clear();
    }

    // ---- accessors for tests ----

    /** The engineer's current token; logs him in (fresh token) when he has none. */
    public synchronized String tokenOf(String name) {
        JsonObject e = engineerNamed(name);
        if (!e.has("token")) e.addProperty("token", UUID.randomUUID().toString());
        return e.get("token").getAsString();
    }

    /** The engineer as the app's User (as myInfo answers it; token only when logged in). */
    public synchronized JsonObject user(String name) {
        return userView(engineerNamed(name));
    }

    /** What auth.main answers for the engineer. */
    public synchronized JsonObject mainInfo(String name) {
        return mainInfo(engineerNamed(name));
    }

    /** The stored repair order (status, engineerId, schemes, startTime...), null when unknown or deleted. */
    public synchronized JsonObject repairOrder(String id) {
        return find("repairOrders", id);
    }

    /** The stored recycle order (status, engineerId, details...), null when unknown or deleted. */
    public synchronized JsonObject recycleOrder(String id) {
        return find("recycleOrders", id);
    }

    /** The stored records of a list: "pointRecords", "moneyRecords", "withdrawRecords", "ideas" (feedback). */
    public synchronized JsonArray records(String list) {
        return db.getAsJsonArray(list);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            if (p.equals("/client/engineer/work")) {
                work(ex);
            } else if (p.equals("/client/engineer/upload")) {
                upload(ex);
            } else if (p.startsWith("/client/upload/")) {
                byte[] b = file(p.substring("/client/upload/".length()));
                if (b == null) send(ex, 404, null, null);
                else send(ex, 200, p.endsWith(".png") ? "image/png" : p.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", b);
            } else if (p.startsWith("/client/page/sys/")) {
                String html = page(p.substring("/client/page/sys/".length()));
                if (html == null) send(ex, 404, null, null);
                else send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } catch (FileUploadException e) {
            send(ex, 400, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    private void work(HttpExchange ex) throws IOException, FileUploadException {
        Map<String, FileItem> parts = parts(ex);
        String path = text(parts.get("path"));
        String data = text(parts.get("data"));
        JsonObject reply = new JsonObject();
        synchronized (this) {
            JsonObject me = engineerWithToken(text(parts.get("token")));
            if (path != null && path.contains(".auth.") && me == null) {
                send(ex, 401, null, null);
                return;
            }
            try {
                JsonElement d = data == null || data.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(data);
                if (!d.isJsonObject()) throw new Fail(500, "参数错误");
                JsonElement result = call(path == null ? "" : path, d.getAsJsonObject(), me);
                reply.addProperty("status", 200);
                reply.addProperty("message", "成功");
                reply.add("data", result);
            } catch (Fail f) {
                reply.addProperty("status", f.status);
                reply.addProperty("message", f.getMessage());
            } catch (com.google.gson.JsonParseException | NumberFormatException | IllegalStateException e) {
                reply.addProperty("status", 500);
                reply.addProperty("message", "参数错误");
            }
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex) throws IOException, FileUploadException {
        synchronized (this) {
            if (engineerWithToken(ex.getRequestHeaders().getFirst("token")) == null) {
                send(ex, 401, null, null);
                return;
            }
        }
        FileItem f = parts(ex).get("upload");
        JsonObject reply = new JsonObject();
        if (f == null || f.getSize() == 0) {
            reply.addProperty("status", "500");
            reply.addProperty("message", "请选择要上传的文件");
        } else {
            String name = f.getName() == null ? "upload" : f.getName().replaceAll(".*[/\\\\]", "");
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
            String uid = UUID.randomUUID().toString();
            synchronized (this) {
                uploads.put(uid + "." + ext, f.get());
            }
            JsonObject img = new JsonObject();
            img.addProperty("url", "client/upload/" + uid + "." + ext);
            img.addProperty("fileName", name);
            img.addProperty("uid", uid);
            reply.addProperty("status", "200");
            reply.addProperty("message", "上传成功");
            reply.add("data", img);
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized byte[] file(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9._-]+")) return null;
        if (uploads.containsKey(name)) return uploads.get(name);
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-upload/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private synchronized String page(String name) {
        JsonElement p = db.getAsJsonObject("pages").get(name);
        return p == null ? null : p.getAsString();
    }

    private static Map<String, FileItem> parts(HttpExchange ex) throws FileUploadException {
        RequestContext ctx = new RequestContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return ex.getRequestHeaders().getFirst("Content-Type");
            }

            @Deprecated
            public int getContentLength() {
                String l = ex.getRequestHeaders().getFirst("Content-Length");
                return l == null ? -1 : Integer.parseInt(l);
            }

            public InputStream getInputStream() {
                return ex.getRequestBody();
            }
        };
        Map<String, FileItem> parts = new HashMap<>();
        // parseParameterMap: parseRequest is overloaded with a servlet type that is not on the class path
        for (Map.Entry<String, List<FileItem>> e : new FileUpload(new DiskFileItemFactory(16 << 20, null)).parseParameterMap(ctx).entrySet()) {
            parts.put(e.getKey(), e.getValue().get(0));
        }
        return parts;
    }

    private static String text(FileItem item) throws IOException {
        return item == null ? null : item.getString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
    }

    // ---- paths ----

    private JsonElement call(String path, JsonObject d, JsonObject me) {
        switch (path) {
            case E + "login": {
                JsonObject e = findBy("engineers", o -> o.get("name").getAsString().equals(str(d, "name")));
                if (e == null || !e.get("password").getAsString().equals(str(d, "password"))) throw new Fail(500, "账号或密码错误");
                e.addProperty("token", UUID.randomUUID().toString());
                return userView(e);
            }
            case E + "sys.info": {
                JsonObject info = findBy("sysInfo", o -> o.get("code").getAsString().equals(str(d, "code")));
                if (info == null) throw new Fail(404, "系统信息不存在");
                return info.deepCopy();
            }
            case "com.mouse.fly.mobile.brand":
                return db.get("brands").deepCopy();
            case E + "repairGoods.list":
                return catalogue("repairCatalogue", str(d, "mobileModelId")).deepCopy();
            case E + "recover.model.rule.list":
                return catalogue("recycleRules", str(d, "mobileModelId")).deepCopy();
            case A + "myInfo":
                return userView(me);
            case A + "main":
                return mainInfo(me);
            case A + "service.order.list": {
                List<JsonObject> list = new ArrayList<>();
                for (String kind : new String[]{"repairOrders", "recycleOrders"}) {
                    for (JsonObject o : mine(kind, me, "SEND")) {
                        boolean repair = kind.equals("repairOrders");
                        JsonObject v = new JsonObject();
                        v.addProperty("id", str(o, "id"));
                        v.addProperty("type", repair ? "REPAIR" : "RECOVER");
                        v.addProperty("mobileModel", str(model(str(o, "mobileModelId")), "name"));
                        v.addProperty("price", price(repair, o));
                        v.addProperty("orderTime", o.get("createTime").getAsLong());
                        List<String> names = new ArrayList<>();
                        for (JsonElement i : items(repair, o)) {
                            names.add(repair ? str(i.getAsJsonObject().getAsJsonObject("scheme"), "name") : str(i.getAsJsonObject(), "ruleDetail"));
                        }
                        v.addProperty("info", String.join("|", names));
                        list.add(v);
                    }
                }
                list.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderTime").getAsLong()).reversed());
                return GSON.toJsonTree(list);
            }
            case A + "update.status": {
                String s = str(d, "status");
                if (!"ON".equals(s) && !"OUT".equals(s)) throw new Fail(500, "状态不正确");
                me.addProperty("status", s);
                return null;
            }
            case A + "update.info": {
                String nickname = str(d, "nickname");
                if (nickname == null || nickname.trim().isEmpty()) throw new Fail(500, "昵称不能为空");
                me.addProperty("nickname", nickname.trim());
                if (d.has("attachment") && d.get("attachment").isJsonObject()) me.add("attachment", d.get("attachment").deepCopy());
                return null;
            }
            case A + "idea.save": {
                String content = str(d, "content");
                if (content == null || content.trim().isEmpty()) throw new Fail(500, "反馈内容不能为空");
                JsonObject idea = new JsonObject();
                idea.addProperty("engineerId", str(me, "id"));
                idea.addProperty("content", content);
                idea.addProperty("createTime", now());
                db.getAsJsonArray("ideas").add(idea);
                return null;
            }
            case A + "point.record.list":
            case A + "money.record.list":
            case A + "withdraw.record.list": {
                String list = path.equals(A + "point.record.list") ? "pointRecords" : path.equals(A + "money.record.list") ? "moneyRecords" : "withdrawRecords";
                return page(where(list, r -> str(r, "engineerId").equals(str(me, "id"))), r -> {
                    JsonObject v = r.deepCopy();
                    v.remove("engineerId");
                    return v;
                }, d);
            }
            case A + "withdraw.record.save": {
                BigDecimal price;
                try {
                    price = new BigDecimal(String.valueOf(str(d, "price")).trim());
                } catch (NumberFormatException e) {
                    throw new Fail(500, "提现金额不正确");
                }
                String type = str(d, "type");
                String account = str(d, "account");
                if (price.signum() <= 0) throw new Fail(500, "提现金额不正确");
                if (!"WX".equals(type) && !"ALIPAY".equals(type)) throw new Fail(500, "提现方式不正确");
                if (account == null || account.trim().isEmpty()) throw new Fail(500, "提现账号不能为空");
                BigDecimal balance = me.get("balance").getAsBigDecimal();
                if (price.compareTo(balance) > 0) throw new Fail(500, "余额不足");
                me.addProperty("balance", balance.subtract(price).setScale(2, RoundingMode.HALF_UP).doubleValue());
                JsonObject w = new JsonObject();
                w.addProperty("id", UUID.randomUUID().toString());
                w.addProperty("engineerId", str(me, "id"));
                w.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).doubleValue());
                w.addProperty("type", type);
                w.addProperty("account", account.trim());
                w.addProperty("status", "AUDIT");
                w.addProperty("createTime", now());
                db.getAsJsonArray("withdrawRecords").add(w);
                return null;
            }
            default:
                if (path.startsWith(A + "repair.order.")) return order(true, path.substring((A + "repair.order.").length()), d, me);
                if (path.startsWith(A + "recover.order.")) return order(false, path.substring((A + "recover.order.").length()), d, me);
                throw new Fail(404, "接口不存在");
        }
    }

    /** The operations on repair (repair = true) or recycle orders. */
    private JsonElement order(boolean repair, String op, JsonObject d, JsonObject me) {
        String kind = repair ? "repairOrders" : "recycleOrders";
        if (op.equals("pool.list")) {
            return page(where(kind, o -> !o.has("engineerId") && str(o, "status").equals("WAIT_SEND")
                    && str(o, "areaId").equals(str(d, "areaId"))), o -> view(repair, o, false), d);
        }
        if (op.equals("list")) {
            return page(mine(kind, me, str(d, "status")), o -> view(repair, o, false), d);
        }
        JsonObject o = find(kind, str(d, "id"));
        if (o == null) throw new Fail(404, "订单不存在");
        String status = str(o, "status");
        boolean own = str(me, "id").equals(str(o, "engineerId"));
        switch (op) {
            case "info":
                if (!own && !(status.equals("WAIT_SEND") && !o.has("engineerId"))) throw new Fail(500, "无权查看该订单");
                return view(repair, o, true);
            case "get":
                if (!status.equals("WAIT_SEND") || o.has("engineerId")) throw new Fail(500, "订单已被抢");
                o.addProperty("status", "SEND");
                o.addProperty("engineerId", str(me, "id"));
                return null;
            case "delete":
                if (!own) throw new Fail(500, "无权操作该订单");
                if (!status.equals("WAIT_COMMENT") && !status.equals("COMPLETE")) throw new Fail(500, "订单未完成，不能删除");
                db.getAsJsonArray(kind).remove(o);
                return null;
            default:
        }
        if (!own) throw new Fail(500, "无权操作该订单");
        if (!status.equals("SEND")) throw new Fail(500, "订单状态不正确");
        switch (op) {
            case "cancel":
                o.addProperty("status", "WAIT_SEND");
                o.remove("engineerId");
                return null;
            case "complete":
                o.addProperty("status", repair ? "WAIT_PAY" : "COMPLETE");
                return null;
            case "update.date": {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f.setLenient(false);
                String start = str(d, "startTime");
                String end = str(d, "endTime");
                try {
                    if (start == null || end == null) throw new ParseException("", 0);
                    if (!f.parse(end).after(f.parse(start))) throw new Fail(500, "结束时间必须晚于开始时间");
                } catch (ParseException e) {
                    throw new Fail(500, "时间格式不正确");
                }
                o.addProperty("startTime", start);
                o.addProperty("endTime", end);
                return null;
            }
            case "update":
                if (repair) updateSchemes(o, d);
                else updateDetails(o, d);
                return null;
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private void updateSchemes(JsonObject o, JsonObject d) {
        JsonArray sent = d.has("repairHasSchemes") && d.get("repairHasSchemes").isJsonArray() ? d.getAsJsonArray("repairHasSchemes") : new JsonArray();
        if (sent.size() == 0) throw new Fail(500, "请选择维修方案");
        JsonArray ids = new JsonArray();
        for (JsonElement s : sent) {
            String id = str(s.getAsJsonObject(), "id");
            if (scheme(str(o, "mobileModelId"), id) == null) throw new Fail(500, "维修方案不存在");
            if (!ids.contains(new com.google.gson.JsonPrimitive(id))) ids.add(id);
        }
        o.add("schemes", ids);
    }

    private void updateDetails(JsonObject o, JsonObject d) {
        JsonArray sent = d.has("details") && d.get("details").isJsonArray() ? d.getAsJsonArray("details") : new JsonArray();
        Map<String, String> chosen = new HashMap<>(); // rule title -> detail id
        for (JsonElement s : sent) {
            String id = str(s.getAsJsonObject(), "recoverModelRoleDetailId");
            JsonObject rule = recycleRule(str(o, "mobileModelId"), id);
            if (rule == null) throw new Fail(500, "回收选项不存在");
            if (chosen.put(str(rule, "rule"), id) != null) throw new Fail(500, "每项只能选择一个选项");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement r : catalogue("recycleRules", str(o, "mobileModelId"))) {
            String id = chosen.get(str(r.getAsJsonObject(), "title"));
            if (id == null) throw new Fail(500, "请选择完整信息");
            ids.add(id);
        }
        o.add("details", ids);
    }

    // ---- views ----

    private JsonObject userView(JsonObject e) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "token", "name", "nickname", "status", "areaId", "balance", "point", "code", "attachment"}) {
            if (e.has(k)) v.add(k, e.get(k).deepCopy());
        }
        v.add("area", find("areas", str(e, "areaId")).deepCopy());
        int point = e.get("point").getAsInt();
        JsonObject level = findBy("levels", l -> l.get("minPoint").getAsInt() <= point && point <= l.get("maxPoint").getAsInt());
        if (level != null) v.add("level", level.deepCopy());
        v.addProperty("repairCount", mine("repairOrders", e, null).size());
        v.addProperty("recoverCount", mine("recycleOrders", e, null).size());
        return v;
    }

    private JsonObject mainInfo(JsonObject e) {
        long today = dayStart(now(), false);
        long week = dayStart(now(), true);
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal moneyWeek = BigDecimal.ZERO;
        for (JsonObject r : where("moneyRecords", r -> str(r, "engineerId").equals(str(e, "id")))) {
            BigDecimal p = r.get("price").getAsBigDecimal();
            long t = r.get("createTime").getAsLong();
            if (p.signum() <= 0) continue;
            if (t >= today) money = money.add(p);
            if (t >= week) moneyWeek = moneyWeek.add(p);
        }
        JsonObject v = new JsonObject();
        v.addProperty("money", money.doubleValue());
        v.addProperty("moneyWeek", moneyWeek.doubleValue());
        v.addProperty("balance", e.get("balance").getAsDouble());
        v.addProperty("orderCount", mine("repairOrders", e, null).size() + mine("recycleOrders", e, null).size());
        return v;
    }

    /** RepairOrder / RecycleOrder, or with detail RepairOrderDetail / RecycleOrderDetail. */
    private JsonObject view(boolean repair, JsonObject o, boolean detail) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "orderNum", "status"}) v.add(k, o.get(k));
        v.add("mobileModel", model(str(o, "mobileModelId")).deepCopy());
        v.add(repair ? "repairHasSchemes" : "details", items(repair, o));
        if (!detail) {
            v.addProperty("price", price(repair, o));
            return v;
        }
        v.addProperty(repair ? "payPrice" : "estimatePrice", price(repair, o));
        for (String k : new String[]{"createTime", "linkman", "linkmanMobile", "positionAddress", "linkmanAddress", "remark", "startTime", "endTime"}) {
            if (o.has(k)) v.add(k, o.get(k));
        }
        return v;
    }

    /** The order's RepairHasSchemes or recycle Rules {rule, ruleDetail, recoverModelRoleDetailId, price}, from the catalogue. */
    private JsonArray items(boolean repair, JsonObject o) {
        JsonArray a = new JsonArray();
        String m = str(o, "mobileModelId");
        for (JsonElement id : o.getAsJsonArray(repair ? "schemes" : "details")) {
            a.add(repair ? scheme(m, id.getAsString()).deepCopy() : recycleRule(m, id.getAsString()));
        }
        return a;
    }

    /** The Rule {rule, ruleDetail, recoverModelRoleDetailId, price} of one option of the model's recycle rules, or null. */
    private JsonObject recycleRule(String modelId, String detailId) {
        for (JsonElement r : catalogue("recycleRules", modelId)) {
            for (JsonElement x : r.getAsJsonObject().getAsJsonArray("details")) {
                if (!str(x.getAsJsonObject(), "id").equals(detailId)) continue;
                JsonObject rule = new JsonObject();
                rule.addProperty("rule", str(r.getAsJsonObject(), "title"));
                rule.addProperty("ruleDetail", str(x.getAsJsonObject(), "title"));
                rule.addProperty("recoverModelRoleDetailId", detailId);
                rule.add("price", x.getAsJsonObject().get("price"));
                return rule;
            }
        }
        return null;
    }

    /** The sum of the order's scheme / recycle detail prices. */
    private double price(boolean repair, JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement i : items(repair, o)) sum = sum.add(i.getAsJsonObject().get("price").getAsBigDecimal());
        return sum.doubleValue();
    }

    /** {next: page*num < total, result: that page of the views}; newest (createTime) first. */
    private static JsonObject page(List<JsonObject> all, Function<JsonObject, JsonObject> view, JsonObject d) {
        int page = d.has("page") ? d.get("page").getAsInt() : 1;
        int num = d.has("num") ? d.get("num").getAsInt() : 10;
        if (page < 1 || num < 1) throw new Fail(500, "分页参数错误");
        all.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(page * num, all.size()); i++) result.add(view.apply(all.get(i)));
        JsonObject v = new JsonObject();
        v.addProperty("next", (long) page * num < all.size());
        v.add("result", result);
        return v;
    }

    // ---- lookups ----

    private JsonArray catalogue(String which, String modelId) {
        JsonElement c = modelId == null ? null : db.getAsJsonObject(which).get(modelId);
        if (c == null) throw new Fail(404, "机型不存在");
        return c.getAsJsonArray();
    }

    private JsonObject scheme(String modelId, String id) {
        for (JsonElement q : catalogue("repairCatalogue", modelId)) {
            for (JsonElement s : q.getAsJsonObject().getAsJsonArray("repairHasSchemes")) {
                if (str(s.getAsJsonObject(), "id").equals(id)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject model(String id) {
        for (JsonElement b : db.getAsJsonArray("brands")) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
            }
        }
        throw new Fail(404, "机型不存在");
    }

    /** The engineer's orders of a kind; status null: all, "COMPLETE": the finished ones (see FINISHED), else that status. */
    private List<JsonObject> mine(String kind, JsonObject e, String status) {
        return where(kind, o -> str(e, "id").equals(str(o, "engineerId")) && (status == null || (status.equals("COMPLETE")
                ? finished(kind.equals("repairOrders"), str(o, "status")) : status.equals(str(o, "status")))));
    }

    /** The COMPLETE tab lists: repair COMPLETE and WAIT_COMMENT, recycle also WAIT_PAY (the app's recycle list shows all three). */
    private static boolean finished(boolean repair, String status) {
        return status.equals("COMPLETE") || status.equals("WAIT_COMMENT") || (!repair && status.equals("WAIT_PAY"));
    }

    private JsonObject engineerNamed(String name) {
        JsonObject e = findBy("engineers", o -> o.get("name").getAsString().equals(name));
        if (e == null) throw new IllegalArgumentException("no engineer " + name);
        return e;
    }

    private JsonObject engineerWithToken(String token) {
        return token == null ? null : findBy("engineers", o -> token.equals(str(o, "token")));
    }

    private JsonObject find(String list, String id) {
        return findBy(list, o -> str(o, "id").equals(id));
    }

    private JsonObject findBy(String list, Predicate<JsonObject> p) {
        List<JsonObject> l = where(list, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<JsonObject> where(String list, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonElement e) {
        return e == null ? 0 : e.getAsDouble();
    }

    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /** 00:00 of the day (or of the week's Monday) of the time t. */
    private static long dayStart(long t, boolean week) {
        LocalDate d = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
        return (week ? d.with(DayOfWeek.MONDAY) : d).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
