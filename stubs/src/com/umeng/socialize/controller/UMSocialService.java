// Stand-in for Umeng share's com.umeng.socialize.controller.UMSocialService (old API): opens the share board (ShareAction stand-in) on its platforms
// and toasts how the share ended; the stand-in sends nothing, so the content is not kept
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Both content setters here ignore their argument, so a share carries none of it; the real service
 * keeps the content it is given and sends it to the platform picked on the board.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void setShareContent(String content) {
	}

	public void openShare(final Activity activity, boolean forceShowBoard) {
		final UMShareListener toast = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(activity, platform + " 分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(activity, platform + " 分享取消", Toast.LENGTH_SHORT).show();
			}
		};
		new ShareAction(activity).setDisplayList(config.getPlatforms()).setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				new ShareAction(activity).setPlatform(share_media).setCallback(toast).share();
			}
		}).open();
	}
}
