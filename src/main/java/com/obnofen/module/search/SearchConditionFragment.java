/*
 * Holds the search box: it can set the box's hint from the "hint_search_type" argument, and when
 * the keyboard's search action fires it passes the typed text to the Searchable listener
 * registered through setSearchableListener.
 */
package com.obnofen.module.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.device.BaseFragment;
import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class SearchConditionFragment extends BaseFragment implements
		TextView.OnEditorActionListener {
	private View root;
	private Searchable searchableListener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Here we inflate the layout from our XML file
		root = inflater.inflate(R.layout.fragment_search_condition, container,
				false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("hint_search_type")) {

			String hint_search_type = getArguments().getString(
					"hint_search_type");
			// The hint target is looked up through the activity, while the editor listener below
			// is attached through this fragment's own root view.
			EditText et = ((EditText) sActivity
					.findViewById(R.id.search_condition));
			et.setHint(hint_search_type);
		}
		EditText search = (EditText) root.findViewById(R.id.search_condition);
		search.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchText = ViewHelper.getEText(root, R.id.search_condition);
			// With no listener set the text is dropped, yet the action is still reported as
			// handled.
			if (searchableListener != null) {
				searchableListener.onSearch(searchText);
			}
			return true;
		}
		// Other editor actions return false so the system applies its default handling.
		return false;
	}

	public void setSearchableListener(Searchable searchableListener) {
		this.searchableListener = searchableListener;
	}

	/**
	 * Callback that receives the search text when the search action fires.
	 */
	public interface Searchable {
		public void onSearch(String searchCondition);
	}

}
