// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the code names, each with the name its share board shows
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), TENCENT("腾讯微博"), QQ("QQ"), QZONE("QQ空间"), SMS("短信");

	private final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}

	@Override
	public String toString() {
		return showWord;
	}
}
