/*
 * Fragment showing the user's avatar and name above a list of entries fetched by getMyActivitys.
 * initAction picks the avatar source from the type in the ZenriZaPwrdUserInfo singleton, sets the
 * name, then calls upData. On success, upData writes a summary line and rebuilds item_layout with
 * one ZenrizaPwrdActivityItem per entry; on failure the error layout replaces the scroll
 * container. Each row opens ZenrizaPwrdAnnouncementWebView with the platform URL prefix joined to
 * its url.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.util.List;

public class ZenrizaPwrdMyFragment extends ZenrizaPwrdBaseFragment{

	private TextView userName;
	private TextView count;
	private TextView beginTime;
	private AsyncImageView avatar;
	private LinearLayout item_layout;
	private View error_layout;
	private View mainLayout;
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView(View view) {
		// Views are bound by these exact ids: userName to "begin_time" and beginTime to "date", so
		// the summary built in upData goes into the "date" view.
		userName = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "begin_time"));
		count = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "count"));
		beginTime = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "date"));
		item_layout = (LinearLayout) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "item_layout"));
		error_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_layout"));
		mainLayout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "scroll"));
		avatar = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "avatar"));
	}

	@Override
	protected void initAction() {
		// type must be non-null or equals throws. For "au" the user info is fetched again, and the
		// avatar is read from ZenriZaPwrdUserInfo once the callback runs, whatever the response. For
		// "fb" the saved preference is used. Any other type gets the drawable directly.
		if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
			ZenriZaPwrdNetWorkRoute.getInstance().auGetUserInfo(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				@Override
				public void result(Response response) {
					avatar.setUrl(ZenriZaPwrdUserInfo.getIntantce().avatar,
							ZenriZaPwrdResourceUtil.getDrawableId(context, ""));
				}
			});
		}else if(ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")){
			avatar.setUrl(ZenrizaPwrdSharePreferencUtil.getAvatar(context), 
					ZenriZaPwrdResourceUtil.getDrawableId(context, ""));
		}else{
			avatar.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, ""));
		}
		// Read from the singleton right away, before any "au" callback returns, so it shows
		// whatever username holds at this moment.
		userName.setText(ZenriZaPwrdUserInfo.getIntantce().username);
		upData();
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_my_activity"), container, false);
	}
	
	private void addListDate(List<ActivityItemBean> list){
		// Clearing first makes a repeated upData replace the rows instead of appending to them.
		item_layout.removeAllViews();
		for(int i=0;i<list.size();i++){
			ZenrizaPwrdActivityItem item = new ZenrizaPwrdActivityItem(context);
			item.setData(list.get(i));
			// Indexes start at zero, so the first row (i=0) gets activity_null_bg, the second
			// (i=1) gets activity_item_bg, and the colours keep alternating.
			if(i%2==1){
				item.setBackgroundColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context, "activity_item_bg")));
			}else{
				item.setBackgroundColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context, "activity_null_bg")));
			}
			// A final copy per iteration lets each row's listener open its own entry's url.
			final String url = list.get(i).getUrl();
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ZenrizaPwrdAnnouncementWebView.class);
					intent.putExtra("ann_url", RITAIPWRDPlatform.getInstance().URL + url);
					startActivity(intent);
				}
			});
			item_layout.addView(item);
		}
	}
	
	/**
	 * Switches the whole scroll container, not just the list, against the error layout.
	 */
	private void netStatus(boolean hava_more){
		if(hava_more){
			mainLayout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
		}else{
			mainLayout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void upData() {
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().getMyActivitys(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				if(response!=null){
					// Only code 0 counts as success; a null response or any other code shows the
					// error layout.
					if(Integer.valueOf(response.getCode()).intValue()==0){
						netStatus(true);
						// Joins four parts with no separators: begin time T and count 3 give T,
						// the activity_gift_count text, 3, then the activity_gift_num text.
						beginTime.setText(response.getBeginTime()+context.getString(ZenriZaPwrdResourceUtil.getStringId(context, 
								"activity_gift_count"))+response.getCount()+context.getString(
										ZenriZaPwrdResourceUtil.getStringId(context, "activity_gift_num")));
						addListDate(response.getList());
					}else{
						netStatus(false);
					}
				}else{
					netStatus(false);
				}
			}
		});
	}
}
