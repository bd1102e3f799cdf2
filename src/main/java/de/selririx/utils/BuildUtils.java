package de.selririx.utils;

/**
 * Build-time values: version, channel and the app keys of the outside SDKs.
 */
public class BuildUtils {

	private static final String VERSION_NAME = "3.2.0";
	private static final int VERSION_CODE = 320;
	private static final String CHANNEL = "wuya";

	public static String getChannel() {
		return CHANNEL;
	}

	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static int getVersionCode() {
		return VERSION_CODE;
	}

	/** Build number shown after the version name. */
	public static String getUpdateVersion() {
		return "." + VERSION_CODE;
	}

	/** The appver parameter of every API url. */
	public static String getApiVersion() {
		return VERSION_NAME;
	}

	public static String getFlurryAppkey() {
		return "WUYA_FLURRY_KEY";
	}

	public static String getSinaWeiboAppkey() {
		return "WUYA_WEIBO_KEY";
	}

	public static String getWechatAppkey() {
		return "WUYA_WECHAT_KEY";
	}

	public static String getTencent_appid() {
		return "WUYA_QQ_APPID";
	}
}
