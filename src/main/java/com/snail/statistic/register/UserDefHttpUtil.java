/*
 * Reports app resume, pause and custom events to fixed statistics endpoints, one HTTP POST per
 * call. Each method builds a pipe-separated record from the caller's arguments and from device
 * data (MAC address, device ID, app version, model, OS release). It then posts the record as a
 * single form field, data=<record>. The callbacks and the catch block only log, so callers never
 * learn whether a report arrived. No state is shared between calls, and the methods may be called
 * in any order.
 */
package com.snail.statistic.register;

import android.content.Context;
import android.os.Build;

import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;

import java.net.URLEncoder;

public class UserDefHttpUtil {
	
	private static final String TAG = "UserDefHttpUtil";
	
	/**
	 * Each report type has its own endpoint, and all three share one body format.
	 */
	private static final String event = "http://stats.example/_event.gif";
	
	private static final String pause = "http://stats.example/_pause.gif";
	
	private static final String resume = "http://stats.example/_resume.gif";	

	
	@Deprecated
	public static void resume(final Context context, final String userid, final String gamename,final String sessionid){
        // Record order is userid|mac|deviceid|version|model|Android release|gamename|sessionid,
        // for example u1|m|d|1.0|M1|Android 13|Go+Game|s9.
        StringBuilder sb = new StringBuilder();
        try {
        	String version = SnailUtil.getAppVersion();
        	// A null userid or sessionid is appended as the text null, because string
        	// concatenation turns null into that word.
        	sb.append(userid+"|");
        	sb.append(SnailUtil.getMacAddress() +"|");
        	sb.append(SnailUtil.getDeviceID() +"|");
        	sb.append(version+"|");
        	sb.append(android.os.Build.MODEL +"|");
        	sb.append("Android "+ android.os.Build.VERSION.RELEASE+"|");
        	// A null game name becomes an empty field, so the record keeps its separator and its
        	// field count. The name is URL-encoded, which turns a space into +.
        	sb.append(URLEncoder.encode((gamename==null?"":gamename)) +"|");
        	sb.append(sessionid);
        	LogUtil.d(TAG, "sb is -------------- data="+sb.toString());
            // The record is sent as the value of the one field data. The listener only logs the
            // outcome.
            HttpUtil.post(resume, "data="+sb.toString(), new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "resume http post Success");
				}
				
				@Override
				public void onFailure(String err,Throwable e) {
					LogUtil.d(TAG, "resume http post error == "+err+"**** "+e);
				}
			});
        }catch(Exception e) {
        	LogUtil.d(TAG, "resume exception is " + e);
        	e.printStackTrace();
        }
        
    }
	
	/**
	 * Same record as the four-argument resume, except that channelID is inserted as the seventh
	 * field, ahead of the encoded game name, giving nine fields in all.
	 */
	public static void resume(final Context context, final String userid, final String gamename,final String sessionid, final String channelID){
        StringBuilder sb = new StringBuilder();
        try {
        	String version = SnailUtil.getAppVersion();
        	sb.append(userid+"|");
        	sb.append(SnailUtil.getMacAddress() +"|");
        	sb.append(SnailUtil.getDeviceID() +"|");
        	sb.append(version+"|");
        	sb.append(android.os.Build.MODEL +"|");
        	sb.append("Android "+ android.os.Build.VERSION.RELEASE+"|");
        	sb.append(channelID +"|");
        	sb.append(URLEncoder.encode((gamename==null?"":gamename)) +"|");
        	sb.append(sessionid);
        	LogUtil.d(TAG, "resume sb is "+sb.toString());
            HttpUtil.post(resume, "data="+sb.toString(), new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "resume http post Success");
				}
				
				@Override
				public void onFailure(String err,Throwable e) {
					LogUtil.d(TAG, "resume http post error == "+err+"**** "+e);
				}
			});
        }catch(Exception e) {
        	LogUtil.d(TAG, "resume exception is " + e);
        	e.printStackTrace();
        }
        
    }

	@Deprecated
	public static void pause(final Context context, final String userid, String gamename,String pt){
        StringBuilder sb = new StringBuilder();
        try {
        	String version = SnailUtil.getAppVersion();
        	sb.append(userid+"|");
        	sb.append(SnailUtil.getMacAddress() +"|");
        	sb.append(SnailUtil.getDeviceID() +"|");
        	sb.append(version+"|");
        	sb.append(android.os.Build.MODEL +"|");
        	sb.append("Android "+ android.os.Build.VERSION.RELEASE+"|");
        	sb.append(URLEncoder.encode((gamename==null?"":gamename)) +"|");
        	sb.append(pt);
        	LogUtil.d(TAG, "pause sb is "+sb.toString());
            HttpUtil.post(pause, "data="+sb.toString(), new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "pause http post Success");
				}
				
				@Override
				public void onFailure(String err,Throwable e) {
					LogUtil.d(TAG, "pause http post error == "+err+"**** "+e);
				}
			});
        }
        catch(Exception e) {
        	LogUtil.d(TAG, "pause exception is " + e);
        	e.printStackTrace();
        }
        
    }
	
	/**
	 * Pause record with channelID inserted before the encoded game name, mirroring the channel
	 * form of resume.
	 */
	public static void pause(final Context context, final String userid, String gamename,String pt,final String channelID){
        StringBuilder sb = new StringBuilder();
        try {
        	String version = SnailUtil.getAppVersion();
        	sb.append(userid+"|");
        	sb.append(SnailUtil.getMacAddress() +"|");
        	sb.append(SnailUtil.getDeviceID() +"|");
        	sb.append(version+"|");
        	sb.append(android.os.Build.MODEL +"|");
        	sb.append("Android "+ android.os.Build.VERSION.RELEASE+"|");
        	sb.append(channelID + "|");
        	sb.append(URLEncoder.encode((gamename==null?"":gamename)) +"|");
        	sb.append(pt);
        	LogUtil.d(TAG, "pause sb is "+sb.toString());
            HttpUtil.post(pause, "data="+sb.toString(), new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "pause http post Success");
				}
				
				@Override
				public void onFailure(String err,Throwable e) {
					LogUtil.d(TAG, "pause http post error == "+err+"**** "+e);
				}
			});
        }
        catch(Exception e) {
        	LogUtil.d(TAG, "pause exception is " + e);
        	e.printStackTrace();
        }
        
    }	

	
	/**
	 * Event record order is
	 * eventid|elementid|mac|deviceid|version|elementp|pagenm|model|release|netw|content. Of these,
	 * only elementp is URL-encoded, and a null elementp becomes an empty field.
	 */
	public static void event(final Context context, final String eventid,final String elementid,final String elementp,
			final String pagenm,final String netw,final String content){
        StringBuilder sb = new StringBuilder();
        try {
        	String version = SnailUtil.getAppVersion();
        	sb.append(eventid+"|");
        	sb.append(elementid+"|");
        	sb.append(SnailUtil.getMacAddress() +"|");
        	sb.append(SnailUtil.getDeviceID() +"|");
        	sb.append(version+"|");
        	sb.append(URLEncoder.encode((elementp==null?"":elementp)) +"|");
        	sb.append(pagenm+"|");
        	sb.append(android.os.Build.MODEL +"|");
        	// Unlike resume and pause records, the OS release is sent without the Android prefix.
        	sb.append(android.os.Build.VERSION.RELEASE+"|");
        	sb.append(netw+"|");
        	sb.append(content);
        	LogUtil.d(TAG, "event sb is  "+sb.toString());
            HttpUtil.post(event, "data="+sb.toString(), new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String result) {
					// Only the event callback logs the response body.
					LogUtil.d(TAG, "event http post Success "+ result);
				}
				
				@Override
				public void onFailure(String err,Throwable e) {
					LogUtil.d(TAG, "event http post error == "+err+"**** "+e);
				}
			});
            
        }
        catch(Exception e) {
        	LogUtil.d(TAG, "event exception is " + e);
        	e.printStackTrace();
        }
        
    }

}
