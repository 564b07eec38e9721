/*
 * Stand-in for SwiftPass's payment screen (a billing service, not rebuilt here). unifiedH5Pay starts
 * it for a result; it answers at once with resultCode "fail" (unpaid) unless a test's own call sets
 * "success".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
    public static final int REQUEST_CODE = 0x5701;
    private static String outcome = "fail";

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayPlugin.class).putExtra("msg", msg), REQUEST_CODE);
    }

    /** Test side: "success" or "fail". */
    public static void setOutcome(String result) {
        outcome = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", outcome)
                .putExtra("msg", String.valueOf(getIntent().getSerializableExtra("msg"))));
        finish();
    }
}
