/*
 * Stand-in for the app's backend (which can't be had here), courses part: subjects, book editions,
 * books and their chapter trees, courses, classes (sections) and joining them, a student's courses
 * and class context, and paying (an Alipay order stays unpaid; study cards pay it).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

class Courses implements Backend.Service {

    /** SectionWrapper field → stored section field, as client.querySection answers. */
    private static final String[][] WRAPPER = {{"iD", "id"}, {"user_ID", "userId"}, {"course_ID", "courseId"},
            {"section_Name", "sectionName"}, {"create_Date", "createDate"}, {"self_Study_Flag", "selfStudyFlag"},
            {"section_Number", "sectionNumber"}, {"passwordFlag", "passwordFlag"}, {"openFlag", "openFlag"},
            {"flag", "flag"}, {"section_Limit", "sectionLimit"}, {"section_Price", "sectionPrice"}};

    private final Backend b;

    Courses(Backend b) {
        this.b = b;
    }

    @Override
    public Object handle(String action, String method, JsonArray p) {
        if (action.equals("institute") && method.equals("queryBookEdition")) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject e : b.all("bookEditions")) {
                if (matches(e, p, "iD", "editionName", "createUserID", "disciplineID", "gradationID", "subjectID")) {
                    result.add(e);
                }
            }
            return result;
        }
        if (action.equals("studyGuideWrapper") && method.equals("getBookById")) {
            JsonObject book = b.find("books", "id", str(p, 0));
            if (book == null) {
                return null;
            }
            JsonObject r = book.deepCopy();
            r.remove("tree");
            return r;
        }
        if (!action.equals("client")) {
            return UNKNOWN;
        }
        switch (method) {
            case "getAllPublishSubject":
                return b.list("subjects");
            case "queryCanJoinCourseIDList":
                // The user id (param 1) is taken but not needed: any open course can be joined by anyone.
                return openCourseIds(str(p, 0), null, null);
            case "courseIdsGetAllByConditionV2":
                return openCourseIds(null, str(p, 0), str(p, 1));
            case "courseInfoGetByIds":
            case "courseGetByIds": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject c : b.byIds("courses", strs(p, 0))) {
                    result.add(course(c));
                }
                return result;
            }
            case "getBookStructureObjectArray": {
                JsonArray result = new JsonArray();
                JsonObject book = b.find("books", "isbn", str(p, 0));
                if (book != null && book.has("tree")) {
                    result.add(book.get("tree"));
                }
                return result;
            }
            case "sectionIdsOpenByCourseId": {
                List<String> ids = new ArrayList<>();
                for (JsonObject s : b.all("sections")) {
                    if (s(s, "courseId").equals(str(p, 0)) && is(s, "flag") && is(s, "openFlag")) {
                        ids.add(s(s, "id"));
                    }
                }
                return ids;
            }
            case "sectionInfoByIds": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject s : b.byIds("sections", strs(p, 0))) {
                    result.add(section(s));
                }
                return result;
            }
            case "querySection":
                return querySection(p);
            case "sectionJoin":
                return join(str(p, 0), str(p, 1), str(p, 2), userId(p, 3, 6), str(p, 4));
            case "courseIdsGetMyStudentList":
                return myCourseIds(userId(p, 0, 1), false);
            case "courseIdsGetPastStudentList":
                return myCourseIds(userId(p, 0, 1), true);
            case "sectionActivationMyInCourse": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject m : b.all("members")) {
                    if (s(m, "userId").equals(userId(p, 0, 2)) && s(m, "courseId").equals(str(p, 1))) {
                        result.add(section(b.find("sections", "id", s(m, "sectionId"))));
                    }
                }
                return result;
            }
            case "usersByUserIdSectionId":
                return classContext(userId(p, 0, 2), str(p, 1), obj(p, 2));
            case "getAliPayInfo":
                return order(userId(p, 0, 3), str(p, 1), Boolean.parseBoolean(str(p, 2)));
            case "queryAliPayOrderState": {
                JsonObject o = b.find("orders", "orderNumber", str(p, 0));
                JsonObject r = new JsonObject();
                r.addProperty("orderNumber", str(p, 0));
                r.addProperty("trade_status", o == null ? "TRADE_NOT_EXIST" : is(o, "paid") ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
                r.addProperty("successFlag", o != null && is(o, "paid"));
                return r;
            }
            case "orderPayByCard":
                return payByCard(str(p, 0), str(p, 1));
            default:
                return UNKNOWN;
        }
    }

    // ---- courses

    private static boolean ended(JsonObject course) {
        return s(course, "endDate").compareTo(now()) < 0;
    }

    /** Published, open, not ended courses; by name part, subject and book edition when given. */
    private List<String> openCourseIds(String name, String subjectId, String bookEditionId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject c : b.all("courses")) {
            JsonObject book = b.find("books", "id", s(c, "bookId"));
            if (is(c, "flag") && is(c, "openFlag") && !ended(c)
                    && (empty(name) || s(c, "courseName").toLowerCase().contains(name.trim().toLowerCase()))
                    && (subjectId == null || subjectId.equals(s(book, "subjectId")))
                    && (bookEditionId == null || bookEditionId.equals(s(book, "bookEditionId")))) {
                ids.add(s(c, "id"));
            }
        }
        return ids;
    }

    private JsonObject course(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.addProperty("bookName", s(b.find("books", "id", s(c, "bookId")), "title"));
        r.addProperty("instituteName", s(b.find("institutes", "id", s(c, "instituteId")), "name"));
        r.addProperty("realPrice", realPrice(c));
        return r;
    }

    /** Course price after its discount (0..1; any other counts as none), as CourseBll reckons it. */
    private static double realPrice(JsonObject c) {
        double price = d(c, "price");
        double discount = s(c, "discount") == null ? 1 : d(c, "discount");
        return price <= 0 ? 0 : price * (discount >= 0 && discount <= 1 ? discount : 1);
    }

    /** What a place in the class costs: the course's real price plus the class's own price. */
    private double price(JsonObject section) {
        return realPrice(b.find("courses", "id", s(section, "courseId"))) + Math.max(0, d(section, "sectionPrice"));
    }

    private List<String> myCourseIds(String userId, boolean past) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : b.all("members")) {
            JsonObject c = b.find("courses", "id", s(m, "courseId"));
            if (s(m, "userId").equals(userId) && ended(c) == past && !ids.contains(s(c, "id"))) {
                ids.add(s(c, "id"));
            }
        }
        return ids;
    }

    // ---- classes

    private JsonObject section(JsonObject s) {
        JsonObject r = s.deepCopy();
        r.remove("password");
        r.addProperty("fullName", s(b.find("users", "id", s(s, "userId")), "fullName"));
        r.addProperty("status", ended(b.find("courses", "id", s(s, "courseId"))) ? 1 : 0);
        return r;
    }

    /** Filters id, courseId, sectionName, sectionNumber, (date range), userId, flag, openFlag, passwordFlag, password. */
    private List<JsonObject> querySection(JsonArray p) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject s : b.all("sections")) {
            if (matches(s, p, "id", "courseId", "sectionName", "sectionNumber", null, null,
                    "userId", "flag", "openFlag", "passwordFlag", "password")) {
                JsonObject w = new JsonObject();
                for (String[] f : WRAPPER) {
                    if (s.has(f[1])) {
                        w.add(f[0], s.get(f[1]));
                    }
                }
                w.addProperty("userName", s(b.find("users", "id", s(s, "userId")), "fullName"));
                w.addProperty("courseName", s(b.find("courses", "id", s(s, "courseId")), "courseName"));
                result.add(w);
            }
        }
        return result;
    }

    private JsonObject member(String userId, String field, String value) {
        for (JsonObject m : b.all("members")) {
            if (s(m, "userId").equals(userId) && s(m, field).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject keyValue(int key, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("value", value);
        return r;
    }

    /**
     * Joins the user to the class with that number, or to the course's self-study class when the
     * number is empty. Keys as CourseBll reads them: 1 joined a class, 11 joined the course (self
     * study), 10 joined on trial, 12 joined and must pay now; any other key is refused, value says why.
     */
    private JsonObject join(String courseId, String number, String password, String userId, String roleId) {
        JsonObject section = null;
        for (JsonObject s : b.all("sections")) {
            if (s(s, "courseId").equals(courseId)
                    && (empty(number) ? is(s, "selfStudyFlag") : number.equals(s(s, "sectionNumber")))) {
                section = s;
            }
        }
        JsonObject course = b.find("courses", "id", courseId);
        if (section == null || !is(section, "flag") || b.find("users", "id", userId) == null) {
            return keyValue(4, "该班级不存在");
        }
        if (!is(section, "openFlag") || !is(course, "openFlag") || ended(course)) {
            return keyValue(5, "该班级已停止加入");
        }
        if (is(section, "passwordFlag") && !s(section, "password").equals(password)) {
            return keyValue(3, "班级密码错误");
        }
        if (member(userId, "courseId", courseId) != null) {
            return keyValue(2, "你已经加入了该课程");
        }
        int members = 0;
        for (JsonObject m : b.all("members")) {
            members += s(m, "sectionId").equals(s(section, "id")) ? 1 : 0;
        }
        if (d(section, "sectionLimit") > 0 && members >= d(section, "sectionLimit")) {
            return keyValue(6, "班级人数已满");
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("sectionId", s(section, "id"));
        m.addProperty("courseId", courseId);
        m.addProperty("roleId", empty(roleId) ? "1" : roleId);
        m.addProperty("joinDate", now());
        m.addProperty("paid", false);
        b.list("members").add(m);
        if (price(section) <= 0) {
            return keyValue(is(section, "selfStudyFlag") ? 11 : 1, "加入成功");
        }
        int trial = (int) d(section, "trialDays");
        return trial > 0 ? keyValue(10, "加入成功,可试用" + trial + "天") : keyValue(12, "加入成功,请付费后学习");
    }

    /** {allowedIntoSection, allowedUseMin}: 1 free or paid; 0 on trial with minutes left; 3 trial over; 2 must pay. */
    private int[] access(JsonObject member) {
        JsonObject section = b.find("sections", "id", s(member, "sectionId"));
        if (price(section) <= 0 || is(member, "paid")) {
            return new int[]{1, 0};
        }
        int trial = (int) d(section, "trialDays");
        long left = Duration.between(LocalDateTime.now(ZONE), date(s(member, "joinDate")).plusDays(trial)).toMinutes();
        return trial > 0 && left > 0 ? new int[]{0, (int) left} : new int[]{trial > 0 ? 3 : 2, 0};
    }

    /** The user's study context in the class, or null when not a member. */
    private JsonObject classContext(String userId, String sectionId, JsonObject caller) {
        JsonObject m = member(userId, "sectionId", sectionId);
        if (m == null) {
            return null;
        }
        JsonObject section = b.find("sections", "id", sectionId);
        JsonObject course = b.find("courses", "id", s(m, "courseId"));
        JsonObject book = b.find("books", "id", s(course, "bookId"));
        JsonObject e = userExtend(b.find("users", "id", userId));
        e.addProperty("sessionID", s(caller, "sessionID"));
        e.addProperty("roleId", s(m, "roleId"));
        e.addProperty("sectionId", sectionId);
        e.addProperty("sectionName", s(section, "sectionName"));
        e.addProperty("courseId", s(course, "id"));
        e.addProperty("courseName", s(course, "courseName"));
        e.addProperty("bookId", s(book, "id"));
        e.addProperty("isbn", s(book, "isbn"));
        e.addProperty("pointingBookId", s(book, "PointingBookId") == null ? s(book, "id") : s(book, "PointingBookId"));
        e.addProperty("pointingIsbn", s(book, "PointingIsbn") == null ? s(book, "isbn") : s(book, "PointingIsbn"));
        int[] access = access(m);
        e.addProperty("allowedIntoSection", access[0]);
        e.addProperty("allowedUseMin", access[1]);
        return e;
    }

    // ---- paying

    /** The user's open order for the class (made when there is none); a trade log is kept when asked. */
    private JsonObject order(String userId, String sectionId, boolean tradeLog) {
        JsonObject m = member(userId, "sectionId", sectionId);
        if (m == null) {
            throw new IllegalStateException("not a member of the class");
        }
        JsonObject section = b.find("sections", "id", sectionId);
        JsonObject course = b.find("courses", "id", s(section, "courseId"));
        if (price(section) <= 0 || is(m, "paid")) {
            throw new IllegalStateException("nothing to pay");
        }
        JsonObject o = null;
        for (JsonObject x : b.all("orders")) {
            if (s(x, "userId").equals(userId) && s(x, "sectionId").equals(sectionId) && !is(x, "paid")) {
                o = x;
            }
        }
        if (o == null) {
            o = new JsonObject();
            o.addProperty("orderID", b.newId("o"));
            o.addProperty("orderNumber", LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + b.newId(""));
            o.addProperty("userId", userId);
            o.addProperty("sectionId", sectionId);
            o.addProperty("totalFee", Math.round(price(section) * 100) / 100.0);
            o.addProperty("paid", false);
            o.addProperty("createDate", now());
            o.add("tradeLogs", new JsonArray());
            b.list("orders").add(o);
        }
        if (tradeLog) {
            o.getAsJsonArray("tradeLogs").add(now());
        }
        JsonObject r = new JsonObject();
        r.addProperty("orderID", s(o, "orderID"));
        r.addProperty("orderNumber", s(o, "orderNumber"));
        r.addProperty("totalFee", d(o, "totalFee"));
        r.addProperty("subject", s(course, "courseName"));
        r.addProperty("body", s(section, "sectionName"));
        String order = "out_trade_no=\"" + s(o, "orderNumber") + "\"&subject=\"" + s(course, "courseName")
                + "\"&body=\"" + s(section, "sectionName") + "\"&total_fee=\"" + String.format("%.2f", d(o, "totalFee")) + "\"";
        r.addProperty("signString", order + "&sign=\"" + sha256(order) + "\"&sign_type=\"SHA256\"");
        return r;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pays an open order with an unused study card worth at least its fee; the class opens. */
    private boolean payByCard(String orderId, String code) {
        JsonObject o = b.find("orders", "orderID", orderId);
        JsonObject card = b.find("studyCards", "code", code);
        if (o == null || is(o, "paid") || card == null || is(card, "used") || d(card, "amount") < d(o, "totalFee")) {
            return false;
        }
        card.addProperty("used", true);
        card.addProperty("orderID", orderId);
        o.addProperty("paid", true);
        o.addProperty("payType", "card");
        o.addProperty("payDate", now());
        member(s(o, "userId"), "sectionId", s(o, "sectionId")).addProperty("paid", true);
        return true;
    }
}
