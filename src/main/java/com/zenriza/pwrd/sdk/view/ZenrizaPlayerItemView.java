/*
 * Shows one player tile in a grid: a photo, a player-id text and a title, inflated straight into
 * this LinearLayout. setData fills the tile from a PlayerBean and sets the image's click handler.
 * Type 0 and types other than 0 or 1 show the id and an avatar. Type 1 hides both texts, shows an
 * add button and calls addPlayer when clicked. The avatar depends on the shared
 * ZenriZaPwrdUserInfo instance: for an "au" user, the player whose id equals playid gets the
 * actived URL and every other player gets the unactived one.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

public class ZenrizaPlayerItemView extends LinearLayout {

	private int PLAYER_NONE = 0;
	private int PLAYER_ADD = 1;
	@SuppressWarnings("unused")
	private int PLAYER_SELECTOR = 2;
	private AsyncImageView imageView;
	private TextView text;
	private TextView title;
	private ClickItemListener listener;
	private Activity mContext;
	private ZenriZaPwrdUserInfo user;
	public ZenrizaPlayerItemView(Context context) {
		super(context);
		initView(context);
		user = ZenriZaPwrdUserInfo.getIntantce();
	}
	
	public ZenrizaPlayerItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		user = ZenriZaPwrdUserInfo.getIntantce();
	}

	private void initView(Context context){
		// The context is cast to Activity, so building this view from any other kind of Context
		// throws ClassCastException.
		this.mContext = (Activity) context;
		// attachToRoot is true, so the inflated children become children of this view, which lets
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context,"zenriza_pwrd_grid_item_photo"), this,true);
		text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context,"text"));
		title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context,"title"));
		imageView = (AsyncImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context,"image"));
	}
	/**
	 * index is captured by the click handler and reported back through onClickItem. Each call
	 * installs a new handler on the image, replacing the one set by an earlier call.
	 */
	public void setData(PlayerBean data,final int index){
		text.setText(data.getPlayerId());
		title.setText(mContext.getString(ZenriZaPwrdResourceUtil.getStringId(mContext,"sdk_game_title")));
		// Type 0 is a plain player and type 1 is the add tile. Any other value, including 2, falls
		// into the last branch.
		if(data.getType()==PLAYER_NONE){
			text.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			// Only "au" users get remote avatars. In this branch an "au" user with no avatars gets
			// the un_icon drawable, and every other user type gets the default icon.
			if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)){
				if(data.getAvatars()!=null){
					// A null player id throws here. The id is compared against the current user's
					// playid to choose between the actived and unactived avatar.
					if(data.getPlayerId().equals(ZenriZaPwrdUserInfo.getIntantce().playid)){
						LogUtil.debugLog("data index ="+index+" playid = "+ZenriZaPwrdUserInfo.getIntantce().playid+"playerId = "+ZenriZaPwrdUserInfo.getIntantce().playid);
						// setUrl receives a drawable id along with the URL. Both "au" paths pass
						// the same un_icon drawable.
						imageView.setUrl(data.getAvatars().getActived(), ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_un_icon"));
					}else{
						imageView.setUrl(data.getAvatars().getUnactived(), ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_un_icon"));
						LogUtil.debugLog("data index ="+index+" playid = "+ZenriZaPwrdUserInfo.getIntantce().playid+"playerId = "+ZenriZaPwrdUserInfo.getIntantce().playid);
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_un_icon"));
				}
			}else{
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_icon"));
			}
			// The listener is read when the click happens, so setOnClickItemListener can be called
			// before or after setData. A null listener makes the click do nothing.
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onClickItem(index);
					}
				}
			});
		}else if(data.getType()==PLAYER_ADD){
			// GONE rather than INVISIBLE, so the hidden texts take no space and the add button
			// gets the whole tile.
			text.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext,"zenriza_pwrd_add_player_btn_selector"));
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						//添加角色
						listener.addPlayer();
					}
				}
			});
		}else{
			// Visibility is set in every branch, so a tile that was earlier given type 1 shows its
			// texts again when it is given a different type.
			text.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			// The checks run in the reverse order from the type 0 branch. Here, missing avatars
			// always give the default icon, even for an "au" user.
			if(data.getAvatars()!=null){
				if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)){
					if(data.getPlayerId().equals(ZenriZaPwrdUserInfo.getIntantce().playid)){
						imageView.setUrl(data.getAvatars().getActived(),ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_un_icon"));
					}else{
						imageView.setUrl(data.getAvatars().getUnactived(), ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_un_icon"));
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_icon"));
				}
			}else{
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext,"iwplay_add_player_defult_icon"));
			}
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onClickItem(index);
					}
				}
			});
		}
	}
	
	public void setOnClickItemListener(ClickItemListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callback for tile clicks: onClickItem carries the index passed to setData, and addPlayer is
	 * called only by the add tile.
	 */
	public static interface ClickItemListener{
		public void onClickItem(int index);
		public void addPlayer();
	}
	
}
