/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): what a Platform knows of the signed-in user; it
 * is filled when showUser completes and emptied by removeAccount.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;

	PlatformDb() {
	}

	synchronized void setUser(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	synchronized void clear() {
		userId = null;
		userName = null;
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}
}
