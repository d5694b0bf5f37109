/*
 * Stand-in for the bike-rental backend the app talks to: the HTTP API under /bike_server (every URL of
 * ClientAPI, the two multipart paths of MyHttpUtils, the /77Agreement pages, stored head images) and the
 * TCP message server (<request>{json}</request> in, <push>{json}</push> out). JDK only, loopback only,
 * state in memory, seeded from stubs/server/seed.txt. The SMS gateway is the console (codes are printed);
 * WeChat and Alipay orders stay unpaid: nothing here confirms them. Only a test may call confirmPayments,
 * which plays the pay provider's notice.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    static final String API = "/bike_server";
    static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    static final long MIN = 60000L, DAY = 24 * 60 * MIN;
    static final ZoneId ZONE = ZoneId.systemDefault();
    /** Paths that need no userId/token. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("/appUser/sendPhoneCode.do", "/appUser/login.do",
            "/fence/findListUser.do", "/appUser/findVersion.do"));

    // ---- state
    static class User {
        int id, balance, deposit, credit;
        String phone, token = "", code, name = "", headImg = "", imei;
        long codeTime, cardEnd, lastShare;
        boolean realName;
        double lat, lng;
        Bike scanned;
        Link link;
        final List<Map<String, Object>> credits = new ArrayList<>();

        int step() {
            return deposit == 0 ? 2 : realName ? 4 : 3;
        }
    }

    static class Fence {
        final int id, fee, minute, maxFee, prefMinute, prefMinus, scenicId;
        final String name;
        final double[] la, ln;

        Fence(String[] f) {
            id = i(f[1]); name = f[2]; fee = i(f[3]); minute = i(f[4]); maxFee = i(f[5]);
            prefMinute = i(f[6]); prefMinus = i(f[7]); scenicId = i(f[8]);
            String[] pts = f[9].split(";");
            la = new double[pts.length];
            ln = new double[pts.length];
            for (int k = 0; k < pts.length; k++) {
                la[k] = d(pts[k].split(",")[0]);
                ln[k] = d(pts[k].split(",")[1]);
            }
        }
    }

    static class Bike {
        final String sn, deviceSn, bt;
        double lat, lng;
        Fence fence;
        User user;          // the rider, or the user holding a reservation
        int state = 4;      // as BikeState: 3 lock open, 4 locked

        Bike(String[] f, List<Fence> fences) {
            sn = f[1]; deviceSn = f[2]; bt = f[3]; lat = d(f[4]); lng = d(f[5]);
            for (Fence x : fences) if (x.id == i(f[6])) fence = x;
        }
    }

    class Reserve {
        final int id = ++ids;
        final User user;
        final Bike bike;
        final long start;
        boolean active = true;

        Reserve(User user, Bike bike, long now) {
            this.user = user; this.bike = bike; start = now;
            bike.user = user;
            reserves.add(this);
        }
    }

    class Order {
        final int id = ++ids;
        int status, actualFee, minus, couponFee, balanceFee, voucherFee; // status 0 riding, 1 parked, 2 unpaid, 3 paid
        final User user;
        final Bike bike;
        final Fence fence;
        final long start;
        long end;
        double meters;
        final boolean card;
        String voucher;
        final List<double[]> track = new ArrayList<>();

        Order(User user, Bike bike, long now) {
            this.user = user; this.bike = bike; fence = bike.fence; start = now; card = user.cardEnd > now;
            track.add(new double[]{bike.lat, bike.lng});
            orders.add(this);
        }
    }

    class Record {
        final int id = ++ids, type, payType, amount, cardId; // type 0 deposit, 1 balance, 2 card; payType 2 balance
        int payStatus;                                        // 0 unpaid, 1 paid, 3 refunded
        final User user;
        final long time = System.currentTimeMillis();

        Record(User user, int type, int payType, int payStatus, int amount, int cardId) {
            this.user = user; this.type = type; this.payType = payType; this.payStatus = payStatus;
            this.amount = amount; this.cardId = cardId;
            records.add(this);
        }
    }

    class Coupon {
        final int id = ++ids, fee;
        final User user;
        final String name, act;
        final long start, end;
        boolean used;

        Coupon(User user, String[] a, long now) {
            this.user = user; act = a[1]; name = a[2]; fee = i(a[3]); start = now; end = now + i(a[4]) * DAY;
            coupons.add(this);
        }
    }

    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String desc) {
            super(desc);
            this.ret = ret;
        }
    }

    final Map<String, List<String[]>> seed = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Fence> fences = new ArrayList<>();
    final List<Bike> bikes = new ArrayList<>();
    final List<Reserve> reserves = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final Set<String> usedVouchers = new HashSet<>();
    final Map<Integer, Object[]> pendingOrderPay = new HashMap<>(); // order id -> {coupon, due}
    final Map<String, byte[]> images = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final SecureRandom rnd = new SecureRandom();
    int ids = 100;

    HttpServer http;
    ServerSocket socket;
    ExecutorService pool;
    final List<Link> links = Collections.synchronizedList(new ArrayList<>());

    // ---- start, stop, test API
    public static void main(String[] args) throws Exception {
        int httpPort = 8080, socketPort = 60005;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--http")) httpPort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--socket")) socketPort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) System.setProperty("stubserver.data", args[i + 1]);
        }
        StubServer srv = start(httpPort, socketPort);
        System.out.println("[stubserver] http://127.0.0.1:" + srv.httpPort() + API + " , message link 127.0.0.1:"
                + srv.socketPort());
    }

    /** Starts on loopback (0 = any free port), seeded from -Dstubserver.data or stubs/server/seed.txt. */
    public static StubServer start(int httpPort, int socketPort) throws IOException {
        StubServer srv = new StubServer();
        srv.load(System.getProperty("stubserver.data", "stubs/server/seed.txt"));
        InetAddress lo = InetAddress.getLoopbackAddress();
        srv.pool = Executors.newCachedThreadPool();
        srv.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        srv.http.createContext("/", srv::handle);
        srv.http.setExecutor(srv.pool);
        srv.http.start();
        srv.socket = new ServerSocket(socketPort, 50, lo);
        srv.pool.execute(srv::accept);
        return srv;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (links) {
            for (Link l : links) l.close();
        }
        pool.shutdownNow();
    }

    /** The code last "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.code;
    }

    /** A snapshot of the user kept for this phone, or null. */
    public synchronized Map<String, Object> user(String phone) {
        User u = users.get(phone);
        return u == null ? null : m("id", u.id, "token", u.token, "step", u.step(), "balance", u.balance,
                "deposit", u.deposit, "credit", u.credit, "name", u.name, "headImg", u.headImg, "cardEnd", u.cardEnd,
                "linked", u.link != null, "imei", u.imei);
    }

    /** For tests only: plays the pay provider's notice, this user's WeChat/Alipay orders become paid. Returns how many. */
    public synchronized int confirmPayments(String phone) {
        int n = 0;
        for (Record r : records) {
            if (r.user.phone.equals(phone) && r.payStatus == 0) {
                r.payStatus = 1;
                apply(r);
                n++;
            }
        }
        for (Order o : orders) {
            Object[] p = pendingOrderPay.get(o.id);
            if (o.user.phone.equals(phone) && o.status == 2 && p != null) {
                settle(o, (Coupon) p[0], (Integer) p[1]);
                n++;
            }
        }
        return n;
    }

    /** The lock with this device sn reports a state over the network; pushed to its user. */
    public synchronized boolean lockReport(String deviceSn, int bikeState) {
        Bike b = bikeBy(deviceSn);
        if (b == null) return false;
        b.state = bikeState;
        User u = b.user;
        if (u == null) for (User x : users.values()) if (x.scanned == b) u = x;
        return u != null && push(u, b);
    }

    /** The feedback kept so far: userId, sn, type, memo, image (bytes, 0 when none). */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- seed
    void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), U8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            switch (f[0]) {
                case "fence":
                    fences.add(new Fence(f));
                    break;
                case "bike":
                    bikes.add(new Bike(f, fences));
                    break;
                case "user": {
                    User u = newUser(f[1]);
                    u.name = f[2];
                    u.balance = i(f[3]);
                    u.deposit = i(f[4]);
                    u.realName = f[6].equals("1");
                    if (i(f[5]) > 0) addCredit(u, "初始积分", i(f[5]));
                    break;
                }
                default:
            }
        }
    }

    String one(String kind, int field) {
        return seed.get(kind).get(0)[field];
    }

    // ---- HTTP
    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (!path.startsWith(API + "/")) {
                send(x, 404, "text/plain", "not found".getBytes(U8));
                return;
            }
            path = path.substring(API.length());
            String base = "http://" + x.getRequestHeaders().getFirst("Host") + API;
            if (x.getRequestMethod().equals("GET") && (path.endsWith(".html") || path.endsWith(".png"))) {
                Object[] page = page(path);
                if (page == null) send(x, 404, "text/plain", "not found".getBytes(U8));
                else send(x, 200, (String) page[0], (byte[]) page[1]);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
                for (String h : new String[]{"userId", "token"}) {
                    if (!p.containsKey(h) && x.getRequestHeaders().getFirst(h) != null)
                        p.put(h, x.getRequestHeaders().getFirst(h));
                }
            } else {
                form(new String(body, U8), p);
            }
            Object reply;
            synchronized (this) {
                reply = reply(path, p, files, base);
            }
            if (reply == null) send(x, 404, "text/plain", "not found".getBytes(U8));
            else send(x, 200, "application/json;charset=UTF-8", json(reply).getBytes(U8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(U8));
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), U8), URLDecoder.decode(kv.substring(e + 1), U8));
        }
    }

    static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?");
    static final Pattern PART_TYPE = Pattern.compile("(?i)content-type: *(\\S+)");

    /** Text parts go to p, file parts (with a filename, or a type that is not text) to files; bytes kept through ISO-8859-1. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, L1), sep = "--" + boundary.replace("\"", "");
        for (String part : all.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            Matcher m = DISPOSITION.matcher(head);
            if (!m.find()) continue;
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher t = PART_TYPE.matcher(head);
            if (m.group(3) != null || t.find() && !t.group(1).startsWith("text/")) files.put(m.group(1), data.getBytes(L1));
            else p.put(m.group(1), new String(data.getBytes(L1), U8));
        }
    }

    /** The pages served by GET: agreements, activity pages and logos, stored images. */
    synchronized Object[] page(String path) throws IOException {
        if (images.containsKey(path)) return new Object[]{"image/png", images.get(path)};
        Matcher m = Pattern.compile("/77Agreement/(\\w+)\\.html").matcher(path);
        if (m.matches()) {
            for (String[] a : seed.get("agreement")) {
                if (a[1].equals(m.group(1))) return new Object[]{"text/html;charset=UTF-8", html(a[2], a[3])};
            }
        }
        m = Pattern.compile("/activity/(\\d+)\\.(html|png)").matcher(path);
        if (m.matches()) {
            String[] a = activity(m.group(1));
            if (a == null) return null;
            if (m.group(2).equals("html")) {
                return new Object[]{"text/html;charset=UTF-8", html(a[2], a[6] + " (" + a[4] + " ~ " + a[5] + ")")};
            }
            BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB(i(a[1]) * 0.27f, 0.6f, a[3].equals("1") ? 0.9f : 0.5f)));
            g.fillRect(0, 0, 320, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Object[]{"image/png", out.toByteArray()};
        }
        return null;
    }

    static byte[] html(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(U8);
    }

    // ---- API
    /** Answers one API call: the reply as a Map, a Fail as {"response":{"ret","desc"}}, null for an unknown path. */
    Object reply(String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        long now = System.currentTimeMillis();
        for (Reserve r : reserves) {
            if (r.active && now > r.start + reserveMs()) end(r);
        }
        try {
            return api(path, OPEN.contains(path) ? null : auth(p), p, files, base, now);
        } catch (Fail f) {
            return m("response", m("ret", f.ret, "desc", f.getMessage()));
        }
    }

    Object api(String path, User u, Map<String, String> p, Map<String, byte[]> files, String base, long now) {
        switch (path) {
        // ---- account
        case "/appUser/sendPhoneCode.do": {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
            User x = users.containsKey(phone) ? users.get(phone) : newUser(phone);
            int len = 4 + rnd.nextInt(3);
            x.code = String.format("%0" + len + "d", rnd.nextInt((int) Math.pow(10, len)));
            x.codeTime = now;
            x.imei = p.get("imei");
            System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + x.code);
            return ok("验证码已发送", null);
        }
        case "/appUser/login.do": {
            User x = users.get(p.getOrDefault("phone", ""));
            if (x == null || x.code == null || !x.code.equals(p.get("validateCode")))
                throw new Fail(1, "验证码错误");
            if (now - x.codeTime > 5 * MIN) throw new Fail(2, "验证码已过期，请重新获取");
            x.codeTime = 0; // used up
            x.token = hex(16);
            return m("response", m("ret", 0, "desc", "登录成功", "user", m("id", x.id, "token", x.token,
                    "phone", x.phone, "step", x.step(), "balance", x.balance, "deposit", x.deposit)));
        }
        case "/appUser/userInfo.do": {
            double km = 0;
            for (Order o : orders) if (o.user == u && o.status >= 2) km += o.meters / 1000;
            return ok("成功", m("id", u.id, "phone", u.phone, "name", u.name, "headImg", u.headImg,
                    "step", u.step(), "balance", u.balance, "deposit", u.deposit, "credit", u.credit,
                    "mileage", km, "co2", 0.2333 * km, "hot", 73.5 * km));
        }
        case "/appUser/uploadHeadImg.do": {
            byte[] img = files.get("upfile");
            if (img == null || img.length == 0) throw new Fail(1, "请选择头像图片");
            u.headImg = "/headImg/" + u.id + "_" + (++ids) + ".png";
            images.put(u.headImg, img);
            return ok("上传成功", u.headImg);
        }
        case "/appUser/validateRealName.do": {
            if (u.step() == 2) throw new Fail(1, "请先缴纳押金");
            if (u.realName) throw new Fail(2, "您已完成实名认证");
            String name = p.getOrDefault("name", "").trim(), id = p.getOrDefault("idCard", "").trim();
            if (name.isEmpty()) throw new Fail(3, "请输入真实姓名");
            if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(4, "身份证号码格式不正确");
            u.realName = true;
            u.name = name;
            addCredit(u, "实名认证", 10);
            return ok("实名认证成功", null);
        }
        case "/appUser/validateCard.do": {
            if (!p.getOrDefault("bankCard", "").matches("\\d{16,19}")) throw new Fail(1, "银行卡号格式不正确");
            if (!p.getOrDefault("phone", "").matches("1\\d{10}")) throw new Fail(2, "预留手机号格式不正确");
            return ok("银行卡验证成功", null);
        }
        case "/appUser/queryAccount.do": {
            int card = u.cardEnd == 0 ? -1 : u.cardEnd <= now ? 0 : (int) ((u.cardEnd - now + DAY - 1) / DAY);
            return ok("成功", m("balance", u.balance, "deposit", u.deposit, "monthCard", card,
                    "monthTime", u.cardEnd));
        }
        case "/appUser/savePosition.do": {
            u.lat = d(p.get("lat"));
            u.lng = d(p.get("lng"));
            Order o = riding(u);
            if (o != null) {
                o.track.add(new double[]{u.lat, u.lng});
                o.bike.lat = u.lat;
                o.bike.lng = u.lng;
            }
            return ok("成功", null);
        }
        case "/appUser/findVersion.do": {
            String code = one("version", 1);
            if (i(p.get("versionCode")) >= i(code)) throw new Fail(1, "已是最新版本");
            return ok("成功", m("versionCode", code, "content", one("version", 2),
                    "url", base + one("version", 3), "compulsory", i(one("version", 4))));
        }
        case "/appUser/findUserCredit.do": {
            List<Object> l = new ArrayList<>(u.credits);
            Collections.reverse(l);
            return paged(l, p, m("credit", u.credit));
        }
        case "/appUser/shareObtainCredit.do": {
            if (day(u.lastShare) == day(now)) throw new Fail(1, "今日已获得分享积分");
            u.lastShare = now;
            addCredit(u, "分享", 1);
            return ok("分享成功，积分+1", m("credit", u.credit));
        }
        // ---- money
        case "/appDeposit/saveAppDeposit.do": {
            int type = i(p.get("type")), payType = i(p.get("payType")), amount = i(p.get("payAmount")), card = 0;
            if (type == 0) {
                if (u.deposit > 0) throw new Fail(1, "押金已缴纳，无需重复缴纳");
                int dep = i(one("deposit", 1));
                if (amount != dep) throw new Fail(2, "押金金额应为" + yuan(dep) + "元");
            } else if (type == 1) {
                if (amount <= 0) throw new Fail(2, "充值金额不正确");
            } else if (type == 2) {
                String[] c = card(p.get("monthCardId"));
                card = i(c[1]);
                if (amount != i(c[3])) throw new Fail(2, "骑行卡金额应为" + yuan(i(c[3])) + "元");
            } else {
                throw new Fail(3, "充值类型不正确");
            }
            if (payType != 0 && payType != 1) throw new Fail(4, "不支持的支付方式");
            Record r = new Record(u, type, payType, 0, amount, card);
            String[] subject = {"押金", "余额充值", "骑行卡"};
            return ok("成功", payInfo(payType, "R" + r.id, amount, subject[type]));
        }
        case "/appDeposit/findPageAppDeposit.do": {
            List<Object> l = new ArrayList<>();
            for (Record r : records) {
                if (r.user == u) l.add(0, m("id", r.id, "type", r.type, "payType", r.payType,
                        "payStatus", r.payStatus, "payAmount", r.amount, "create_time", r.time));
            }
            return ok("成功", m("list", slice(l, p), "total", l.size()));
        }
        case "/appDeposit/refundTrade.do": {
            if (u.deposit == 0) throw new Fail(1, "您还没有缴纳押金");
            for (Order o : orders) {
                if (o.user == u && o.status < 3) throw new Fail(2, "您有未完成的订单，暂不能退押金");
            }
            if (u.balance < 0) throw new Fail(3, "账户欠费，暂不能退押金");
            for (Record r : records) {
                if (r.user == u && r.type == 0 && r.payStatus == 1) r.payStatus = 3;
            }
            u.deposit = 0;
            return ok("押金已退还", null);
        }
        case "/appDeposit/findAll.do": {
            List<Object> l = new ArrayList<>();
            for (String[] c : seed.get("card")) {
                l.add(m("id", i(c[1]), "month", i(c[2]), "realprice", i(c[3]), "name", c[2] + "个月骑行卡"));
            }
            return ok("成功", l);
        }
        case "/appDeposit/updateAppUserMonthCardBybalance.do": {
            String[] c = card(p.get("monthCardId"));
            if (u.balance < i(c[3])) throw new Fail(2, "余额不足，请先充值");
            u.balance -= i(c[3]);
            apply(new Record(u, 2, 2, 1, i(c[3]), i(c[1])));
            return ok("购买成功", m("balance", u.balance, "monthTime", u.cardEnd));
        }
        // ---- activities, coupons
        case "/activity/listActivity.do": {
            List<Object> l = new ArrayList<>();
            for (String[] a : seed.get("activity")) {
                l.add(m("id", i(a[1]), "name", a[2], "status", i(a[3]), "startTime", date(a[4]),
                        "endTime", date(a[5]), "logo", base + "/activity/" + a[1] + ".png"));
            }
            return paged(l, p, null);
        }
        case "/activity/detailActivity.do": {
            String[] a = activity(p.get("id"));
            if (a == null) throw new Fail(1, "活动不存在");
            return ok("成功", m("id", i(a[1]), "name", a[2], "status", i(a[3]),
                    "url", base + "/activity/" + a[1] + ".html"));
        }
        case "/activity/rechargeActivity.do": {
            String[] best = null;
            for (String[] o : seed.get("offer")) {
                if (i(p.get("fee")) >= i(o[1]) && (best == null || i(o[1]) > i(best[1]))) best = o;
            }
            if (best == null) throw new Fail(1, "暂无充值优惠");
            return ok("成功", m("name", best[2], "fee", i(best[1]), "give", i(best[3])));
        }
        case "/coupon/userCoupons.do": {
            List<Object> l = new ArrayList<>();
            for (Coupon c : usable(u, now)) {
                l.add(m("id", c.id, "name", c.name, "fee", c.fee, "startTime", c.start, "endTime", c.end));
            }
            return ok("成功", l);
        }
        case "/coupon/userGetCoupon.do": {
            String code = p.getOrDefault("activity", "").trim();
            for (String[] a : seed.get("coupon")) {
                if (!a[1].equalsIgnoreCase(code)) continue;
                for (Coupon c : coupons) {
                    if (c.user == u && c.act.equals(a[1])) throw new Fail(2, "您已领取过该优惠券");
                }
                Coupon c = new Coupon(u, a, now);
                return ok("领取成功", m("id", c.id, "name", c.name, "fee", c.fee));
            }
            throw new Fail(1, "优惠券码无效");
        }
        case "/coupon/scanBlowlineCoupon.do": {
            String[] v = null;
            for (String[] x : seed.get("voucher")) if (x[1].equals(p.get("code"))) v = x;
            if (v == null) throw new Fail(1, "体验券不存在");
            if (usedVouchers.contains(v[1])) throw new Fail(2, "体验券已被使用");
            Order o = order(u, p.get("orderId"));
            if (o == null || o.status != 2) throw new Fail(3, "没有待支付的订单");
            o.voucher = v[1];
            o.voucherFee = i(v[3]);
            return ok("体验券可用", m("code", v[1], "name", v[2], "fee", o.voucherFee));
        }
        // ---- map
        case "/fence/findListUser.do":
        case "/fence/getListFence.do": {
            double lat = d(p.get("lat")), lng = d(p.get("lng"));
            List<Object> l = new ArrayList<>();
            for (Fence f : fences) {
                double[] c = center(f);
                if (dist(lat, lng, c[0], c[1]) > 20000) continue;
                List<Object> pts = new ArrayList<>(), free = new ArrayList<>();
                for (int k = 0; k < f.la.length; k++) pts.add(m("lat", f.la[k], "lng", f.ln[k]));
                for (Bike b : bikes) {
                    if (b.fence == f && b.user == null) {
                        free.add(m("sn", b.sn, "deviceSn", b.deviceSn, "lat", b.lat, "lng", b.lng,
                                "bikeState", b.state));
                    }
                }
                l.add(m("id", f.id, "name", f.name, "lat", c[0], "lng", c[1], "distance",
                        (int) dist(lat, lng, c[0], c[1]), "points", pts, "bikeCount", free.size(),
                        "bikes", free, "fee", f.fee, "minute", f.minute, "maxFee", f.maxFee,
                        "scenicId", f.scenicId));
            }
            return ok("成功", l);
        }
        case "/fence/getScenicAndScenicSpot.do": {
            List<Object> l = new ArrayList<>();
            for (String[] s : seed.get("scenic")) {
                if (dist(d(p.get("lat")), d(p.get("lng")), d(s[3]), d(s[4])) > 50000) continue;
                List<Object> spots = new ArrayList<>();
                for (String[] t : seed.get("spot")) if (t[2].equals(s[1])) spots.add(spot(t));
                l.add(m("id", i(s[1]), "name", s[2], "lat", d(s[3]), "lng", d(s[4]), "intro", s[5],
                        "spots", spots));
            }
            return ok("成功", l);
        }
        case "/fence/getScenicSpotById.do": {
            for (String[] t : seed.get("spot")) if (t[1].equals(p.get("id"))) return ok("成功", spot(t));
            throw new Fail(1, "站点不存在");
        }
        case "/prerental/addPrerentalForOrder.do": {
            ready(u, false);
            for (Reserve r : reserves) if (r.user == u && r.active) throw new Fail(4, "您已预约了车辆");
            Fence f = null;
            for (Fence x : fences) if (String.valueOf(x.id).equals(p.get("fenceId"))) f = x;
            if (f == null) throw new Fail(6, "电子围栏不存在");
            Bike b = null;
            for (Bike x : bikes) {
                if (x.fence == f && x.user == null && (b == null
                        || dist(u.lat, u.lng, x.lat, x.lng) < dist(u.lat, u.lng, b.lat, b.lng))) b = x;
            }
            if (b == null) throw new Fail(7, "该站点暂无可用车辆");
            Reserve r = new Reserve(u, b, now);
            return ok("预约成功", m("prerentalTime", reserveMs() / 1000, "sn", b.sn, "fenceId", f.id,
                    "prerentalId", r.id, "deviceSn", b.deviceSn, "lat", b.lat, "lng", b.lng));
        }
        case "/prerental/cancelPrerental.do": {
            for (Reserve r : reserves) {
                if (r.user == u && r.active && String.valueOf(r.id).equals(p.get("prerentalId"))) {
                    end(r);
                    return ok("已取消预约", null);
                }
            }
            throw new Fail(1, "预约不存在或已失效");
        }
        // ---- riding
        case "/rentalOrder/processOrderOrprerental.do": {
            for (Order o : orders) if (o.user == u && o.status < 3) return ok("成功", orderData(o, now));
            for (Reserve r : reserves) {
                if (r.user == u && r.active) {
                    return ok("成功", m("type", 0, "prerentalId", r.id, "sn", r.bike.sn, "bikeSn", r.bike.sn,
                            "deviceSn", r.bike.deviceSn, "lat", r.bike.lat, "lng", r.bike.lng,
                            "fenceId", r.bike.fence.id, "time", r.start,
                            "surplustime", (r.start + reserveMs() - now) / 1000));
                }
            }
            return ok("暂无订单", null);
        }
        case "/rentalOrder/scanRentalCar.do": {
            Bike b = scan(u, p.get("sn"));
            u.scanned = b;
            return ok("成功", m("sn", b.sn, "deviceSn", b.deviceSn, "bluetoothSn", b.bt,
                    "fenceId", b.fence.id, "lat", b.lat, "lng", b.lng));
        }
        case "/rentalOrder/addOrder.do": {
            Order o = riding(u);
            if (o != null && o.bike.sn.equals(p.get("sn"))) return ok("成功", orderData(o, now));
            return ok("开锁成功", orderData(startRide(u, scan(u, p.get("sn")), now), now));
        }
        case "/rentalOrder/updateOrderByBluetooth.do": {
            Bike b = bikeBy(p.get("deviceSn"));
            if (b == null) throw new Fail(1, "车辆不存在");
            Order o = riding(u);
            if (o != null && o.bike == b) return ok("成功", orderData(o, now));
            if (u.scanned != b) throw new Fail(2, "请先扫码");
            // LockStatus is what the lock answered to the unlock command: 1 open, 0 still locked
            if (!"1".equals(p.get("LockStatus"))) throw new Fail(3, "开锁失败，请重试");
            return ok("开锁成功", orderData(startRide(u, scan(u, b.sn), now), now));
        }
        case "/rentalOrder/findDeviceStatusByBlueTooth.do": {
            Bike b = bikeBy(p.get("sn"));
            Order o = riding(u);
            if (b == null || o == null || o.bike != b) throw new Fail(1, "没有进行中的订单");
            lock(o, "1".equals(p.get("LockStatus")));
            return ok("成功", m("bikeState", b.state, "status", o.status));
        }
        case "/rentalOrder/temporaryStop.do": {
            Order o = riding(u);
            if (o == null || !o.bike.deviceSn.equals(p.get("deviceSn"))) throw new Fail(1, "没有进行中的订单");
            if (o.status == 1) throw new Fail(2, "车辆已临时停车");
            lock(o, false);
            return ok("临时停车成功", orderData(o, now));
        }
        case "/rentalOrder/keepOnRentalCar.do": {
            Order o = order(u, p.get("id"));
            if (o == null || o.status > 1 || !o.bike.sn.equals(p.get("sn"))) throw new Fail(1, "订单不存在");
            if (o.status == 0) throw new Fail(2, "车辆未临时停车");
            lock(o, true);
            return ok("已开锁，继续骑行", orderData(o, now));
        }
        case "/rentalOrder/findDeviceSnStatus.do": {
            Order o = order(u, p.get("id"));
            if (o == null) throw new Fail(1, "订单不存在");
            return ok("成功", m("id", o.id, "status", o.status, "bikeState", o.bike.state, "bikeSn", o.bike.sn,
                    "deviceSn", o.bike.deviceSn, "lat", o.bike.lat, "lng", o.bike.lng));
        }
        case "/rentalOrder/endOrder.do": {
            Order o = order(u, p.get("id"));
            if (o == null || o.status > 1) throw new Fail(1, "订单不存在或已结束");
            o.end = now;
            o.meters = d(p.get("mileage"));
            for (int k = 1; o.meters <= 0 && k < o.track.size(); k++) {
                o.meters += dist(o.track.get(k - 1)[0], o.track.get(k - 1)[1], o.track.get(k)[0],
                        o.track.get(k)[1]);
            }
            o.actualFee = o.card ? 0 : fee(o.fence, o.start, o.end);
            o.minus = o.fence.prefMinus > 0 && (o.end - o.start) / MIN >= o.fence.prefMinute ? o.fence.prefMinus : 0;
            o.status = 2;
            o.bike.state = 4;
            o.bike.user = null;
            for (Fence f : fences) if (inside(f, o.bike.lat, o.bike.lng)) o.bike.fence = f;
            return ok("还车成功", returnData(o));
        }
        case "/rentalOrder/findUnPayOrder.do": {
            Order o = order(u, p.get("id"));
            if (o == null || o.status != 2) throw new Fail(1, "没有待支付的订单");
            return ok("成功", returnData(o));
        }
        case "/rentalOrder/finishOrder.do": {
            Order o = order(u, p.get("id"));
            if (o == null || o.status != 2) throw new Fail(1, "订单不存在或已支付");
            Coupon c = null;
            if (p.get("userCouponId") != null) {
                for (Coupon x : usable(u, now)) if (String.valueOf(x.id).equals(p.get("userCouponId"))) c = x;
                if (c == null) throw new Fail(2, "优惠券不可用");
            }
            int due = Math.max(0, o.actualFee - o.minus - (c == null ? o.voucherFee : c.fee)); // a coupon replaces the voucher
            int type = i(p.get("type"));
            if (type == 2) {
                if (u.balance < due) throw new Fail(3, "余额不足，请先充值");
                u.balance -= due;
                settle(o, c, due);
                return ok("支付成功", m("balance", u.balance));
            }
            if (type != 0 && type != 1) throw new Fail(4, "不支持的支付方式");
            pendingOrderPay.put(o.id, new Object[]{c, due});
            return ok("成功", payInfo(type, "O" + o.id, due, "骑行费用"));
        }
        case "/rentalOrder/myRentalOrders.do": {
            List<Object> l = new ArrayList<>();
            for (Order o : orders) {
                if (o.user == u && o.status >= 2) l.add(0, m("id", o.id, "orderId", "" + o.id,
                        "bikeSn", o.bike.sn, "createTime", o.start, "endTime", o.end, "actualFee", o.actualFee,
                        "balanceFee", o.status == 3 ? o.balanceFee : o.actualFee, "couponFee", o.couponFee,
                        "payStatus", o.status == 3 ? 1 : 0, "mileage", o.meters / 1000));
            }
            return paged(l, p, null);
        }
        case "/rentalOrder/findOrder.do": {
            Order o = order(u, p.get("id"));
            if (o == null || o.status < 2) throw new Fail(1, "订单不存在");
            List<Object> orbit = new ArrayList<>();
            for (double[] t : o.track) orbit.add(m("lat", t[0], "lng", t[1]));
            double km = o.meters / 1000;
            return ok("成功", m("id", o.id, "bikeSn", o.bike.sn, "mileage", km, "co2", 0.2333 * km,
                    "hot", 73.5 * km, "startTime", o.start, "endtime", o.end, "actualFee", o.actualFee,
                    "balanceFee", o.balanceFee, "couponFee", o.couponFee, "payStatus", o.status == 3 ? 1 : 0,
                    "orbit", orbit));
        }
        case "/feedBack/submitFeedBack.do": {
            String sn = p.getOrDefault("sn", "").trim();
            if (!sn.isEmpty() && bikeBy(sn) == null) throw new Fail(1, "车辆编号不存在");
            if (p.getOrDefault("type", "").isEmpty()) throw new Fail(2, "请选择问题类型");
            byte[] img = files.get("upfile");
            feedback.add(m("userId", u.id, "sn", sn, "type", p.get("type"), "memo", p.getOrDefault("memo", ""),
                    "image", img == null ? 0 : img.length, "time", now));
            return ok("提交成功，感谢您的反馈", null);
        }
        default:
            return null;
        }
    }

    User auth(Map<String, String> p) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(p.get("userId")) && !u.token.isEmpty() && u.token.equals(p.get("token"))) {
                return u;
            }
        }
        throw new Fail(-1, "登录已失效，请重新登录");
    }

    User newUser(String phone) {
        User u = new User();
        u.id = ++ids;
        u.phone = phone;
        users.put(phone, u);
        return u;
    }

    void addCredit(User u, String content, int n) {
        u.credit += n;
        u.credits.add(m("content", content, "number", n, "createTime", System.currentTimeMillis()));
    }

    /** A paid record takes effect: deposit, balance with the offer's gift, or a card's months. */
    void apply(Record r) {
        User u = r.user;
        if (r.type == 0) u.deposit = r.amount;
        if (r.type == 1) {
            int gift = 0;
            for (String[] o : seed.get("offer")) if (r.amount >= i(o[1])) gift = Math.max(gift, i(o[3]));
            u.balance += r.amount + gift;
        }
        if (r.type == 2) u.cardEnd = Math.max(u.cardEnd, r.time) + i(card("" + r.cardId)[2]) * 30 * DAY;
    }

    String[] card(String id) {
        for (String[] c : seed.get("card")) if (c[1].equals(id)) return c;
        throw new Fail(1, "骑行卡不存在");
    }

    String[] activity(String id) {
        for (String[] a : seed.get("activity")) if (a[1].equals(id)) return a;
        return null;
    }

    static Map<String, Object> spot(String[] t) {
        return m("id", i(t[1]), "scenicId", i(t[2]), "name", t[3], "lat", d(t[4]), "lng", d(t[5]), "intro", t[6]);
    }

    long reserveMs() {
        return i(one("reserve", 1)) * 1000L;
    }

    void end(Reserve r) {
        r.active = false;
        if (r.bike.user == r.user) r.bike.user = null;
    }

    List<Coupon> usable(User u, long now) {
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : coupons) if (c.user == u && !c.used && c.end > now) l.add(c);
        return l;
    }

    Order riding(User u) {
        for (Order o : orders) if (o.user == u && o.status < 2) return o;
        return null;
    }

    Order order(User u, String id) {
        for (Order o : orders) if (o.user == u && String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    Bike bikeBy(String sn) {
        for (Bike b : bikes) if (b.sn.equals(sn) || b.deviceSn.equals(sn)) return b;
        return null;
    }

    /** Refusals before renting: no deposit, no real name, an unpaid order, a ride going on. */
    void ready(User u, boolean scan) {
        if (u.step() == 2) throw new Fail(scan ? 5 : 1, "请先缴纳押金");
        if (u.step() == 3) throw new Fail(scan ? 6 : 1, "请先完成实名认证");
        for (Order o : orders) {
            if (o.user == u && o.status == 2) throw new Fail(scan ? -3 : 2, "您有未支付的订单，请先支付");
        }
        if (riding(u) != null) throw new Fail(3, "您有正在进行的订单");
    }

    /**
     * The scan checks. Special rets for QRScanInputActivity: 5 = no deposit paid (result 11), 6 = real name
     * not given (result 13), -3 = an unpaid order waits (result 12, desc shown); others show desc (result 0).
     */
    Bike scan(User u, String sn) {
        ready(u, true);
        Bike b = bikeBy(sn == null ? "" : sn.trim());
        if (b == null) throw new Fail(1, "车辆编号不存在");
        if (b.user != null && b.user != u) throw new Fail(2, "该车辆已被使用或预约");
        return b;
    }

    Order startRide(User u, Bike b, long now) {
        for (Reserve r : reserves) if (r.user == u && r.active) end(r);
        Order o = new Order(u, b, now);
        b.user = u;
        b.state = 3;
        u.scanned = null;
        push(u, b);
        return o;
    }

    void lock(Order o, boolean open) {
        o.status = open ? 0 : 1;
        o.bike.state = open ? 3 : 4;
        push(o.user, o.bike);
    }

    void settle(Order o, Coupon c, int due) {
        if (c != null) c.used = true;
        if (c == null && o.voucher != null) usedVouchers.add(o.voucher);
        o.balanceFee = due;
        o.couponFee = o.actualFee - due;
        o.status = 3;
        pendingOrderPay.remove(o.id);
        addCredit(o.user, "完成骑行", 1);
    }

    /** Fee as MoneyUtil counts it: per natural day, whole units of `minute` rounded up, capped at maxFee. */
    static int fee(Fence f, long start, long end) {
        int sum = 0;
        for (long s = start; ; ) {
            long next = LocalDate.ofInstant(Instant.ofEpochMilli(s), ZONE).plusDays(1).atStartOfDay(ZONE)
                    .toInstant().toEpochMilli();
            long min = (Math.min(next, end) - s) / MIN;
            int per = (int) (min / f.minute + (min % f.minute > 0 ? 1 : 0)) * f.fee;
            sum += f.maxFee != 0 && per > f.maxFee ? f.maxFee : per;
            if (next > end) break;
            s = next;
        }
        return sum == 0 ? f.fee : sum;
    }

    Map<String, Object> orderData(Order o, long now) {
        long end = o.status >= 2 ? o.end : now;
        double km = o.meters / 1000;
        List<Object> rules = new ArrayList<>();
        if (o.fence.prefMinus > 0) {
            rules.add(m("minute", o.fence.prefMinute, "minus", o.fence.prefMinus, "scenicId", o.fence.scenicId));
        }
        return m("type", o.status == 2 ? 2 : 1, "id", o.id, "orderId", "" + o.id, "status", o.status,
                "bikeSn", o.bike.sn, "sn", o.bike.sn, "deviceSn", o.bike.deviceSn, "bluetoothSn", o.bike.bt,
                "lat", o.bike.lat, "lng", o.bike.lng, "fenceId", o.fence.id, "scenicId", o.fence.scenicId,
                "startTime", o.start, "time", now, "rideTime", (end - o.start) / 1000,
                "money", o.status == 2 ? o.actualFee : o.card ? 0 : fee(o.fence, o.start, end),
                "fee", o.fence.fee, "minute", o.fence.minute, "maxFee", o.fence.maxFee,
                "bikeState", o.bike.state, "flagFence", inside(o.fence, o.bike.lat, o.bike.lng) ? 1 : 0,
                "monthCard", String.valueOf(o.card), "mileage", km, "co2", 0.2333 * km, "hot", 73.5 * km,
                "contact", o.user.phone, "appUser", o.user.id, "preferentialRules", rules);
    }

    Map<String, Object> returnData(Order o) {
        List<Object> l = new ArrayList<>();
        for (Coupon c : usable(o.user, System.currentTimeMillis())) {
            l.add(m("id", c.id, "name", c.name, "fee", c.fee, "endTime", c.end));
        }
        Map<String, Object> r = m("id", o.id, "orderId", "" + o.id, "bikeSn", o.bike.sn, "startTime", o.start,
                "endTime", o.end, "rideTime", (o.end - o.start) / 1000, "mileage", o.meters / 1000,
                "actualFee", o.actualFee, "voucherFee", o.voucherFee, "listCoupon", l);
        if (o.minus > 0) r.put("preferentialrule", m("minute", o.fence.prefMinute, "minus", o.minus));
        return r;
    }

    /** What the WeChat (payType 0, PayReq fields) or Alipay (1, the orderInfo string) SDK is handed. */
    Map<String, Object> payInfo(int payType, String trade, int amount, String subject) {
        String nonce = hex(16), ts = "" + System.currentTimeMillis() / 1000;
        if (payType == 0) {
            // The prepayid is made up here from the time and the trade number; with WeChat Pay it
            // comes back from the merchant's unified order call.
            String partner = one("merchant", 1), prepay = "wx" + ts + trade;
            // WeChat's own app-pay sign is an uppercase MD5 over the PayReq fields, including
            // appid, with the merchant's API key appended; this one leaves out appid and any key
            // and adds total_fee, which is not a PayReq field.
            String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay
                    + "&timestamp=" + ts + "&total_fee=" + amount).toUpperCase();
            return m("msg", m("partnerid", partner, "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", Long.parseLong(ts), "sign", sign));
        }
        String biz = "{\"out_trade_no\":\"" + trade + "\",\"total_amount\":\"" + yuan(amount) + "\",\"subject\":\""
                + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // Alipay's timestamp parameter is a yyyy-MM-dd HH:mm:ss time; here it is epoch seconds.
        String info = "app_id=" + one("merchant", 2) + "&biz_content=" + URLEncoder.encode(biz, U8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
        // The sign is the MD5 hex of the string plus a nonce that is not returned, not the Base64
        // SHA256withRSA signature by the merchant key that sign_type=RSA2 names for Alipay.
        return m("orderInfo", info + "&sign=" + md5(info + nonce), "tradeNo", trade);
    }

    // ---- replies
    static Map<String, Object> ok(String desc, Object data) {
        Map<String, Object> r = m("ret", 0, "desc", desc);
        if (data != null) r.put("data", data);
        return m("response", r);
    }

    /** One page (page, rows: default 10) as {"response":{...},"page":{"pageNo","pageSize","totalCount","result"}}. */
    static Map<String, Object> paged(List<Object> l, Map<String, String> p, Object data) {
        Map<String, Object> r = ok("成功", data);
        r.put("page", m("pageNo", Math.max(1, i(p.get("page"))), "pageSize", rows(p), "totalCount", l.size(),
                "result", slice(l, p)));
        return r;
    }

    static List<Object> slice(List<Object> l, Map<String, String> p) {
        int rows = rows(p), from = Math.min(l.size(), (Math.max(1, i(p.get("page"))) - 1) * rows);
        return l.subList(from, Math.min(l.size(), from + rows));
    }

    static int rows(Map<String, String> p) {
        return i(p.get("rows")) > 0 ? i(p.get("rows")) : 10;
    }

    // ---- message link
    class Link implements Runnable {
        final Socket s;

        Link(Socket s) {
            this.s = s;
        }

        public void run() {
            StringBuilder b = new StringBuilder();
            char[] c = new char[2048];
            try (Reader r = new InputStreamReader(s.getInputStream(), U8)) {
                for (int n; (n = r.read(c)) > 0; ) {
                    b.append(c, 0, n);
                    for (int i, j; (i = b.indexOf("<request>")) >= 0 && (j = b.indexOf("</request>", i)) >= 0; ) {
                        String frame = b.substring(i + 9, j);
                        b.delete(0, j + 10);
                        request(this, frame);
                    }
                    if (b.indexOf("<request>") < 0 && b.length() > 8) b.delete(0, b.length() - 8); // heartbeats
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }

        synchronized void send(String json) {
            try {
                OutputStream o = s.getOutputStream();
                o.write(("<push>" + json + "</push>").getBytes(U8));
                o.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            links.remove(this);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    void accept() {
        while (!socket.isClosed()) {
            try {
                Link l = new Link(socket.accept());
                links.add(l);
                pool.execute(l);
            } catch (IOException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** cmd 1: login with user_id and token; answered ret 1 when the token is the user's, else ret 0. */
    synchronized void request(Link l, String frame) {
        Map<?, ?> q = (Map<?, ?>) new JsonIn(frame).value();
        if (!(q.get("cmd") instanceof Number) || ((Number) q.get("cmd")).intValue() != 1) return;
        User u = null;
        for (User x : users.values()) {
            if (String.valueOf(x.id).equals(String.valueOf(q.get("user_id"))) && !x.token.isEmpty()
                    && x.token.equals(q.get("token"))) u = x;
        }
        if (u != null) u.link = l;
        l.send(json(m("protocol", List.of(m("cmd", 1, "ret", u != null ? 1 : 0)))));
    }

    /** cmd 3 with the bike's state to the user's logged-in link. */
    boolean push(User u, Bike b) {
        if (u.link == null || u.link.s.isClosed()) return false;
        u.link.send(json(m("protocol", List.of(m("cmd", 3, "ret", 1, "alarms",
                List.of(m("bikeState", b.state, "deviceSn", b.deviceSn, "sn", b.sn)))))));
        return true;
    }

    // ---- JSON
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            int n = 0;
            for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                if (n++ > 0) b.append(',');
                if (map) write(b.append(json(String.valueOf(((Map.Entry<?, ?>) e).getKey()))).append(':'),
                        ((Map.Entry<?, ?>) e).getValue());
                else write(b, e);
            }
            b.append(map ? '}' : ']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Double) {
            b.append(Math.round((Double) o * 1e6) / 1e6);
        } else {
            b.append(o); // Integer, Long, Boolean, null
        }
    }

    /** Reads the JSON of a <request> frame: objects, arrays, strings, numbers, true/false/null. */
    static class JsonIn {
        final String s;
        int i;

        JsonIn(String s) {
            this.s = s;
        }

        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                if (next() != (c == '{' ? '}' : ']')) {
                    do {
                        if (c == '{') {
                            String k = (String) value();
                            next();
                            i++; // ':'
                            map.put(k, value());
                        } else {
                            list.add(value());
                        }
                    } while (next() == ',' && ++i > 0);
                }
                i++;
                return c == '{' ? map : list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                    b.append(c);
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
                    : Double.valueOf(t);
        }
    }

    // ---- small helpers
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    static int i(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static double d(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long date(String ymd) {
        return LocalDate.parse(ymd).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static long day(long ms) {
        return ms == 0 ? -1 : LocalDate.ofInstant(Instant.ofEpochMilli(ms), ZONE).toEpochDay();
    }

    static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(U8))) r.append(String.format("%02x", x));
            return r.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Metres between two points (haversine). */
    static double dist(double la1, double ln1, double la2, double ln2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
                + Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((ln2 - ln1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static double[] center(Fence f) {
        double la = 0, ln = 0;
        for (int k = 0; k < f.la.length; k++) {
            la += f.la[k];
            ln += f.ln[k];
        }
        return new double[]{la / f.la.length, ln / f.la.length};
    }

    /** Ray casting: is the point inside the fence's polygon? */
    static boolean inside(Fence f, double lat, double lng) {
        boolean in = false;
        for (int a = 0, b = f.la.length - 1; a < f.la.length; b = a++) {
            if ((f.la[a] > lat) != (f.la[b] > lat)
                    && lng < (f.ln[b] - f.ln[a]) * (lat - f.la[a]) / (f.la[b] - f.la[a]) + f.ln[a]) in = !in;
        }
        return in;
    }
}
