package com.sdk.tysdk.utils;

import static org.junit.Assert.assertEquals;

import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.onNetListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's envelope decides which listener method runs. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final List<String> calls = new ArrayList<>();

    private final onNetListener listener = new onNetListener() {
        @Override
        public void parseError() {
            calls.add("parseError");
        }

        @Override
        public void needLoginOverdue(OnetError error) {
            calls.add("needLoginOverdue " + error.getCode() + " " + error.getMsg());
        }

        @Override
        public void needBindPhone(OnetError error) {
            calls.add("needBindPhone " + error.getCode());
        }

        @Override
        public void interfaceOverdue(OnetError error) {
            calls.add("interfaceOverdue " + error.getCode());
        }

        @Override
        public void getSuccess(String jsonData) {
            calls.add("getSuccess " + jsonData);
        }

        @Override
        public void getNull() {
            calls.add("getNull");
        }

        @Override
        public void getError(OnetError error) {
            calls.add("getError " + error.getCode() + " " + error.getMsg());
        }

        @Override
        public void afterParse(OnetBean bean) {
            calls.add("afterParse " + bean.code);
        }
    };

    @Test
    public void envelopeDecidesTheListener() {
        String[] answers = {
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"a\":1}}", "{\"code\":200,\"data\":\"text\"}",
                "{\"code\":200,\"data\":\"\"}", "{\"code\":200}", "{\"code\":401,\"msg\":\"expired\"}",
                "{\"code\":402}", "{\"code\":403}", "{\"code\":1000,\"msg\":\"no\"}", "<html>", ""};
        for (String answer : answers) {
            HttpUtils.dispatch(answer, listener);
        }
        assertEquals(List.of("afterParse 200", "getSuccess {\"a\":1}", "afterParse 200", "getSuccess text",
                "afterParse 200", "getNull", "afterParse 200", "getNull", "afterParse 401", "needLoginOverdue 401 expired",
                "afterParse 402", "needBindPhone 402", "afterParse 403", "interfaceOverdue 403",
                "afterParse 1000", "getError 1000 no", "parseError", "parseError"), calls);
    }
}
