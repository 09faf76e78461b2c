/*
 * Holds one login provider's app, appkey, appsecret, callback and ico strings; only appkey has a
 * getter, so the rest can't be read back through this class.
 */
package bean;

/**
 * 快速登陆
 */
public class FastLogin {
	private String app;
	private String appkey;
	private String appsecret;
	private String callback;
	private String ico;

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}
}
