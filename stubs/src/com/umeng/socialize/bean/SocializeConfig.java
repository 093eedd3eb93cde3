// Stand-in for Umeng share's com.umeng.socialize.bean.SocializeConfig (old API): which platforms the share board offers
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashSet;
import java.util.Set;

public class SocializeConfig {
	private static final Set<SHARE_MEDIA> added = new LinkedHashSet<SHARE_MEDIA>();
	private SHARE_MEDIA[] platforms;

	// 处理器加入 SDK 时登记其平台
	public static void addPlatform(SHARE_MEDIA platform) {
		added.add(platform);
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}

	// 设过范围用范围，否则用已登记的平台
	public SHARE_MEDIA[] getPlatforms() {
		return platforms != null ? platforms : added.toArray(new SHARE_MEDIA[added.size()]);
	}
}
