/*
 * Static entry point linking game code to the QA broadcast layer and to native control queries.
 * The first call to setControlIdArray or onOpenForm builds the QualityBroadcastManager, which
 * registers the receiver; until then no QA requests are received. The native methods supply
 * control properties and receive the control names requested by broadcast.
 */
package com.sdk.qc;

import android.util.Log;

import com.sdk.define.PlatFromDefine;

/**
 * 质量测试类。 首次使用时注册广播事件侦听。 当广播事件到达时，便执行对应的数据处理。
 */
public class QualityTesting {

    /**
     * 开放功能：游戏客户端将所有需要发送的控件ID通过本接口发送给质量测试环境。
     * @param idArray 需要被发送的控件ID。
     */
    public static void setControlIdArray(String[] idArray) {
        // A null idArray throws here, before any initialisation.
        Log.i("jy_oversea",  "setControlIdArray idArray size:" + idArray.length);
        layzInit();
        _qualityBroadcastManager.onPutGameUIList(idArray);
    }


//--------------------------广播添加--------------------------------------
    //开放功能：添加广播注册，没有广播，获取不到控件内容

    //广播管理
    public static QualityBroadcastManager _qualityBroadcastManager;

    /**
     * 发送游戏打开界面的广播
     */
    public static void onOpenForm() {
        layzInit();
        _qualityBroadcastManager.onOpenForm();
    }

    /**
     * 禁止创建 QualityTesting 对象
     */
    private QualityTesting() {
        // Throwing also blocks creating an instance through reflection.
        throw new AssertionError();
    }

    private static void layzInit() {
        // If getmGameActivity returns null, the manager is still created but registers and sends
        // nothing. Because the field is then non-null, it is never retried.
        if (_qualityBroadcastManager == null) {
            _qualityBroadcastManager = new QualityBroadcastManager(PlatFromDefine.getmGameActivity()); //注册监听消息
        }
    }

    //获得文字内容
    public native static String getText(String controlID);

    //获取显示的文字
    public native static String getShowText(String controlID);

    //获取控件名字
    public native static String getName(String controlID);

    //获取控件宽度
    public native static int getWidth(String controlID);

    //获取控件高度
    public native static int getHeight(String controlID);

    //获取控件的绝对到窗口左边的距离
    public native static int getAbsLeft(String controlID);

    //获取控件的绝对到窗口顶部的距离
    public native static int getAbsTop(String controlID);

    /**
     * 获得帧数
     * @return 帧数
     */
    public native static float getFPS();

    /**
     * 获得缩放比例
     * @return 缩放比例
     */
    public native static float getScaleRatio();

    //获得传入所有数据
    public native static void getUIList(String[] controlIdList);
}
