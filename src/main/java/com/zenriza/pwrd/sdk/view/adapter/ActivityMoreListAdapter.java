/*
 * Adapter for a list of activities. refresh replaces the whole list and redraws, and getView
 * reuses rows, rebinding each to the item at its position.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdActivityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "more" activity list; each row keeps its ViewHolder, with the row's data, as its tag.
 */
public class ActivityMoreListAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityItemBean> list = new ArrayList<ActivityItemBean>();

	public ActivityMoreListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries into its own list, so later changes to the caller's list show only after
	 * another refresh. data must not be null, because addAll throws on null.
	 */
	public void refresh(List<ActivityItemBean> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows get a holder; a recycled convertView already carries one as its tag.
		if (convertView == null) {
			convertView = new ZenrizaPwrdActivityItem(context);
			convertView.setTag(new ViewHolder());
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.data = list.get(position);
		((ZenrizaPwrdActivityItem) convertView).setData(holder.data);
		return convertView;
	}

	/**
	 * Remembers the item last bound to the row.
	 */
	public class ViewHolder {
		public ActivityItemBean data;
	}
}
