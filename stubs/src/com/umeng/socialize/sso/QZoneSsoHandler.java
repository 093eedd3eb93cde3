// Stand-in for Umeng share's com.umeng.socialize.sso.QZoneSsoHandler (old API): the QZone platform handler with its app id
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMQQSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE, appId, appKey);
	}
}
