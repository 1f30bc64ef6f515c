/*
 * Routes each XgamePlatform controller code to the shared BaiduManager or to the ReyunManager
 * singleton, and some codes to both.
 */
package com.lanmera.platform;

import android.app.Activity;

import com.lanmera.common.platform.PlatformBean;
import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.FileUtils;
import com.xingchen.xgame.Globals;
import com.xingchen.xgame.Xgame;

/**
 * 说明：渠道名称：xgame百度渠道
 */
public class Platform {
	// 百度SDK对象
	private static BaiduManager baiduManager = null;
	
	public static void handlePlatform(int controller, PlatformBean pPlatformBean) {
	// Created on the first call and kept in the static field, so every later code reaches the same
	// instance and its ad page.
	if (baiduManager == null)
		baiduManager = new BaiduManager(Globals.getContext());
	
	ReyunManager reyunManager = ReyunManager.getInstanceReyunManager();
	
	// An unrecognised controller code does nothing. pPlatformBean is read only for CHARGE,
	// UPDATE_LEVEL, CREATE_PLAYER and SUBMIT_GAME_DATA.
	switch (controller) {
	case XgamePlatform.INIT:
		baiduManager.initSdk();
		break;
	case XgamePlatform.LOGIN:
		baiduManager.login((Activity) Xgame.getContext());
		break;
	case XgamePlatform.CHARGE:
		baiduManager.charge(pPlatformBean.getPayAmount());
		break;
	case XgamePlatform.LOGOUT:
		//SDK登出
		baiduManager.logout();
		break;
	case XgamePlatform.SUBMIT:
		// 收到登陆数据后，对登陆数据进行设置
		reyunManager.reyunSubmidLoginData();
		break;
	case XgamePlatform.DESTROY:
		//SDK销毁
		baiduManager.destroy();
		// ReYun SDK退出游戏
		reyunManager.reyunExitSdk();
		break;
	case XgamePlatform.UPDATE_LEVEL:
		reyunManager.reyunSetLoginWithAccountID(pPlatformBean.getOpenId(), pPlatformBean.getServerId(), pPlatformBean.getRoleLevel());
		break;
	case XgamePlatform.CREATE_ACTIVITY: {
		// Must come before RESUME_ACTIVITY and STOP_ACTIVITY, because it creates the ad page they
		// use. It also initialises Reyun; until then the Reyun calls do nothing.
		baiduManager.initApp();

		// The "ZQB_AD" platform string is used as the Reyun channel id.
		String adcode = FileUtils.getPlatformString("ZQB_AD");
		reyunManager.reyunOnInit(Globals.getContext(), "YOUR_REYUN_APP_ID", adcode);
		break;
	}
	case XgamePlatform.RESUME_ACTIVITY:
		reyunManager.reyunOnresume(Globals.getContext());
		baiduManager.resumeActivity();
		break;
	case XgamePlatform.STOP_ACTIVITY:
		baiduManager.stopActivity();
		reyunManager.reyunOnStop();
		break;
	case XgamePlatform.LOGIN_VERIFY:
		baiduManager.loginVerify();
		break;
	case XgamePlatform.CREATE_PLAYER:
		reyunManager.reyunSetRegisterWithAccountID(pPlatformBean.getOpenId(), pPlatformBean.getCreatePlayerMsg());
		break;
	case XgamePlatform.SUBMIT_GAME_DATA:
		reyunManager.reyunSetQuest(pPlatformBean.getSubmitGameData());
		break;
	}
  }
}
