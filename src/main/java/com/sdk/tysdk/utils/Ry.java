/*
 * Republishes ints from the app's R, grouped as layout, id and drawable, so SDK code can refer to
 * Ry rather than the app's package. Each field holds the value of the R field with the same name.
 * Renaming or removing one of those resources therefore breaks the build here.
 */
package com.sdk.tysdk.utils;

import com.melnoto.GodGJ.sxhkp.manba.tyy.R;

/** The resources the SDK uses, by their names in the app's R. */
public final class Ry {
    /**
     * A namespace only; never instantiated.
     */
    private Ry() {
    }

    /**
     * Layout IDs, each equal to the R.layout field of the same name.
     */
    public static final class layout {
        public static final int tysdkn_dialog_forget = R.layout.tysdkn_dialog_forget;
        public static final int tysdkn_dialog_inputtext = R.layout.tysdkn_dialog_inputtext;
        public static final int tysdkn_dialog_typay_pass = R.layout.tysdkn_dialog_typay_pass;
        public static final int tysdkn_dialog_wb = R.layout.tysdkn_dialog_wb;
        public static final int tysdkn_imge_f = R.layout.tysdkn_imge_f;
        public static final int tysdkn_pay_ty_f = R.layout.tysdkn_pay_ty_f;
        public static final int tysdkn_show_dialog_dialog = R.layout.tysdkn_show_dialog_dialog;
        public static final int tysdkn_show_dialog_dialog_code = R.layout.tysdkn_show_dialog_dialog_code;
        public static final int tysdkn_show_dialog_messge = R.layout.tysdkn_show_dialog_messge;
        public static final int tysdkn_ty_act = R.layout.tysdkn_ty_act;
    }

