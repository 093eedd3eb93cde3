// Stand-in for Umeng share's com.umeng.socialize.media.BaseShareContent (old API): what to share to one platform; the stand-in sends nothing, so it keeps nothing
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareMedia(UMImage image) {
	}
}
