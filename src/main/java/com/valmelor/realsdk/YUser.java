/*
 * Copies a string map on construction and reads the session id and user id from fixed keys.
 */
package com.valmelor.realsdk;

import java.util.HashMap;
import java.util.Map;

public class YUser {
    Map<String, String> info=new HashMap<>();
    public YUser(Map<String, String> info){
        super();
        this.info.putAll(info);
    }
    public String getSessionId(){
        return info.get("issue_session");
    }

    public String getUserId(){
        return info.get("issue_uid");
    }
}
