// Replacement for the app's REST server, written for this project: accounts, sessions and SMS codes.
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * model/UserModel (login, SMS login, register, auto-login, logout, info, profile, avatar,
 * password) and model/SmsModel (S1–S5). A login creates a session (userToken + autoToken); a later
 * login of the same account replaces it, and the old tokens are answered with 930. SMS codes are
 * printed as {@code SMS <mobile> <type> <code>} and kept per mobile and type for ten minutes.
 */
final class UserApi {

    static final String QUICK_LOGIN = "QUICK_LOGIN";
    static final String CHANGE_MOBILE_OR_PASSWORD = "CHANGE_MOBILE_OR_PASSWORD";
    static final String REGISTER = "REGISTER";
    /** Codes of the change-of-mobile flow: to the bound mobile (check) and to the new one (bind). */
    static final String CHANGE_MOBILE_CHECK = "CHANGE_MOBILE_CHECK";
    static final String CHANGE_MOBILE_BIND = "CHANGE_MOBILE_BIND";
    private static final long CHANGE_MOBILE_WINDOW_MS = 30 * 60_000L;

    private UserApi() {
    }

    static void register(Router r, Store s) {
        // S1: codes for login, password reset, registration
        r.post("/sms/send", req -> {
            String mobile = mobile(req, "mobile");
            String type = req.str("type") == null || req.str("type").isEmpty() ? QUICK_LOGIN : req.str("type");
            boolean exists = s.userByMobile(mobile) != null;
            if (CHANGE_MOBILE_OR_PASSWORD.equals(type) && !exists) {
                throw ApiError.bad("该手机号未注册");
            }
            if (REGISTER.equals(type) && exists) {
                throw ApiError.bad("该手机号已注册");
            }
            s.issueSms(mobile, type);
            return new Router.Reply("验证码已发送", null);
        });
        // S2: forgotten password, step 1 (the code stays valid for step 2)
        r.post("/sms/verify", req -> {
            String mobile = mobile(req, "mobile");
            if (s.userByMobile(mobile) == null) {
                throw ApiError.bad("该手机号未注册");
            }
            s.checkSms(mobile, req.str("smsCode"), false, CHANGE_MOBILE_OR_PASSWORD);
            return new Router.Reply("验证成功", null);
        });
        // S3: bindMode true = code to the bound mobile, false = code to the new mobile
        r.post("/sms/sendChangeMobile", req -> {
            Model.User u = req.needUser();
            String mobile = mobile(req, "mobile");
            if (req.bool("bindMode", false)) {
                if (!mobile.equals(u.mobile)) {
                    throw ApiError.bad("请输入当前绑定的手机号");
                }
                s.issueSms(mobile, CHANGE_MOBILE_CHECK);
            } else {
                checkNewMobile(s, u, mobile);
                s.issueSms(mobile, CHANGE_MOBILE_BIND);
            }
            return new Router.Reply("验证码已发送", null);
        });
        // S4: the bound mobile is confirmed
        r.post("/sms/verifyChangeMobile", req -> {
            Model.User u = req.needUser();
            String mobile = mobile(req, "mobile");
            if (!mobile.equals(u.mobile)) {
                throw ApiError.bad("请输入当前绑定的手机号");
            }
            s.checkSms(mobile, req.str("smsCode"), true, CHANGE_MOBILE_CHECK);
            u.changeMobileCheckedAt = s.now();
            return new Router.Reply("验证成功", null);
        });
        // S5: bind the new mobile (after S4)
        r.post("/users/changemobile", req -> {
            Model.User u = req.needUser();
            String mobile = mobile(req, "mobile");
            if (s.now() - u.changeMobileCheckedAt > CHANGE_MOBILE_WINDOW_MS) {
                throw ApiError.bad("请先验证原手机号");
            }
            checkNewMobile(s, u, mobile);
            s.checkSms(mobile, req.str("smsCode"), true, CHANGE_MOBILE_BIND);
            u.mobile = mobile;
            u.account = mobile;
            u.changeMobileCheckedAt = 0;
            return new Router.Reply("修改成功", null);
        });

        r.post("/users/login", req -> {
            String account = req.need("account", "请输入手机号");
            String password = req.need("password", "请输入密码");
            Model.User u = s.userByMobile(account);
            if (u == null) {
                throw ApiError.bad("账号不存在");
            }
            if (u.password == null || !u.password.equals(password)) {
                throw ApiError.bad("密码错误");
            }
            s.login(u);
            return new Router.Reply("登录成功", Views.user(u));
        });
        // U2: an unknown mobile gets an account on its first SMS login
        r.post("/users/smsCodeLogin", req -> {
            String mobile = mobile(req, "mobile");
            s.checkSms(mobile, req.str("smsCode"), true, QUICK_LOGIN);
            Model.User u = s.userByMobile(mobile);
            if (u == null) {
                u = s.createUser(mobile, null);
            }
            s.login(u);
            return new Router.Reply("登录成功", Views.user(u));
        });
        // U3: continues the session the autoToken belongs to
        r.post("/users/autologin", req -> {
            Model.User u = s.userByAutoToken(req.str("autoToken"));
            if (u == null) {
                throw new ApiError(ApiError.NO_LOGIN, "登录已失效，请重新登录");
            }
            return Views.user(u);
        });
        r.post("/users/logout", req -> {
            Model.User u = req.user();
            if (u != null) {
                s.endSession(u, false);
            }
            return new Router.Reply("已退出登录", null);
        });
        r.get("/users/info", req -> Views.user(req.needUser()));
        // U6a {account, password, smsCode} → UserEntity; U6b {mobile, smsCode, referees} → RegisterUserEntity
        r.post("/users/register", req -> {
            boolean withPassword = req.str("password") != null;
            String mobile = mobile(req, withPassword ? "account" : "mobile");
            if (s.userByMobile(mobile) != null) {
                throw ApiError.bad("该手机号已注册");
            }
            String password = withPassword ? password(req.str("password")) : s.digits(6);
            Model.User referrer = null;
            String referees = req.str("referees");
            if (referees != null && !referees.trim().isEmpty()) {
                referrer = referrer(s, referees.trim());
            }
            s.checkSms(mobile, req.str("smsCode"), true, REGISTER, QUICK_LOGIN);
            Model.User u = s.createUser(mobile, password);
            u.referrerId = referrer == null ? null : referrer.memberId;
            s.login(u);
            if (withPassword) {
                return new Router.Reply("注册成功", Views.user(u));
            }
            return new Router.Reply("注册成功", Json.obj("mobile", u.mobile, "memberId", u.memberId,
                    "level", u.memberLevel, "levelId", u.memberLevel, "levelDesc", "普通会员",
                    "defaultPassword", password, "userToken", u.userToken));
        });
        r.post("/users/changepassword", req -> {
            Model.User u = req.needUser();
            String old = req.need("oldPassword", "请输入原密码");
            String pw = password(req.str("newPassword"));
            if (u.password != null && !u.password.equals(old)) {
                throw ApiError.bad("原密码错误");
            }
            if (pw.equals(u.password)) {
                throw ApiError.bad("新密码不能与原密码相同");
            }
            u.password = pw;
            return new Router.Reply("密码修改成功", null);
        });
        // U8: sessions end, the member logs in again with the new password
        r.post("/users/resetpassword", req -> {
            String mobile = mobile(req, "mobile");
            Model.User u = s.userByMobile(mobile);
            if (u == null) {
                throw ApiError.bad("该手机号未注册");
            }
            String pw = password(req.str("newPassword"));
            s.checkSms(mobile, req.str("smsCode"), true, CHANGE_MOBILE_OR_PASSWORD);
            u.password = pw;
            s.endSession(u, false);
            return new Router.Reply("密码重置成功", null);
        });
        r.post("/users/updateimage", req -> {
            Model.User u = req.needUser();
            u.portraitUrl = req.need("image", "请选择头像");
            return new Router.Reply("头像修改成功", null);
        });
        r.post("/users/updateinfo", req -> updateInfo(req.needUser(), req.body()));
    }

