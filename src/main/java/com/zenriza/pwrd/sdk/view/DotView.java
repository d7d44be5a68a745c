/*
 * Shows a draggable floating ball in its own application window and a second, centered window that
 * holds a menu of items. A tap on the ball opens the menu with path animations. A drag moves the
 * ball window. Release queues snap steps toward the nearest screen edge and a later fade on the
 * handler. The handler, onTouch and removeWindows share params, currentFrame, endX and endY, and a
 * new press or removeWindows clears every pending step before anything else happens.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.PathAnimation;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

/**
 * The view itself is never drawn; it acts as the touch and click listener for the two inflated
 * windows and owns their state.
 */
@SuppressLint("NewApi")
public class DotView extends View implements View.OnClickListener, View.OnTouchListener {
	/**
	 * A snap lasts TRAS milliseconds split into FRAME steps, so each step is posted TRAS / FRAME =
	 * 10 ms after the last and moves the ball a tenth of the way; FRAME divides both values, so it
	 * must stay nonzero.
	 */
	private int TRAS = 100;// 动画时间
	private int FRAME = 10;// 动画帧数
	private View centerViewLayout;
	private LinearLayout centerLayout;
	private LinearLayout announcementShadow;
	private LinearLayout informationShadow;
	private LinearLayout communityShadow;
	private LinearLayout accountShadow;
	private LinearLayout orderShadow;

	private LinearLayout announcement;
	private LinearLayout activity;
	private LinearLayout fbSendPost;
	private LinearLayout fbShare;

	private LinearLayout community;
	private LinearLayout account;
	private LinearLayout order;
	private LinearLayout dotLayout;
	/**
	 * Message codes for the handler: four snap directions and the idle fade, which must all stay
	 * distinct.
	 */
	private int BACK_LEFT = 1;
	private int BACK_RIGHT = 2;
	private int BACK_TOP = 3;
	private int BACK_BOTTOM = 4;
	private int BALL_STATUS_CHANGE = 5;

	/**
	 * Where the ball was held or last dragged, used as the start point of a snap. It is reset to 0
	 * once a snap finishes.
	 */
	private int endX = 0;
	private int endY = 0;
	/**
	 * Counts the snap steps already taken; a snap ends when it reaches FRAME, and it is reset to 0
	 * at the end of a snap and on each press.
	 */
	private int currentFrame = 0;

	private View touchBallView;

