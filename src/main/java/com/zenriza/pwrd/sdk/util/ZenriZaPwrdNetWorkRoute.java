/*
 * Runs the SDK's account, payment, config and social requests on background threads through
 * ZenriZaPwrdHttpNetwork, and reports results by login broadcasts, result callbacks or Handlers.
 * Many flows first call hasToken. When no game token is cached, it loads config, saves URLs, key
 * and menu states to preferences, posts tracking and version work to the Activity, and then
 * requests device state and a token using the map from getPhoneDeviceId. The lineLogin, geLogin,
 * fastLogin and two-argument auLogin flows clear the preference net-limit flag as a busy marker,
 * and their worker threads set it again when they finish. AU calls that get code 3100 refresh the
 * access token through getAccessToken and then call themselves again.
 */
package com.zenriza.pwrd.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.authx.AuthContext;
import com.zenriza.pwrd.sdk.util.authx.Client;
import com.zenriza.pwrd.sdk.util.authx.Server;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class ZenriZaPwrdNetWorkRoute {
    /**
     * Name of the app-private file where save and read keep the serialized device map. Only the
     * game id "1" path of getPhoneDeviceId uses it.
     */
    private String fileName = "ritaisdkpwrd";
    /**
     * Device map sent with getDeviceState in hasTokens and with getGuestPlayerID in fastLogin. The
     * login entry points fill it on the calling thread before they start their worker, so the
     * worker reads an already-built map.
     */
    private Map phoneDeviceMap;

    /**
     * Value parsed from the server's expires_in string. It is written together with getTokenTime
     * in hasTokens and setToken.
     */
    private long expires;

    /**
     * Wall-clock milliseconds from getTime, taken when the current token was stored.
     */
    private long getTokenTime;

    /**
     * Game token. When it is non-empty, hasToken and hasTokens return true at once without any
     * request. Worker threads write it, and the pay, push, upload and social requests read it.
     */
    private String token;

    /**
     * Context used by the auth callbacks, loginFromSdkServer and bindFromSdkServer to broadcast
     * and to call hasToken. loginUserNameAndPassword, fbLogin or auLogin(Context, String) must set
     * it before those paths run.
     */
    private Context mContext;


    /**
     * Process-wide cache of the installation id, filled by deviceid(Context). recoverPlayer and
     * geBindAu read this field directly, so it holds null for them until deviceid(Context) has run
     * once.
     */
    private static String deviceid = null;

    /**
     * File name under getFilesDir holding the encrypted installation UUID. writeInstallationFile
     * creates it once and readInstallationFile reads it back.
     */
    private static final String INSTALLATION ="INSTALLATION";

    /**
     * Lazily created shared instance. The Handler field initializer runs in its constructor, so
     * the first getInstance call decides which thread the shared handler is bound to.
     */
    static ZenriZaPwrdNetWorkRoute mInstance;
    /**
     * Lock guarding creation of mInstance, so two threads racing on the first getInstance still
     * get one instance.
     */
    final static Object mInstanceSync = new Object();

    /**
     * Account name for the Client/Server login chain. onAuthOk overwrites it with the server's
     * username, and later requests send it as the user name.
     */
    private String userName;
    /**
     * Password kept after loginUserNameAndPassword so that onAuthOk can pass it on to
     * Server.userLogin and sendCode can build a new AuthContext.
     */
    private String password;

    /**
     * Copy of the AU access token. It is kept in step with ZenriZaPwrdUserInfo.auToken by auLogin,
     * the bind methods and getAccessToken.
     */
    private String auToken;

    /**
     * Creates the instance under the lock on the first call and returns the same object after
     * that. The Context-taking methods can be called on it from any thread.
     */
    public static ZenriZaPwrdNetWorkRoute getInstance() {
        synchronized (mInstanceSync) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new ZenriZaPwrdNetWorkRoute();
        }
        return mInstance;
    }

    /**
     * Writes the map with Java serialization to the private file and replaces any earlier content.
     * Errors are only printed, so a failed save just leaves read returning the old map or null,
     * and the identifiers are rebuilt on the next call.
     */
    private void save(Map deviceMap, Context context) {
        FileOutputStream outputStream;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(deviceMap);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserializes the map written by save. Any failure returns null: a missing file on first run,
     * a corrupt stream, or an unknown class. getPhoneDeviceId takes null as the sign to build and
     * save a new map.
     */
    @SuppressWarnings("unchecked")
    private Map read(Context context) {
        FileInputStream streamIn;
        HashMap deviceMap = null;
        try {
            streamIn = context.openFileInput(fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(streamIn);
            deviceMap = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
        	e.printStackTrace();
        }
        return deviceMap;
    }

    /**
     * Builds the device map sent to the server. The map always holds "deviceid" and "gameid". For
     * game id "1" it is built once from hardware and system identifiers, hashed and saved, and
     * later calls return the saved copy. Other games get a fresh map around the installation UUID
     * from deviceid(Context). getGameId must not return null here, because equals is called on its
     * result.
     */
    public Map getPhoneDeviceId(Context context) {
        Map<String, String> dev = null;
        if (getGameId(context).equals("1") ) {
            /************** 另一种获取设备号的方法 ************/

            dev = read(context);
            // Logs the map loaded from the private file, or null when there is none.
            LogUtil.debugLog("读取文件="+dev);
            // A saved map is returned unchanged, so the deviceid stays the same across launches
            // even if the hardware values it came from later change.
            if (dev == null) {
                dev = new HashMap<String, String>();

                // IMEI
                TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId can give null. The null is stored as is and shows up as the text
                // "null" in the concatenated long id below.
                String m_szImei = TelephonyMgr.getDeviceId();
                dev.put("imei", m_szImei);

                // String concatenation from "13" turns each length % 10 into one appended digit,
                // not a sum. Thirteen Build fields give a 15-character string. For example, BRAND
                // "google" (length 6) adds "6", and MANUFACTURER "samsung" (length 7) adds "7".
                String m_szDevIDShort = "13" + //
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + //
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + //
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + //
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + //
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + //
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + //
                    Build.USER.length() % 10; 
                dev.put("devidShort", m_szDevIDShort);

                // ANDROID_ID from Settings.Secure is the third part of the long id.
                String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                dev.put("szAndroidID", m_szAndroidID);
                
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // MAC of the Wi-Fi interface from the current connection info. It becomes the
                // fourth part of the long id.
                String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
                dev.put("wifiMac", m_szWLANMAC);

                // 蓝牙MAC地址
                String m_szBTMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
                // Bluetooth adapter address, the last of the five values joined into szLongID.
                dev.put("szBTMAC", m_szBTMAC);

                // 合起来
                String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
                // The long id joins IMEI, devidShort, ANDROID_ID, Wi-Fi MAC and Bluetooth MAC with
                // no separator. It is stored raw next to its hash.
                dev.put("szLongID", m_szLongID);

                MessageDigest m = null;
                try {
                    // MD5 hashes the long id into a fixed 16-byte digest, so the deviceid has the
                    // same length whatever the input.
                    m = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Feeds the long id to the digest. The following digest() call returns the 16-byte
                // hash and resets the MessageDigest.
                m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

                // get md5 bytes
                byte[] p_md5Data = m.digest();

                // create a hex string
                String m_szUniqueID = new String();

                // Turns the 16 digest bytes into 32 hex characters. The 0xFF mask makes each byte
                // 0–255, and values up to 0xF get a leading zero: byte 0x0A gives "0a", not "a",
                // and 0xB3 gives "b3". The string is upper-cased after the loop.
                for (int i = 0; i < p_md5Data.length; i++) {
                    int b = (0xFF & p_md5Data[i]);

                    // if it is a single digit, make sure it have 0 in front (proper padding)
                    if (b <= 0xF)
                    m_szUniqueID += "0";

                    // add number to string
                    m_szUniqueID += Integer.toHexString(b);
                }

                // hex string to uppercase
                m_szUniqueID = m_szUniqueID.toUpperCase();

                // The hex digest becomes the deviceid the server sees. Game id and deviceid are
                // saved with the raw parts, so the next call skips all the lookups.
                dev.put("deviceid", m_szUniqueID);
                dev.put("gameid", getGameId(context));
                save(dev, context);
                
            }
        } else {
            // For other game ids, nothing is written to the map file. The id comes from the
            // INSTALLATION file instead, so it lasts as long as the app's data does.
            dev = new HashMap<String, String>();
            dev.put("deviceid", deviceid(context));
            dev.put("gameid", getGameId(context));
        }
        return dev;
    }

    /**
     * Reads the ZENRIZA_PWRD_GAME_ID manifest meta-data through toString, so an integer value 1
     * gives "1". It returns null only when the package is not found. A missing meta-data block or
     * key throws NullPointerException to the caller.
     */
    private String getGameId(Context context) {
        String gameId = null;
        try {
            ApplicationInfo appi;
            appi = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            Object gmaeId = appi.metaData.get("ZENRIZA_PWRD_GAME_ID");
            gameId = gmaeId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameId;
    }


    /**
     * Checks or loads the game token without touching the net-limit flag, and only broadcasts.
     * hasToken runs with flage false. flage then decides whether any broadcast goes out at all. No
     * login request is made on this path.
     */
    public void accessToken(final Context context, final boolean flage, final int type) {
        // The device map is built on the calling thread before the worker starts, because
        // hasTokens needs it when no token is cached.
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(context);
        }

        new Thread(new Runnable() {
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                // A cached or newly fetched token leads to the user-type check. Without a token,
                // 10001 is broadcast when flage is set.
                if (hasToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    try {
                        // A user type other than "none" counts as logged in. A null type makes
                        // equals throw, which the catch turns into a 10001 broadcast when flage is
                        // set.
                        if (!ZenriZaPwrdUserInfo.getIntantce().type.equals("none") && flage) {
                            intent.putExtra("type", 10000);
                            // This put uses the same "type" key as the line above, so the 10000 is
                            // replaced and receivers see the caller's type value.
                            intent.putExtra("type", type);
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    if (flage) {
                        intent.putExtra("type", 10001);
                        context.sendBroadcast(intent);
                    }

                }
            }
        }).start();

    }

    /**
     * LINE-style login. It stores the given user on success and reports through the login
     * broadcast. The uid is written before the net-limit check, so it changes even when a running
     * login makes this call return without doing anything.
     */
    public void lineLogin(final Context context, final boolean flage, final String userid, final String name,
        final String avatar) {
        ZenriZaPwrdUserInfo.getIntantce().uid = userid;

        // The net-limit flag is true when no guarded login is running. Clearing it at once makes a
        // second call, made before this worker ends, return silently.
        if (ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
            ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
            if (phoneDeviceMap == null) {
                phoneDeviceMap = getPhoneDeviceId(context);
            }
            new Thread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    // hasToken gets flage here, so the token fetch in hasTokens is requested with
                    // the same flag as the login.
                    if (hasToken(context, flage)) {
                        ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                        try {
                            RITAIPWRDPlatform.getInstance().synchronize = true;                               
                            Response response = zenriZaPwrdHttpNetwork.lineLogin(context, userid, name, avatar);
                            // A non-numeric code throws NumberFormatException, which the catch
                            // treats like any other failure. A numeric code other than 0 sends no
                            // broadcast at all.
                            int code = Integer.parseInt(response.getCode());
                            if (code == 0) {
                                ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                                users.playid = response.getPlayerid();
                                users.type = "line";
                                users.username = name;
                                users.uid = userid;
                                users.avatar = avatar;
                                intent.putExtra("type", 10000);
                                context.sendBroadcast(intent);
                                // After a successful login, the again-login marker and the login
                                // message in the user singleton are reset.
                                ZenriZaPwrdUserInfo.getIntantce().againLogin = "no";
                                ZenriZaPwrdUserInfo.getIntantce().loginMessage = "";

                            }
                        } catch (Exception e) {
                            if (flage) {
                                intent.putExtra("type", 10001);
                                context.sendBroadcast(intent);
                            }
                        }

                    } else {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                    ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
                }
            }).start();
        }

    }

    /**
     * Guest variant of the LINE login. It uses only the game token and sets the user to
     * "line_guest" on success. It follows the same net-limit and broadcast rules as lineLogin.
     */
    public void geLogin(final Context context, final boolean flage) {

        // Returns silently when another guarded login holds the net-limit flag. Otherwise it takes
        // the flag, and the worker gives it back at the end of run.
        if (ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
            ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
            if (phoneDeviceMap == null) {
                phoneDeviceMap = getPhoneDeviceId(context);
            }

            new Thread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    // The token fetched here is the one passed to geLogin below. Without it, 10001
                    // is broadcast when flage is set.
                    if (hasToken(context, flage)) {

                        ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                        try {
                            // Uses the token that hasToken has just ensured. On success the user
                            // becomes "line_guest" with uid taken from the response's line id.
                            Response response = zenriZaPwrdHttpNetwork.geLogin(token);
                            int code = Integer.parseInt(response.getCode());
                            // Codes other than 0 leave the user singleton unchanged and send no
                            // broadcast.
                            if (code == 0) {
                                ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                                users.playid = response.getPlayerid();
                                users.type = "line_guest";
                                users.uid = response.getLineId();
                                users.username = "";
                                intent.putExtra("type", 10000);
                                context.sendBroadcast(intent);

                                ZenriZaPwrdUserInfo.getIntantce().againLogin = "no";
                                ZenriZaPwrdUserInfo.getIntantce().loginMessage = "";
                            }
                        } catch (Exception e) {
                            if (flage) {
                                intent.putExtra("type", 10001);
                                context.sendBroadcast(intent);
                            }
                        }
                    } else {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                    ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
                }
            }).start();
        }

    }

    /**
     * Guest login keyed by the device map. On success the user becomes "ge", its name comes from
     * the "ge_text" string resource, and the server's recover code is kept both in the singleton
     * and in preferences.
     */
    public void fastLogin(final Context context, final boolean flage, final int type) {
        if (ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
            ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
            if (phoneDeviceMap == null) {
                phoneDeviceMap = getPhoneDeviceId(context);
            }

            new Thread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    if (hasToken(context, flage)) {
                        ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                        try {
                            // The device map built before the thread started is the guest identity
                            // sent to the server.
                            Response response = zenriZaPwrdHttpNetwork.getGuestPlayerID(flage, phoneDeviceMap);
                            int code = Integer.parseInt(response.getCode());
                            if (code == 0) {
                                ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                                users.playid = response.getPlayerid();
                                users.type = "ge";
                                users.username = context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "ge_text"));
                                LogUtil.debugLog("fast login success");

                                users.recoverCode =response.getRecoverCode();
                                // The recover code is also saved to preferences, so it outlives
                                // this process for a later recoverPlayer call.
                                ZenrizaPwrdSharePreferencUtil.savaRecoverCode(context, response.getRecoverCode());

                                intent.putExtra("type", 10000);
                                // This replaces the 10000 put above under the same key, so the
                                // success broadcast carries the caller's type.
                                intent.putExtra("type", type);
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            if (flage) {
                                intent.putExtra("type", 10001);
                                context.sendBroadcast(intent);
                            }
                        }

                    } else {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                    ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
                }
            }).start();
        }

    }

    /**
     * Fire-and-forget validation request with no token check. Any exception is swallowed, so
     * callers get no result or error.
     */
    public void getValidate(final Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                try {
                    zenriZaPwrdHttpNetwork.getValidate(context);
                } catch (Exception e) {

                }
            }
        };
        thread.start();
    }

    /**
     * Returns true at once when a game token is cached. Otherwise it loads config and saves URLs,
     * key and menu and activity states. It then posts tracking and version work to the UI thread
     * and asks hasTokens for a token. If config fails, it returns false without asking for a
     * token. context must be an Activity because of the runOnUiThread cast.
     */
    private Boolean hasToken(final Context context, final boolean flage) {
        Boolean isHasToken = false;
        // A non-empty token counts as valid here. Until hasTokens stores one, every call repeats
        // the config request and the UI work below.
        if (token != null && token.length() > 0) {
            isHasToken = true;
        } else {
        	
        	/*********取得更新的数据*************/
			ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
					context);
			// Config must load before the token request. Only a response whose code is the string
			// "0" goes on to hasTokens.
			final Response urlResponse = zenriZaPwrdHttpNetwork.getConfig();
            if (urlResponse != null && urlResponse.getCode().equals("0")) {
					
				// Stores the upload URL, public key, AU URL and the menu and activity states in
				// preferences for the rest of the SDK.
				ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context,
						urlResponse.getUploadUrl());
				ZenrizaPwrdSharePreferencUtil.savaPubKey(context,
						urlResponse.getKey());
				ZenrizaPwrdSharePreferencUtil.savaAuUrl(context,
						urlResponse.getUrl());
				ZenrizaPwrdSharePreferencUtil
						.savaMenuState(context, urlResponse
								.isMenuState_open());
				ZenrizaPwrdSharePreferencUtil.savaActivityState(context,
						urlResponse.isActivityState_open());
				
				ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
				LogUtil.debugLog(urlResponse.getVersionData().getVersion());
				// The fb activity id from config goes into the user singleton for later use.
				users.fbActivityId = urlResponse.getFbid();
				
		    	// A failure to register for push is ignored, so config and token loading go on.
		    	try{
		    	 RITAIPWRDPlatform.getInstance().addGCM(context);
		    	}catch(Exception e){
		    		
		    	}
				
				((Activity) context).runOnUiThread(new Runnable() {
					
					// Runs later on the UI thread. The token request below does not wait for it,
					// so hasToken can return before tracking or the version prompt has run.
					@Override
					public void run() {
						// Tracking starts only when config carries a tracker with a non-empty dev
						// key. It then sets isDoAppflyer, sets the key, sends tracking and logs an
						// "open" event with an empty value map, and ignores tracking errors.
						if(urlResponse.getAppsFlyerTracker() != null && urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey() !=null &&  !urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey().equals("")){
							RITAIPWRDPlatform.getInstance().isDoAppflyer = true;
							AppsFlyerLib.setAppsFlyerKey(urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey());
							try { 
								AppsFlyerLib.sendTracking(context);
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.trackEvent(context, "open", eventValue);
				            } catch (Exception e) {}
						}

						// For isThrid contexts only the iwplay version data is shown, and only
						// when present. The early return skips the general version prompt.
						if(RITAIPWRDPlatform.getInstance().isThrid(context)){
							if(urlResponse.getVersionData() != null && urlResponse.getVersionData().getIwplay() !=null ){
							RITAIPWRDPlatform.getInstance().showVersion(urlResponse.getVersionData().getIwplay(),context );
							}
							return;
						}else if(urlResponse != null){
					    //version
						RITAIPWRDPlatform.getInstance().showVersion(urlResponse.getVersionData(),context );
						}
					
					}
				});
                // The token request runs on the current worker thread, right after the UI work has
                // been queued.
                isHasToken =hasTokens(context, flage);
            } 
        }
        return isHasToken;

    }

    /**
     * Requests device state and a token using the device map. On code 0 it copies profile fields
     * by user type. The token, time and expiry are stored whatever the code, and it returns true
     * whenever the request and parsing finish without an exception. A response without a token
     * therefore still returns true but leaves the cache empty.
     */
    private Boolean hasTokens(final Context context, final boolean flage) {
        Boolean isHasToken = false;
        if (token != null && token.length() > 0) {
            return true;
        } else {
            ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
            try {
                // phoneDeviceMap must already be built. The public entry points build it before
                // they reach hasToken.
                Response response = zenriZaPwrdHttpNetwork.getDeviceState(flage, phoneDeviceMap);
                // A non-numeric code throws before any state is written, so nothing is stored and
                // the result is false.
                int code = Integer.parseInt(response.getCode());
                if (code == 0) {
                    ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                    // The server's user id becomes uid for every type. The "fb" branch later
                    // replaces it with the fb id.
                    users.uid = response.getUserid();
                    users.type = response.getType();
                    LogUtil.debugLog("esponse.getType() \uff1d " + response.getType());
                    // A null type from the server makes equals throw, and the catch returns false.
                    // Types other than au, ge, fb and line keep only uid and type.
                    if (users.type.equals("au")) {
                        users.playid = response.getPlayerid();
                        users.username = response.getName();
                        users.auid = response.getAuid();
                        users.avatars = response.getAvatars();
                        users.mobile = response.getMobile();
                        users.auUserId = response.getUserid();

                    } else if (users.type.equals("ge")) {
                        // Guest users get the localized "ge_text" name instead of a server name,
                        // plus any fb profile data the server returns.
                        users.playid = response.getPlayerid();

                        users.username = context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "ge_text"));
                        users.faceBookUserId = response.getFbId();
                        users.email = response.getEmail();
                        users.avatars = response.getAvatars();
                        users.fbBirthday = response.getBirthday();
                        users.sex = response.getSex();
                    } else if (users.type.equals("fb")) {
                        users.playid = response.getPlayerid();
                        users.username = response.getName();
                        users.auUserId = response.getUserid();
                        users.avatars = response.getAvatars();
                        users.mobile = response.getMobile();
                        // For fb users both uid and faceBookUserId become the fb id, while
                        // auUserId keeps the server's user id.
                        users.uid = response.getFbid();
                        ZenriZaPwrdUserInfo.getIntantce().faceBookUserId = response.getFbid();
                    } else if (users.type.equals("line")) {
                        // Line users get player id, name and avatar. The repeated playid and type
                        // writes set the same values again.
                        LogUtil.debugLog("login type line");
                        users.playid = response.getPlayerid();
                        users.username = response.getName();
                        users.playid = response.getPlayerid();
                        users.type = "line";
                        users.avatar = response.getAvatar();
                    }
                }

                // These steps run after the profile copy, so a non-zero code can still leave a
                // token stored.
                token = response.getToken();
                ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
                getTokenTime = getTime();
                // The token is already stored when parseLong runs. A missing or non-numeric
                // expires_in makes this call return false, yet the next hasToken finds the cached
                // token and returns true.
                expires = Long.parseLong(response.getExpires_in());
                isHasToken = true;

            } catch (Exception e) {
                e.printStackTrace();
                isHasToken = false;
            }
        }

        return isHasToken;

    }

    /**
     * A null token clears the cached token, so the next hasToken reloads config and requests a
     * new token. Time and expiry are updated only when the token is non-null.
     */
    public void setToken(Response response) {
        // The user singleton's gameToken is kept equal to the cached token, including when it is
        // cleared to null.
        token = response.getToken();
        ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
        if (token != null) {
            getTokenTime = getTime();
            expires = Long.parseLong(response.getExpires_in());
        }

    }
    
  
    /**
     * Challenge image bytes from onShowChallenge. It is set before the 10003 broadcast so that
     * receivers can read it from this instance.
     */
    public byte[] codeImg;

    /**
     * Callbacks of the Client login started by loginUserNameAndPassword. They report through
     * mContext using codes 10003 (challenge), 10008 (error 103), 10002 (other errors) and 10007
     * (exception). Success hands over to Server.userLogin.
     */
    private Client.IUserLoginCallBack iUserLoginCallBack = new Client.IUserLoginCallBack() {

        @Override
        public void onAuthMatrixCard(AuthContext authContext, String[] positions) {
            // Matrix-card auth is only logged. No broadcast goes out, so the UI gets no signal for
            // this step.
            LogUtil.debugLog("------------onAuthMatrixCard--------------");

        }

        @Override
        public void onAuthPhoneToken(AuthContext authContext) {
            // Phone-token auth is only logged, with no broadcast.
            LogUtil.debugLog("------------onAuthPhoneToken--------------");

        }

        @Override
        public void onShowChallenge(AuthContext authContext, byte[] code) {
            LogUtil.debugLog("------------onShowChallenge--------------");


            // The image is stored before the broadcast, so a receiver handling 10003 reads the
            // current challenge.
            codeImg = code;

            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10003);
            mContext.sendBroadcast(intent);

        }

        @Override
        public void onAuthOk(String username, String authToken, String expiration) {

            // The server's username replaces the one typed in and is kept for the later login or
            // bind requests. The stored password continues the chain.
            userName = username;
            Server.userLogin(userName, password, iAuthServerCallBack);
        }

        @Override
        public void onAuthError(String type, int code, String detail) {
            LogUtil.debugLog("------------onAuthError--------------=" + code);
            // Error code 103 gets its own broadcast 10008. Every other code maps to 10002.
            if (code == 103) {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10008);
                mContext.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);

                intent.putExtra("type", 10002);
                mContext.sendBroadcast(intent);
            }

        }

        @Override
        public void onAuthException(Exception e) {
            LogUtil.debugLog("------------onAuthException--------------");
            // Exceptions during Client login are reported as 10007, the same code as server-side
            // exceptions.
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10007);
            mContext.sendBroadcast(intent);

        }

    };
    

    /**
     * Answers the SMS challenge with a new AuthContext built from the stored name and password.
     * The outcome comes back through iUserLoginCallBack.
     */
    public void sendCode(String smsCode) {
        AuthContext authContext = new AuthContext(iUserLoginCallBack, userName, password);
        authContext.sendChallengeResponse(smsCode);

    }

  

    /**
     * The context and credentials are stored before the login starts, because every callback of
     * iUserLoginCallBack and iAuthServerCallBack reads them.
     */
    public void loginUserNameAndPassword(Context context, String _userName, String _password) {
        this.mContext = context;
        this.userName = _userName;
        this.password = _password;    	
        Client.userLogin(userName, password, iUserLoginCallBack);
    }

    /**
     * Callbacks of the Server login started in onAuthOk. Success chooses between the SDK login and
     * bind paths. Server errors are only logged, with no broadcast.
     */
    Server.IAuthServerCallBack iAuthServerCallBack = new Server.IAuthServerCallBack() {

        @Override
        public void onAuthServerError(String type, int code, String detail) {
            LogUtil.debugLog("------------onAuthServerError--------------");

        }

        @Override
        public void onAuthServerException(Exception e) {
            LogUtil.debugLog("------------onAuthServerException--------------");
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10007);
            mContext.sendBroadcast(intent);

        }

        @Override
        public void onAuthServerUserLogin(String username, String openID) {
            // The preference mode depends on the SDK level: above 8 the file opens as
            // multi-process, otherwise as private.
            int versionNo = Build.VERSION.SDK_INT;
            String fb = null;
            String au = null;
            SharedPreferences settings = mContext.getSharedPreferences("ZenriZaPwrdSdk", versionNo > 8 ? Context.MODE_MULTI_PROCESS
                : Context.MODE_PRIVATE);
            // Missing keys read as "none".
            au = settings.getString("au", "none");
            fb = settings.getString("facebook", "none");
            // Both markers must be "login" to take the login path. For example, au "login" with
            // facebook "none" binds the openID instead.
            if (au.equals("login") && fb.equals("login")) {
                loginFromSdkServer(openID, "au");
            } else {

                bindFromSdkServer(openID, "au");
            }

        }

    };

    /**
     * Logs in on the SDK server with an external id (an AU openID or an fb user id). It broadcasts
     * 10000 on code 0 and 10001 on failure. If the first hasToken fails, no broadcast is sent, but
     * the net-limit flag is still set again at the end.
     */
    private void loginFromSdkServer(final String openId, final String type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                // Uses mContext, so one of the methods that set it must have run before this
                // thread starts.
                if (hasToken(mContext, true)) {
                	
                	// Once the outer call has cached a non-empty token, the second hasToken
                	// returns true without a request. The "au" check skips it entirely.
                	if (type.equals("au") || hasToken(mContext, true)) {
                        ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                        try {
                            // Sends the external id, type, game token and stored userName, and
                            // asks for the "userid,token" fields.
                            Response response = zenriZaPwrdHttpNetwork.loginFromeServer(openId, type, token, userName,
                                "userid,token");
                            int code = Integer.parseInt(response.getCode());
                            if (code == 0) {
                                ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                                users.playid = response.getPlayerid();
                                users.faceBookUserId = response.getFbId();
                                users.type = response.getType();
                                // AU logins keep the username from the auth step. Other types take
                                // the server's name.
                                if (!response.getType().equals("au")) {
                                    users.username = response.getName();
                                }

                                users.fbBirthday = response.getBirthday();
                                users.auid = response.getAuid();
                                intent.putExtra("type", 10000);
                                mContext.sendBroadcast(intent);
                                ZenriZaPwrdUserInfo.getIntantce().againLogin = "no";
                                ZenriZaPwrdUserInfo.getIntantce().loginMessage = "";
                            } else {
                                // A non-zero code is reported as 10001, like an exception.
                                intent.putExtra("type", 10001);
                                mContext.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            intent.putExtra("type", 10001);
                            mContext.sendBroadcast(intent);
                        }

                    } else {
                        intent.putExtra("type", 10001);
                        mContext.sendBroadcast(intent);
                    }
                }
                // releases the busy marker that auLogin takes, as the other logins do
                ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, true);
            }
        }).start();

    }
    /**
     * Refreshes the menu state flag in preferences without a token. A null response changes
     * nothing, and nothing is reported back.
     */
    public void sdkMenuState(final Context context){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
			    Response response= zenriZaPwrdHttpNetwork.sdkMenuState();
				if(response != null){
				int code = Integer.parseInt(response.getCode());
				if (code == 0)
					ZenrizaPwrdSharePreferencUtil.savaMenuState(context, response.isMenuState_open());
				
				}
			}
		}).start();

    
    }
    
    /**
     * Fetches the fb activity id and then calls resumeToken through a Handler. The Handler is
     * built on the calling thread, which therefore needs a Looper.
     */
    public void getFBI(final Context context) {
    	
    	// resumeToken runs on the caller's Looper thread, not on the worker.
    	final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RITAIPWRDPlatform.getInstance().resumeToken(
                		context);

            }
        };
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
			    Response response= zenriZaPwrdHttpNetwork.getFBADID();
				if(response != null){
				int code = Integer.parseInt(response.getCode());
				
				// Only on code 0 is the id stored and resumeToken triggered. Other codes and a
				// null response end silently.
				if (code == 0) {
					ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
					users.fbActivityId = response.getFbid();
					mHandler.sendEmptyMessage(0);
                    
					
				}
				
				}
			}
		}).start();

    
    }
    
    
    /**
     * Refreshes the activity state flag in preferences without a token. A null response or a
     * non-zero code changes nothing.
     */
    public void activityState(final Context context){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
			    Response response= zenriZaPwrdHttpNetwork.activityState();
				if(response != null){
				int code = Integer.parseInt(response.getCode());
				if (code == 0)
					ZenrizaPwrdSharePreferencUtil.savaActivityState(context, response.isActivityState_open());
				
				}
			}
		}).start();

    
    }
    
    /**
     * Registers an order on the server. The callback runs on this worker thread: paySuccess on
     * code 0, payFail with the server code otherwise, and payFail(2000) when no game token can be
     * obtained.
     */
    public void initOrder(final Context context, final String orderId, final String productId, final String money,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    // The game token from hasToken goes with the order id, product id and amount.
                    Response response = zenriZaPwrdHttpNetwork.initOrder(token, orderId, productId, money);
                    int code = Integer.parseInt(response.getCode());
                    if (code == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();

    }

    /**
     * Re-sends an order by id. hasToken must succeed, but the token is not passed to the request.
     * Callback rules are the same as initOrder.
     */
    public void reAllotOrder(final Context context, final String orderid,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.reAllotOrder(orderid);
                    int code = Integer.parseInt(response.getCode());
                    if (code == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();

    }
    
    /**
     * Sends message feedback once a token exists. Nothing is reported back, and without a token it
     * does nothing.
     */
    public void messageFeedback(final Context context, final String roleid, final String playerid, final String messageId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.messageFeedback(context,roleid, playerid, messageId);

                } 
            }
        }).start();

    }
    
    /**
     * Unlike uploadInfo, no token is passed. hasToken is called only to make sure config and
     * token exist.
     */
    public void uploadLevel(final Context context, final String level, final String vipLevel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.uploadLevel(level, vipLevel);

                } 
            }
        }).start();

    }
    
    /**
     * Uploads begin and finish times. Like uploadLevel, it needs hasToken to succeed but passes no
     * token.
     */
    public void uploadTime(final Context context, final String begin, final String finish) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.uploadTime( begin, finish);

                } 
            }
        }).start();

    }
    
    
    /**
     * Uploads level, VIP level and play times in one request, with the game token.
     */
    public void uploadInfo(final Context context, final String level, final String vipLevel, 
    		final String begin, final String finish) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.uploadInfo( token, level, vipLevel,begin, finish);

                } 
            }
        }).start();

    }

    /**
     * Confirms a purchase by sending the receipt data, signature, purchase token and developer
     * payload with the game token. Callback rules are the same as initOrder, including
     * payFail(2000) without a token.
     */
    public void confirmOrder(final Context context, final String orderId, final String receiptData,
        final String receiptSignature, final String productId, final String money, final String purchaseToken,
        final String developerPayload, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, true)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.confirmOrder(token, receiptData, receiptSignature, orderId,
                        productId, money, purchaseToken, developerPayload);
                    int code = Integer.parseInt(response.getCode());
                    if (code == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();

    }

    /**
     * Routes an fb login to bind or login on the SDK server. It does not check the net-limit flag,
     * but both target methods set it to true when they finish.
     */
    public void fbLogin(Context context, String userid, String name) {

        this.mContext = context;
        // The fb display name goes into userName, which bindFromSdkServer stores as the username
        // on success.
        this.userName = name;

        int versionNo = Build.VERSION.SDK_INT;
        String fb = null;
        String au = null;
        SharedPreferences settings = mContext.getSharedPreferences("ZenriZaPwrdSdk", versionNo > 8 ? Context.MODE_MULTI_PROCESS
            : Context.MODE_PRIVATE);
        au = settings.getString("au", "none");
        fb = settings.getString("facebook", "none");
        // Both markers set to "bind" means bind. Any other pair, for example au "login" and
        // facebook "bind", logs in instead.
        if (au.equals("bind") && fb.equals("bind")) {
            bindFromSdkServer(userid, "fb");
        } else {
            loginFromSdkServer(userid, "fb");
        }

    }

    /**
     * AU variant of fbLogin, guarded by the net-limit flag. A second call made while a login runs
     * returns without doing anything. The flag taken here is set back by bindFromSdkServer or
     * loginFromSdkServer.
     */
    public void auLogin(Context context, String auid) {

        this.mContext = context;
        if (ZenrizaPwrdSharePreferencUtil.getNetLimit(mContext)) {
            ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, false);
            int versionNo = Build.VERSION.SDK_INT;
            String fb = null;
            String au = null;
            SharedPreferences settings = mContext.getSharedPreferences("ZenriZaPwrdSdk", versionNo > 8 ? Context.MODE_MULTI_PROCESS
                : Context.MODE_PRIVATE);
            au = settings.getString("au", "none");
            fb = settings.getString("facebook", "none");
            // Same bind rule as fbLogin. It is the reverse of onAuthServerUserLogin, which logs in
            // only when both markers are "login".
            if (au.equals("bind") && fb.equals("bind")) {
                bindFromSdkServer(auid, "au");
            } else {
                loginFromSdkServer(auid, "au");
            }
        }

    }

    /**
     * Binds an external account to the current game user. It broadcasts 10005 on success and 10006
     * for a non-zero code, a null response, an exception or a missing token. It sets the net-limit
     * flag to true at the end of every path through run.
     */
    public void bindFromSdkServer(final String userid, final String type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                // AU binds skip hasToken, so they send whatever token field is cached, null
                // included. Other types need a token.
                if (type.equals("au") || hasToken(mContext, true)) {

                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    try {
                        Response response = zenriZaPwrdHttpNetwork.bindFromService(userid, type, token, userName,
                            "userid,token");
                        // A null response and a non-zero code both fall into the 10006 branch.
                        if (response != null && Integer.parseInt(response.getCode()) == 0) {
                            LogUtil.debugLog("--------bind--------");
                            ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                            users.playid = response.getPlayerid();
                            users.type = response.getType();
                            users.faceBookUserId = response.getFbId();
                            users.auid = response.getAuid();
                            users.username = userName;
                            users.fbBirthday = response.getBirthday();
                            // 10005 tells receivers the bind went through. The username comes from
                            // userName, not from the response.
                            intent.putExtra("type", 10005);
                            mContext.sendBroadcast(intent);
                            LogUtil.debugLog("---playerid---" + ZenriZaPwrdUserInfo.getIntantce().playid);

                        } else {
                            intent.putExtra("type", 10006);
                            mContext.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        intent.putExtra("type", 10006);
                        mContext.sendBroadcast(intent);
                    }

                } else {
                    intent.putExtra("type", 10006);
                    mContext.sendBroadcast(intent);
                }
                ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, true);
            }
        }).start();

    }

    /**
     * Current wall-clock time in milliseconds from the default Calendar. It is used to stamp
     * getTokenTime.
     */
    public long getTime() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }
    /**
     * Registers a push token with role and server details once a game token exists. There is no
     * result or error reporting.
     */
    public void resginPush(final Context mContext, final String roleId, final String serverId, final String serverName, final String pushtoken) {
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.debugLog("----");
				
				if (hasToken(mContext, true)) {
					ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
							mContext);
					zenriZaPwrdHttpNetwork.resginPush(token, roleId, serverId, serverName, pushtoken );
				}
			}
		}).start();

    }
    /**
     * Removes a push token registration once a game token exists. There is no result reporting.
     */
    public void unResginPush(final Context mContext, final String pushtoken) {

        new Thread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.debugLog("++++");
				
				if (hasToken(mContext, true)) {
					
					ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
							mContext);
					zenriZaPwrdHttpNetwork.unResginPush(token,pushtoken);
				}
			}
		}).start();
    }
    
    /**
     * Fetches announcements from the URL that getConfig(Context, callback) stored in the user
     * singleton. Until that has run, the field is null and the callback is never called. The
     * callback runs on the worker thread.
     */
    public void getAnnouncement(final Context context, final String pkName,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hasToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    if (ZenriZaPwrdUserInfo.getIntantce().announcementURL != null &&ZenriZaPwrdUserInfo.getIntantce().announcementURL != null) {
                    // The game id from the manifest, the literal "2" and the package name go with
                    // the stored announcement URL.
                    Response response = zenriZaPwrdHttpNetwork.getAnnouncement(getGameId(context), "2", pkName, ZenriZaPwrdUserInfo.getIntantce().announcementURL);
                    zenriZaPwrdInterfaceAnnounceCallBack.result(response);
                    }

                }
            }
        }).start();

    }

    /**
     * Like getAnnouncement, but it first asks the server for the announcement-list URL instead of
     * using a stored one. It calls the callback only when that lookup returns code "0".
     */
    public void getAnnouncementList(final Context context,final String pkName,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack) {
        new Thread(new Runnable() {
			@Override
            public void run() {
                if (hasToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response urlResponse = zenriZaPwrdHttpNetwork.getAnnouncementURL();
                    if (urlResponse != null && urlResponse.getCode().equals("0")) {
                    Response response = zenriZaPwrdHttpNetwork.getAnnouncement(getGameId(context), "2", pkName, urlResponse.getGetAnnouncementList());
                    LogUtil.debugLog("========= ");
                    zenriZaPwrdInterfaceAnnounceCallBack.result(response);
                    }

                }
            }
        }).start();

    }
    /**
     * Loads the AU URL into preferences and then starts getPubKey on another thread. A failed URL
     * lookup skips the key fetch.
     */
    public void getAuUrl(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response urlResponse = zenriZaPwrdHttpNetwork.getAUURL();
                if (urlResponse != null && urlResponse.getCode().equals("0")) {
                    ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, urlResponse.getUrl());
                    // au加密密钥
                    getPubKey(context);
                }
            }
        }).start();

    }

    /**
     * Loads config without a token and saves the same preference values as hasToken. It then calls
     * the callback on the worker thread before storing fbActivityId and the announcement URLs. A
     * callback that reads those fields at once can see earlier values.
     */
    public void getConfig(final Context context,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response urlResponse = zenriZaPwrdHttpNetwork.getConfig();
                // A null response or a code other than "0" ends the call without invoking the
                // callback.
                if (urlResponse != null && urlResponse.getCode().equals("0")) {
                    ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context, urlResponse.getUploadUrl());

                    ZenrizaPwrdSharePreferencUtil.savaPubKey(context, urlResponse.getKey());

                    ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, urlResponse.getUrl());

                    ZenrizaPwrdSharePreferencUtil.savaMenuState(context, urlResponse.isMenuState_open());

                    ZenrizaPwrdSharePreferencUtil.savaActivityState(context, urlResponse.isActivityState_open());
                    
                    ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                    
                	zenriZaPwrdInterfaceVersionCallBack.result(urlResponse);
                	
                	LogUtil.debugLog(urlResponse.getVersionData().getVersion());
                    users.fbActivityId = urlResponse.getFbid();
                    // These URLs are what getAnnouncement and other readers of the user singleton
                    // depend on.
                    users.announcementURL = urlResponse.getAnnouncementURL();
                    users.getAnnouncementList = urlResponse.getGetAnnouncementList();

                }
            }
        }).start();

    }
    /**
     * Asks the server to recover a player with a recover code. It sends the static deviceid field,
     * which is null unless deviceid(Context) has run. The response, null included, reaches the
     * callback on the caller's Looper thread.
     */
    public void recoverPlayer(final Context mContext,final String playerId, final String recoverCode,
    		 final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
    	// The Handler is built on the calling thread, so this method must be called from a thread
    	// with a Looper.
    	final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Response res = (Response) msg.obj;
					callback.result(res);
					break;
				default:
					break;
				}
			}
		};
		new Thread() {

			@Override
			public void run() {
				super.run();
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
						mContext);
				Response response = zenriZaPwrdHttpNetwork.recoverPlayer(playerId,recoverCode,deviceid);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();
    
    
    }
    
    
    /**
     * Posts user feedback and hands the response to the callback through a Handler on the calling
     * thread, which must have a Looper.
     */
    public void postFeedBack(final Context mContext,String phone,String email,String qid,String image, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Response res = (Response) msg.obj;
					callback.result(res);
					break;
				default:
					break;
				}
			}
		};
		new Thread() {

			@Override
			public void run() {
				super.run();
				 ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
						mContext);
				// Arguments are passed in the order qid, phone, image, email, which differs from
				// this method's parameter order.
				Response response = zenriZaPwrdHttpNetwork
						.postFeedBackType(mContext,qid,phone,image,email );
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

    /**
     * Fetches Android version data without a token and hands the response, possibly null, to the
     * callback on the worker thread.
     */
    public void versionAndroid(final Context context,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = zenriZaPwrdHttpNetwork.versionAndroid();
                zenriZaPwrdInterfaceVersionCallBack.result(response);
            }
        }).start();

    }

    /**
     * Requests a temporary AU password for a mobile number together with the stored location. The
     * callback runs on the caller's Looper thread and gets the response even when it is null.
     */
    public void auGetPassword(final Context mContext, String mobile, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);

                // ZenrizaPwrdNetDataChangeUtil packs the mobile and location from preferences into
                // the request body.
                Response response = zenriZaPwrdHttpNetwork.auGetPassword(ZenrizaPwrdNetDataChangeUtil.getTempPassword(mContext,
                    mobile, ZenrizaPwrdSharePreferencUtil.getLocation(mContext)));
                LogUtil.debugLog("response = " + response);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Sends an fb share request with the game token. The callback runs on the caller's Looper
     * thread, and only for code 0. Other codes produce no callback at all.
     */
    public void fbShare(final Context mContext, String type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.fbShare(token,type);

                // Only a zero code posts the message, so failures never reach the callback.
                if (Integer.valueOf(response.getCode()) == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * Posts friend data of the given type with the game token. The callback is called only for
     * code 0, through a Handler on the calling thread.
     */
    public void postFriends(final Context mContext, String type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.postFriend(token,type);

                if (Integer.valueOf(response.getCode()) == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * Fetches the friend-post text with the game token. The same rule applies: a callback only on
     * code 0, on the caller's Looper thread.
     */
    public void getPostFriends(final Context mContext, String type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getPostFriendsText(token,type);

                if (Integer.valueOf(response.getCode()) == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * Fetches the fb share text with the game token. The callback is called only for code 0,
     * through the caller's Handler.
     */
    public void getFBShareText(final Context mContext, String type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getFbShareText(token,type);

                if (Integer.valueOf(response.getCode()) == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Changes the AU password for the mobile stored in the user singleton. On code 3100 it
     * refreshes the access token and calls itself again. Any other result, null included, goes to
     * the callback on the caller's Looper thread.
     */
    public void auSetPassword(final Context mContext, final String newPassword, final String oldPassword,
            final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {

                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);

                // The mobile comes from the user singleton, so an AU login must have set it first.
                Response response = zenriZaPwrdHttpNetwork.auSetPassword(mContext,
                    ZenrizaPwrdNetDataChangeUtil.setTempPassword(mContext, ZenriZaPwrdUserInfo.getIntantce().mobile, newPassword, oldPassword));

                // 3100: au token expired, refresh it and retry
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {

                    // The retry runs from the shared handler's thread, so the new call builds its
                    // Handler there. Each 3100 reply starts another refresh and retry.
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auSetPassword(mContext, newPassword, oldPassword, callback);
                        }
                    });
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sets the AU avatar. It uses the same 3100 refresh-and-retry and caller-Looper callback
     * pattern as auSetPassword.
     */
    public void auSetAvatar(final Context mContext, String avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {
            @Override
            public void run() {
                super.run();

                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auSetAvatar(mContext, avatar);
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {

                            auSetAvatar(mContext, avatar, callback);
                        }
                    });
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * Loads the AU profile for auUserId. On code 0 the Handler copies avatar, username, token and
     * mobile into the user singleton and updates the fb-bind marker before the callback runs. On
     * 3100 it refreshes and retries.
     */
    public void auGetUserInfo(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Response res = (Response) msg.obj;
                    ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
                    // The profile is copied on the Handler's thread, so by the time the callback
                    // runs the singleton already holds the new values.
                    if (res != null && Integer.valueOf(res.getCode()) == 0) {
                        users.avatar = res.getAvatar();
                        users.username = res.getUsername();
                        users.auToken = res.getToken();
                        users.mobile = res.getMobile();
                        // An empty binded list clears the marker to "". A null or non-empty list
                        // stores "fb". For example, binded [] gives "", and binded ["fb"] gives
                        // "fb".
                        if (res.getBinded()!= null &&res.getBinded().size() == 0) {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                        } else {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                        }

                    }
                    // The callback runs for every result, including null and non-zero codes.
                    callback.result(res);
                    break;
                default:
                    break;
            }
        }

    };

        new Thread() {
          @Override
          public void run() {
              super.run();

              ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
              ZenriZaPwrdUserInfo users = ZenriZaPwrdUserInfo.getIntantce();
              // auUserId must already be set, for example by auLogin or a bind.
              Response response = zenriZaPwrdHttpNetwork.getUserInfo(mContext, users.auUserId);
              if (response != null && Integer.valueOf(response.getCode()) == 3100) {

                  getAccessToken(mContext, new AuAccessTokenListener() {
                      @Override
                      public void onAccessTokenCallBack() {
                          auGetUserInfo(mContext, callback);
                      }
                  });
              } else {
                  Message msg = mHandler.obtainMessage();
                  msg.what = 1;
                  msg.obj = response;
                  mHandler.sendMessage(msg);
              }

          }
      }.start();
    
    }

    /**
     * Sets the AU nickname. It uses the same 3100 refresh-and-retry and Handler callback pattern
     * as auSetPassword.
     */
    public void auSetNickName(final Context mContext, final String nickName, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {
            @Override
            public void run() {
                super.run();

                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auSetNickName(mContext, nickName);
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {

                            auSetNickName(mContext, nickName, callback);
                        }
                    });
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Logs into AU with an fb id and game id packed by ZenrizaPwrdNetDataChangeUtil. It uses the
     * 3100 refresh-and-retry pattern and delivers the result on the caller's Looper thread.
     */
    public void auFBLogin(final Context mContext, final String fbId, final String gameId,
            final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auFBLogin(mContext,
                    ZenrizaPwrdNetDataChangeUtil.auFBLoginBuffer(mContext, fbId, gameId));

                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auFBLogin(mContext, fbId, gameId, callback);
                        }
                    });
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Fetches the order list for a pay type. On code 3100 it refreshes the AU token and calls
     * itself again. Otherwise the response goes to the callback through the caller's Handler.
     */
    public void getOrderList(final Context mContext, final String paytype,
            final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getOrderList(paytype);

                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            getOrderList(mContext, paytype, callback);
                        }
                    });
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }
    
    public void auGetLocalList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // The request and the callback run on a new thread, as in auLogin.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auGetLocalList(mContext);
                // The callback runs on this worker thread with the response, null included.
                callback.result(response);
            }

        }).start();

    }
    
    /**
     * Loads the feedback types and calls the callback on the worker thread, with no token and no
     * retry.
     */
    public void auGetFeedBackType(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auGetFeedBackType(mContext);
                callback.result(response);
            }

        }).start();

    }
    
    /**
     * Loads the player list for auUserId from the user singleton. The mobile argument is not sent.
     * The callback runs on the worker thread.
     */
    public void auGetPlayerList(final Context mContext,String mobile, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auGetPlayer(mContext,ZenriZaPwrdUserInfo.getIntantce().auUserId);
                callback.result(response);
            }

        }).start();

    }
    
    /**
     * Adds a player for auUserId from the user singleton. Neither mobile nor userId is sent. The
     * callback runs on the worker thread.
     */
    public void auAddPlayerList(final Context mContext,String mobile,String userId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.debugLog("context1 = "+mContext);
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auAddPlayer(mContext,ZenriZaPwrdUserInfo.getIntantce().auUserId);
                callback.result(response);
            }

        }).start();

    }

    /**
     * AU phone login. With bindType "bind_value" and code 0, it binds the current fb or ge user to
     * the AU account, and the result comes back only through the shared handler's 100001 message,
     * not through this callback. Otherwise a successful login stores the session, and the callback
     * always gets the response.
     */
    public void auLogin(final Context mContext, final String bindType, final String mobile, final String pswd,
            final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.auLogin(ZenrizaPwrdNetDataChangeUtil.auLoginBuffer(mContext, mobile, pswd));

                // In bind mode this callback is never called. fbBindAu gets a null callback, and
                // geBindAu takes none.
                if (bindType != null && bindType.equals("bind_value")) {
                    if (response != null && Integer.parseInt(response.getCode()) == 0) {

                        // Only "fb" and "ge" users are bound. For any other type a successful
                        // login in bind mode does nothing more.
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
                            LogUtil.debugLog("-------fb开始BindAu----------");

                            fbBindAu(mContext, response.getUserid(), ZenriZaPwrdUserInfo.getIntantce().faceBookUserId, response.getToken(), response,
                                null);
                        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            geBindAu(mContext, response.getUserid(), response.getToken(), response);

                        }

                    }

                } else {

                    if (response != null && Integer.parseInt(response.getCode()) == 0) {
                        ZenriZaPwrdUserInfo.getIntantce().mobile = mobile;
                        // The typed mobile is copied into the response, so the callback sees it
                        // even if the server did not return one.
                        response.setMobile(mobile);
                        ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                        ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                        ZenriZaPwrdUserInfo.getIntantce().uid = response.getUserid();
                        ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                        ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                        LogUtil.debugLog("---username---" + ZenriZaPwrdUserInfo.getIntantce().username);
                        auToken = response.getToken();
                        // The refresh token is saved to preferences, so getAccessToken can renew
                        // the AU token later.
                        ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                        // Same marker rule as auGetUserInfo: an empty list gives "", and a null or
                        // non-empty list gives "fb".
                        if (response.getBinded()!= null && response.getBinded().size() == 0) {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                        } else {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                        }

                    }
                    // The callback runs on the worker thread, whatever the code.
                    callback.result(response);

                }
            }
        }).start();
    }

    /**
     * Binds an fb id to an AU user. It attaches the callback and context to the AU login response,
     * so that the shared handler can reach them. On success it adds the fb user info, switches the
     * user to "au" when the response carries a token, and marks the fb bind. It always posts
     * 100001.
     */
    public void fbBindAu(final Context mContext, final String userId, final String fbId, final String token,
            final Response response, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response fbResponse = zenriZaPwrdHttpNetwork.fbBindAu(fbId, userId, token);
                response.setCallback(callback);
                response.setContext(mContext);
                // A null reply, a non-zero code or a non-numeric code that throws decides the arg1
                // flag. For example, code "0" gives arg1 1, which the handler turns into a toast
                // and finish().
                boolean bound = fbResponse != null && Integer.parseInt(fbResponse.getCode()) == 0;
                if (bound) {

                    // The fb user info is sent with the avatar and username the singleton holds
                    // before the switch to AU below.
                    zenriZaPwrdHttpNetwork.addFBUserInfo(userId, fbId, ZenriZaPwrdUserInfo.getIntantce().avatar, ZenriZaPwrdUserInfo.getIntantce().username);

                    LogUtil.debugLog("-------getToken----------" + (response.getToken() != null));
                    // Without an AU token in the login response, the user keeps the fb type, but
                    // the bind is still marked and reported as done.
                    if (response.getToken() != null) {

                        LogUtil.debugLog("-------fbBindAu结束----------");
                        ZenriZaPwrdUserInfo.getIntantce().mobile = response.getMobile();
                        ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                        ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                        auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().type = "au";
                        ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                        ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                        ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                    }

                    LogUtil.debugLog("au_bind_interface_fb_type =" + ZenriZaPwrdUserInfo.getIntantce().type);
                    ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                }
                Message msg = handler.obtainMessage();
                msg.what = 100001;
                msg.arg1 = bound ? 1 : 0;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Binds the device guest to an AU user with the static deviceid field, which is null until
     * deviceid(Context) has run. On success it switches the user to "au". It always posts 100001,
     * with only the context attached to the response.
     */
    public void geBindAu(final Context mContext, final String userId, final String token, final Response response) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response geResponse = zenriZaPwrdHttpNetwork.geBindAu(userId, deviceid);
                response.setContext(mContext);
                // Only a reply with code 0 counts. A null reply gives arg1 0, and the handler then
                // only calls any attached callback.
                boolean bound = geResponse != null && Integer.parseInt(geResponse.getCode()) == 0;
                if (bound) {
                    ZenriZaPwrdUserInfo.getIntantce().mobile = response.getMobile();
                    ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                    ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                    ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                    auToken = response.getToken();
                    ZenriZaPwrdUserInfo.getIntantce().type = "au";
                    ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                    ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                    ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                    LogUtil.debugLog("bind type = " + ZenriZaPwrdUserInfo.getIntantce().type);
                    // Same fb-bind marker rule as auLogin, applied to the AU login response.
                    if (response.getBinded()!= null && response.getBinded().size() == 0) {
                        ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                    } else {
                        ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                    }

                }

                Message msg = handler.obtainMessage();
                msg.what = 100001;
                msg.arg1 = bound ? 1 : 0;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Handles 100001 from the bind methods. It calls the callback if one is attached; when the bind
     * went through (arg1 1), it shows "bind_success" and finishes the context, which must be an
     * Activity.
     */
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that first created the singleton through getInstance,
        // because the field is initialized in the constructor.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100001:
                    Response response = (Response) msg.obj;
                    // The callback runs before the success check, so it also sees failed binds.
                    if (response.getCallback() != null) {
                        response.getCallback().result(response);
                    }
                    // arg1 0 means the bind failed. There is no toast and the Activity stays open.
                    if (msg.arg1 == 0) {
                        break;
                    }
                    Context context = response.getContext();
                    Toast
                        .makeText(response.getContext(),
                            context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "bind_success")), Toast.LENGTH_SHORT)
                        .show();
                    ((Activity) response.getContext()).finish();
                    break;
            }
        }
    };

    /**
     * Refreshes the AU access token. On code 0 it stores the token in the user singleton and the
     * auToken field, then posts the listener to the shared handler, because the retried methods
     * create their result Handler on the calling thread, which needs a Looper.
     */
    public void getAccessToken(final Context context, final AuAccessTokenListener listener) {
        // Runs the refresh request on a new thread. Any code other than 0 leaves the listener
        // uncalled, so a retried method that is waiting ends without a callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = zenriZaPwrdHttpNetwork.getAccessToken(context);
                if (Integer.parseInt(response.getCode()) == 0) {
                    ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                    auToken = response.getToken();
                    // The retried methods create a Handler when they are called again. Posting to
                    // the shared handler gives them a thread with a Looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAccessTokenCallBack();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Fetches the AU public key and saves it to preferences on code 0. Other results are dropped.
     */
    public void getPubKey(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = zenriZaPwrdHttpNetwork.getPubKey(context);
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    ZenrizaPwrdSharePreferencUtil.savaPubKey(context, response.getKey());
                }
            }
        }).start();
    }

    /**
     * Fetches the user's activities and hands the response, null included, to the callback through
     * a Handler on the calling thread.
     */
    public void getMyActivitys(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getMyActivitys(mContext);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * Fetches the top list and hands the response to the callback on the caller's Looper thread,
     * with no retry.
     */
    public void getTopList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getTopList(mContext);

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * Fetches the "more" list and hands the response to the callback on the caller's Looper
     * thread.
     */
    public void getMoreList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {

            @Override
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = zenriZaPwrdHttpNetwork.getMoreList(mContext);

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * Returns the installation id and caches it in the static field. The first call creates the
     * INSTALLATION file if it is missing, then reads it and decrypts it. It is synchronized so
     * that two threads cannot both create the file.
     */
    public static synchronized String deviceid(Context context) {
        if (deviceid == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The file is written only once, so the id stays the same until app data is
                // cleared.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                deviceid = readInstallationFile(installation);
            } catch (Exception e) {
                // File errors are rethrown unchecked, so callers such as getPhoneDeviceId fail
                // instead of getting null.
                throw new RuntimeException(e);
            }
        }
        return deviceid;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into memory. Its length is cast to int because the file holds a
        // single short string.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // The raw file contents are the fallback when decryption fails. For example, a file that
        // holds a plain UUID because encryption failed is returned as that UUID.
        String divId = new String(bytes);
        try {
            divId = ZenrizaPwrdAESUtil.Decrypt((new String(bytes)), "PLACEHOLDER_KEY_");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        return divId;
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random 36-character UUID string, the id before encryption.
        String id = UUID.randomUUID().toString();
        try {
            // If encryption fails, the plain UUID is written. readInstallationFile then fails to
            // decrypt it and returns it unchanged.
            id = ZenrizaPwrdAESUtil.Encrypt(id, "PLACEHOLDER_KEY_");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        out.write(id.getBytes());
        out.close();
    }
    
    
    /**
     * Callback run on the shared handler's thread after getAccessToken has stored a new AU token.
     * The retried AU methods use it to call themselves again.
     */
    public interface AuAccessTokenListener {
        void onAccessTokenCallBack();
    }

}
