/*
 * Sends actions to a web service and turns the JSON replies into Result objects. A call goes out
 * as a GET with a query string or as a POST form. It runs on the RxJava io scheduler, and the
 * Result is delivered on the Android main thread. The parsed data is a list of rows whose values
 * are all strings. The static SessionID is shared by every GET request, C.wsUrl is loaded lazily
 * from preferences, and the token is read again from preferences on each call.
 */
package com.obnofen.api;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.common.R;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.NetStatusUtil;
import com.obnofen.util.OkHttpHelper;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.ViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseApi {
    /**
     * Static, so a value set here is sent by every instance. Only GET urls carry it; post does not
     * add it.
     */
    public static String SessionID = "";
    protected Context sContext;

    public BaseApi(Context context) {
        this.sContext = context;
    }

    protected Observable<Result> getObservable(final String func, final MyRow row) {
        return getObservable(func, row, false);
    }

    // post: the params go in a form body, not in the url (e.g. a password)
    protected Observable<Result> getObservable(final String func, final MyRow row, final boolean post) {
        // The observable is cold: the connectivity check and the request run again for each
        // subscription. A disconnected device and any thrown exception both end in onError with
        // the same network_problem text. Server-side failures instead arrive through onNext as a
        // non-success code.
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String err = ViewHelper.getString(sContext, R.string.network_problem);
                if (!NetStatusUtil.isConnected(sContext)) {
                    subscriber.onError(new Throwable(err));
                } else {
                    try {
                        Result result = post ? post(func, row) : get(func, row);
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(new Throwable(err));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    private void showProcess(boolean show) {
    }

    private Result get(final String methodName, MyRow row) throws Exception {
        String url = getUrlParameter(methodName, row);
        // the url carries the token, so only the action is logged
        LogHelper.d(methodName);
        String body = OkHttpHelper.getInstance().get(url);
        LogHelper.d(body);
        return getResult(body);
    }

    private Result post(String methodName, MyRow row) throws Exception {
        String token = PreferenceHelper.getInstance(sContext).getString("token", "");
        // These puts go into the caller's row, so a row that is reused afterwards still carries
        // action and token.
        row.put("action", methodName);
        row.put("token", token);
        if (C.wsUrl == null) {
            C.wsUrl = PreferenceHelper.getInstance(sContext).getString("wsUrl", "");
        }
        String body = OkHttpHelper.getInstance().post(C.wsUrl, row);
        LogHelper.d(body);
        return getResult(body);
    }

    /**
     * Builds wsUrl?action=..&token=..&SessionID=.. and then one &key=value pair per row entry.
     * Only the values are URL-encoded as UTF-8; keys, action, token and SessionID are appended as
     * they are. For example, the row {clubid: "a b"} adds &clubid=a+b.
     */
    private String getUrlParameter(String methodName, MyRow row) throws UnsupportedEncodingException {
        StringBuilder parameter = new StringBuilder();
        if (C.wsUrl == null) {
            C.wsUrl = PreferenceHelper.getInstance(sContext).getString("wsUrl", "");
        }
        parameter.append(C.wsUrl);
        String token = PreferenceHelper.getInstance(sContext).getString("token", "");
        parameter.append("?action=" + methodName);
        parameter.append("&token=" + token);
        parameter.append("&SessionID=" + SessionID);
        Set<String> keys = row.keySet();
        for (String key : keys) {
            Object o = row.get(key);
            parameter.append("&");
            parameter.append(key);
            parameter.append("=");
            parameter.append(URLEncoder.encode(String.valueOf(o), "UTF-8"));
        }
        return parameter.toString();
    }

    /**
     * Starts from code 10099 with an empty message and empty data, so data is never null. An empty
     * body gives code 10014. Invalid JSON, or a missing rel or msg key, makes org.json throw, and
     * the catch also sets 10014.
     */
    private Result getResult(String body) throws Exception {
        Result result = new Result();
        result.code = 10099;
        result.msg = "";
        result.data = new MyData();
        if (TextUtils.isEmpty(body)) {
            result.code = 10014;
        } else {
            try {
                try {
                    JSONObject jobj = new JSONObject(body);

                    if (jobj != null) {
                        if (jobj.getInt("rel") != RT.SUCCESS) {
                            // The code is set before msg is read. If msg is then missing,
                            // getString throws and the catch replaces this code with 10014.
                            result.code = jobj.getInt("rel");
                            result.msg = jobj.getString("msg");
                        } else {
                            result.code = RT.SUCCESS;
                            result.msg = jobj.getString("msg");
                            // token and data are optional. Without data, the empty MyData from the
                            // start is kept.
                            if (jobj.has("token")) {
                                result.token = jobj.getString("token");
                            }
                            if (jobj.has("data")) {
                                Object obj = jobj.get("data");
                                result.data = decodeJSONData(obj);
                            }
                        }
                    }
                } catch (Exception e) {
                    result.code = 10014;
                    LogHelper.d(e.getMessage());
                }
            } catch (Throwable t) {
            }
        }

        return result;
    }

    /**
     * A JSON array gives one row per element. An element that is not an object throws, which
     * getResult turns into 10014. A single object gives one row. A String, Integer, Boolean,
     * Double or Float gives one row keyed "data". Any other type, such as JSONObject.NULL, gives
     * an empty list.
     */
    private MyData decodeJSONData(Object obj) throws Exception {
        MyData list = new MyData();
        if (obj instanceof JSONArray) {
            JSONArray jsonArr = (JSONArray) obj;
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jobj = jsonArr.getJSONObject(i);
                MyRow row = decodeJSONRow(jobj);
                list.add(row);
            }
        } else if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            MyRow row = decodeJSONRow(jobj);
            list.add(row);
        } else if (obj instanceof String || obj instanceof Integer
                || obj instanceof Boolean || obj instanceof Double
                || obj instanceof Float) {
            MyRow row = new MyRow();
            row.put("data", getObject(obj));
            list.add(row);
        }
        return list;
    }

    /**
     * Flattens only one level: nested objects or arrays become their JSON text through getObject.
     */
    private MyRow decodeJSONRow(JSONObject jobj) throws Exception {
        MyRow row = new MyRow();
        for (Iterator<String> iter = jobj.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object obj = jobj.get(key);
            row.put(key, getObject(obj));
        }
        return row;
    }

    /**
     * Maps null, "" and "null" to "". JSONObject.NULL prints as "null", so a JSON null and the
     * literal string "null" both end up as "".
     */
    private String getObject(Object obj) {
        String str;
        if (obj == null)
            str = "";
        else {
            str = obj.toString();
            if (TextUtils.isEmpty(str)) {
                str = "";
            } else if (str.equals("null")) {
                str = "";
            }
        }
        return str;
    }
}
