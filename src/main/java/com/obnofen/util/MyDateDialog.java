/*
 * Holo-themed date dialog. showYear sets January 1 of the given year and hides the month and day
 * spinners, found by their framework ids.
 */
package com.obnofen.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 日期选择框,可只选年份
 */
public class MyDateDialog extends DatePickerDialog {

	public MyDateDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
	}

	// 只显示年份
	public void showYear(Integer year) {
		updateDate(year, 0, 1);
		for (String name : new String[] { "month", "day" }) {
			View v = getDatePicker().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
			// The lookup can miss on some picker layouts, and those fields then stay visible.
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		show();
	}
}
