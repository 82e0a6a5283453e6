package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the coffee backend's database (not the real service): the in-memory state, loaded
 * from the classpath resource /seed.json, and the small rules the paths share. Field names of the
 * row classes are the JSON keys the app's beans read, so rows are written out by Gson as they are.
 */
class Store {

    static class User {
        String consumerID, uniqueid, mobile, nickName, sex, headImgUrl, brithDay, myBalance, inviteCode;
        String wxOpenId = "", qqOpenId = "", invitedBy = "";
        int myScore;
    }

    static class Taste {
        String id, tasteName, tasteNo;
    }

    static class Product {
        String id, proName, proPrice, proPic, proSign, remark, proType, isHot;
        List<Taste> table = new ArrayList<>();
    }

    static class Machine {
        String id, equipmentName, eqmtAddress, eqmtSign, lat, lng;
        List<String> products = new ArrayList<>();
    }

    /** A coupon; in the seed, startIn / endIn give its dates in days from today. */
    static class Coupon {
        String id, consumerID, exchgType, exchgAmt, discount, disMaxAmt, fullAmt, sDate, eDate, isUse, source;
        Integer startIn, endIn;
    }

    /** A redeem code and the coupon it gives, once. */
    static class Code {
        String code, usedBy;
        Coupon coupon;
    }

    /** One cup of an order (the keys of the app's OrderGoodsBean); pickState "1" to pick, "2" picked. */
    static class Cup {
        String productID, productName, productSign, tasteID, tasteNo, tasteName, number, price, pickUp, pickState;
    }

    /** An order; transState "1" unpaid, "2" paid. */
    static class Order {
        String orderId, consumerID, equipmentID, amount, totalAmt, payType, scoreNum, exChangeID, transDate, transState;
        List<Cup> cups = new ArrayList<>();
    }

    /** A balance record; recordType "1" recharge, state "1" unpaid, "2" paid. */
    static class Record {
        String id, consumerID, amount, opType, recordType, state, createTime;
    }

    static class Brand {
        String id, title, imgUrl, content, createTime;
    }

    static class Tier {
        String vipID, vipName, amount;
    }

    static class Version {
        String version, versionInt, isMust, file;
    }

    /** The layout of seed.json. */
    static class Seed {
        String fnAppId, fnAppKey, wxAppId;
        int pageSize;
        Map<String, String> notice, rechargeRemark;
        Version version;
        Coupon freeCoupon;
        List<Tier> vipTiers;
        List<Machine> machines;
        List<Product> products;
        List<Brand> brands;
        List<Code> codes;
        List<User> users;
        List<Coupon> coupons;
        List<Order> orders;
        List<Record> records;
    }

