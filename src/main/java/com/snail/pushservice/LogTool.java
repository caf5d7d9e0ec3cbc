/*
 * Builds log tags by prefixing a class's simple name with "Androidpn_", so LogTool gives
 * "Androidpn_LogTool".
 */
package com.snail.pushservice;

/**
 * <p> 
 * @ClassName : com.snail.pushservice.LogTool 
 * @Description : 配置Log前缀
 */
public class LogTool {
	  private static final String TAG_PREFIX = "Androidpn_";
	  /**
	   * 获得带前缀的Log标签
	   */
	  public static String makeLogTag(Class cls) {
		    return TAG_PREFIX + cls.getSimpleName();
	  }
}
