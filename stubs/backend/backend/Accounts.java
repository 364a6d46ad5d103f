package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's account methods: sign-in, sign-up, Google sign-in and the password reset
 * by a one-time code, which is kept on the user's record as "otp".
 */
class Accounts {

    private static final Random RANDOM = new Random();

    static void register(StubBackend backend) {
        backend.methods.put("login", params -> login(backend, params));
        backend.methods.put("Register", params -> register(backend, params));
        backend.methods.put("GoogleRegister", params -> googleRegister(backend, params));
        backend.methods.put("Sendotp", params -> sendOtp(backend, params));
        backend.methods.put("Checkotp", params -> checkOtp(backend, params));
        backend.methods.put("forget", params -> forget(backend, params));
    }

    private static JsonObject login(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        JsonObject user = null;
        if (userId != null) {
            user = find(backend.users, userId.contains("@") ? "email" : "mobile", userId);
        } else if (params.get("gid") != null) {
            user = find(backend.users, "gid", params.get("gid"));
        } else if (params.get("fbid") != null) {
            user = find(backend.users, "fbid", params.get("fbid"));
        }
        if (user == null || (userId != null && !string(user, "pass").equals(params.get("pass")))) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("Message", "Invalid login details");
            return reply;
        }
        return signedIn(user);
    }

    /** A new user from the sign-up form; the email and the mobile number must be free. */
    private static JsonObject register(StubBackend backend, Map<String, String> params) {
        String taken = find(backend.users, "email", params.get("eid")) != null ? "Email id already registered"
                : find(backend.users, "mobile", params.get("mno")) != null ? "Mobile number already registered" : null;
        JsonObject reply = StubBackend.reply("Status_code", taken == null ? 1 : 0);
        reply.addProperty("message", taken == null ? "Registered successfully" : taken);
        if (taken == null) {
            JsonObject user = newUser(backend, params.get("fname"), params.get("lname"), params.get("eid"));
            user.addProperty("mobile", params.get("mno"));
            user.addProperty("pass", params.get("pass"));
            user.addProperty("dob", params.get("dob"));
            user.addProperty("gender", params.get("gender"));
        }
        return reply;
    }

    /** Signs in the user with this Google id, linking it to the user with the same email or making a new one. */
    private static JsonObject googleRegister(StubBackend backend, Map<String, String> params) {
        String gid = params.get("gid");
        JsonObject user = find(backend.users, "gid", gid);
        if (user == null && !params.getOrDefault("eid", "").isEmpty()) {
            user = find(backend.users, "email", params.get("eid"));
        }
        if (user == null) {
            user = newUser(backend, params.get("fname"), params.get("lname"), params.get("eid"));
        }
        user.addProperty("gid", gid);
        return signedIn(user);
    }

    /** The reply to a sign-in: the user's id and names. */
    private static JsonObject signedIn(JsonObject user) {
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("Message", "Login successful");
        for (String field : new String[]{"rid", "fname", "lname"}) {
            reply.addProperty(field, string(user, field));
        }
        return reply;
    }

    private static JsonObject newUser(StubBackend backend, String fname, String lname, String email) {
        int rid = 0;
        for (JsonObject user : backend.users) {
            rid = Math.max(rid, Integer.parseInt(string(user, "rid")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("rid", String.valueOf(rid + 1));
        user.addProperty("fname", fname);
        user.addProperty("lname", lname);
        user.addProperty("uname", email == null ? fname : email.replaceAll("@.*", ""));
        user.addProperty("email", email);
        for (String field : new String[]{"mobile", "pass", "description", "profile_pic", "timeline_pic"}) {
            user.addProperty(field, "");
        }
        user.addProperty("privacy", "0");
        user.addProperty("vvip", "0");
        backend.users.add(user);
        return user;
    }

    /** The user named by an email or a mobile number. */
    private static JsonObject byEmailOrMobile(StubBackend backend, String user) {
        return user == null ? null : find(backend.users, user.contains("@") ? "email" : "mobile", user);
    }

    /** Issues a new one-time code to the user and keeps it on the user's record. */
    private static JsonObject sendOtp(StubBackend backend, Map<String, String> params) {
        JsonObject user = byEmailOrMobile(backend, params.get("user"));
        if (user == null) {
            return StubBackend.reply("status_code", 0, "message", "User not found");
        }
        user.addProperty("otp", String.format("%04d", RANDOM.nextInt(10000)));
        return StubBackend.reply("status_code", 1, "message", "OTP sent successfully");
    }

    /** Accepts the user's last code once; the user may then set a new password. */
    private static JsonObject checkOtp(StubBackend backend, Map<String, String> params) {
        JsonObject user = byEmailOrMobile(backend, params.get("user"));
        if (user == null || !user.has("otp") || !string(user, "otp").equals(params.get("otp"))) {
            return StubBackend.reply("status_code", 0, "message", "Invalid OTP");
        }
        user.remove("otp");
        user.addProperty("otp_verified", true);
        return StubBackend.reply("status_code", 1, "message", "OTP verified");
    }

    /** Sets the new password of a user whose code was checked. */
    private static JsonObject forget(StubBackend backend, Map<String, String> params) {
        JsonObject user = byEmailOrMobile(backend, params.get("user"));
        if (user == null || user.remove("otp_verified") == null) {
            return StubBackend.reply("status_code", 0, "message", "Verify the OTP first");
        }
        user.addProperty("pass", params.get("pass"));
        return StubBackend.reply("status_code", 1, "message", "Password changed successfully");
    }
}
