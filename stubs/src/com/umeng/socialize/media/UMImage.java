// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: the image of a share (the stand-in sends nothing, so it keeps nothing)
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}
}
