/*
 * Stand-in for the app API's sign-in calls (a sign-in service): it "sends" SMS and picture codes
 * by printing them, checks them, and keeps the app's users by phone.
 */
package com.renvozo.stub.api;

import com.google.gson.JsonObject;
import com.renvozo.stub.AccountStub;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.ImStub;
import com.renvozo.stub.StubServers;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AuthApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Integer> SENDS = new HashMap<>();
    private static final Map<String, String> IMAGE_CODES = new HashMap<>();
    private static final Map<String, JsonObject> USERS = new HashMap<>();
    private static String lastImageCode;

    private AuthApi() {
    }

    public static void install() {
        ApiStub.route("v1/common/verificationCode/getVerificationCode", body -> {
            String key = UUID.randomUUID().toString();
            String code = fourDigits();
            IMAGE_CODES.put(key, code);
            lastImageCode = code;
            System.out.println("[app API stand-in] picture code " + key + ": " + code);
            JsonObject out = new JsonObject();
            out.addProperty("code", key);
            out.addProperty("imageUrl", System.getProperty(StubServers.SETTING, "") + "captcha/" + key + ".png");
            return out;
        });
        // from the second code for one phone on, the picture code must come along
        ApiStub.route("v1/common/mobile/sendCode", body -> {
            String mobile = body.get("mobile").getAsString();
            int sends = SENDS.getOrDefault(mobile, 0);
            boolean verified = body.has("isVerify") && body.get("isVerify").getAsInt() == 1
                    && body.has("code") && body.has("inputCode")
                    && body.get("inputCode").getAsString().equals(IMAGE_CODES.remove(body.get("code").getAsString()));
            JsonObject out = new JsonObject();
            if (sends > 0 && !verified) {
                out.addProperty("needCode", 1);
                return out;
            }
            SENDS.put(mobile, sends + 1);
            String code = fourDigits();
            SMS_CODES.put(mobile, code);
            System.out.println("[app API stand-in] SMS code for " + mobile + ": " + code);
            out.addProperty("needCode", 0);
            return out;
        });
        ApiStub.route("v1/login/mtChangeToken", AuthApi::changeToken);
        ApiStub.route("v1/auth/authentic/token", body -> {
            String mobile = body.get("mobile").getAsString();
            String code = SMS_CODES.get(mobile);
            if (code == null || !code.equals(body.get("verifyCode").getAsString())) {
                return ApiStub.failure("100001", "Wrong SMS code");
            }
            SMS_CODES.remove(mobile);
            SENDS.remove(mobile);
            return user(mobile);
        });
    }

    /** Exchanges the account server's access token for the app's user of that account. */
    private static Object changeToken(JsonObject body) {
        String[] account = AccountStub.accountOfToken(body.has("mtToken") ? body.get("mtToken").getAsString() : "");
        if (account == null) {
            return ApiStub.failure("100002", "Sign-in has expired");
        }
        return user(account[1] == null || account[1].isEmpty() ? "uid" + account[0] : account[1]);
    }

    /** The app's user of a phone (created on first sign-in) with a new access token. */
    public static JsonObject user(String phone) {
        JsonObject user = USERS.get(phone);
        if (user == null) {
            user = new JsonObject();
            String number = String.valueOf(1000 + USERS.size() + 1);
            user.addProperty("userNo", number);
            user.addProperty("userPhone", phone);
            user.addProperty("imUserNo", String.valueOf(20000 + USERS.size() + 1));
            user.addProperty("imAppId", "1");
            user.addProperty("name", "Patient " + number);
            user.addProperty("avatar_https", "");
            user.addProperty("description", "");
            USERS.put(phone, user);
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("accessToken", token);
        ImStub.register(user.get("imUserNo").getAsLong(), token);
        return user.deepCopy();
    }

    /** The last SMS code "sent" to a phone (what the user reads off the message). */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The picture code shown last (what the user reads off the picture). */
    public static String lastImageCode() {
        return lastImageCode;
    }

    private static String fourDigits() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }
}
