/*
 * Connects the game's in-app purchase interface to the channel SDK through the shared MbWrapper.
 * Construction posts SDK initialisation to the main thread and reports its outcome as pay results
 * 5 or 6. A purchase goes through three steps. payForProduct checks init, network and login,
 * logging in first if needed. getPayOrderId then asks the server for an order id and channel
 * product id. payInSDK builds the SDK pay parameters from the product table and those two ids.
 * Every outcome, including the SDK pay callbacks forwarded by MbWrapper, leaves through payResult
 * to IAPWrapper.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.core.TYRSDK;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineMb implements InterfaceIAP{
	private static final String LOG_TAG = "IAPOnlineMb";
	private static final int PAYRESULT_EXIT = 30001;
	private Context mContext	= null;
	private InterfaceIAP mAdapter = null;
	/**
	 * Set from the server's order response and read by payInSDK, so they hold the latest order's
	 * values and stay empty until the first successful order request.
	 */
	private String mOrderId = "";
	private String mChannelProductId = "";
	public IAPOnlineMb(Context context){
		mContext = context;
		// Must be assigned before configDeveloperInfo runs, because this adapter is passed to
		// initSDK and to every IAPWrapper result.
		mAdapter = this;
		
		this.configDeveloperInfo(PluginHelper.getParamsInfo());
	}
	@Override
	public String getOrderId() {
		return mOrderId;
	}
	
	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return MbWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return MbWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return MbWrapper.getInstance().getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {
		LogD("payForProduct(" + productInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The checks run in this order, so an uninitialised SDK reports code 1 even when
				// the network is also down.
				if (!MbWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
				}else if (!PluginHelper.networkReachable(mContext)) {
					payResult(3,
							"Network not available!");
				}else if (MbWrapper.getInstance().isLogined()) {
					getPayOrderId(productInfo);
				}else {
					// When not logged in, the order request continues only from the login success
					// callback, and that callback also becomes MbWrapper's shared listener for
					// later results.
					MbWrapper.getInstance().userLogin(
							new ILoginCallback() {
								
								@Override
								public void onSuccessed(int result, String msg) {
									getPayOrderId(productInfo);
								}

								@Override
								public void onFailed(int result, String msg) {
									payResult(1, "login fail,msg:" + msg);
									
								}
							});
				}	
			}
		});

	}

	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ") invoked!");
		// Matches by name only, against all public methods including inherited ones, so overloads
		// are not told apart and names such as toString from Object also count as supported.
		Class<?> cls = IAPOnlineMb.class;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug
				+ ") invoked! it is not used.");
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The init outcome is reported through payResult, as 5 on success or 6 on failure.
				ILoginCallback listener = new ILoginCallback() {
					
					@Override
					public void onSuccessed(int result, String msg) {
						payResult(5, msg);
					}
					
					@Override
					public void onFailed(int result, String msg) {
						payResult(6, msg);
					}
				};
				if (!MbWrapper.getInstance().initSDK(mContext,
						cpInfo, mAdapter ,listener)) {
					payResult(6, "initSDK false");
				}
			}
		});
	}
	/**
	 * 向服务器获取订单号
	 * @param productInfo
	 */
	private void getPayOrderId(final Hashtable<String, String> productInfo){
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, 
				MbWrapper.getInstance().getUserID());
		// A null order table from IAPWrapper ends the purchase with code 4 before any request is
		// made.
		if(orderInfo == null){
			payResult(4 , "something is null");
			return;
		}
		//加盟商标识
		orderInfo.put("plugin_id", getPluginId());

		LogD("orderInfo:" + orderInfo.toString());
		IAPWrapper.getPayOrderId(
				mContext,
				orderInfo, 
				new SdkHttpListener() { 
					
					@Override
					public void onResponse(String response) {
						LogD("getPayOrderId onResponse:"
								+ response);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							// Both ids are stored before payInSDK, which reads them from the
							// fields. A missing data, order_id or channel_product_id key throws
							// JSONException and ends the purchase with code 1.
							if (status != null && status.equals("ok")) {
								JSONObject dataJsonObj = jsonObject.getJSONObject("data");
								mOrderId = dataJsonObj.getString("order_id");
								mChannelProductId = dataJsonObj.getString("channel_product_id");
								payInSDK(productInfo);
							} else {
								payResult(1, "status error");
							}
						} catch (JSONException e) {
							LogE("getPayOrderId response error", e);
							payResult(1, "getPayOrderId onResponse error");
						}

					}
					
					@Override
					public void onError() {
						payResult(1, "getPayOrderId onError");
					}
				});
	}
	private void payInSDK(Hashtable<String, String> productInfo){
		try {
			LogD("pay params:"+productInfo);
			
			
			// Count defaults to 1 and price to 0 when the keys are absent. A non-numeric value
			// throws and lands in the catch below as code 1.
			int count = Integer.parseInt(getVaule("1","Product_Count",productInfo));
			
			float price = Float.parseFloat(getVaule("0","Product_Price",productInfo));
			
			BigDecimal p = new BigDecimal(price);
			BigDecimal c = new BigDecimal(count);
			
			// Multiplies in BigDecimal and rounds half-up to two places, e.g. price 6 and count 3
			// give 18.00. The float is converted by its binary value, so 0.3 enters as
			// 0.30000001... before rounding.
			float money = p.multiply(c).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// Amounts under 1 are raised to 1, e.g. price 0.3 with count 2 rounds to 0.60 and is
			// sent as 1.
			if (money < 1) {
				money = 1;
			}
			final TYRPayGameParams params = new TYRPayGameParams();
			//角色ID
			params.setRoleid(getVaule("","Role_Id",productInfo));
			params.setCporder_sn(mOrderId);
			params.setAmount(money);
			params.setProduct_name(getVaule("0","Product_Name",productInfo));
			params.setBuyNum(count);
			params.setCoinNum(getVaule("0","Role_Balance",productInfo));
			params.setProduct_id(mChannelProductId);
			params.setProduct_des(getVaule("0","Product_Desc",productInfo));
			params.setRoleLevel(getVaule("0","Role_Grade",productInfo));
			params.setRolename(getVaule("0","Role_Name",productInfo));
			params.setServerId(getVaule("0","Server_Id",productInfo));
			params.setServerName(getVaule("0","Server_Name",productInfo));
			params.setVip(getVaule("0","Vip_Level",productInfo));
			// Only the SDK call runs on the main thread. Its outcome arrives later through
			// MbWrapper's onPayResult, not here.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					TYRSDK.getInstance().pay(params);
				}
			});
			
		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	
	/**
	 * Returns defStr only when the key is missing; an empty value is returned as it is.
	 */
	private String getVaule(String defStr,String key,Hashtable<String, String> table){
		String vaule = table.get(key);
		if (vaule == null) {
			vaule = defStr;
		}
		return vaule;
	}
	protected void LogE(String msg, Exception e) {
		if(e == null){
			PluginHelper.LogE(LOG_TAG, msg);
		}else{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try{

			PluginHelper.LogD(LOG_TAG, msg);
		}catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Public because MbWrapper calls it to forward the SDK's pay callbacks. Each result is
	 * reported with this instance as the adapter.
	 */
	public void payResult(final int ret, final String msg){
		LogD("payResult(" + " " + ret + ", "
				+ msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, ret, msg);
	}

}
