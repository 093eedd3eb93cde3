/*
 * Content for one share action, plus a row of platform keys.
 */
package com.obnofen.domain;

import com.obnofen.util.MyRow;

public class ShareData {
	public String title = "", content = "", url = "",
			imageUrl = "";
	public MyRow keys;
	public Boolean enableEdit;
	public String shareType = "";

	/**
	 * Delegates to keys, so keys must be set before any lookup.
	 */
	public String getKey(String keyName) {
		return keys.getString(keyName);
	}
}
