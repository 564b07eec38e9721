/* Stand-in for the channel SDK's role report types. */
package com.tygrm.sdk.constan;

public enum UserUploadType {
    JOIN_SERVER, CREATE_ROLE, UPGRADE, EXIT, UNDEFINED
}
