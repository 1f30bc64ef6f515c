/*
 * Passes game requests to a channel platform layer: each public static method stores its arguments
 * on the shared platformBean and hands an action code with that bean to Platform.handlePlatform,
 * either directly on the caller's thread or posted to the Globals handler. Most posted actions
 * write their fields inside the runnable, so the bean holds whatever the latest run wrote. The
 * charge strings and URLs are built from the bean's fields plus the JSON parameter string saved by
 * chargePlatform. commonLoginVerify sends the login verify request and reports one outcome code
 * back to native code through PlatformJni.
 */
package com.lanmera.common.platform;

import android.content.Intent;
import android.content.res.Configuration;

import com.lanmera.common.jni.PlatformJni;
import com.lanmera.common.utils.DeviceUuidFactory;
import com.lanmera.common.utils.FileUtils;
import com.lanmera.common.utils.HttpGetVisitor;
import com.lanmera.common.utils.HttpVisitorListener;
import com.lanmera.common.utils.XgameHelper;
import com.lanmera.platform.Platform;
import com.xingchen.xgame.Globals;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XgamePlatform {

	public static final String PLATFORM_NAME = "Youai";

	/**
	 * Action codes passed to Platform.handlePlatform; values run from 0x100 to 0x126 with gaps,
	 * and EXIT_SHOW_DIALOG, RESUME_ACTIVITY and PAUSE_ACTIVITY are declared out of numeric order,
	 * so check every value for a clash before adding a code.
	 */
	public static final int INIT = 0x100;
	public static final int LOGIN = 0x101;
	public static final int CHARGE = 0x102;
	public static final int LOGOUT = 0x103;
	public static final int SUBMIT = 0x104;
	public static final int DESTROY = 0x105;
	public static final int FLOATBUTTON = 0x106;
	public static final int UPDATE_SERVERID = 0x107;
	public static final int UPDATE_LEVEL = 0x108;
	public static final int UPDATE_NICKNAME = 0x109;

	

	public static final int CREATE_ACTIVITY = 0x115;
	public static final int STOP_ACTIVITY = 0x116;
	public static final int START_ACTIVITY = 0x117;
	public static final int SHOW_STOP_PAGE = 0x118;
	public static final int LOGIN_VERIFY = 0x119;
	public static final int EXIT_SHOW_DIALOG = 0x114;
	public static final int RESUME_ACTIVITY = 0x110;

	public final static int PAUSE_ACTIVITY = 0x111;
	
	public static final int POST_GAME_PARAM = 0x112;
	public static final int SHOW_CENTER = 0x113;
	public static final int CREATE_PLAYER = 0x120;

	public static final int NEWINTENT_ACTIVITY = 0x121;

	public static final int SUBMIT_GAME_DATA = 0X122;
	public static final int RESTART_ACTIVITY = 0x123;
	public static final int ISTOURISTSLOGIN = 0X124;
    public static final int SHOWPLATFORMVIEW = 0X125;
	public static final int CONFIGURATION_CHANGE = 0X126;
	/**
	 * Read here only by showExitDialog; when true, that method dispatches EXIT_SHOW_DIALOG and
	 * returns true.
	 */
	public static boolean isShowPlatformExitDialog = false;
	public static boolean isPlatformExitFinish = false;
	public static boolean isClickHomeKey = false;
	public static boolean isLoginning = false;
	public static String charge_url = "";
	/**
	 * Outcome codes sent to native code by commonLoginVerify; the plain codes go as their decimal
	 * text, e.g. "1", while VERIFY_LOGIN_ID is embedded as code=3 inside a pipe-separated string.
	 */
	public static final int VERIFY_LOGIN_FAIL = 0x01; // 登陆认证失败
	public static final int VERIFY_LOGIN_SUCCESS = 0x02; // 登陆验证成功
	public static final int VERIFY_LOGIN_ID = 0x03;// 登录获取到用户的openid信息
	public static final int VERIFY_CONNECT_FAIL = 0x04; // 连接失败

	/**
	 * One mutable bean shared by every action and never replaced, so a field set by one call stays
	 * visible to later actions until something overwrites it.
	 */
	public static PlatformBean platformBean = new PlatformBean();

	public static int initPlatform() {
		// A zero-delay post defers the INIT dispatch to the handler's looper instead of running it
		// inside the caller; the method returns 1 before init has run.
		Globals.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(INIT, platformBean);
			}
		}, 0);
		return 1;
	}

	public static int loginPlatform() {
		// LOGIN is dispatched about 100 ms later, after zero-delay work already queued such as a
		// pending INIT; the returned 1 carries no login result.
		Globals.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(LOGIN, platformBean);
			}
		}, 100);
		return 1;
	}

	/**
	 * Dispatches synchronously on the caller's thread and returns false whatever the platform does
	 * with ISTOURISTSLOGIN.
	 */
	public static boolean isTouristsLogin(){
		Platform.handlePlatform(ISTOURISTSLOGIN,platformBean);
		return false;
	}

	public static void showPlatformView(int type) {
		// The view type is stored before posting, so if a second call arrives before the first
		// runnable runs, both dispatches see the later type.
		platformBean.setShowPlatformViewType(type);
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(SHOWPLATFORMVIEW,platformBean);
			}
		});
	}
	/**
	 * Runs on the calling thread with no handler post.
	 */
	public static void configurationChange(Configuration config) {
		platformBean.setConfiguration(config);
		Platform.handlePlatform(CONFIGURATION_CHANGE, platformBean);
	}
	public static int chargePlatform(final String serverId, final String nickName,
			final int payAmount, final String callback, final String roleid, final String grade,
			final String jsonParam) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {

				// The charge goes ahead only if XgameHelper.getChargeUrl_ reports success for the
				// chargeurl key in jsonParam; otherwise it logs and returns before touching the
				// bean, so no CHARGE is dispatched.
				boolean flag = XgameHelper.getChargeUrl_(jsonParam,
						"chargeurl");
				if (!flag) {
					FileUtils.prints("获取chargeurl失败");
					return;
				}
				
				// All charge fields are written together inside the runnable, so getChargStr and
				// getChargePlatfromUrl, which read them back, see the values of the latest charge
				// that passed the check.
				platformBean.setServerId(serverId);
				platformBean.setRoleName(nickName);
				platformBean.setPayAmount(payAmount);
				platformBean.setCallback(callback);
				platformBean.setRoleId(roleid);
				platformBean.setGrade(grade);
				platformBean.setJsonParam(jsonParam);
				Platform.handlePlatform(CHARGE, platformBean);
			}
		});

		// Returns 1 at once, before the URL check runs, so a failed check is not reported to the
		// caller.
		return 1;
	}

	public static void logoutPlatform() {
		Globals.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(LOGOUT, platformBean);
			}
		}, 0);
	}

	/**
	 * Overwrites roleId, roleName and serverId, which the charge strings also use, so those
	 * strings reflect the submitted role until chargePlatform sets them again.
	 */
	public static void submitData(final String roleId, final String roleName,
			final String serverId, final String serverName) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				platformBean.setRoleId(roleId);
				platformBean.setRoleName(roleName);
				platformBean.setServerId(serverId);
				platformBean.setServerName(serverName);
				Platform.handlePlatform(SUBMIT, platformBean);
			}
		});
	}

	public static void destroyPlatform() {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(DESTROY, platformBean);
			}
		});
	}
	
	/**
	 * The activity lifecycle forwards from here run synchronously on the caller's thread, unlike
	 * the posted actions above.
	 */
	public static void createPlatform() {
		Platform.handlePlatform(CREATE_ACTIVITY, platformBean);
	}

	public static void startPlatform() {
		Platform.handlePlatform(START_ACTIVITY, platformBean);
	}
	
	public static void newIntentPlatform(Intent intent) {
		Platform.handlePlatform(NEWINTENT_ACTIVITY, platformBean);
	}
	
	public static void resumePlatform() {
		Platform.handlePlatform(RESUME_ACTIVITY, platformBean);
	}

	public static void pausePlatform() {
		Platform.handlePlatform(PAUSE_ACTIVITY, platformBean);
	}

	public static void stopPlatform() {
		Platform.handlePlatform(STOP_ACTIVITY, platformBean);
	}
	
	public static void reStartPlatform() {
		Platform.handlePlatform(RESTART_ACTIVITY, platformBean);
	}
	
	public static void showStopPage() {
		Platform.handlePlatform(SHOW_STOP_PAGE, platformBean);
	}

	/**
	 * The flag is written and dispatched synchronously rather than posted.
	 */
	public static void showFloatButton(boolean is_show) {
		platformBean.setFloatButton(is_show);
		Platform.handlePlatform(FLOATBUTTON, platformBean);
	}

	public static void loginServer(final int serverid) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The numeric server id is stored as text, e.g. 12 becomes "12", which the charge
				// string and charge URL later append.
				platformBean.setServerId(serverid + "");
				Platform.handlePlatform(UPDATE_SERVERID, platformBean);
			}
		});
	}

	public static void updateLevel(final int level) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				platformBean.setRoleLevel(level);
				Platform.handlePlatform(UPDATE_LEVEL, platformBean);
			}
		});

	}

	public static void updateNickName(final String roleName_) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				platformBean.setRoleName(roleName_);
				Platform.handlePlatform(UPDATE_NICKNAME, platformBean);
			}
		});
	}

	public static void showCeneter() {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Platform.handlePlatform(SHOW_CENTER, platformBean);
			}
		});
	}

	public static void loginVerify(final String msg) {

		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				platformBean.setVerifyMsg(msg);
				Platform.handlePlatform(LOGIN_VERIFY, platformBean);
			}
		});

	}
	
	public static void createPlayerSubmit(final String msg) {
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				FileUtils.prints(msg);
				platformBean.setCreatePlayerMsg(msg);
				Platform.handlePlatform(CREATE_PLAYER, platformBean);
			}
		});

	}
	
	public static void submitGameData( final String jsonParam) {
		FileUtils.prints("XgamePlatform -> submitGameData ()");
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				FileUtils.prints("FileUtils.prints(msg);");
				platformBean.setSubmitGameData(jsonParam);
				Platform.handlePlatform(SUBMIT_GAME_DATA, platformBean);
			}
		});

	}

	/**
	 * 用于特殊平台 点击退出界面上可以修改退出提示
	 */
	public static boolean showExitDialog() {

		// Returns true only after handing the exit prompt to the platform; false means nothing was
		// dispatched.
		if (isShowPlatformExitDialog) {
			Platform.handlePlatform(EXIT_SHOW_DIALOG, platformBean);
			return true;
		}

		return false;
	}

	/**
	 * 获取支付订单的字符串拼接
	 */
	public static String getChargStr() {

		String platform = "";
		String loginname = "";

		// If jsonParam is not valid JSON or lacks a key, the exception is logged and the unread
		// parts stay empty; a missing loginname still leaves platform with its value, since
		// platform is read first.
		try {
			JSONObject jsonObject = new JSONObject(platformBean.getJsonParam());
			platform = jsonObject.getString("platform");
			loginname = jsonObject.getString("loginname");

		} catch (JSONException e1) {
			FileUtils.prints(e1.getMessage());
		}

		StringBuffer sb = new StringBuffer();

		// Five pipe-separated parts, roleId|roleName|platform|serverId|loginname, e.g.
		// 1001|Hero|p1|12|user; a null bean field is appended as the text "null".
		sb.append(platformBean.getRoleId()).append("|")// 玩家id
				.append(platformBean.getRoleName()).append("|")// 玩家名称
				.append(platform).append("|")// 平台
				.append(platformBean.getServerId()).append("|") // 游戏区号
				.append(loginname);// 登录帐号

		return sb.toString();
	}

	/**
	 * 获取热云支付订单的字符串拼接
	 */
	public static String getReyunChargStr() {

		// Adds three more parts to the charge string, giving
		// roleId|roleName|platform|serverId|loginname|device UUID|ZQB_AD value|grade.
		StringBuilder msb = new StringBuilder();
		msb.append(getChargStr());
		msb.append("|");
		msb.append(DeviceUuidFactory.getUUID());
		msb.append("|");
		msb.append(FileUtils.getPlatformString("ZQB_AD"));
		msb.append("|");
		msb.append(platformBean.getGrade());
		FileUtils.prints(String.format(" ReyunChargStr = %s", msb.toString()));
		return msb.toString();
	}

	public static String getChargePlatfromUrl() {

		String platform = "";
		String loginname = "";
		String sign = "";
		String time = "";

		// A JSON failure is swallowed without logging, and fields after the missing key stay
		// empty; e.g. with no sign key, sign and unixtime stay empty while platform and loginname
		// keep their values.
		try {
			JSONObject jsonObject = new JSONObject(platformBean.getJsonParam());
			platform = jsonObject.getString("platform");
			loginname = jsonObject.getString("loginname");
			sign = jsonObject.getString("sign");
			time = jsonObject.getString("unixtime");
		} catch (JSONException e) {

		}

		String roleid = platformBean.getRoleId();
		String nickname = platformBean.getRoleName();
		String serverid = platformBean.getServerId();

		// Result shape:
		// <charge_url>/charge.php/charge/create?playerId=…&nickname=…&platform=…&serverId=…&loginname=…&sign=…&unixtime=…,
		// with roleId and serverId taken straight from the bean.
		StringBuffer sb = new StringBuffer();

		// The nickname is URL-encoded, so '&', '=', spaces and non-ASCII characters stay in it.
		sb.append(XgameHelper.getChargeUrl("charge_url"))
				.append("/charge.php/charge/create?playerId=")
				.append(roleid)// 角色id
				.append("&nickname=").append(URLEncoder.encode(nickname)) // 角色名称
				.append("&platform=").append(platform) // 平台
				.append("&serverId=").append(serverid) // 游戏区号
				.append("&loginname=").append(loginname) // 登录帐号
				.append("&sign=").append(sign)
				.append("&unixtime=").append(time);
				
		return sb.toString();
	}

	/**
	 * 获取热云支付URL
	 */
	public static String getReyunChargePlatfromUrl() {

		StringBuilder msb = new StringBuilder();

		// The base charge URL already carries a query, so these parameters are joined with '&';
		// channelid comes from the ZQB_AD platform string.
		msb.append(getChargePlatfromUrl());
		msb.append("&deviceid=");
		msb.append(DeviceUuidFactory.getUUID());
		msb.append("&channelid=");
		msb.append(FileUtils.getPlatformString("ZQB_AD"));
		msb.append("&playerLevel=");
		msb.append(platformBean.getGrade());
		FileUtils.prints(String.format(" ReyunChargePlatfromUrl = %s",
				msb.toString()));
		return msb.toString();
	}
	
	/**
	 * 获取热云支付URL
	 */
	public static String getReyunChargePlatfromUrl(String chanelid) {

		// Same as the no-argument form, except that the caller supplies channelid in place of the
		// ZQB_AD platform string.
		StringBuilder msb = new StringBuilder();

		msb.append(getChargePlatfromUrl());
		msb.append("&deviceid=");
		msb.append(DeviceUuidFactory.getUUID());
		msb.append("&channelid=");
		msb.append(chanelid);
		msb.append("&playerLevel=");
		msb.append(platformBean.getGrade());
		FileUtils.prints(String.format(" ReyunChargePlatfromUrl = %s",
				msb.toString()));
		return msb.toString();
	}
	

	public static void exitGame() {
		FileUtils.prints("------->>> exitGame");

		// Native shutdown is queued first; the home-screen intent, finish and process exit follow
		// 2 s later on the same handler, so native code gets that long to run first.
		Globals.getHandler().post(new Runnable() {
			@Override
			public void run() {
				PlatformJni.nativeExitXGame();
			}
		});

		Globals.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Intent exit = new Intent(Intent.ACTION_MAIN);
				exit.addCategory(Intent.CATEGORY_HOME);
				exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Globals.getContext().startActivity(exit);
				Globals.getContext().finish();
				// System.exit(0) ends the process, so nothing queued after this runnable runs.
				System.exit(0);
			}
		}, 2000);
	}

	public static void commonLoginVerify() {
		commonLoginVerify(null);
	}

	public static void commonLoginVerify(String[] extParam) {
		// verifyMsg must hold at least 11 pipe-separated fields: 0 base URL, 1 platform, 2
		// platform_id, 3 openId, 4 timestamp, 6 imei, 7 phone_type, 8 net_type, 9 os, 10 debug.
		// Field 5 is skipped and the token comes from the bean instead. String.split drops
		// trailing empty fields, so an empty debug field also throws
		// ArrayIndexOutOfBoundsException.
		final String verifyStr = platformBean.getVerifyMsg();
		FileUtils.prints("======> verifyStr : " + verifyStr);
		StringBuilder sb = new StringBuilder();

		String[] arrStr = verifyStr.split("\\|");

		String baseUrl = arrStr[0];
		String openid = arrStr[3];

		// 服务器的认证连接统一写到这里吧
		sb.append(baseUrl)
				.append("/index.php?r=verifylogin")
				.append("&platform=")
				.append(arrStr[1])
				.append("&platform_id=")
				.append(arrStr[2])
				.append("&openId=")
				.append(arrStr[3])
				.append("&timestamp=")
				.append(arrStr[4])
				.append("&token=");
		// Reads the token set by setPlatformToken and URL-encodes it; URLEncoder.encode throws if
		// the token is null.
		String accessToken = platformBean.getToken();

		accessToken = URLEncoder.encode(accessToken);
		// The log shows only whether a token exists, masked as ***.
		FileUtils.prints("====>accessToken  :  " + (accessToken.length() > 0 ? "***" : ""));
		sb.append(accessToken)
				.append("&imei=")
				.append(arrStr[6])
				.append("&phone_type=")
				.append(arrStr[7])
				.append("&net_type=")
				.append(arrStr[8])
				.append("&os=")
				.append(arrStr[9])
				.append("&debug=")
				.append(arrStr[10]);

		// 额外参数按 键、值 成对追加
		if (extParam != null)
			for (int i = 0; i < extParam.length;) {
				// Each pair is appended as key then value with nothing between them, so a caller
				// passes e.g. "&channel=" and "7"; an odd-length array throws when reading i + 1
				// on the last element.
				sb.append(extParam[i]);
				sb.append(extParam[i + 1]);
				i = i + 2;
			}

		FileUtils.prints("-------------------"+sb.toString());
		HttpGetVisitor httpGet = new HttpGetVisitor(Globals.getContext());
		// Every response path sends exactly one code to native code, and so does cancellation.
		httpGet.doGet(new HttpVisitorListener() {
			@Override
			public void onResponse(String response) {
				if (response != null && !response.trim().equals("")) {
					FileUtils.prints("login response = " + maskSession(response));
					// Plain-text replies are matched first: "success" maps to
					// VERIFY_LOGIN_SUCCESS, "server_closed" to VERIFY_CONNECT_FAIL, and "login
					// faile" or "account locked" to VERIFY_LOGIN_FAIL; any other reply is read as
					// JSON.
					if (response.equals("success")) {
						PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_SUCCESS
								+ "");
						return;
					} else if (response.equals("server_closed")) {
						PlatformJni.nativePostLoginVerify(VERIFY_CONNECT_FAIL
								+ "");
						return;
					} else if (response.equals("login faile")
							|| response.equals("account locked")) {
						PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_FAIL
								+ "");
						return;
					}
					// A reply with no result field counts as a login failure.
					String result = FileUtils.getVarFromJson(response, "result");
					if (result == null) {
						PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_FAIL
								+ "");
						return;

					}
					if (result.equals("success")) {
						String data = FileUtils.getVarFromJson(response,
								"data");
						String myOpenId = openid;
						// When field 3 of verifyMsg is empty, the openId comes from data.accountid
						// instead; e.g. a verifyMsg of "u|p|1||…" uses the server's accountid.
						if (openid.equals("")) {
							myOpenId = FileUtils.getVarFromJson(data,
									"accountid");
						}
						platformBean.setOpenId(myOpenId);
						String token = FileUtils.getVarFromJson(data,
								"session_id");
						FileUtils.prints("=============> data : " + maskSession(data));
						FileUtils.prints("=============> openId : " + myOpenId);
						
						FileUtils.prints("=============> token : " + (token != null ? "***" : null));
						// Sent as code=3|openid=<id>|token=<session_id>; a null token is written
						// by string concatenation as the text "null".
						PlatformJni.nativePostLoginVerify("code="
								+ VERIFY_LOGIN_ID + "|openid=" + myOpenId
								+ "|token=" + token);
						
					} else if (result.equals("server_closed")) {
						PlatformJni.nativePostLoginVerify(VERIFY_CONNECT_FAIL
								+ "");
					} else {
						PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_FAIL
								+ "");
					}
				} else {
					PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_FAIL + "");
				}
			}

			@Override
			public void onCancelled() {
				PlatformJni.nativePostLoginVerify(VERIFY_LOGIN_FAIL + "");
			}
		}, sb.toString());

	}

	/** The session id in a verify reply is logged as ***, as the token is. */
	private static String maskSession(String text) {
		// Group 1 keeps the "session_id": prefix and the quoted value up to its closing quote is
		// replaced, e.g. {"session_id":"abc"} becomes {"session_id":"***"}.
		return text.replaceAll("(\"session_id\"\\s*:\\s*\")[^\"]*", "$1***");
	}
		

	/**
	 * Set this before commonLoginVerify runs, since that method reads the token and encodes it.
	 */
	public static void setPlatformToken(String token) {
		platformBean.setToken(token);
	}

	/**
	 * commonLoginVerify overwrites this openId when a JSON reply reports success.
	 */
	public static void setOpenId(String openid) {
		platformBean.setOpenId(openid);
	}

}
