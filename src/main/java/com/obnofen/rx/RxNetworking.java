/*
 * Transformer that shows a waiting dialog on subscribe and dismisses it on completion, error or
 * unsubscribe. Dismiss checks isShowing first, so it can fire twice in a row.
 */
package com.obnofen.rx;

import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action0;

/**
 * 网络请求期间显示等待框
 */
public class RxNetworking {

	public static <T> Observable.Transformer<T, T> bindConnecting(WaitingDialog dialog) {
		return bindConnecting(dialog, true);
	}

	// show 为 false 时不显示等待框
	public static <T> Observable.Transformer<T, T> bindConnecting(final WaitingDialog dialog, final boolean show) {
		// The same action serves both terminate and unsubscribe, and it runs even when show is
		// false.
		final Action0 dismiss = new Action0() {
			@Override
			public void call() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		return new Observable.Transformer<T, T>() {
			@Override
			public Observable<T> call(Observable<T> source) {
				return source.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						if (show) {
							dialog.show();
						}
					}
				}).doOnTerminate(dismiss).doOnUnsubscribe(dismiss);
			}
		};
	}
}
