/*
 * Stateless static helpers shared across screens: unit and device lookups, list sizing, text
 * checks and URL coding, XML and price parsing, trimming date text, and mapping rows to objects by
 * reflection. Several of them catch lookup or parse errors and return a neutral value such as 0,
 * empty text or null.
 */
package com.obnofen.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnofen.domain.C;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 常用工具:格式化、设备信息、数据转换
 */
public class U {

	// dp 转像素
	public static int getPixel(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
		// becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDevmodel() {
		return Build.MODEL;
	}

	// manifest 中 meta-data 的值,没有时为 ""
	public static String getMetaString(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data.
			return meta == null ? "" : meta.getString(key, "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 屏幕实际高度(像素)
	public static int getRealHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include system decoration such as the navigation bar.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	// 亮度 0~255
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0..255 onto the window's 0..1 scale, so 128 gives about 0.502.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	// 按所有行的高度设置 ListView 高度(嵌在 ScrollView 中时用)
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is unspecified in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are counted only between rows: three rows of 50 px with 2 px dividers give 150
		// + 4 = 154. With zero rows the sum is minus one divider height.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static boolean checkMobile(String mobile) {
		// Accepts exactly eleven digits starting with 1; ten or twelve digits fail.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	public static boolean isEmpty(String s) {
		// Text of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static String encodeUrl(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so returning the input unchanged is only a fallback.
			return s;
		}
	}

	public static String decodeUrl(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	// <xml><key>value</key>...</xml> 转为 Map,出错时为 null
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root xml tag is skipped, each other start tag's text becomes a value, and a
				// repeated tag keeps its last value. A tag with child elements makes nextText
				// throw, so the whole result becomes null.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	// 金额去掉多余的 0: "120.00" -> "120"
	public static String getSimplePrice(String price) {
		try {
			// Rounds half up to two places, then drops trailing zeros: " 12.345 " gives 12.35 and
			// 120.50 gives 120.5. Null or non-numeric text gives "0".
			return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
					.toPlainString();
		} catch (Exception e) {
			return "0";
		}
	}

	// 数字文本取整
	public static int formatPrice(String price) {
		try {
			// Rounds half up to a whole number, so 12.5 gives 13 and -12.5 gives -13; unparsable
			// text gives 0.
			return new BigDecimal(price.trim()).setScale(0, RoundingMode.HALF_UP).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	// "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd"
	public static String getDateString(String date) {
		return cut(date, 10);
	}

	// DatePicker 的年月日(月从 0 开始) -> "yyyy-MM-dd"
	public static String getDateString(int year, int month, int day) {
		// Adds 1 to the zero-based month and pads the month and day to two digits each.
		return String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
	}

	// "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm"
	public static String getDateTimeString(String date) {
		return cut(date, 16);
	}

	// 星期几
	public static String getWeekday(String date) {
		try {
			// Weekday name in the Chinese locale. Any failure, including a null date, returns
			// empty text.
			return new SimpleDateFormat("EEEE", Locale.CHINA).format(C.df_yMd.parse(cut(date, 10)));
		} catch (Exception e) {
			return "";
		}
	}

	private static String cut(String date, int len) {
		// Turns a T separator into a space and slashes into dashes before cutting; text shorter
		// than len comes back whole.
		String s = date.replace('T', ' ').replace('/', '-');
		return s.length() > len ? s.substring(0, len) : s;
	}

	// 按 format 格式化 row 中 cols(逗号分隔)各列的值
	public static String getFormatted(String format, String cols, MyRow row) {
		// Column values fill the format arguments by position, and spaces around names are
		// trimmed. A format that needs more arguments than there are columns throws.
		String[] names = cols.split(",");
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = row.getString(names[i].trim());
		}
		return String.format(format, values);
	}

	public static MyRow getRow(Bundle b, String key) {
		return (MyRow) b.getSerializable(key);
	}

	public static MyData getData(Bundle b, String key) {
		return (MyData) b.getSerializable(key);
	}

	// 按同名的 public 字段把 row 转为对象
	public static <T> T toObject(MyRow row, Class<T> cls) {
		try {
			T obj = cls.newInstance();
			// Sets only public fields of type String, int, double or boolean whose names appear as
			// keys in row; other fields keep their defaults. cls needs a public no-argument
			// constructor, and any failure is logged and returns null.
			for (Field f : cls.getFields()) {
				String name = f.getName();
				if (!row.containsKey(name)) {
					continue;
				}
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(obj, row.getString(name));
				} else if (type == int.class) {
					f.setInt(obj, row.getInt(name));
				} else if (type == double.class) {
					f.setDouble(obj, row.getDouble(name));
				} else if (type == boolean.class) {
					f.setBoolean(obj, row.getBoolean(name));
				}
			}
			return obj;
		} catch (Exception e) {
			LogHelper.e(e.toString());
			return null;
		}
	}
}