    /** U10: the body carries only the fields to change (UserChangeInfoEntity). */
    private static Object updateInfo(Model.User u, JsonObject body) {
        String nick = text(body, "nickName");
        String sex = text(body, "sex");
        String email = text(body, "email");
        String birthday = text(body, "birthday");
        if (nick == null && sex == null && email == null && birthday == null) {
            throw ApiError.bad("没有要修改的内容");
        }
        if (nick != null && (nick.trim().isEmpty() || nick.trim().length() > 20)) {
            throw ApiError.bad(nick.trim().isEmpty() ? "昵称不能为空" : "昵称最多20个字");
        }
        if (sex != null && !sex.toLowerCase().matches("male|female|secret")) {
            throw ApiError.bad("性别参数错误");
        }
        if (email != null && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw ApiError.bad("邮箱格式不正确");
        }
        if (birthday != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                if (f.parse(birthday).getTime() > System.currentTimeMillis()) {
                    throw ApiError.bad("生日不能晚于今天");
                }
            } catch (ParseException e) {
                throw ApiError.bad("生日格式不正确");
            }
        }
        if (nick != null) {
            u.nickName = nick.trim();
        }
        if (sex != null) {
            u.sexType = sex.toLowerCase();
        }
        if (email != null) {
            u.email = email;
        }
        if (birthday != null) {
            u.birthday = birthday;
        }
        return new Router.Reply("修改成功", Views.user(u));
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    /** A mainland mobile number (11 digits starting with 1). */
    static String mobile(Req req, String key) {
        String m = req.need(key, "请输入手机号");
        if (!m.matches("1\\d{10}")) {
            throw ApiError.bad("请输入正确的手机号");
        }
        return m;
    }

    private static String password(String pw) {
        if (pw == null || pw.isEmpty()) {
            throw ApiError.bad("请输入密码");
        }
        if (pw.length() < 6 || pw.length() > 20) {
            throw ApiError.bad("密码长度为6-20位");
        }
        return pw;
    }

    private static void checkNewMobile(Store s, Model.User u, String mobile) {
        if (mobile.equals(u.mobile)) {
            throw ApiError.bad("新手机号不能与原手机号相同");
        }
        if (s.userByMobile(mobile) != null) {
            throw ApiError.bad("该手机号已被注册");
        }
    }

    /** The inviting member, by invitation code, mobile or member id. */
    private static Model.User referrer(Store s, String code) {
        for (Model.User u : s.users()) {
            if (code.equalsIgnoreCase(u.inviteCode) || code.equals(u.mobile) || code.equals(String.valueOf(u.memberId))) {
                return u;
            }
        }
        throw ApiError.bad("邀请码无效");
    }
}
