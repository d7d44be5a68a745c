/*
 * Builds an announcement page with a top banner and two further entries, fed by getTopList. In
 * landscape the two entries are the text views first and end; in portrait they are center_image
 * and bottom_image. initData records the orientation and initAction reads it to choose the click
 * handlers, so initData must run first. initAction then calls upData, which fills the views and
 * the three URL fields. Each click handler reads one URL field and opens
 * ZenrizaPwrdAnnouncementWebView with it in the "ann_url" extra.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

public class ZenrizaPwrdActivityFragment extends ZenrizaPwrdBaseFragment{

	private AsyncImageView image;
	private TextView first;
	private TextView end;
	private boolean isScreen;
	private View error_layout;
	private View mainLayout;
	private String topUrl;
	private String firstUrl;
	private String endUrl;
	private AsyncImageView center_image;
	private AsyncImageView bottom_image;
	@Override
	protected void initData() {
		// The orientation is sampled once, here. upData calls isScreenChange again when each
		// response arrives.
		isScreen = isScreenChange();
	}

	@Override
	protected void initView(View view) {
		image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"top_image"));
		first = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"frist_text"));
		end = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"end_text"));
		error_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"error_layout"));
		mainLayout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"activity_layout"));
		center_image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"center_image"));
		bottom_image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context,"bottom_image"));
	}

	@Override
	protected void initAction() {
		if(isScreen){
			initLanAction();
		}else{
			initPortrait();
		}
		upData();
	}

	/**
	 * The landscape handlers remove spaces from the stored URL and open the web view only when the
	 * result is neither null nor empty.
	 */
	private void initLanAction(){
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(topUrl!=null){
					// The stripped value is written back into the field, so later clicks reuse it.
					// For example, "a b" becomes "ab".
					topUrl = topUrl.replaceAll(" ", "");
				}
				if(topUrl!=null&&!topUrl.equals("")){
					Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
					intent.putExtra("ann_url", topUrl);
					startActivity(intent);
				}
			}
		});
		
		first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(firstUrl!=null){
					firstUrl = firstUrl.replaceAll(" ", "");
				}
				if(firstUrl!=null&&!firstUrl.equals("")){
					Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
					intent.putExtra("ann_url", firstUrl);
					startActivity(intent);
				}
			}
		});
		
		end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(endUrl!=null){
					endUrl = endUrl.replaceAll(" ", "");
				}
				if(endUrl!=null&&!endUrl.equals("")){
					Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
					intent.putExtra("ann_url", endUrl);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * The portrait handlers pass their URL field as it is. They skip the space stripping and the
	 * empty check used by the landscape handlers.
	 */
	private void initPortrait(){
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debugLog("---------");
				Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", topUrl);
				startActivity(intent);
			}
		});
		
		center_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", firstUrl);
				startActivity(intent);
			}
		});
		
		bottom_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debugLog("----"+endUrl+"-----");
				Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", endUrl);
				startActivity(intent);
			}
		});
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context,"zenriza_pwrd_activity_fragment"), container,false);
	}

	
	/**
	 * true shows the content layout and false shows the error layout; exactly one of the two is
	 * visible afterwards.
	 */
	private void netStatus(boolean status){
		if(status){
			mainLayout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
		}else{
			mainLayout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true only for ORIENTATION_LANDSCAPE. Portrait and any other orientation value both
	 * give false.
	 */
	public boolean isScreenChange(){   
        Configuration mConfiguration = this.getResources().getConfiguration();   
          
        int ori = mConfiguration.orientation;   
          
        if(ori == Configuration.ORIENTATION_LANDSCAPE){   
          
            return true;   
          
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){   
            return false;   
        }   
        return false;   
      
    }
	
	@Override
	protected void upData() {
		// The dialog is shown before the request starts and hidden as the first step of the
		// callback, whatever the outcome.
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().getTopList(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				if(response!=null){
					// Code 0 means success. Any other code, and a null response, switch the page
					// to the error layout.
					if(Integer.valueOf(response.getCode())==0){
						netStatus(true);
						if(response.getTop()!=null){
							image.setTopUrl(response.getTop().getImg(),ZenriZaPwrdResourceUtil.getDrawableId(context,"iwplay_activity_top_image_bg"));
							// Stored URLs are the platform's URL prefix joined to the relative url
							// from the response.
							topUrl = RITAIPWRDPlatform.getInstance().URL+response.getTop().getUrl();
						}
						// With an empty list the loops below do nothing, and only the end text
						// view is hidden here.
						if(response.getList().size()==0){
							end.setVisibility(View.GONE);
						}
						if(isScreenChange()){
							// Item 0 fills first and every later item overwrites end. With three
							// items, end ends up showing item 2, and item 1 is never displayed.
							for(int i = 0;i<response.getList().size();i++){
								if(i==0){
									first.setText(response.getList().get(i).getTitle());
									firstUrl = RITAIPWRDPlatform.getInstance().URL+response.getList().get(i).getUrl();
								}else{
									end.setText(response.getList().get(i).getTitle());
									endUrl = RITAIPWRDPlatform.getInstance().URL+response.getList().get(i).getUrl();
								}
							}
						}else{
							// The portrait loop uses the same index rule: item 0 sets center_image
							// and firstUrl, and the last item wins bottom_image and endUrl.
							for(int i = 0;i<response.getList().size();i++){
								if(i==0){
									center_image.setTopUrl(response.getList().get(i).getImg(),ZenriZaPwrdResourceUtil.getDrawableId(context,"iwplay_activity_top_image_bg"));
									firstUrl = RITAIPWRDPlatform.getInstance().URL+response.getList().get(i).getUrl();
								}else{
									bottom_image.setTopUrl(response.getList().get(i).getImg(),ZenriZaPwrdResourceUtil.getDrawableId(context,"iwplay_activity_top_image_bg"));
									endUrl = RITAIPWRDPlatform.getInstance().URL+response.getList().get(i).getUrl();
								}
							}
						}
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
