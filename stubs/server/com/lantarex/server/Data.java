// State of the backend stand-in (see StubServer): the seed (seed.json on the classpath) plus what
// the app creates (users, cars, contacts, orders, coupons, messages, cards, bills), all in memory.
package com.lantarex.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    public static class City { public String name, code, letter; public boolean hot; public List<String[]> districts; } // [adcode, name]
    public static class Brand { public String id, name, letter, logo; public List<Line> lines; }
    public static class Line { public String name; public List<Model> models; }
    public static class Model { public String id, name; public List<String[]> types; } // [id, output, year, name]
    public static class Shop {
        public String id, city, adcode, name, address, tel, work_time, intro, tags, wash, stars, status;
        public double lat, lng;
        public int orders;
        public List<String> images;
        public List<String[]> services; // [name, price]; service id = shop id * 100 + index + 1
    }
    public static class Comment { public String shop, user, poster, content, time; public int stars; public List<String> images = new ArrayList<>(); }
    public static class Banner { public String image, shop, url; }
    public static class Card { public String id, price, intro; public int count; }
    public static class User { public String id, phone, password, username, poster, token; public double money; }
    public static class Car { public String id, user, plate_num, name, car_brand_id, register_time, is_default; }
    public static class Contact { public String id, user, name, phone, is_default; }
    public static class Coupon { public String id, user, name, content, end_time, status; } // status 1 unused, 2 used
    public static class Order {
        public String id, user, shop, order_num, check_code, coupon, name, phone, car_info, time;
        public int status, is_check; // status 1 unpaid, 2 paid, 3 washed, 4 cancelled, 5 done
        public double money;
        public boolean deleted;
        public List<String[]> services = new ArrayList<>(); // [name, price]
    }
    public static class Message { public String id, user, title, content, time, is_read; }
    public static class Bank { public String id, user, bank_num, bank_name, name, phone; }
    public static class Bill { public String user, title, money, time; }
    public static class Recharge { public String id, user, card, paytype; public boolean paid; }
    public static class Code { public String code; public long until; public boolean used; }
    /** A redeem code of the seed: one free car-wash coupon, once. */
    public static class Redeem { public String code; public boolean used; }

    public String about;
    public List<City> cities;
    public List<Brand> brands;
    public List<Shop> shops;
    public List<Comment> comments;
    public List<Banner> banners;
    public List<Card> cards;
    public Map<String, String> banks;
    public List<Redeem> redeems;
    public List<User> users = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<Contact> contacts = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Bank> bankCards = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Recharge> recharges = new ArrayList<>();
    /** Verification codes by phone + "#" + verify_type. */
    public Map<String, Code> codes = new HashMap<>();
    private int seq = 1000;

    public static Data load() {
        try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public synchronized String id() {
        return String.valueOf(++seq);
    }

    public User user(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public Shop shop(String id) {
        for (Shop s : shops) if (s.id.equals(id)) return s;
        return null;
    }

    public City city(String code) {
        for (City c : cities) if (c.code.equals(code)) return c;
        return null;
    }

    public Brand brand(String id) {
        for (Brand b : brands) if (b.id.equals(id)) return b;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id) && !o.deleted) return o;
        return null;
    }
}
