// Stand-in for Umeng share's com.umeng.socialize.ShareAction: the share board lists the platforms it is given; sharing makes no network call:
// it is reported to the listener as done, or as an error when the platform has no app id (PlatformConfig)
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Keeps only the platform, callbacks and display list; content is dropped and open shows a plain
 * list dialog, not the library's share board.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	// 替身不联网：标题、正文、图片、链接无处可送
	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public void open() {
		final SnsPlatform[] board = new SnsPlatform[displayList.length];
		String[] names = new String[board.length];
		for (int i = 0; i < board.length; i++) {
			board[i] = new SnsPlatform(displayList[i]);
			names[i] = board[i].mShowWord;
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boardListener.onclick(board[which], board[which].mPlatform);
			}
		}).show();
	}

	/**
	 * Without a callback nothing happens at all, since no share is performed.
	 */
	public void share() {
		final UMShareListener l = listener;
		final SHARE_MEDIA p = platform;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (PlatformConfig.isReady(p))
					l.onResult(p);
				else
					l.onError(p, new IllegalStateException(p + " has no app id"));
			}
		});
	}
}
