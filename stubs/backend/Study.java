/*
 * Stand-in for the app's backend (which can't be had here), study part: a class's assignments and
 * each student's results, questions and their reference answers, handing in and grading, knowledge
 * grades and states, learning paths and maps, wrong-question lists, error reports, self-study and
 * efficiency figures. Its data is in data.json beside it; every figure is
 * computed from it and from the answers stored as they come in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import static backend.Backend.*;

class Study implements Backend.Service {

    /** Question types graded from the answer alone; the app has the student mark every other type. */
    private static final List<String> OBJECTIVE = Arrays.asList("1", "2", "3", "8", "16");
    /** From this correctness on an answer counts as right, as the app reads correctFlag. */
    private static final double RIGHT = 0.7;
    private static final int MAX_IMPROVE = 5;
    /** doType of logged answers: assignment, improve attempt, error clearing (the app sends 2..5 itself). */
    private static final String DO_TEST = "0", DO_IMPROVE = "1", DO_CLEAR = "3";

    private final Backend b;

    Study(Backend b) {
        this.b = b;
        load();
    }

    @Override
    public Object handle(String action, String method, JsonArray p) {
        switch (action + "." + method) {
            // ---- assignments and results
            case "client.assignmentRStudent":
                return report(str(p, 0), str(p, 1), str(p, 2), userId(p, 3, 4));
            case "client.assignmentByIds":
                return map(b.byIds("assignments", strs(p, 0)), a -> assignmentView(a, userId(p, 3, 4)));
            case "client.assignmentByIdForExam": {
                JsonObject a = assignment(str(p, 0));
                return a == null ? null : assignmentView(a, userId(p, 3, 4));
            }
            case "client.assignmentRecommendByAssignmentId":
                return recommend(str(p, 0), userId(p, 3, 7));
            case "client.assignmentRecommendNewByAssignmentId":
                return recommend(str(p, 0), userId(p, 3, 4));
            case "client.getAchieveStandard": {
                int state = (int) num(str(p, 1), -1);
                return achieved(user(p, 2), losOfTest(str(p, 0)), state < 0 ? 4 : state);
            }
            case "reportWrapper.testResultByAssignment": {
                JsonObject r = result(user(p, 3), str(p, 1));
                return r == null ? null : wrapper(r);
            }
            case "reportWrapper.testResultByAssignmentIds": {
                List<JsonObject> results = new ArrayList<>();
                for (String id : strs(p, 0)) {
                    JsonObject r = result(userId(p, 1, 2), id);
                    if (r != null) {
                        results.add(wrapper(r));
                    }
                }
                return results;
            }
            case "reportWrapper.testResulFullNameNormalBySectionAssignment":
                return ranking(str(p, 0), obj(p, 1));
            // ---- knowledge
            case "client.getTreeViewData":
                return treeView(str(p, 0), userId(p, 2, 3));
            case "reportWrapper.knowledgeGradesByQuestionId":
                return map(losOf(question(str(p, 0))), lo -> knowledge(lo, userId(p, 2, 3)));
            case "reportWrapper.knowledgeGradesByTestId":
                return map(losOfTest(str(p, 0)), lo -> knowledge(lo, userId(p, 2, 3)));
            case "reportWrapper.knowledgeGradesOfLoList":
                return map(b.byIds("los", strs(p, 0)), lo -> knowledge(lo, userId(p, 2, 3)));
            case "reportWrapper.knowledgeGradesOfStructureListNew": {
                Set<JsonObject> los = new LinkedHashSet<>();
                for (String id : strs(p, 0)) {
                    los.addAll(los(id));
                }
                return map(los, lo -> knowledge(lo, userId(p, 2, 4)));
            }
            case "reportWrapper.getKnowledgeStateDetailCountOfTests":
                return stateCounts(strs(p, 0), userId(p, 1, 4), bool(p, 3));
            case "reportWrapper.getNormalKnowledgeStateDetailOfISBN":
                return stateIds(str(p, 0), userId(p, 1, 4), bool(p, 3));
            case "reportWrapper.loIdsByTest":
                return ids(losOfTest(str(p, 0)));
            case "reportWrapper.loIdsDrillByIsbn":
            case "reportWrapper.loIdsDrillByStructureId":
                return ids(important(los(str(p, 0)), bool(p, 3)));
            case "reportWrapper.loIdsLearningPath":
                return learningPath(str(p, 0));
            case "reportWrapper.getLoMapWrapper":
                return loMap(strs(p, 0), (int) num(str(p, 1), 2));
            case "studyGuideWrapper.getLearningObjectiveForLoIds":
                return map(b.byIds("los", strs(p, 0)), this::loView);
            case "studyGuideWrapper.getStudyReference":
                return referenceView(b.find("studyReferences", "id", str(p, 0)));
            case "studyGuideWrapper.getStudyReferenceByIdsList":
                return map(b.byIds("studyReferences", strs(p, 0)), this::referenceView);
            case "studyGuideWrapper.getStudyReferenceAllListForLoIds": {
                List<JsonObject> refs = new ArrayList<>();
                for (String lo : strs(p, 0)) {
                    for (JsonObject r : b.all("studyReferences")) {
                        if (lo.equals(s(r, "loId"))) {
                            refs.add(r);
                        }
                    }
                }
                return map(refs, this::referenceView);
            }
            // ---- questions
            case "studyGuideWrapper.getQuestions":
                return map(b.byIds("questions", strs(p, 0)), q -> questionView(q, user(p, 1), null));
            case "studyGuideWrapper.getQuestionForTestId": {
                List<String> ids = texts(b.find("tests", "id", str(p, 0)), "questionIds");
                return map(b.byIds("questions", ids), q -> questionView(q, userId(p, 2, 3), ids.indexOf(s(q, "id")) + 1));
            }
            case "studyGuideWrapper.getReferenceAnswersList":
                return answerViews(question(str(p, 0)));
            case "studyGuideWrapper.getReferenceAnswersListByQidQsIds": {
                JsonArray answers = new JsonArray();
                JsonObject seeds = obj(p, 0);
                for (String id : seeds == null ? Collections.<String>emptySet() : seeds.keySet()) {
                    answers.addAll(answerViews(question(id)));
                }
                return answers;
            }
            case "studyGuideWrapper.getTestQuestionTypeBookList":
                return questionTypes(str(p, 0));
            case "client.getQuestionSupportRelation":
                return supportRelations(str(p, 0));
            case "studyGuideWrapper.questionErrorDrillForTestResultId":
                return improveQuestions(b.find("testResults", "id", str(p, 0)), bool(p, 2), (int) num(str(p, 3), 0));
            case "studyGuideWrapper.questionSelfTestByIsbn":
            case "studyGuideWrapper.questionSelfTestByStructureId":
                return selfTest(important(los(str(p, 0)), bool(p, 2)), userId(p, 1, 3));
            case "studyGuideWrapper.questionSelfTestByLoId":
                return selfTest(los(str(p, 0)), userId(p, 1, 2));
            case "studyGuideWrapper.getQuestionDrillByLos":
                return drill(b.byIds("los", strs(p, 0)), (int) num(str(p, 1), 3), user(p, 2));
            case "studyGuideWrapper.getQuestionSampleByLoId":
                return samples(str(p, 0), (int) num(str(p, 1), 0), user(p, 2));
            case "studyGuideWrapper.questionIdsErrorUserByUserId":
                return errorQuestionIds(userId(p, 0, 1));
            case "studyGuideWrapper.questionErrorForUser":
                return errorHistory(userId(p, 0, 6), str(p, 1), num(str(p, 3), 1), str(p, 4), str(p, 5));
            // ---- handing in
            case "submission.saveTesterAnswersResult":
                return save(obj(p, 0), arr(p, 1), obj(p, 2));
            case "submission.submitOnlineTest":
                return submit(obj(p, 0), arr(p, 1), obj(p, 3), false);
            case "submission.submitOnlineImproveTest":
                return submit(obj(p, 0), arr(p, 1), obj(p, 3), true);
            case "submission.submitTesterAnswersResult":
                return submitForMarking(obj(p, 0), arr(p, 1), obj(p, 2));
            case "submission.submitOnlineTestGrade":
                return mark(obj(p, 0), arr(p, 1), obj(p, 2), false);
            case "submission.submitOnlineImproveTestGrade":
                return mark(obj(p, 0), arr(p, 1), obj(p, 3), true);
            case "submission.submitOnlineQuestions":
            case "submission.submitOfflineQuestions":
                return submitQuestions(arr(p, 0), str(p, 2), obj(p, 3));
            case "submission.getTestResultQuestionList":
            case "submission.getQuestionCorrectFlagByTestResultId":
                return answersOf(b.find("testResults", "id", str(p, 0)), bool(p, 1), (int) num(str(p, 3), 0));
            // ---- figures, error reports
            case "reportWrapper.getEfficiencyEvaluations":
                return efficiency(str(p, 0));
            case "reportWrapper.getSelfStudyDetailByUser":
                return Collections.singletonList(activity(userId(p, 0, 3), str(p, 1), str(p, 2)));
            case "reportWrapper.isSubmitedIn24HoursForContent":
                return reportedIn24Hours(obj(p, 0));
            case "reportWrapper.submitErrorReport":
                return errorReport(obj(p, 0));
            default:
                return UNKNOWN;
        }
    }

    // ---- data

    /** Turns relative hours in the data into dates and grades the earlier answers. */
    private void load() {
        for (JsonObject a : b.all("assignments")) {
            if (a.has("startHours")) {
                put(a, "createDate", at(d(a, "startHours") - 24), "startDate", at(d(a, "startHours")), "endDate", at(d(a, "endHours")));
                a.remove("startHours");
                a.remove("endHours");
            }
        }
        for (JsonObject e : b.all("answerLog")) {
            if (e.has("hoursAgo")) {
                put(e, "date", at(-d(e, "hoursAgo")), "qpvSeedId", seed(question(s(e, "questionId"))));
                e.remove("hoursAgo");
                setCorrect(e, question(s(e, "questionId")), grade(question(s(e, "questionId")), s(e, "answer"), null));
            }
        }
        for (JsonObject r : b.all("testResults")) {
            if (r.has("hoursAgo")) {
                JsonObject a = assignment(s(r, "assignmentId"));
                put(r, submitted(r) ? "submittedDate" : "savedDate", at(-d(r, "hoursAgo")), "testId", s(a, "testId"), "marked", submitted(r));
                r.remove("hoursAgo");
                r.add("answers", sheet(paperIds(a), r.getAsJsonArray("answers"), submitted(r)));
                if (submitted(r)) {
                    logSheet(r, r.getAsJsonArray("answers"), DO_TEST, s(r, "submittedDate"), false);
                }
            }
        }
    }

    /** Sets the fields given as name, value pairs (strings, numbers, booleans; null leaves a JSON null). */
    private static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof Number) {
                o.addProperty(name, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(name, (Boolean) v);
            } else {
                o.addProperty(name, v == null ? null : v.toString());
            }
        }
        return o;
    }

    private static <T> List<JsonObject> map(Collection<T> in, Function<T, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (T t : in) {
            out.add(f.apply(t));
        }
        return out;
    }

    private static List<String> ids(Collection<JsonObject> list) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(s(o, "id"));
        }
        return out;
    }

    private static List<String> texts(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonObject o, String field) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonArray arr(JsonArray p, int i) {
        return i < p.size() && p.get(i).isJsonArray() ? p.get(i).getAsJsonArray() : new JsonArray();
    }

    private static boolean bool(JsonArray p, int i) {
        return "true".equals(str(p, i)) || "1".equals(str(p, i));
    }

    /** The userId of the UserExtend appended at index i. */
    private static String user(JsonArray p, int i) {
        return s(obj(p, i), "userId");
    }

    private static double num(String v, double otherwise) {
        try {
            return v == null ? otherwise : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A number as the app reads it: "10", "0.5", "-4". */
    private static String fmt(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** The date so many hours from now. */
    private static String at(double hours) {
        return LocalDateTime.now(ZONE).plusMinutes(Math.round(hours * 60)).format(DATE);
    }

    private static boolean within(String date, String start, String end) {
        return (empty(start) || date.compareTo(start) >= 0) && (empty(end) || date.compareTo(end) <= 0);
    }

    private JsonObject question(String id) {
        return b.find("questions", "id", id);
    }

    private JsonObject assignment(String id) {
        return b.find("assignments", "id", id);
    }

    private static String seed(JsonObject q) {
        return q == null || s(q, "qpvSeedId") == null ? "1" : s(q, "qpvSeedId");
    }

    private static boolean objective(JsonObject q) {
        return OBJECTIVE.contains(s(q, "questionTypeId"));
    }

    // ---- books, chapters and knowledge points

    private JsonObject book(String idOrIsbn) {
        JsonObject book = b.find("books", "id", idOrIsbn);
        return book != null ? book : b.find("books", "isbn", idOrIsbn);
    }

    /** The chapter-tree node with that key in any book, or null. */
    private JsonObject node(String key) {
        for (JsonObject book : b.all("books")) {
            JsonObject n = node(book.getAsJsonObject("tree"), key);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject node(JsonObject n, String key) {
        if (n == null || key.equals(s(n, "key"))) {
            return n;
        }
        for (JsonObject c : objects(n, "children")) {
            JsonObject found = node(c, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void keys(JsonObject n, Set<String> into) {
        into.add(s(n, "key"));
        for (JsonObject c : objects(n, "children")) {
            keys(c, into);
        }
    }

    /** The knowledge points under a book (id or isbn), a chapter key or a knowledge point id; all for "". */
    private List<JsonObject> los(String scope) {
        JsonObject lo = b.find("los", "id", scope), book = book(scope), n = empty(scope) ? null : node(scope);
        if (empty(scope) || lo != null) {
            return empty(scope) ? b.all("los") : Collections.singletonList(lo);
        }
        Set<String> keys = new HashSet<>();
        if (n != null) {
            keys(n, keys);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : b.all("los")) {
            if (book != null ? s(book, "id").equals(s(l, "bookId")) : keys.contains(s(l, "structureId"))) {
                out.add(l);
            }
        }
        return out;
    }

    private static List<JsonObject> important(List<JsonObject> los, boolean only) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject lo : los) {
            if (!only || is(lo, "kpFlag")) {
                out.add(lo);
            }
        }
        return out;
    }

    private List<JsonObject> losOf(JsonObject q) {
        return b.byIds("los", texts(q, "loIds"));
    }

    private List<String> paperIds(JsonObject assignment) {
        return texts(b.find("tests", "id", s(assignment, "testId")), "questionIds");
    }

    private List<JsonObject> losOfTest(String testId) {
        Set<JsonObject> los = new LinkedHashSet<>();
        for (String id : texts(b.find("tests", "id", testId), "questionIds")) {
            los.addAll(losOf(question(id)));
        }
        return new ArrayList<>(los);
    }

    /** The questions of those knowledge points (worked examples only, or none of them). */
    private List<JsonObject> questionsOf(Collection<JsonObject> los, boolean examples) {
        Set<String> ids = new HashSet<>(ids(los));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : b.all("questions")) {
            if (is(q, "sample") == examples && !Collections.disjoint(ids, texts(q, "loIds"))) {
                out.add(q);
            }
        }
        return out;
    }

    // ---- grading and the answer log

    private static String norm(String v) {
        return nz(v).replace('－', '-').replaceAll("\\s+", "").toLowerCase();
    }

    /** Whether a typed answer is one of the accepted ones (numbers within the answer's tolerance). */
    private static boolean same(String given, List<JsonObject> accepted) {
        for (JsonObject a : accepted) {
            double x = num(norm(given), Double.NaN), y = num(s(a, "content"), Double.NaN);
            if (norm(given).equals(norm(s(a, "content"))) || Math.abs(x - y) <= Math.max(1e-9, d(a, "tolerance"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * How right an answer is, 0..1, against the question's reference answers; null when only marking
     * can tell (an open question sent without the student's own score in correctFlag).
     */
    private static Double grade(JsonObject q, String answer, String selfScore) {
        if (q == null || empty(answer)) {
            return 0.0;
        }
        List<JsonObject> right = new ArrayList<>();
        for (JsonObject a : objects(q, "answers")) {
            if (is(a, "correct")) {
                right.add(a);
            }
        }
        switch (nz(s(q, "questionTypeId"))) {
            case "1":
            case "3":
                return ids(right).contains(answer.trim()) ? 1.0 : 0.0;
            case "2":
                return new TreeSet<>(Arrays.asList(answer.replaceAll("\\s+", "").split(","))).equals(new TreeSet<>(ids(right))) ? 1.0 : 0.0;
            case "4":
            case "8":
                return same(answer, right) ? 1.0 : 0.0;
            case "16": {
                String[] parts = answer.split("[,，]", -1);
                int ok = 0;
                for (int i = 0; i < right.size(); i++) {
                    ok += i < parts.length && same(parts[i], right.subList(i, i + 1)) ? 1 : 0;
                }
                return right.isEmpty() ? 0.0 : (double) ok / right.size();
            }
            default:
                if (selfScore != null) {
                    return Math.max(0, Math.min(1, num(selfScore, 0)));
                }
                return "5".equals(s(q, "questionTypeId")) ? (same(answer, right) ? 1.0 : 0.0) : null;
        }
    }

    /** Sets correctFlag (left out when not known), score and tScore from a correctness. */
    private static void setCorrect(JsonObject e, JsonObject q, Double c) {
        String score = fmt(c == null ? 0 : c * num(s(q, "score"), 0));
        e.remove("correctFlag");
        put(e, "score", score, "tScore", score);
        if (c != null) {
            put(e, "correctFlag", fmt(c));
        }
    }

    private static Double correct(JsonObject e) {
        String v = s(e, "correctFlag");
        return v == null ? null : num(v, 0);
    }

    private static boolean right(JsonObject e) {
        Double c = correct(e);
        return c != null && c >= RIGHT;
    }

    /** Keeps a graded answer for the knowledge figures and the wrong-question lists. */
    private void log(String userId, String sectionId, JsonObject q, String answer, Double c, String doType, String date, String resultId) {
        if (q != null && userId != null && c != null) {
            JsonObject e = put(new JsonObject(), "userId", userId, "sectionId", sectionId, "questionId", s(q, "id"), "qpvSeedId", seed(q),
                    "answer", nz(answer), "doType", doType, "date", date, "resultId", resultId);
            setCorrect(e, q, c);
            b.list("answerLog").add(e);
        }
    }

    /** Logs the answered entries of a sheet (only the objective ones while the rest waits for marking). */
    private void logSheet(JsonObject r, JsonArray sheet, String doType, String date, boolean onlyObjective) {
        for (JsonElement x : sheet) {
            JsonObject e = x.getAsJsonObject(), q = question(s(e, "questionId"));
            if (!empty(s(e, "testerAnswersContent")) && (!onlyObjective || objective(q))) {
                log(s(r, "userId"), s(r, "sectionId"), q, s(e, "testerAnswersContent"), correct(e), doType, date, s(r, "id"));
            }
        }
    }

    /** The user's logged answers, oldest first (only those to questions of the knowledge point, when given). */
    private List<JsonObject> logOf(Collection<String> users, String loId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : b.all("answerLog")) {
            if (users.contains(s(e, "userId")) && (loId == null || texts(question(s(e, "questionId")), "loIds").contains(loId))) {
                out.add(e);
            }
        }
        return out;
    }

    private List<JsonObject> logOf(String userId) {
        return logOf(Collections.singleton(userId), null);
    }

    // ---- knowledge grades

    /** Mastery 0..100 from the latest ten answers (their mean correctness), or -1 when none. */
    private static double score(List<JsonObject> answers) {
        double sum = 0;
        List<JsonObject> last = answers.subList(Math.max(0, answers.size() - 10), answers.size());
        for (JsonObject e : last) {
            sum += correct(e);
        }
        return last.isEmpty() ? -1 : round1(sum / last.size() * 100);
    }

    /** The app's state key: 5 掌握 ≥88, 4 熟练 ≥75, 3 熟悉 ≥54, 2 了解 ≥40, 1 入门 ≥0, 0 未学. */
    private static int level(double score) {
        return score >= 88 ? 5 : score >= 75 ? 4 : score >= 54 ? 3 : score >= 40 ? 2 : score >= 0 ? 1 : 0;
    }

    /** The user and everyone sharing a class with the user. */
    private Set<String> classmates(String userId) {
        Set<String> out = new HashSet<>(Collections.singleton(userId));
        for (JsonObject m : b.all("members")) {
            for (JsonObject o : s(m, "userId").equals(userId) ? b.all("members") : Collections.<JsonObject>emptyList()) {
                if (s(o, "sectionId").equals(s(m, "sectionId"))) {
                    out.add(s(o, "userId"));
                }
            }
        }
        return out;
    }

    private double personal(JsonObject lo, String userId) {
        return score(logOf(Collections.singleton(userId), s(lo, "id")));
    }

    /** A KnowledgeGradesWrapper: the point with the user's and the class's mastery. */
    private JsonObject knowledge(JsonObject lo, String userId) {
        List<JsonObject> mine = logOf(Collections.singleton(userId), s(lo, "id")), all = logOf(classmates(userId), s(lo, "id"));
        double ps = score(mine), cs = score(all);
        int pl = level(ps), cl = level(cs);
        JsonObject g = put(new JsonObject(), "itemId", s(lo, "id"), "itemName", s(lo, "name"), "description", s(lo, "description"),
                "pointingLoId", s(lo, "id"), "unit", s(lo, "unit"), "structureLevel", "11", "structureType", "lo", "structureId", s(lo, "id"),
                "parentId", s(lo, "structureId"), "itemType", s(lo, "unit"), "loType", s(lo, "unit"), "kpFlag", nz(s(lo, "kpFlag")),
                "studyFlag", s(lo, "studyFlag"), "probability", fmt(Math.max(0, ps) / 100),
                "exampleQuestionFlag", String.valueOf(questionsOf(Collections.singletonList(lo), true).size()),
                "lastUpdate", mine.isEmpty() ? "" : s(mine.get(mine.size() - 1), "date"),
                "personalKnowledgeScore", fmt(ps), "classKnowledgeScore", fmt(cs),
                "pWeakPointNum", pl == 1 ? 1 : 0, "pNoMasteredNum", pl == 2 || pl == 3 ? 1 : 0,
                "cWeakPointNum", cl == 1 ? 1 : 0, "cNoMasteredNum", cl == 2 || cl == 3 ? 1 : 0);
        figures(g, "p", mine);
        figures(g, "c", all);
        return g;
    }

    /** Learn (practice) and application (assignment) scores and counts, with prefix p or c. */
    private static void figures(JsonObject g, String who, List<JsonObject> answers) {
        int[][] n = new int[2][2];
        for (JsonObject e : answers) {
            int k = DO_TEST.equals(s(e, "doType")) || DO_IMPROVE.equals(s(e, "doType")) ? 1 : 0;
            n[k][0] += right(e) ? 1 : 0;
            n[k][1]++;
        }
        put(g, who + "LearnScore", n[0][1] == 0 ? "-1" : fmt(100.0 * n[0][0] / n[0][1]),
                who + "ApplicationScore", n[1][1] == 0 ? "-1" : fmt(100.0 * n[1][0] / n[1][1]),
                who + "CorrectOlo", "" + n[0][0], who + "CountOlo", "" + n[0][1], who + "CorrectPlo", "" + n[1][0], who + "CountPlo", "" + n[1][1]);
    }

    /** Whether at least 80% of the points are at the state (key) or above for the user. */
    private boolean achieved(String userId, List<JsonObject> los, int state) {
        int ok = 0;
        for (JsonObject lo : los) {
            ok += level(personal(lo, userId)) >= state ? 1 : 0;
        }
        return !los.isEmpty() && ok >= 0.8 * los.size();
    }

    private int levelOf(JsonObject lo, String userId, boolean section) {
        return level(num(s(knowledge(lo, userId), section ? "classKnowledgeScore" : "personalKnowledgeScore"), -1));
    }

    /** State key "0".."5" → how many of the tests' knowledge points are in it (user's or class's mastery). */
    private Map<String, Integer> stateCounts(List<String> testIds, String userId, boolean section) {
        Map<String, Integer> out = new LinkedHashMap<>();
        Set<JsonObject> los = new LinkedHashSet<>();
        for (int k = 0; k <= 5; k++) {
            out.put(String.valueOf(k), 0);
        }
        for (String t : testIds) {
            los.addAll(losOfTest(t));
        }
        for (JsonObject lo : los) {
            out.merge(String.valueOf(levelOf(lo, userId, section)), 1, Integer::sum);
        }
        return out;
    }

    /** State key "5".."0" → comma-joined ids of the book's knowledge points in it. */
    private Map<String, String> stateIds(String isbn, String userId, boolean section) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int k = 5; k >= 0; k--) {
            out.put(String.valueOf(k), "");
        }
        for (JsonObject lo : los(isbn)) {
            out.merge(String.valueOf(levelOf(lo, userId, section)), s(lo, "id"), (x, y) -> x.isEmpty() ? y : x + "," + y);
        }
        return out;
    }

    /** The book's chapter tree and, per node, the mastery of the knowledge points under it. */
    private List<Object> treeView(String isbn, String userId) {
        List<Object> out = new ArrayList<>();
        JsonObject book = book(isbn);
        if (book != null && book.has("tree")) {
            JsonArray grades = new JsonArray();
            nodeGrades(book.getAsJsonObject("tree"), null, userId, grades);
            out.add(book.get("tree"));
            out.add(grades);
        }
        return out;
    }

    private void nodeGrades(JsonObject n, String parent, String userId, JsonArray into) {
        List<JsonObject> los = los(s(n, "key"));
        double[] sum = new double[2];
        int[] learned = new int[2], weak = new int[2], notMastered = new int[2];
        for (JsonObject lo : los) {
            JsonObject g = knowledge(lo, userId);
            for (int i = 0; i < 2; i++) {
                double score = num(s(g, i == 0 ? "personalKnowledgeScore" : "classKnowledgeScore"), -1);
                sum[i] += Math.max(0, score);
                learned[i] += score >= 0 ? 1 : 0;
                weak[i] += (int) d(g, i == 0 ? "pWeakPointNum" : "cWeakPointNum");
                notMastered[i] += (int) d(g, i == 0 ? "pNoMasteredNum" : "cNoMasteredNum");
            }
        }
        into.add(put(new JsonObject(), "itemId", s(n, "key"), "itemName", s(n, "title"), "parentId", parent, "unit", nz(s(n, "unit")),
                "itemType", parent == null ? "book" : "chapter", "structureType", parent == null ? "book" : "chapter",
                "structureLevel", s(n, "structureLevel"), "studyFlag", s(n, "studyFlag"), "kpFlag", "0",
                "exampleQuestionFlag", String.valueOf(questionsOf(los, true).size()),
                "personalKnowledgeScore", learned[0] == 0 ? "-1" : fmt(sum[0] / learned[0]),
                "classKnowledgeScore", learned[1] == 0 ? "-1" : fmt(sum[1] / learned[1]),
                "pCompletionBase", los.isEmpty() ? 0.0 : (double) learned[0] / los.size(),
                "cCompletionBase", los.isEmpty() ? 0.0 : (double) learned[1] / los.size(),
                "pWeakPointNum", weak[0], "pNoMasteredNum", notMastered[0], "cWeakPointNum", weak[1], "cNoMasteredNum", notMastered[1]));
        for (JsonObject c : objects(n, "children")) {
            nodeGrades(c, s(n, "key"), userId, into);
        }
    }

    /** The point's prerequisites, foundations first, ending with the point itself. */
    private List<String> learningPath(String loId) {
        List<String> path = new ArrayList<>();
        addPath(b.find("los", "id", loId), path);
        return path;
    }

    private void addPath(JsonObject lo, List<String> path) {
        if (lo != null && !path.contains(s(lo, "id"))) {
            for (String pre : texts(lo, "prerequisites")) {
                addPath(b.find("los", "id", pre), path);
            }
            path.add(s(lo, "id"));
        }
    }

    private List<String> dependents(String loId) {
        List<String> out = new ArrayList<>();
        for (JsonObject lo : b.all("los")) {
            if (texts(lo, "prerequisites").contains(loId)) {
                out.add(s(lo, "id"));
            }
        }
        return out;
    }

    /**
     * Knowledge-map layers: layer 0 the points asked for, then the points they build on and those
     * built on them, up to depth layers; a node's sinkList holds the points on the map built on it.
     */
    private List<JsonObject> loMap(List<String> ids, int depth) {
        Map<String, Integer> layerOf = new LinkedHashMap<>();
        List<String> frontier = new ArrayList<>();
        for (String id : ids) {
            if (b.find("los", "id", id) != null && layerOf.putIfAbsent(id, 0) == null) {
                frontier.add(id);
            }
        }
        for (int layer = 1; layer <= depth; layer++) {
            List<String> next = new ArrayList<>();
            for (String id : frontier) {
                Set<String> near = new LinkedHashSet<>(texts(b.find("los", "id", id), "prerequisites"));
                near.addAll(dependents(id));
                for (String n : near) {
                    if (layerOf.putIfAbsent(n, layer) == null) {
                        next.add(n);
                    }
                }
            }
            frontier = next;
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : layerOf.entrySet()) {
            List<String> sameLayer = new ArrayList<>();
            for (Map.Entry<String, Integer> o : layerOf.entrySet()) {
                if (o.getValue().equals(e.getValue())) {
                    sameLayer.add(o.getKey());
                }
            }
            JsonArray sinks = new JsonArray();
            for (String d : dependents(e.getKey())) {
                if (layerOf.containsKey(d)) {
                    sinks.add(d);
                }
            }
            JsonObject m = put(new JsonObject(), "id", e.getKey(), "layer", String.valueOf(e.getValue()),
                    "layerNum", String.valueOf(sameLayer.indexOf(e.getKey()) + 1), "layerCount", String.valueOf(sameLayer.size()));
            m.add("sinkList", sinks);
            out.add(m);
        }
        return out;
    }

    private JsonObject loView(JsonObject lo) {
        return put(new JsonObject(), "id", s(lo, "id"), "structureId", s(lo, "structureId"), "structureTitle", s(node(s(lo, "structureId")), "title"),
                "name", s(lo, "name"), "unit", s(lo, "unit"), "description", s(lo, "description"),
                "sequence", String.valueOf(b.all("los").indexOf(lo) + 1), "sequenceName", s(lo, "unit"),
                "bookId", s(lo, "bookId"), "bookTitle", s(book(s(lo, "bookId")), "title"), "pointingBookId", s(lo, "bookId"),
                "pointingId", s(lo, "id"), "tags", is(lo, "kpFlag") ? "重点" : "", "category", "1", "loloType", "1",
                "loloWeight", is(lo, "kpFlag") ? "2" : "1", "loloContent", String.join(",", texts(lo, "prerequisites")),
                "step", String.valueOf(learningPath(s(lo, "id")).size()));
    }

    private JsonObject referenceView(JsonObject r) {
        if (r == null) {
            return null;
        }
        String bookId = s(b.find("los", "id", s(r, "loId")), "bookId");
        return put(r.deepCopy(), "bookId", bookId, "structureType", "lo", "number", String.valueOf(b.all("studyReferences").indexOf(r) + 1),
                "studyReferenceTypeId", s(r, "type"), "flag", "1", "visibleFlag", "1", "relevancy", "1", "recommendation", "1",
                "phase", "1", "difficulty", "1", "resourceType", "1", "shareFlag", "0", "systemId", "1",
                "createdDate", s(b.find("courses", "bookId", bookId), "createDate"));
    }

    // ---- questions

    private List<JsonObject> questionTypes(String bookId) {
        return map(b.all("questionTypes"), t -> {
            JsonObject v = put(t.deepCopy(), "questionTypeId", texts(t, "questionTypeIds").get(0),
                    "subjectiveFlag", is(t, "objectiveFlag") ? "0" : "1", "systemFlag", "1", "userId", bookId);
            v.remove("questionTypeIds");
            return v;
        });
    }

    /** The paper section (question type group) a question of that type goes into. */
    private String typeGroup(JsonObject q) {
        for (JsonObject t : b.all("questionTypes")) {
            if (texts(t, "questionTypeIds").contains(s(q, "questionTypeId"))) {
                return s(t, "id");
            }
        }
        return null;
    }

    /** A QuestionWrapper; order = its place on a paper (null when not on one). */
    private JsonObject questionView(JsonObject q, String userId, Integer order) {
        if (q == null) {
            return null;
        }
        List<JsonObject> los = losOf(q);
        JsonObject first = los.isEmpty() ? null : los.get(0);
        int count = 0, right = 0;
        for (JsonObject e : logOf(userId)) {
            count += s(e, "questionId").equals(s(q, "id")) ? 1 : 0;
            right += s(e, "questionId").equals(s(q, "id")) && right(e) ? 1 : 0;
        }
        return put(new JsonObject(), "id", s(q, "id"), "questionTypeId", s(q, "questionTypeId"), "content", nz(s(q, "content")),
                "score", s(q, "score"), "difficulty", s(q, "difficulty"), "hint", nz(s(q, "hint")), "solution", nz(s(q, "solution")),
                "qpvSeedId", seed(q), "unit", nz(s(first, "unit")), "bookId", nz(s(first, "bookId")), "structureType", "lo",
                "sampleFlag", is(q, "sample") ? "1" : "0", "objectiveFlag", objective(q) ? "1" : "0", "parentFlag", "0", "flag", "1",
                "answerFlag", "1", "questionAnswersFlag", "1", "instructorOnly", "0", "algorithmFlag", "0", "intoBookFlag", "1",
                "systemId", "1", "userId", "", "number", s(q, "id").substring(1),
                "questionOrder", String.valueOf(b.all("questions").indexOf(q) + 1), "count", String.valueOf(count),
                "correctCount", String.valueOf(right), "supportQuestionCount", texts(q, "supportIds").size(),
                "testQuestionTypeId", typeGroup(q), "testQuestionOrder", String.valueOf(order == null ? 0 : order),
                "testQuestionOrderName", order == null ? "" : String.valueOf(order));
    }

    /** The options or accepted answers of a question (ReferenceAnswersWrapper), with how often each was chosen. */
    private JsonArray answerViews(JsonObject q) {
        JsonArray out = new JsonArray();
        List<JsonObject> answers = objects(q, "answers");
        boolean choice = Arrays.asList("1", "2", "3").contains(s(q, "questionTypeId"));
        for (int i = 0; i < answers.size(); i++) {
            JsonObject a = answers.get(i);
            int chosen = 0;
            for (JsonObject e : b.all("answerLog")) {
                chosen += s(e, "questionId").equals(s(q, "id")) && Arrays.asList(nz(s(e, "answer")).split(",")).contains(s(a, "id")) ? 1 : 0;
            }
            out.add(put(new JsonObject(), "id", s(a, "id"), "questionId", s(q, "id"), "content", s(a, "content"),
                    "correctFlag", is(a, "correct") ? "1" : "0", "orderName", choice ? String.valueOf((char) ('A' + i)) : String.valueOf(i + 1),
                    "selectCount", String.valueOf(chosen), "groupFlag", "0", "feedback", nz(s(q, is(a, "correct") ? "solution" : "hint")),
                    "tolerance", d(a, "tolerance"), "toleranceFlag", 0, "toleranceSymbol", 0));
        }
        return out;
    }

    private List<JsonObject> supportRelations(String questionId) {
        return map(texts(question(questionId), "supportIds"), id -> put(new JsonObject(), "iD", questionId + "-" + id,
                "questionID", questionId, "supportQuestionID", id));
    }

    /** The time of the user's latest right answer to the question, or "". */
    private String lastRight(String userId, String questionId) {
        String last = "";
        for (JsonObject e : logOf(userId)) {
            last = s(e, "questionId").equals(questionId) && right(e) ? s(e, "date") : last;
        }
        return last;
    }

    /** Up to num practice questions of the points that the user has not got right in the last 24 hours. */
    private List<JsonObject> drill(List<JsonObject> los, int num, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questionsOf(los, false)) {
            if (out.size() < num && lastRight(userId, s(q, "id")).compareTo(at(-24)) < 0) {
                out.add(questionView(q, userId, null));
            }
        }
        return out;
    }

    /** A self test: up to five objective questions of the points, those never or longest ago got right first. */
    private List<JsonObject> selfTest(List<JsonObject> los, String userId) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject q : questionsOf(los, false)) {
            if (objective(q)) {
                questions.add(q);
            }
        }
        questions.sort(Comparator.comparing(q -> lastRight(userId, s(q, "id"))));
        questions = questions.subList(0, Math.min(5, questions.size()));
        List<JsonObject> test = questions;
        return map(questions, q -> questionView(q, userId, test.indexOf(q) + 1));
    }

    /** The point's worked examples, those fitting the state (one level above it at most) first. */
    private List<JsonObject> samples(String loId, int state, String userId) {
        List<JsonObject> questions = questionsOf(los(loId), true);
        questions.sort(Comparator.comparing(q -> num(s(q, "difficulty"), 1) > Math.max(1, state) + 1));
        return map(questions, q -> questionView(q, userId, null));
    }

    // ---- wrong questions

    /**
     * Ids of the questions the user last answered wrong, oldest first; one answered wrong again while
     * clearing comes back 48 hours later.
     */
    private List<String> errorQuestionIds(String userId) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject e : logOf(userId)) {
            last.remove(s(e, "questionId"));
            last.put(s(e, "questionId"), e);
        }
        List<String> out = new ArrayList<>();
        for (JsonObject e : last.values()) {
            if (!right(e) && !(DO_CLEAR.equals(s(e, "doType")) && s(e, "date").compareTo(at(-48)) > 0)) {
                out.add(s(e, "questionId"));
            }
        }
        return out;
    }

    /** Questions answered below correctBase in the window and scope, with their answers and right answers there. */
    private List<JsonObject> errorHistory(String userId, String scope, double correctBase, String start, String end) {
        Set<String> los = empty(scope) ? null : new HashSet<>(ids(los(scope)));
        Map<String, int[]> counts = new LinkedHashMap<>();
        Set<String> wrong = new HashSet<>();
        for (JsonObject e : logOf(userId)) {
            String qid = s(e, "questionId");
            if (within(s(e, "date"), start, end) && (los == null || !Collections.disjoint(los, texts(question(qid), "loIds")))) {
                int[] c = counts.computeIfAbsent(qid, k -> new int[2]);
                c[0]++;
                c[1] += right(e) ? 1 : 0;
                if (correct(e) < correctBase) {
                    wrong.add(qid);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            if (wrong.contains(c.getKey())) {
                out.add(put(new JsonObject(), "questionId", c.getKey(), "countNum", String.valueOf(c.getValue()[0]),
                        "correctNum", String.valueOf(c.getValue()[1])));
            }
        }
        return out;
    }

    // ---- assignments

    /** 1 not begun, 2 going on, 3 ended. */
    private static int timeState(JsonObject a) {
        return now().compareTo(s(a, "startDate")) < 0 ? 1 : now().compareTo(s(a, "endDate")) < 0 ? 2 : 3;
    }

    private JsonObject result(String userId, String assignmentId) {
        for (JsonObject r : b.all("testResults")) {
            if (s(r, "userId").equals(userId) && s(r, "assignmentId").equals(assignmentId)) {
                return r;
            }
        }
        return null;
    }

    private static boolean submitted(JsonObject r) {
        return r != null && "submitted".equals(s(r, "state"));
    }

    private double full(JsonObject assignment) {
        double sum = 0;
        for (String id : paperIds(assignment)) {
            sum += num(s(question(id), "score"), 0);
        }
        return sum;
    }

    private static double total(JsonArray sheet) {
        double sum = 0;
        for (JsonElement e : sheet) {
            sum += num(s(e.getAsJsonObject(), "score"), 0);
        }
        return sum;
    }

    private static JsonObject lastImprove(JsonObject r) {
        List<JsonObject> improves = objects(r, "improves");
        return improves.isEmpty() ? null : improves.get(improves.size() - 1);
    }

    private static int improvesDone(JsonObject r) {
        int n = 0;
        for (JsonObject i : objects(r, "improves")) {
            n += submitted(i) ? 1 : 0;
        }
        return n;
    }

    /** The number of the improve attempt going on (saved, or handed in and not marked yet), or of the next one. */
    private static int improveNum(JsonObject r) {
        JsonObject last = lastImprove(r);
        return last != null && !is(last, "marked") ? (int) d(last, "num") : improvesDone(r) + 1;
    }

    /** The paper's questions whose points are still lost after the marked improve attempts up to num. */
    private static List<String> stillWrong(JsonObject r, int upTo) {
        List<String> out = new ArrayList<>();
        for (JsonObject e : objects(r, "answers")) {
            if (!right(e)) {
                out.add(s(e, "questionId"));
            }
        }
        for (JsonObject i : objects(r, "improves")) {
            for (JsonObject e : objects(i, "answers")) {
                if (submitted(i) && is(i, "marked") && d(i, "num") <= upTo && right(e)) {
                    out.remove(s(e, "forQuestionId"));
                }
            }
        }
        return out;
    }

    /** Own score plus the full points of the questions won back in improve attempts up to num. */
    private double improved(JsonObject r, int upTo) {
        double sum = 0;
        List<String> wrong = stillWrong(r, upTo);
        for (JsonObject e : objects(r, "answers")) {
            sum += wrong.contains(s(e, "questionId")) || right(e) ? num(s(e, "score"), 0) : num(s(question(s(e, "questionId")), "score"), 0);
        }
        return sum;
    }

    private boolean canImprove(JsonObject r) {
        JsonObject last = lastImprove(r);
        return submitted(r) && is(r, "marked") && !(submitted(last) && !is(last, "marked"))
                && improvesDone(r) < MAX_IMPROVE && !stillWrong(r, MAX_IMPROVE).isEmpty();
    }

    /** Where the user stands with the assignment. */
    private String status(JsonObject a, JsonObject r) {
        if (submitted(r)) {
            JsonObject last = lastImprove(r);
            return !is(r, "marked") ? (d(a, "markingModel") == 1 ? "marking" : "waiting")
                    : submitted(last) && !is(last, "marked") ? "improveMarking" : canImprove(r) ? "enhance" : "done";
        }
        int t = timeState(a);
        return t == 1 ? "upcoming" : t == 3 ? "missed" : r != null ? "draft" : "todo";
    }

    /** An Assignment as the given student sees it; usedTime counts the saved attempt's time, or more near the end. */
    private JsonObject assignmentView(JsonObject a, String userId) {
        JsonObject r = result(userId, s(a, "id"));
        int t = timeState(a), limit = (int) d(a, "testTime") * 60;
        long toEnd = Duration.between(LocalDateTime.now(ZONE), date(s(a, "endDate"))).getSeconds();
        long toStart = Duration.between(LocalDateTime.now(ZONE), date(s(a, "startDate"))).getSeconds();
        int used = r == null || submitted(r) ? 0 : (int) d(r, "useTime");
        String st = status(a, r);
        JsonObject v = put(a.deepCopy(), "timeState", t, "timeSeconds", (double) Math.abs(t == 1 ? toStart : toEnd),
                "usedTime", (int) Math.max(0, Math.min(limit, Math.max(used, limit - toEnd))),
                "assignmentState", st.equals("todo") || st.equals("draft") ? "1" : st.equals("marking") ? "2" : st.equals("enhance") ? "3" : null,
                "sequence", b.all("assignments").indexOf(a) + 1, "standardScore", round1(full(a) * 0.6), "isDateControl", 1,
                "isUpsetQuestion", 0, "assignmentDistributeType", 0, "assignmentSettingId", s(a, "id"), "flag", 1);
        v.remove("sectionId");
        return v;
    }

    /** The student's assignments of the class (under the scope, when given) by state, and the one to feature. */
    private JsonObject report(String scope, String courseId, String sectionId, String userId) {
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        for (String n : new String[]{"current", "past", "upcoming", "myMarking", "otherMarking", "waitforMarking", "unfinished", "saves",
                "enhance", "finishMarking"}) {
            lists.put(n, new JsonArray());
        }
        List<String> order = Arrays.asList("marking", "improveMarking", "draft", "todo", "enhance", "done", "waiting", "upcoming", "missed");
        Set<String> scopeLos = empty(scope) ? null : new HashSet<>(ids(los(scope)));
        String featured = null, featuredKey = null;
        for (JsonObject a : b.all("assignments")) {
            boolean mine = empty(sectionId) ? s(a, "courseId").equals(courseId) : s(a, "sectionId").equals(sectionId);
            if (!mine || (scopeLos != null && Collections.disjoint(scopeLos, ids(losOfTest(s(a, "testId")))))) {
                continue;
            }
            String id = s(a, "id"), st = status(a, result(userId, id)), key = order.indexOf(st) + s(a, "endDate");
            lists.get(new String[]{"upcoming", "current", "past"}[timeState(a) - 1]).add(id);
            String[] in = {st.equals("marking") || st.equals("improveMarking") ? "myMarking" : st.equals("waiting") ? "waitforMarking" : null,
                    st.equals("todo") || st.equals("draft") ? "unfinished" : null, st.equals("draft") ? "saves" : null,
                    st.equals("enhance") ? "enhance" : null, st.equals("enhance") || st.equals("done") ? "finishMarking" : null};
            for (String list : in) {
                if (list != null) {
                    lists.get(list).add(id);
                }
            }
            if (featuredKey == null || key.compareTo(featuredKey) < 0) {
                featured = id;
                featuredKey = key;
            }
        }
        JsonObject out = put(new JsonObject(), "recommendId", featured, "recommendType", 1);
        lists.forEach(out::add);
        return out;
    }

    /**
     * AssignmentStudentRecommend: what the student should do next with the assignment, with the
     * scores. recommendFlag 1 learn and drill (drillType says why), 2 the paper (testType 1 start,
     * 2 go on, 3 mark it, 4 wait for marking, 5 report), 4 improve (improveType 1, 2, 4; 3 mark it).
     */
    private JsonObject recommend(String assignmentId, String userId) {
        JsonObject a = assignment(assignmentId);
        if (a == null) {
            return null;
        }
        JsonObject r = result(userId, assignmentId);
        String st = status(a, r);
        double full = full(a), best = 0;
        int done = r == null ? 0 : improvesDone(r), flag = 2, testType = 5;
        List<JsonObject> los = losOfTest(s(a, "testId"));
        JsonObject o = put(new JsonObject(), "assignmentId", assignmentId, "totalScore", full, "improveNum", done);
        if (submitted(r) && is(r, "marked")) {
            double own = total(r.getAsJsonArray("answers"));
            best = done > 0 ? improved(r, done) : own;
            put(o, "adjustScore", own, "improvedScore", done > 0 ? best : null, "canImproveScore", full - best);
        }
        switch (st) {
            case "upcoming":
            case "missed":
                flag = 1;
                testType = 0;
                put(o, "drillType", st.equals("upcoming") ? 2 : 3);
                break;
            case "todo":
                boolean gated = a.has("kpStandard") && !achieved(userId, los, (int) d(a, "kpStandard"));
                flag = gated ? 1 : 2;
                testType = gated ? 0 : 1;
                put(o, "drillType", gated ? 0 : 1);
                break;
            case "draft":
            case "marking":
            case "waiting":
                testType = st.equals("draft") ? 2 : st.equals("marking") ? 3 : 4;
                break;
            case "improveMarking":
                flag = 4;
                put(o, "improveType", 3);
                break;
            case "enhance":
                if (a.has("kpImproveStandard") && !achieved(userId, los, (int) d(a, "kpImproveStandard"))) {
                    flag = 1;
                    put(o, "drillType", done > 0 ? -2 : -1);
                } else {
                    double mean = 0;
                    for (JsonObject lo : los) {
                        mean += level(personal(lo, userId)) / (double) los.size();
                    }
                    flag = 4;
                    put(o, "improveType", best >= 0.85 * full ? 4 : mean < 3 ? 2 : 1);
                }
                break;
            default:
        }
        return put(o, "recommendFlag", flag, "testType", testType, "drillFlag", flag == 1, "testFlag", testType > 0,
                "improveFlag", flag == 4, "otherReportFlag", false, "knowledgeAnalysisFlag", submitted(r));
    }

    // ---- results

    /** The sheet of a paper: one entry per question from the answers given, graded when asked. */
    private JsonArray sheet(List<String> questionIds, JsonArray given, boolean grade) {
        JsonArray sheet = new JsonArray();
        for (String id : questionIds) {
            JsonObject q = question(id), a = new JsonObject();
            for (JsonElement x : given) {
                a = id.equals(s(x.getAsJsonObject(), "questionId")) ? x.getAsJsonObject() : a;
            }
            String content = nz(s(a, "testerAnswersContent"));
            JsonObject e = put(new JsonObject(), "questionId", id, "qpvSeedId", seed(q), "testerAnswersContent", content,
                    "useTime", (int) num(s(a, "useTime"), 0), "solutionUrl", nz(s(a, "solutionUrl")));
            if (grade) {
                setCorrect(e, q, grade(q, content, s(a, "correctFlag")));
            }
            sheet.add(e);
        }
        return sheet;
    }

    /** The TestResultWrapper of a result, as the app reads and sends it back. */
    private JsonObject wrapper(JsonObject r) {
        JsonObject a = assignment(s(r, "assignmentId"));
        JsonArray answers = r.getAsJsonArray("answers");
        double full = full(a), own = total(answers), kp = 0;
        int answered = 0, done = improvesDone(r);
        for (JsonElement e : answers) {
            answered += empty(s(e.getAsJsonObject(), "testerAnswersContent")) ? 0 : 1;
        }
        List<String> history = new ArrayList<>();
        for (JsonObject i : objects(r, "improves")) {
            if (submitted(i)) {
                history.add(String.join(",", fmt(own), fmt(improved(r, (int) d(i, "num"))), fmt(full), s(i, "num"), s(i, "date")));
            }
        }
        List<JsonObject> los = losOfTest(s(a, "testId"));
        for (JsonObject lo : los) {
            kp += Math.max(0, personal(lo, s(r, "userId"))) / los.size();
        }
        boolean marked = submitted(r) && is(r, "marked");
        return put(new JsonObject(), "id", s(r, "id"), "sectionId", s(r, "sectionId"), "userId", s(r, "userId"),
                "fullName", s(b.find("users", "id", s(r, "userId")), "fullName"), "roleId", "1", "systemId", "1",
                "testId", s(a, "testId"), "assignmentId", s(a, "id"), "assignmentContentId", s(a, "id"), "attemptNumber", "1",
                "submissionType", submitted(r) ? "1" : "0", "statusFlag", submitted(r) ? "Submitted" : "Draft",
                "submittedDate", nz(s(r, "submittedDate")), "totalScore", marked ? fmt(full) : null,
                "adjustScore", marked ? fmt(own) : null, "scoreFlag", marked ? (own >= full ? "1" : own >= 0.6 * full ? "2" : "4") : null,
                "improvedScore", done > 0 ? fmt(improved(r, done)) : null, "improveTotalScore", done > 0 ? fmt(full) : null,
                "improveScoreFlag", done > 0 ? "1" : null, "improveHistory", String.join(";", history),
                "answeredBase", fmt(answers.size() == 0 ? 0 : (double) answered / answers.size()),
                "useTime", String.valueOf((int) d(r, "useTime")), "improveNum", String.valueOf(improveNum(r)),
                // "1" keeps the app from opening the paper again: handed in, with no improving to do now
                "type", submitted(r) && !canImprove(r) ? "1" : "0", "improveType", "-1",
                "kpScore", fmt(kp), "cheatFlag", false, "comment", nz(s(r, "comment")));
    }

    /** Every handed-in result of the assignment in the caller's class, best score first. */
    private List<JsonObject> ranking(String assignmentId, JsonObject caller) {
        String section = s(caller, "sectionId") != null ? s(caller, "sectionId") : s(assignment(assignmentId), "sectionId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : b.all("testResults")) {
            if (s(r, "assignmentId").equals(assignmentId) && submitted(r) && s(r, "sectionId").equals(section)) {
                out.add(wrapper(r));
            }
        }
        out.sort(Comparator.comparingDouble((JsonObject w) -> -num(s(w, "improvedScore"), num(s(w, "adjustScore"), -1)))
                .thenComparingDouble(w -> num(s(w, "useTime"), 0)));
        return out;
    }

    /** The result the wrapper names (by id, else the user's for its assignment); a new draft when asked. */
    private JsonObject resultOf(JsonObject w, JsonObject caller, boolean create) {
        String userId = s(w, "userId") != null ? s(w, "userId") : s(caller, "userId");
        JsonObject r = b.find("testResults", "id", s(w, "id")), a = assignment(s(w, "assignmentId"));
        r = r != null ? r : result(userId, s(w, "assignmentId"));
        if (r == null && create) {
            if (a == null) {
                throw new IllegalArgumentException("no such assignment");
            }
            r = put(new JsonObject(), "id", b.newId("tr"), "userId", userId, "sectionId", s(a, "sectionId"), "assignmentId", s(a, "id"),
                    "testId", s(a, "testId"), "state", "draft");
            r.add("answers", sheet(paperIds(a), new JsonArray(), false));
            b.list("testResults").add(r);
        }
        return r;
    }

    /** The improve attempt going on: the last one when not handed in, else a new one on what is still lost. */
    private JsonObject attempt(JsonObject r) {
        JsonObject last = lastImprove(r);
        if (last != null && !submitted(last)) {
            return last;
        }
        if (!canImprove(r)) {
            return null;
        }
        JsonArray answers = new JsonArray();
        for (String id : stillWrong(r, MAX_IMPROVE)) {
            JsonObject q = question(id), variant = question(s(q, "variantId"));
            JsonObject e = sheet(Collections.singletonList(s(variant != null ? variant : q, "id")), new JsonArray(), false).get(0).getAsJsonObject();
            answers.add(put(e, "forQuestionId", id));
        }
        JsonObject i = put(new JsonObject(), "num", improvesDone(r) + 1, "state", "draft");
        i.add("answers", answers);
        if (!r.has("improves")) {
            r.add("improves", new JsonArray());
        }
        r.getAsJsonArray("improves").add(i);
        return i;
    }

    private static JsonObject improveByNum(JsonObject r, int num) {
        for (JsonObject i : objects(r, "improves")) {
            if (d(i, "num") == num) {
                return i;
            }
        }
        return num <= 0 ? lastImprove(r) : null;
    }

    /**
     * Questions of an improve attempt: those of attempt num for its report, else of the attempt going
     * on (to answer or to mark), else variants of the questions still lost in a new attempt.
     */
    private List<JsonObject> improveQuestions(JsonObject r, boolean report, int num) {
        JsonObject last = lastImprove(r);
        JsonObject i = r == null ? null : report ? improveByNum(r, num) : last != null && !is(last, "marked") ? last : attempt(r);
        List<JsonObject> entries = objects(i, "answers");
        return map(entries, e -> put(questionView(question(s(e, "questionId")), s(r, "userId"), entries.indexOf(e) + 1),
                "score", s(question(s(e, "forQuestionId")), "score")));
    }

    /** The answers of the result (improve: of improve attempt num, 0 = the latest) as TestResultQuestionWrappers. */
    private List<JsonObject> answersOf(JsonObject r, boolean improve, int num) {
        JsonObject from = r == null ? null : improve ? improveByNum(r, num) : r;
        return map(objects(from, "answers"), e -> {
            JsonObject v = put(e.deepCopy(), "id", s(r, "id") + "-" + s(e, "questionId"), "testId", s(r, "testId"), "userId", s(r, "userId"),
                    "sectionId", s(r, "sectionId"), "systemId", "1", "improveNum", improve ? s(from, "num") : "0", "independence", "4");
            v.remove("forQuestionId");
            return v;
        });
    }

    /** The answers of an improve attempt from those given, each scored on the paper question it stands for. */
    private JsonArray improveSheet(JsonObject attempt, JsonArray answers, boolean grade) {
        JsonArray out = new JsonArray();
        for (JsonObject e : objects(attempt, "answers")) {
            JsonObject x = sheet(Collections.singletonList(s(e, "questionId")), answers, grade).get(0).getAsJsonObject();
            if (grade) {
                setCorrect(x, question(s(e, "forQuestionId")), correct(x));
            }
            out.add(put(x, "forQuestionId", s(e, "forQuestionId")));
        }
        return out;
    }

    /** Keeps the answers as a draft: of the paper, or of the improve attempt once the paper is handed in. */
    private JsonObject save(JsonObject w, JsonArray answers, JsonObject caller) {
        JsonObject r = resultOf(w, caller, true), i = submitted(r) ? attempt(r) : r;
        if (i == null) {
            throw new IllegalStateException("already handed in");
        }
        i.add("answers", i == r ? sheet(paperIds(assignment(s(r, "assignmentId"))), answers, false) : improveSheet(i, answers, false));
        put(i, "useTime", (int) num(s(w, "useTime"), d(i, "useTime")), "savedDate", now());
        return wrapper(r);
    }

    /** Hands in the paper (improve: the improve attempt), grading every answer; the app sends this when all are objective. */
    private JsonObject submit(JsonObject w, JsonArray answers, JsonObject caller, boolean improve) {
        JsonObject r = resultOf(w, caller, !improve);
        if (improve != submitted(r)) {
            throw new IllegalStateException(improve ? "the paper is not handed in" : "already handed in");
        }
        hand(r, w, answers, improve);
        return wrapper(r);
    }

    /** Hands in a paper with questions to mark (the assignment's or an improve attempt), or a self test's answers. */
    private Object submitForMarking(JsonObject w, JsonArray answers, JsonObject caller) {
        if (empty(s(w, "assignmentId"))) {
            return submitQuestions(answers, "4", caller);
        }
        JsonObject r = resultOf(w, caller, true);
        hand(r, w, answers, submitted(r));
        return wrapper(r);
    }

    /** Grades and stores the answers; marked when no question needs marking. */
    private void hand(JsonObject r, JsonObject w, JsonArray answers, boolean improve) {
        JsonObject target = improve ? attempt(r) : r;
        if (target == null) {
            throw new IllegalStateException("nothing to improve");
        }
        JsonArray sheet = improve ? improveSheet(target, answers, true) : sheet(paperIds(assignment(s(r, "assignmentId"))), answers, true);
        boolean toMark = false;
        for (JsonElement e : sheet) {
            toMark |= !objective(question(s(e.getAsJsonObject(), "questionId")));
        }
        target.add("answers", sheet);
        put(target, "state", "submitted", "marked", !toMark, improve ? "date" : "submittedDate", now(), "useTime", (int) num(s(w, "useTime"), 0));
        logSheet(r, sheet, improve ? DO_IMPROVE : DO_TEST, now(), toMark);
    }

    /** The student's own marks (tScore) for the questions that need marking; the result is totalled from them. */
    private JsonObject mark(JsonObject w, JsonArray marks, JsonObject caller, boolean improve) {
        JsonObject r = resultOf(w, caller, false), target = r == null ? null : improve ? lastImprove(r) : r;
        if (!submitted(target)) {
            throw new IllegalStateException("nothing handed in to mark");
        }
        for (JsonElement x : is(target, "marked") ? new JsonArray() : target.getAsJsonArray("answers")) {
            JsonObject e = x.getAsJsonObject(), q = question(s(e, "questionId"));
            double full = num(s(question(improve ? s(e, "forQuestionId") : s(e, "questionId")), "score"), 0), given = num(s(e, "tScore"), 0);
            for (JsonElement m : objective(q) ? new JsonArray() : marks) {
                given = s(e, "questionId").equals(s(m.getAsJsonObject(), "questionId")) ? num(s(m.getAsJsonObject(), "tScore"), given) : given;
            }
            if (!objective(q)) {
                given = Math.max(0, Math.min(full, given));
                put(e, "correctFlag", fmt(full == 0 ? 0 : given / full), "score", fmt(given), "tScore", fmt(given));
                if (!empty(s(e, "testerAnswersContent"))) {
                    log(s(r, "userId"), s(r, "sectionId"), q, s(e, "testerAnswersContent"), correct(e),
                            improve ? DO_IMPROVE : DO_TEST, now(), s(r, "id"));
                }
            }
        }
        put(target, "marked", true);
        JsonObject out = wrapper(r);
        return improve ? put(out, "improveNum", s(target, "num")) : out;
    }

    /** Grades single answers (learn and drill, error clearing, self test, support questions), in order. */
    private List<JsonObject> submitQuestions(JsonArray answers, String doType, JsonObject caller) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement x : answers) {
            JsonObject a = x.getAsJsonObject(), q = question(s(a, "questionId")), v = a.deepCopy();
            Double c = grade(q, s(a, "testerAnswersContent"), s(a, "correctFlag"));
            setCorrect(v, q, c);
            log(s(a, "userId") != null ? s(a, "userId") : s(caller, "userId"), s(a, "sectionId") != null ? s(a, "sectionId") : s(caller, "sectionId"),
                    q, s(a, "testerAnswersContent"), c, nz(doType), now(), null);
            out.add(v);
        }
        return out;
    }

    // ---- self study and efficiency

    /** SelfStudyDetailWrapper: answers and right answers in the window, all (q) and per kind (t i d c s). */
    private JsonObject activity(String userId, String start, String end) {
        String[] kinds = {"t", "i", "d", "c", "s", "p"};
        int[][] n = new int[7][2];
        for (JsonObject e : logOf(userId)) {
            if (within(s(e, "date"), start, end)) {
                for (int i : new int[]{6, (int) Math.min(5, Math.max(0, num(s(e, "doType"), 5)))}) {
                    n[i][0]++;
                    n[i][1] += right(e) ? 1 : 0;
                }
            }
        }
        JsonObject o = put(new JsonObject(), "userId", userId, "fullName", s(b.find("users", "id", userId), "fullName"),
                "qCount", n[6][0], "qCorrectCount", n[6][1], "doQuestionCount", n[6][0], "doQeustionCorrectCount", n[6][1]);
        for (int i = 0; i < 5; i++) {
            put(o, kinds[i] + "Count", n[i][0], kinds[i] + "cCount", n[i][1]);
        }
        return o;
    }

    /**
     * Every student of the class: completion rate (papers handed in of those begun), score rate
     * (best scores of marked papers), knowledge level (mastery of the points learned), efficiency
     * (their weighted mean), each with its rank, plus the activity counts.
     */
    private List<JsonObject> efficiency(String sectionId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> bookLos = los(s(b.find("courses", "id", s(b.find("sections", "id", sectionId), "courseId")), "bookId"));
        for (JsonObject m : b.all("members")) {
            if (!s(m, "sectionId").equals(sectionId) || !"1".equals(s(m, "roleId"))) {
                continue;
            }
            String userId = s(m, "userId");
            int begun = 0, handed = 0, marked = 0, learned = 0, weak = 0, notMastered = 0, mastered = 0;
            double scoreRate = 0, know = 0;
            for (JsonObject a : b.all("assignments")) {
                JsonObject r = result(userId, s(a, "id"));
                if (s(a, "sectionId").equals(sectionId) && timeState(a) > 1) {
                    begun++;
                    handed += submitted(r) ? 1 : 0;
                    if (submitted(r) && is(r, "marked")) {
                        marked++;
                        scoreRate += improved(r, MAX_IMPROVE) / Math.max(1, full(a)) * 100;
                    }
                }
            }
            for (JsonObject lo : bookLos) {
                double ps = personal(lo, userId);
                int l = level(ps);
                learned += ps >= 0 ? 1 : 0;
                know += Math.max(0, ps);
                weak += l == 1 ? 1 : 0;
                notMastered += l == 2 || l == 3 ? 1 : 0;
                mastered += l >= 4 ? 1 : 0;
            }
            double comp = begun == 0 ? 0 : 100.0 * handed / begun, score = marked == 0 ? 0 : scoreRate / marked;
            know = learned == 0 ? 0 : know / learned;
            JsonObject o = activity(userId, null, null);
            out.add(put(o, "sectionId", sectionId, "faceImg", nz(s(b.find("users", "id", userId), "faceImg")), "dCont", (int) d(o, "dCount"),
                    "selfTestCount", (int) d(o, "sCount"), "selfCorrectCount", (int) d(o, "scCount"), "compRate", round1(comp),
                    "compScore", round1(score), "knowledgeScore", round1(know), "knowledgeLevel", round1(know),
                    "compEffice", round1(comp * score / 100), "studyEffice", round1(0.4 * comp + 0.3 * score + 0.3 * know), "bonusScore", 0.0,
                    "lsWeakCount", weak, "lsNoMasteredCount", notMastered, "lsMasteredCount", mastered, "lsTestCount", learned));
        }
        for (String f : new String[]{"compRate", "compScore", "knowledgeLevel", "studyEffice"}) {
            for (JsonObject o : out) {
                int rank = 1;
                for (JsonObject other : out) {
                    rank += d(other, f) > d(o, f) ? 1 : 0;
                }
                put(o, f.equals("studyEffice") ? "studyEfficeNum" : f + "Num", rank);
            }
        }
        out.sort(Comparator.comparingDouble(o -> -d(o, "studyEffice")));
        return out;
    }

    // ---- error reports

    private boolean reportedIn24Hours(JsonObject report) {
        for (JsonObject r : b.all("errorReports")) {
            if (s(r, "content_Type").equals(s(report, "content_Type")) && s(r, "content_ID").equals(s(report, "content_ID"))
                    && nz(s(r, "book_ID")).equals(nz(s(report, "book_ID"))) && s(r, "submit_Date").compareTo(at(-24)) > 0) {
                return true;
            }
        }
        return false;
    }

    private String errorReport(JsonObject report) {
        if (empty(s(report, "title")) || empty(s(report, "content_ID"))) {
            throw new IllegalArgumentException("a report needs a title and the content it is about");
        }
        JsonObject r = put(report.deepCopy(), "iD", b.newId("er"), "submit_Date", now(), "deal_Flag", false);
        b.list("errorReports").add(r);
        return s(r, "iD");
    }
}
