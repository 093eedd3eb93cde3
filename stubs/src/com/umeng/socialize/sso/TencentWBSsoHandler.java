// Stand-in for Umeng share's com.umeng.socialize.sso.TencentWBSsoHandler (old API): the Tencent Weibo platform handler
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super(SHARE_MEDIA.TENCENT);
	}
}
