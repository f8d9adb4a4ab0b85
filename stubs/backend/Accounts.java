/*
 * Stand-in for the app's backend (which can't be had here), accounts part: login and sessions,
 * registering, SMS and mail codes, password, phone, email and profile edits, institutes, parents'
 * link requests and the API version.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.*;

/**
 * Dispatches account calls by method name to handlers that read and change the shared in-memory
 * tables held by Backend (users, parentRequests, parentStudents, institutes, apiVersions), and
 * returns UNKNOWN for any action or method it does not handle. A login matches the account against
 * the user name or email ignoring case, or the exact phone, and stores a random UUID session in a
 * map that the api action removeSession deletes from. The code-based phone, email and password
 * edits first require a code sent through sendCode to pass codeOk, then drop that code. A parent
 * request can be answered only while its state is 1, and approving it creates or updates the
 * parent-student link.
 */
class Accounts implements Backend.Service {

    private final Backend b;
    /** sessionID → userId of the sessions opened by userLoginCheck */
    private final Map<String, String> sessions = new HashMap<>();

    Accounts(Backend b) {
        this.b = b;
    }

    @Override
    public Object handle(String action, String method, JsonArray p) {
        if (action.equals("api") && method.equals("removeSession")) {
            return sessions.remove(String.valueOf(str(p, 0))) != null;
        }
        if (!action.equals("client")) {
            return UNKNOWN;
        }
        switch (method) {
            case "userLoginCheck":
                return login(str(p, 0), str(p, 1));
            case "usersExist":
                return byAccount(str(p, 0)) != null;
            case "usersExistExceptSelf":
                return phoneTaken(str(p, 0), str(p, 1));
            case "userRegister":
                return register(obj(p, 0));
            case "usersByUsername":
                return publicUser(b.find("users", "userName", str(p, 0)));
            case "usersByEmail":
                return publicUser(b.find("users", "email", str(p, 0)));
            case "usersByMPhone":
                return publicUser(b.find("users", "mPhone", str(p, 0)));
            case "usersByIds": {
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject u : b.byIds("users", strs(p, 0))) {
                    users.add(publicUser(u));
                }
                return users;
            }
            case "usersInfoEdit":
                return editInfo(obj(p, 0));
            case "sendCheckMsgForRegister":
                return sendForRegister(str(p, 0));
            case "sendCheckMsgOnly":
                return isPhone(str(p, 0)) && b.sendCode(str(p, 0), "SMS") != null;
            case "validCheckMsg":
                return b.codeOk(str(p, 0), str(p, 1));
            case "validCheckMsgAndEditMPhone":
                return editPhone(str(p, 0), str(p, 1), str(p, 2));
            case "sendMailForBackPassword":
                return mailForPassword(str(p, 0), str(p, 1));
            case "sendMailForEditMail":
                return mailForEmail(str(p, 0), str(p, 1));
            case "validCheckEmailAndEditEmail":
                return editEmail(str(p, 0), str(p, 1), str(p, 2));
            case "userEditPasswordByOldPassword": {
                JsonObject u = b.find("users", "id", str(p, 0));
                return u != null && s(u, "password").equals(str(p, 2)) && setPassword(u, str(p, 1));
            }
            case "userEditPasswordByRandomCodeMobile": {
                JsonObject u = b.find("users", "id", str(p, 0));
                String phone = s(u, "mPhone");
                if (u == null || !b.codeOk(phone, str(p, 2)) || !setPassword(u, str(p, 1))) {
                    return false;
                }
                b.dropCode(phone);
                return true;
            }
            case "instituteIdsMyList": {
                JsonObject u = b.find("users", "id", userId(p, 0, 1));
                return u != null && u.has("instituteIds") ? u.get("instituteIds") : new JsonArray();
            }
            case "instituteByIds":
                return b.byIds("institutes", strs(p, 0));
            case "queryParentAddStudentHistory":
                return parentRequests(p);
            case "LinkRelationApprove":
                return answerParent(str(p, 0), 2);
            case "linkRelationReject":
                return answerParent(str(p, 0), 3);
            case "getApiVersionByCPType":
                return apiVersion(str(p, 0) == null ? "1" : str(p, 0), str(p, 1) == null ? "1" : str(p, 1));
            default:
                return UNKNOWN;
        }
    }

    /** The user whose userName, phone or email is that account. */
    private JsonObject byAccount(String account) {
        for (JsonObject u : b.all("users")) {
            if (account != null && (account.equalsIgnoreCase(s(u, "userName"))
                    || account.equals(s(u, "mPhone")) || account.equalsIgnoreCase(s(u, "email")))) {
                return u;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private JsonObject login(String account, String password) {
        JsonObject u = byAccount(account);
        if (u == null || password == null || !password.equals(s(u, "password"))) {
            JsonObject refused = new JsonObject();
            refused.addProperty("loginState", -1);
            return refused;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, s(u, "id"));
        JsonObject e = userExtend(u);
        e.addProperty("sessionID", session);
        e.addProperty("loginTime", now());
        return e;
    }

    private boolean register(JsonObject users) {
        String name = s(users, "userName"), password = s(users, "password");
        String phone = s(users, "mPhone"), email = s(users, "email");
        if (empty(name) || empty(password) || byAccount(name) != null
                || (!empty(phone) && byAccount(phone) != null) || (!empty(email) && byAccount(email) != null)) {
            return false;
        }
        JsonObject u = new JsonObject();
        String id = b.newId("u");
        u.addProperty("id", id);
        u.addProperty("userName", name);
        u.addProperty("password", password);
        u.addProperty("fullName", s(users, "fullName"));
        u.addProperty("roleId", empty(s(users, "roleId")) ? "1" : s(users, "roleId"));
        u.addProperty("instituteId", empty(s(users, "instituteId")) ? "0" : s(users, "instituteId"));
        u.addProperty("mPhone", empty(phone) ? null : phone);
        u.addProperty("email", empty(email) ? null : email);
        u.addProperty("number", String.valueOf(100000 + Integer.parseInt(id.substring(1))));
        u.addProperty("faceImg", "");
        u.addProperty("registerDate", now());
        u.add("instituteIds", new JsonArray());
        b.list("users").add(u);
        return true;
    }

    /** Saves what MyInfo and EditHeader change; account names, phone, email and password have their own methods. */
    private boolean editInfo(JsonObject users) {
        JsonObject u = b.find("users", "id", s(users, "id"));
        if (u == null) {
            return false;
        }
        for (String f : new String[]{"fullName", "faceImg", "qq", "area", "education", "sex"}) {
            if (users.has(f) && !users.get(f).isJsonNull()) {
                u.add(f, users.get(f));
            }
        }
        return true;
    }

    private static boolean setPassword(JsonObject u, String password) {
        if (empty(password)) {
            return false;
        }
        u.addProperty("password", password);
        return true;
    }

    private JsonObject sendForRegister(String phone) {
        JsonObject r = new JsonObject();
        boolean ok = isPhone(phone) && byAccount(phone) == null;
        r.addProperty("successFlag", ok);
        if (ok) {
            b.sendCode(phone, "SMS");
        } else {
            r.addProperty("errorCode", byAccount(phone) != null ? 1 : 2);
        }
        return r;
    }

    private boolean phoneTaken(String phone, String userId) {
        JsonObject other = b.find("users", "mPhone", phone);
        return other != null && !s(other, "id").equals(userId);
    }

    private boolean editPhone(String phone, String code, String userId) {
        JsonObject u = b.find("users", "id", userId);
        if (u == null || !isPhone(phone) || phoneTaken(phone, userId) || !b.codeOk(phone, code)) {
            return false;
        }
        u.addProperty("mPhone", phone);
        b.dropCode(phone);
        return true;
    }

    /** Mails a reset code to the user's address (the first param, a user name or email, is sent as null by the app). */
    private boolean mailForPassword(String account, String userId) {
        JsonObject u = empty(userId) ? byAccount(account) : b.find("users", "id", userId);
        String email = s(u, "email");
        if (empty(email)) {
            return false;
        }
        b.sendCode(email, "mail (password reset)");
        return true;
    }

    private boolean mailForEmail(String email, String userId) {
        JsonObject other = b.find("users", "email", email);
        if (empty(email) || !email.contains("@") || b.find("users", "id", userId) == null
                || (other != null && !s(other, "id").equals(userId))) {
            return false;
        }
        b.sendCode(email, "mail");
        return true;
    }

    private boolean editEmail(String email, String code, String userId) {
        JsonObject u = b.find("users", "id", userId);
        JsonObject other = b.find("users", "email", email);
        if (u == null || !b.codeOk(email, code) || (other != null && other != u)) {
            return false;
        }
        u.addProperty("email", email);
        b.dropCode(email);
        return true;
    }

    /** Filters iD, parentUserID, studentUserID, state, readState (null = any), with the people attached. */
    private List<JsonObject> parentRequests(JsonArray p) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject h : b.all("parentRequests")) {
            if (matches(h, p, "iD", "parentUserID", "studentUserID", "state", "readState")) {
                JsonObject r = h.deepCopy();
                r.add("parent", publicUser(b.find("users", "id", s(h, "parentUserID"))));
                r.add("student", publicUser(b.find("users", "id", s(h, "studentUserID"))));
                r.add("parentStudent", link(s(h, "parentUserID"), s(h, "studentUserID")));
                result.add(r);
            }
        }
        return result;
    }

    private JsonObject link(String parentId, String studentId) {
        for (JsonObject ps : b.all("parentStudents")) {
            if (parentId.equals(s(ps, "parentUserID")) && studentId.equals(s(ps, "studentUserID"))) {
                return ps;
            }
        }
        return null;
    }

    /** state 2 approves (the parent and student become linked), 3 rejects; only a pending request can be answered. */
    private boolean answerParent(String historyId, int state) {
        JsonObject h = b.find("parentRequests", "iD", historyId);
        if (h == null || d(h, "state") != 1) {
            return false;
        }
        h.addProperty("state", state);
        h.addProperty("readState", 1);
        h.addProperty("updateDate", now());
        if (state == 2) {
            JsonObject ps = link(s(h, "parentUserID"), s(h, "studentUserID"));
            if (ps == null) {
                ps = new JsonObject();
                ps.addProperty("iD", b.newId("ps"));
                ps.addProperty("parentUserID", s(h, "parentUserID"));
                ps.addProperty("studentUserID", s(h, "studentUserID"));
                ps.addProperty("createDate", now());
                b.list("parentStudents").add(ps);
            }
            ps.addProperty("state", 1);
            ps.addProperty("parentAddStudentHistoryID", historyId);
            ps.addProperty("updateDate", now());
        }
        return true;
    }

    private JsonObject apiVersion(String clientType, String productType) {
        for (JsonObject v : b.all("apiVersions")) {
            if (s(v, "clientType").equals(clientType) && s(v, "productType").equals(productType)) {
                return v;
            }
        }
        return null;
    }
}
