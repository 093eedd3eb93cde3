/*
 * Static shortcuts that find views by id in an activity or parent view and set their text, color,
 * visibility, background or image. Images go through Universal Image Loader, which is set up on
 * first use with a default configuration from the application context; the caller picks one of
 * four option sets. Lookups cast findViewById results directly, so a missing id or a view of
 * another type fails with NullPointerException or ClassCastException.
 */
package com.obnofen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 按 id 读写界面控件
 */
public class ViewHelper {
	// 加载前清空旧图
	private static final DisplayImageOptions IMAGE = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).resetViewBeforeLoading(true).build();
	// 加载完成前保留旧图
	private static final DisplayImageOptions IMAGE_NONE = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();
	// 圆形头像
	private static final DisplayImageOptions IMAGE_ROUND = new DisplayImageOptions.Builder().cloneFrom(IMAGE)
			.displayer(new CircleBitmapDisplayer()).build();
	// 圆形头像,不用缓存(图片已更新)
	private static final DisplayImageOptions IMAGE_ROUND_NEW = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).displayer(new CircleBitmapDisplayer()).build();

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static int getColor(Context context, int resId) {
		// Resolves the resource without a theme and returns an ARGB int.
		return context.getResources().getColor(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	// 按名字取资源 id
	public static int getId(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists in this package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public static void show(Activity a, int id) {
		show(a.findViewById(id));
	}

	public static void show(View parent, int id) {
		show(parent.findViewById(id));
	}

	/**
	 * GONE frees the layout space, unlike invisible, which keeps it.
	 */
	public static void hide(View v) {
		v.setVisibility(View.GONE);
	}

	public static void hide(Activity a, int id) {
		hide(a.findViewById(id));
	}

	public static void hide(View parent, int id) {
		hide(parent.findViewById(id));
	}

	public static void invisible(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	public static void invisible(Activity a, int id) {
		invisible(a.findViewById(id));
	}

	public static void invisible(View parent, int id) {
		invisible(parent.findViewById(id));
	}

	/**
	 * Works for any TextView, including EditText.
	 */
	public static String getEText(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String getEText(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * BaseActivity.setHeaderTitle writes header_title through this, so that id must be a TextView
	 * wherever a title is set.
	 */
	public static void setEText(Activity a, int id, CharSequence text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void setEText(View parent, int id, CharSequence text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	/**
	 * resId is a string resource that the TextView resolves itself.
	 */
	public static void setEText(Activity a, int id, int resId) {
		((TextView) a.findViewById(id)).setText(resId);
	}

	public static void setEText(View parent, int id, int resId) {
		((TextView) parent.findViewById(id)).setText(resId);
	}

	// 文字颜色
	public static void setEColor(Activity a, int id, int colorId) {
		((TextView) a.findViewById(id)).setTextColor(getColor(a, colorId));
	}

	public static void setEColor(View parent, int id, int colorId) {
		((TextView) parent.findViewById(id)).setTextColor(getColor(parent.getContext(), colorId));
	}

	// 控件背景颜色
	public static void setVColor(Activity a, int id, int colorId) {
		// colorId is a color resource id, not a color value; BaseActivity.setBackgroundColor takes
		// a color string instead.
		a.findViewById(id).setBackgroundColor(getColor(a, colorId));
	}

	public static void setBgResource(Activity a, int id, int resId) {
		a.findViewById(id).setBackgroundResource(resId);
	}

	public static void setBgResource(View parent, int id, int resId) {
		parent.findViewById(id).setBackgroundResource(resId);
	}

	public static CheckBox getCheck(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	public static CheckBox getCheck(View parent, int id) {
		return (CheckBox) parent.findViewById(id);
	}

	/**
	 * Any CompoundButton works, such as CheckBox or RadioButton.
	 */
	public static void setRadio(Activity a, int id, boolean checked) {
		((CompoundButton) a.findViewById(id)).setChecked(checked);
	}

	public static void setImage(Activity a, int id, int resId) {
		((ImageView) a.findViewById(id)).setImageResource(resId);
	}

	public static void setImage(ImageView iv, String url) {
		// The default option set caches in memory and on disk.
		display(iv, url, IMAGE);
	}

	public static void setImage(Activity a, int id, String url) {
		setImage((ImageView) a.findViewById(id), url);
	}

	public static void setImage(View parent, int id, String url) {
		setImage((ImageView) parent.findViewById(id), url);
	}

	public static void setImageNone(ImageView iv, String url) {
		display(iv, url, IMAGE_NONE);
	}

	public static void setImageNone(Activity a, int id, String url) {
		setImageNone((ImageView) a.findViewById(id), url);
	}

	public static void setImageNone(View parent, int id, String url) {
		setImageNone((ImageView) parent.findViewById(id), url);
	}

	// 显示图片资源(取消该控件上未完成的网络图片)
	public static void setImageNone(Activity a, int id, int resId) {
		// Uses the IMAGE_NONE options, so the current picture stays until the resource appears.
		setImageNone(a, id, "drawable://" + resId);
	}

	public static void setImageRound(Activity a, int id, String url) {
		display((ImageView) a.findViewById(id), url, IMAGE_ROUND);
	}

	public static void setImageRound(View parent, int id, String url) {
		display((ImageView) parent.findViewById(id), url, IMAGE_ROUND);
	}

	// refresh: 不用缓存,重新下载
	public static void setImageRound(Activity a, int id, String url, boolean refresh) {
		display((ImageView) a.findViewById(id), url, refresh ? IMAGE_ROUND_NEW : IMAGE_ROUND);
	}

	private static void display(ImageView iv, String url, DisplayImageOptions options) {
		ImageLoader loader = ImageLoader.getInstance();
		// The first call configures the shared loader with defaults; later calls reuse it. The
		// application context is used so the loader holds no activity.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
		}
		// displayImage loads asynchronously and replaces any earlier request bound to the same
		// ImageView.
		loader.displayImage(url, iv, options);
	}
}
