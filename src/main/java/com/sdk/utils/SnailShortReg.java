/*
 * Holds one shared RegWebServiceNewClient and sends account registration and activation requests
 * through it. Each request gets a new RegCallBack, which only logs the result. initReg must run
 * first, because it creates the client and sets its debug mode and server address. accoutReg,
 * commonReg and mobileReg skip the request when initReg has not run, while OneKeyReg calls the
 * client directly.
 */
package com.sdk.utils;

import android.content.Context;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.register.RegWebServiceNewClient;
import com.snail.statistic.register.RegisterCallback;

public class SnailShortReg {
	private final static Logger LOGGER = LoggerFactory.getLogger(SnailShortReg.class);
	/**
	 * Static, so initReg on any instance configures the client that every instance uses.
	 */
	private static RegWebServiceNewClient reg ;
	
	private static SnailShortReg instance;
	
	public static SnailShortReg getInstance(){
		if (instance==null) {
			// Created on the first getInstance call and reused afterwards.
			instance = new SnailShortReg();
		}
		return instance;
	}
	
	public void initReg(boolean dbg,String url){
		// An existing client is reused; later calls only update its debug flag and server address.
		if (reg==null) {
			reg = new RegWebServiceNewClient();
		}
		reg.setDebugModel(dbg);
		reg.initRegisterServerAddress(url);
	}
	
	public void OneKeyReg(Context cxt,String user,String password,String nickName,
			String imeiNumber,String phone,String mac){
		reg.OneKeyRegisterServlet(cxt, user, password, nickName, imeiNumber, phone, mac,new RegCallBack());
	}
	
	/**
	 * Inner class whose two callbacks write the server's reply to the log, nothing more.
	 */
	class RegCallBack implements RegisterCallback{

		@Override
		public void onFinish(String info) {
			LOGGER.debug("RegCallBack->onError",info);
		}

		@Override
		public void onError(String err) {
			LOGGER.error("RegCallBack->onError",err);
		}
		
	}
	
	/**
	 * 游戏账号激活
	 * @param actID 游戏账号
	 * @param actPwd 游戏密码
	 * @param nickName 用户在游戏内的昵称
	 */
    public void accoutReg(String actID,String actPwd,
    		String nickName,String pmcAccount) {
    	if (reg!=null) {
    		reg.accountActive(actID, actPwd, nickName, pmcAccount, new RegCallBack());
		}

    }

    /**
     * 常规注册
     */
    public void commonReg(Context app,String accountID,String accountPWD,String nickName,
                                 String mobile,String email,String extension,String pmcAccount,String platID,String platAccount){
    	if (reg!=null) {
    		reg.commonRegister(app, accountID, accountPWD, nickName, mobile, email, extension, pmcAccount,platID, platAccount,new RegCallBack());
		}
    }

    /**
     * 手机账号注册
     */
    public void mobileReg(Context app,String accountID,String accountPWD,String nickName,
                                 String mobile,String email,String extension,String pmcAccount,String platID,String platAccount){

    	if (reg!=null) {
			reg.mobileRegister(app, accountID, accountPWD, nickName, mobile, email, extension, pmcAccount,platID, platAccount,new RegCallBack());
		}
    }
}
