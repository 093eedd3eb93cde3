// Stand-in for Umeng share's com.umeng.socialize.weixin.media.WeiXinShareContent (old API): the content for a WeChat friend
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
