/*
 * Builds a fresh centered TextView for one array item every time WheelView asks for a row. The
 * current text size sets both the font size and the vertical padding, half above and half below,
 * so blank rows are as tall as filled ones.
 */
package tpl.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {
	private Context context;
	private T[] items;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemsCount() {
		return items.length;
	}

	// 第 index 项的一行，越界为空行
	public TextView getItem(int index) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setPadding(0, textSize / 2, 0, textSize / 2);
		if (index >= 0 && index < items.length)
			view.setText(items[index].toString());
		return view;
	}
}
