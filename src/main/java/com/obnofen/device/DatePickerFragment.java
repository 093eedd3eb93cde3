/*
 * Date dialog fragment that opens on today's date. When a date is set, it packs the date into a
 * Bundle for the confirm listener it inherits from BaseDialogFragment.
 */
package com.obnofen.device;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

// 日期选择框,选定后把 year、month(从 0 开始)、day 交给 confirmDialog
public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(sActivity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Bundle b = new Bundle();
		b.putInt("year", year);
		b.putInt("month", month);
		b.putInt("day", day);
		// With no listener registered, the chosen date is dropped.
		if (confirmDialogListener != null) {
			confirmDialogListener.confirmDialog(b);
		}
	}
}
