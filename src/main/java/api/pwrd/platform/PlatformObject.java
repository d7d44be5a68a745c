/*
 * Binds the platform interface to the RITAIPWRDPlatform SDK singleton and reports outcomes to
 * Unity through UnityMessenger. DoInit configures the SDK and registers the logout listener.
 * Login, logout, payment, paged friend and message requests are posted to the UI thread of
 * UnityPlayer.currentActivity, and their SDK callbacks send message codes back to Unity.
 * SetUserInfo copies account details from the ZenriZaPwrdUserInfo singleton into mAccountInfo on
 * login success and on logout, and DoGetLoginStatus reads that copy together with the SDK login
 * flag. Activity lifecycle events are forwarded to the SDK's token methods.
 */
package api.pwrd.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.messenger.UnityMessenger;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.LineUser;
import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PlatformObject extends PlatformInterface
{
  public static String PlatformName = "line";
  
  /**
   * Cached account record returned by DoGetUserAccount; only SetUserInfo and the login failure
   * callback change it.
   */
  BaseType.PlatformUserInfo mAccountInfo = new BaseType.PlatformUserInfo();
  
  /**
   * Set to false by the first DoLogin call; every later call goes on to the SDK login.
   */
  Boolean mFirst = Boolean.valueOf(true);
  
  /**
   * Copies the SDK's logged-in user into mAccountInfo, mapping playid to userId, uid to userName,
   * avatar to avatar and gameToken to token, and setting the other fields to constants. When the
   * SDK reports no login, it clears the record instead. It is called after login success and from
   * the logout listener, so the cache follows the SDK state.
   */
  private void SetUserInfo()
  {
    if (ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
      Log.d("Unity", "username: " + ZenriZaPwrdUserInfo.getIntantce().username);

      mAccountInfo.userId = ZenriZaPwrdUserInfo.getIntantce().playid;
      mAccountInfo.nickName = "Logout";
      mAccountInfo.userName =ZenriZaPwrdUserInfo.getIntantce().uid;
      mAccountInfo.avatar =ZenriZaPwrdUserInfo.getIntantce().avatar;
      mAccountInfo.email = "";
      mAccountInfo.phone = "";
      mAccountInfo.game = "";
      mAccountInfo.credit = 0;
      mAccountInfo.token = ZenriZaPwrdUserInfo.getIntantce().gameToken;
      mAccountInfo.platform = -1;
      
      Log.d("Unity", "SetUserInfo "+"---> playid:" + ZenriZaPwrdUserInfo.getIntantce().playid + ",uid:" + ZenriZaPwrdUserInfo.getIntantce().uid);
    }
    else {
      Log.d("Unity", "Clear UserInfo");
      
      mAccountInfo.Clear();
    }
  }

  protected BaseType.PlatformUserInfo DoGetUserAccount()
  {
    return mAccountInfo;
  }

  String strServerid;
  
  public void SetRoleInfo(long gamerolid, String gameroldname, int gamerolelevel, long serverId, String servername)
  {
    // Reports the role to the SDK through loginSuccess, with ids converted to strings, the level
    // passed as is and a final argument of 0.
    RITAIPWRDPlatform.getInstance().loginSuccess(UnityPlayer.currentActivity,String.valueOf(gamerolid),gameroldname,String.valueOf(serverId),servername, gamerolelevel,0);
    strServerid = String.valueOf(serverId);
  }

  Boolean first = true;
  
  /**
   * The cached token is checked first, so a null token reads as not logged in whatever the SDK
   * says. With a token and an SDK login, a userName starting with "guest" (for example "guest_81")
   * gives LOGIN_STATE_GUEST (0). Any other name, including null, gives LOGIN_STATE_LOGIN (1).
   */
  protected int DoGetLoginStatus()
  { 
    Log.d("Unity", "DoGetLoginStatus");
    
    int state = LOGIN_STATE_NOTLOGIN;
    Log.d("Unity", "DoGetLoginStatus---login type ＝ " + ZenriZaPwrdUserInfo.getIntantce().type);
    Log.d("Unity", "DoGetLoginStatus---login Playerid ＝ " + ZenriZaPwrdUserInfo.getIntantce().playid);
    Log.d("Unity", "DoGetLoginStatus---login userid ＝ " + ZenriZaPwrdUserInfo.getIntantce().uid);


    if (mAccountInfo.token == null) {
      state = LOGIN_STATE_NOTLOGIN;
      Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_NOTLOGIN,gameToken is null");
    } else if (ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
      if ((mAccountInfo.userName != null) && (mAccountInfo.userName.startsWith("guest"))) {
        state = LOGIN_STATE_GUEST;
        Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_GUEST");
      } else {
        state = LOGIN_STATE_LOGIN;
        Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_LOGIN");
      }
    } else {
      state = LOGIN_STATE_NOTLOGIN;
      Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_NOTLOGIN");
    }

    return state;
  }
  
  protected void DoLogin()
  {
    // The first login request is ignored
    if (this.mFirst.booleanValue()) {
      this.mFirst = Boolean.valueOf(false);
      return;
    }

    Log.d("Unity", "DoLogin!");
    // The SDK login runs on the UI thread, and the key hash is logged before it starts.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        getHash(UnityPlayer.currentActivity);
        RITAIPWRDPlatform.getInstance().login(UnityPlayer.currentActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
          public void fastLoginSuccess() {

            Log.d("Unity","isLogin: "+ZenriZaPwrdUserInfo.getIntantce().isLogin());
            // SetUserInfo runs before the message, so Unity sees the new account as soon as it
            // receives RET_TRUE.
            SetUserInfo();
			UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_TRUE);

          }

          public void fastLoginFail() {
            Log.d("Unity", "Line Login Failed!");
            // On failure the cache is cleared, so DoGetUserAccount no longer returns a previous
            // user.
            mAccountInfo.Clear();
            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_FALSE);
          }
        });
      }
    });
  }

  // Logs the SHA key hash of each signing certificate
  private void getHash(Activity activity) {
    // A missing package or digest algorithm is swallowed silently, so the login that follows still
    // proceeds.
    try {
      PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
      Signature[] signatureslist = info.signatures;
      MessageDigest md = null;

      for (int i = 0, len = signatureslist.length; i < len; i++) {
        Signature signature = signatureslist[i];

        md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
        Log.d("KeyHash:", "getLineId = " + getLineId(activity));
      }
    } catch (PackageManager.NameNotFoundException e) {
    } catch (NoSuchAlgorithmException e) {
    }
  }

  /**
   * Reads the integer jp.line.sdk.ChannelId from application metadata. A missing key yields "0"
   * because Bundle.getInt defaults to 0. Any exception, such as absent metadata, is printed and
   * also yields "0".
   */
  public String getLineId(Activity activity) {
    int lineId = 0;
    try {
      Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
              PackageManager.GET_META_DATA).metaData;
      lineId = bundle.getInt("jp.line.sdk.ChannelId");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "" + lineId;
  }
  
  protected void DoCheckGuestAccount() {}
  
  protected void DoEnterAccountHome()
  {
	  // Entering the account home signs out through the same path as Logout.
	  DoLogout();
  }
  
  protected void DoEnterAccountForum()
  {
	  // This runs on the calling thread, unlike the login and logout calls.
	  RITAIPWRDPlatform.getInstance().showCommunityView(UnityPlayer.currentActivity);
  }
  
  protected void DoLogout()
  {
    // No result is sent from here; Unity learns of the logout through the listener registered in
    // DoInit.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        Log.d("Unity", "DoLogout--lineLoginOut()!");
        RITAIPWRDPlatform.getInstance().lineLoginOut(UnityPlayer.currentActivity);
      }
    });
  }
  
  /**
   * Configures the SDK: turns off its debug logging, sets the language to English, passes the
   * access-token endpoint and registers the logout listener.
   */
  protected void DoInit() {

     RITAIPWRDPlatform.getInstance().setDebugLogSwitch(false);

    Log.v("Unity", "Init platform LineIndonesia!");
    RITAIPWRDPlatform.getInstance().setLanguage(UnityPlayer.currentActivity, "en");
    RITAIPWRDPlatform.getInstance().accessToken(UnityPlayer.currentActivity, "https://sdk.publisher.example/");
    // On any SDK logout, SetUserInfo refreshes or clears the cache from the SDK state, then
    // MSG_PLATFORM_LOGOUT is sent with no result code.
    RITAIPWRDPlatform.getInstance().setLoginOutCallBack(new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack() {
      public void loginOut() {
        Log.d("Unity", "DoInit--loginOut()!");
        SetUserInfo();
        UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGOUT);
      }
    });
    Log.v("Unity", "Init platform over");
  }
  
  protected void DoPayOrder(final long orderId, final long playerId, final long productId, final String productName)
  {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        // The SDK order id joins the game order id and player id; for example, orderId 1005 and
        // playerId 42 give "1005_42". Unity gets back only orderId, with "0" for success and "1"
        // for both error and cancel.
        RITAIPWRDPlatform.getInstance().payOrderForm(UnityPlayer.currentActivity, orderId+"_"+playerId, productName, String.valueOf(productId), new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack() {
          public void paySuccess() {
            Log.i("Unity", "Google Play Pay Success");
            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderId, "0");
          }
  
          public void parError() {
            Log.i("Unity", "Google Play Pay Error!");
            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderId, "1");
          }
  
          public void payCancel() {
            Log.i("Unity", "Google Play Pay Cancel!");
            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderId, "1");
          }
        });
      }
    });
  }

  /**
   * Lifecycle events map one to one onto SDK token methods; onKeyDown and onUserLeaveHint stay
   * empty.
   */
  public void onDestroy() {
     RITAIPWRDPlatform.getInstance().destroyToken(UnityPlayer.currentActivity);
  }
  
  public void onResume() {
    RITAIPWRDPlatform.getInstance().resumeToken(UnityPlayer.currentActivity);
    if (first) {
      first = false;
    }
  }
  
  public void onStop() {
    RITAIPWRDPlatform.getInstance().onStopToken(UnityPlayer.currentActivity);
  }
  
  public void onPause() {
    RITAIPWRDPlatform.getInstance().onPauseToken(UnityPlayer.currentActivity);
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data);
  }
  
  public void onKeyDown(int keyCode, KeyEvent event) {}
  
  public void onUserLeaveHint() {}
  
  public void OnExited()
  {
    RITAIPWRDPlatform.getInstance().setDestroy();
  }

  /**
   * Builds one string for Unity: a count, then one record per person, each starting with "\024",
   * with fields separated by "\023". The current user comes first, so the count is list size plus
   * one; two friends give "3" followed by three records. Unlike the paged call, this runs on the
   * calling thread.
   */
  public  void GetPlatformPlayedFriendList(){

    RITAIPWRDPlatform.getInstance().getLineGameFriendsList(UnityPlayer.currentActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack() {
      public void success(LineUsers lineUsers) {
        StringBuffer friendList = new StringBuffer(lineUsers.getList().size() + 1 + "");
        // The self record holds player name, uid and avatar, ending with a trailing "\023". Friend
        // records hold display name, mid, picture URL and status message.
        friendList.append("\024" + ZenriZaPwrdUserInfo.getIntantce().playerName + "\023" + ZenriZaPwrdUserInfo.getIntantce().uid + "\023" + ZenriZaPwrdUserInfo.getIntantce().avatar + "\023");
        List<LineUser> lineUserList = lineUsers.getList();
        for (int i = 0; i < lineUserList.size(); i++) {
          LineUser lineUser = lineUserList.get(i);
          friendList.append("\024" + lineUser.getDisplayName() + "\023" + lineUser.getMid() + "\023" + lineUser.getPictureUrl() + "\023" + lineUser.getStautMessage());
        }
        UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST, UnityMessenger.RET_TRUE, friendList.toString());
      }

      public void failure(int code) {
        Log.i("Unity", "GetPlatformPlayedFriendList--> error:" + code);
        UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST, UnityMessenger.RET_FALSE, code + "");
      }
    });
  }

  /**
   * The header is page index, more-pages flag and item count, separated by "\024". Each friend
   * record adds a game-friend field after the display name, giving five fields. Failures send
   * RET_FALSE with the SDK error code as text.
   */
  public  void FetchPlatformFriendList(final int page, final int countPerPage){
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        RITAIPWRDPlatform.getInstance().getLineFriends(UnityPlayer.currentActivity, page, countPerPage, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack() {
          public void success(LineUsers lineUsers) {
            List<LineUser> lineUserList = lineUsers.getList();
            StringBuffer friendList = new StringBuffer(lineUsers.getPageIndex() + "\024" + lineUsers.getIsmore() + "\024" + lineUserList.size());

            for (int i = 0; i < lineUserList.size(); i++) {
              LineUser lineUser = lineUserList.get(i);
              friendList.append("\024" + lineUser.getDisplayName() + "\023" + lineUser.getGameFriend() + "\023" + lineUser.getMid()+ "\023" + lineUser.getPictureUrl()+ "\023" + lineUser.getStautMessage());
            }

            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_FIRENDLIST, UnityMessenger.RET_TRUE, friendList.toString());
          }

          public void failure(int code) {
            Log.i("Unity", "FetchPlatformFriendList--> error:" + code);
            UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_FIRENDLIST, UnityMessenger.RET_FALSE, code + "");
          }
        });
      }
    });

  }

  public  void SendMessageToPlatformFriend(final String to,final String content){
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        RITAIPWRDPlatform.getInstance().sendLineMessage(UnityPlayer.currentActivity,content, to);

        // RET_TRUE is sent right after sendLineMessage returns, and no callback is passed to it,
        // so the message marks the request being made, not its delivery.
        UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_SEND_MESSAGE_RESULT, UnityMessenger.RET_TRUE, "");
      }
    });
  }
}
