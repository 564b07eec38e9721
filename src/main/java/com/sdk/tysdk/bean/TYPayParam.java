package com.sdk.tysdk.bean;

/** A game payment's parameters, handed to the web bridge with the page that pays. */
public class TYPayParam {
}
