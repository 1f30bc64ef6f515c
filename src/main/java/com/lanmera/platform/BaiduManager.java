/*
 * Connects the Baidu game SDK to the native game layer, which it reaches through PlatformJni. A
 * successful SDK login hands the uid and access token to XgamePlatform and to the native side. A
 * later account switch or invalid session makes the native side log out. A charge is two
 * asynchronous steps: an HTTP GET asks the game server for an order id, and a successful reply
 * becomes a PayOrderInfo that goes to BDGameSDK.pay. The static isFinishChargeRequest flag allows
 * only one charge at a time. initApp must run before stopActivity or resumeActivity, because it
 * creates the ad page they use.
 */
package com.lanmera.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.lanmera.common.jni.PlatformJni;
import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.FileUtils;
import com.lanmera.common.utils.HttpGetVisitor;
import com.lanmera.common.utils.HttpVisitorListener;
import com.xingchen.xgame.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduManager {

	public static String cwallBackInfo = "111";
	
	/** 请求下单接口是否完成 */
	private static boolean isFinishChargeRequest = true;
	
	private Activity mContext;
	
	/**
	 * Stays null until initApp runs.
	 */
	private ActivityAdPage mActivityAdPage = null;
	
	public BaiduManager(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public void loginVerify(){
		XgamePlatform.commonLoginVerify(new String[]{"&flag=", "1"});
	}
	
	public void initSdk() {
		// sdk初始化结束回调
		PlatformJni.nativeOnInit();
	}
	
	public void initApp(){
		FileUtils.setDebug(true);
		setDkSuspendWindowCallBack();
		//设置dkads的广告关闭回调
		mActivityAdPage = new ActivityAdPage(mContext, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
				FileUtils.prints(" --->>> ActivityAdPage close");
			}
		});
	}
	
	/**
	 * 注册悬浮窗口事件回调
	 */
	private void setDkSuspendWindowCallBack(){
		// 设置切换账号回调接口 
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Code 0 is a successful switch and -21 a failed one; the SDK's other codes are
				// ignored.
				switch (resultCode) {
				case 0:
					// 账号切换成功回调 
					PlatformJni.nativeDoLogout();
					BDGameSDK.closeFloatView(mContext);
					break;
				case -21:
					FileUtils.showTips("切换账号失败");
					break;
				default:
					break;
				}
				
			}
		});
		
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {    

		    @Override
		    public void onResponse(int resultCode, String resultDesc, Void extraData) {
		        // Only code 0 forces a logout; any other code leaves the session as it is.
		        if (resultCode == 0) {
		        	PlatformJni.nativeDoLogout();
		        }
		    }
		});

	}
	
	/**
	 * 登录
	 * @param context
	 */
	public void login(Activity context) {
		FileUtils.prints("================login");
		try {
			BDGameSDK.login(new IResponse<Void>() {

				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					FileUtils.prints("================login onResponse");
					// Cleared for every result code, including cancel and failure, so another
					// login can be started.
					XgamePlatform.isLoginning = false;
					String message;
					switch (resultCode) {
					case 0:
						message = "登录成功";
						FileUtils.prints("================login success");
						Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
						
						String userId = BDGameSDK.getLoginUid();
						String userAccessToken = BDGameSDK.getLoginAccessToken();
						XgamePlatform.setPlatformToken(userAccessToken);
						// The SDK uid and token go to the native side only on code 0; the token is
						// also stored in XgamePlatform first.
						PlatformJni.nativeOpenYouaiGame(userId,userAccessToken,0);
						BDGameSDK.showFloatView(mContext);
						break;
					case -20:
						message = "取消登录";
						break;
					default:
						// Any code other than 0 or -20 counts as failure. Only success shows a
						// toast; the other outcomes are only logged.
						message = "登录失败";
					}
					FileUtils.prints("--->>>" + message);
				}
			});
		} catch (Exception e) {
			FileUtils.prints("DkPlatform.login error  =====>  " + e.getStackTrace().toString());	
		}
	}
	
	/**
	 *    生成百度平台的订单信息
	 */
	private PayOrderInfo makeOrderInfo(String amount ,String exchangeRatio ,
			String strGamebiName ,String strOrderId,String strPayDesc) {
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		// The only null return, taken when the order id is missing. This happens when the server
		// reply has a success flag but no usable orderid.
		if (TextUtils.isEmpty(strOrderId)) {
			Toast.makeText(mContext, "订单号不能为空", Toast.LENGTH_LONG).show();
			return null;
		}

		if (TextUtils.isEmpty(amount)) {
			amount = "0";
		}

		if (TextUtils.isEmpty(exchangeRatio)) {
			exchangeRatio = "1";
		}

		payOrderInfo.setCooperatorOrderSerial(strOrderId);// 订单编号
		payOrderInfo.setProductName(strGamebiName); // 商品名称
		// parseInt and parseLong throw NumberFormatException on non-numeric text. The caller's
		// catch logs it and the flag is reset by the delayed task.
		payOrderInfo.setRatio(Integer.parseInt(exchangeRatio));// 游戏内货币与RMB比例
		// Amount is in whole yuan and stored in cents; for example, price "6" gives 600.
		payOrderInfo.setTotalPriceCent(Long.parseLong(amount) * 100);// 消费的金额，单位是分。
		payOrderInfo.setExtInfo(strPayDesc);// 商品描述
		return payOrderInfo;
	}
	
	/**
	 * 充值
	 * @param pLastCnt 充值金额
	 */

	public void charge(final int pLastCnt) {
		// A charge that arrives while another is pending is dropped, not queued.
		if (!isFinishChargeRequest){
			System.out.println(" request orderid ...");
			return;
		}
		isFinishChargeRequest = false;
		//充值
		HttpGetVisitor dHttpGet = new HttpGetVisitor(mContext);
		dHttpGet.doGet(new HttpVisitorListener(){
			@Override
			public void onResponse(String result) {
				// A null result skips parsing and payment, but the delayed reset below still runs.
				if (result != null) {
					String callBackInfo = "";
					String orderid = "";
					
					// If parsing fails, or "flag" is missing, callBackInfo stays "" and the else
					// branch logs a failed order request.
					try {
						JSONObject dRoot = new JSONObject(result);
						callBackInfo = (String) dRoot.get("flag");
						orderid = (String) dRoot.get("orderid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ( null != callBackInfo && callBackInfo.equals("success")){
						System.out.println("------> callBackInfo = " + orderid);
						// pLastCnt is passed through as the yuan amount; for example, 30 becomes
						// "30" and then 3000 cents.
						final String price = Integer.toString(pLastCnt);
						FileUtils.prints("===============price="+price);

						try {					
							final String exchangeRatio ="100";
							
							final String strGamebiName = "金子";
							final String strPayDesc = "none";
							PayOrderInfo payOrderInfo =  makeOrderInfo(price,exchangeRatio,
									strGamebiName, orderid,strPayDesc);
							if (payOrderInfo == null) {
								// This return skips the delayed reset, so the flag is restored
								// here right away.
								isFinishChargeRequest = true;
								return;
							}
							
							BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {

								// 支付结果回调
								@Override
								public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
									// The result is only logged; codes other than 0, -30, -31 and
									// -32 are ignored.
									switch (resultCode) {
									case 0:
										FileUtils.prints("支付成功:" + resultDesc);
										break;
									case -31:
										FileUtils.prints("支付失败：" + resultDesc);
										break;
									case -30:
										FileUtils.prints("取消支付");
										break;
									case -32:
										FileUtils.prints("订单已经提交，支付结果未知");
										break;
									}
								}
							});

						} catch (Exception e) {
							FileUtils.prints("snailUniPay error  =====>  " + e.getStackTrace().toString());	
						}

					} else {
						FileUtils.prints("===============订单请求失败");
					}
					
				}
				// The reset is delayed 1000 ms, so a charge arriving within a second of the
				// server's response is still dropped.
				Globals.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isFinishChargeRequest = true;
					}
				}, 1000);
			}

			@Override
			public void onCancelled() {
				// A cancelled request frees the flag immediately, with no delay.
				isFinishChargeRequest = true;
			}
		}, XgamePlatform.getReyunChargePlatfromUrl());
	
	
}
	
	public void destroy() {
		FileUtils.prints("==============destroy");  
		try {
			BDGameSDK.destroy();
		} catch (Exception e) {
			FileUtils.prints("DkPlatform.destroy error  =====>  " + e.getStackTrace().toString());
		}
	}

	public void logout() {
		FileUtils.prints("==============logout");
		try {
			// The float view is closed before the SDK logs out; any exception from either call is
			// only logged.
			BDGameSDK.closeFloatView(mContext);
			BDGameSDK.logout();
		} catch (Exception e) {
			FileUtils.prints("DkPlatform.destroy error  =====>  " + e.getStackTrace().toString());
		}
	}

	public void stopActivity(){
		// Needs initApp to have run first, or mActivityAdPage is still null.
		mActivityAdPage.onStop();
	}
	public  void resumeActivity(){
		mActivityAdPage.onResume();
	}


}
