/*
 * Runs a full-screen activity with three tabs (activity, my, more) whose fragments are swapped
 * inside a "container" view. Each fragment's tag is its tab view's resource id written as a
 * decimal string, so a tab click passes v.getId() straight to changeTabs. The first changeTabs
 * call puts a fragment into the container with replace. Later calls hide the current fragment and
 * either show an existing one found by tag or add a new one. currentTag and currentFragment always
 * refer to the fragment on screen.
 */
package com.zenriza.pwrd.sdk.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdActivityView extends ZenrizaPwrdBaseActivity{
	
	private View activity;
	private View my;
	private View more;
	private String currentTag;
	/**
	 * Holds the tag of the starting tab; initAction sets it before it is used.
	 */
	private String currentFragmentTag = "";
	private ZenrizaPwrdBaseFragment currentFragment;
	private View tab_layout;
	private ZenrizaPwrdWebHeadView headView;
	@Override
	protected void initData() {
		// Android requires requestWindowFeature to be called before setContentView, which is
		// called in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,"zenriza_pwrd_activity_view"));
		activity = findViewById(ZenriZaPwrdResourceUtil.getId(this,"activity_tab"));
		my = findViewById(ZenriZaPwrdResourceUtil.getId(this,"my_tab"));
		more = findViewById(ZenriZaPwrdResourceUtil.getId(this,"more_tab"));
		tab_layout = findViewById(ZenriZaPwrdResourceUtil.getId(this,"tab_layout"));
		headView = (ZenrizaPwrdWebHeadView) findViewById(ZenriZaPwrdResourceUtil.getId(this,"headView"));
	}
	@Override
	protected void initAction() {
		headView.setCenterText("");
		headView.changeCloseStyle();
		// Starts on the activity tab by passing its id string through the same path that tab
		// clicks use.
		currentFragmentTag = ZenriZaPwrdResourceUtil.getId(this,"activity_tab")+"";
		changeTabs(currentFragmentTag);
		activity.setOnClickListener(changeTagListener);
		my.setOnClickListener(changeTagListener);
		more.setOnClickListener(changeTagListener);
	}
	
	private View.OnClickListener changeTagListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeTabs(v.getId()+"");
		}
	};
	
	/**
	 * 显示碎片布局控制
	 * @param tag
	 */
	public void changeTabs(String tag) {
		// 隐藏当前的fragment，显示下一个
		changeTagStatus(tag);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Acts only when a fragment is already shown and the requested tag is different. Clicking
		// the current tab changes nothing.
		if (currentFragment != null && !currentTag.equals(tag)){
			Log.e("tag", "currentTag=tag");
			ZenrizaPwrdBaseFragment subViewFragment = null;
			/* 当前不为空且和新界面的key不相等时才执行操作 */
			// 判断用于显示的fragment是否已经存在
			if (fm.findFragmentByTag(tag) != null) {
				// 通过Fragment的findFragmentByTag()方法识别每一个fragment的唯一标识
				subViewFragment = (ZenrizaPwrdBaseFragment) fm.findFragmentByTag(tag);
				// 隐藏当前的fragment，显示下一个
				ft.hide(currentFragment)
						.show(subViewFragment).commitAllowingStateLoss();
				currentTag = tag;
				currentFragment = subViewFragment;
				// A fragment that already exists is refreshed every time it is shown again. A
				// newly added fragment gets no upData call here.
				currentFragment.upData();
			} else {
				/* 当前fragment尚未显示过则new一个控制对象，通过传递进来的String类型的tag名进行对应fragment的创建跳转 */
				if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"activity_tab")+"")) {
					subViewFragment = new ZenrizaPwrdActivityFragment();
				} else if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"my_tab")+"")) {
					subViewFragment = new ZenrizaPwrdMyFragment();
				} else if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"more_tab")+"")) {
					subViewFragment = new ZenrizaPwrdMoreFragment();
				}
				// A tag that matches none of the three tab ids leaves subViewFragment null, so the
				// current fragment stays visible.
				if(subViewFragment != null){
					// 隐藏当前的fragment，将新new的fragment添加到主布局中
					ft.hide(currentFragment)
							.add(ZenriZaPwrdResourceUtil.getId(this,"container"), subViewFragment, tag)
							.commitAllowingStateLoss();
					currentTag = tag;
					currentFragment = subViewFragment;
				}
			}
		}else if(currentFragment == null){
			Log.e("tag", "currentTag!=tag");
			if(currentTag!=null&&currentTag.equals(tag)){
				return ;
			}
			/* 当前为null时做的操作 */
			ZenrizaPwrdBaseFragment subViewFragment = null;
			if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"activity_tab")+"")) {
				subViewFragment = new ZenrizaPwrdActivityFragment();
			} else if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"my_tab")+"")) {
				subViewFragment = new ZenrizaPwrdMyFragment();
			} else if (tag.equals(ZenriZaPwrdResourceUtil.getId(this,"more_tab")+"")) {
				subViewFragment = new ZenrizaPwrdMoreFragment();
			}
			
			if(subViewFragment != null){
				// 替换主布局内的fragment
				ft.replace(ZenriZaPwrdResourceUtil.getId(this,"container"), subViewFragment, tag);
				// 通知系统替换页面
				ft.commit();
				currentTag = tag;
				currentFragment = subViewFragment;
			}
		}
	}
	
	/**
	 * Each tab has its own background image for the whole tab bar. An unknown tag leaves the
	 * background unchanged.
	 */
	private void changeTagStatus(String tag){
		if(tag.equals(ZenriZaPwrdResourceUtil.getId(this,"activity_tab")+"")){
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this,"iwplay_activity_tab_activity"));
		}else if(tag.equals(ZenriZaPwrdResourceUtil.getId(this,"my_tab")+"")){
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this,"iwplay_activity_tab_my"));
		}else if(tag.equals(ZenriZaPwrdResourceUtil.getId(this,"more_tab")+"")){
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this,"iwplay_activity_tab_more"));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Notifies the platform's token handling every time the activity comes to the foreground;
		// onStop sends the matching stop notification.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
