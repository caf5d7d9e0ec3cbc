/*
 * Public facade that forwards each SDK operation by method name to an implementation class loaded
 * by reflection. That instance is created lazily, once, under a class-level lock. Calls are
 * dispatched only after init or replaceActivity has handed it an Activity. A separate
 * key-to-listener map lets callers register callbacks that emitListener invokes.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * 对外暴露的接口类
 * 
 */
public class AnySDK {
	private static final String TAG = "AnySDK";
	/**
	 * The named class must extend AnySDKSubBase and have an accessible no-argument constructor for
	 * newInstance to succeed.
	 */
	private static final String CLASS_NAME = "com.tortetro.anysdksub.AnySDKSub";

	// 反射生成的对象
	private static AnySDKSubBase snailAnySDKSub;

    //事件监听器，按key注册
    private static Map<String, AnySDKListener> listeners = new ConcurrentHashMap<String, AnySDKListener>();
	
	/**
	 * 对外开放的方法
	 * 
	 */
	public static void init(Activity activity, InitCallback callback){
		init(activity, new InitParam(), callback);
	}
	
	/**
	 * The Activity must be set first because call refuses to dispatch while the implementation's
	 * activity is null.
	 */
	public static void init(Activity activity, InitParam param, InitCallback callback){
		//重新设置activity
		replaceActivity(activity);
		//调用实际的子工程方法
		call("onInit", param, callback);
	}
	
	public static void login(LoginCallback callback){
		login(new LoginParam(), callback);
	}
	
	public static void login(LoginParam param, LoginCallback callback){
		// Each method name string must match a method that DynamicExecutor can find on the
		// implementation class for the given arguments.
		call("onLogin", param, callback);
	}
	
	public static void createOrder(CreateOrderParam param, CreateOrderCallback callback){
		call("onCreateOrder", param, callback);
	}
	
	public static void pay(PayParam param, PayCallback callback){
		call("onPay", param, callback);
	}
	
	public static void logout(LogoutCallback callback){
		logout(new LogoutParam(), callback);
	}
	
	public static void logout(LogoutParam param, LogoutCallback callback){
		call("onLogout", param, callback);
	}
	
	public static void enterUserCenter(){
		enterUserCenter(new EnterUserCenterParam());
	}
	
	public static void enterUserCenter(EnterUserCenterParam param){
		call("onEnterUserCenter", param);
	}
	
	public static void exitGame(){
		exitGame(new ExitGameParam());
	}
	
	public static void exitGame(ExitGameParam param){
		call("onExitGame", param);
	}
	
	public static void switchAccount(){
		switchAccount(new SwitchAccountParam());
	}

	public static void switchAccount(SwitchAccountParam param){
		call("onSwitchAccount", param);
	}
	
	public static void submitLoginInfo(SubmitLoginInfoParam param){
		call("onSubmitLoginInfo", param);
	}
	
	public static void createRole(CreateRoleParam param){
		call("onCreateRole", param);
	}
	
	public static void roleLevelUp(RoleLevelUpParam param){
		call("onRoleLevelUp", param);
	}

	public static void requestPermissions(PermissionParam param){
		call("onRequestPermissions", param);
	}
	/**
	 * 提供给外部调用的方法，设置是否是调试模式
	 * 
	 * @param value
	 */
	public static void setDebugMode(boolean value){
        Log.i(TAG, "setDebugMode: " + (value ? "true" : "false"));
		// This lookup also creates the implementation instance if needed. The flag is static on
		// AnySDKSubBase and is set only when the class can be loaded.
		if (getSnailAnySDKSub() != null) {
			AnySDKSubBase.isDebugMode = value;
		} else {
			LogTool.w(TAG, "Unable to find " + CLASS_NAME
					+ " class. Make sure it's in your project, or AnySDK won't be able to find setDebugMode() method that you're calling.");
		}
	}
	
