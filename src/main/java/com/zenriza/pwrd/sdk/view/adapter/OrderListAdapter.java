/*
 * Binds a list of OrderBean records to rows of an inflated order-item layout, reusing each row
 * view through a ViewHolder kept in the view's tag. Each row shows the order id, the creation time
 * as year-month-day hour:minute, and the amount. For show types "0" to "3", exactly one of five
 * status layouts is made visible, chosen from the show type and, for type "0", the order's age.
 * The holder wires the row's click handlers: one opens ZenrizaPwrdCustomerView, and another asks
 * the network route to re-allot the order, wrapped in the listener's showLoading and hideLoading.
 * The list can be replaced, cleared and refilled, or appended to, and each change calls
 * notifyDataSetChanged so the view redraws.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdCustomerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<OrderBean> list = new ArrayList<OrderBean>();
	public OrderListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Keeps the caller's list object itself rather than a copy, so later refresh and addData calls
	 * modify that same list.
	 */
	public void setData(List<OrderBean> data){
		this.list = data;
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
		// The position doubles as the id, so ids shift whenever refresh or addData changes the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OrderBean model = list.get(position);
		// With no recycled row, the layout is inflated and its holder is stored as the tag.
		// Otherwise the stored holder is reused, so findViewById lookups happen once per row view.
		if(convertView==null){
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_order_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All fields and the status layouts are rebound on every call, because a recycled row
		// still shows the previous order.
		holder.update(model,position);
		return convertView;
	}
	/**
	 * Holds the row's child views, looked up by resource name, and the order currently bound to
	 * the row, which the re-allot click reads.
	 */
	public class ViewHolder{
		private TextView orderId;
		private TextView date;
		private TextView price;
		private View paying_layout;
		private View finish_layout;
		private View payed_layout;
		private View paying;
		private View order_touch;
		private View order_quikly;
		private View touch_layout;
		private View quikly_layout;
		public OrderBean data;
		public ViewHolder(View view){
			orderId=(TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_id"));
			date=(TextView)view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "creat_time"));
			price=(TextView)view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "price"));
			paying_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "paying_layout"));
			finish_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "finish_layout"));
			payed_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "payed_layout"));
			touch_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "touch_layout"));
			quikly_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "quikly_layout"));
			paying = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "paying"));
			order_touch = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_touch"));
			order_quikly = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_quikly"));
			order_touch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ZenrizaPwrdCustomerView.class);
					context.startActivity(intent);
				}
			});
			paying.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Reads data at click time, so it acts on whichever order update last bound to this
			// recycled row. Both the failure and success callbacks hide the loading indicator. The
			// listener must already be set through setOrderListener.
			order_quikly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.showLoading();
					ZenriZaPwrdNetWorkRoute.getInstance().reAllotOrder(context, data.getOrderid(),new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
						
						@Override
						public void payFail(int reason) {
							listener.hideLoading();
						}
						
						@Override
						public void paySuccess() {
							listener.hideLoading();
						}
					});
				}
			});
		}
		public void update(OrderBean model,int position){
			// Stored first so the click handlers see the order now shown in the row.
			data=model;
			orderId.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_id"))+model.getOrderid());
			// The creation time is treated as epoch milliseconds and formatted in the device's
			// default time zone.
			Date mDate = new Date(model.getCreateTime());
			GregorianCalendar beginCal = new GregorianCalendar();
			beginCal.setTime(mDate);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createTime = simpleDateFormat.format(beginCal.getTime());
			date.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_creat_time"))+createTime);
			price.setText(model.getMoney());
			long now = System.currentTimeMillis();
			// Show types other than "0" to "3" change no visibility, so a recycled row keeps the
			// layout state from the order it showed before.
			if(model.getShowType().equals("0")){
				// 86400000 ms is 24 hours. A type "0" order created 25 hours ago shows
				// payed_layout, while one created 2 hours ago shows paying_layout.
				if((now-model.getCreateTime())>86400000){
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.VISIBLE);
					paying_layout.setVisibility(View.GONE);
					touch_layout.setVisibility(View.GONE);
				}else{
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.GONE);
					paying_layout.setVisibility(View.VISIBLE);
					touch_layout.setVisibility(View.GONE);
				}
			}else if(model.getShowType().equals("1")){
				quikly_layout.setVisibility(View.VISIBLE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.GONE);
			}else if(model.getShowType().equals("2")){
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.VISIBLE);
			}else if(model.getShowType().equals("3")){
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.VISIBLE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Empties and refills the current list object in place instead of swapping in a new reference.
	 */
	public void refresh(List<OrderBean> orders) {
		list.clear();
		list.addAll(orders);
		notifyDataSetChanged();
		
	}
	/**
	 * Appends after the existing items, so rows already shown keep their positions.
	 */
	public void addData(List<OrderBean> orders) {
		list.addAll(orders);
		notifyDataSetChanged();
	}
	
	/**
	 * Used by the re-allot click and null until setOrderListener is called.
	 */
	private OrderListLoadingInteerface listener;
	public void setOrderListener(OrderListLoadingInteerface listener){
		this.listener=listener;
	}
	public interface OrderListLoadingInteerface{
		void showLoading();
		void hideLoading();
	}
}
