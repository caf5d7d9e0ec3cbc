/*
 * Maps the integer event codes raised by the native voice SDK to named constants and back. Each
 * constant stores its code, `value()` returns it, and `valueOf(int)` turns a received code back
 * into a constant. The codes are sparse: 4 and 7 to 9 are skipped, and the mic-list events sit
 * from 0x3E9 upward.
 */
package com.example.feicui_jni;

public enum eEventType {
	event_unknown(0),							//未知事件
	event_logined(1),							//已登陆，一般表示登陆成功了
	event_loginfailed(2),						//一般登陆无法登陆（由于一些错误，比如服务器忙/不存在或账号密码错误等）
	event_login_failed_try(3),					//无法登陆重新连接（比如网络问题）
	event_user_logined(5),						//用户上线
	event_user_leave(6),						//用户下线
	event_asyn_logined(10),						//异步登陆返回的事件
	event_user_extends_changed(12),				//用户附加数据改变
	event_user_phone_state_changed(13),			//用户的手机状态已经发生变化
	event_user_speaking(50),					//用户说话
	event_miclist_user_changed(0x3E9),			//麦序用户数目发生变化
	event_miclist_user_join(0x3EA),				//加入麦序
	event_miclist_user_leave(0x3EB),			//离开麦序
	event_miclist_user_clear(0x3EC),			//清空麦序
	event_miclist_changed(0x3ED),				//麦序发生变化
	event_miclist_speaking_user_changed(0x3FC),	//当前讲话用户发生变化
	event_miclist_spkeaking_user_hang_up(0x3FD);//当前讲话人挂断通话
	
	private int value;
	
	private eEventType(int value) {
		this.value = value;
	}
	
	public int value() {
		return value;
	}	
	
	/**
	 * This overloads the enum's built-in `valueOf(String)`. A code goes through the switch, so
	 * `valueOf(0x3ed)`, which is 1005, returns `event_miclist_changed`. Each case must match the
	 * code given to the constructor above, so a new constant needs its own case here.
	 */
	public static eEventType valueOf(int value) {
		switch (value) {
        case 0:
            return event_unknown;
        case 1:
            return event_logined;
        case 2:
        	return event_loginfailed;
        case 3:
        	return event_login_failed_try;
        case 0x5:
        	return event_user_logined;
        case 0x6:
        	return event_user_leave;
        case 0xa:
        	return event_asyn_logined;
        case 0xc:
        	return event_user_extends_changed;
        case 0xd:
        	return event_user_phone_state_changed;
        case 50:
        	return event_user_speaking;
        case 0x3e9:
        	return event_miclist_user_changed;
        case 0x3ea:
        	return event_miclist_user_join;
        case 0x3eb:
        	return event_miclist_user_leave;
        case 0x3ec:
        	return event_miclist_user_clear;
        case 0x3ed:
        	return event_miclist_changed;
        case 0x3fc:
        	return event_miclist_speaking_user_changed;
        case 0x3fd:
        	return event_miclist_spkeaking_user_hang_up;
        // Any code without a case, such as 4, falls back to `event_unknown` rather than throwing
        // an exception.
        default:
        	return event_unknown;
        }
	}
}
