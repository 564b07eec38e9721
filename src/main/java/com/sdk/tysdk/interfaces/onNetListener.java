package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;

/** The server's answer, sorted by its envelope's code (see HttpUtils). */
public interface onNetListener {
    void parseError();

    void needLoginOverdue(OnetError error);

    void needBindPhone(OnetError error);

    void interfaceOverdue(OnetError error);

    /**
     * The data arrives as raw JSON text for the caller to parse.
     */
    void getSuccess(String jsonData);

    void getNull();

    void getError(OnetError error);

    void afterParse(OnetBean tokenBean);
}
