/*
 * Stand-in for the helpdesk server, which cannot be had: a small HTTP API and IM socket server on 127.0.0.1
 * (ImServer), its state in memory, loaded from helpdesk-data.json beside this file (or -Dhelpdesk.data=FILE).
 * Every answer is computed from that state and the request. Started in-process by the tests and the start
 * command through start(httpPort, imPort) (0 = any free port), or from the command line:
 *   HelpdeskServer [httpPort imPort]               serves until killed
 *   HelpdeskServer customer IMPORT UID [TEXT...]   joins the queue as a customer, says TEXT, then says each
 *                                                  line read from stdin ("/bye" ends the session)
 */
package com.priletor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.encrypt.HashUtils;
import com.calravo.imlib.core.message.Type;
import com.priletor.helpdesk.network.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class HelpdeskServer {
    static final int UNKNOWN_AGENT = 1, WRONG_PASSWORD = 2, BAD_SIGN = 3, EXPIRED = 4, REFUSED = 5;
    static final String[] ORDER_GROUPS = {"noPayment", "noDelivery", "delivery", "orderCompletion", "orderClose"};
    private static final List<String> SIGNED_APIS = Arrays.asList("session/userSessionList", "session/listLineUpSession",
            "session/historySessionByWaiter", "login/webLogin", "waiter/updatePushToken", "chatRecord/getSessionRecord",
            "waiter/callBack", "session/endSession", "waiter/getManualSwitchList", "waiter/manualSwitch",
            "session/takeSession", "session/sendEvaluate", "waiter/update", "waiter/deletePushToken",
            "androidVersion/get", "waiter/getUserOrder", "quickReply/list");
    private static final long UPLOAD_TOKEN_MS = 10 * 60 * 1000L;
    private static HelpdeskServer running;

    final Map<String, JSONObject> agents = new LinkedHashMap<>();
    final Map<String, JSONObject> customers = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final JSONArray orders, quickReplies;
    final JSONObject version;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private HttpServer http;
    private String base;
    ImServer im;

    static class Session {
        String id, userId, waiterId, state = "waiting";
        int shopId;
        long startTime, endTime;
        boolean evaluated;
        final List<JSONObject> records = new ArrayList<>();
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    HelpdeskServer(File dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (Object o : data.getJSONArray("agents")) agents.put(((JSONObject) o).getString("uid"), (JSONObject) o);
        for (Object o : data.getJSONArray("customers")) customers.put(((JSONObject) o).getString("uid"), (JSONObject) o);
        for (Object o : data.getJSONArray("sessions")) {
            JSONObject js = (JSONObject) o;
            Session s = newSession(js.getString("userId"), js.getIntValue("shopId"));
            s.waiterId = js.getString("waiterId");
            s.state = "ended";
            s.startTime = js.getLongValue("startTime");
            s.endTime = js.getLongValue("endTime");
            for (Object r : js.getJSONArray("records")) {
                JSONObject jr = (JSONObject) r;
                String from = jr.getString("from");
                record(s, jr.getLongValue("time") * 100000, from, from.equals(s.userId) ? s.waiterId : s.userId,
                        Type.TXT.getValue(), jr.getString("content"), "", "", jr.getLongValue("time"));
            }
        }
        orders = data.getJSONArray("orders");
        quickReplies = data.getJSONArray("quickReplies");
        version = data.getJSONObject("version");
        for (File file : new File(dataFile.getParentFile(), "files").listFiles()) {
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
    }

    /** Starts a fresh stand-in (stopping one already running) and returns its bound {httpPort, imPort}. */
    public static synchronized int[] start(int httpPort, int imPort) throws IOException {
        stop();
        HelpdeskServer server = new HelpdeskServer(dataFile());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        server.im = new ImServer(server, imPort);
        running = server;
        return new int[]{server.http.getAddress().getPort(), server.im.port()};
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.im.stop();
            running = null;
        }
    }

    /** Drops the IM connections of the running stand-in; its state and listening socket stay. */
    public static void dropConnections() {
        running.im.drop();
    }

    /** Closes (false) or opens again (true) the running stand-in's IM socket on its port, as an outage would; its state stays. */
    public static synchronized void setImRunning(boolean up) throws IOException {
        if (up) {
            running.im = new ImServer(running, running.im.port());
        } else {
            running.im.stop();
        }
    }

    /** The base URL of the running stand-in's HTTP API, for ApiConfig.baseUrl. */
    public static String baseUrl() {
        return running.base;
    }

    /** Connects a customer of the data file to the running stand-in: it joins its shop's queue. */
    public static Customer customer(String uid) throws IOException {
        return new Customer(running.im.port(), uid, running.customers.get(uid).getString("token"));
    }

    static File dataFile() {
        return new File(System.getProperty("helpdesk.data", "stubs/com/priletor/server/helpdesk-data.json"));
    }

    public static void main(String[] args) throws Exception {
        if (args.length >= 3 && args[0].equals("customer")) {
            JSONObject c = new HelpdeskServer(dataFile()).customers.get(args[2]);
            final Customer customer = new Customer(Integer.parseInt(args[1]), args[2], c.getString("token"));
            System.out.println(c.getString("nickname") + " is in the queue of shop " + c.getIntValue("shopId"));
            Thread printer = new Thread(() -> {
                try {
                    while (true) System.out.println(Customer.describe(customer.received.take()));
                } catch (InterruptedException ignored) {
                }
            });
            printer.setDaemon(true);
            printer.start();
            if (args.length > 3) customer.say(String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("/bye")) {
                    customer.leave();
                    break;
                }
                customer.say(line);
            }
            Thread.sleep(500);
            customer.close();
        } else {
            int[] ports = start(args.length > 1 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
            System.out.println("helpdesk stand-in: HTTP " + baseUrl() + "  IM 127.0.0.1:" + ports[1]);
            Thread.currentThread().join();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String name = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : seg[0];
            if (seg.length >= 2 && seg[seg.length - 2].equals("files")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(seg[seg.length - 1]);
                }
                reply(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] upload = null;
            if (type.startsWith("multipart/")) {
                upload = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (name.equals("order/detail")) {
                reply(ex, 200, "text/html;charset=utf-8", orderPage(params.get("orderSn")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = api(name, params, upload);
            reply(ex, answer == null ? 404 : 200, "application/json;charset=utf-8",
                    String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject api(String name, Map<String, String> p, byte[] upload) {
        try {
            if (SIGNED_APIS.contains(name) || p.containsKey("sign")) {
                Map<String, String> unsigned = new HashMap<>(p);
                String sign = unsigned.remove("sign");
                if (sign == null || !sign.equals(RequestSigner.buildSignedParams(unsigned).get("sign"))) {
                    throw new ApiError(BAD_SIGN, "签名错误");
                }
            }
            Object data = endpoint(name, p, upload);
            if (data == Boolean.FALSE) return null;
            JSONObject answer = new JSONObject();
            answer.put("status", 0);
            if (name.startsWith("upload/")) {
                answer.put("info", data);
            } else {
                answer.put("info", "成功");
                answer.put("data", data);
            }
            return answer;
        } catch (ApiError e) {
            JSONObject answer = new JSONObject();
            answer.put("status", e.status);
            answer.put("info", e.getMessage());
            return answer;
        }
    }

    private Object endpoint(String name, Map<String, String> p, byte[] upload) {
        JSONObject data = new JSONObject();
        switch (name) {
            case "login/webLogin": {
                String phone = p.getOrDefault("loginName", "").replaceFirst("^cct_", "");
                JSONObject a = null;
                for (JSONObject agent : agents.values()) if (agent.getString("phone").equals(phone)) a = agent;
                if (a == null) throw new ApiError(UNKNOWN_AGENT, "账号不存在");
                if (!HashUtils.hash(a.getString("password")).equals(p.get("password"))) {
                    throw new ApiError(WRONG_PASSWORD, "密码错误");
                }
                a.put("imToken", randomHex(16));
                data.put("imToken", a.getString("imToken"));
                data.put("uid", a.getString("uid"));
                data.put("nickName", a.getString("nickname"));
                data.put("avatar", avatar(a));
                data.put("maxReceiveNum", a.getIntValue("maxReceiveNum"));
                data.put("shopId", a.getIntValue("shopId"));
                data.put("host", "127.0.0.1");
                data.put("port", im.port());
                return data;
            }
            case "waiter/updatePushToken":
                agent(p.get("waiterId")).put("pushToken", p.get("pushToken"));
                return null;
            case "waiter/deletePushToken":
                agent(p.get("waiterId")).remove("pushToken");
                return null;
            case "waiter/update": {
                int max = intParam(p, "maxReceiveNum", -1);
                if (max < 0) throw new ApiError(REFUSED, "接待量不正确");
                agent(p.get("uid")).put("maxReceiveNum", max);
                return null;
            }
            case "androidVersion/get": {
                String newest = version.getString("version");
                byte[] file = files.get(version.getString("file"));
                JSONObject info = new JSONObject();
                info.put("hasUpdate", compareVersions(newest, p.getOrDefault("version", "0")) > 0);
                info.put("version", newest);
                info.put("fileSize", file.length);
                info.put("updateLog", version.getString("updateLog"));
                info.put("fileUrl", base + "files/" + version.getString("file"));
                info.put("fileMd5", md5(file));
                data.put("upgradeInfo", info);
                return data;
            }
            case "session/userSessionList": {
                String uid = agent(p.get("waiterId")).getString("uid");
                JSONArray list = new JSONArray();
                for (Session s : sessions.values()) {
                    if (s.state.equals("active") && uid.equals(s.waiterId)) list.add(conversationItem(s));
                }
                data.put("userSessionList", list);
                return data;
            }
            case "session/listLineUpSession": {
                int shopId = intParam(p, "shopId", 0);
                JSONArray all = new JSONArray();
                for (Session s : sessions.values()) {
                    if (s.state.equals("waiting") && s.shopId == shopId) {
                        JSONObject item = new JSONObject();
                        item.put("sessionId", s.id);
                        item.put("startTime", s.startTime);
                        item.put("userModel", userModel(s.userId));
                        all.add(item);
                    }
                }
                return page(data, "lineUpList", all, p, "shopId");
            }
            case "session/takeSession": {
                JSONObject a = agent(p.get("waiterId"));
                Session s = session(p.get("sessionId"));
                if (!s.state.equals("waiting")) throw new ApiError(REFUSED, "该会话已被接入");
                if (s.shopId != a.getIntValue("shopId")) throw new ApiError(REFUSED, "不是本店的会话");
                if (receiving(a.getString("uid")) >= a.getIntValue("maxReceiveNum")) {
                    throw new ApiError(REFUSED, "已达到最大接待量");
                }
                s.state = "active";
                s.waiterId = a.getString("uid");
                im.sessionTaken(s, ImServer.ACCESS_SESSION);
                im.queueChanged(s.shopId);
                return null;
            }
            case "session/endSession": {
                Session s = session(p.get("sessionId"));
                if (!s.state.equals("active")) throw new ApiError(REFUSED, "会话已结束");
                endSession(s);
                return null;
            }
            case "session/historySessionByWaiter": {
                JSONObject a = agent(p.get("waiterId"));
                long from = longParam(p, "startTime", 0), to = longParam(p, "endTime", Long.MAX_VALUE);
                List<Session> ended = new ArrayList<>();
                for (Session s : sessions.values()) {
                    if (s.state.equals("ended") && a.getString("uid").equals(s.waiterId)
                            && s.endTime >= from && s.endTime <= to) {
                        ended.add(s);
                    }
                }
                ended.sort((x, y) -> Long.compare(y.endTime, x.endTime));
                JSONArray all = new JSONArray();
                for (Session s : ended) {
                    JSONObject user = userModel(s.userId), item = new JSONObject();
                    item.put("sessionId", s.id);
                    item.put("waiterId", s.waiterId);
                    item.put("shopId", s.shopId);
                    item.put("userId", s.userId);
                    item.put("userName", user.getString("nickname"));
                    item.put("avatar", user.getString("avatar"));
                    item.put("endTime", s.endTime);
                    all.add(item);
                }
                data.put("count", all.size());
                return page(data, "sessionList", all, p, "waiterId", "startTime", "endTime");
            }
            case "session/sendEvaluate": {
                Session s = session(p.get("sessionId"));
                if (!s.state.equals("active")) throw new ApiError(REFUSED, "会话已结束");
                if (s.evaluated) throw new ApiError(REFUSED, "已经邀请过评价了");
                s.evaluated = true;
                im.relay(s, im.packetId(), s.waiterId, Type.MARK_CUSTOMER.getValue(), "请对本次服务进行评价", "", "");
                return null;
            }
            case "quickReply/list": {
                int shopId = agent(p.get("uid")).getIntValue("shopId");
                JSONArray result = new JSONArray();
                for (Object o : quickReplies) {
                    JSONObject group = (JSONObject) o;
                    if (group.getIntValue("shopId") != shopId) continue;
                    JSONObject item = new JSONObject();
                    item.put("groupId", group.getIntValue("groupId"));
                    item.put("groupName", group.getString("groupName"));
                    JSONArray replies = new JSONArray();
                    for (Object text : group.getJSONArray("texts")) {
                        JSONObject reply = new JSONObject();
                        reply.put("groupId", group.getIntValue("groupId"));
                        reply.put("text", text);
                        replies.add(reply);
                    }
                    item.put("quickReplyModelList", replies);
                    result.add(item);
                }
                data.put("result", result);
                return data;
            }
            case "waiter/getUserOrder": {
                for (String group : ORDER_GROUPS) data.put(group, new JSONArray());
                for (Object o : orders) {
                    JSONObject order = (JSONObject) o;
                    if (order.getIntValue("shopId") == intParam(p, "shopId", 0) && order.getString("userId").equals(p.get("userId"))) {
                        JSONObject item = (JSONObject) order.clone();
                        item.put("orderDetailUrl", base + "order/detail?orderSn=" + order.getString("orderSn"));
                        data.getJSONArray(order.getString("status")).add(item);
                    }
                }
                return data;
            }
            case "waiter/getManualSwitchList": {
                JSONObject a = agent(p.get("waiterId"));
                JSONArray list = new JSONArray();
                for (JSONObject other : agents.values()) {
                    if (other != a && other.getIntValue("shopId") == a.getIntValue("shopId") && im.isOnline(other.getString("uid"))) {
                        JSONObject item = new JSONObject();
                        item.put("uid", other.getString("uid"));
                        item.put("nickname", other.getString("nickname"));
                        item.put("avatar", avatar(other));
                        item.put("role", other.getIntValue("role"));
                        item.put("maxReceiveNum", other.getIntValue("maxReceiveNum"));
                        item.put("nowReceiveNum", receiving(other.getString("uid")));
                        list.add(item);
                    }
                }
                data.put("manualSwitchList", list);
                return data;
            }
            case "waiter/manualSwitch": {
                JSONObject pre = agent(p.get("preWaiterId"));
                JSONObject target = agents.get(p.get("targetWaiterId"));
                Session s = session(p.get("sessionId"));
                if (target == null) throw new ApiError(UNKNOWN_AGENT, "客服不存在");
                if (!s.state.equals("active") || !pre.getString("uid").equals(s.waiterId)) {
                    throw new ApiError(REFUSED, "会话已结束");
                }
                if (target.getIntValue("shopId") != s.shopId) throw new ApiError(REFUSED, "不是本店的客服");
                if (!im.isOnline(target.getString("uid"))) throw new ApiError(REFUSED, "对方不在线");
                if (receiving(target.getString("uid")) >= target.getIntValue("maxReceiveNum")) {
                    throw new ApiError(REFUSED, "对方已达到最大接待量");
                }
                s.waiterId = target.getString("uid");
                im.sessionSwitched(s, pre.getString("uid"));
                data.put("sessionId", s.id);
                data.put("waiterId", s.waiterId);
                data.put("preWaiterId", pre.getString("uid"));
                return data;
            }
            case "chatRecord/getSessionRecord":
            case "chatRecord/getShopRecord": {
                List<JSONObject> records = new ArrayList<>();
                for (Session s : sessions.values()) {
                    if (p.containsKey("sessionId") ? s.id.equals(p.get("sessionId"))
                            : s.userId.equals(p.get("userId")) && s.shopId == intParam(p, "shopId", 0)) {
                        records.addAll(s.records);
                    }
                }
                long before = p.containsKey("createTime") ? parseTime(p.get("createTime")) : Long.MAX_VALUE;
                records.removeIf(r -> r.getLongValue("createTime") >= before);
                records.sort((x, y) -> Long.compare(x.getLongValue("createTime"), y.getLongValue("createTime")));
                List<JSONObject> shown = new ArrayList<>(records.subList(Math.max(0, records.size() - 20), records.size()));
                data.put("recordList", new JSONArray(new ArrayList<>(shown)));
                if (shown.size() < records.size()) {
                    Map<String, String> next = new HashMap<>(p);
                    next.remove("sign");
                    next.put("createTime", String.valueOf(shown.get(0).getLongValue("createTime")));
                    data.put("nextQuery", next);
                }
                return data;
            }
            case "waiter/callBack": {
                JSONObject a = agent(p.get("waiterId"));
                JSONObject c = customers.get(p.get("userId"));
                if (c == null) throw new ApiError(REFUSED, "用户不存在");
                Session s = openSession(c.getString("uid"));
                if (s != null && s.state.equals("active") && !a.getString("uid").equals(s.waiterId)) {
                    throw new ApiError(REFUSED, "用户正在与其他客服会话");
                }
                if (s == null || s.state.equals("waiting")) {
                    if (receiving(a.getString("uid")) >= a.getIntValue("maxReceiveNum")) {
                        throw new ApiError(REFUSED, "已达到最大接待量");
                    }
                    if (s == null) s = newSession(c.getString("uid"), c.getIntValue("shopId"));
                    s.state = "active";
                    s.waiterId = a.getString("uid");
                    im.sessionTaken(s, ImServer.ACCESS_SESSION);
                    im.queueChanged(s.shopId);
                }
                data.put("sessionId", s.id);
                data.put("welcome", "您好，我是" + a.getString("nickname") + "，很高兴为您服务");
                return data;
            }
            case "file/getToken": {
                String token = randomHex(16);
                uploadTokens.put(token, now() + UPLOAD_TOKEN_MS);
                JSONObject model = new JSONObject();
                model.put("imgUploadUrl", base + "upload/image");
                model.put("uploadToken", token);
                data.put("uploadModel", model);
                return data;
            }
            case "upload/image": {
                Long expiry = uploadTokens.get(p.get("uploadToken"));
                if (expiry == null || expiry < now()) throw new ApiError(EXPIRED, "上传凭证已过期");
                if (upload == null) throw new ApiError(REFUSED, "没有文件");
                String fileName = "img" + (nextId++) + "_" + p.getOrDefault("fileName", "image").replaceAll("[^A-Za-z0-9._-]", "");
                files.put(fileName, upload);
                data.put("url", base + "files/" + fileName);
                try {
                    java.awt.image.BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(upload));
                    data.put("width", image == null ? 0 : image.getWidth());
                    data.put("height", image == null ? 0 : image.getHeight());
                } catch (IOException e) {
                    data.put("width", 0);
                    data.put("height", 0);
                }
                return data;
            }
            case "user/setScore": {
                session(p.containsKey("sessionId") ? p.get("sessionId") : p.get("serviceSessionId"));
                int score = intParam(p, "score", -1);
                if (score < 0) throw new ApiError(REFUSED, "评分不正确");
                return null;
            }
            default:
                return Boolean.FALSE;
        }
    }

    // ---------------------------------------------------------------- state

    Session newSession(String userId, int shopId) {
        Session s = new Session();
        s.id = String.valueOf(100000 + nextId++);
        s.userId = userId;
        s.shopId = shopId;
        s.startTime = now() / 1000;
        sessions.put(s.id, s);
        return s;
    }

    /** The customer's waiting or active session, or null. */
    Session openSession(String userId) {
        for (Session s : sessions.values()) if (s.userId.equals(userId) && !s.state.equals("ended")) return s;
        return null;
    }

    void endSession(Session s) {
        s.state = "ended";
        s.endTime = now() / 1000;
        im.sessionClosed(s);
    }

    JSONObject record(Session s, long packetId, String from, String to, int format, String content, String url,
                      String property, long time) {
        JSONObject r = new JSONObject();
        r.put("packetId", packetId);
        r.put("msgType", 15);
        r.put("msgFormat", format);
        r.put("content", content);
        r.put("url", url);
        r.put("property", property);
        r.put("sessionId", s.id);
        r.put("fromUid", from);
        r.put("toUid", to == null ? "" : to);
        r.put("createTime", time);
        r.put("imuserModel", userModel(from));
        s.records.add(r);
        return r;
    }

    int receiving(String waiterId) {
        int n = 0;
        for (Session s : sessions.values()) if (s.state.equals("active") && waiterId.equals(s.waiterId)) n++;
        return n;
    }

    int waiting(int shopId) {
        int n = 0;
        for (Session s : sessions.values()) if (s.state.equals("waiting") && s.shopId == shopId) n++;
        return n;
    }

    JSONObject userModel(String uid) {
        JSONObject person = customers.containsKey(uid) ? customers.get(uid) : agents.get(uid);
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("nickname", person == null ? uid : person.getString("nickname"));
        user.put("avatar", person == null ? "" : avatar(person));
        return user;
    }

    private String avatar(JSONObject person) {
        String file = person.getString("avatar");
        return file == null || file.isEmpty() ? "" : base + "files/" + file;
    }

    private JSONObject conversationItem(Session s) {
        JSONObject item = new JSONObject(), offline = new JSONObject();
        item.put("sessionId", s.id);
        item.put("userModel", userModel(s.userId));
        int unread = 0;
        for (int i = s.records.size() - 1; i >= 0 && s.records.get(i).getString("fromUid").equals(s.userId); i--) unread++;
        offline.put("count", unread);
        if (!s.records.isEmpty()) {
            JSONObject last = s.records.get(s.records.size() - 1), lastMsg = new JSONObject();
            lastMsg.put("createTime", last.getLongValue("createTime"));
            lastMsg.put("msgFormat", last.getIntValue("msgFormat"));
            lastMsg.put("content", last.getString("content"));
            offline.put("lastMsgModel", lastMsg);
        }
        item.put("offlineModel", offline);
        return item;
    }

    /** Puts one page of 10 under key and, when more follow, the nextQuery for the next page. */
    private static JSONObject page(JSONObject data, String key, JSONArray all, Map<String, String> p, String... keep) {
        int page = Math.max(1, intParam(p, "page", 1));
        data.put(key, new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10)))));
        if (all.size() > page * 10) {
            Map<String, String> next = new HashMap<>();
            for (String k : keep) if (p.containsKey(k)) next.put(k, p.get(k));
            next.put("page", String.valueOf(page + 1));
            data.put("nextQuery", next);
        }
        return data;
    }

    private JSONObject agent(String uid) {
        JSONObject a = uid == null ? null : agents.get(uid);
        if (a == null) throw new ApiError(UNKNOWN_AGENT, "客服不存在");
        if (a.getString("imToken") == null) throw new ApiError(EXPIRED, "登录已过期，请重新登录");
        return a;
    }

    private Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) throw new ApiError(REFUSED, "会话不存在");
        return s;
    }

    private String orderPage(String orderSn) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>订单详情</title></head><body>");
        synchronized (this) {
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                if (!order.getString("orderSn").equals(orderSn)) continue;
                html.append("<h3>订单 ").append(orderSn).append("</h3><p>").append(order.getString("deliName")).append(' ')
                        .append(order.getString("phone")).append("<br>").append(order.getString("addr")).append("</p><ul>");
                for (Object item : order.getJSONArray("data")) {
                    JSONObject product = (JSONObject) item;
                    html.append("<li>").append(product.getString("productTitle")).append(" ¥").append(product.getString("productPrice")).append("</li>");
                }
                html.append("</ul><p>合计 ¥").append(order.getString("totalFee")).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- helpers

    /** The real time in ms (not the host's virtual clock, which Robolectric gives System.currentTimeMillis()). */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? leadingInt(x[i]) : 0, i < y.length ? leadingInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int leadingInt(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long longParam(Map<String, String> p, String key, long fallback) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A time in ms, sent as a number or as "yyyy-MM-dd HH:mm:ss". */
    private static long parseTime(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.trim()).getTime();
            } catch (Exception e2) {
                return Long.MAX_VALUE;
            }
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts into params (a file part's name under "fileName") and returns the file part's bytes. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                params.put("fileName", fileName.group(1));
            } else if (name.find()) {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
