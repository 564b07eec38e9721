/*
 * Holds the shared state for the channel SDK used by both the user plugin UserMb and the payment
 * plugin IAPOnlineMb. That state covers the init and login flags, the user id and token, and the
 * one listener that receives init and login results. initSDK registers each plugin as it calls but
 * starts the SDK only on the first call, installing a listener that routes pay results to the
 * payment plugin and logout and account switch to the user plugin. A login reported by the SDK is
 * checked on the server in getAccessToken before isLogined is set. Activity lifecycle events are
 * forwarded to the SDK through setActivityCallback.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.Util.SdkHttpListener;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.core.TYRSDK;

import java.util.Hashtable;

import org.json.JSONObject;

public class MbWrapper {
	private static final String LOG_TAG = "MbWrapper";

	private static final String PLUGIN_ID = "845";
	private static final String CHANNEL = "mb";
	private static final String SDK_VERSION = "3.0.4";
	private static final String PLUGIN_VERSION = "2.0.0" + "_" + SDK_VERSION;
	private static MbWrapper mInstance = null;
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	private boolean mDebug =false;
	private Context mContext =null;
	private boolean isLogined =false ;
	private boolean isInited =false ;
	/**
	 * Only one listener is held at a time. The first initSDK call sets it and each userLogin
	 * replaces it, so init, login and token-check results go to whoever set it last.
	 */
	private ILoginCallback mListener;
	/**
	 * sUid starts as the SDK session id from onLoginChange and is replaced by the server uid once
	 * the token check succeeds.
	 */
	private String sUid = "",mToken =""; 
	public static MbWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new MbWrapper();
		}
		return mInstance;
	}
	/**
	 * 执行初始化
	 * @param context
	 * @param cpInfo
	 * @param adapter
	 * @param listener
	 * @return
	 */
	public boolean initSDK(Context context, Hashtable<String, String> cpInfo ,Object adapter,ILoginCallback listener ){
		// Registration happens before the isInited check, so a plugin constructed later is still
		// recorded even though the SDK is not initialised again.
		if(adapter instanceof InterfaceUser){
			mUserAdapter = (InterfaceUser) adapter;
		}else if(adapter instanceof InterfaceIAP){
			mIAPAdapter = (InterfaceIAP) adapter;
		}
		if(isInited){
			return isInited;
		}
		mListener = listener;
		// Set before the asynchronous SDK init, so isInited means init was started; the actual
		// outcome comes later through onInitChange.
		isInited = true;
		mContext = context;

		mDebug = PluginHelper.getDebugModeStatus();
		setActivityCallback();
		
		// The context passed in must be an Activity, since this init and every lifecycle call cast
		// it to one.
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				//初始化
				 TYRSDK.getInstance().TYRInit((Activity)context, new TYRSDKListener() {
					
					@Override
					public void onSwitchAccount(TYRLoginBean loginBean) {
						((UserMb)mUserAdapter).actionResult(15, "ACCOUNTSWITCH_SUCCESS");
						
					}
					
					@Override
					public void onPayResult(int code, TYRPayBean tyrPayBean) {
						
						//支付信息
						String msg = "";
						// The payment id and amount are appended to the message only when the SDK
						// supplies a bean.
						if (tyrPayBean != null) {
							msg = tyrPayBean.getPayID()+" "+tyrPayBean.getMoney();
						}
						// SDK codes map to plugin codes as 4 to 0, 6 to 2, 5 to 1 with the SDK
						// error text, and 7 to 30000. Any other code is dropped with no result,
						// and the cast needs the payment plugin to have registered.
						switch (code) {
						case 4:
							((IAPOnlineMb)mIAPAdapter).payResult(0, "支付成功"+msg);
							break;
						case 6:
							((IAPOnlineMb)mIAPAdapter).payResult(2, "支付取消");
							break;
						case 5:
							//错误信息
							if (tyrPayBean != null) msg = tyrPayBean.getMsg();
							((IAPOnlineMb)mIAPAdapter).payResult(1, "支付失败"+msg);

							break;
						case 7:
							((IAPOnlineMb)mIAPAdapter).payResult(30000, "未知错误");
							break;
							
						default:
							break;
						}
					}
					
					@Override
					public void onLogout() {
						// The login flag is cleared before the user plugin is told of the logout.
						isLogined = false;
						((UserMb)mUserAdapter).actionResult(7, "LOGOUT_SUCCESS");
					}
					
					@Override
					public void onLoginChange(int code, TYRLoginBean loginBean) {
						switch (code) {
						// Code 2 does not mark the user logged in. It stores the session id and
						// token and leaves the decision to the server check in getAccessToken.
						case 2:
							sUid = loginBean.getsID();
							mToken = loginBean.getToken();
							getAccessToken();
							LogD(loginBean.toString());
							break;
						case 3:
							mListener.onFailed(5, code+":LOGIN_FAIL");
							break;
						default:
							break;
							
						}
						
					}
					
					@Override
					public void onInitChange(int code, String msg) {
						// SDK init codes: 0 initialised, 1 failed.
						if (code == 0) {
							mListener.onSuccessed(0, msg);
						} else {
							mListener.onFailed(1, msg);
						}
					}
				});
			}
		});
		return isInited;
	}
	public void userLogin(ILoginCallback listener){
		// Replaces the shared listener, so login results after this call go to this login caller
		// rather than the init listener; logout and account switch go to the user plugin.
		mListener = listener;
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				TYRSDK.getInstance().login();
				
			}
		});
		
	}
	/**
	 * 验证登录信息合法性
	 */
	public void getAccessToken(){
		// The request carries the plugin id, channel, the SDK token as access_token and the SDK
		// session id.
		Hashtable<String, String>	codeInfo = new Hashtable<String, String>();
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("access_token", mToken);
		codeInfo.put("sUid", sUid);
		LogD("getAccessTokenParams:" + codeInfo.toString());
		UserWrapper.getAccessToken(mContext, 
				codeInfo,
				new SdkHttpListener() {
										
					@Override
					public void onResponse(String response) {

						LogD("getAccessToken response:" + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							String status = jsonObj.optString("status");
							// On ok, the uid from the common object replaces sUid and the ext
							// string goes to the listener with code 2. Any other status reads
							// error_no and error from data, and a missing data object throws into
							// the catch below; every failure path clears isLogined and reports 5.
							if (status != null && status.equals("ok")) {
								isLogined = true;
								sUid = jsonObj.getJSONObject("common").optString("uid");
								String ext = jsonObj.optString("ext");
								ext = ext == null ? "": ext;
								mListener.onSuccessed(2, ext);
								
							} else {
								isLogined = false;
								String errorCode = jsonObj.getJSONObject("data").optString("error_no");
								String error = jsonObj.getJSONObject("data").optString("error");
								mListener.onFailed(5, "error_no=" +errorCode + "error="+error);
								
							}
						} catch (Exception e) {
							LogE("getAccessToken response error", e);
							isLogined = false;
							mListener.onFailed(5, "getAccessToken error");
						}
					}
					@Override
					public void onError() {
						isLogined = false;
						mListener.onFailed(5 ,  "getAccessToken onError");
					}
				});
	}
	
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}
	public String getUserID() {
		return sUid;
	}

	public boolean isLogined() {

		return isLogined;

	}
	public boolean isInited() {
		
		return isInited;
		
	}

	/**
	 * Lifecycle events reach the SDK with mContext cast to Activity. Stop and restart are received
	 * but not forwarded.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			
			@Override
			public void onStop() {
				
			}
			
			@Override
			public void onResume() {
				TYRSDK.getInstance().onResume(
						(Activity)mContext);
			}
			
			@Override
			public void onRestart() {
				
			}
			
			@Override
			public void onPause() {
				TYRSDK.getInstance().onPause(
						(Activity)mContext);
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				TYRSDK.getInstance().onNewIntent(intent,
						(Activity)mContext);
				
			}
			
			@Override
			public void onDestroy() {
				TYRSDK.getInstance().onDestroy(
						(Activity)mContext);
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, (Activity)mContext);
				
			}
			
		});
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
}
