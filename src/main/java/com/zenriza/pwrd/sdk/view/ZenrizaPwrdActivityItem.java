/*
 * Inflates the zenriza_pwrd_activity_item layout into this LinearLayout and binds an
 * ActivityItemBean's title to its title view.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;

/**
 * One activity row: its title on the activity_null_bg colour until a caller sets another.
 */
public class ZenrizaPwrdActivityItem extends LinearLayout {
	private TextView title;

	public ZenrizaPwrdActivityItem(Context context) {
		super(context);
		// Passing true attaches the inflated layout as a child of this row, so the findViewById
		// call below can find the title.
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_activity_item"), this, true);
		title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
		setBackgroundColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context, "activity_null_bg")));
	}

	/**
	 * Only the title is shown; the adapter calls this again each time it reuses the row.
	 */
	public void setData(ActivityItemBean data) {
		title.setText(data.getTitle());
	}
}
