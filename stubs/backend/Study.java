/*
 * Stand-in for the app's backend (which can't be had here), study part: a class's assignments and
 * each student's results, questions and their reference answers, handing in and grading, knowledge
 * grades and states, learning paths and maps, wrong-question lists, error reports, self-study and
 * efficiency figures. Its data is study.json (added to the backend's data at start); all figures are
 * computed from it and from the answers stored as they come in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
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

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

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
            // ---- assignments
            case "client.assignmentRStudent":
                return report(str(p, 0), str(p, 1), str(p, 2), userId(p, 3, 4));
            case "client.assignmentByIds": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject a : b.byIds("assignments", strs(p, 0))) {
                    result.add(assignmentView(a, userId(p, 3, 4)));
                }
                return result;
            }
            case "client.assignmentByIdForExam": {
                JsonObject a = b.find("assignments", "id", str(p, 0));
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
            case "client.getQuestionSupportRelation":
                return supportRelations(str(p, 0));
            case "client.getTreeViewData":
                return treeView(str(p, 0), userId(p, 2, 3));
            // ---- results
            case "reportWrapper.testResultByAssignment": {
                JsonObject r = result(user(p, 3), str(p, 1));
                return r == null ? null : wrapper(r);
            }
            case "reportWrapper.testResultByAssignmentIds": {
                List<JsonObject> result = new ArrayList<>();
                for (String id : strs(p, 0)) {
                    JsonObject r = result(userId(p, 1, 2), id);
                    if (r != null) {
                        result.add(wrapper(r));
                    }
                }
                return result;
            }
            case "reportWrapper.testResulFullNameNormalBySectionAssignment":
                return ranking(str(p, 0), obj(p, 1));
            // ---- knowledge
            case "reportWrapper.knowledgeGradesByQuestionId":
                return grades(losOf(question(str(p, 0))), userId(p, 2, 3));
            case "reportWrapper.knowledgeGradesByTestId":
                return grades(losOfTest(str(p, 0)), userId(p, 2, 3));
            case "reportWrapper.knowledgeGradesOfLoList":
                return grades(b.byIds("los", strs(p, 0)), userId(p, 2, 3));
            case "reportWrapper.knowledgeGradesOfStructureListNew": {
                Set<JsonObject> los = new LinkedHashSet<>();
                for (String id : strs(p, 0)) {
                    los.addAll(los(id));
                }
                return grades(los, userId(p, 2, 4));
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
            case "reportWrapper.getEfficiencyEvaluations":
                return efficiency(str(p, 0));
            case "reportWrapper.getSelfStudyDetailByUser":
                return Collections.singletonList(studyDetail(userId(p, 0, 3), str(p, 1), str(p, 2)));
            case "reportWrapper.isSubmitedIn24HoursForContent":
                return reportedIn24Hours(obj(p, 0));
            case "reportWrapper.submitErrorReport":
                return errorReport(obj(p, 0));
            // ---- questions
            case "studyGuideWrapper.getQuestions": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject q : b.byIds("questions", strs(p, 0))) {
                    result.add(questionView(q, user(p, 1), null));
                }
                return result;
            }
            case "studyGuideWrapper.getQuestionForTestId":
                return paper(test(str(p, 0)), userId(p, 2, 3));
            case "studyGuideWrapper.getReferenceAnswersList":
                return answerViews(question(str(p, 0)));
            case "studyGuideWrapper.getReferenceAnswersListByQidQsIds": {
                JsonArray result = new JsonArray();
                JsonObject seeds = obj(p, 0);
                for (String id : seeds == null ? Collections.<String>emptySet() : seeds.keySet()) {
                    result.addAll(answerViews(question(id)));
                }
                return result;
            }
            case "studyGuideWrapper.getTestQuestionTypeBookList":
                return questionTypes(str(p, 0));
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
            case "studyGuideWrapper.questionErrorUserByUserId":
                return errorHistory(userId(p, 0, 4), null, num(str(p, 1), 1), str(p, 2), str(p, 3));
            case "studyGuideWrapper.getStudyReference":
                return referenceView(b.find("studyReferences", "id", str(p, 0)));
            case "studyGuideWrapper.getStudyReferenceAllListForLoIds": {
                List<JsonObject> result = new ArrayList<>();
                for (String lo : strs(p, 0)) {
                    for (JsonObject r : b.all("studyReferences")) {
                        if (lo.equals(s(r, "loId"))) {
                            result.add(referenceView(r));
                        }
                    }
                }
                return result;
            }
            case "studyGuideWrapper.getStudyReferenceByIdsList": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject r : b.byIds("studyReferences", strs(p, 0))) {
                    result.add(referenceView(r));
                }
                return result;
            }
            case "studyGuideWrapper.getLearningObjectiveForLoIds": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject lo : b.byIds("los", strs(p, 0))) {
                    result.add(loView(lo));
                }
                return result;
            }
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
                return submitQuestions(arr(p, 0), str(p, 2), obj(p, 3));
            case "submission.getTestResultQuestionList":
            case "submission.getQuestionCorrectFlagByTestResultId":
                return answersOf(b.find("testResults", "id", str(p, 0)), bool(p, 1), (int) num(str(p, 3), 0));
            default:
                return UNKNOWN;
        }
    }

    // ---- data

    /** Adds study.json to the data (lists are appended), turns relative hours into dates, grades earlier answers. */
    private void load() {
        try (InputStream in = Study.class.getResourceAsStream("/backend/study.json")) {
            if (in != null) {
                String text = new String(in.readAllBytes(), UTF_8).replace("{base}", b.url());
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray()) {
                        b.list(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        b.data().add(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject a : b.all("assignments")) {
            if (a.has("startHours")) {
                a.addProperty("createDate", at(d(a, "startHours") - 24));
                a.addProperty("startDate", at(d(a, "startHours")));
                a.addProperty("endDate", at(d(a, "endHours")));
                a.remove("startHours");
                a.remove("endHours");
            }
        }
        for (JsonObject e : b.all("answerLog")) {
            if (e.has("hoursAgo")) {
                e.addProperty("date", at(-d(e, "hoursAgo")));
                e.remove("hoursAgo");
            }
            if (!e.has("correctFlag")) {
                JsonObject q = question(s(e, "questionId"));
                e.addProperty("qpvSeedId", seed(q));
                setCorrect(e, q, grade(q, s(e, "answer"), null));
            }
        }
        for (JsonObject r : b.all("testResults")) {
            if (r.has("hoursAgo")) {
                r.addProperty(submitted(r) ? "submittedDate" : "savedDate", at(-d(r, "hoursAgo")));
                r.remove("hoursAgo");
                JsonObject a = assignment(s(r, "assignmentId"));
                r.addProperty("testId", s(a, "testId"));
                r.add("answers", sheet(paperIds(a), r.getAsJsonArray("answers"), submitted(r)));
                if (submitted(r)) {
                    r.addProperty("marked", true);
                    logSheet(r, r.getAsJsonArray("answers"), DO_TEST, s(r, "submittedDate"), false);
                }
            }
        }
    }

    private JsonObject question(String id) {
        return b.find("questions", "id", id);
    }

    private JsonObject test(String id) {
        return b.find("tests", "id", id);
    }

    private JsonObject assignment(String id) {
        return b.find("assignments", "id", id);
    }

    private static String seed(JsonObject q) {
        return q == null || s(q, "qpvSeedId") == null ? "1" : s(q, "qpvSeedId");
    }

    private static List<String> texts(JsonObject o, String field) {
        List<String> result = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                result.add(e.getAsString());
            }
        }
        return result;
    }

    private static List<JsonObject> objects(JsonObject o, String field) {
        List<JsonObject> result = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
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

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** The date so many hours from now. */
    private static String at(double hours) {
        return LocalDateTime.now(ZONE).plusMinutes(Math.round(hours * 60)).format(DATE);
    }

    private static long secondsUntil(String date) {
        return Duration.between(LocalDateTime.now(ZONE), date(date)).getSeconds();
    }

    private static List<String> ids(Collection<JsonObject> list) {
        List<String> result = new ArrayList<>();
        for (JsonObject o : list) {
            result.add(s(o, "id"));
        }
        return result;
    }

    // ---- books, chapters and knowledge points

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

    private JsonObject book(String idOrIsbn) {
        JsonObject book = b.find("books", "id", idOrIsbn);
        return book != null ? book : b.find("books", "isbn", idOrIsbn);
    }

    /** The knowledge points under a book (id or isbn), a chapter key or a knowledge point id; all for "". */
    private List<JsonObject> los(String scope) {
        if (empty(scope)) {
            return b.all("los");
        }
        JsonObject lo = b.find("los", "id", scope);
        if (lo != null) {
            return Collections.singletonList(lo);
        }
        Set<String> keys = new HashSet<>();
        JsonObject book = book(scope), n = node(scope);
        List<JsonObject> result = new ArrayList<>();
        if (n != null) {
            keys(n, keys);
        }
        for (JsonObject l : b.all("los")) {
            if (book != null ? s(book, "id").equals(s(l, "bookId")) : keys.contains(s(l, "structureId"))) {
                result.add(l);
            }
        }
        return result;
    }

    private static List<JsonObject> important(List<JsonObject> los, boolean only) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject lo : los) {
            if (!only || is(lo, "kpFlag")) {
                result.add(lo);
            }
        }
        return result;
    }

    private List<JsonObject> losOf(JsonObject q) {
        return b.byIds("los", texts(q, "loIds"));
    }

    private List<String> paperIds(JsonObject assignment) {
        return texts(test(s(assignment, "testId")), "questionIds");
    }

    private List<JsonObject> losOfTest(String testId) {
        Set<JsonObject> los = new LinkedHashSet<>();
        for (String id : texts(test(testId), "questionIds")) {
            los.addAll(losOf(question(id)));
        }
        return new ArrayList<>(los);
    }

    /** The questions of those knowledge points (examples only or none of them), each once. */
    private List<JsonObject> questionsOf(Collection<JsonObject> los, boolean examples) {
        Set<String> ids = new HashSet<>(ids(los));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject q : b.all("questions")) {
            if (is(q, "sample") == examples && !Collections.disjoint(ids, texts(q, "loIds"))) {
                result.add(q);
            }
        }
        return result;
    }

    // ---- grading and the answer log

    private static String norm(String v) {
        return nz(v).replace('－', '-').replace('，', ',').replaceAll("\\s+", "").toLowerCase();
    }

    /** Whether a typed answer is one of the accepted ones (numbers within the answer's tolerance). */
    private static boolean same(String given, List<JsonObject> right) {
        for (JsonObject a : right) {
            double x = num(norm(given), Double.NaN), y = num(s(a, "content"), Double.NaN);
            if (norm(given).equals(norm(s(a, "content"))) || Math.abs(x - y) <= Math.max(1e-9, d(a, "tolerance"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * How right an answer is, 0..1, against the question's reference answers; null when only marking
     * can tell (an open question sent without the student's own score).
     */
    private Double grade(JsonObject q, String answer, String selfScore) {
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
        if (c != null) {
            e.addProperty("correctFlag", fmt(c));
        }
        e.addProperty("score", score);
        e.addProperty("tScore", score);
    }

    private static Double correct(JsonObject e) {
        String v = s(e, "correctFlag");
        return v == null ? null : num(v, 0);
    }

    private static boolean right(JsonObject e) {
        Double c = correct(e);
        return c != null && c >= RIGHT;
    }

    /** Keeps an answer (one already graded) for the knowledge figures and the wrong-question lists. */
    private void log(String userId, String sectionId, JsonObject q, String answer, Double c, String doType, String date, String resultId) {
        if (q == null || userId == null || c == null) {
            return;
        }
        JsonObject e = new JsonObject();
        e.addProperty("userId", userId);
        e.addProperty("sectionId", sectionId);
        e.addProperty("questionId", s(q, "id"));
        e.addProperty("qpvSeedId", seed(q));
        e.addProperty("answer", nz(answer));
        e.addProperty("doType", doType);
        e.addProperty("date", date == null ? now() : date);
        e.addProperty("resultId", resultId);
        setCorrect(e, q, c);
        b.list("answerLog").add(e);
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

    private static boolean objective(JsonObject q) {
        return OBJECTIVE.contains(s(q, "questionTypeId"));
    }

    /** The logged answers of those users to questions of that knowledge point, oldest first. */
    private List<JsonObject> logOf(Collection<String> users, String loId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject e : b.all("answerLog")) {
            if (users.contains(s(e, "userId")) && texts(question(s(e, "questionId")), "loIds").contains(loId)) {
                result.add(e);
            }
        }
        return result;
    }

    private List<JsonObject> logOf(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject e : b.all("answerLog")) {
            if (s(e, "userId").equals(userId)) {
                result.add(e);
            }
        }
        return result;
    }

    // ---- knowledge grades

    /** Mastery 0..100 from the latest ten answers (right share), or -1 when nothing was answered. */
    private static double score(List<JsonObject> answers) {
        if (answers.isEmpty()) {
            return -1;
        }
        double sum = 0;
        List<JsonObject> last = answers.subList(Math.max(0, answers.size() - 10), answers.size());
        for (JsonObject e : last) {
            sum += correct(e);
        }
        return Math.round(sum / last.size() * 1000) / 10.0;
    }

    /** The app's state key: 5 掌握 ≥88, 4 熟练 ≥75, 3 熟悉 ≥54, 2 了解 ≥40, 1 入门 ≥0, 0 未学. */
    private static int level(double score) {
        return score >= 88 ? 5 : score >= 75 ? 4 : score >= 54 ? 3 : score >= 40 ? 2 : score >= 0 ? 1 : 0;
    }

    /** The user and everyone sharing a class with the user. */
    private Set<String> classmates(String userId) {
        Set<String> result = new HashSet<>();
        result.add(userId);
        for (JsonObject m : b.all("members")) {
            if (s(m, "userId").equals(userId)) {
                for (JsonObject o : b.all("members")) {
                    if (s(o, "sectionId").equals(s(m, "sectionId"))) {
                        result.add(s(o, "userId"));
                    }
                }
            }
        }
        return result;
    }

    private double personal(JsonObject lo, String userId) {
        return score(logOf(Collections.singleton(userId), s(lo, "id")));
    }

    private static int[] counts(List<JsonObject> answers, boolean application) {
        int[] r = new int[2];
        for (JsonObject e : answers) {
            if (application == (DO_TEST.equals(s(e, "doType")) || DO_IMPROVE.equals(s(e, "doType")))) {
                r[0] += right(e) ? 1 : 0;
                r[1]++;
            }
        }
        return r;
    }

    /** A KnowledgeGradesWrapper: the point with the user's and the class's mastery. */
    private JsonObject grade(JsonObject lo, String userId) {
        List<JsonObject> mine = logOf(Collections.singleton(userId), s(lo, "id"));
        List<JsonObject> all = logOf(classmates(userId), s(lo, "id"));
        double ps = score(mine), cs = score(all);
        int pl = level(ps), cl = level(cs);
        JsonObject g = new JsonObject();
        g.addProperty("itemId", s(lo, "id"));
        g.addProperty("itemName", s(lo, "name"));
        g.addProperty("description", s(lo, "description"));
        g.addProperty("pointingLoId", s(lo, "id"));
        g.addProperty("unit", s(lo, "unit"));
        g.addProperty("structureLevel", "11");
        g.addProperty("structureType", "lo");
        g.addProperty("structureId", s(lo, "id"));
        g.addProperty("parentId", s(lo, "structureId"));
        g.addProperty("itemType", s(lo, "unit"));
        g.addProperty("loType", s(lo, "unit"));
        g.addProperty("kpFlag", nz(s(lo, "kpFlag")));
        g.addProperty("studyFlag", s(lo, "studyFlag"));
        g.addProperty("probability", fmt(Math.max(0, ps) / 100));
        g.addProperty("exampleQuestionFlag", String.valueOf(questionsOf(Collections.singletonList(lo), true).size()));
        g.addProperty("lastUpdate", mine.isEmpty() ? "" : s(mine.get(mine.size() - 1), "date"));
        g.addProperty("personalKnowledgeScore", fmt(ps));
        g.addProperty("classKnowledgeScore", fmt(cs));
        figures(g, "p", mine, ps);
        figures(g, "c", all, cs);
        g.addProperty("pWeakPointNum", pl == 1 ? 1 : 0);
        g.addProperty("pNoMasteredNum", pl == 2 || pl == 3 ? 1 : 0);
        g.addProperty("cWeakPointNum", cl == 1 ? 1 : 0);
        g.addProperty("cNoMasteredNum", cl == 2 || cl == 3 ? 1 : 0);
        return g;
    }

    /** Learn / application scores and counts (practice vs. assignments) with prefix p or c. */
    private static void figures(JsonObject g, String who, List<JsonObject> answers, double score) {
        int[] olo = counts(answers, false), plo = counts(answers, true);
        g.addProperty(who + "LearnScore", olo[1] == 0 ? "-1" : fmt(100.0 * olo[0] / olo[1]));
        g.addProperty(who + "ApplicationScore", plo[1] == 0 ? "-1" : fmt(100.0 * plo[0] / plo[1]));
        g.addProperty(who + "CorrectOlo", String.valueOf(olo[0]));
        g.addProperty(who + "CountOlo", String.valueOf(olo[1]));
        g.addProperty(who + "CorrectPlo", String.valueOf(plo[0]));
        g.addProperty(who + "CountPlo", String.valueOf(plo[1]));
    }

    private List<JsonObject> grades(Collection<JsonObject> los, String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject lo : los) {
            result.add(grade(lo, userId));
        }
        return result;
    }

    /** Whether at least 80% of the points are at the state (key) or above for the user. */
    private boolean achieved(String userId, List<JsonObject> los, int state) {
        int ok = 0;
        for (JsonObject lo : los) {
            ok += level(personal(lo, userId)) >= state ? 1 : 0;
        }
        return !los.isEmpty() && ok >= 0.8 * los.size();
    }

    /** State key "0".."5" → how many of the tests' knowledge points are in it (user's or class's mastery). */
    private Map<String, Integer> stateCounts(List<String> testIds, String userId, boolean section) {
        Map<String, Integer> result = new LinkedHashMap<>();
        Set<JsonObject> los = new LinkedHashSet<>();
        for (String t : testIds) {
            los.addAll(losOfTest(t));
        }
        for (int k = 0; k <= 5; k++) {
            result.put(String.valueOf(k), 0);
        }
        for (JsonObject lo : los) {
            JsonObject g = grade(lo, userId);
            String k = String.valueOf(level(num(s(g, section ? "classKnowledgeScore" : "personalKnowledgeScore"), -1)));
            result.put(k, result.get(k) + 1);
        }
        return result;
    }

    /** State key "5".."0" → comma-joined ids of the book's knowledge points in it. */
    private Map<String, String> stateIds(String isbn, String userId, boolean section) {
        Map<String, String> result = new LinkedHashMap<>();
        for (int k = 5; k >= 0; k--) {
            result.put(String.valueOf(k), "");
        }
        for (JsonObject lo : los(isbn)) {
            JsonObject g = grade(lo, userId);
            String k = String.valueOf(level(num(s(g, section ? "classKnowledgeScore" : "personalKnowledgeScore"), -1)));
            result.put(k, result.get(k).isEmpty() ? s(lo, "id") : result.get(k) + "," + s(lo, "id"));
        }
        return result;
    }

    /** The book's chapter tree and, per node, the mastery of the knowledge points under it. */
    private List<Object> treeView(String isbn, String userId) {
        List<Object> result = new ArrayList<>();
        JsonObject book = book(isbn);
        if (book == null || !book.has("tree")) {
            return result;
        }
        JsonArray grades = new JsonArray();
        nodeGrades(book.getAsJsonObject("tree"), null, userId, grades);
        result.add(book.get("tree"));
        result.add(grades);
        return result;
    }

    private void nodeGrades(JsonObject n, String parent, String userId, JsonArray into) {
        List<JsonObject> los = los(s(n, "key"));
        double sum = 0, csum = 0;
        int learned = 0, clearned = 0, weak = 0, notMastered = 0, cweak = 0, cnot = 0;
        for (JsonObject lo : los) {
            JsonObject g = grade(lo, userId);
            double ps = num(s(g, "personalKnowledgeScore"), -1), cs = num(s(g, "classKnowledgeScore"), -1);
            if (ps >= 0) {
                sum += ps;
                learned++;
            }
            if (cs >= 0) {
                csum += cs;
                clearned++;
            }
            weak += (int) d(g, "pWeakPointNum");
            notMastered += (int) d(g, "pNoMasteredNum");
            cweak += (int) d(g, "cWeakPointNum");
            cnot += (int) d(g, "cNoMasteredNum");
        }
        JsonObject w = new JsonObject();
        w.addProperty("itemId", s(n, "key"));
        w.addProperty("itemName", s(n, "title"));
        w.addProperty("itemType", parent == null ? "book" : "chapter");
        w.addProperty("parentId", parent);
        w.addProperty("unit", nz(s(n, "unit")));
        w.addProperty("structureLevel", s(n, "structureLevel"));
        w.addProperty("structureType", parent == null ? "book" : "chapter");
        w.addProperty("studyFlag", s(n, "studyFlag"));
        w.addProperty("kpFlag", "0");
        w.addProperty("exampleQuestionFlag", String.valueOf(questionsOf(los, true).size()));
        w.addProperty("personalKnowledgeScore", learned == 0 ? "-1" : fmt(sum / learned));
        w.addProperty("classKnowledgeScore", clearned == 0 ? "-1" : fmt(csum / clearned));
        w.addProperty("pCompletionBase", los.isEmpty() ? 0 : (double) learned / los.size());
        w.addProperty("cCompletionBase", los.isEmpty() ? 0 : (double) clearned / los.size());
        w.addProperty("pWeakPointNum", weak);
        w.addProperty("pNoMasteredNum", notMastered);
        w.addProperty("cWeakPointNum", cweak);
        w.addProperty("cNoMasteredNum", cnot);
        into.add(w);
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
        if (lo == null || path.contains(s(lo, "id"))) {
            return;
        }
        for (String pre : texts(lo, "prerequisites")) {
            addPath(b.find("los", "id", pre), path);
        }
        path.add(s(lo, "id"));
    }

    /**
     * Knowledge-map layers: layer 0 the points asked for, then the points they build on and the
     * ones built on them, up to depth layers; sinkList of a node = the points built on it.
     */
    private List<JsonObject> loMap(List<String> ids, int depth) {
        Map<String, Integer> layerOf = new LinkedHashMap<>();
        List<String> frontier = new ArrayList<>();
        for (String id : ids) {
            if (id != null && b.find("los", "id", id) != null && !layerOf.containsKey(id)) {
                layerOf.put(id, 0);
                frontier.add(id);
            }
        }
        for (int layer = 1; layer <= depth; layer++) {
            List<String> next = new ArrayList<>();
            for (String id : frontier) {
                Set<String> near = new LinkedHashSet<>(texts(b.find("los", "id", id), "prerequisites"));
                near.addAll(dependents(id));
                for (String n : near) {
                    if (!layerOf.containsKey(n)) {
                        layerOf.put(n, layer);
                        next.add(n);
                    }
                }
            }
            frontier = next;
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : layerOf.entrySet()) {
            int index = 0, count = 0;
            for (Map.Entry<String, Integer> o : layerOf.entrySet()) {
                if (o.getValue().equals(e.getValue())) {
                    index += o.getKey().equals(e.getKey()) ? count + 1 : 0;
                    count++;
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", e.getKey());
            m.addProperty("layer", String.valueOf(e.getValue()));
            m.addProperty("layerNum", String.valueOf(index));
            m.addProperty("layerCount", String.valueOf(count));
            JsonArray sinks = new JsonArray();
            for (String d : dependents(e.getKey())) {
                if (layerOf.containsKey(d)) {
                    sinks.add(d);
                }
            }
            m.add("sinkList", sinks);
            result.add(m);
        }
        return result;
    }

    private List<String> dependents(String loId) {
        List<String> result = new ArrayList<>();
        for (JsonObject lo : b.all("los")) {
            if (texts(lo, "prerequisites").contains(loId)) {
                result.add(s(lo, "id"));
            }
        }
        return result;
    }

    private JsonObject loView(JsonObject lo) {
        JsonObject n = node(s(lo, "structureId")), book = book(s(lo, "bookId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", s(lo, "id"));
        v.addProperty("structureId", s(lo, "structureId"));
        v.addProperty("structureTitle", s(n, "title"));
        v.addProperty("name", s(lo, "name"));
        v.addProperty("unit", s(lo, "unit"));
        v.addProperty("description", s(lo, "description"));
        v.addProperty("sequence", String.valueOf(b.all("los").indexOf(lo) + 1));
        v.addProperty("sequenceName", s(lo, "unit"));
        v.addProperty("bookId", s(lo, "bookId"));
        v.addProperty("bookTitle", s(book, "title"));
        v.addProperty("pointingBookId", s(lo, "bookId"));
        v.addProperty("pointingId", s(lo, "id"));
        v.addProperty("tags", is(lo, "kpFlag") ? "重点" : "");
        v.addProperty("category", "1");
        v.addProperty("loloType", "1");
        v.addProperty("loloWeight", is(lo, "kpFlag") ? "2" : "1");
        v.addProperty("loloContent", String.join(",", texts(lo, "prerequisites")));
        v.addProperty("step", String.valueOf(learningPath(s(lo, "id")).size()));
        return v;
    }

    private JsonObject referenceView(JsonObject r) {
        if (r == null) {
            return null;
        }
        JsonObject lo = b.find("los", "id", s(r, "loId")), v = r.deepCopy();
        v.addProperty("bookId", s(lo, "bookId"));
        v.addProperty("structureType", "lo");
        v.addProperty("number", String.valueOf(b.all("studyReferences").indexOf(r) + 1));
        v.addProperty("studyReferenceTypeId", s(r, "type"));
        for (String f : new String[]{"flag", "visibleFlag", "relevancy", "recommendation", "phase", "difficulty", "resourceType"}) {
            v.addProperty(f, "1");
        }
        v.addProperty("shareFlag", "0");
        v.addProperty("systemId", "1");
        v.addProperty("createdDate", s(b.find("courses", "bookId", s(lo, "bookId")), "createDate"));
        return v;
    }

    // ---- questions

    private List<JsonObject> questionTypes(String bookId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject t : b.all("questionTypes")) {
            JsonObject v = t.deepCopy();
            List<String> types = texts(t, "questionTypeIds");
            v.remove("questionTypeIds");
            v.addProperty("questionTypeId", types.get(0));
            v.addProperty("subjectiveFlag", is(t, "objectiveFlag") ? "0" : "1");
            v.addProperty("systemFlag", "1");
            v.addProperty("userId", bookId);
            result.add(v);
        }
        return result;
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

    /** A QuestionWrapper; order = its place on a paper (0 = not on one). */
    private JsonObject questionView(JsonObject q, String userId, Integer order) {
        if (q == null) {
            return null;
        }
        JsonObject v = new JsonObject();
        List<JsonObject> los = losOf(q);
        int count = 0, right = 0;
        for (JsonObject e : logOf(userId)) {
            if (s(e, "questionId").equals(s(q, "id"))) {
                count++;
                right += right(e) ? 1 : 0;
            }
        }
        for (String f : new String[]{"id", "questionTypeId", "content", "score", "difficulty", "hint", "solution"}) {
            v.addProperty(f, nz(s(q, f)));
        }
        v.addProperty("qpvSeedId", seed(q));
        v.addProperty("unit", los.isEmpty() ? "" : s(los.get(0), "unit"));
        v.addProperty("bookId", los.isEmpty() ? "" : s(los.get(0), "bookId"));
        v.addProperty("structureType", "lo");
        v.addProperty("sampleFlag", is(q, "sample") ? "1" : "0");
        v.addProperty("objectiveFlag", objective(q) ? "1" : "0");
        v.addProperty("parentFlag", "0");
        v.addProperty("flag", "1");
        v.addProperty("answerFlag", "1");
        v.addProperty("questionAnswersFlag", "1");
        v.addProperty("instructorOnly", "0");
        v.addProperty("algorithmFlag", "0");
        v.addProperty("intoBookFlag", "1");
        v.addProperty("systemId", "1");
        v.addProperty("userId", "");
        v.addProperty("number", s(q, "id").substring(1));
        v.addProperty("questionOrder", String.valueOf(b.all("questions").indexOf(q) + 1));
        v.addProperty("count", String.valueOf(count));
        v.addProperty("correctCount", String.valueOf(right));
        v.addProperty("supportQuestionCount", texts(q, "supportIds").size());
        v.addProperty("testQuestionTypeId", typeGroup(q));
        v.addProperty("testQuestionOrder", String.valueOf(order == null ? 0 : order));
        v.addProperty("testQuestionOrderName", order == null ? "" : String.valueOf(order));
        return v;
    }

    /** The options or accepted answers of a question (ReferenceAnswersWrapper). */
    private JsonArray answerViews(JsonObject q) {
        JsonArray result = new JsonArray();
        List<JsonObject> answers = objects(q, "answers");
        boolean choice = Arrays.asList("1", "2", "3").contains(s(q, "questionTypeId"));
        for (int i = 0; i < answers.size(); i++) {
            JsonObject a = answers.get(i), v = new JsonObject();
            int chosen = 0;
            for (JsonObject e : b.all("answerLog")) {
                chosen += s(e, "questionId").equals(s(q, "id")) && Arrays.asList(nz(s(e, "answer")).split(",")).contains(s(a, "id")) ? 1 : 0;
            }
            v.addProperty("id", s(a, "id"));
            v.addProperty("questionId", s(q, "id"));
            v.addProperty("content", s(a, "content"));
            v.addProperty("correctFlag", is(a, "correct") ? "1" : "0");
            v.addProperty("orderName", choice ? String.valueOf((char) ('A' + i)) : String.valueOf(i + 1));
            v.addProperty("selectCount", String.valueOf(chosen));
            v.addProperty("groupFlag", "0");
            v.addProperty("feedback", is(a, "correct") ? nz(s(q, "solution")) : nz(s(q, "hint")));
            v.addProperty("tolerance", d(a, "tolerance"));
            v.addProperty("toleranceFlag", 0);
            v.addProperty("toleranceSymbol", 0);
            result.add(v);
        }
        return result;
    }

    private List<JsonObject> paper(JsonObject test, String userId) {
        List<JsonObject> result = new ArrayList<>();
        List<String> ids = texts(test, "questionIds");
        for (int i = 0; i < ids.size(); i++) {
            result.add(questionView(question(ids.get(i)), userId, i + 1));
        }
        return result;
    }

    private List<JsonObject> supportRelations(String questionId) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject q = question(questionId);
        for (String id : texts(q, "supportIds")) {
            JsonObject r = new JsonObject();
            r.addProperty("iD", questionId + "-" + id);
            r.addProperty("questionID", questionId);
            r.addProperty("supportQuestionID", id);
            r.addProperty("editUserID", "u3");
            r.addProperty("editTime", s(b.find("courses", "id", "c1"), "createDate"));
            result.add(r);
        }
        return result;
    }

    /** The time of the user's latest right answer to the question, or null. */
    private String lastRight(String userId, String questionId) {
        String last = null;
        for (JsonObject e : logOf(userId)) {
            if (s(e, "questionId").equals(questionId) && right(e)) {
                last = s(e, "date");
            }
        }
        return last;
    }

    /** Up to num practice questions of the points that the user has not got right in the last 24 hours. */
    private List<JsonObject> drill(List<JsonObject> los, int num, String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject q : questionsOf(los, false)) {
            String last = lastRight(userId, s(q, "id"));
            if (result.size() < num && (last == null || last.compareTo(at(-24)) < 0)) {
                result.add(questionView(q, userId, null));
            }
        }
        return result;
    }

    /** A self test: up to five objective questions of the points, those not yet got right first. */
    private List<JsonObject> selfTest(List<JsonObject> los, String userId) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject q : questionsOf(los, false)) {
            if (objective(q)) {
                questions.add(q);
            }
        }
        questions.sort(Comparator.comparing(q -> nz(lastRight(userId, s(q, "id")))));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject q : questions.subList(0, Math.min(5, questions.size()))) {
            result.add(questionView(q, userId, result.size() + 1));
        }
        return result;
    }

    /** The point's worked examples, those fitting the state (one level above it at most) first. */
    private List<JsonObject> samples(String loId, int state, String userId) {
        List<JsonObject> fit = new ArrayList<>(), rest = new ArrayList<>();
        for (JsonObject q : questionsOf(los(loId), true)) {
            (num(s(q, "difficulty"), 1) <= Math.max(1, state) + 1 ? fit : rest).add(questionView(q, userId, null));
        }
        fit.addAll(rest);
        return fit;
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
        List<String> result = new ArrayList<>();
        for (JsonObject e : last.values()) {
            if (!right(e) && !(DO_CLEAR.equals(s(e, "doType")) && s(e, "date").compareTo(at(-48)) > 0)) {
                result.add(s(e, "questionId"));
            }
        }
        return result;
    }

    /** Questions answered below correctBase in the window and scope, with the answers and right ones in it. */
    private List<JsonObject> errorHistory(String userId, String scope, double correctBase, String start, String end) {
        Set<String> los = empty(scope) ? null : new HashSet<>(ids(los(scope)));
        Map<String, int[]> counts = new LinkedHashMap<>();
        Set<String> wrong = new HashSet<>();
        for (JsonObject e : logOf(userId)) {
            String date = s(e, "date"), qid = s(e, "questionId");
            if ((empty(start) || date.compareTo(start) >= 0) && (empty(end) || date.compareTo(end) <= 0)
                    && (los == null || !Collections.disjoint(los, texts(question(qid), "loIds")))) {
                int[] c = counts.computeIfAbsent(qid, k -> new int[2]);
                c[0]++;
                c[1] += right(e) ? 1 : 0;
                if (correct(e) < correctBase) {
                    wrong.add(qid);
                }
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            if (wrong.contains(c.getKey())) {
                JsonObject r = new JsonObject();
                r.addProperty("questionId", c.getKey());
                r.addProperty("countNum", String.valueOf(c.getValue()[0]));
                r.addProperty("correctNum", String.valueOf(c.getValue()[1]));
                result.add(r);
            }
        }
        return result;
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

    /** The number of the improve attempt going on, or of the next one. */
    private static int improveNum(JsonObject r) {
        JsonObject last = lastImprove(r);
        return last != null && !submitted(last) ? (int) d(last, "num") : improvesDone(r) + 1;
    }

    /** The paper's questions whose points are still lost after the marked improve attempts up to num. */
    private List<String> stillWrong(JsonObject r, int upTo) {
        List<String> result = new ArrayList<>();
        for (JsonObject e : objects(r, "answers")) {
            if (!right(e)) {
                result.add(s(e, "questionId"));
            }
        }
        for (JsonObject i : objects(r, "improves")) {
            if (submitted(i) && is(i, "marked") && d(i, "num") <= upTo) {
                for (JsonObject e : objects(i, "answers")) {
                    if (right(e)) {
                        result.remove(s(e, "forQuestionId"));
                    }
                }
            }
        }
        return result;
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
            if (!is(r, "marked")) {
                return d(a, "markingModel") == 1 ? "marking" : "waiting";
            }
            if (submitted(last) && !is(last, "marked")) {
                return "improveMarking";
            }
            return canImprove(r) ? "enhance" : "done";
        }
        int t = timeState(a);
        return t == 1 ? "upcoming" : t == 3 ? "missed" : r != null ? "draft" : "todo";
    }

    /** Seconds of the assignment's time already gone: the saved attempt's time, or more when the end is near. */
    private static int usedTime(JsonObject a, JsonObject r) {
        int limit = (int) d(a, "testTime") * 60;
        long left = secondsUntil(s(a, "endDate"));
        int used = r == null || submitted(r) ? 0 : (int) d(r, "useTime");
        return (int) Math.max(0, Math.min(limit, Math.max(used, limit - left)));
    }

    /** An Assignment as the given student sees it. */
    private JsonObject assignmentView(JsonObject a, String userId) {
        JsonObject v = a.deepCopy(), r = result(userId, s(a, "id"));
        int t = timeState(a);
        String st = status(a, r);
        v.addProperty("timeState", t);
        v.addProperty("timeSeconds", (double) Math.abs(secondsUntil(s(a, t == 1 ? "startDate" : "endDate"))));
        v.addProperty("usedTime", usedTime(a, r));
        if (st.equals("todo") || st.equals("draft") || st.equals("marking") || st.equals("enhance")) {
            v.addProperty("assignmentState", st.equals("marking") ? "2" : st.equals("enhance") ? "3" : "1");
        }
        v.addProperty("sequence", b.all("assignments").indexOf(a) + 1);
        v.addProperty("standardScore", Math.round(full(a) * 0.6 * 100) / 100.0);
        v.addProperty("isDateControl", 1);
        v.addProperty("isUpsetQuestion", 0);
        v.addProperty("assignmentDistributeType", 0);
        v.addProperty("assignmentSettingId", s(a, "id"));
        v.addProperty("flag", 1);
        v.remove("sectionId");
        return v;
    }

    /** The student's assignments of the class (under the scope, when given) by state, and the one to feature. */
    private JsonObject report(String scope, String courseId, String sectionId, String userId) {
        String[] names = {"current", "past", "upcoming", "myMarking", "otherMarking", "waitforMarking", "unfinished", "saves", "enhance", "finishMarking"};
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        for (String n : names) {
            lists.put(n, new JsonArray());
        }
        List<String> order = Arrays.asList("marking", "improveMarking", "draft", "todo", "enhance", "done", "waiting", "upcoming", "missed");
        Set<String> scopeLos = empty(scope) ? null : new HashSet<>(ids(los(scope)));
        JsonObject featured = null;
        for (JsonObject a : b.all("assignments")) {
            boolean mine = empty(sectionId) ? s(a, "courseId").equals(courseId) : s(a, "sectionId").equals(sectionId);
            if (!mine || (scopeLos != null && Collections.disjoint(scopeLos, ids(losOfTest(s(a, "testId")))))) {
                continue;
            }
            String id = s(a, "id"), st = status(a, result(userId, id));
            lists.get(new String[]{"upcoming", "current", "past"}[timeState(a) - 1]).add(id);
            if (st.equals("marking") || st.equals("improveMarking")) {
                lists.get("myMarking").add(id);
            }
            if (st.equals("waiting")) {
                lists.get("waitforMarking").add(id);
            }
            if (st.equals("todo") || st.equals("draft")) {
                lists.get("unfinished").add(id);
            }
            if (st.equals("draft")) {
                lists.get("saves").add(id);
            }
            if (st.equals("enhance")) {
                lists.get("enhance").add(id);
            }
            if (st.equals("enhance") || st.equals("done")) {
                lists.get("finishMarking").add(id);
            }
            if (featured == null || order.indexOf(st) < order.indexOf(s(featured, "st"))
                    || (order.indexOf(st) == order.indexOf(s(featured, "st")) && s(a, "endDate").compareTo(s(featured, "end")) < 0)) {
                featured = new JsonObject();
                featured.addProperty("id", id);
                featured.addProperty("st", st);
                featured.addProperty("end", s(a, "endDate"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("recommendId", featured == null ? null : s(featured, "id"));
        result.addProperty("recommendType", 1);
        for (Map.Entry<String, JsonArray> e : lists.entrySet()) {
            result.add(e.getKey(), e.getValue());
        }
        return result;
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
        JsonObject r = result(userId, assignmentId), o = new JsonObject();
        String st = status(a, r);
        double full = full(a);
        int done = r == null ? 0 : improvesDone(r);
        List<JsonObject> los = losOfTest(s(a, "testId"));
        o.addProperty("assignmentId", assignmentId);
        o.addProperty("totalScore", full);
        o.addProperty("improveNum", done);
        o.addProperty("testType", 0);
        double best = 0;
        if (submitted(r) && is(r, "marked")) {
            double own = total(r.getAsJsonArray("answers"));
            best = done > 0 ? improved(r, done) : own;
            o.addProperty("adjustScore", own);
            if (done > 0) {
                o.addProperty("improvedScore", best);
            }
            o.addProperty("canImproveScore", full - best);
        }
        int flag = 2;
        boolean test = true;
        switch (st) {
            case "upcoming":
            case "missed":
                flag = 1;
                test = false;
                o.addProperty("drillType", st.equals("upcoming") ? 2 : 3);
                break;
            case "todo":
                if (a.has("kpStandard") && !achieved(userId, los, (int) d(a, "kpStandard"))) {
                    flag = 1;
                    test = false;
                    o.addProperty("drillType", 0);
                } else {
                    o.addProperty("testType", 1);
                    o.addProperty("drillType", 1);
                }
                break;
            case "draft":
                o.addProperty("testType", 2);
                break;
            case "marking":
                o.addProperty("testType", 3);
                break;
            case "waiting":
                o.addProperty("testType", 4);
                break;
            case "improveMarking":
                flag = 4;
                o.addProperty("testType", 5);
                o.addProperty("improveType", 3);
                break;
            case "enhance":
                o.addProperty("testType", 5);
                if (a.has("kpImproveStandard") && !achieved(userId, los, (int) d(a, "kpImproveStandard"))) {
                    flag = 1;
                    o.addProperty("drillType", done > 0 ? -2 : -1);
                } else {
                    double mean = 0;
                    for (JsonObject lo : los) {
                        mean += level(personal(lo, userId)) / (double) los.size();
                    }
                    flag = 4;
                    o.addProperty("improveType", best >= 0.85 * full ? 4 : mean < 3 ? 2 : 1);
                }
                break;
            default:
                o.addProperty("testType", 5);
        }
        o.addProperty("recommendFlag", flag);
        o.addProperty("drillFlag", flag == 1);
        o.addProperty("testFlag", test);
        o.addProperty("improveFlag", flag == 4);
        o.addProperty("otherReportFlag", false);
        o.addProperty("knowledgeAnalysisFlag", submitted(r));
        return o;
    }

    // ---- results

    /** The sheet of a paper: one entry per question from the answers given, graded when asked. */
    private JsonArray sheet(List<String> questionIds, JsonArray given, boolean grade) {
        JsonArray sheet = new JsonArray();
        for (String id : questionIds) {
            JsonObject q = question(id), a = null, e = new JsonObject();
            for (JsonElement x : given) {
                if (id.equals(s(x.getAsJsonObject(), "questionId"))) {
                    a = x.getAsJsonObject();
                }
            }
            String content = a == null ? "" : nz(s(a, "testerAnswersContent"));
            e.addProperty("questionId", id);
            e.addProperty("qpvSeedId", seed(q));
            e.addProperty("testerAnswersContent", content);
            e.addProperty("useTime", a == null ? 0 : (int) num(s(a, "useTime"), 0));
            e.addProperty("solutionUrl", a == null ? "" : nz(s(a, "solutionUrl")));
            if (grade) {
                setCorrect(e, q, grade(q, content, a == null ? null : s(a, "correctFlag")));
            }
            sheet.add(e);
        }
        return sheet;
    }

    /** The TestResultWrapper of a result, as the app reads and sends it back. */
    private JsonObject wrapper(JsonObject r) {
        JsonObject a = assignment(s(r, "assignmentId")), w = new JsonObject();
        JsonArray answers = r.getAsJsonArray("answers");
        boolean marked = submitted(r) && is(r, "marked");
        int answered = 0, done = improvesDone(r);
        for (JsonElement e : answers) {
            answered += empty(s(e.getAsJsonObject(), "testerAnswersContent")) ? 0 : 1;
        }
        StringBuilder history = new StringBuilder();
        for (JsonObject i : objects(r, "improves")) {
            if (submitted(i)) {
                int n = (int) d(i, "num");
                history.append(history.length() == 0 ? "" : ";").append(fmt(total(answers))).append(',')
                        .append(fmt(improved(r, n))).append(',').append(fmt(full(a))).append(',').append(n).append(',').append(s(i, "date"));
            }
        }
        double kp = 0;
        List<JsonObject> los = losOfTest(s(a, "testId"));
        for (JsonObject lo : los) {
            kp += Math.max(0, personal(lo, s(r, "userId"))) / los.size();
        }
        w.addProperty("id", s(r, "id"));
        w.addProperty("sectionId", s(r, "sectionId"));
        w.addProperty("userId", s(r, "userId"));
        w.addProperty("fullName", s(b.find("users", "id", s(r, "userId")), "fullName"));
        w.addProperty("roleId", "1");
        w.addProperty("systemId", "1");
        w.addProperty("testId", s(a, "testId"));
        w.addProperty("assignmentId", s(a, "id"));
        w.addProperty("assignmentContentId", s(a, "id"));
        w.addProperty("attemptNumber", "1");
        w.addProperty("submissionType", submitted(r) ? "1" : "0");
        w.addProperty("statusFlag", submitted(r) ? "Submitted" : "Draft");
        w.addProperty("submittedDate", submitted(r) ? s(r, "submittedDate") : "");
        w.addProperty("totalScore", fmt(full(a)));
        if (marked) {
            w.addProperty("adjustScore", fmt(total(answers)));
            w.addProperty("scoreFlag", total(answers) >= full(a) ? "1" : total(answers) >= 0.6 * full(a) ? "2" : "4");
        }
        if (done > 0) {
            w.addProperty("improvedScore", fmt(improved(r, done)));
            w.addProperty("improveTotalScore", fmt(full(a)));
            w.addProperty("improveScoreFlag", "1");
        }
        w.addProperty("improveHistory", history.toString());
        w.addProperty("answeredBase", fmt(answers.size() == 0 ? 0 : (double) answered / answers.size()));
        w.addProperty("useTime", String.valueOf((int) d(r, "useTime")));
        w.addProperty("improveNum", String.valueOf(improveNum(r)));
        // "1" keeps the app from opening the paper again: handed in, with no improving left to do now
        w.addProperty("type", submitted(r) && !canImprove(r) ? "1" : "0");
        w.addProperty("improveType", "-1");
        w.addProperty("kpScore", fmt(kp));
        w.addProperty("cheatFlag", false);
        w.addProperty("comment", nz(s(r, "comment")));
        return w;
    }

    /** Every handed-in result of the assignment in the caller's class, best score first. */
    private List<JsonObject> ranking(String assignmentId, JsonObject caller) {
        JsonObject a = assignment(assignmentId);
        String section = s(caller, "sectionId") != null ? s(caller, "sectionId") : s(a, "sectionId");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : b.all("testResults")) {
            if (s(r, "assignmentId").equals(assignmentId) && submitted(r) && section.equals(s(r, "sectionId"))) {
                result.add(wrapper(r));
            }
        }
        result.sort(Comparator.comparingDouble((JsonObject w) -> -num(s(w, "improvedScore"), num(s(w, "adjustScore"), -1)))
                .thenComparingDouble(w -> num(s(w, "useTime"), 0)));
        return result;
    }

    /** The result the wrapper names (by id, else the user's for its assignment). */
    private JsonObject resultOf(JsonObject w, JsonObject caller) {
        JsonObject r = w == null || s(w, "id") == null ? null : b.find("testResults", "id", s(w, "id"));
        String userId = s(w, "userId") != null ? s(w, "userId") : s(caller, "userId");
        return r != null ? r : result(userId, s(w, "assignmentId"));
    }

    private JsonObject newResult(JsonObject w, JsonObject caller) {
        JsonObject a = assignment(s(w, "assignmentId"));
        if (a == null) {
            throw new IllegalArgumentException("no such assignment");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", b.newId("tr"));
        r.addProperty("userId", s(w, "userId") != null ? s(w, "userId") : s(caller, "userId"));
        r.addProperty("sectionId", s(a, "sectionId"));
        r.addProperty("assignmentId", s(a, "id"));
        r.addProperty("testId", s(a, "testId"));
        r.addProperty("state", "draft");
        r.add("answers", sheet(paperIds(a), new JsonArray(), false));
        b.list("testResults").add(r);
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
        JsonObject i = new JsonObject();
        JsonArray answers = new JsonArray();
        for (String id : stillWrong(r, MAX_IMPROVE)) {
            JsonObject q = question(id), v = question(s(q, "variantId"));
            JsonObject e = sheet(Collections.singletonList(s(v != null ? v : q, "id")), new JsonArray(), false).get(0).getAsJsonObject();
            e.addProperty("forQuestionId", id);
            answers.add(e);
        }
        i.addProperty("num", improvesDone(r) + 1);
        i.addProperty("state", "draft");
        i.add("answers", answers);
        if (!r.has("improves")) {
            r.add("improves", new JsonArray());
        }
        r.getAsJsonArray("improves").add(i);
        return i;
    }

    private JsonObject improveByNum(JsonObject r, int num) {
        for (JsonObject i : objects(r, "improves")) {
            if (d(i, "num") == num) {
                return i;
            }
        }
        return num <= 0 ? lastImprove(r) : null;
    }

    /** Questions of an improve attempt: variants of the questions still lost, or those of attempt num for its report. */
    private List<JsonObject> improveQuestions(JsonObject r, boolean report, int num) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject i = r == null ? null : report ? improveByNum(r, num) : attempt(r);
        for (JsonObject e : objects(i, "answers")) {
            JsonObject v = questionView(question(s(e, "questionId")), s(r, "userId"), result.size() + 1);
            v.addProperty("score", s(question(s(e, "forQuestionId")), "score"));
            result.add(v);
        }
        return result;
    }

    /** The answers of the result (improveFlag: of improve attempt num, 0 = the latest) as TestResultQuestionWrappers. */
    private List<JsonObject> answersOf(JsonObject r, boolean improve, int num) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject from = r == null ? null : improve ? improveByNum(r, num) : r;
        for (JsonObject e : objects(from, "answers")) {
            JsonObject v = e.deepCopy();
            v.addProperty("id", s(r, "id") + "-" + s(e, "questionId"));
            v.addProperty("testId", s(r, "testId"));
            v.addProperty("userId", s(r, "userId"));
            v.addProperty("sectionId", s(r, "sectionId"));
            v.addProperty("systemId", "1");
            v.addProperty("improveNum", improve ? s(from, "num") : "0");
            v.addProperty("independence", "4");
            v.remove("forQuestionId");
            result.add(v);
        }
        return result;
    }

    /** Keeps the answers as a draft: of the paper, or of the improve attempt once the paper is handed in. */
    private JsonObject save(JsonObject w, JsonArray answers, JsonObject caller) {
        JsonObject r = resultOf(w, caller);
        if (r == null) {
            r = newResult(w, caller);
        }
        if (submitted(r)) {
            JsonObject i = attempt(r);
            if (i == null) {
                throw new IllegalStateException("already handed in");
            }
            i.add("answers", improveSheet(i, answers, false));
            i.addProperty("useTime", (int) num(s(w, "useTime"), 0));
        } else {
            r.add("answers", sheet(paperIds(assignment(s(r, "assignmentId"))), answers, false));
            r.addProperty("useTime", (int) num(s(w, "useTime"), d(r, "useTime")));
            r.addProperty("savedDate", now());
        }
        return wrapper(r);
    }

    private JsonArray improveSheet(JsonObject attempt, JsonArray answers, boolean grade) {
        JsonArray result = new JsonArray();
        for (JsonObject e : objects(attempt, "answers")) {
            JsonObject x = sheet(Collections.singletonList(s(e, "questionId")), answers, grade).get(0).getAsJsonObject();
            JsonObject full = question(s(e, "forQuestionId"));
            if (grade) {
                setCorrect(x, full, correct(x));
            }
            x.addProperty("forQuestionId", s(e, "forQuestionId"));
            result.add(x);
        }
        return result;
    }

    /** Hands in the paper (improve: the improve attempt), grading every answer; all questions objective. */
    private JsonObject submit(JsonObject w, JsonArray answers, JsonObject caller, boolean improve) {
        JsonObject r = resultOf(w, caller);
        if (r == null && !improve) {
            r = newResult(w, caller);
        }
        if (improve ? !submitted(r) : submitted(r)) {
            throw new IllegalStateException(improve ? "the paper is not handed in" : "already handed in");
        }
        hand(r, w, answers, improve);
        return wrapper(r);
    }

    /** Hands in a paper with questions to mark (an assignment or improve attempt), or a self test's answers. */
    private Object submitForMarking(JsonObject w, JsonArray answers, JsonObject caller) {
        if (w == null || empty(s(w, "assignmentId"))) {
            return submitQuestions(answers, "4", caller);
        }
        JsonObject r = resultOf(w, caller);
        if (r == null) {
            r = newResult(w, caller);
        }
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
        target.addProperty("state", "submitted");
        target.addProperty("marked", !toMark);
        target.addProperty(improve ? "date" : "submittedDate", now());
        target.addProperty("useTime", (int) num(s(w, "useTime"), 0));
        logSheet(r, sheet, improve ? DO_IMPROVE : DO_TEST, now(), toMark);
    }

    /** The student's own marks for the questions that need marking: scores set, result totalled. */
    private JsonObject mark(JsonObject w, JsonArray marks, JsonObject caller, boolean improve) {
        JsonObject r = resultOf(w, caller);
        JsonObject target = r == null ? null : improve ? lastImprove(r) : r;
        if (!submitted(target)) {
            throw new IllegalStateException("nothing handed in to mark");
        }
        for (JsonElement x : is(target, "marked") ? new JsonArray() : target.getAsJsonArray("answers")) {
            JsonObject e = x.getAsJsonObject(), q = question(s(e, "questionId"));
            if (objective(q)) {
                continue;
            }
            double full = num(s(question(improve ? s(e, "forQuestionId") : s(e, "questionId")), "score"), 0), given = num(s(e, "tScore"), 0);
            for (JsonElement m : marks) {
                if (s(e, "questionId").equals(s(m.getAsJsonObject(), "questionId"))) {
                    given = num(s(m.getAsJsonObject(), "tScore"), given);
                }
            }
            given = Math.max(0, Math.min(full, given));
            e.addProperty("correctFlag", fmt(full == 0 ? 0 : given / full));
            e.addProperty("score", fmt(given));
            e.addProperty("tScore", fmt(given));
            if (!empty(s(e, "testerAnswersContent"))) {
                log(s(r, "userId"), s(r, "sectionId"), q, s(e, "testerAnswersContent"), correct(e), improve ? DO_IMPROVE : DO_TEST, now(), s(r, "id"));
            }
        }
        target.addProperty("marked", true);
        JsonObject result = wrapper(r);
        if (improve) {
            result.addProperty("improveNum", s(target, "num"));
        }
        return result;
    }

    /** Grades single answers (learn and drill, error clearing, self test, support questions), in order. */
    private List<JsonObject> submitQuestions(JsonArray answers, String doType, JsonObject caller) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement x : answers) {
            JsonObject a = x.getAsJsonObject(), q = question(s(a, "questionId")), v = a.deepCopy();
            Double c = grade(q, s(a, "testerAnswersContent"), s(a, "correctFlag"));
            setCorrect(v, q, c);
            String userId = s(a, "userId") != null ? s(a, "userId") : s(caller, "userId");
            log(userId, s(a, "sectionId") != null ? s(a, "sectionId") : s(caller, "sectionId"), q, s(a, "testerAnswersContent"), c, nz(doType), now(), null);
            result.add(v);
        }
        return result;
    }

    // ---- self study and efficiency

    /** Answers and right answers per kind (q all, t assignment, i improve, d drill, c clearing, s self test). */
    private JsonObject activity(String userId, String start, String end) {
        String[] kinds = {"t", "i", "d", "c", "s", "p"};
        int[][] n = new int[7][2];
        for (JsonObject e : logOf(userId)) {
            String date = s(e, "date");
            if ((empty(start) || date.compareTo(start) >= 0) && (empty(end) || date.compareTo(end) <= 0)) {
                int k = (int) num(s(e, "doType"), 5);
                for (int i : new int[]{6, Math.min(5, Math.max(0, k))}) {
                    n[i][0]++;
                    n[i][1] += right(e) ? 1 : 0;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("fullName", s(b.find("users", "id", userId), "fullName"));
        o.addProperty("qCount", n[6][0]);
        o.addProperty("qCorrectCount", n[6][1]);
        o.addProperty("doQuestionCount", n[6][0]);
        o.addProperty("doQeustionCorrectCount", n[6][1]);
        for (int i = 0; i < 5; i++) {
            o.addProperty(kinds[i] + "Count", n[i][0]);
            o.addProperty(kinds[i] + "cCount", n[i][1]);
        }
        return o;
    }

    private JsonObject studyDetail(String userId, String start, String end) {
        return activity(userId, start, end);
    }

    /**
     * Every student of the class: completion rate (papers handed in of those begun), score rate
     * (best scores of marked papers), knowledge level (mastery of the points learned), efficiency
     * (their weighted mean), each with its rank, plus the activity counts.
     */
    private List<JsonObject> efficiency(String sectionId) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject section = b.find("sections", "id", sectionId);
        JsonObject course = b.find("courses", "id", s(section, "courseId"));
        List<JsonObject> bookLos = los(s(course, "bookId"));
        for (JsonObject m : b.all("members")) {
            if (!s(m, "sectionId").equals(sectionId) || !"1".equals(s(m, "roleId"))) {
                continue;
            }
            String userId = s(m, "userId");
            JsonObject o = activity(userId, null, null);
            int begun = 0, handed = 0, marked = 0;
            double scoreRate = 0, level = 0;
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
            int learned = 0, weak = 0, notMastered = 0, mastered = 0;
            for (JsonObject lo : bookLos) {
                double ps = personal(lo, userId);
                int l = level(ps);
                if (ps >= 0) {
                    learned++;
                    level += ps;
                }
                weak += l == 1 ? 1 : 0;
                notMastered += l == 2 || l == 3 ? 1 : 0;
                mastered += l >= 4 ? 1 : 0;
            }
            double comp = begun == 0 ? 0 : 100.0 * handed / begun, score = marked == 0 ? 0 : scoreRate / marked;
            double know = learned == 0 ? 0 : level / learned;
            o.addProperty("sectionId", sectionId);
            o.addProperty("faceImg", nz(s(b.find("users", "id", userId), "faceImg")));
            o.addProperty("dCont", (int) d(o, "dCount"));
            o.addProperty("selfTestCount", (int) d(o, "sCount"));
            o.addProperty("selfCorrectCount", (int) d(o, "scCount"));
            o.addProperty("compRate", Math.round(comp * 10) / 10.0);
            o.addProperty("compScore", Math.round(score * 10) / 10.0);
            o.addProperty("knowledgeScore", Math.round(know * 10) / 10.0);
            o.addProperty("knowledgeLevel", Math.round(know * 10) / 10.0);
            o.addProperty("compEffice", Math.round(comp * score) / 100.0);
            o.addProperty("studyEffice", Math.round((0.4 * comp + 0.3 * score + 0.3 * know) * 10) / 10.0);
            o.addProperty("bonusScore", 0.0);
            o.addProperty("lsWeakCount", weak);
            o.addProperty("lsNoMasteredCount", notMastered);
            o.addProperty("lsMasteredCount", mastered);
            o.addProperty("lsTestCount", learned);
            result.add(o);
        }
        for (String f : new String[]{"compRate", "compScore", "knowledgeLevel", "studyEffice"}) {
            for (JsonObject o : result) {
                int rank = 1;
                for (JsonObject other : result) {
                    rank += d(other, f) > d(o, f) ? 1 : 0;
                }
                o.addProperty(f.equals("studyEffice") ? "studyEfficeNum" : f + "Num", rank);
            }
        }
        result.sort(Comparator.comparingDouble(o -> -d(o, "studyEffice")));
        return result;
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
        if (report == null || empty(s(report, "title")) || empty(s(report, "content_ID"))) {
            throw new IllegalArgumentException("title and content are needed");
        }
        JsonObject r = report.deepCopy();
        r.addProperty("iD", b.newId("er"));
        r.addProperty("submit_Date", now());
        r.addProperty("deal_Flag", false);
        b.list("errorReports").add(r);
        return s(r, "iD");
    }
}
