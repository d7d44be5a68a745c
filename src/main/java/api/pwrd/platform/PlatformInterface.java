/*
 * Defines the account, payment, role and social calls a platform binding provides, as a template.
 * Each public entry point such as Login or PayOrder only forwards to a protected abstract Do
 * method that a subclass implements. The remaining calls (role reports, activity lifecycle
 * callbacks, friend methods) are empty defaults a subclass may override. Login state is reported
 * as one of three int constants.
 */
package api.pwrd.platform;

import android.content.Intent;
import android.view.KeyEvent;

public abstract class PlatformInterface
{
  public static int LOGIN_STATE_NOTLOGIN = -1;//还未登录
  public static int LOGIN_STATE_GUEST = 0;//游客登录
  public static int LOGIN_STATE_LOGIN = 1;//账号登录
  
  /*
   * 获取用户凭证
   */
  public BaseType.PlatformUserInfo GetUserAccount()
  {
    return DoGetUserAccount();
  }
  
  /**
   * Subclasses return the account record they hold, and GetUserAccount passes that same object
   * straight through.
   */
  protected abstract BaseType.PlatformUserInfo DoGetUserAccount();
  
  /*
   * 获取登录状态
   */
  public int GetLoginStatus()
  {
    return DoGetLoginStatus();
  }
  
  protected abstract int DoGetLoginStatus();
  
  /*
   * 登录
   */
  public void Login()
  {
    DoLogin();
  }
  
  protected abstract void DoLogin();
  
  /*
   * 登出
   */
  public void Logout()
  {
    DoLogout();
  }
  
  protected abstract void DoLogout();
  
  /*
   * 检查游客账号
   */
  public void CheckGuestAccount()
  {
    DoCheckGuestAccount();
  }
  
  protected abstract void DoCheckGuestAccount();
  
  public void EnterAccountHome()
  {
    DoEnterAccountHome();
  }
  
  protected abstract void DoEnterAccountHome();
  
  public void EnterAccountForum()
  {
    DoEnterAccountForum();
  }
  
  protected abstract void DoEnterAccountForum();
  
  /*
   * 初始化
   */
  public void Init()
  {
    DoInit();
  }
  
  protected abstract void DoInit();
  
  /*
   * 充值
   */
  public void PayOrder(long orderId, long playerId, long productId, String productName)
  {
    DoPayOrder(orderId, playerId, productId, productName);
  }
  
  protected abstract void DoPayOrder(long orderId, long playerId, long productId, String productName);
  
  /**
   * Role reporting calls do nothing unless a subclass overrides them.
   */
  public void CreateRole(long gameroldId, String gamerolename, long serverId, String servername) {}
  
  public void SetRoleInfo(long gamerolid, String gameroldname, int gamerolelevel, long serverId, String servername) {}
  
  public void SetRoleLevel(long gameroldId, String gamerolename, int gamerolelevel) {}
  
  public String GetExtString() {
    return DoGetExtString();
  }
  
  /**
   * The default extra string is empty; a subclass overrides this to supply its own data.
   */
  protected String DoGetExtString() {
    return "";
  }
  
  public boolean OnExit() {
    return false;
  }
  
  public void OnExited() {}
  
  /**
   * Lifecycle and input hooks are empty here, so a subclass forwards only the events its platform
   * needs.
   */
  public void onStart() {}
  
  public void onRestart() {}
  
  public void onResume() {}
  
  public void onPause() {}
  
  public void onStop() {}
  
  public void onDestroy() {}
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
  
  public void onKeyDown(int keyCode, KeyEvent event) {}
  
  public void onUserLeaveHint() {}

   /**
    * Friend list and messaging calls are no-ops by default; a subclass must deliver any result
    * itself.
    */
   public void FetchPlatformFriendList(int page,int pagesize){}

   public void GetPlatformPlayedFriendList(){}

    public void SendMessageToPlatformFriend(String to,String content){}
}
