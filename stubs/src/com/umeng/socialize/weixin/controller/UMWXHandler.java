// Stand-in for Umeng share's com.umeng.socialize.weixin.controller.UMWXHandler (old API): the WeChat (or WeChat Moments) platform handler with its app id
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private final String appId, appSecret;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN);
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	@Override
	public void addToSocialSDK() {
		PlatformConfig.setWeixin(appId, appSecret);
		super.addToSocialSDK();
	}
}
