/*
 * Checks the JSON payload UserDataManager builds at each stage: before login it has no user
 * fields, after login and certification it has all of them, and after logout the user fields come
 * back as empty strings instead of being left out.
 */
package com.sp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sp.sdk.entity.LoginResult;

import org.json.JSONObject;
import org.junit.Test;

public class UserDataManagerTest {

    @Test
    public void payloadBeforeLoginAfterLoginAndAfterLogout() throws Exception {
        UserDataManager users = new UserDataManager();
        JSONObject before = new JSONObject(users.getData());
        assertEquals(0, before.getInt("errorCode"));
        assertFalse(before.has("username") || before.has("token") || before.has("timestamp"));
        assertFalse(before.getBoolean("isRealAuth"));

        users.login(new LoginResult("cytpw_1", "t0k", 1700L, "s", "sid"));
        users.certification(true, 18);
        JSONObject after = new JSONObject(users.getData());
        assertEquals("cytpw_1", after.getString("username"));
        // The timestamp is passed in as the long 1700 but comes out of the payload as the string
        // "1700".
        assertEquals("1700", after.getString("timestamp"));
        assertEquals("t0k", after.getString("token"));
        assertTrue(after.getBoolean("isRealAuth"));
        assertEquals(18, after.getInt("age"));

        users.logout();
        JSONObject out = new JSONObject(users.getData());
        assertEquals("", out.getString("username"));
        // Logout resets age to 0 and isRealAuth to false as well as clearing the strings.
        assertEquals("", out.getString("timestamp"));
        assertFalse(out.getBoolean("isRealAuth"));
        assertEquals(0, out.getInt("age"));
    }
}
