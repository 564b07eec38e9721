package com.sdk.tysdk.bean;

import com.google.gson.JsonElement;

/** The envelope of every server answer: {"code":..,"msg":..,"data":..}. */
public class OnetBean {
    public int code;
    public String msg;
    /**
     * Kept as a JsonElement so data of any shape waits until the caller picks its type.
     */
    public JsonElement data;
}
