/*
 * Wraps UnityPlayer.UnitySendMessage so that every SDK answer goes to the one Unity object named
 * by GAME_OBJECT, with zero, one or two arguments folded into the single string argument Unity
 * accepts.
 */
package api.pwrd.messenger;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the SDK's answers to the game's messenger object in Unity. Each MSG_PLATFORM_* name is the
 * method called on that object; the arguments travel as one message, split by \025, a char the
 * arguments themselves do not use (the friend lists use \024 and \023).
 */
public class UnityMessenger
{
  public static final String GAME_OBJECT = "PlatformMessenger";
  public static final String SEPARATOR = "\025";

  public static final String MSG_PLATFORM_LOGIN = "OnPlatformLogin";
  public static final String MSG_PLATFORM_LOGOUT = "OnPlatformLogout";
  public static final String MSG_PLATFORM_PAYORDER = "OnPlatformPayOrder";
  public static final String MSG_PLATFORM_FETCH_FIRENDLIST = "OnPlatformFetchFriendList";
  public static final String MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST = "OnPlatformFetchPlayedFriendList";
  public static final String MSG_PLATFORM_SEND_MESSAGE_RESULT = "OnPlatformSendMessageResult";

  /**
   * Success flags in the string form Unity receives them.
   */
  public static final String RET_TRUE = "1";
  public static final String RET_FALSE = "0";

  public static void SendMessage(String msg)
  {
    UnityPlayer.UnitySendMessage(GAME_OBJECT, msg, "");
  }

  public static void SendMessage(String msg, String arg)
  {
    UnityPlayer.UnitySendMessage(GAME_OBJECT, msg, arg);
  }

  public static void SendMessage(String msg, String arg1, String arg2)
  {
    // Example: SendMessage(MSG_PLATFORM_LOGIN, "1", "U1000") sends "1" + SEPARATOR + "U1000" to
    // OnPlatformLogin. The receiver splits on SEPARATOR to get both values back, so neither value
    // may contain it; a null value arrives as the text "null" because of string concatenation.
    UnityPlayer.UnitySendMessage(GAME_OBJECT, msg, arg1 + SEPARATOR + arg2);
  }
}
