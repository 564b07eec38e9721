/*
 * The config inside WFTBean; it carries only token_id, read through its getter.
 */
package com.sdk.tysdk.bean;

public class WFTInfoData {
    private String token_id;

    public String getToken_id() {
        return token_id;
    }
}
