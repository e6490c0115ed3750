// Stand-in for the app's backend server (the car-wash company's API, which can't be had here): a small
// NanoHTTPD server on loopback answering the app's routes (POST <base><route>, form fields or multipart)
// with {"code":200,"msg":"...","data":...}, computed from the in-memory state in Data (seeded from
// seed.json). Images are served under img/..., verification codes are printed on the console.
package com.lantarex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.lantarex.server.Data.*;

public class StubServer {
    public final Data data = Data.load();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Path uploads;
    private final NanoHTTPD http;
    private String base; // "http://<host>/" of the request being answered

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public StubServer(int port) throws IOException {
        uploads = Files.createTempDirectory("stubserver");
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession s) {
                return StubServer.this.serve(s);
            }
        };
    }

    /** Starts a server on the port (0: any free one, see getListeningPort()). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return s;
    }

    public int getListeningPort() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("port", 8086));
        System.out.println("StubServer listening on " + s.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    // ---------- for tests ----------

    /** The last code made for this phone and verify_type ("1".."5"), or null. */
    public synchronized String lastCode(String phone, String type) {
        Code c = data.codes.get(phone + "#" + type);
        return c == null ? null : c.code;
    }

    /** Stands in for the payment notice (2) and the shop's own system (3: washed and checked). */
    public synchronized void setOrderStatus(String orderId, int status) {
        Order o = data.order(orderId);
        o.status = status;
        o.is_check = status == 3 || status == 5 ? 1 : 0;
    }

    /** Stands in for the payment notice of a recharge (user/recharge): the card's coupons are given. */
    public synchronized void rechargePaid(String rechargeId) {
        for (Recharge r : data.recharges) {
            if (!r.id.equals(rechargeId) || r.paid) continue;
            r.paid = true;
            Card card = card(r.card);
            for (int i = 0; i < card.count; i++) coupon(r.user);
            message(r.user, "充值成功", "您购买的" + card.count + "张洗车券已到账，可在“优惠券”中查看。");
        }
    }

    // ---------- HTTP ----------

    private synchronized Response serve(IHTTPSession s) {
        String route = s.getUri().replaceFirst("^/+", "");
        base = "http://" + s.getHeaders().getOrDefault("host", "127.0.0.1:" + getListeningPort()) + "/";
        Map<String, Object> answer;
        try {
            if (route.startsWith("img/")) return image(route.substring(4));
            String type = s.getHeaders().get("content-type");
            // NanoHTTPD reads form bodies as ASCII unless a charset is named; the app's text is UTF-8.
            if (type != null && !type.contains("charset"))
                s.getHeaders().put("content-type", type + "; charset=UTF-8");
            Map<String, String> files = new LinkedHashMap<>();
            if (s.getMethod() == Method.POST) s.parseBody(files);
            Map<String, String> p = s.getParms();
            if (route.equals("view/message-info"))
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", messagePage(p));
            answer = handle(route, p, files, s);
        } catch (Fail f) {
            answer = m("code", f.code, "msg", f.getMessage(), "data", null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = m("code", 500, "msg", "服务器错误", "data", null);
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private Map<String, Object> handle(String route, Map<String, String> p, Map<String, String> f, IHTTPSession s) throws IOException {
        switch (route) {
            case "login/verify": return verify(p);
            case "login/register": return register(p);
            case "login/index": return login(p);
            case "login/changepwd": return changePwd(p);
            case "user/checktoken": user(p); return ok("登录有效", null);
            case "index/get-ip": return ok("成功", m("ip", s.getRemoteIpAddress()));
            case "index/abourt": return ok("成功", m("content", data.about));
            case "index/index": return index(p);
            case "index/city": return cities();
            case "index/area": return areas(p);
            case "index/car-brand": return brands();
            case "index/car-line": return lines(p);
            case "index/car-type": return types(p);
            case "index/get-message": return ok("成功", m("count", String.valueOf(mine(data.messages, user(p), x -> x.user).stream().filter(x -> "0".equals(x.is_read)).count())));
            case "shop/index": return shops(p);
            case "shop/detail": return shopDetail(p);
            case "comment/index": return ok("成功", m("comment_list", page(p, comments(p.get("shop_id"))).stream().map(this::comment).collect(Collectors.toList())));
            case "comment/add": return addComment(p, f);
            case "user/carlist": return ok("成功", m("user_car", mine(data.cars, user(p), x -> x.user).stream().map(this::car).collect(Collectors.toList())));
            case "user/add-car": case "user/edit-car": return saveCar(p, route.equals("user/add-car"));
            case "user/del-car": data.cars.remove(ownCar(user(p), p.get("car_id"))); return ok("删除成功", null);
            case "user/contact-list": return ok("成功", m("contact_list", mine(data.contacts, user(p), x -> x.user).stream().map(c -> m("id", c.id, "name", c.name, "phone", c.phone, "is_default", c.is_default)).collect(Collectors.toList())));
            case "user/contact": case "user/contact-edit": return saveContact(p, route.equals("user/contact"));
            case "user/contact-del": data.contacts.remove(ownContact(user(p), p.get("contact_id"))); return ok("删除成功", null);
            case "user/contact-default": return contactDefault(p);
            case "order/make": return makeOrder(p);
            case "order/list": return orders(p);
            case "order/info": return orderInfo(p);
            case "order/del": return delOrder(p);
            case "order/cancel": return cancelOrder(p);
            case "order/pay": return payOrder(p);
            case "order/choose-coupon": return coupons(user(p), "1");
            case "user/coupon": return coupons(user(p), p.get("type"));
            case "user/exchange": return redeem(p);
            case "user/recharge-center": user(p); return ok("成功", m("list", data.cards.stream().map(c -> m("id", c.id, "count", String.valueOf(c.count), "price", c.price, "intro", c.intro)).collect(Collectors.toList())));
            case "user/recharge": return recharge(p);
            case "user/getmember": return ok("成功", m("money", money(user(p).money)));
            case "user/bank-list": return ok("成功", m("bank_list", mine(data.bankCards, user(p), x -> x.user).stream().map(b -> m("id", b.id, "bank_name", b.bank_name, "bank_num", b.bank_num)).collect(Collectors.toList())));
            case "user/get-bank-name": return ok("成功", m("bank_name", bankName(p.get("bank_num"))));
            case "user/bond-bank": return bondBank(p);
            case "user/del-bank": need(data.bankCards.remove(first(mine(data.bankCards, user(p), x -> x.user), x -> x.id.equals(p.get("bank_id")))), "银行卡不存在"); return ok("解绑成功", null);
            case "user/withdraw": return withdraw(p);
            case "user/bill": return ok("成功", newest(mine(data.bills, user(p), x -> x.user)).stream().map(b -> m("title", b.title, "money", b.money, "create_time", b.time)).collect(Collectors.toList()));
            case "user/edit": return editUser(p, f);
            case "message/index": return ok("成功", m("message_list", page(p, newest(mine(data.messages, user(p), x -> x.user))).stream().map(x -> m("id", x.id, "title", x.title, "created_time", x.time, "is_read", x.is_read)).collect(Collectors.toList())));
            case "message/read": for (Message x : mine(data.messages, user(p), x -> x.user)) x.is_read = "1"; return ok("已全部标为已读", null);
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---------- accounts ----------

    private Map<String, Object> verify(Map<String, String> p) {
        String phone = phone(p.get("phone")), type = String.valueOf(p.get("verify_type"));
        User u = data.user(phone);
        switch (type) {
            case "1": case "3": case "5": need(u != null, "该手机号未注册"); break;
            case "2": need(u == null, "该手机号已注册"); break;
            case "4": break;
            default: throw new Fail(400, "验证码类型错误");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.until = System.currentTimeMillis() + 5 * 60 * 1000;
        data.codes.put(phone + "#" + type, c);
        System.out.println("[StubServer] 验证码 " + phone + " (verify_type " + type + "): " + c.code);
        return ok("验证码已发送", null);
    }

    private void useCode(String phone, String type, String code) {
        need(!empty(code), "验证码不能为空");
        Code c = data.codes.get(phone + "#" + type);
        need(c != null, "请先获取验证码");
        need(!c.used, "验证码已失效，请重新获取");
        need(System.currentTimeMillis() < c.until, "验证码已过期，请重新获取");
        need(c.code.equals(code.trim()), "验证码错误");
        c.used = true;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        need(data.user(phone) == null, "该手机号已注册");
        need(!empty(p.get("password")), "密码不能为空");
        need(p.get("password").equals(p.get("repassword")), "两次输入的密码不一致");
        useCode(phone, "2", p.get("verify_code"));
        User u = new User();
        u.id = data.id();
        u.phone = phone;
        u.password = p.get("password");
        u.username = "用户" + phone.substring(7);
        u.poster = "avatar.png";
        data.users.add(u);
        coupon(u.id);
        message(u.id, "欢迎注册", "欢迎加入！已赠送您一张免费洗车券，可在“优惠券”中查看，到店洗车时使用。");
        return ok("注册成功", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        User u = data.user(phone);
        need(u != null, "该手机号未注册");
        if (!empty(p.get("password"))) need(p.get("password").equals(u.password), "密码错误");
        else useCode(phone, "1", p.get("verify_code"));
        u.token = UUID.randomUUID().toString().replace("-", "");
        Contact c = first(mine(data.contacts, u, x -> x.user), x -> "1".equals(x.is_default));
        return ok("登录成功", m("token", u.token, "user_info", userInfo(u),
                "user_car", car(first(mine(data.cars, u, x -> x.user), x -> "1".equals(x.is_default))),
                "user_contact", c == null ? null : m("name", c.name, "phone", c.phone)));
    }

    private Map<String, Object> changePwd(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        User u = data.user(phone);
        need(u != null, "该手机号未注册");
        need(!empty(p.get("password")), "密码不能为空");
        need(p.get("password").equals(p.get("repassword")), "两次输入的密码不一致");
        useCode(phone, "3", p.get("verify_code"));
        u.password = p.get("password");
        u.token = null;
        return ok("修改密码成功", null);
    }

    private Map<String, Object> editUser(Map<String, String> p, Map<String, String> f) throws IOException {
        User u = user(p);
        need(!empty(p.get("username")), "请输入昵称");
        if (f.get("poster") != null) u.poster = save(f.get("poster"));
        u.username = p.get("username").trim();
        return ok("修改成功", userInfo(u));
    }

    private User user(Map<String, String> p) {
        String token = p.get("token");
        if (empty(token)) throw new Fail(2001, "请先登录");
        for (User u : data.users) if (token.equals(u.token)) return u;
        throw new Fail(2001, "登录已失效，请重新登录");
    }

    private Map<String, Object> userInfo(User u) {
        return m("id", u.id, "username", u.username, "poster", url(u.poster), "phone", u.phone);
    }

    // ---------- places, shops, comments ----------

    private Map<String, Object> index(Map<String, String> p) {
        List<Map<String, Object>> banners = data.banners.stream().map(b -> m("image", url(b.image),
                "url_type", b.shop != null ? "1" : "2", "shop_id", b.shop, "url", b.url)).collect(Collectors.toList());
        List<Shop> shops = data.shops.stream().filter(s -> s.city.equals(p.get("city_code")))
                .sorted(Comparator.comparingDouble(s -> km(s, p))).collect(Collectors.toList());
        return ok("成功", m("banner", banners, "shop", shops.stream().map(s -> shop(s, p)).collect(Collectors.toList())));
    }

    private Map<String, Object> shops(Map<String, String> p) {
        String city = p.get("city_code"), ad = p.get("adcode"), tip = p.get("tip"), kw = p.get("keywords");
        List<Shop> inCity = data.shops.stream().filter(s -> empty(city) || s.city.equals(city)).collect(Collectors.toList());
        List<Shop> l = inCity.stream().filter(s -> (empty(ad) || s.adcode.equals(ad))
                && (empty(tip) || "全部".equals(tip) || tags(s).contains(tip))
                && (empty(kw) || (s.name + s.address + s.tags).contains(kw.trim()))).collect(Collectors.toList());
        if ("1".equals(p.get("sort_type"))) l.sort(Comparator.comparingDouble(s -> -Double.parseDouble(stars(s))));
        if ("2".equals(p.get("sort_type"))) l.sort(Comparator.comparingDouble(s -> km(s, p)));
        List<Object> tips = new ArrayList<>();
        tips.add(m("name", "全部"));
        inCity.stream().flatMap(s -> tags(s).stream()).distinct().forEach(t -> tips.add(m("name", t)));
        return ok("成功", m("shop_list", page(p, l).stream().map(s -> shop(s, p)).collect(Collectors.toList()), "tips_list", tips));
    }

    private Map<String, Object> shopDetail(Map<String, String> p) {
        Shop s = data.shop(String.valueOf(p.get("shop_id")));
        need(s != null, "门店不存在");
        List<Object> wash = new ArrayList<>(), other = new ArrayList<>();
        wash.add(m("id", "0", "service_name", "普通洗车", "price", s.wash));
        for (int i = 0; i < s.services.size(); i++)
            other.add(m("id", serviceId(s, i), "service_name", s.services.get(i)[0], "price", s.services.get(i)[1]));
        Map<String, Object> shop = m("id", s.id, "name", s.name, "intro", s.intro, "distance", distance(s, p),
                "sale_num", sales(s), "stars", stars(s), "address", s.address, "server_status", s.status,
                "work_time", s.work_time, "tel", s.tel, "tips", s.tags, "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng),
                "banner", s.images.stream().map(this::url).collect(Collectors.toList()));
        List<Object> latest = comments(s.id).stream().limit(3).map(this::comment).collect(Collectors.toList());
        return ok("成功", m("shop", shop, "comment_list", latest, "service", m("wash_set", wash, "shop_service", other)));
    }

    private Map<String, Object> shop(Shop s, Map<String, String> p) {
        return m("id", s.id, "name", s.name, "image", url(s.images.get(0)), "stars", stars(s), "sale_num", sales(s),
                "address", s.address, "distance", distance(s, p));
    }

    private static List<String> tags(Shop s) {
        return List.of(s.tags.split(","));
    }

    private static String serviceId(Shop s, int i) {
        return String.valueOf(Integer.parseInt(s.id) * 100 + i + 1);
    }

    /** Haversine distance in km from the request's lat/lng; MAX_VALUE when they are missing. */
    private static double km(Shop s, Map<String, String> p) {
        try {
            double la = Math.toRadians(Double.parseDouble(p.get("lat"))), lo = Math.toRadians(Double.parseDouble(p.get("lng")));
            double dLa = Math.toRadians(s.lat) - la, dLo = Math.toRadians(s.lng) - lo;
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLo / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private static String distance(Shop s, Map<String, String> p) {
        double d = km(s, p);
        return d == Double.MAX_VALUE ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d);
    }

    private String stars(Shop s) {
        List<Comment> l = comments(s.id);
        return l.isEmpty() ? s.stars : String.format(Locale.US, "%.1f", l.stream().mapToInt(c -> c.stars).average().orElse(0));
    }

    private String sales(Shop s) {
        return String.valueOf(s.orders + data.orders.stream().filter(o -> o.shop.equals(s.id) && o.status != 1 && o.status != 4).count());
    }

    private List<Comment> comments(String shopId) {
        return data.comments.stream().filter(c -> c.shop.equals(shopId))
                .sorted(Comparator.comparing((Comment c) -> c.time).reversed()).collect(Collectors.toList());
    }

    private Map<String, Object> comment(Comment c) {
        return m("username", c.user, "poster", url(c.poster == null ? "avatar.png" : c.poster), "stars", String.valueOf(c.stars),
                "created_time", c.time, "content", c.content, "image", c.images.stream().map(this::url).collect(Collectors.toList()));
    }

    private Map<String, Object> addComment(Map<String, String> p, Map<String, String> f) throws IOException {
        User u = user(p);
        Order o = ownOrder(u, p.get("order_id"));
        need(o.shop.equals(p.get("shop_id")), "订单不存在");
        need(o.status == 3, "该订单当前不能评价");
        need(!empty(p.get("content")), "请输入评论");
        int stars = parseInt(p.get("stars"));
        need(stars >= 1 && stars <= 5, "请选择评分");
        Comment c = new Comment();
        c.shop = o.shop;
        c.user = u.username;
        c.poster = u.poster;
        c.stars = stars;
        c.content = p.get("content").trim();
        c.time = now();
        for (Map.Entry<String, String> e : f.entrySet()) if (e.getKey().startsWith("images")) c.images.add(save(e.getValue()));
        data.comments.add(c);
        o.status = 5;
        return ok("评价成功", null);
    }

    private Map<String, Object> cities() {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        for (City c : data.cities) byLetter.computeIfAbsent(c.letter, k -> new ArrayList<>()).add(m("name", c.name, "code", c.code));
        return ok("成功", m("hot_city", data.cities.stream().filter(c -> c.hot).map(c -> m("name", c.name, "code", c.code)).collect(Collectors.toList()),
                "city_list", byLetter.entrySet().stream().map(e -> m("first_letter", e.getKey(), "car_list", e.getValue())).collect(Collectors.toList())));
    }

    private Map<String, Object> areas(Map<String, String> p) {
        City c = data.city(String.valueOf(p.get("city_code")));
        need(c != null, "暂未开通该城市");
        List<Object> l = new ArrayList<>();
        l.add(m("area_id", "", "name", "全城"));
        for (String[] d : c.districts) l.add(m("area_id", d[0], "name", d[1]));
        return ok("成功", l);
    }

    private Map<String, Object> brands() {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        for (Brand b : data.brands) byLetter.computeIfAbsent(b.letter, k -> new ArrayList<>()).add(m("id", b.id, "name", b.name, "image", url(b.logo)));
        return ok("成功", byLetter.entrySet().stream().map(e -> m("first_letter", e.getKey(), "car_list", e.getValue())).collect(Collectors.toList()));
    }

    private Map<String, Object> lines(Map<String, String> p) {
        Brand b = data.brand(String.valueOf(p.get("brand_id")));
        need(b != null, "品牌不存在");
        return ok("成功", b.lines.stream().map(l -> m("car_list", l.models.stream()
                .map(x -> m("id", x.id, "name", x.name, "line_name", l.name)).collect(Collectors.toList()))).collect(Collectors.toList()));
    }

    private Map<String, Object> types(Map<String, String> p) {
        Model model = data.brands.stream().flatMap(b -> b.lines.stream()).flatMap(l -> l.models.stream())
                .filter(x -> x.id.equals(p.get("type_id"))).findFirst().orElseThrow(() -> new Fail(400, "车型不存在"));
        Map<String, List<Object>> byOutput = new TreeMap<>();
        for (String[] t : model.types) byOutput.computeIfAbsent(t[1], k -> new ArrayList<>())
                .add(m("id", t[0], "name", t[3], "year_name", t[2], "type_name", model.name, "output_name", t[1]));
        return ok("成功", byOutput.values().stream().map(v -> m("car_list", v)).collect(Collectors.toList()));
    }

    // ---------- cars and contacts ----------

    private Map<String, Object> car(Car c) {
        if (c == null) return null;
        Brand b = data.brand(c.car_brand_id);
        return m("id", c.id, "car_brand_id", c.car_brand_id, "brand_name", b.name, "name", c.name, "image", url(b.logo),
                "plate_num", c.plate_num, "register_time", c.register_time, "is_default", c.is_default);
    }

    private Map<String, Object> saveCar(Map<String, String> p, boolean add) {
        User u = user(p);
        Car c = add ? new Car() : ownCar(u, p.get("user_car_id"));
        need(data.brand(String.valueOf(p.get("car_brand_id"))) != null, "请选择汽车品牌");
        need(!empty(p.get("name")), "请输入汽车型号");
        String plate = String.valueOf(p.get("plate_num")).trim().toUpperCase();
        need(plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5}"), "车牌号格式不正确");
        need(!empty(p.get("register_time")), "首次上牌时间不能为空");
        c.plate_num = plate;
        c.name = p.get("name").trim();
        c.car_brand_id = p.get("car_brand_id");
        c.register_time = p.get("register_time");
        if ("1".equals(p.get("is_default"))) for (Car x : mine(data.cars, u, x -> x.user)) x.is_default = "0";
        // A car added while the user has none as default (the first car too) becomes the default.
        c.is_default = "1".equals(p.get("is_default")) || add && first(mine(data.cars, u, x -> x.user), x -> "1".equals(x.is_default)) == null ? "1" : "0";
        if (add) {
            c.id = data.id();
            c.user = u.id;
            data.cars.add(c);
        }
        Car def = first(mine(data.cars, u, x -> x.user), x -> "1".equals(x.is_default));
        return ok(add ? "添加成功" : "修改成功", m("default_car", car(def)));
    }

    private Car ownCar(User u, String id) {
        Car c = first(mine(data.cars, u, x -> x.user), x -> x.id.equals(id));
        need(c != null, "爱车不存在");
        return c;
    }

    private Map<String, Object> saveContact(Map<String, String> p, boolean add) {
        User u = user(p);
        Contact c = add ? new Contact() : ownContact(u, p.get("contact_id"));
        need(!empty(p.get("name")), "姓名不能为空");
        c.phone = phone(p.get("phone"));
        c.name = p.get("name").trim();
        if (add) {
            c.id = data.id();
            c.user = u.id;
            c.is_default = mine(data.contacts, u, x -> x.user).isEmpty() ? "1" : "0";
            data.contacts.add(c);
        }
        return ok(add ? "添加成功" : "修改成功", null);
    }

    private Contact ownContact(User u, String id) {
        Contact c = first(mine(data.contacts, u, x -> x.user), x -> x.id.equals(id));
        need(c != null, "联系人不存在");
        return c;
    }

    private Map<String, Object> contactDefault(Map<String, String> p) {
        User u = user(p);
        Contact c = ownContact(u, p.get("contact_id"));
        boolean on = "1".equals(p.get("is_default"));
        if (on) for (Contact x : mine(data.contacts, u, x -> x.user)) x.is_default = "0";
        c.is_default = on ? "1" : "0";
        return ok("设置成功", null);
    }

    // ---------- orders, coupons, payment ----------

    private Map<String, Object> makeOrder(Map<String, String> p) {
        User u = user(p);
        Shop s = data.shop(String.valueOf(p.get("shop_id")));
        need(s != null, "门店不存在");
        need("1".equals(s.status), "该门店暂停接单");
        need(!empty(p.get("name")) && !empty(p.get("phone")), "请选择联系人");
        Order o = new Order();
        boolean wash = "1".equals(p.get("is_wash"));
        if (wash) o.services.add(new String[]{"普通洗车", s.wash});
        for (String id : String.valueOf(p.get("service_str")).split(",")) {
            if (empty(id) || id.equals("null")) continue;
            int i = 0;
            while (i < s.services.size() && !serviceId(s, i).equals(id.trim())) i++;
            need(i < s.services.size(), "服务项目不存在");
            o.services.add(s.services.get(i));
        }
        need(!o.services.isEmpty(), "请选择服务项目");
        double money = o.services.stream().mapToDouble(x -> Double.parseDouble(x[1])).sum();
        if (!empty(p.get("coupon_id"))) {
            need(wash, "洗车券仅可用于洗车");
            Coupon c = first(mine(data.coupons, u, x -> x.user), x -> x.id.equals(p.get("coupon_id")));
            need(c != null && "1".equals(status(c)), "优惠券不可用");
            c.status = "2";
            o.coupon = c.id;
            money -= Double.parseDouble(s.wash);
        }
        if (!empty(p.get("user_car_id"))) {
            Car c = ownCar(u, p.get("user_car_id"));
            o.car_info = data.brand(c.car_brand_id).name + "(" + c.name + ") " + c.plate_num;
        }
        o.id = data.id();
        o.user = u.id;
        o.shop = s.id;
        o.name = p.get("name");
        o.phone = p.get("phone");
        o.money = Math.max(0, Math.round(money * 100) / 100.0);
        o.status = o.money == 0 ? 2 : 1;
        o.time = now();
        o.order_num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        do o.check_code = String.format("%08d", random.nextInt(100000000));
        while (first(data.orders, x -> x.check_code.equals(o.check_code)) != null);
        data.orders.add(o);
        message(u.id, "订单提交成功", "您在" + s.name + "的订单" + o.order_num + "已提交" + (o.status == 2
                ? "，核验码" + o.check_code + "，到店出示即可消费。" : "，请尽快付款。"));
        return ok("下单成功", m("order_id", o.id));
    }

    private Map<String, Object> orders(Map<String, String> p) {
        String type = empty(p.get("type")) ? "0" : p.get("type");
        List<Order> l = newest(mine(data.orders, user(p), x -> x.user)).stream()
                .filter(o -> !o.deleted && (type.equals("0") || type.equals(String.valueOf(o.status)))).collect(Collectors.toList());
        return ok("成功", m("list", page(p, l).stream().map(o -> m("id", o.id, "shop_id", o.shop, "name", data.shop(o.shop).name,
                "image", url(data.shop(o.shop).images.get(0)), "status", String.valueOf(o.status), "money", money(o.money),
                "order_service", lines(o))).collect(Collectors.toList())));
    }

    private Map<String, Object> orderInfo(Map<String, String> p) {
        Order o = ownOrder(user(p), p.get("order_id"));
        Shop s = data.shop(o.shop);
        return ok("成功", m("shop_id", s.id, "shop_name", s.name, "shop_image", url(s.images.get(0)),
                "order_num", o.order_num, "check_code", o.check_code, "is_check", o.is_check, "status", o.status,
                "money", money(o.money), "car_info", o.car_info, "name", o.name, "phone", o.phone, "created_time", o.time,
                "order_service", lines(o)));
    }

    private List<Object> lines(Order o) {
        return o.services.stream().map(x -> m("service_name", x[0], "price", x[1])).collect(Collectors.toList());
    }

    private Order ownOrder(User u, String id) {
        Order o = data.order(String.valueOf(id));
        need(o != null && o.user.equals(u.id), "订单不存在");
        return o;
    }

    private Map<String, Object> delOrder(Map<String, String> p) {
        Order o = ownOrder(user(p), p.get("order_id"));
        if (o.status == 1) {
            o.status = 4;
            couponBack(o);
            return ok("订单已取消", null);
        }
        need(o.status == 4 || o.status == 5, "当前订单不能删除");
        o.deleted = true;
        return ok("订单已删除", null);
    }

    private Map<String, Object> cancelOrder(Map<String, String> p) {
        User u = user(p);
        Order o = ownOrder(u, p.get("order_id"));
        need(o.status == 2, "当前订单不能退款");
        o.status = 4;
        couponBack(o);
        if (o.money > 0) {
            u.money += o.money;
            bill(u.id, "订单退款", "+" + money(o.money));
        }
        message(u.id, "退款成功", "订单" + o.order_num + "已取消" + (o.money > 0 ? "，" + money(o.money) + "元已退回余额。" : "。"));
        return ok("退款成功，款项已退回余额", null);
    }

    private void couponBack(Order o) {
        for (Coupon c : data.coupons) if (c.id.equals(o.coupon)) c.status = "1";
    }

    private Map<String, Object> payOrder(Map<String, String> p) {
        Order o = ownOrder(user(p), p.get("order_id"));
        need(o.status == 1, "该订单无需支付");
        return payment(p.get("paytype"), o.order_num, o.money, "洗车订单-" + data.shop(o.shop).name);
    }

    private Map<String, Object> recharge(Map<String, String> p) {
        User u = user(p);
        Card card = card(p.get("card_id"));
        need(card != null, "请选择充值数量");
        need("1".equals(p.get("paytype")) || "2".equals(p.get("paytype")), "请选择支付方式");
        Recharge r = new Recharge();
        r.id = data.id();
        r.user = u.id;
        r.card = card.id;
        r.paytype = p.get("paytype");
        data.recharges.add(r);
        return payment(r.paytype, "R" + r.id, Double.parseDouble(card.price), "洗车券" + card.count + "张");
    }

    /** The payment request for the payment SDK: the Alipay order string (1) or WeChat's PayReq fields (2). */
    private Map<String, Object> payment(String paytype, String tradeNo, double amount, String subject) {
        if ("1".equals(paytype)) {
            // Unlike Alipay's app pay, where the trade fields go inside a biz_content JSON and the
            // string is RSA-signed with the merchant's key, here they are flat parameters, the
            // app_id is fixed and the sign is an MD5 of the string itself.
            String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&total_amount=" + money(amount) + "&subject=" + subject;
            return ok("成功", m("java", info + "&sign=" + md5(info)));
        }
        need("2".equals(paytype), "请选择支付方式");
        String nonce = md5(tradeNo + random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat Pay signs these fields with MD5 over the sorted string followed by &key= and the
        // merchant's API key, and its prepayid comes from its unified order call; here the key
        // part is left out, the prepayid is built from the trade number, and appid and partnerid
        // are fixed.
        String sign = md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid=wx"
                + tradeNo + "&timestamp=" + ts).toUpperCase();
        return ok("成功", m("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + tradeNo,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign));
    }

    private Card card(String id) {
        return first(data.cards, c -> c.id.equals(id));
    }

    private void coupon(String userId) {
        Coupon c = new Coupon();
        c.id = data.id();
        c.user = userId;
        c.name = "免费洗车券";
        c.content = "普通洗车一次";
        c.end_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        c.status = "1";
        data.coupons.add(c);
    }

    private Map<String, Object> redeem(Map<String, String> p) {
        User u = user(p);
        Redeem r = first(data.redeems, x -> x.code.equalsIgnoreCase(String.valueOf(p.get("code")).trim()));
        need(r != null, "兑换码不存在");
        need(!r.used, "兑换码已被使用");
        r.used = true;
        coupon(u.id);
        return ok("兑换成功，优惠券已放入您的账户", null);
    }

    /** "3" (expired) for an unused coupon past its end day. */
    private static String status(Coupon c) {
        return "1".equals(c.status) && c.end_time.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? "3" : c.status;
    }

    private Map<String, Object> coupons(User u, String type) {
        return ok("成功", newest(mine(data.coupons, u, x -> x.user)).stream().filter(c -> status(c).equals(type))
                .map(c -> m("id", c.id, "name", c.name, "content", c.content, "end_time", c.end_time, "status", status(c))).collect(Collectors.toList()));
    }

    // ---------- wallet ----------

    private String bankName(String num) {
        need(num != null && num.matches("\\d{16,19}"), "银行卡号格式不正确");
        String name = data.banks.entrySet().stream().filter(e -> num.startsWith(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
        need(name != null, "无法识别该银行卡，请核对卡号");
        return name;
    }

    private Map<String, Object> bondBank(Map<String, String> p) {
        User u = user(p);
        String num = p.get("bank_num"), bank = bankName(num);
        need(!empty(p.get("name")), "请输入持卡人姓名");
        String phone = phone(p.get("phone"));
        need(first(mine(data.bankCards, u, x -> x.user), x -> x.bank_num.equals(num)) == null, "该银行卡已绑定");
        useCode(phone, "4", p.get("verify_code"));
        Bank b = new Bank();
        b.id = data.id();
        b.user = u.id;
        b.bank_num = num;
        b.bank_name = bank;
        b.name = p.get("name").trim();
        b.phone = phone;
        data.bankCards.add(b);
        return ok("绑定成功", null);
    }

    private Bank ownBank(User u, String id) {
        Bank b = first(mine(data.bankCards, u, x -> x.user), x -> x.id.equals(id));
        need(b != null, "请选择提现到的银行卡");
        return b;
    }

    private Map<String, Object> withdraw(Map<String, String> p) {
        User u = user(p);
        Bank b = ownBank(u, p.get("bank_id"));
        double amount;
        try {
            amount = Math.round(Double.parseDouble(p.get("money")) * 100) / 100.0;
        } catch (RuntimeException e) {
            amount = 0;
        }
        need(amount > 0, "请输入正确的提现金额");
        need(amount <= u.money + 1e-9, "余额不足");
        useCode(u.phone, "5", p.get("verify_code"));
        u.money = Math.round((u.money - amount) * 100) / 100.0;
        bill(u.id, "提现到" + b.bank_name + "(" + b.bank_num.substring(b.bank_num.length() - 4) + ")", "-" + money(amount));
        return ok("提现申请已提交", null);
    }

    private void bill(String userId, String title, String amount) {
        Bill b = new Bill();
        b.user = userId;
        b.title = title;
        b.money = amount;
        b.time = now();
        data.bills.add(b);
    }

    // ---------- messages ----------

    private void message(String userId, String title, String content) {
        Message x = new Message();
        x.id = data.id();
        x.user = userId;
        x.title = title;
        x.content = content;
        x.time = now();
        x.is_read = "0";
        data.messages.add(x);
    }

    private String messagePage(Map<String, String> p) {
        String title = "登录已失效，请重新登录", time = "", content = "";
        User u = first(data.users, x -> x.token != null && x.token.equals(p.get("token")));
        if (u != null) {
            Message x = first(mine(data.messages, u, m -> m.user), m -> m.id.equals(p.get("message_id")));
            title = "消息不存在";
            if (x != null) {
                x.is_read = "1";
                title = x.title;
                time = x.time;
                content = x.content;
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>消息详情</title></head><body style=\"font-family:sans-serif;padding:12px\"><h3>" + esc(title)
                + "</h3><p style=\"color:#999\">" + time + "</p><p>" + esc(content) + "</p></body></html>";
    }

    // ---------- files ----------

    /** Keeps an uploaded file (NanoHTTPD's temp file) and returns its image name "up/<id>.<ext>". */
    private String save(String tmp) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(tmp));
        String name = data.id() + (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg");
        Files.write(uploads.resolve(name), b);
        return "up/" + name;
    }

    private Response image(String name) throws IOException {
        InputStream in = name.startsWith("up/") && !name.contains("..") && Files.exists(uploads.resolve(name.substring(3)))
                ? Files.newInputStream(uploads.resolve(name.substring(3))) : StubServer.class.getResourceAsStream("img/" + name);
        if (in == null || name.contains("..")) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        byte[] b;
        try (InputStream i = in) {
            b = i.readAllBytes();
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, name.endsWith(".png") ? "image/png" : "image/jpeg", new ByteArrayInputStream(b), b.length);
    }

    private String url(String image) {
        return image == null ? null : base + "img/" + image;
    }

    // ---------- helpers ----------

    private static Map<String, Object> ok(String msg, Object data) {
        return m("code", 200, "msg", msg, "data", data);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(400, msg);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String phone(String s) {
        need(s != null && s.trim().matches("1\\d{10}"), "手机号码格式不对");
        return s.trim();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> mine(List<T> l, User u, Function<T, String> owner) {
        return l.stream().filter(x -> u.id.equals(owner.apply(x))).collect(Collectors.toList());
    }

    private static <T> T first(List<T> l, java.util.function.Predicate<T> test) {
        return l.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    /** Page "page" (from 1) of 10. */
    private static <T> List<T> page(Map<String, String> p, List<T> l) {
        int from = (Math.max(1, parseInt(String.valueOf(p.get("page")))) - 1) * 10;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + 10));
    }
}