    /**
     * View IDs, each equal to the R.id field of the same name.
     */
    public static final class id {
        public static final int fl = R.id.fl;
        public static final int tysdk_back_ll = R.id.tysdk_back_ll;
        public static final int tysdk_center_user_views_title = R.id.tysdk_center_user_views_title;
        public static final int tysdkn_dialog_close_code = R.id.tysdkn_dialog_close_code;
        public static final int tysdkn_dialog_code = R.id.tysdkn_dialog_code;
        public static final int tysdkn_dialog_copy = R.id.tysdkn_dialog_copy;
        public static final int tysdkn_dialog_forget_b1 = R.id.tysdkn_dialog_forget_b1;
        public static final int tysdkn_dialog_forget_b2 = R.id.tysdkn_dialog_forget_b2;
        public static final int tysdkn_dialog_forget_back = R.id.tysdkn_dialog_forget_back;
        public static final int tysdkn_dialog_forget_input1 = R.id.tysdkn_dialog_forget_input1;
        public static final int tysdkn_dialog_forget_input2 = R.id.tysdkn_dialog_forget_input2;
        public static final int tysdkn_dialog_forget_input3 = R.id.tysdkn_dialog_forget_input3;
        public static final int tysdkn_dialog_input_et = R.id.tysdkn_dialog_input_et;
        public static final int tysdkn_dialog_inputtext_nvi = R.id.tysdkn_dialog_inputtext_nvi;
        public static final int tysdkn_dialog_inputtext_pos = R.id.tysdkn_dialog_inputtext_pos;
        public static final int tysdkn_dialog_message_close = R.id.tysdkn_dialog_message_close;
        public static final int tysdkn_dialog_message_content = R.id.tysdkn_dialog_message_content;
        public static final int tysdkn_dialog_message_konw = R.id.tysdkn_dialog_message_konw;
        public static final int tysdkn_dialog_message_title = R.id.tysdkn_dialog_message_title;
        public static final int tysdkn_dialog_pay_close = R.id.tysdkn_dialog_pay_close;
        public static final int tysdkn_dialog_pay_goto = R.id.tysdkn_dialog_pay_goto;
        public static final int tysdkn_dialog_pay_money = R.id.tysdkn_dialog_pay_money;
        public static final int tysdkn_dialog_pay_nopass = R.id.tysdkn_dialog_pay_nopass;
        public static final int tysdkn_dialog_pay_pass = R.id.tysdkn_dialog_pay_pass;
        public static final int tysdkn_dialog_tv1 = R.id.tysdkn_dialog_tv1;
        public static final int tysdkn_dialog_tv2 = R.id.tysdkn_dialog_tv2;
        public static final int tysdkn_dialog_wb = R.id.tysdkn_dialog_wb;
        public static final int tysdkn_dialog_wb_title = R.id.tysdkn_dialog_wb_title;
        public static final int tysdkn_imgs_tv = R.id.tysdkn_imgs_tv;
        public static final int tysdkn_imgs_vp = R.id.tysdkn_imgs_vp;
        public static final int tysdkn_only_dialog_close = R.id.tysdkn_only_dialog_close;
        public static final int tysdkn_only_dialog_icon = R.id.tysdkn_only_dialog_icon;
        public static final int tysdkn_only_dialog_tv1 = R.id.tysdkn_only_dialog_tv1;
        public static final int tysdkn_only_dialog_tv2 = R.id.tysdkn_only_dialog_tv2;
        public static final int tysdkn_only_dialog_tv3 = R.id.tysdkn_only_dialog_tv3;
        public static final int tysdkn_pay_left_wdye = R.id.tysdkn_pay_left_wdye;
        public static final int tysdkn_pay_left_wdye_tv = R.id.tysdkn_pay_left_wdye_tv;
        public static final int tysdkn_pay_right_wdye = R.id.tysdkn_pay_right_wdye;
        public static final int tysdkn_pay_right_wdye_tv = R.id.tysdkn_pay_right_wdye_tv;
        public static final int tysdkn_pay_tyb_back = R.id.tysdkn_pay_tyb_back;
        public static final int tysdkn_pay_tyb_bottom_layout = R.id.tysdkn_pay_tyb_bottom_layout;
        public static final int tysdkn_pay_tyb_bottom_pay = R.id.tysdkn_pay_tyb_bottom_pay;
        public static final int tysdkn_pay_tyb_bottom_yue = R.id.tysdkn_pay_tyb_bottom_yue;
        public static final int tysdkn_pay_tyb_bottom_yue_s = R.id.tysdkn_pay_tyb_bottom_yue_s;
        public static final int tysdkn_pay_tyb_bottom_zfb = R.id.tysdkn_pay_tyb_bottom_zfb;
        public static final int tysdkn_pay_tyb_bottom_zfb_s = R.id.tysdkn_pay_tyb_bottom_zfb_s;
        public static final int tysdkn_pay_tyb_item_1 = R.id.tysdkn_pay_tyb_item_1;
        public static final int tysdkn_pay_tyb_item_1_s = R.id.tysdkn_pay_tyb_item_1_s;
        public static final int tysdkn_pay_tyb_item_2 = R.id.tysdkn_pay_tyb_item_2;
        public static final int tysdkn_pay_tyb_item_2_s = R.id.tysdkn_pay_tyb_item_2_s;
        public static final int tysdkn_pay_tyb_item_3 = R.id.tysdkn_pay_tyb_item_3;
        public static final int tysdkn_pay_tyb_item_3_s = R.id.tysdkn_pay_tyb_item_3_s;
        public static final int tysdkn_pay_tyb_item_4 = R.id.tysdkn_pay_tyb_item_4;
        public static final int tysdkn_pay_tyb_item_4_s = R.id.tysdkn_pay_tyb_item_4_s;
        public static final int tysdkn_pay_tyb_item_5 = R.id.tysdkn_pay_tyb_item_5;
        public static final int tysdkn_pay_tyb_item_5_s = R.id.tysdkn_pay_tyb_item_5_s;
        public static final int tysdkn_pay_tyb_item_6 = R.id.tysdkn_pay_tyb_item_6;
        public static final int tysdkn_pay_tyb_item_6_et = R.id.tysdkn_pay_tyb_item_6_et;
        public static final int tysdkn_pay_tyb_right_layout = R.id.tysdkn_pay_tyb_right_layout;
        public static final int tysdkn_pay_tyb_right_pay = R.id.tysdkn_pay_tyb_right_pay;
        public static final int tysdkn_pay_tyb_right_yue = R.id.tysdkn_pay_tyb_right_yue;
        public static final int tysdkn_pay_tyb_right_yue_s = R.id.tysdkn_pay_tyb_right_yue_s;
        public static final int tysdkn_pay_tyb_right_zfb = R.id.tysdkn_pay_tyb_right_zfb;
        public static final int tysdkn_pay_tyb_right_zfb_s = R.id.tysdkn_pay_tyb_right_zfb_s;
        public static final int tysdkn_pay_tyb_tv = R.id.tysdkn_pay_tyb_tv;
        public static final int tysdkn_pay_tyb_zk = R.id.tysdkn_pay_tyb_zk;
        public static final int tysdkn_webview_func = R.id.tysdkn_webview_func;
    }

    /**
     * Drawable IDs, each equal to the R.drawable field of the same name.
     */
    public static final class drawable {
        public static final int tysdkn_fail = R.drawable.tysdkn_fail;
        public static final int tysdkn_pay_item = R.drawable.tysdkn_pay_item;
        public static final int tysdkn_pay_item_s = R.drawable.tysdkn_pay_item_s;
        public static final int tysdkn_succ = R.drawable.tysdkn_succ;
    }
}
