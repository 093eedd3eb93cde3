/*
 * Wraps Umeng social sharing for one Activity. The constructor initialises UMShareAPI,
 * setShareData stores the content and registers the WeChat and Sina credentials, and open shows a
 * share board with four targets. setShareData must run before open, because a board click reads sd
 * and would throw on null. A click builds one ShareAction for the chosen platform.
 */
package com.obnofen.umenglib;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class UmengShare {

	private Activity ba;
	private UmengShareData sd;

	public UmengShare(Activity ba) {
		this.ba = ba;
		// -------初始化umeng分享-------
		UMShareAPI.get(ba.getApplicationContext());
	}

	public void setShareData(UmengShareData sd) {
		this.sd = sd;
		// configPlatforms dereferences sd.weChat and sd.sinaWeibo, so both must be set;
		// UmengShareData leaves them null.
		configPlatforms();
	}

	public void open() {
		new ShareAction(ba)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	/*
	 * 设置平台接口和页面.社交分享是由友盟开放平台提供的相应接口
	 */
	private void configPlatforms() {
		// ...weixin
		PlatformConfig.setWeixin(sd.weChat.PlatId, sd.weChat.PlatSecret);

		// ...sina
		PlatformConfig.setSinaWeibo(sd.sinaWeibo.PlatId, sd.sinaWeibo.PlatSecret);
		// This is a library-wide static, so it affects every Sina share in the process.
		Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

	}

	/*
	 * 监听，根据不同平台分享相应内容
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// The image is rebuilt on every click from imageUrl, which defaults to an empty
			// string.
			UMImage image = new UMImage(ba, sd.imageUrl);

			// WeChat, WeChat Moments and Sina share the same payload: title, text, image and link,
			// with a toast callback.
			if (share_media == SHARE_MEDIA.WEIXIN) {
				new ShareAction(ba).setPlatform(share_media).withTitle(sd.title).withText(sd.content).withMedia(image)
						.withTargetUrl(sd.url).setCallback(umShareListener).share();
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				new ShareAction(ba).setPlatform(share_media).withTitle(sd.title).withText(sd.content).withMedia(image)
						.withTargetUrl(sd.url).setCallback(umShareListener).share();
			} else if (share_media == SHARE_MEDIA.SINA) {
				new ShareAction(ba).setPlatform(share_media).withTitle(sd.title).withText(sd.content).withMedia(image)
						.withTargetUrl(sd.url).setCallback(umShareListener).share();
			} else {
				// Of the displayed targets only SMS reaches here; content and url are joined with
				// no separator ("Read " + "u" gives "Read u"), and with no callback no toast is
				// shown.
				new ShareAction(ba).setPlatform(share_media).withText(sd.content + sd.url).share();
			}
		}
	};

	/*
	 * 监听，分享成功给出提示
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// All three toasts use ba, so the Activity must still be alive when the share result
			// returns.
			Toast.makeText(ba, R.string.umeng_share_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ba, R.string.umeng_share_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ba, R.string.umeng_share_cancel, Toast.LENGTH_SHORT).show();
		}
	};
}
