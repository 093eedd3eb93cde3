/*
 * Holds the content and per-platform credentials that UmengShare reads; text fields start empty,
 * platform configs null.
 */
package com.obnofen.umenglib;

public class UmengShareData {
	public String title, content, url, imageUrl;
	public UmengPlatConfig sinaWeibo, weChat;

	public UmengShareData() {
		title = "";
		content = "";
		url = "";
		imageUrl = "";
	}
}
