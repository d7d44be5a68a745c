/*
 * Fragment that loads a list through getMoreList into a ListView backed by
 * ActivityMoreListAdapter. The loading dialog covers the request. netStatus then shows either the
 * list or the error layout, depending on the response. Tapping a row opens
 * ZenrizaPwrdAnnouncementWebView with the platform URL prefix joined to that row's url.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.ActivityMoreListAdapter;

public class ZenrizaPwrdMoreFragment extends ZenrizaPwrdBaseFragment{

	private ListView list_view;
	private View error_layout;
	
	private ActivityMoreListAdapter adapter;
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView(View view) {
		list_view = (ListView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "list_view"));
		adapter = new ActivityMoreListAdapter(context);
		list_view.setAdapter(adapter);
		error_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_layout"));
	}

	@Override
	protected void initAction() {
		// The request starts here, so initView must already have bound list_view, adapter and
		// error_layout, which the callback uses.
		upData();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the adapter having stored a ViewHolder with a data field as each row's
				// tag.
				ActivityMoreListAdapter.ViewHolder holder = (ActivityMoreListAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent(context,ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", RITAIPWRDPlatform.getInstance().URL + holder.data.getUrl());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_more_fragment"), container, false);
	}
	
	/**
	 * Exactly one of the list and the error layout is visible afterwards.
	 */
	private void netStatus(boolean hava_more){
		if(hava_more){
			list_view.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
		}else{
			list_view.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void upData() {
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().getMoreList(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				// The dialog is hidden first. Only a non-null response with code 0 refreshes the
				// adapter; a null response or any other code shows the error layout.
				if(response!=null){
					if(Integer.valueOf(response.getCode()).intValue()==0){
						netStatus(true);
						adapter.refresh(response.getList());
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
