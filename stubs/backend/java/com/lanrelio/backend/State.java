// In-memory state of the stand-in of the app's JSON backend, which can't be had here:
// accounts with their OTPs and students, login tokens, student-resource records (ratings,
// feedback, viewing state) and feedback messages, all made from what the client sent.
package com.lanrelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class Account {
        final String login;
        String langKey;
        String otp;
        final List<JsonObject> students = new ArrayList<>();

        Account(String login) {
            this.login = login;
        }
    }

    Path outbox;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<JsonObject> studentResources = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextStudentId = 1;
    private int nextStudentResourceId = 1;
    private int nextFeedbackId = 1;

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject withId(int id, JsonObject body) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("id")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    /** POST /api/register {login, langKey, conflict}. */
    synchronized Backend.Reply register(JsonObject req) throws IOException {
        String login = str(req, "login");
        if (login == null || login.isEmpty()) {
            return Backend.error(400, "bad request");
        }
        String conflict = str(req, "conflict");
        Account a = accounts.get(login);
        if (a == null) {
            a = new Account(login);
            accounts.put(login, a);
        } else if ("override".equals(conflict)) {
            a.students.clear();
        } else if (!"merge".equals(conflict)) {
            return Backend.error(409, "login already used");
        }
        a.langKey = str(req, "langKey");
        a.otp = String.format("%06d", random.nextInt(1_000_000));
        sendOtp(login, a.otp);
        JsonObject body = new JsonObject();
        body.addProperty("login", a.login);
        body.addProperty("langKey", a.langKey);
        return Backend.reply(201, body);
    }

    private void sendOtp(String mobile, String otp) throws IOException {
        String line = mobile + " " + otp + "\n";
        System.out.print("backend OTP: " + line);
        Path parent = outbox.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.writeString(outbox, line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** POST /api/authenticate {username, password, rememberMe}. */
    synchronized Backend.Reply authenticate(JsonObject req) {
        String username = str(req, "username");
        String password = str(req, "password");
        Account a = username == null ? null : accounts.get(username);
        if (a == null || a.otp == null || !a.otp.equals(password)) {
            return Backend.error(401, "bad credentials");
        }
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), a);
        JsonObject body = new JsonObject();
        body.addProperty("id_token", token.toString());
        return Backend.reply(200, body);
    }

    /** The account for an "Authorization: Bearer <token>" header, or null. */
    synchronized Account accountFor(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(authorization.substring("Bearer ".length()).trim());
    }

    synchronized JsonArray students(Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject s : a.students) {
            out.add(s.deepCopy());
        }
        return out;
    }

    synchronized JsonObject addStudent(Account a, JsonObject body) {
        JsonObject s = withId(nextStudentId++, body);
        a.students.add(s);
        return s.deepCopy();
    }

    synchronized JsonObject addStudentResource(JsonObject body) {
        JsonObject r = withId(nextStudentResourceId++, body);
        studentResources.add(r);
        return r.deepCopy();
    }

    synchronized JsonObject addFeedback(JsonObject body) {
        JsonObject f = withId(nextFeedbackId++, body);
        feedbacks.add(f);
        return f.deepCopy();
    }

    /** Records whose student.id and resource.id equal the given numbers. */
    synchronized JsonArray findStudentResources(String studentId, String resourceId) {
        JsonArray out = new JsonArray();
        Double sid = number(studentId);
        Double rid = number(resourceId);
        if (sid == null || rid == null) {
            return out;
        }
        for (JsonObject r : studentResources) {
            if (sid.equals(nestedId(r, "student")) && rid.equals(nestedId(r, "resource"))) {
                out.add(r.deepCopy());
            }
        }
        return out;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double nestedId(JsonObject record, String field) {
        JsonElement o = record.get(field);
        if (o == null || !o.isJsonObject()) {
            return null;
        }
        JsonElement id = o.getAsJsonObject().get("id");
        if (id == null || !id.isJsonPrimitive()) {
            return null;
        }
        return number(id.getAsString());
    }
}
