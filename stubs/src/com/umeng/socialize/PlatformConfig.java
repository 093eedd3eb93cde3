// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: the app ids of the platforms; the stand-in shares only to platforms that have one
package com.umeng.socialize;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
	private static final Map<SHARE_MEDIA, String> ids = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public static void setWeixin(String appId, String appSecret) {
		ids.put(SHARE_MEDIA.WEIXIN, appId);
		ids.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		ids.put(SHARE_MEDIA.SINA, appKey);
	}

	public static void setQQZone(String appId, String appKey) {
		ids.put(SHARE_MEDIA.QQ, appId);
		ids.put(SHARE_MEDIA.QZONE, appId);
	}

	// 短信、腾讯微博不需要应用号
	static boolean isReady(SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.TENCENT || !TextUtils.isEmpty(ids.get(platform));
	}
}
