// Stand-in for Umeng share's com.umeng.socialize.sso.UMQQSsoHandler (old API): the QQ platform handler with its app id
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
	private final String appId, appKey;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this(SHARE_MEDIA.QQ, appId, appKey);
	}

	UMQQSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		super(platform);
		this.appId = appId;
		this.appKey = appKey;
	}

	// 替身不联网：目标地址无处可用
	public void setTargetUrl(String url) {
	}

	@Override
	public void addToSocialSDK() {
		PlatformConfig.setQQZone(appId, appKey);
		super.addToSocialSDK();
	}
}
