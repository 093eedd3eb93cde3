/*
 * Collects feedback text and a contact phone, prefilled from the session member's mobile, and
 * submits them through an async Feedback request. The result is reported in a dialog, and
 * confirming the success dialog closes the screen.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.Feedback;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.ViewHelper;

public class MyFeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		ViewHelper.setEText(this, R.id.phone, C.session.m.Mobile);
	}

	public void doWork(View v) {
		String feedback = ViewHelper.getEText(this, R.id.feedback_content);
		
		// Empty feedback shows a hint and sends nothing. The phone field is not checked.
		if (TextUtils.isEmpty(feedback)) {
			DialogHelper.showInfo(this, R.string.msg_hint_feedback);
			return;
		}
		// Feedback text and phone are passed in that order.
		new MyAsyncTask(this, Feedback.class, true).run(feedback, ViewHelper.getEText(this, R.id.phone));
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == Feedback.class) {
			if (result.code == RT.SUCCESS) {
				// Success uses dialog type 10 so that confirming it in processDialogOK finishes
				// the activity. Failure shows a dialog without that type and keeps the screen
				// open.
				DialogHelper.showInfo(this, R.string.submit_sucess, 10);
			} else {
				DialogHelper.showInfo(this, R.string.submit_fail);
			}
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 10) {
			this.finish();
		}
	}

}
