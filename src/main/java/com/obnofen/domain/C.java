/*
 * Static values shared across the app: server addresses, date formats, device values, the current
 * location, the login session and the skin that BaseActivity applies to each screen.
 */
package com.obnofen.domain;

import com.amap.api.location.AMapLocation;
import com.obnofen.service.MySkin;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局常量和状态
 */
public class C {
	// 服务地址: 为 null 时从设置 wsUrl 读取
	public static String wsUrl;
	public static String baseUrl = "";
	public static String baseImageUrl = "";
	// 上传文件的接口,接在 baseUrl 后
	public static String uploadMethod = "?action=UploadFile";
	public static String SHARE_APPURL = "";

	public static final int PageIndex = 0;
	public static final SimpleDateFormat df_yMd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat df_y = new SimpleDateFormat("yyyy", Locale.CHINA);

	public static int CUR_APP_VERSION;
	public static String udid = "";
	public static AMapLocation location;

	public static Session session = new Session();
	public static MySkin mySkin = new MySkin();
}