    final Seed seed;
    final Map<String, Product> products = new HashMap<>();
    /** mobile -> {code, time issued} of the last SMS code sent. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** "consumerID|equipmentID" of each free coupon given at a machine. */
    final Set<String> freeTaken = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> tokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int serial = 1;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json from the classpath", e);
        }
        for (Product p : seed.products) {
            products.put(p.id, p);
        }
        for (Coupon c : seed.coupons) {
            dateCoupon(c);
        }
        files.put(seed.version.file, ("coffee app " + seed.version.version + " (stand-in package)").getBytes(StandardCharsets.UTF_8));
    }

    // ---- lookups -------------------------------------------------------------------------

    User user(String consumerID) {
        for (User u : seed.users) if (u.consumerID.equals(consumerID)) return u;
        return null;
    }

    User userWhere(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (User u : seed.users) {
            String v = "mobile".equals(field) ? u.mobile : "uniqueid".equals(field) ? u.uniqueid
                    : "wx".equals(field) ? u.wxOpenId : u.qqOpenId;
            if (value.equals(v)) return u;
        }
        return null;
    }

    Machine machine(String id) {
        for (Machine m : seed.machines) if (m.id.equals(id)) return m;
        return null;
    }

    Order order(String orderId) {
        for (Order o : seed.orders) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    Record record(String id) {
        for (Record r : seed.records) if (r.id.equals(id)) return r;
        return null;
    }

    Coupon coupon(String id) {
        for (Coupon c : seed.coupons) if (c.id.equals(id)) return c;
        return null;
    }

    // ---- users ---------------------------------------------------------------------------

    User createUser(String mobile) {
        User u = new User();
        u.consumerID = "C" + (10000 + seed.users.size() + 1);
        u.uniqueid = hex(16);
        u.mobile = mobile;
        u.nickName = "用户" + mobile.substring(mobile.length() - 4);
        u.sex = "";
        u.headImgUrl = "";
        u.brithDay = "";
        u.myBalance = "0.00";
        u.inviteCode = hex(6).toUpperCase();
        seed.users.add(u);
        return u;
    }

    /** What the login paths, loginByUniqueID and modifyConsumer answer. */
    Map<String, Object> profile(User u) {
        Map<String, Object> m = BackendServer.ok("成功");
        m.put("consumerID", u.consumerID);
        m.put("uniqueid", u.uniqueid);
        m.put("nickName", u.nickName);
        m.put("sex", u.sex);
        m.put("headImgUrl", u.headImgUrl);
        m.put("mobile", u.mobile);
        m.put("brithDay", u.brithDay);
        m.put("vipLv", tier(spent(u), 0).vipName);
        m.put("myScore", String.valueOf(u.myScore));
        m.put("myBalance", u.myBalance);
        m.put("isBindWX", u.wxOpenId.isEmpty() ? "" : "1");
        m.put("isBindQQ", u.qqOpenId.isEmpty() ? "" : "1");
        return m;
    }

    /** Sum of the user's paid orders. */
    BigDecimal spent(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : seed.orders) {
            if (o.consumerID.equals(u.consumerID) && "2".equals(o.transState)) sum = sum.add(new BigDecimal(o.amount));
        }
        return sum;
    }

    /** The tier reached with this spend (step 0), or the one after it (step 1; null at the top). */
    Tier tier(BigDecimal spent, int step) {
        int reached = 0;
        for (int i = 0; i < seed.vipTiers.size(); i++) {
            if (spent.compareTo(new BigDecimal(seed.vipTiers.get(i).amount)) >= 0) reached = i;
        }
        int i = reached + step;
        return i < seed.vipTiers.size() ? seed.vipTiers.get(i) : null;
    }

    // ---- coupons -------------------------------------------------------------------------

    /** "1" while not expired, "0" once eDate has passed. */
    String state(Coupon c) {
        return c.eDate.compareTo(day(0)) >= 0 ? "1" : "0";
    }

    boolean usable(Coupon c) {
        return "0".equals(c.isUse) && "1".equals(state(c)) && c.sDate.compareTo(day(0)) <= 0;
    }

    /** A copy of a template coupon given to the user, dated from today. */
    Coupon give(Coupon template, String consumerID, String source) {
        Coupon c = new Gson().fromJson(new Gson().toJson(template), Coupon.class);
        c.id = "E" + (1000 + seed.coupons.size() + 1);
        c.consumerID = consumerID;
        c.isUse = "0";
        c.source = source;
        dateCoupon(c);
        seed.coupons.add(c);
        return c;
    }

    private void dateCoupon(Coupon c) {
        if (c.startIn != null) c.sDate = day(c.startIn);
        if (c.endIn != null) c.eDate = day(c.endIn);
        c.startIn = null;
        c.endIn = null;
    }

    // ---- helpers -------------------------------------------------------------------------

    static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Order and record ids: time plus a serial number. */
    String newId() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", serial++);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String hex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** A pick-up code no other cup holds. */
    String pickUpCode() {
        Set<String> taken = new HashSet<>();
        for (Order o : seed.orders) for (Cup c : o.cups) taken.add(c.pickUp);
        String code;
        do {
            code = digits(8);
        } while (taken.contains(code));
        return code;
    }
}
