/*
 * Static helpers for toasts and alert dialogs. Dialogs that take a code route their OK button
 * through okListener. It calls processDialogOK only when the context is a BaseActivity, passing
 * the code and optional tag back so one screen can tell its dialogs apart. Plain info and error
 * dialogs have no callback. showOKCustomDialog swaps in its own OK handling so the activity can
 * keep the dialog open.
 */
package com.obnofen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.obnofen.device.BaseActivity;

/**
 * 提示和对话框;确定按钮回调 BaseActivity.processDialogOK(code, tag)
 */
public class DialogHelper {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showInfo(Context context, String msg) {
		// A null listener makes OK simply close the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showInfo(Context context, int resId) {
		showInfo(context, context.getString(resId));
	}

	public static void showInfo(Context context, String msg, int code) {
		showInfo(context, msg, code, null);
	}

	public static void showInfo(Context context, int resId, int code) {
		showInfo(context, context.getString(resId), code, null);
	}

	public static void showInfo(Context context, String msg, int code, Object tag) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(android.R.string.ok, okListener(context, code, tag)).show();
	}

	public static void showError(Context context, String msg) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showError(Context context, int resId) {
		showError(context, context.getString(resId));
	}

	public static void showDialog(Context context, String title, String msg, int code) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, okListener(context, code, null)).show();
	}

	// 确定/取消,确定后回调
	public static void showOKCancel(Context context, int code, int msgId, int titleId) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(msgId)
				.setPositiveButton(android.R.string.ok, okListener(context, code, null))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	// 自定义内容的确定/取消框;canDismissDialog(code) 为 false 时确定后不关闭
	public static void showOKCustomDialog(final BaseActivity activity, View view, final int code, final Object tag) {
		// The OK listener is replaced after show, because the buttons exist only once the dialog
		// is shown and the default handler always dismisses.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK callback runs first; canDismissDialog then decides whether the dialog
				// closes. Cancel always closes it.
				activity.processDialogOK(code, tag);
				if (activity.canDismissDialog(code)) {
					dialog.dismiss();
				}
			}
		});
	}

	private static DialogInterface.OnClickListener okListener(final Context context, final int code,
			final Object tag) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a plain Context, OK only closes the dialog.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).processDialogOK(code, tag);
				}
			}
		};
	}
}
