/*
 * Base class for the API calls, which subclasses override in execute. operate sends a GET to the
 * stored service URL, adding the action name, token, locale, SessionID and the caller's
 * URL-encoded parameters, while operatePost sends the row as a POST body. Both pass the reply text
 * to getResult, which turns the JSON envelope into a Result: the rel field becomes the code, and
 * data becomes MyData rows whose values are all strings. The service URL is read from preferences
 * into the static C.wsUrl the first time it is needed.
 */
package com.obnofen.api;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.OkHttpHelper;
import com.obnofen.util.PreferenceHelper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口方法父类
 */
public class OPBase {
	private Context context;
	/**
	 * Static, so one value is shared by every call and added to every GET URL.
	 */
	public static String SessionID = "";

	public OPBase(Context context) {
		this.context = context;
	}

	public Result execute(Object... params) throws Exception {
		return null;
	}

	protected Result operate(String action, MyRow row) throws Exception {
		String urlPara = getUrlParameter(action, row);
		// 请求地址含 token 和密码等参数,只记录接口名
		LogHelper.d(action);
		String s = OkHttpHelper.getInstance().get(urlPara);
		LogHelper.d(s);
		Result result = getResult(s);
		return result;
	}

	/**
	 * Writes action and token straight into the caller's row before posting, so the row is changed
	 * after the call.
	 */
	protected Result operatePost(String action, MyRow row) throws Exception {
		String token = PreferenceHelper.getInstance(context).getString(
				"token", "");
		row.put("action", action);
		row.put("token", token);
		if (C.wsUrl == null) {
			C.wsUrl = PreferenceHelper.getInstance(context).getString("wsUrl",
					"");
		}
		String s = OkHttpHelper.getInstance().post(C.wsUrl, row);
		LogHelper.d(s);
		Result result = getResult(s);
		return result;
	}

	private String getUrlParameter(String action, MyRow row) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (C.wsUrl == null) {
			C.wsUrl = PreferenceHelper.getInstance(context).getString("wsUrl",
					"");
		}
		sb.append(C.wsUrl);
		String token = PreferenceHelper.getInstance(context).getString(
				"token", "");
		// The fixed parameters are added as they are, while each row value is URL-encoded as UTF-8
		// and its key is added unchanged.
		sb.append("?action=" + action);
		sb.append("&token=" + token);
		sb.append("&Lang=" + context.getResources().getConfiguration().locale);
		sb.append("&SessionID=" + SessionID);
		for (String key : row.keySet()) {
			Object o = row.get(key);
			sb.append("&" + key);
			sb.append("=" + URLEncoder.encode(String.valueOf(o), "UTF-8"));
		}
		return sb.toString();
	}

	private Result getResult(String s) throws Exception {
		Result result = new Result();
		// 10099 is the starting code; it is kept only if a Throwable that is not an Exception is
		// caught below.
		result.code = 10099;
		result.msg = "";
		result.data = new MyData();
		if (TextUtils.isEmpty(s)) {
			// An empty or null reply gives code 10014 with empty data.
			result.code = 10014;
			return result;
		}
		try {
			JSONObject jobj = new JSONObject(s);
			if (jobj == null) {
				return result;
			}
			// On a non-success rel the server's code and msg are copied, and data stays empty.
			if (jobj.getInt("rel") != RT.SUCCESS) {
				result.code = jobj.getInt("rel");
				result.msg = jobj.getString("msg");
			} else {
				result.code = RT.SUCCESS;
				result.msg = jobj.getString("msg");
				if (jobj.has("token")) {
					result.token = jobj.getString("token");
				}
				if (jobj.has("data")) {
					Object o = jobj.get("data");
					MyData myData = decodeJSONData(o);
					result.data = myData;
				}
			}
		} catch (Exception ex) {
			// Malformed JSON or a missing rel or msg field also gives 10014.
			result.code = 10014;
			LogHelper.d(ex.getMessage());
		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * An array gives one row per element, an object gives one row, and a plain scalar gives one
	 * row under the key "data". Any other type, such as Long or JSON null, gives empty data.
	 */
	private MyData decodeJSONData(Object o) throws Exception {
		MyData myData = new MyData();
		if (o instanceof JSONArray) {
			JSONArray jarr = (JSONArray) o;
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject item = jarr.getJSONObject(i);
				MyRow row = decodeJSONRow(item);
				myData.add(row);
			}
		} else if (o instanceof JSONObject) {
			JSONObject item = (JSONObject) o;
			MyRow row = decodeJSONRow(item);
			myData.add(row);
		} else if (o instanceof String || o instanceof Integer
				|| o instanceof Boolean || o instanceof Float
				|| o instanceof Double) {
			MyRow row = new MyRow();
			row.put("data", getObject(o));
			myData.add(row);
		}
		return myData;
	}

	private MyRow decodeJSONRow(JSONObject jobj) throws Exception {
		MyRow row = new MyRow();
		Iterator<String> keys = jobj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object o = jobj.get(key);
			row.put(key, getObject(o));
		}
		return row;
	}

	/**
	 * Turns every value into a string. Null and JSONObject.NULL, whose text is "null", both become
	 * "", and nested objects or arrays become their JSON text.
	 */
	private String getObject(Object o) {
		String s="";
		if(o==null){
			s="";
		}else{
			s = o.toString();
			if(TextUtils.isEmpty(s)){
				s="";
			}else if(s.equals("null")){
				s = "";
			}
		}
		return s;
	}

}