	private Context context;
	private WindowManager wm;
	/**
	 * Layout of the ball window only; drags and snaps edit it and push it with updateViewLayout.
	 */
	private WindowManager.LayoutParams params;
	private float startX;
	private float startY;
	private ImageView touchBall;
	private View centerView;

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Each step moves down by a tenth of the gap between endY and the screen height, using
			// integer division: height 1920 and endY 1700 give 22 px a step.
			if (msg.what == BACK_BOTTOM) {
				if (currentFrame != FRAME) {
					params.y += ((PhoneUtil.getDisplayHeight(context) - endY)
							/ FRAME);
					wm.updateViewLayout(touchBallView, params);
					currentFrame++;
					handler.sendEmptyMessageDelayed(BACK_BOTTOM, (TRAS / FRAME));
				} else {
					// The last step pins the ball one ball-height above the bottom edge, which
					// absorbs any rounding left by the division.
					params.y = PhoneUtil.getDisplayHeight(context)
							- touchBall.getHeight();
					wm.updateViewLayout(touchBallView, params);
					currentFrame = 0;
					endY = 0;
					endX = 0;
				}
			} else if (msg.what == BACK_TOP) {
				if (currentFrame != FRAME) {
					// Moves up by a tenth of endY: endY 300 gives 30 px a step, and the final step
					// sets y to 0.
					params.y -= (endY / FRAME);
					wm.updateViewLayout(touchBallView, params);
					currentFrame++;
					handler.sendEmptyMessageDelayed(BACK_TOP, (TRAS / FRAME));
				} else {

					params.y = 0;
					wm.updateViewLayout(touchBallView, params);
					currentFrame = 0;
					endY = 0;
					endX = 0;
				}
			} else if (msg.what == BACK_LEFT) {
				if (currentFrame != FRAME) {
					// endX 500 gives 50 px a step to the left; the final step sets x to 0 so the
					// ball sits flush on the left edge.
					params.x -= (endX / FRAME);
					wm.updateViewLayout(touchBallView, params);
					currentFrame++;
					handler.sendEmptyMessageDelayed(BACK_LEFT, (TRAS / FRAME));
				} else {
					params.x = 0;
					wm.updateViewLayout(touchBallView, params);
					currentFrame = 0;
					endY = 0;
					endX = 0;
				}
			} else if (msg.what == BACK_RIGHT) {
				if (currentFrame != FRAME) {
					// Each step moves right by a tenth of the gap to the screen width; the final
					// step places the ball one ball-width from the right edge.
					params.x += ((PhoneUtil.getDisplayWidth(context) - endX)
							/ FRAME);
					wm.updateViewLayout(touchBallView, params);
					currentFrame++;
					handler.sendEmptyMessageDelayed(BACK_RIGHT, (TRAS / FRAME));
				} else {
					params.x = PhoneUtil.getDisplayWidth(context)
							- touchBall.getWidth();
					wm.updateViewLayout(touchBallView, params);
					currentFrame = 0;
					endY = 0;
					endX = 0;
				}
			} else if (msg.what == BALL_STATUS_CHANGE && touchBall.getAlpha() > 0.6f) {
				touchBall.setAlpha(touchBall.getAlpha() - 0.04f);
				touchBall.setImageResource(ZenriZaPwrdResourceUtil
						.getDrawableId(context, "iwplay_dot_n"));
				handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, (TRAS / FRAME));
			}
		}
	};

	private float touchX;
	private float touchY;
	private float x;
	private float y;
	private boolean isMoving;

	/**
	 * Builds and adds both windows at once, so the given context must be able to add application
	 * windows.
	 */
	public DotView(Context context) {
		super(context);
		this.context = context;

		initView();
		initAction();
	}

	private void initView() {
		// Both layouts are inflated without a parent because each becomes the root of its own
		// window.
		touchBallView = LayoutInflater.from(context).inflate(
				ZenriZaPwrdResourceUtil.getLayoutId(context,
						"zenriza_pwrd_touch_ball"), null);

		centerView = LayoutInflater.from(context).inflate(
				ZenriZaPwrdResourceUtil.getLayoutId(context,
						"zenriza_pwrd_center_view"), null);
		touchBall = (ImageView) touchBallView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "touch_ball"));
		dotLayout = (LinearLayout) touchBallView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "dot_layout"));
		centerLayout = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_layout"));
		centerViewLayout = centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view"));
		orderShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "order_shadow"));
		accountShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "account_shadow"));
		communityShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "community_shadow"));
		informationShadow = (LinearLayout) centerView
				.findViewById(ZenriZaPwrdResourceUtil.getId(context,
						"information_shadow"));
		announcementShadow = (LinearLayout) centerView
				.findViewById(ZenriZaPwrdResourceUtil.getId(context,
						"announcement_shadow"));

		order =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view1"));
		account =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view3"));
		community =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view4"));
		fbShare =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view5"));
		announcement =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view2"));
		fbSendPost =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view6"));
		activity =  (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil
				.getId(context, "center_view7"));
		// The activity item shows only when the stored preference is true, and the preference is
		// read once, at construction.
		if (ZenrizaPwrdSharePreferencUtil
				.getActivityState(context)) {
			activity.setVisibility(View.VISIBLE);
		} else {
		    activity.setVisibility(View.GONE);
		}
		// createTouchBallView sets the params field that later drags and snaps change; showDot
		// then hideCenter leave the ball visible, the menu hidden and a fade scheduled.
		createCenterView();
		createTouchBallView();
		showDot();
		hideCenter();
	}

	private void initAction() {
		touchBall.setOnTouchListener(this);
		touchBall.setOnClickListener(this);
		// A tap on the menu background comes back to onClick and closes the menu.
		centerLayout.setOnClickListener(this);

		// 设置菜单项的触摸事件
		order.setOnTouchListener(myOnTouchListener);
		account.setOnTouchListener(myOnTouchListener);
		community.setOnTouchListener(myOnTouchListener);
		announcement.setOnTouchListener(myOnTouchListener);
		fbShare.setOnTouchListener(myOnTouchListener);
		fbSendPost.setOnTouchListener(myOnTouchListener);
		activity.setOnTouchListener(myOnTouchListener);

		centerViewLayout.setOnClickListener(this);
	}

	/**
	 * Menu items act on the press itself: ACTION_DOWN runs showShadow, which starts the item's
	 * action, and ACTION_UP clears the highlights. Returning true consumes every event, so the
	 * items never receive clicks.
	 */
	private OnTouchListener myOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				showShadow(v.getId());
				break;
			case MotionEvent.ACTION_UP:
				hideShadow();
				break;
			}
			return true;
		}
	};

	private void createCenterView() {

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// This local params hides the field, so drag and snap code never touches the menu window's
		// layout; the window is centered and, being not focusable, leaves key input to the window
		// below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL ;
		params.format = PixelFormat.RGBA_8888;

		wm.addView(centerView, params);
	}

	private void createTouchBallView() {

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes params.x and params.y offsets from the screen's top-left corner,
		// which the raw-coordinate drag math and the edge snaps rely on.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;

		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		params.format = PixelFormat.RGBA_8888;

		wm.addView(touchBallView, params);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are relative to the screen, while getX and getY are relative to the
		// ball; the drag needs both to keep the finger's offset inside the ball.
		x = event.getRawX();
		y = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoving = false;
			touchX = event.getX();
			touchY = event.getY();
			startX = event.getRawX();
			startY = event.getRawY();
			touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(
					context, "iwplay_dot_p"));
			touchBall.setAlpha(1.0f);
			// Cancels any pending fade so the ball stays fully opaque while it is held, and any snap
			// still running; a snap on release starts from where the ball is held.
			handler.removeCallbacksAndMessages(null);
			currentFrame = 0;
			// The snap start point defaults to the current position, so a press without a drag
			// still snaps from where the ball sits.
			endX = params.x;
			endY = params.y - touchBall.getHeight() / 2;
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动超过10像素才算拖动
			if (startX - x > 10 || startX - x < -10 || startY - y < -10
					|| startY - y > 10) {
				isMoving = true;
				// A finger at raw (400, 900) with touch offset (20, 25) puts the window at (380,
				// 875), so the ball does not jump under the finger.
				params.x = (int) (x - touchX);
				params.y = (int) (y - touchY);
				endX = (int) (x - touchX);
				endY = (int) (y - touchY - touchBall.getHeight() / 2);
				wm.updateViewLayout(touchBallView, params);
			}

			break;
		case MotionEvent.ACTION_UP:
			// 松手后吸附到最近的屏幕边缘
			if (PhoneUtil.getDisplayHeight(context) - params.y < touchBall
					.getHeight() * 3) {
				handler.sendEmptyMessage(BACK_BOTTOM);
			} else if (params.y < touchBall.getHeight() * 2) {
				handler.sendEmptyMessage(BACK_TOP);
			} else if (params.x < PhoneUtil.getDisplayWidth(context) / 2) {
				handler.sendEmptyMessage(BACK_LEFT);
			} else {
				handler.sendEmptyMessage(BACK_RIGHT);
			}
			// The fade starts one second after release; the normal image is shown at once and the
			// touch offset is cleared.
			handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, 1000);
			touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(
					context, "iwplay_dot_n"));
			touchY = 0;
			touchX = 0;

			break;
		}

		// Returning false for a press without a drag lets the view's own handling run, so a tap
		// still reaches onClick; a drag is consumed so it does not also count as a click.
		if (isMoving) {
			return true;
		}
		return false;
	}

	/**
	 * Takes both windows away for good, with any step still pending.
	 */
	public void removeWindows() {
		// Pending messages are cleared first so that no queued step updates a view after it has
		// left the window manager.
		handler.removeCallbacksAndMessages(null);
		wm.removeView(touchBallView);
		wm.removeView(centerView);
	}

	public void showDot() {
		dotLayout.setVisibility(View.VISIBLE);
		hideCenter();
	}

	public void hideDot() {
		dotLayout.setVisibility(View.GONE);
		hideShadow();
	}

	/**
	 * Six of the seven items get a path animation; the order item does not.
	 */
	public void showCenter() {
		startAnnouncementAnimation();
		startAccountAnimation();
		startCommunityAnimation();
		startInformationAnimation();
		startFBshareAnimation();
		startFbPostAnimation();

		hideDot();
		centerLayout.setVisibility(View.VISIBLE);
	}

	private void startAnnouncementAnimation() {
		Path path = new Path();
		path.moveTo(140, -60);
		path.lineTo(60, -36);
		path.lineTo(0, 0);
		announcement.startAnimation(new PathAnimation(path));
	}
	private void startAccountAnimation() {
		Path path = new Path();
		path.moveTo(220, -180);
		path.lineTo(165, -174);
		path.lineTo(154, -126);
		
		path.lineTo(55, -119);
		path.lineTo(0, 0);
		account.startAnimation(new PathAnimation(path));
	}
	/**
	 * Animates the community item.
	 */
	private void startInformationAnimation() {
		Path path = new Path();
		path.moveTo(140, -320);
		path.lineTo(0, -260);
		path.lineTo(-60, -130);
		path.lineTo(0, 0);
		community.startAnimation(new PathAnimation(path));
	}
	/**
	 * Animates the fbShare item.
	 */
	private void startCommunityAnimation() {
		Path path = new Path();
		path.moveTo(0, -380);
		path.lineTo(-98, -238);
		path.lineTo(-140, -140);
		path.lineTo(-98, -42);
		path.lineTo(0, 0);
		fbShare.startAnimation(new PathAnimation(path));
	}
	private void startFBshareAnimation() {
		Path path = new Path();
		path.moveTo(-150, -320);
		path.lineTo(-300, -260);
		path.lineTo(-365, -130);
		path.lineTo(-260, 0);
		path.lineTo(-150, 60);
		path.lineTo(0, 0);
		fbSendPost.startAnimation(new PathAnimation(path));
	}
	private void startFbPostAnimation() {
		Path path = new Path();
		path.moveTo(-220, -190);
		path.lineTo(-374, -130);
		path.lineTo(-440, 0);
		path.lineTo(-374, 130);
		path.lineTo(-220, 190);
		path.lineTo(-66, 130);
		path.lineTo(0, 0);
		activity.startAnimation(new PathAnimation(path));
	}
	private void startActivityAnimation() {
		Path path = new Path();
		path.moveTo(-150, -60);
		path.lineTo(-300, 0);
		path.lineTo(-365, 130);
		path.lineTo(-300, 260);
		path.lineTo(-150, 320);
		path.lineTo(0, 260);
		path.lineTo(60, 130);
		path.lineTo(0, 0);		
		activity.startAnimation(new PathAnimation(path));
	}

	public void hideCenter() {
		centerLayout.setVisibility(View.GONE);
		// Removing pending fade messages before posting a new one keeps only one fade chain, which
		// starts 500 ms later.
		handler.removeMessages(BALL_STATUS_CHANGE);
		handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, 500);
		hideShadow();
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click: a tap on the ball opens the menu, and a tap on
		// the menu background returns to the ball.
		if (v.getId() == ZenriZaPwrdResourceUtil.getId(context, "touch_ball")) {
			showCenter();
			hideDot();
		} else if (v.getId() == ZenriZaPwrdResourceUtil.getId(context,
				"center_layout")) {
			showDot();
		}
	}
	

	/**
	 * Runs on the press of a menu item. It highlights at most one shadow, most branches collapse
	 * the menu through showDot, and some start an action.
	 */
	private void showShadow(int id) {
		touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(
				context, "iwplay_dot_n"));
		if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view1")) {
			orderShadow.setVisibility(View.VISIBLE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
			 showDot();
			 // center_view1 also calls the platform's showDotUser.
			 RITAIPWRDPlatform.getInstance().showDotUser(context);
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view2")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.VISIBLE);
			 showDot();
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view3")) {
			// center_view3 only highlights its shadow and leaves the menu open.
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.VISIBLE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view4")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.VISIBLE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
			Intent intetn = new Intent(context,
					ZenrizaPwrdCustomerView.class);
			// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity,
			// and SINGLE_TOP reuses the screen if it is already on top.
			intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intetn.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
	        
			 showDot();
			 context.startActivity(intetn);
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view5")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.VISIBLE);
			announcementShadow.setVisibility(View.GONE);
			 showDot();
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view6")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
			 showDot();
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view7")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
		
			Intent intetn = new Intent(context,
					ZenrizaPwrdActivityView.class);
			intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 showDot();
			 context.startActivity(intetn);
		} else  if (id == ZenriZaPwrdResourceUtil.getId(context,
				"center_view8")) {
			orderShadow.setVisibility(View.GONE);
			accountShadow.setVisibility(View.GONE);
			communityShadow.setVisibility(View.GONE);
			informationShadow.setVisibility(View.GONE);
			announcementShadow.setVisibility(View.GONE);
		}
	}
	
	private void hideShadow(){
		// Only five shadows exist, so items six to eight never show one.
		orderShadow.setVisibility(View.GONE);
		accountShadow.setVisibility(View.GONE);
		communityShadow.setVisibility(View.GONE);
		informationShadow.setVisibility(View.GONE);
		announcementShadow.setVisibility(View.GONE);
	}
}
