/*
 * Android logging wrappers that tag each message with the calling class, method and line, prefixed
 * "yeqing:". Each level method checks its constant switch, captures the caller's stack frame,
 * builds the tag through generateTag, then writes to android.util.Log.
 */
package com.obnofen.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 封装了Log日志输出相关的代码 可以预先为每条日志输出都定义好格式和内容
 */
public class LogHelper {
	/**
	 * An empty prefix would make generateTag emit the bare tag without "yeqing:".
	 */
	private static final String CUSTOM_TAG_PREFIX = "yeqing";

	// 定义开关，方便发布应用前都统一控制日志的输出
	// 为了防止执行到日志输出相关代码，此时可以为日志内容对应的函数预先添加一个判断开关的语句
	private static final boolean Vlog = true;
	/**
	 * These switches are all true, so every level is currently logged.
	 */
	private static final boolean Dlog = true;
	private static final boolean Ilog = true;
	private static final boolean Wlog = true;
	private static final boolean Elog = true;

	/**
	 * 根据当前调用的堆栈信息产生一段格式化的文本，比如：
	 * "yeqing:AccountManager.loadAccountList(Line:2)"
	 * 
	 * @param caller
	 *            调用方法所属类的堆栈信息
	 * @return
	 */
	private static String generateTag(StackTraceElement caller) {
		// 日志格式
		String tag = "%s.%s(Line:%d)"; // 占位符
		// 获取类名
		String callerClazzName = caller.getClassName(); // 类名称
		// 去除包名
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
		// 获取类内的方法
		tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
		// 判断前缀是否为空
		tag = TextUtils.isEmpty(CUSTOM_TAG_PREFIX) ? tag : CUSTOM_TAG_PREFIX + ":" + tag;// 添加前缀
		return tag;
	}

	public static void v(String content) {
		if (!Vlog) {
			return;
		}

		// 如果需要输出调用者的信息
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		// Index 3 is taken as the method that called v; routing calls through another wrapper
		// would shift it and tag the wrapper instead.
		String tag = generateTag(caller);
		Log.v(tag, content);
	}

	public static void d(String content) {
		if (!Dlog) {
			return;
		}

		// 如果需要输出调用者的信息
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String tag = generateTag(caller);
		// Any exception from logging is printed rather than propagated, so logging never breaks
		// the caller.
		try {
			Log.d(tag, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void i(String content) {
		if (!Ilog) {
			return;
		}

		// 如果需要输出调用者的信息
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String tag = generateTag(caller);
		try {
			Log.i(tag, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void w(String content) {
		if (!Wlog) {
			return;
		}

		// 如果需要输出调用者的信息
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String tag = generateTag(caller);
		try {
			Log.w(tag, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void e(String content) {
		if (!Elog) {
			return;
		}

		// 如果需要输出调用者的信息
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String tag = generateTag(caller);
		try {
			Log.e(tag, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