	/**
	 * 将activity实例传入子工程中
	 * @param activity
	 */
	public static void replaceActivity(Activity activity){
		AnySDKSubBase anySDKSub = getSnailAnySDKSub();
		if(anySDKSub != null){
			try {
				// A failure here is only logged, so the activity may stay null and later calls are
				// then refused.
				DynamicExecutor.call(anySDKSub, "initActivity", activity);
			} catch (Exception e) {
				LogTool.w(TAG, e);
			}
		}else{
			LogTool.w(TAG, "Unable to find " + CLASS_NAME
					+ " class. Make sure it's in your project, or AnySDK won't be able to find replaceActivity() method that you're calling.");
		}
	}

	/**
	 * 反射调用实际的子工程的方法
	 * 
	 * @param methodName
	 * @param args
	 * @return
	 */
	public static <T> T call(String methodName, Object... args) {
		// null is returned in three cases: the class is missing, the activity is unset, or the
		// reflective call failed. Callers cannot tell these apart. T is an unchecked cast, so a
		// wrong target type fails with ClassCastException at the caller.
		AnySDKSubBase anySDKSub = getSnailAnySDKSub();

		if (anySDKSub != null) {
			if (anySDKSub.activity == null) {
				LogTool.w(TAG, "In order to call AnySDK."
						+ methodName
						+ "() method. You have to call AnySDK.init() method first and pass a valid Activity instance.");

				return null;
			} else {
				return callDirectly(anySDKSub, methodName, args);
			}

		} else {
			LogTool.w(TAG, "Unable to find " + CLASS_NAME
					+ " class. Make sure it's in your project, or AnySDK won't be able to find " + methodName
					+ "() method that you're calling.");

			return null;
		}
	}

	/**
	 * 主线程去反射调用子工程接口
	 * 
	 * @param anySDKSubInstance
	 * @param methodName
	 * @param parameters
	 * @return
	 */
	private static <T> T callInMainThread(final AnySDKSubBase anySDKSubInstance,
			final String methodName, final Object... parameters) {
		// Wraps the reflective call in a FutureTask, posts it to the UI thread, and blocks the
		// calling thread in get until it finishes. Any exception is printed and null is returned.
		FutureTask<T> runnableFuture = new FutureTask<T>(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return callDirectly(anySDKSubInstance, methodName, parameters);
			}
		});

		anySDKSubInstance.activity.runOnUiThread(runnableFuture);
		try {
			return runnableFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 直接反射调用实际的子工程接口
	 * 
	 * @param anySDKSubInstance
	 * @param methodName
	 * @param parameters
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T> T callDirectly(AnySDKSubBase anySDKSubInstance, String methodName,
			Object... parameters) {
		try {
			return (T) DynamicExecutor.call(anySDKSubInstance, methodName, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射方式生成 AnySDKSub.class的对象
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static AnySDKSubBase getSnailAnySDKSub() {
		// The lock makes creation happen once across threads. ClassNotFoundException leaves the
		// field null, so each later call retries and logs again. Other failures are rethrown as a
		// RuntimeException carrying only the message, and reach callers of init, call and
		// setDebugMode.
		synchronized (AnySDK.class) {
			if (snailAnySDKSub == null) {
				try {
					Class<? extends AnySDKSubBase> s = (Class<? extends AnySDKSubBase>) Class.forName(CLASS_NAME);
					snailAnySDKSub =  s.newInstance();
				} catch (ClassNotFoundException ex) {
					LogTool.w(TAG, ex);
					return null;
				} catch (Exception e) {
                    LogTool.e(TAG, e.getMessage(), e);
					throw new RuntimeException(e.getMessage());
				} 
			}
			return snailAnySDKSub;
		}
	}


    /**
     * 为回调创建一个事件
     * @param key
     * @param param
     */
    public static void emitListener(String key, AnySDKCallbackParam param) {
        // The listener runs synchronously on the emitting thread; an unregistered key is ignored.
        if(listeners.containsKey(key)) {
            listeners.get(key).onCallback(param);
        }
    }

	/**
	 * 给每次请求注册唯一监听器
	 * @param key
	 * @param listener
	 */
    public static void registerListener(String key, AnySDKListener listener) {
        // Registering an existing key replaces the earlier listener; this class has no method that
        // removes entries.
        listeners.put(key, listener);
    }
}
