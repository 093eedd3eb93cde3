// Stand-in for Umeng share's com.umeng.socialize.sso.SmsHandler (old API): the SMS platform handler
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(SHARE_MEDIA.SMS);
	}
}
