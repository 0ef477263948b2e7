package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): the answer of a platform login. */
public class LoginResult {
    private int status;
    private String msg;
    private String username;
    private String token;
    private long timestamp;
    private String session_id;
    private String sessionId;

    public LoginResult() {
    }

    public LoginResult(String username, String token, long timestamp, String session_id, String sessionId) {
        this.status = 1;
        this.username = username;
        this.token = token;
        this.timestamp = timestamp;
        this.session_id = session_id;
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The store's session, which the channel sends with each order. */
    public String getSession_id() {
        return session_id;
    }

    /** The SP platform's session. */
    public String getSessionId() {
        return sessionId;
    }
}
