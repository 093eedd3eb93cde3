/*
 * Hosts a search box that passes the typed text to a registered listener when the keyboard's
 * search action fires. An optional "hint_search_type" argument sets the box's hint once the host
 * activity exists. The listener is set from outside through setSearchableListener and may be null,
 * in which case the search action is still consumed.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class SearchConditionFragment extends BaseFragment implements
		TextView.OnEditorActionListener {
	private View root;
	private Searchable searchableListener;

	public interface Searchable {
		void onSearch(String text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		root = inflater.inflate(R.layout.fragment_search_condition, container,
				false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments or without the key, the hint from the layout stays unchanged.
		if (arguments != null) {
			if (arguments.containsKey("hint_search_type")) {
				String hint_search_type = getArguments().getString(
						"hint_search_type");
				((EditText) sActivity.findViewById(R.id.search_condition))
						.setHint(hint_search_type);
			}
		}
		EditText search = (EditText) root.findViewById(R.id.search_condition);
		// Attached here, after root was inflated in onCreateView, so the lookup on root finds the
		// box.
		search.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action counts as handled; other actions return false so default handling
		// continues.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchText = ViewHelper.getEText(root,
					R.id.search_condition);
			if (searchableListener != null) {
				searchableListener.onSearch(searchText);
			}
			handled = true;
		}
		return handled;
	}

	public void setSearchableListener(Searchable searchableListener) {
		this.searchableListener = searchableListener;
	}

}
