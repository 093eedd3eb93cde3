/*
 * Shows the logged-in member's profile from C.session.m and lets the user edit name, sex, birthday
 * and signature or change the photo. onCreate asks for a login check; the logined callback fills
 * the form through showInfo, which also sets sexValue, and the radio listener keeps sexValue in
 * step with later picks. Submitting sends UpdateProfile with an empty photo argument, while a
 * successful UploadFile sends UpdateProfile again with the session values and the new photo URL. A
 * successful UpdateProfile replaces C.session.m with the returned row and redraws the photo.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnofen.api.UpdateProfile;
import com.obnofen.api.UploadFile;
import com.obnofen.domain.C;
import com.obnofen.domain.MemberInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import java.util.Calendar;

public class MyProfileActivity extends ProfilePhotoActivity {
	private RadioGroup input_sex;
	private RadioButton male_radio, female_radio;
	private EditText input_name, input_remarks;
	private TextView input_birthday;

	/**
	 * "M" or "F", passed as the sex argument of UpdateProfile; it is null until showInfo or a
	 * radio pick sets it.
	 */
	private String sexValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();
		// The form is filled only after the login check answers through logined, not here.
		biz.checkLogin(1001);
	}

	private void initView() {
		input_name = (EditText) findViewById(R.id.input_name);
		input_birthday = (TextView) findViewById(R.id.input_birthday);
		input_remarks = (EditText) findViewById(R.id.input_remarks);
		female_radio = (RadioButton) findViewById(R.id.female_radio);
		male_radio = (RadioButton) findViewById(R.id.male_radio);
		input_sex = (RadioGroup) findViewById(R.id.input_sex);
		input_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.male_radio:
					sexValue = "M";
					break;
				case R.id.female_radio:
					sexValue = "F";
					break;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void submitProfile() {
		// Only the name is required; an empty name shows a toast and nothing is sent.
		if (TextUtils.isEmpty(ViewHelper.getEText(this, R.id.input_name))) {
			DialogHelper.showToast(this,
					getString(R.string.withdraw_hint_name));
			return;
		} else {
			// Arguments go in the order name, sex, birthday, signature, photo; the empty last one
			// leaves the photo out of this update.
			new MyAsyncTask(this, UpdateProfile.class).execute(
					ViewHelper.getEText(this, R.id.input_name), sexValue,
					ViewHelper.getEText(this, R.id.input_birthday),
					ViewHelper.getEText(this, R.id.input_remarks), "");
		}
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.profile_photo:
			ImageView iv = (ImageView) findViewById(R.id.profile_photo);
			String[] pic_options = getResources().getStringArray(
					com.obnofen.common.R.array.takePic);
			getPicture(v, pic_options, iv);
			break;
		case R.id.input_birthday:
			Calendar currentdate = Calendar.getInstance();
			// The date dialog opens on today's date formatted by C.df_yMd unless the birthday
			// field already holds a value.
			String currentData = C.df_yMd.format(currentdate.getTime());
			if (!TextUtils
					.isEmpty(ViewHelper.getEText(this, R.id.input_birthday))) {
				currentData = ViewHelper.getEText(this, R.id.input_birthday);
			}
			showDateDialog(v, currentData);
			break;
		case R.id.profile_submit:
			submitProfile();
			break;
		}
	}

	private void showInfo() {
		ViewHelper.setImageRound(this, R.id.profile_photo,
				C.session.m.SmallImgUrl, true);
		ViewHelper.setEText(this, R.id.input_name, C.session.m.Name);
		ViewHelper.setEText(this, R.id.input_birthday, C.session.m.GuestBirth);
		ViewHelper.setEText(this, R.id.input_remarks, C.session.m.Signature);

		// Any value other than "F" selects male; setChecked also fires the radio listener, which
		// sets the same sexValue.
		if (C.session.m.GuestSex.equals("F")) {
			female_radio.setChecked(true);
			sexValue = "F";
		} else {
			male_radio.setChecked(true);
			sexValue = "M";
		}
		setViewEnabled(false);
	}

	private void setViewEnabled(boolean enabled) {

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == UpdateProfile.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showToast(this, R.string.profile_success);
				setViewEnabled(false);

				MyRow row = result.data.get(0);
				// The server's returned row becomes the new session member, so later uploads send
				// the saved values.
				C.session.m = U.toObject(row, MemberInfo.class);
				ViewHelper.setImageRound(this, R.id.profile_photo,
						C.session.m.SmallImgUrl, true);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == UploadFile.class) {
			if (result.code == RT.SUCCESS) {
				// The uploaded photo URL arrives in result.obj.
				String photoUrl = (String) result.obj;
				// Sends the stored session values rather than the form fields, so edits not yet
				// submitted are not included in this update.
				new MyAsyncTask(this, UpdateProfile.class).execute(
						C.session.m.Name, C.session.m.GuestSex,
						C.session.m.GuestBirth, C.session.m.Signature, photoUrl);
			} else {
				DialogHelper.showToast(this, R.string.upload_photo_fail);
			}
		}
	}
}
