/*
 * Shows a title-less dialog that lists strings and reports the one picked. A show overload stores
 * the strings before showing the dialog. onCreateView then wraps each string in a MyRow under
 * colName and loads the rows into a ListDialogAdapter. Tapping an item sends its text and position
 * to the confirm listener and closes the dialog.
 */
package com.obnofen.device;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.common.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ListDialogFragment extends BaseDialogFragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<String> list;
	private View root;
	private int[] images;
	private String colName = "name";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setNoneTitle();
		root = inflater.inflate(R.layout.dialog_list, container);
		ListDialogAdapter adapter = new ListDialogAdapter(sActivity,
				new MyData());
		ListView lv = (ListView) root.findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// If the dialog is shown without one of the list-taking overloads, list stays null and the
		// dialog opens empty.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MyRow row = new MyRow();
				row.put(colName, list.get(i));
				adapter.add(row);
			}
			adapter.notifyDataSetChanged();
		}
		return root;
	}

	public void show(FragmentManager manager, String tag, ArrayList<String> lst) {
		list = lst;
		// list must be set before this call, because onCreateView reads it later, once the dialog
		// is built.
		show(manager, tag);
	}

	public void show(FragmentManager manager, String tag, String[] lst) {
		// The array is copied into a new ArrayList. A null array throws here.
		list = new ArrayList<String>(Arrays.asList(lst));
		show(manager, tag);
	}

	public void show(FragmentManager manager, String tag, String[] lst,
			int[] images) {
		this.images = images;
		// Delegates to the String[] overload, which sets list and shows the dialog.
		this.show(manager, tag, lst);
	}

	/**
	 * 监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are added in array order, so position matches the index in lst; picking the third
		// string gives index 2.
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The text is stored under the key colName ("name"), and the same key is used to read it
		// back.
		bundle.putString(colName, row.getString(colName));
		bundle.putInt("index", position);
		if (confirmDialogListener != null) {
			confirmDialogListener.confirmDialog(bundle);
		}
		// The dialog is dismissed whether or not a listener is set.
		dismiss();
	}

	/**
	 * This is an inner, non-static class, so display can read the enclosing fragment's colName.
	 */
	public class ListDialogAdapter extends BaseAdapter {

		public ListDialogAdapter(Context context, MyData data) {
			super(context, R.layout.dialog_list_item, data);
		}

		@Override
		protected void display(int position, View v, MyRow row) {
			super.display(position, v, row);
			ViewHelper.setEText(v, R.id.name, row.getString(colName));
		}

	}
}
