/*
 * Generic RecyclerView adapter over a list the caller owns. Subclasses choose a layout for each
 * view type and fill each RecyclerViewHolder in bindData. The base class inflates the rows and
 * passes item clicks to one optional listener.
 */
package com.obnofen.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
	protected Context sContext;
	/**
	 * The list is kept by reference, not copied, so a caller that changes it must notify the
	 * adapter itself.
	 */
	protected List<T> data;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(View itemView, int pos);
	}

	public BaseRecyclerAdapter(Context context, List<T> data) {
		sContext = context;
		this.data = data;
	}

	protected abstract int getItemLayoutId(int viewType);

	protected abstract void bindData(RecyclerViewHolder holder, int position, T item);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(sContext).inflate(getItemLayoutId(viewType), parent, false);
		return new RecyclerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
		bindData(holder, position, data.get(position));
		// A new listener is set on every bind. It reads the holder's layout position at click
		// time, so the reported pos stays correct after items move.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(v, holder.getLayoutPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
