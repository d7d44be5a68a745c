/*
 * Binds PlayerBean entries to cells of an inflated grid-item layout, reusing each cell through a
 * ViewHolder kept in the view's tag. Each cell shows the player id and a fixed title. Its image
 * depends on the player's type, on whether the shared ZenriZaPwrdUserInfo instance's type is "au",
 * on whether the player has avatars, and on whether the player id matches that instance's playid.
 * Add-type entries hide both texts and show only the add-button drawable. Binding also writes the
 * cell's grid position back into each PlayerBean, and refreshList swaps in a new list and redraws.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerGridAdapter extends BaseAdapter{
	/**
	 * Type codes compared with PlayerBean.getType(). Any type other than NONE and ADD, SELECTOR
	 * included, takes the final branch in upData.
	 */
	public static int PLAYER_NONE=0;
	public static int PLAYER_ADD=1;
	public static int PLAYER_SELECTOR=2;
	private LayoutInflater inflater;
	private Context context;
	private List<PlayerBean> viewList = new ArrayList<PlayerBean>();
	@SuppressWarnings("unused")
	private ZenriZaPwrdUserInfo user;
	public PlayerGridAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void refreshList(List<PlayerBean> players){
		 // Keeps the caller's list object, not a copy.
		 this.viewList=players;
		 notifyDataSetChanged();
	 }
	@Override
	public int getCount() {
		return viewList.size();
	}
	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView =inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_grid_item_photo"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinds on every call because a recycled cell still shows the previous player.
		holder.upData(viewList.get(position),position);
		return convertView;
	}
	public class ViewHolder{
		public PlayerBean data;
		TextView name;
		TextView text;
		TextView title;
		AsyncImageView imageView;
		/**
		 * Child views are looked up by resource name once per cell view.
		 */
		public ViewHolder(View view){
			text = (TextView)view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
			title = (TextView)view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
			imageView=(AsyncImageView)view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
		}
		public void upData(PlayerBean model,int position){
			data=model;
			// Overwritten on each bind, so the bean holds the index it was last drawn at.
			data.setPosition(position);
			text.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "game_id"))+data.getPlayerId());
			title.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "sdk_game_title")));
			// For NONE in "au" mode with avatars, the current player gets the active avatar URL
			// and the others get the unactive URL, with the un_icon drawable as a fallback.
			// Without avatars the un_icon is used, and outside "au" mode the default icon is used.
			if(data.getType()==PLAYER_NONE){
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)){
					if(data.getAvatars()!=null){
						if(data.getPlayerId().equals(ZenriZaPwrdUserInfo.getIntantce().playid)){
 							LogUtil.debugLog("data index ="+position+" playid = "+ZenriZaPwrdUserInfo.getIntantce().playid+"playerId = "+ZenriZaPwrdUserInfo.getIntantce().playid);
    						imageView.setUrl(data.getAvatars().getActived(), ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_un_icon"));
    					}else{
    						imageView.setUrl(data.getAvatars().getUnactived(), ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_un_icon"));
    						LogUtil.debugLog("data index ="+position+" playid = "+ZenriZaPwrdUserInfo.getIntantce().playid+"playerId = "+ZenriZaPwrdUserInfo.getIntantce().playid);
    					}
					}else{
						imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_un_icon"));
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_icon"));
				}
			}else if(data.getType()==PLAYER_ADD){
				text.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_add_player_btn_selector"));
			}else{
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				// Unlike NONE, avatars are checked before the "au" mode. Here the default icon,
				// not the un_icon, is used when avatars are missing or the mode is not "au".
				if(data.getAvatars()!=null){
					if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)){
						if(data.getPlayerId().equals(ZenriZaPwrdUserInfo.getIntantce().playid)){
	    					imageView.setUrl(data.getAvatars().getActived(), ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_un_icon"));
	    				}else{
	    					imageView.setUrl(data.getAvatars().getUnactived(), ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_un_icon"));
	    				}
					}else{
						imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_icon"));
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_add_player_defult_icon"));
				}
			}
		}
	}
	/**
	 * Set through setGridViewListener. The interface reports a clicked cell by its grid position.
	 */
	private GridViewItemClickListener listener;
	public void setGridViewListener(GridViewItemClickListener listener){
		this.listener=listener;
	}
	public interface GridViewItemClickListener{
		public void onClickCallBack(int position);
	}
}
