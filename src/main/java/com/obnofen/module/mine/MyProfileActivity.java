/*
 * Lets the signed-in user view and edit a profile of name, sex, birthday, remarks and photo. The
 * form is not filled at creation; when logined is invoked, showInfo copies the fields of
 * C.session.m into it and sets sexValue, which the radio listener then keeps in step with the
 * user's choice. A submit click reaches submitProfile through doWork and sends the form values
 * through UpdateProfile. A picked photo arrives through the UploadFile override, is uploaded, and
 * is followed by a second UpdateProfile. Either successful update replaces C.session.m with the
 * first returned row and reloads the round profile photo.
 */
package com.obnofen.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseDialogFragment;
import com.obnofen.device.DatePickerFragment;
import com.obnofen.device.ProfilePhotoActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.out.MemberInfo;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyProfileActivity extends ProfilePhotoActivity {

	private EditText input_name, input_remarks;
	private TextView input_birthday;
	private RadioButton female_radio, male_radio;
	private RadioGroup input_sex;
	/**
	 * Sex code sent with each UpdateProfile, "M" or "F". Both showInfo and the radio listener set
	 * it, so it is null only until a radio is checked or the session values are shown.
	 */
	private String sexValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();

		// The form is filled from logined rather than here, so after onCreate the fields stay
		// empty until that callback arrives.
		biz.checkLogin(1001);

		C.mySkin.setProfile(this);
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

				// Any other id falls to default and leaves sexValue unchanged.
				switch (checkedId) {
				case R.id.male_radio:

					sexValue = "M";
					break;
				case R.id.female_radio:

					sexValue = "F";
					break;

				default:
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
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();

	}

	/**
	 * Sends the current form values. The name must not be empty; if it is, only a hint toast is
	 * shown and no request is made. The fifth UpdateProfile argument is "" here, whereas
	 * UploadFile passes the upload result in that position.
	 */
	private void submitProfile() {
		if (TextUtils.isEmpty(ViewHelper.getEText(this, R.id.input_name))) {
			DialogHelper
					.showToast(this, getString(R.string.withdraw_hint_name));
			return;
		}
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				this));
		UserApi.getInstance(this)
				.UpdateProfile(ViewHelper.getEText(this, R.id.input_name),
						sexValue,
						ViewHelper.getEText(this, R.id.input_birthday),
						ViewHelper.getEText(this, R.id.input_remarks), "")
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							DialogHelper.showToast(sContext,
									R.string.profile_success);
							setViewEnabled(false);
							// The success response must carry at least one row. That row becomes
							// the new C.session.m, so UploadFile and MyQrcodeActivity later read
							// the saved values.
							MyRow row = result.data.get(0);
							C.session.m = U.toObject(row, MemberInfo.class);
							ViewHelper.setImageRound((Activity) sContext,
									R.id.profile_photo,
									C.session.m.SmallImgUrl, true);
						} else {
							// A non-success code shows the server's msg, and a thrown error shows
							// the exception message; in both cases C.session.m is left as it was.
							DialogHelper.showToast(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	/**
	 * Dispatches clicks by view id. The photo opens the picker with the takePic option labels, the
	 * birthday opens a date picker and submit calls submitProfile; other ids do nothing.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.profile_photo: // 从相册或相机取图片

			ImageView iv = (ImageView) findViewById(R.id.profile_photo);
			String[] pic_options = getResources().getStringArray(
					com.obnofen.common.R.array.takePic);
			getPicture(v, pic_options, iv);
			break;
		case R.id.input_birthday:
			DatePickerFragment dialogFragment = new DatePickerFragment();
			dialogFragment.show(getFragmentManager(), "");
			// show only schedules the dialog, so attaching the listener right afterwards still
			// comes before any confirmation can happen.
			dialogFragment
					.setConfirmDialogListener(new BaseDialogFragment.IConfirmDialogListener() {

						@Override
						public void confirmDialog(Bundle bundle) {
							String date = U.getDateString(
									bundle.getInt("year"),
									bundle.getInt("month"), bundle.getInt("day"));
							// The chosen date overwrites the birthday text, which submitProfile
							// later reads as the birthday argument.
							ViewHelper.setEText((BaseActivity) sContext, R.id.input_birthday,
									date);

						}
					});
			break;
		case R.id.profile_submit:
			submitProfile();
		default:
			break;
		}
	}

	/**
	 * Needs C.session.m to be set, which is why it is reached only from logined.
	 */
	private void showInfo() {
		ViewHelper.setImageRound(this, R.id.profile_photo,
				C.session.m.SmallImgUrl, true);
		ViewHelper.setEText(this, R.id.input_name, C.session.m.Name);
		ViewHelper.setEText(this, R.id.input_birthday, C.session.m.GuestBirth);
		ViewHelper.setEText(this, R.id.input_remarks, C.session.m.Signature);

		// Only "F" selects female. Any other GuestSex value, including an empty one, selects male,
		// so the next submit sends "M". setChecked also fires the radio listener, which assigns
		// the same value again.
		if (C.session.m.GuestSex.equals("F")) {
			female_radio.setChecked(true);
			sexValue = "F";
		} else {
			male_radio.setChecked(true);
			sexValue = "M";
		}
		setViewEnabled(false);

	}

	private void setViewEnabled(boolean isEnable) {
	}

	@Override
	protected void UploadFile(String path) {
		Log.e("1233333333", "UploadFile1111111111: " + path);
		UserApi.getInstance(sContext)
				.UploadFile(path, C.baseUrl + C.uploadMethod)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							String str = (String) result.obj;
							Log.e("1233333333", "UploadFile: " + str);
							UserApi.getInstance(sContext)
									.UpdateProfile(
											C.session.m.Name,
											C.session.m.GuestSex,
											C.session.m.GuestBirth,
											C.session.m.Signature, str)
									.subscribe(new Action1<Result>() {

										@Override
										public void call(Result result) {
											if (result.code == RT.SUCCESS) {
												DialogHelper
														.showToast(
																sContext,
																R.string.profile_success);
												setViewEnabled(false);
												MyRow row = result.data.get(0);
												C.session.m = U.toObject(row,
														MemberInfo.class);
												ViewHelper
														.setImageRound(
																(Activity) sContext,
																R.id.profile_photo,
																C.session.m.SmallImgUrl,
																true);
											} else {
												DialogHelper.showToast(
														sContext, result.msg);
											}
										}
									}, new Action1<Throwable>() {

										@Override
										public void call(Throwable e) {
											DialogHelper.showToast(sContext,
													e.getMessage());
										}
									});
						} else {
							// A failed upload code skips the profile update entirely.
							DialogHelper.showToast(sContext,
									R.string.upload_photo_fail);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

}
