/*
 * Base dialog fragment with lifecycle binding from RxDialogFragment. It caches the host activity
 * in onCreate and holds an optional listener that subclasses call with a result Bundle.
 */
package com.obnofen.device;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.trello.rxlifecycle.components.RxDialogFragment;

public class BaseDialogFragment extends RxDialogFragment {

	public interface IConfirmDialogListener {
		void confirmDialog(Bundle b);
	}

	protected IConfirmDialogListener confirmDialogListener;

	protected Activity sActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sActivity is null before onCreate, so subclasses read it only from later callbacks such
		// as onCreateView.
		sActivity = getActivity();
	}

	protected void setNoneTitle() {
		// A window feature must be requested before the dialog's content is set, so this is called
		// at the start of onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void doWork(View v) {

	}

	public void show(FragmentManager manager, String tag, Bundle args) {
		// Arguments are set before showing, because a fragment that is already added cannot take
		// new arguments.
		setArguments(args);
		this.show(manager, tag);
	}

	public void setConfirmDialogListener(IConfirmDialogListener confirmDialogListener) {
		this.confirmDialogListener = confirmDialogListener;
	}

}
