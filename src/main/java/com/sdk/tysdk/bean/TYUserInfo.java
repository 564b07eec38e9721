/*
 * An account record, Serializable with a fixed serialVersionUID; only identity has a getter, and
 * toString lists all five fields, the pokergame map included.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.Map;

public class TYUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String username;
    private String mobile;
    private String identity;
    private Map<String, String> pokergame;

    public String getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        return "TYUserInfo{uid=" + uid + ", username=" + username + ", mobile=" + mobile
                + ", identity=" + identity + ", pokergame=" + pokergame + "}";
    }
}
