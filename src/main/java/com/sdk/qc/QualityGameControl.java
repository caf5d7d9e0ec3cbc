/*
 * Holds a parcelable snapshot of one game control. The String constructor fills every field once
 * by calling the native QualityTesting getters; FPS and scale ratio are global values that are
 * repeated in every item. The Parcel constructor and writeToParcel move the ten fields in one
 * fixed order. CREATOR rebuilds instances when a list is read back from an Intent.
 */
package com.sdk.qc;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityGameControl implements Parcelable {

    private String _controlId; //控件ID
    private String _text; //控件内容
    private String _showText; // 控件显示内容
    private String _name; //控件名字
    private int _width; //控件宽
    private int _height; // 控件高
    private int _absLeft;//绝对位置
    private int _absTop; //绝对位置
    private float _fps; //帧数
    private float _scaleRatio;//缩放比例

    public QualityGameControl(String mControlId){
        // Must be assigned first, because each getter below passes _controlId to native code.
        _controlId = mControlId;
        _text = getText();
        _showText = getShowText();
        _name = getName();
        _width = getWidth();
        _height = getHeight();
        _absLeft = getAbsLeft();
        _absTop = getAbsTop();
        // Same value for every control in a list, since getFPS and getScaleRatio take no control
        // ID.
        _fps = getFPS();
        _scaleRatio = getScaleRatio();
    }

    //读取所有控件信息
    public QualityGameControl(Parcel in) {
        // Read order must match writeToParcel exactly: four strings, four ints, two floats. A new
        // field needs the same position in both methods.
        _controlId = in.readString();
        _text = in.readString();
        _showText = in.readString();
        _name = in.readString();
        _width = in.readInt();
        _height = in.readInt();
        _absLeft = in.readInt();
        _absTop = in.readInt();
        _fps = in.readFloat();
        _scaleRatio = in.readFloat();
    }

    //获取控件内容
    public String getText(){
        // Getters query native code on every call, not the stored fields. They can therefore
        // differ from the snapshot taken at construction.
        return QualityTesting.getText(_controlId);
    }

    //获取显示的控件内容
    public String getShowText(){
        return QualityTesting.getShowText(_controlId);
    }

    //获取控件名字
    public String getName(){
        return QualityTesting.getName(_controlId);
    }

    //获取控件宽度
    public int getWidth(){
        return QualityTesting.getWidth(_controlId);
    }

    //获取控件高度
    public int getHeight(){ return QualityTesting.getHeight(_controlId);}

    //获取控件的绝对到窗口左边的距离
    public int getAbsLeft(){ return QualityTesting.getAbsLeft(_controlId);}

    //获取控件的绝对到窗口顶部的距离
    public int getAbsTop(){
        return QualityTesting.getAbsTop(_controlId);
    }

    //获取屏幕帧率
    public static float getFPS(){
        return QualityTesting.getFPS();
    }

    //获取缩放比例
    public static float getScaleRatio(){
        return QualityTesting.getScaleRatio();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    //将一些信息写入 Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {   //将类的数据写入外部提供的 Parcel 中
        out.writeString(_controlId);
        out.writeString(_text);
        out.writeString(_showText);
        out.writeString(_name);
        out.writeInt(_width);
        out.writeInt(_height);
        out.writeInt(_absLeft);
        out.writeInt(_absTop);
        out.writeFloat(_fps);
        out.writeFloat(_scaleRatio);
    }

    /**
     * Parcelable looks up this exact field name to recreate instances.
     */
    public static final Parcelable.Creator<QualityGameControl> CREATOR = new Parcelable.Creator<QualityGameControl>() {

        @Override
        public QualityGameControl createFromParcel(Parcel source) {  //从 Parcel 中读取数据，返回某个类的实例
            return new QualityGameControl(source);
        }

        @Override
        public QualityGameControl[] newArray(int size) {
            return new QualityGameControl[size];
        }


    };

}
