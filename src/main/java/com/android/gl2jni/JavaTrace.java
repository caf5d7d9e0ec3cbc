/*
 * Trace and encoding helpers. GuiTrace formats a message and sends it to native code with its
 * level offset by 10. LogD only logs locally. getUTF8XMLString URL-encodes a string as UTF-8.
 */
package com.android.gl2jni;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JavaTrace {
    static public void  GuiTrace(int level, String format, Object ... args){
        String trace = String.format(format, args);

        // The offset maps Java levels onto native levels, so level 2 arrives as 12.
        GL2JNILib.javatrace(level + 10, trace);

    }
    static public void LogD(String sTargetFlag,String format, Object ... args){
        Log.i("jy_oversea","LogD: sTargetFlag="+sTargetFlag+",format="+String.format(format, args));
    }
    public static String getUTF8XMLString(String xml) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8="";
        try {
            // Encodes to UTF-8 and decodes with the default charset. When that default is UTF-8,
            // as on Android, the text comes back unchanged.
            xmString = new String(sb.toString().getBytes("UTF-8"));
            // Encodes spaces as '+' and reserved characters as escapes, so "a b<" becomes
            // "a+b%3C". If encoding throws, the result stays "".
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            Log.i("jy_oversea", "utf-8 编码：" + xmlUTF8) ;
        } catch (UnsupportedEncodingException e) {
            Log.i("jy_oversea", "getUTF8XMLString error");
        }
        return xmlUTF8;
    }
}
