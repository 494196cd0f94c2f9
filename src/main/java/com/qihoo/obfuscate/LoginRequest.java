/*
 * A mutable holder for one login's fields, read by LoginParams.login when it builds the form. Only
 * the login type is static, so every request and every caller in the process share it. reset
 * clears the instance fields for reuse and leaves the login type as it was.
 */
package com.qihoo.obfuscate;

/**
 * The fields of one login request. The login type is shared by the login screen: "2" account
 * login, "4" phone token, "5" login without the progress dialog (automatic start, token).
 */
public final class LoginRequest {

    /**
     * Starts at "2", and setLoginType maps null back to "2".
     */
    private static String loginType = "2";

    private String userName;

    private String password;

    private boolean localPhoneAccount;

    private String captchaId;

    private String captchaCode;

    private String token;

    private String qt;

    public static void setLoginType(String type) {
        loginType = type == null ? "2" : type;
    }

    /** Never null. */
    public static String getLoginType() {
        return loginType;
    }

    /**
     * Another name for setLoginType; it records nothing else.
     */
    public static void report(String type) {
        setLoginType(type);
    }

    /**
     * localPhoneAccount goes back to false; the static login type is left as it is.
     */
    public void reset() {
        userName = null;
        password = null;
        localPhoneAccount = false;
        captchaId = null;
        captchaCode = null;
        token = null;
        qt = null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The encoded password, or null when the field was not changed. */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * One-way: only reset turns this back off.
     */
    public void setLocalPhoneAccount() {
        localPhoneAccount = true;
    }

    public boolean isLocalPhoneAccount() {
        return localPhoneAccount;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public String getQt() {
        return qt;
    }

    /** For the log: the password and token only as present or not. */
    @Override
    public String toString() {
        // userName and captchaId are shown as they are; only the password, token and qt are
        // masked.
        return "LoginRequest{name=" + userName + ", password=" + (password != null ? "******" : null)
                + ", localPhone=" + localPhoneAccount + ", captchaId=" + captchaId + ", token="
                + (token != null ? "******" : null) + ", qt=" + (qt != null ? "******" : null) + ", type=" + loginType
                + "}";
    }
}
