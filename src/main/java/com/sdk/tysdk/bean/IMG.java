package com.sdk.tysdk.bean;

/** An uploaded image: the address the server keeps it at. */
public class IMG {
    /**
     * TYActivity.upload drops an image whose address is null from the list it hands on.
     */
    public String url;
}
