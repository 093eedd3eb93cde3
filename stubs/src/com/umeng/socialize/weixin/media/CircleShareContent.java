// Stand-in for Umeng share's com.umeng.socialize.weixin.media.CircleShareContent (old API): the content for WeChat Moments
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
