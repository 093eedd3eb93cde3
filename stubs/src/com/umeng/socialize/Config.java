// Stand-in for Umeng share's com.umeng.socialize.Config: settings the code assigns (no network here, so nothing reads them)
package com.umeng.socialize;

public class Config {
	public static String REDIRECT_URL = "";
}
