/*
 * Connects the game's user interface (login, logout, exit and role reporting) to the channel SDK
 * through the shared MbWrapper. Construction posts SDK initialisation to the main thread with a
 * listener that reports success as action result 0 and failure as 1. login, logout and exit start
 * SDK actions whose outcomes come back asynchronously, some through MbWrapper's SDK listener, and
 * every result reaches UserWrapper through actionResult. The user id and login state are read from
 * MbWrapper rather than kept here.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;

import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserMb implements InterfaceUser {
	private static final String LOG_TAG = "UserMb";

	private Context mContext = null;
	private InterfaceUser mAdapter = null;


	public UserMb(Context context) {
		mContext = context;
		// Must be set before configDeveloperInfo, because this adapter is handed to initSDK and to
		// every UserWrapper result.
		mAdapter = this;		
		this.configDeveloperInfo(PluginHelper.getParamsInfo());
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
	public String getUserID() {
		LogD("getUserID() invoked!");
		return MbWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return MbWrapper.getInstance().isLogined();
	}


	@Override
	public boolean isSupportFunction(String functionName) {
		LogD("isSupportFunction(" + functionName + ") invoked!");
		// Matches by name only, against all public methods including inherited ones, so any Object
		// method name also counts as supported.
		Class<?> cls = UserMb.class;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void login() {
		LogD("login() invoked!");
		// Result codes pass through unchanged: MbWrapper reports 2 after a successful server check
		// and 5 on any login or check failure.
		MbWrapper.getInstance().userLogin(new ILoginCallback() {
				
				@Override
				public void onSuccessed(int result, String msg) {
					actionResult(result ,  msg);
				}
				
				@Override
				public void onFailed(int result, String msg) {
					actionResult(result ,  msg);
				}
			});
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");

	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// If this plugin calls initSDK first, this listener stays MbWrapper's shared
				// listener until a login replaces it, so an SDK login failure before then also
				// arrives here as 1.
				final ILoginCallback listener = new ILoginCallback() {
					
					@Override
					public void onSuccessed(int result, String msg) {
						actionResult(0, msg);
					}
					
					@Override
					public void onFailed(int result, String msg) {
						actionResult(1, msg);
					}
				};
				if (!MbWrapper.getInstance().initSDK(mContext,
						cpInfo, mAdapter, listener)) {
					actionResult(1, "initSDK false");
				}
			}
		});
	}
	
	/**
	 * Public because MbWrapper calls it for logout with 7 and account switch with 15.
	 */
	public void actionResult(int ret,  String msg) {
		LogD("actionResult( " + ret + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mAdapter, ret, msg);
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
	public void logout() {
		LogD("logout() invoked!");
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// No result is sent here; the SDK's onLogout callback in MbWrapper clears the
				// login flag and reports 7.
				TYRSDK.getInstance().setLogout();
			}
		});

	}
	
	public void exit() {
		LogD("exit() invoked!");
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// mContext must be an Activity for this cast, and which of the two callbacks fires
				// is left to the SDK.
				TYRSDK.getInstance().onKeyDown((Activity)mContext, new ITYRBackCallBack() {
					
					@Override
					public void onGameExcit() {
						//没有接入退出功能，CP自行选择退出方式
						actionResult(19, "下级渠道未接入退出功能");
					}
					
					@Override
					public void onChannelExcit() {
						//CP读到此值需要实现结束退出游戏
						actionResult(12, "下级渠道接入退出功能");
					}
				});
			}
		});
	}


	/**
	 * 
	 * @dataType 1	登录游戏（选人之后）
2	创建角色
3	角色升级
4	退出游戏
	 */
	public void submitLoginGameRole(final JSONObject jsonExData) {
		LogD("submitLoginGameRole(" + jsonExData.toString() + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing or JSON-null dataType skips the report entirely, and a non-numeric
					// one throws NumberFormatException that is only logged.
					if (!jsonExData.isNull("dataType")) {
						int dataType =  Integer.valueOf(jsonExData.getString("dataType"));
						TYRUploadInfo info = new TYRUploadInfo();
						// optString gives an empty string for any absent key, so the report is
						// still sent with blank fields.
						info.setRoleid(jsonExData.optString("roleId"));//当前登录的玩家角色ID

						info.setRolename(jsonExData.optString("roleName"));//当前登录的玩家角色名
						info.setRolelevel(jsonExData.optString("roleLevel"));//当前登录的玩家角色等级
						info.setZoneid(jsonExData.optString("zoneId"));//当前登录的游戏区服ID
						info.setZonename(jsonExData.optString("zoneName"));//当前登录的游戏区服名称
						info.setBalance(jsonExData.optString("balance"));//用户游戏币余额
						info.setVip(jsonExData.optString("vipLevel"));//当前用户VIP等级
						info.setPartyname(jsonExData.optString("partyName"));//当前角色所属帮派
						info.setAttach(jsonExData.optString("roleLevelMTime"));//扩展字段
						if (dataType == 1) {
							LogD("enterGame");
			                info.setType(UserUploadType.JOIN_SERVER);
						}else if (dataType == 2) {
							LogD("createRole");
							// For role creation the attach field is overwritten with roleCTime
							// instead of roleLevelMTime.
							info.setAttach(jsonExData.optString("roleCTime"));
			                info.setType(UserUploadType.CREATE_ROLE);
						}else if (dataType == 3) {
							LogD("UPGRADE");
							info.setType(UserUploadType.UPGRADE);
						}else if (dataType == 4) {
							LogD("EXIT");
							info.setType(UserUploadType.EXIT);
						}else {
							LogD("UNDEFINED");
							info.setType(UserUploadType.UNDEFINED);
						}
						LogD("TYRUploadInfo = " + info.toString());
					TYRSDK.getInstance().reportedRoleInfo(info);
					}
				} catch (Exception e) {
					LogE("submitExtendData",e);
				}
			}
		});

	}
	

}
