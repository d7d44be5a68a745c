/*
 * Shows the signed-in account's details screen: it reads the shared ZenriZaPwrdUserInfo singleton
 * and, by its type string ("fb", "au", "ge" or other), sets which buttons, icons and binding
 * panels are visible. onCreate runs initData, initView and initAction in that order because
 * initAction reads isScreenChange, userInfo and the views found in initView. Each onResume redraws
 * the status and rebuilds the player entries, either through the ListView adapter or as item views
 * added by hand, chosen by isScreenChange. The Facebook flow opens a session, fetches the profile,
 * stores avatar and profile fields, writes flags into the "ZenriZaPwrdSdk" preferences and starts
 * the server fb login. A broadcast receiver registered in onCreate and removed in onDestroy can
 * close the screen.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPictrueUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.PlayerGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZenriZaPwrdUserInfoActivity extends Activity {

    /**
     * Shown during the "au" user-info fetch and the Facebook profile request, and dismissed by
     * their callbacks or by the broadcast receiver whenever a broadcast arrives.
     */
    private LoadingDialog loadingDialog;
    private TextView version;
    private TextView userText;
    private AsyncImageView imgHead;
    private LinearLayout player_layout;
    private TextView playId;

    private View set;
    private View code;
    private View bind;
    private View exit;
    private View img_close;

    /**
     * tiger_no_bind_view, fb_no_bind_view and fb_bind_view are only ever set together, as one
     * group, in changeTypeStatus.
     */
    private View tiger_no_bind_view;

    private View fb_no_bind_view;
    private View fb_bind_view;

    private ImageView photoIcon;
    private ZenriZaPwrdUserInfo userInfo;

    private ZenrizaPwrdWebHeadView headView;

    private ListView list_view;

    private PlayerGridAdapter adapter;
    /**
     * Read once in initData; true sends player entries into player_layout through refreshData,
     * false sends them through the ListView adapter.
     */
    private boolean isScreenChange;

    /**
     * Created in onCreate before any refresh method can run, and cleared and rebuilt on every
     * onResume.
     */
    private List<PlayerBean> playerList;

    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout, like every id, string, style and drawable here, is looked up by name at
        // runtime through ZenriZaPwrdResourceUtil.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_account_manager"));
        playerList=new ArrayList<PlayerBean>();
        initData();
        initView();
        initAction();
        addBroadcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver=new ZenriZaBroadcastReceiver();
        // The action string comes from the platform singleton; the receiver stays registered until
        // onDestroy.
        registerReceiver(zenriZaBroadcastReceiver,new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }


    private class ZenriZaBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra reads as 0. Every broadcast first hides a showing loading
            // dialog; only 10000 and 10005 also finish the activity, so any other value just
            // dismisses the dialog.
            int type=intent.getIntExtra("type", 0);
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            if(type==10000){
                finish();
            }else if(type==10005){
                finish();
            }
        }
    }

    private void initData(){
        isScreenChange=PhoneUtil.isScreenChange(this);
        userInfo=ZenriZaPwrdUserInfo.getIntantce();
    }

    private void initView(){
        // setCancelable(false) keeps back presses and outside taps from closing the dialog on
        // their own.
        loadingDialog=new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
        loadingDialog.setCancelable(false);
        version=(TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "version"));
        userText=(TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "username"));
        imgHead=(AsyncImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));
        player_layout=(LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_layout"));
        playId=(TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_id"));
        set=findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_btn"));
        code=findViewById(ZenriZaPwrdResourceUtil.getId(this, "code_btn"));
        bind=findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_btn"));
        exit=findViewById(ZenriZaPwrdResourceUtil.getId(this, "exit_btn"));
        img_close=findViewById(ZenriZaPwrdResourceUtil.getId(this, "close"));
        tiger_no_bind_view=findViewById(ZenriZaPwrdResourceUtil.getId(this, "tiger_no_bind_view"));
        fb_no_bind_view=findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_no_bind_view"));
        fb_bind_view=findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_bind_view"));
        photoIcon=(ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "photo_icon"));
        headView=(ZenrizaPwrdWebHeadView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
        list_view=(ListView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
        // Created for both modes, but initAction attaches it to list_view only when isScreenChange
        // is false.
        adapter=new PlayerGridAdapter(this);



    }

    private void initAction(){
        if(isScreenChange){

        }else{
            list_view.setAdapter(adapter);
        }

        // The close view is null-checked, unlike the other views, which are used as found.
        if(img_close!=null){
            img_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        LogUtil.debugLog("-----img_close------"+img_close);


        headView.changeCloseStyle();
        headView.setCenterText("");
        // The label is the localized "login_version" text followed by the package versionName,
        // e.g. prefix "Version " and versionName "1.2" give "Version 1.2"; if the package lookup
        // fails only the prefix shows.
        version.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "login_version"))+getVersionName());
        // Draws the status at once from cached data; for "au" it is drawn again after the server
        // fetch below.
        changeTypeStatus();

        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm: platform logout first, then the optional game callback only if one
                // is set, then a toast, then the screen closes. Cancel does nothing.
                AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "alert_loginout")), new AlertDialogUtil.AlertListener() {

                    @Override
                    public void onClickOKButton() {
                        RITAIPWRDPlatform.getInstance().loginOut(ZenriZaPwrdUserInfoActivity.this);
                        if (RITAIPWRDPlatform.getInstance().loginOutInterfaceCallBack != null) {
                            RITAIPWRDPlatform.getInstance().loginOutInterfaceCallBack.loginOut();
                        }
                        Toast.makeText(ZenriZaPwrdUserInfoActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "login_out_toast")), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onClickCancleButton() {
                    }
                });
            }
        });
        code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the recovery-code image from the player id and the recovery code saved in
                // preferences.
                ZenrizaPictrueUtil.createBitmap(ZenriZaPwrdUserInfoActivity.this, userInfo.playid, ZenrizaPwrdSharePreferencUtil.getRecoverCode(ZenriZaPwrdUserInfoActivity.this));
            }
        });
        fb_no_bind_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fbChangeAccount();
            }
        });
        // BACK returns false while loadingDialog exists, leaving it to the dialog's default
        // handling (blocked by setCancelable(false)); every other key returns true and is
        // consumed.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (loadingDialog != null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // For "au" the dialog covers the fetch; the callback dismisses it and redraws whatever the
        // Response holds.
        if(userInfo.type.equals("au")){
            loadingDialog.show();
            ZenriZaPwrdNetWorkRoute.getInstance().auGetUserInfo(ZenriZaPwrdUserInfoActivity.this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

                @Override
                public void result(Response response) {
                    loadingDialog.dismiss();
                    changeTypeStatus();
                }
            });
        }else{
            changeTypeStatus();
        }
    }
    /**
     * Sets each view's visibility for the current type. "fb": saved avatar, bind button, only
     * tiger_no_bind_view. "au": userInfo.avatar, set button, and one Facebook panel picked by the
     * saved bind flag. Any other type: code and bind buttons, tiger_no_bind_view and
     * fb_no_bind_view, and the head image is left as it was.
     */
    private void changeTypeStatus(){
        LogUtil.debugLog("au_userinfo_type ="+ZenriZaPwrdUserInfo.getIntantce().type);
        // The label is the localized "game_id" text followed by userInfo.playid.
        playId.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id"))+userInfo.playid);
        if(userInfo.type.equals("fb")){
            photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_user_photo_fb"));
            userText.setText(userInfo.username);
            imgHead.setUrl(ZenrizaPwrdSharePreferencUtil.getAvatar(this), ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_avatar_default"));

            set.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            bind.setVisibility(View.VISIBLE);

            tiger_no_bind_view.setVisibility(View.VISIBLE);
            fb_no_bind_view.setVisibility(View.GONE);
            fb_bind_view.setVisibility(View.GONE);
        }else if(userInfo.type.equals("au")){

            photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_user_photo_au"));
            userText.setText(userInfo.username);
            imgHead.setUrl(userInfo.avatar, ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_avatar_default"));

            set.setVisibility(View.VISIBLE);
            code.setVisibility(View.GONE);
            bind.setVisibility(View.GONE);
            // A saved value of "fb" shows the bound panel; any other value shows the unbound
            // panel, whose click starts fbChangeAccount.
            if(ZenrizaPwrdSharePreferencUtil.getAuFBBind(this).equals("fb")){
                tiger_no_bind_view.setVisibility(View.GONE);
                fb_no_bind_view.setVisibility(View.GONE);
                fb_bind_view.setVisibility(View.VISIBLE);
            }else{
                tiger_no_bind_view.setVisibility(View.GONE);
                fb_no_bind_view.setVisibility(View.VISIBLE);
                fb_bind_view.setVisibility(View.GONE);
            }

        }else{
            userText.setText(userInfo.username);
            set.setVisibility(View.GONE);
            code.setVisibility(View.VISIBLE);
            bind.setVisibility(View.VISIBLE);
            photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, ""));
            tiger_no_bind_view.setVisibility(View.VISIBLE);
            fb_no_bind_view.setVisibility(View.VISIBLE);
            fb_bind_view.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the status, then sets the head image again: "fb" takes the avatar saved in
     * preferences, every other type gets an empty URL along with the default avatar drawable.
     */
    private void changeFBBtn(){
        changeTypeStatus();
        if(userInfo.type.equals("fb")){
            if(userInfo.username!=null){
                if(!userInfo.username.equals("")){

                }
            }
            imgHead.setUrl(ZenrizaPwrdSharePreferencUtil.getAvatar(this), ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_avatar_default"));
        }else{
            imgHead.setUrl("", ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_avatar_default"));
        }
    }

    /**
     * Clears the token of an open active session. With no active session it creates one, makes it
     * active, clears it and redraws. Then it opens a session with the login UI allowed, and the
     * result comes back through onActivityResult.
     */
    private void fbChangeAccount(){
        final Session session = Session.getActiveSession();
        if(session!=null){
            if(!session.isClosed()){
                session.closeAndClearTokenInformation();
            }
        }else{
            final Session newSession =new Session(this);
            Session.setActiveSession(newSession);
            newSession.closeAndClearTokenInformation();
            changeFBBtn();
        }

        // The callback can run on each session state change; only an opened session shows the
        // dialog and requests the profile.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    loadingDialog.show();

                    // Fetches the signed-in Facebook user asynchronously; onCompleted gets a null
                    // user when the request fails.
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, com.facebook.Response response) {
                            if (user != null) {
                                // The avatar URL is built from the Graph user id, saved to
                                // preferences for changeFBBtn and changeTypeStatus, and copied
                                // into userInfo.
                                String avatar="http://graph.facebook.com/" + user.getId() + "/picture?type=large";
                                ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdUserInfoActivity.this,avatar );
                                userInfo.avatar =avatar;
                                LogUtil.debugLog("json String ="+response.getGraphObject().getInnerJSONObject());
                                // Gson maps the raw Graph JSON onto FacebookUserBean; on any
                                // failure only a message is printed, so birthday, sex and email
                                // keep their earlier values.
                                try{
                                    Gson gson = new Gson();
                                    FacebookUserBean bean = gson.fromJson(response.getGraphObject().getInnerJSONObject().toString(), FacebookUserBean.class);
                                    userInfo.fbBirthday = bean.getBirthday();
                                    userInfo.sex = bean.getGender();
                                    userInfo.email = bean.getEmail();
                                }catch(Exception e){
                                    System.out.print("data error");
                                }
                                // "ge" writes "bind" and "au" writes "login" under both the "au"
                                // and "facebook" keys, the same keys loginOrBind writes; "fb" and
                                // other types write nothing.
                                if(userInfo.type.equals("ge")){
                                    int version=Build.VERSION.SDK_INT;
                                    // Platforms at SDK 8 or below get MODE_PRIVATE. Newer ones get
                                    // MODE_MULTI_PROCESS so other processes reading "ZenriZaPwrdSdk"
                                    // see these values when they load it again.
                                    SharedPreferences helper = getSharedPreferences("ZenriZaPwrdSdk", version <= 8 ? MODE_PRIVATE :MODE_MULTI_PROCESS);
                                    SharedPreferences.Editor editor=helper.edit();
                                    editor.putString("au", "bind");
                                    editor.putString("facebook", "bind");
                                    editor.commit();
                                }else if(userInfo.type.equals("au")){
                                    int version=Build.VERSION.SDK_INT;
                                    SharedPreferences helper = getSharedPreferences("ZenriZaPwrdSdk", version <= 8 ? MODE_PRIVATE :MODE_MULTI_PROCESS);
                                    SharedPreferences.Editor editor=helper.edit();
                                    editor.putString("au", "login");
                                    editor.putString("facebook", "login");
                                    editor.commit();
                                }
                                //fb登录
                                ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenriZaPwrdUserInfoActivity.this, user.getId(),user.getName());

                                changeFBBtn();
                            } else {
                                // This makeText overload takes a string resource id, here resolved
                                // by name.
                                Toast.makeText(ZenriZaPwrdUserInfoActivity.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "authorization_error"), Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the package's versionName, or "" when the package lookup fails.
     */
    public String getVersionName() {
        String version="";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the active Facebook session so the login started by
        // openActiveSession can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * For "fb" and "ge" it builds two entries, a type 0 entry with the player id and avatars, then
     * an empty type 1 entry, and hands them to the adapter. For "au" or any other type the list is
     * cleared and refreshList is not called.
     */
    private void refreshListData() {
        playerList.clear();
        if(userInfo.type.equals("fb")){
            PlayerBean bean=new PlayerBean();
            bean.setType(0);
            bean.setPlayerId(userInfo.playid);
            bean.setAvatars(userInfo.avatars);
            playerList.add(bean);

            bean=new PlayerBean();
            bean.setType(1);
            playerList.add(bean);
            adapter.refreshList(playerList);
        }else if(userInfo.type.equals("ge")){
            PlayerBean bean=new PlayerBean();
            bean.setType(0);
            bean.setPlayerId(userInfo.playid);
            bean.setAvatars(userInfo.avatars);
            playerList.add(bean);

            bean=new PlayerBean();
            bean.setType(1);
            playerList.add(bean);
            adapter.refreshList(playerList);
        }else if(userInfo.type.equals("au")){
        }
    }

    /**
     * Builds the same two entries as refreshListData but draws them as item views in
     * player_layout; other types leave the list cleared and add no views.
     */
    private void refreshData() {
        if(playerList!=null){
            playerList.clear();
        }
        if(userInfo.type.equals("fb")){
            PlayerBean bean=new PlayerBean();
            bean.setType(0);
            bean.setPlayerId(userInfo.playid);
            bean.setAvatars(userInfo.avatars);
            playerList.add(bean);
            bean=new PlayerBean();
            bean.setType(1);
            playerList.add(bean);
            addListItemLayout();
        }else if(userInfo.type.equals("ge")){
            PlayerBean bean=new PlayerBean();
            bean.setType(0);
            bean.setPlayerId(userInfo.playid);
            bean.setAvatars(userInfo.avatars);
            playerList.add(bean);

            bean=new PlayerBean();
            bean.setType(1);
            playerList.add(bean);
            addListItemLayout();
        }else if(userInfo.type.equals("au")){

        }
    }


    /**
     * Replaces player_layout's children with one ZenrizaPlayerItemView per entry, passing each
     * entry with its index. Clicking an item shows the switch-user alert only when the current
     * type is not "au".
     */
    protected void addListItemLayout() {
        player_layout.removeAllViews();
        for(int i=0;i<playerList.size();i++){
            ZenrizaPlayerItemView view=new ZenrizaPlayerItemView(this);
            view.setData(playerList.get(i),i);
            view.setOnClickItemListener(new ZenrizaPlayerItemView.ClickItemListener() {

                @Override
                public void onClickItem(int position) {
                    if(playerList!=null){
                        if(!ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
                            showChangeUserAlert();
                        }
                    }
                }

                @Override
                public void addPlayer() {
                }
            });

            player_layout.addView(view);
            // Read after addView, which gives the view LinearLayout params; the 70 is a raw pixel
            // margin, not dp.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)view.getLayoutParams();
            params.leftMargin=70;
            view.setLayoutParams(params);
        }
    }

    /**
     * Shows the dialog, and only for an entry with a non-empty player name copies its user id into
     * auUserId and logs in with "login".
     */
    private void addPlayer(int position){
        if(playerList!=null){
            loadingDialog.show();
            if(playerList.get(position).getPlayername()!=null&&!playerList.get(position).getPlayername().equals("")){
                userInfo.auUserId=playerList.get(position).getUserid();
                loginOrBind("login",position);
            }
        }
    }

    private void addPlayerNet() {

    }

    /**
     * Writes the given type under the "au" and "facebook" keys, sets the username from the chosen
     * entry, then starts the au login with that entry's auid.
     */
    private void loginOrBind(String type,final int position){
        int version=Build.VERSION.SDK_INT;
        SharedPreferences helper = getSharedPreferences("ZenriZaPwrdSdk", version <= 8 ? MODE_PRIVATE :MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor=helper.edit();
        editor.putString("au", type);
        editor.putString("facebook", type);
        editor.commit();

        userInfo.username=playerList.get(position).getPlayername();
        ZenriZaPwrdNetWorkRoute.getInstance().auLogin(this,playerList.get(position).getAuid());
    }
    /**
     * user switching dialog
     */
    private void showChangeUserAlert() {
        // Both buttons only close the dialog; neither handler does anything else.
        AlertDialogUtil.showAlert(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "user_change_alert_message")), new AlertDialogUtil.AlertListener() {

            @Override
            public void onClickOKButton() {
            }

            @Override
            public void onClickCancleButton() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created in onCreate, so it is unregistered once, here.
        if(zenriZaBroadcastReceiver!=null){
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debugLog("-------onResume---------");
        // Runs on every return to the screen, e.g. after the Facebook login activity, so the
        // status and player entries reflect any change made meanwhile.
        changeTypeStatus();
        if(isScreenChange){
            // refreshData also clears player_layout through addListItemLayout for "fb" and "ge";
            // this call clears it for every type.
            player_layout.removeAllViews();
            refreshData();
        }else{
            refreshListData();
        }
        // Paired with onStopToken in onStop, so the platform's token handling follows the visible
        // lifetime of this screen.
        RITAIPWRDPlatform.getInstance().resumeToken(ZenriZaPwrdUserInfoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(ZenriZaPwrdUserInfoActivity.this);
    }

}
