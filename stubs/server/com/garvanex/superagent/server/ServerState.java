/*
 * Stand-in for the app's backend game server, for tests and the start example: the in-memory
 * state BackendServer answers from. It starts from the seed file (stubs/server/seed.json, read
 * with Gson: the seed's keys are the field names below) and then keeps what the app submits.
 * Seed times are relative to the moment the state is loaded. Tests may read and change any field.
 */
package com.garvanex.superagent.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerState {

    static final long HOUR = 3600000L;

    public static class User {
        public int uid;
        public String userName, password, name, firstName, lastName, nickName, gender, avatarName, team;
    }

    public static class Level {
        public int from;
        public String name;
    }

    /** A workshop. members maps uid to the points the user had before the app's submissions. */
    public static class Play {
        public int playId, gameId, startDaysAgo, endInDays;
        public String playName, bannerName, extInfoURL;
        public Map<Integer, Integer> members = new HashMap<>();
        public List<FirstQuestion> questions = new ArrayList<>();
        public long startAt, endAt;
    }

    /** A workshop's first-time question: type 1 text, 4 dropdown. */
    public static class FirstQuestion {
        public int pqid, type;
        public String question;
        public List<String> options;
    }

    public static class Answer {
        public int uid, pqid;
        public String answer;
    }

    /**
     * type 1 objective, 2 poll, 3 post question, 4 QR, 7 form, 9 upload image. points are awarded
     * per right answer, vote, scan, question, form or image; wrongPoints for a wrong objective answer.
     * QR: target, retryLimit wrong scans. Post question and form: maxSubmissions; a posted question
     * gets postCode and state publish (1 shown). did (the id submissions name) is mid * 10.
     */
    public static class Mission {
        public int mid, playId, type, points, wrongPoints, timeBased, validity, correctAid, shareFlag;
        public int retryLimit = 3, maxSubmissions = 1, postCode, publish = 1;
        public String name, question, target;
        public List<Option> options = new ArrayList<>();
        public Form form;
        public int expiresInHours;
        public long expiresAt;

        public int did() {
            return mid * 10;
        }
    }

    public static class Option {
        public int aid, votes;
        public String answer;
    }

    public static class Form {
        public String tabLabel1, tabLabel2;
        public Map<String, Integer> listing = new HashMap<>();
        public List<Field> fields = new ArrayList<>();
        public Map<Integer, List<FieldOption>> options = new HashMap<>();
    }

    /** type 1 text, 2 checkbox, 4 dropdown (parent: the field whose value filters it), 5 date. */
    public static class Field {
        public int id, type, size = 100, mandatory, input = 1, parent, editable = 1;
        public String label, value;
        public List<Integer> triggers = new ArrayList<>();
    }

    public static class FieldOption {
        public String value, label, parent;
    }

    /** One user's dealings with one mission. answer: the aid, vote or scanned text sent. */
    public static class Progress {
        public int uid, mid, awarded, attempts, submissions, completedHoursAgo;
        public boolean completed, skipped, archived;
        public long completedAt;
        public String answer, media;
    }

    public static class PostedQuestion {
        public int mqid, mid, uid, points, likes, state;
        public String question, answer;
        public Set<Integer> likedBy = new HashSet<>();
    }

    public static class FormEntry {
        public int fsid, uid, mid, points;
        public long submittedDate;
        public List<Map<String, Object>> details = new ArrayList<>();
    }

    /** groupBy "agent" ranks the workshop's users, "team" sums them by User.team. */
    public static class Leaderboard {
        public int plbId, playId;
        public String tabLabel, groupBy;
    }

    public String abn;
    public List<Level> levels = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Play> plays = new ArrayList<>();
    public List<Mission> missions = new ArrayList<>();
    public List<Progress> progress = new ArrayList<>();
    public List<Answer> answers = new ArrayList<>();
    public List<PostedQuestion> postedQuestions = new ArrayList<>();
    public List<Leaderboard> leaderboards = new ArrayList<>();

    /** Kept from the app's calls. */
    public Map<Integer, String> tokens = new HashMap<>();
    public Map<Integer, String> notificationTokens = new HashMap<>();
    public List<FormEntry> forms = new ArrayList<>();
    /** Uploaded images by "playId/mediaFilename", as served under images/mission/. */
    public Map<String, byte[]> images = new HashMap<>();
    /** Share page text by share token. */
    public Map<String, String> shares = new HashMap<>();
    public List<JsonObject> errorLogs = new ArrayList<>();
    public long loadedAt;
    public int nextId = 1000;

    public static ServerState load(String seedPath) {
        try (Reader reader = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            ServerState state = new Gson().fromJson(reader, ServerState.class);
            long now = state.loadedAt = System.currentTimeMillis();
            for (Play play : state.plays) {
                play.startAt = now - play.startDaysAgo * 24 * HOUR;
                play.endAt = now + play.endInDays * 24 * HOUR;
            }
            for (Mission mission : state.missions) {
                mission.expiresAt = now + mission.expiresInHours * HOUR;
            }
            for (Progress p : state.progress) {
                p.completedAt = now - p.completedHoursAgo * HOUR;
            }
            return state;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public User user(int uid) {
        for (User user : users) {
            if (user.uid == uid) return user;
        }
        return null;
    }

    public Play play(int playId) {
        for (Play play : plays) {
            if (play.playId == playId) return play;
        }
        return null;
    }

    public List<Play> playsOf(int uid) {
        List<Play> list = new ArrayList<>();
        for (Play play : plays) {
            if (play.members.containsKey(uid)) list.add(play);
        }
        return list;
    }

    public Mission mission(int mid) {
        for (Mission mission : missions) {
            if (mission.mid == mid) return mission;
        }
        return null;
    }

    public Mission missionByDid(int did) {
        return did % 10 == 0 ? mission(did / 10) : null;
    }

    public Progress findProgress(int uid, int mid) {
        for (Progress p : progress) {
            if (p.uid == uid && p.mid == mid) return p;
        }
        return null;
    }

    public Progress progress(int uid, int mid) {
        Progress p = findProgress(uid, mid);
        if (p == null) {
            p = new Progress();
            p.uid = uid;
            p.mid = mid;
            progress.add(p);
        }
        return p;
    }

    /** 0 new, 1 completed, 2 missed (expired before completion), 3 skipped. */
    public int state(int uid, Mission mission) {
        Progress p = findProgress(uid, mission.mid);
        if (p != null && p.completed) return 1;
        if (p != null && p.skipped) return 3;
        return System.currentTimeMillis() > mission.expiresAt ? 2 : 0;
    }

    /** The seed's base points plus everything awarded through the app in this workshop. */
    public int points(int uid, int playId) {
        Play play = play(playId);
        int points = play.members.getOrDefault(uid, 0);
        for (Progress p : progress) {
            Mission mission = mission(p.mid);
            if (p.uid == uid && mission != null && mission.playId == playId) points += p.awarded;
        }
        return points;
    }

    /** Rank among the workshop's users; equal points share a position. */
    public int position(int uid, int playId) {
        int mine = points(uid, playId);
        int position = 1;
        for (int other : play(playId).members.keySet()) {
            if (points(other, playId) > mine) position++;
        }
        return position;
    }

    public String level(int points) {
        String name = null;
        for (Level level : levels) {
            if (points >= level.from) name = level.name;
        }
        return name;
    }

    public String answer(int uid, int pqid) {
        for (Answer a : answers) {
            if (a.uid == uid && a.pqid == pqid) return a.answer;
        }
        return null;
    }

    public boolean firstTimeQuestionPending(int uid, Play play) {
        for (FirstQuestion q : play.questions) {
            if (answer(uid, q.pqid) == null) return true;
        }
        return false;
    }
}
