// Stand-in for Umeng share's com.umeng.socialize.sso.UMSsoHandler (old API): a platform handler; adding it to the SDK puts its platform on the share board
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(platform);
	}
}
