/*
 * Pairs a user id and a token, set once in the constructor with no setters; Serializable, and both
 * String fields are written with it.
 */
package social.greyclan.com.model;

import java.io.Serializable;

public class SessionData implements Serializable {
    private String userId;
    private String token;

    public SessionData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
