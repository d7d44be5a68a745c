/*
 * Header bar that inflates zenriza_pwrd_web_head_view into itself, with a back icon and a close
 * icon that both finish the hosting activity, plus a title. Callers can set the title, hide the
 * back icon, or switch to a close-only style.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdWebHeadView extends LinearLayout {
	
	/**
	 * Must be an Activity: both click handlers cast it, so any other Context makes a click throw
	 * ClassCastException.
	 */
	private Context mContext;
	private ImageView leftIcon,rightIcon;
	private TextView centerText;
	
	public ZenrizaPwrdWebHeadView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public ZenrizaPwrdWebHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext)
				.inflate(ZenriZaPwrdResourceUtil.getLayoutId(mContext, "zenriza_pwrd_web_head_view"), this, true);
		rightIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_close"));
		leftIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_back"));
		centerText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "title"));
		leftIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		rightIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
	}
	
	/**
	 * Shows close and removes back from the layout. hideLeftButton removes only back and leaves
	 * close as the layout set it.
	 */
	public void changeCloseStyle(){
		rightIcon.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.GONE);
	}
	
	public void setCenterText(String text){
		centerText.setText(text);
	}
	
	public void hideLeftButton(){
		leftIcon.setVisibility(View.GONE);
	}
}
