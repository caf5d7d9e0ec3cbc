/*
 * Exchanges UI-control data with an external QA tool through broadcasts that are guarded by
 * BROADCAST_PERMISSION. Constructing a manager registers a shared receiver for the GETUILIST
 * action. On receipt, that receiver splits a comma-separated name list and hands the names to
 * native QualityTesting.getUIList. onPutGameUIList builds one QualityGameControl per ID and
 * broadcasts the list as parcelables. onOpenForm broadcasts a bare action with no extras.
 */
package com.sdk.qc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

//质量测试广播类
public class QualityBroadcastManager {

    //注册获取控件内容的处理
    public static final String BROADCAST_NAME_GETUILIST = "com.pelverel.getuilist";
    //发送控制内容
    public static final String BROADCAST_NAME_PUTUILIST = "com.pelverel.putuilist";
    public static final String BROADCAST_NAME_ONOPENFORM = "com.pelverel.thegameopenui";
    //the manifest's signature permission: only a QA tool signed like the game sends and receives these
    public static final String BROADCAST_PERMISSION = "com.pelverel.permission.QUALITY_TEST";
    /**
     * May be null, in which case no receiver is registered and both send methods do nothing.
     */
    private Context _context;

    /**
     * 构造函数。注册广播
     * @param context 用于收发广播的上下文
     */
    public QualityBroadcastManager(Context context) {
        _context = context;
        // Each instance registers the one static receiver on its own context. QualityTesting
        // creates a single instance lazily.
        registerBoradcastReceiver(mBroadcastReceiver);
    }

    /**
     * 发送游戏UI列表信息。
     * @param idArray 要发送的控件ID列表
     */
    public void onPutGameUIList(String[] idArray) {
        ArrayList<QualityGameControl> mlist = new ArrayList<QualityGameControl>();
        // An empty array sends an empty list. Each QualityGameControl constructor makes nine
        // native calls, so the cost grows with the number of IDs.
        for (int i = 0; i < idArray.length; i++) {
            QualityGameControl mInfo = new QualityGameControl(idArray[i]);
            mlist.add(mInfo);
        }
        Intent mIntent = new Intent(BROADCAST_NAME_PUTUILIST);
        // The receiving tool rebuilds the list under the "uilist" key using
        // QualityGameControl.CREATOR.
        mIntent.putParcelableArrayListExtra("uilist", mlist);
        if (_context != null) {
            _context.sendBroadcast(mIntent, BROADCAST_PERMISSION);
        }
    }

    /**
     * 发送游戏打开界面的广播
     */
    public void onOpenForm() {
        Intent mIntent = new Intent(BROADCAST_NAME_ONOPENFORM);
        if (_context != null) {
            _context.sendBroadcast(mIntent, BROADCAST_PERMISSION);
        }
    }

    /**
     * 注册广播处理
     * @param receiver 广播处理函数
     */
    public void registerBoradcastReceiver(BroadcastReceiver receiver) {

        if (_context != null) {  //当前上下文存在是
            IntentFilter myIntentFilter = new IntentFilter();
            //注册广播
            myIntentFilter.addAction(BROADCAST_NAME_GETUILIST);
            //注册广播处理函数 (the QA tool is another app, so the receiver is exported, to senders that hold
            // the permission; from API 34 it must say so)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The overload that takes a flags argument exists from API 26, hence the version
                // check. A null scheduler delivers onReceive on the main thread.
                _context.registerReceiver(receiver, myIntentFilter, BROADCAST_PERMISSION, null, Context.RECEIVER_EXPORTED);
            } else {
                _context.registerReceiver(receiver, myIntentFilter, BROADCAST_PERMISSION, null);
            }
        }
    }

    /**
     * Static and holding no context, so it is shared by every manager instance.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                Log.i("jy_oversea",  "BroadcastReceiver");
                String nameStr = intent.getStringExtra("ControlNameList");   //发送广播时获取控件名字
                // Expects one comma-separated string, so "btnOk,btnCancel," becomes
                // ["btnOk","btnCancel"] because split drops trailing empties. A missing or empty
                // extra passes an empty array instead of null.
                if(nameStr != null && !nameStr.isEmpty()){
                    String[] nameListArray = nameStr.split(",");   //去掉逗号
                    QualityTesting.getUIList(nameListArray);
                }else{
                    QualityTesting.getUIList(new String[] {});
                }

        }
    };

}
