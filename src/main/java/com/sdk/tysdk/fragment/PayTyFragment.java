/*
 * Shows a top-up screen where the user picks a preset amount (50 to 500) or types one, picks
 * Alipay or account balance, and pays the amount multiplied by the discount rate in
 * TYAppService.rate. The fields pay_price and pay_type hold the current choice. clearStatus,
 * choosiePayType and the input watcher change them, and each path ends in setText, which rewrites
 * the pay button labels. Two parallel sets of views, a right panel for landscape and a bottom
 * panel for portrait, are updated together so that either one is current when the orientation
 * changes. toPay either starts Alipay, whose result comes back through aliHandler, or asks for a
 * password and charges the balance through yueZF.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;

import java.math.BigDecimal;

public class PayTyFragment extends NewBaseF {
	public static final String TAG = PayTyFragment.class.getSimpleName();

	/**
	 * The Bundle stays empty; the fragment reads no arguments.
	 */
	public static PayTyFragment newInstance() {
		Bundle args = new Bundle();
		PayTyFragment fragment = new PayTyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Ry.layout.tysdkn_pay_ty_f, null, false);
		init(view);
		// A clickable root consumes touches so they do not reach views underneath the fragment.
		view.setClickable(true);
		return view;
	}

	private void init(View view) {
		TextView gamename = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_tv);
		String applicationName = AppUtils.getApplicationName(getActivity());
		gamename.setText(applicationName + "");
		view.findViewById(Ry.id.tysdkn_pay_tyb_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TYEvent.getDefault().post(new ReturnMainEvent());
			}
		});
		final TextView zk = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_zk);
		if (TYAppService.rate > 0) {
			// The rate is a fraction and the label shows it on a ten-point scale, e.g. rate 0.85
			// becomes 8.5 after rounding to two places and reads "8.5折".
			BigDecimal bg = new BigDecimal(TYAppService.rate * 10);
			double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			zk.setText("  " + String.valueOf(f1) + "折 ");
			/**
			 * 获取折扣信息
			 */
			NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
				@Override
				public void onSuccess(TYGameRateData data) {
					BigDecimal bg = new BigDecimal(data.getRate() * 10);
					double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					zk.setText("  " + String.valueOf(f1) + "折 ");
				}

				@Override
				public void onFail(OnetError error) {
				}
			});
		}
		// A rate of exactly 1 means no discount, so the label is hidden. A rate of zero or less
		// skips the block above and leaves the label's layout text.
		if (TYAppService.rate == 1) zk.setVisibility(View.GONE);

		AppUtils.getAppIcon(getActivity());

		// Only one of these two panels is visible at a time; every selection marker and label
		// below exists once in each panel.
		mLand_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_right_layout);
		mNo_land_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_layout);

		// Items 1 to 5 map to the preset amounts in clearStatus.
		View item_1 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1);
		item_1.setOnClickListener(new Myclick(1));
		mItem_1_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1_s);
		View item_2 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2);
		mItem_2_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2_s);
		item_2.setOnClickListener(new Myclick(2));
		View item_3 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3);
		mItem_3_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3_s);
		item_3.setOnClickListener(new Myclick(3));
		View item_4 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4);
		mItem_4_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4_s);
		item_4.setOnClickListener(new Myclick(4));
		View item_5 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5);
		mItem_5_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5_s);
		item_5.setOnClickListener(new Myclick(5));

		// MyClick2 type 1 selects Alipay and type 2 selects balance, in both panels.
		View pay_zfb_right = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb);
		pay_zfb_right.setOnClickListener(new MyClick2(1));
		mPay_zfb_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb_s);
		View pay_yue_right = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue);
		pay_yue_right.setOnClickListener(new MyClick2(2));
		mPay_yue_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue_s);
		mPay_right_tv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_right_pay);

		View pay_zfb_left = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb);
		pay_zfb_left.setOnClickListener(new MyClick2(1));
		mPay_zfb_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb_s);
		View pay_yue_left = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue);
		pay_yue_left.setOnClickListener(new MyClick2(2));
		mPay_yue_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue_s);
		mPay_left_tv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_pay);

		mRight_wodeyue = view.findViewById(Ry.id.tysdkn_pay_right_wdye);
		mYue_right = (TextView) view.findViewById(Ry.id.tysdkn_pay_right_wdye_tv);
		mLeft_wodeyue = view.findViewById(Ry.id.tysdkn_pay_left_wdye);
		mYue_left = (TextView) view.findViewById(Ry.id.tysdkn_pay_left_wdye_tv);

		mItem_6 = (LinearLayout) view.findViewById(Ry.id.tysdkn_pay_tyb_item_6);
		mInput_et = (EditText) view.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et);

		if (AppUtils.isLand(getActivity())) {
			mLand_layout.setVisibility(View.VISIBLE);
			mNo_land_layout.setVisibility(View.GONE);
		} else {
			mLand_layout.setVisibility(View.GONE);
			mNo_land_layout.setVisibility(View.VISIBLE);
		}
		// Non-empty text becomes the amount and clearStatus(0) only hides the preset markers.
		// Emptying the field falls back to preset 1 (50).
		mInput_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = s.toString();
				if (TextUtils.isEmpty(s1)) {
					mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item));
					clearStatus(1);
				} else {
					mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item_s));
					pay_price = s1;
					clearStatus(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPay_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPay();
			}
		});
		mPay_left_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPay();
			}
		});

		// Order matters here. choosiePayType runs while pay_price is still "", so setText writes
		// nothing. clearStatus(1) then sets 50 and writes labels such as 支付宝支付 plus 50 × rate.
		yue();
		choosiePayType(1);
		clearStatus(1);

		AppUtils.setTextViewBackground(mPay_right_tv);
		AppUtils.setTextViewBackground(mPay_left_tv);
	}

	/**
	 * Only a whole number above zero is accepted. Input such as "12.5" or text too large for an
	 * int returns silently, even though setText may already show a price for it.
	 */
	void toPay() {
		if (!TextUtils.isEmpty(pay_price)) {
			int i = 0;
			try {
				i = Integer.parseInt(pay_price);
				if (i == 0) return;
			} catch (NumberFormatException e) {
				return;
			}
			// This float shadows the String field, which keeps the typed text. Example: input 100
			// at rate 0.9 charges AppUtils.format(90.0).
			float pay_price;
			pay_price = AppUtils.format(i * TYAppService.rate);
			if (TextUtils.equals(pay_type, "支付宝")) {
				// A successful Alipay start does nothing here; the outcome arrives later as a
				// message on aliHandler.
				NetHandler.aliPayTYB(getActivity(), pay_price, aliHandler, new NetCallBack() {
					@Override
					public  <T> void onInitSuccess(T result) {

					}

					@Override
					public <T> void onInitFail(T result) {
						show("支付失败");
						TYEvent.getDefault().post(new ReturnMainEvent());
					}
				});
			} else if (TextUtils.equals(pay_type, "余额")) {
				// The discounted amount is passed as text for display in the password dialog.
				Dialogs.showTYPayPassDialog(getActivity(), "" + pay_price, new PayPassCallBack() {

					@Override
					public void pay(String pass) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("支付中...");
						// This title-only dialog stays up until yueZF's callback dismisses it.
						final AlertDialog alertDialog = builder.show();
						yueZF(pay_price, pass, alertDialog);
					}

					@Override
					public void forget() {
						TYEvent.getDefault().post(new ForgetPassEvent());
					}
				});
			}
		}
	}

	/**
	 * Success and failure both dismiss the progress dialog and post ReturnMainEvent, so the screen
	 * closes whichever way the charge ends.
	 */
	private void yueZF(float pay_price, String pass, final AlertDialog alertDialog) {
		NetHandler.pay(pay_price, pass, new NewNetCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				show("支付成功");
				if (alertDialog != null) alertDialog.dismiss();
				
				TYEvent.getDefault().post(new ReturnMainEvent());
			}

			@Override
			public void onFail(OnetError error) {
				show("支付失败 : " + error.getMsg());
				if (alertDialog != null) alertDialog.dismiss();
				TYEvent.getDefault().post(new ReturnMainEvent());
			}
		});
	}

	void setText() {
		if (!TextUtils.isEmpty(pay_price)) {
			// Unlike toPay, this parses as float, so a decimal entry still shows a price on the
			// button while toPay will refuse it. Text that is no number yet, such as ".", leaves
			// the button as it was.
			float price;
			try {
				price = Float.parseFloat(pay_price);
			} catch (NumberFormatException e) {
				return;
			}
			// Both panels get the same label, made of the pay type, the discounted amount and 元.
			String s = pay_type + "支付" + AppUtils.format(price * TYAppService.rate) + "元";
			mPay_right_tv.setText(s);
			mPay_left_tv.setText(s);
		}
	}

	/**
	 * A type other than 1 or 2 keeps pay_type unchanged but still refreshes the labels. The
	 * balance rows are shown only for balance payment.
	 */
	void choosiePayType(int type) {
		switch (type) {
			case 1:
				pay_type = "支付宝";
				mPay_zfb_right_s.setVisibility(View.VISIBLE);
				mPay_zfb_left_s.setVisibility(View.VISIBLE);
				mPay_yue_right_s.setVisibility(View.INVISIBLE);
				mPay_yue_left_s.setVisibility(View.INVISIBLE);
				mLeft_wodeyue.setVisibility(View.INVISIBLE);
				mRight_wodeyue.setVisibility(View.INVISIBLE);
				break;
			case 2:
				pay_type = "余额";
				mPay_zfb_right_s.setVisibility(View.INVISIBLE);
				mPay_zfb_left_s.setVisibility(View.INVISIBLE);
				mPay_yue_right_s.setVisibility(View.VISIBLE);
				mPay_yue_left_s.setVisibility(View.VISIBLE);
				mLeft_wodeyue.setVisibility(View.VISIBLE);
				mRight_wodeyue.setVisibility(View.VISIBLE);
				break;
		}
		setText();
		// Each change of payment type fetches the balance again.
		yue();
	}

	class Myclick implements View.OnClickListener {
		int type;

		public Myclick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// If clearing the field triggers the watcher, that first selects preset 1. The
			// clearStatus(type) call that follows overrides it, so the clicked preset wins.
			mInput_et.setText("");
			clearStatus(type);
		}
	}

	class MyClick2 implements View.OnClickListener {
		int type;

		public MyClick2(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			choosiePayType(type);
		}
	}

	/**
	 * Every marker is hidden first. Positions 1 to 5 then set a preset amount and show its marker.
	 * Any other position, such as 0 from the watcher, leaves pay_price as it is.
	 */
	void clearStatus(int position) {
		mItem_1_s.setVisibility(View.INVISIBLE);
		mItem_2_s.setVisibility(View.INVISIBLE);
		mItem_3_s.setVisibility(View.INVISIBLE);
		mItem_4_s.setVisibility(View.INVISIBLE);
		mItem_5_s.setVisibility(View.INVISIBLE);
		switch (position) {
			case 1:
				pay_price = "50";
				mItem_1_s.setVisibility(View.VISIBLE);
				break;
			case 2:
				pay_price = "100";
				mItem_2_s.setVisibility(View.VISIBLE);
				break;
			case 3:
				pay_price = "200";
				mItem_3_s.setVisibility(View.VISIBLE);
				break;
			case 4:
				pay_price = "300";
				mItem_4_s.setVisibility(View.VISIBLE);
				break;
			case 5:
				pay_price = "500";
				mItem_5_s.setVisibility(View.VISIBLE);
				break;
		}
		setText();
	}

	/**
	 * Applies the same panel choice that init makes from AppUtils.isLand.
	 */
	@Override
	void onScreenOrientationChange(boolean isLand) {
		if (!isLand) {
			mLand_layout.setVisibility(View.GONE);
			mNo_land_layout.setVisibility(View.VISIBLE);
		} else {
			mLand_layout.setVisibility(View.VISIBLE);
			mNo_land_layout.setVisibility(View.GONE);
		}
	}

	private View mLand_layout;
	private View mNo_land_layout;
	private View mItem_1_s;
	private View mItem_2_s;
	private View mItem_3_s;
	private View mItem_4_s;
	private View mItem_5_s;
	private LinearLayout mItem_6;
	private View mPay_zfb_right_s;
	private View mPay_yue_right_s;
	private TextView mPay_right_tv;
	private View mPay_zfb_left_s;
	private View mPay_yue_left_s;
	private TextView mPay_left_tv;
	private View mRight_wodeyue;
	private TextView mYue_right;
	private View mLeft_wodeyue;
	private TextView mYue_left;
	private EditText mInput_et;

	/**
	 * pay_type is both the key compared in toPay and the prefix of the button labels. pay_price is
	 * the undiscounted amount as text.
	 */
	private String pay_type = "";
	private String pay_price = "";

	/**
	 * The cached balance is shown first and then replaced by the server value. When the cache is
	 * null, nothing is shown or fetched. The fetched balance only updates the two labels.
	 */
	private void yue() {
		BigDecimal money = TYAppService.usermoney;
		if (money != null) {
			mYue_right.setText(money.toString());
			mYue_left.setText(money.toString());
			NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
				@Override
				public void onSuccess(NewZJInfo info) {
					String balance = info.balance;
					if (balance != null) {
						mYue_right.setText(balance);
						mYue_left.setText(balance);
					}
				}

				@Override
				public void onFail(OnetError error) {
					show(error.getMsg());
				}
			});
		}
	}
	//支付宝支付结果回调
	@SuppressLint("HandlerLeak")
	private Handler aliHandler = new Handler() {
		// Message 1000 carries the Alipay result string. Any other what value counts as a
		// cancelled or interrupted payment.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					// Status 8000 means the payment is still being confirmed; any status other
					// than 9000 or 8000 counts as failure.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						show("支付成功");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						show("支付结果确认中");
					} else {
						show("支付失败");
					}
					break;
				}
				default:
					show("支付取消或者支付过程供遇到的问题,中断了支付");
					break;
			}
			// The return event is posted only while the fragment is still attached to an activity.
			if (getActivity() != null) TYEvent.getDefault().post(new ReturnMainEvent());
		}
	};
}
