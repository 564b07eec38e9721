package com.game.framework;

/**
 * Result of a plugin step (init, login) handed between MbWrapper and the plugins.
 */
public interface ILoginCallback {
	/**
	 * Success and failure carry the same pair: a result code and a message.
	 */
	void onSuccessed(int result, String msg);

	void onFailed(int result, String msg);
}
