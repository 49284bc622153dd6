/*
 * Stand-in for the app's backend game server, for tests and the start example. An HTTP server on
 * localhost answering the app's requests (POST superAgent?command=X with a JSON map body,
 * uploadImage, sendErrorLog) and its image and share URLs (see ApiConstants) from ServerState,
 * which starts from the seed file and keeps what the app submits.
 *
 * Answers are HTTP 200 with a code: 0 ok; 1 unknown id or invalid input; 101 access token invalid
 * (every command but authLogin checks uid and accessToken); 102 accepted but wrong (objective
 * answer, QR target); a posted question gets its mission's postCode (0, 102 or 103); 104 mission
 * expired; 105 mission already completed.
 */
package com.garvanex.superagent.server;

import com.garvanex.superagent.server.ServerState.Field;
import com.garvanex.superagent.server.ServerState.FieldOption;
import com.garvanex.superagent.server.ServerState.FirstQuestion;
import com.garvanex.superagent.server.ServerState.FormEntry;
import com.garvanex.superagent.server.ServerState.Leaderboard;
import com.garvanex.superagent.server.ServerState.Mission;
import com.garvanex.superagent.server.ServerState.Option;
import com.garvanex.superagent.server.ServerState.Play;
import com.garvanex.superagent.server.ServerState.PostedQuestion;
import com.garvanex.superagent.server.ServerState.Progress;
import com.garvanex.superagent.server.ServerState.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String SEED = "stubs/server/seed.json";

    /** performanceSummary titles by mission type. */
    private static final String[] TYPE_TITLES = {null, "Quizzes", "Polls", "Questions", "QR scans", null, null, "Forms", null, "Photos"};

    private final HttpServer http;
    private final ServerState state;
    private final Gson gson = new Gson();

    public BackendServer(int port) {
        this(port, SEED);
    }

    /** port 0 picks a free port (see getPort). */
    public BackendServer(int port, String seedPath) {
        state = ServerState.load(seedPath);
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The live state: lock it while changing it from a test thread. */
    public ServerState state() {
        return state;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = body.trim().isEmpty() ? null : new JsonParser().parse(body);
            JsonObject in = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (path.equals("/superAgent") || path.equals("/uploadImage") || path.equals("/sendErrorLog")) {
                String command = path.equals("/superAgent") ? query.get("command") : path.substring(1);
                Object answer;
                synchronized (state) {
                    answer = command(String.valueOf(command), in);
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/mission/")) {
                byte[] image;
                synchronized (state) {
                    image = state.images.get(path.substring("/images/mission/".length()));
                }
                if (image == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "image/jpeg", image);
            } else if (path.startsWith("/images/") || path.equals("/qrCode")) {
                send(exchange, 200, "image/png", png(path + query.get("email")));
            } else if (path.equals("/share") && state.shares.containsKey(query.get("token"))) {
                String html = "<html><body><p>" + state.shares.get(query.get("token")) + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object command(String command, JsonObject in) {
        if (command.equals("authLogin")) return login(in);
        int uid = integer(in, "uid", -1);
        String token = state.tokens.get(uid);
        if (token == null || !token.equals(string(in, "accessToken"))) return code(101);
        switch (command) {
            case "authLogout":
                state.tokens.remove(uid);
                return code(0);
            case "sendErrorLog":
                state.errorLogs.add(in);
                return code(0);
            case "updateDeviceInfo":
                state.notificationTokens.put(uid, string(in, "notificationToken"));
                return code(0);
            case "workshop":
                return map("code", 0, "playList", playList(uid));
            case "myQuestion":
                return myQuestion(uid, in);
            case "submitQuestions":
                return submitQuestions(uid, in);
            case "questionList":
                return questionList(uid, in);
            case "submitUserFeedback":
            case "viewQuestion":
                return question(uid, in, command.equals("submitUserFeedback"));
            case "dynamicLdbDetails":
                return leaderboardDetails(uid, in);
        }
        Play play = state.play(integer(in, "playId", -1));
        if (play != null && play.members.containsKey(uid)) {
            switch (command) {
                case "mission":
                    return missions(uid, play);
                case "profile":
                    User u = state.user(uid);
                    return map("code", 0, "userProfile", map("firstName", u.firstName, "lastName", u.lastName,
                            "nickName", u.nickName, "avatarName", u.avatarName, "gender", u.gender));
                case "level":
                    return map("code", 0, "playerInfo", playerInfo(uid, play));
                case "dynamicLdbConfig":
                    List<Object> configs = new ArrayList<>();
                    for (Leaderboard board : state.leaderboards) {
                        if (board.playId == play.playId) {
                            configs.add(map("plbId", board.plbId, "seq", configs.size() + 1, "tabLabel", board.tabLabel));
                        }
                    }
                    return map("code", 0, "leaderboardConfig", configs);
            }
        }
        Mission mission = in.has("did") ? state.missionByDid(integer(in, "did", -1)) : state.mission(integer(in, "mid", -1));
        if (mission == null || !state.play(mission.playId).members.containsKey(uid)) return code(1);
        Progress progress = state.progress(uid, mission.mid);
        switch (command) {
            case "viewMission":
                return viewMission(uid, mission, progress);
            case "skipMission":
                progress.skipped = true;
                return code(0);
            case "undoMission":
                progress.skipped = false;
                return code(0);
            case "archiveMission":
                progress.archived = true;
                return code(0);
            case "viewForm":
                return viewForm(mission);
            case "fieldOptionList":
                return fieldOptions(mission, in);
            case "formList":
                return formList(uid, mission, in);
            case "submitMission":
            case "uploadImage":
            case "submitForm":
                int missionState = state.state(uid, mission);
                if (missionState == 1) return code(105);
                if (missionState == 2) return code(104);
                if (command.equals("uploadImage")) return uploadImage(uid, mission, progress, in);
                if (command.equals("submitForm")) return submitForm(uid, mission, progress, in);
                return submitMission(uid, mission, progress, string(in, "missionValue"));
        }
        return code(1);
    }

    private Object login(JsonObject in) {
        User user = null;
        for (User u : state.users) {
            if (u.userName.equalsIgnoreCase(String.valueOf(string(in, "userName")))) user = u;
        }
        if (user == null || user.password == null || !user.password.equals(string(in, "password"))) {
            return code(101);
        }
        String token = UUID.randomUUID().toString();
        state.tokens.put(user.uid, token);
        if (string(in, "notificationToken") != null) {
            state.notificationTokens.put(user.uid, string(in, "notificationToken"));
        }
        return map("code", 0, "uid", user.uid, "accessToken", token,
                "userInfo", map("uid", user.uid, "name", user.name, "avatarName", user.avatarName),
                "playList", playList(user.uid));
    }

    private List<Object> playList(int uid) {
        List<Object> list = new ArrayList<>();
        for (Play play : state.playsOf(uid)) {
            int points = state.points(uid, play.playId);
            list.add(map("playId", play.playId, "playName", play.playName, "gameId", play.gameId,
                    "startDate", date(play.startAt), "startDate_millis", play.startAt,
                    "endDate", date(play.endAt), "endDate_millis", play.endAt, "bannerName", play.bannerName,
                    "level", state.level(points), "position", state.position(uid, play.playId), "points", points,
                    "firstTimeQuestion", state.firstTimeQuestionPending(uid, play) ? 1 : 0,
                    "extInfoURL", play.extInfoURL, "token", "play" + play.playId + "-" + uid));
        }
        return list;
    }

    private Object myQuestion(int uid, JsonObject in) {
        Play play = state.play(integer(in, "playId", -1));
        if (play == null) return code(1);
        List<Object> list = new ArrayList<>();
        for (FirstQuestion q : play.questions) {
            list.add(map("uid", uid, "playId", play.playId, "pqid", q.pqid, "myQuestion", q.question,
                    "myAnswer", state.answer(uid, q.pqid), "myQuestionType", q.type, "answerOptions", q.options));
        }
        return map("code", 0, "myQuestionList", list);
    }

    private Object submitQuestions(int uid, JsonObject in) {
        for (JsonElement e : in.getAsJsonArray("questList")) {
            JsonObject q = e.getAsJsonObject();
            int pqid = integer(q, "pqid", -1);
            ServerState.Answer answer = null;
            for (ServerState.Answer a : state.answers) {
                if (a.uid == uid && a.pqid == pqid) answer = a;
            }
            if (answer == null) {
                answer = new ServerState.Answer();
                answer.uid = uid;
                answer.pqid = pqid;
                state.answers.add(answer);
            }
            answer.answer = string(q, "myAnswer");
        }
        return code(0);
    }

    private Object missions(int uid, Play play) {
        List<Object> fresh = new ArrayList<>(), missed = new ArrayList<>(), completed = new ArrayList<>();
        for (Mission m : state.missions) {
            if (m.playId != play.playId) continue;
            int missionState = state.state(uid, m);
            Progress p = state.findProgress(uid, m.mid);
            boolean done = missionState == 1;
            Map<String, Object> row = map("mid", m.mid, "playid", m.playId, "name", m.name, "mission_type", m.type,
                    "expired_date", date(m.expiresAt), "expired_date_millis", m.expiresAt,
                    "completed_date", done ? date(p.completedAt) : null, "completed_date_millis", done ? p.completedAt : null,
                    "validity_period", m.validity, "isTimeBased", m.timeBased, "gameId", play.gameId,
                    "points", done ? p.awarded : m.points, "state", missionState, "retry_count", m.retryLimit,
                    "isArchived", p != null && p.archived ? 1 : 0);
            (missionState == 0 ? fresh : done ? completed : missed).add(row);
        }
        int points = state.points(uid, play.playId);
        return map("code", 0, "points", points, "level", state.level(points), "position", state.position(uid, play.playId),
                "retrieveDate", System.currentTimeMillis(), "totalWorkshops", state.playsOf(uid).size(), "abn", state.abn,
                "newMission", fresh, "missedMission", missed, "completedMission", completed);
    }

    /** Right answers and QR targets are given only once the mission is completed or missed. */
    private Object viewMission(int uid, Mission m, Progress p) {
        int missionState = state.state(uid, m);
        boolean over = missionState == 1 || missionState == 2;
        String correct = null;
        List<Object> options = new ArrayList<>();
        for (Option o : m.options) {
            int votes = o.votes;
            for (Progress other : state.progress) {
                if (other.mid == m.mid && String.valueOf(o.aid).equals(other.answer)) votes++;
            }
            options.add(map("aid", o.aid, "answer", o.answer, "totalVote", votes));
            if (o.aid == m.correctAid) correct = o.answer;
        }
        if (m.type == 4) correct = m.target;
        List<Object> media = new ArrayList<>();
        if (p.media != null) media.add(map("seq", 1, "mediaType", 1, "mediaFilename", p.media));
        Integer userOption = (m.type == 1 || m.type == 2) && p.answer != null ? Integer.valueOf(p.answer) : null;
        return map("code", 0, "did", m.did(), "correctAnswer", over ? correct : null, "userOption", userOption,
                "missionOptions", options, "mediaList", media, "shareFlag", m.shareFlag,
                "missionDetails", map("qid", m.mid, "aid", over ? m.correctAid : 0, "question", m.question,
                        "state", missionState));
    }

    private Object submitMission(int uid, Mission m, Progress p, String value) {
        switch (m.type) {
            case 1:
                boolean right = String.valueOf(m.correctAid).equals(value);
                p.answer = value;
                return complete(uid, m, p, right ? 0 : 102, right ? m.points : m.wrongPoints);
            case 2:
                p.answer = value;
                return complete(uid, m, p, 0, m.points);
            case 4:
                if (m.target.equals(value)) return complete(uid, m, p, 0, m.points);
                p.attempts++;
                if (p.attempts >= m.retryLimit) return complete(uid, m, p, 102, 0);
                return result(uid, m, p, 102, 0, null);
            case 3:
                PostedQuestion q = new PostedQuestion();
                q.mqid = state.nextId++;
                q.mid = m.mid;
                q.uid = uid;
                q.question = value;
                q.points = m.points;
                q.state = m.publish;
                state.postedQuestions.add(q);
                return submission(uid, m, p, m.postCode);
        }
        return code(1);
    }

    private Object uploadImage(int uid, Mission m, Progress p, JsonObject in) {
        byte[] image = Base64.getMimeDecoder().decode(string(in, "mediaContent"));
        p.media = "u" + uid + "-m" + m.mid + "-" + string(in, "mediaFilename");
        state.images.put(m.playId + "/" + p.media, image);
        return complete(uid, m, p, 0, m.points);
    }

    private Object submitForm(int uid, Mission m, Progress p, JsonObject in) {
        Map<Integer, String> values = new HashMap<>();
        for (JsonElement e : in.getAsJsonArray("formDetails")) {
            values.put(integer(e.getAsJsonObject(), "fieldId", -1), string(e.getAsJsonObject(), "fieldValue"));
        }
        FormEntry entry = new FormEntry();
        for (Field f : m.form.fields) {
            String value = values.get(f.id) == null ? "" : values.get(f.id);
            if (f.mandatory == 1 && (value.trim().isEmpty() || f.type == 2 && !value.equals("1"))) return code(1);
            for (FieldOption o : m.form.options.getOrDefault(f.id, new ArrayList<>())) {
                if (o.value.equals(value)) value = o.label;
            }
            entry.details.add(map("fieldId", f.id, "fieldLabel", f.label, "fieldValue", value,
                    "fieldType", f.type, "displaySeq", entry.details.size() + 1));
        }
        entry.fsid = state.nextId++;
        entry.uid = uid;
        entry.mid = m.mid;
        entry.points = m.points;
        entry.submittedDate = System.currentTimeMillis();
        state.forms.add(entry);
        return submission(uid, m, p, 0);
    }

    /** A post-question or form mission takes up to maxSubmissions, each earning the points. */
    private Object submission(int uid, Mission m, Progress p, int code) {
        p.submissions++;
        p.awarded += m.points;
        boolean last = p.submissions >= m.maxSubmissions;
        if (last) {
            p.completed = true;
            p.completedAt = System.currentTimeMillis();
        }
        return result(uid, m, p, code, m.points, last ? 0 : 1);
    }

    private Object complete(int uid, Mission m, Progress p, int code, int awarded) {
        p.completed = true;
        p.completedAt = System.currentTimeMillis();
        p.awarded += awarded;
        return result(uid, m, p, code, awarded, 0);
    }

    private Object result(int uid, Mission m, Progress p, int code, int awarded, Integer retry) {
        int points = state.points(uid, m.playId);
        int position = state.position(uid, m.playId);
        String title = code == 0 ? "Well done!" : m.type == 4 ? "Wrong target" : m.type == 1 ? "Not quite" : "Thank you!";
        String token = UUID.randomUUID().toString();
        state.shares.put(token, state.user(uid).name + " took on \"" + m.name + "\" in " + state.play(m.playId).playName);
        return map("code", code, "points", points, "level", state.level(points), "position", position,
                "awardedPoints", awarded, "enableRetryFlag", retry, "token", token,
                "feedbackMessage", map("mid", m.mid, "code", code, "title", title,
                        "message1", "You earned " + awarded + " points.",
                        "message2", "You now have " + points + " points.",
                        "message3", "Your position: " + position + ".",
                        "totalAttemptCount", p.attempts, "totalRetryCount", m.retryLimit));
    }

    /** The mission's published questions and the user's own; totals are the user's. */
    private Object questionList(int uid, JsonObject in) {
        int mid = integer(in, "mid", -1);
        List<Object> list = new ArrayList<>();
        int mine = 0, points = 0;
        for (PostedQuestion q : state.postedQuestions) {
            if (q.mid != mid) continue;
            if (q.uid == uid) {
                mine++;
                points += q.points;
            }
            if (q.state == 1 || q.uid == uid) list.add(questionRow(uid, q));
        }
        return map("code", 0, "totalQuestion", mine, "totalPoints", points,
                "retrieveDate", System.currentTimeMillis(), "postedQuestionList", list);
    }

    /** viewQuestion, or submitUserFeedback: feedbackType 1 likes, 0 takes the like back. */
    private Object question(int uid, JsonObject in, boolean feedback) {
        PostedQuestion q = null;
        for (PostedQuestion each : state.postedQuestions) {
            if (each.mqid == integer(in, "mqid", -1)) q = each;
        }
        if (q == null) return code(1);
        if (!feedback) return map("code", 0, "questionDetails", questionRow(uid, q));
        if (integer(in, "feedbackType", 0) == 1) q.likedBy.add(uid);
        else q.likedBy.remove(uid);
        return map("code", 0, "likeCount", q.likes + q.likedBy.size());
    }

    private Map<String, Object> questionRow(int uid, PostedQuestion q) {
        return map("mqid", q.mqid, "uid", q.uid, "question", q.question, "answer", q.answer, "points", q.points,
                "likeCount", q.likes + q.likedBy.size(), "feedbackType", q.likedBy.contains(uid) ? 1 : 0,
                "state", q.state);
    }

    private Object viewForm(Mission m) {
        if (m.form == null) return code(1);
        List<Object> details = new ArrayList<>();
        for (Field f : m.form.fields) {
            details.add(map("fieldId", f.id, "fieldLabel", f.label, "fieldType", f.type, "fieldSize", f.size,
                    "isEditable", f.editable, "isMandatory", f.mandatory, "isContainTrigger", f.triggers.isEmpty() ? 0 : 1,
                    "displaySeq", details.size() + 1, "fieldValue", f.value == null ? "" : f.value,
                    "fieldTriggerList", f.triggers, "parentId", f.parent, "inputType", f.input));
        }
        return map("code", 0, "mid", m.mid, "tabLabel1", m.form.tabLabel1, "tabLabel2", m.form.tabLabel2,
                "formDetails", details);
    }

    /** The options date from the state's loading: a later retrieveDate gets an empty list. */
    private Object fieldOptions(Mission m, JsonObject in) {
        if (m.form == null) return code(1);
        List<Object> list = new ArrayList<>();
        if (longValue(in, "retrieveDate") < state.loadedAt) {
            for (Map.Entry<Integer, List<FieldOption>> e : m.form.options.entrySet()) {
                List<Object> details = new ArrayList<>();
                for (FieldOption o : e.getValue()) {
                    details.add(map("fieldValue", o.value, "fieldLabel", o.label, "parentValue", o.parent));
                }
                list.add(map("fieldId", e.getKey(), "fieldDetails", details));
            }
        }
        return map("code", 0, "retrieveDate", System.currentTimeMillis(), "fieldOptionList", list);
    }

    /** The user's submissions since retrieveDate, newest first; totals over all of them. */
    private Object formList(int uid, Mission m, JsonObject in) {
        if (m.form == null) return code(1);
        long since = longValue(in, "retrieveDate");
        List<Object> list = new ArrayList<>();
        int total = 0, points = 0;
        for (FormEntry f : state.forms) {
            if (f.uid != uid || f.mid != m.mid) continue;
            total++;
            points += f.points;
            if (f.submittedDate > since) {
                list.add(0, map("fsid", f.fsid, "points", f.points, "submittedDate", f.submittedDate,
                        "formDetails", f.details));
            }
        }
        return map("code", 0, "retrieveDate", System.currentTimeMillis(), "totalForms", total, "totalPoints", points,
                "tabLabel1", m.form.tabLabel1, "tabLabel2", m.form.tabLabel2, "listingFields", m.form.listing,
                "formList", list);
    }

    private Map<String, Object> playerInfo(int uid, Play play) {
        List<Object> summary = new ArrayList<>();
        int badges = 0;
        for (int type = 1; type < TYPE_TITLES.length; type++) {
            int count = 0;
            boolean offered = false;
            for (Mission m : state.missions) {
                if (m.playId != play.playId || m.type != type) continue;
                offered = true;
                if (state.state(uid, m) == 1) count++;
            }
            if (offered) summary.add(map("title", TYPE_TITLES[type], "totalCount", count));
            if (count > 0) badges++;
        }
        int position = state.position(uid, play.playId);
        return map("level", state.level(state.points(uid, play.playId)), "position", position,
                "totalBadges", badges, "performanceSummary", summary);
    }

    /** Rows ranked by points; markerValue is the fieldValue of the caller's own row. */
    private Object leaderboardDetails(int uid, JsonObject in) {
        Leaderboard board = null;
        for (Leaderboard each : state.leaderboards) {
            if (each.plbId == integer(in, "plbId", -1)) board = each;
        }
        if (board == null) return code(1);
        Play play = state.play(board.playId);
        boolean teams = "team".equals(board.groupBy);
        Map<String, Integer> points = new LinkedHashMap<>();
        Map<String, Integer> members = new HashMap<>();
        for (int member : play.members.keySet()) {
            String key = teams ? state.user(member).team : String.valueOf(member);
            points.merge(key, state.points(member, play.playId), Integer::sum);
            members.merge(key, 1, Integer::sum);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : points.entrySet()) {
            int position = 1;
            for (int other : points.values()) {
                if (other > e.getValue()) position++;
            }
            User u = teams ? null : state.user(Integer.parseInt(e.getKey()));
            rows.add(map("position", position, "fieldValue", e.getKey(), "points", e.getValue(),
                    "imgFileName", teams ? e.getKey().toLowerCase() + ".png" : u.avatarName,
                    "mainLabel", teams ? e.getKey() : u.name,
                    "subLabel", teams ? members.get(e.getKey()) + " agents" : u.team));
        }
        rows.sort((a, b) -> (Integer) ((Map<?, ?>) a).get("position") - (Integer) ((Map<?, ?>) b).get("position"));
        return map("code", 0, "markerValue", teams ? state.user(uid).team : String.valueOf(uid),
                "imgFileType", teams ? "team" : "avatar", "dataList", rows);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> code(int code) {
        return map("code", code);
    }

    private static String string(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject in, String key, int otherwise) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    private static long longValue(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A small solid square, its colour taken from the requested name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }
}
