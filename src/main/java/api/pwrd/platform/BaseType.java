/*
 * Plain data types passed between the SDK layer and the Unity bridge; PlatformUserInfo is a
 * mutable record with public fields and no checks on their values.
 */
package api.pwrd.platform;

/**
 * Types the Unity bridge hands to the game.
 */
public class BaseType
{
  /**
   * The account PlatformObject caches from the SDK. A null token means no account.
   */
  public static class PlatformUserInfo
  {
    public String userId;
    public String nickName;
    public String userName;
    public String avatar;
    public String email;
    public String phone;
    public String game;
    public int credit;
    public String token;
    public int platform;

    /**
     * Back to "no account".
     */
    public void Clear()
    {
      // Resets every field, so nothing from the previous account survives. Numbers go back to 0,
      // except platform, which becomes -1.
      userId = null;
      nickName = null;
      userName = null;
      avatar = null;
      email = null;
      phone = null;
      game = null;
      credit = 0;
      token = null;
      platform = -1;
    }
  }
}
