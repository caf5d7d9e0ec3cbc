/*
 * Starts the game: on launch it sets up the channel SDK, copies assets to external storage when
 * the app version changes, loads native libraries from that storage, and reads config.ini there to
 * set up data collection, log upload, language and crash capture. It then builds the GL view and
 * starts push. The static path getters rely on state set in onCreate, namely the OBB directory and
 * the game activity stored in PlatFromDefine. The GL view is created only when every startup step
 * succeeds, so each lifecycle hook checks it for null before using it.
 */
package com.android.gl2jni;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.sdk.NxModulesMgr;
import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNISupport;
import com.sdk.utils.IniReader;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.SharedPrefsUtil;
import com.sdk.utils.SnailLanguage;
import com.sdk.utils.dalvolin.DalvolinSDKUtil;
import com.snail.SnailApp;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivity;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.soLibraryManager.FileUtils;
import com.soLibraryManager.LibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The game's single activity. onCreate must call super.onCreate on every exit path, so each early
 * return calls it too.
 */
public class GL2JNIActivity extends AnySDKActivity {
    public static void OnStep(float deltaTime) {
    }
    public static EventAxis m_Axis;
     static public void openScreenKeepOn(){

     }
     static public void closeScreenKeepOn(){

     }
     static private File obbPath;
    /**
     * Returns an empty string for any channel except "android_overseas_en". That channel gets
     * "<obbDir>/main.<versionCode>.<package>.obb", for example ".../main.42.com.example.game.obb".
     * It uses obbPath, so onCreate must have run first.
     */
    public static String getObbPackagePath(){
        String retPath = "";
        String channelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        if(channelName != null && channelName.equals("android_overseas_en")){
            retPath = obbPath.toString() + "/main." + AppInfo.getAppVersionCode() + "." + AppInfo.getAppPackage() + ".obb";
        }
        Log.i("jy_oversea","[GL2JNIActivity] getObbPackagePath:" + retPath);
        return retPath;
    }
    public static String getSetUpPath(){
        String ret = SDCardScanner.getDiskDir();
        Log.i("jy_oversea", "getSetUpPath:" + ret);
        return ret;
    }
    /**
     * Returns the APK code path of the activity registered in onCreate, so it needs that
     * registration before it can be called.
     */
    public static String getSysPackagePath(){
        return PlatFromDefine.getmGameActivity().getPackageCodePath();
    }
    public static String getPackagePath(){
        String ret = PlatFromDefine.getmGameActivity().getPackageResourcePath();
        Log.i("jy_oversea", "getPackagePath:" + ret);
        return ret;
    }

    /**
     * The request is asynchronous, and onRequestPermissionsResult only passes the result to super.
     * Startup therefore goes on without waiting for the user's answer.
     */
    private void newRequest(){
        Log.i("jy_oversea", "newRequest");
        ActivityCompat.requestPermissions(this, permission, SNAIL_PERMISSIONS_REQUEST);
    }

    public void onStart(){
        super.onStart();
        Log.i("jy_oversea", "onStart");

        DataActionCollect.collectOnStart();
    }
    public void onRestart(){
        super.onRestart();
        Log.i("jy_oversea", "onRestart");
    }
    /**
     * Forwards to the GL view only if InitGL2View ran. When config.ini failed to load or the copy
     * was aborted, mView stays null.
     */
    public void onStop(){
        super.onStop();
        Log.i("jy_oversea", "onStop");
        DalvolinSDKUtil.getInstance().onStop();
        DataActionCollect.collectOnStop();
        if(mView != null){
            mView.onStop();
        }
    }

    public void onPause()
    {
        super.onPause();
        Log.i("jy_oversea", "onPause");
        DalvolinSDKUtil.getInstance().onPause();
        if(mView != null){
            mView.onPause();
        }
    }



    /**
     * super.onResume runs first, then the GL view resumes. onPause uses the same order, with super
     * first.
     */
    public void onResume()
    {
        Log.i("jy_oversea", "onResume");
        super.onResume();
        if(mView != null){
            mView.onResume();
        }
        DalvolinSDKUtil.getInstance().onResume();
    }

    /**
     * Resizes the GL view to the new configuration, such as a rotation. Before the view exists
     * this does nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mView != null)
            mView.changeLayoutParamsSize();
    }

    @Override
     public void onCreate(Bundle savedInstanceState) {
        Log.i("jy_oversea", "[GL2JNIActivity] onCreate");

        AnySDK.init(this, new InitCallback() {
            @Override
            public void onChannelAccountLogout(InitCallbackParam param) {

            }
        });
        // Asks for permissions before any storage work. Because the request is asynchronous, the
        // checks and copies below still run without waiting for the grant.
        newRequest();
        obbPath = getBaseContext().getObbDir();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers this activity first, because the static path getters, initExceptionCatcher and
        // other helpers read it back through getmGameActivity.
        PlatFromDefine.setmGameActivity(this);
        PlatFromDefine.setFirstLaunch(true);
        MobileDeviceInfo.hideNavbar();

        NxModulesMgr.Init();
        SnailApp.setContext(getApplicationContext());

        // When external storage is not usable, it skips all game setup but still calls
        // super.onCreate, because Android requires that call.
        if(!SDCardScanner.CheckWorkable(this)) {
            Log.i("jy_oversea", "SDCardScanner CheckWorkable: false");
            super.onCreate(savedInstanceState);
            return;
        }
        // The copy has to finish before loadSOLibrarys, because the libraries are loaded from the
        // dll folder on the same disk.
        CopyFilesFromAPK();
        // mCopyAborted is set only when the low-space dialog is shown. That dialog's button calls
        // finish, so setup stops here.
        if(mCopyAborted) {
            super.onCreate(savedInstanceState);
            return;
        }
        loadSOLibrarys();
        // This config.ini is the copy on external storage, not the asset. An IOException skips
        // data collection, logging, language, crash capture and the GL view, and goes straight to
        // startPush.
        try {
            IniReader reader = new IniReader(this, SDCardScanner.getDiskDir()+"config.ini", false);
            initDataCollect(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID),
                    PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID),
                    reader.getValue("DataCollect", "url"),
                    reader.getValue("DataCollect", "action_url"));
            PlatFromDefine.getLogConfig().setAndroidNativeDumpFile(reader.getValue("native_dump", "upload_file_address"));
            PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(reader.getValue("native_dump", "exception_address"));
            PlatFromDefine.getLogConfig().setGameLogFile(reader.getValue("UpdateErrRep", "upload_file"));
            PlatFromDefine.getLogConfig().setGameLogServer(reader.getValue("UpdateErrRep", "upload_addr"));
            PlatFromDefine.getLogConfig().setGoogleDumpFile(reader.getValue("BreakPad", "BreakPadURL"));
            PlatFromDefine.getLogConfig().setGoogleDumpLog(reader.getValue("BreakPad", "BreakPadLog"));

            // Only the exact string "true" turns debug on. A missing key or "TRUE" leaves it off.
            if ("true".equals(reader.getValue("Base", "PlatformIsdebug"))){
                PlatFromDefine.setPlatformIsdebug(true);

            }else {
                PlatFromDefine.setPlatformIsdebug(false);
            }

            // Same rule as the debug flag: only the exact string "true" opens this SDK, and null
            // or any other value closes it.
            if(reader.getValue("Base", "DalvoLinSDKIsOpend") != null &&reader.getValue("Base", "DalvoLinSDKIsOpend").equals("true")){
                PlatFromDefine.set_dalvoLinSDKIsOpend(true);
            }else {
                PlatFromDefine.set_dalvoLinSDKIsOpend(false);
            }

            // Language errors are caught here, so a bad count value does not stop crash capture or
            // creation of the GL view.
            try{
                // With a count, it loads that many language entries and picks a locale only when
                // none is stored. Without a count, it stores the configured "language" value,
                // which overwrites any earlier choice.
                if(reader.getValue("system", "count")!=null){

                    Integer localLanguageCount=Integer.valueOf(reader.getValue("system", "count"));//会抛异常
                    PlatFromDefine.setLocalLanguages(reader.getListValues("system",localLanguageCount));

                    if(!SharedPrefsUtil.isExit(this,"languageIndex")){//未存过语言选择
                        SnailLanguage.getLocal(this,PlatFromDefine.getLocalLanguages());
                    }
                }else {
                    SharedPrefsUtil.putValue(this,"languageIndex",reader.getValue("system","language"));
                }
                // Applies the stored index, with "en" as the fallback when nothing was stored.
                updateLanguage(SharedPrefsUtil.getValue(this,"languageIndex","en"));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            initExceptionCatcher();

            InitGL2View();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when config.ini failed above, because startPush opens the file again and
        // catches its own errors.
        startPush();

        JNISupport.InitJniHandler(getMainLooper());
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        Log.i("jy_oversea", "onDestroy");
        super.onDestroy();
        // Killing the process after destroy means the statics, such as m_Axis and obbPath, are
        // rebuilt from scratch on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        Log.i("jy_oversea", "onBackPressed");
        JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GAME_ON_BACKPRESSED");
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        Log.i("jy_oversea", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.i("jy_oversea", "onNewIntent");
        super.onNewIntent(intent);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again each time the window regains focus, for example after a
        // dialog closes.
        if(hasFocus){
            MobileDeviceInfo.hideNavbar();
        }
    }
    public boolean onGenericMotionEvent(MotionEvent event){
        Log.i("jy_oversea", "onGenericMotionEvent");
        // m_Axis is created at the end of InitGL2View. Events that arrive before then go only to
        // super.
        if(m_Axis != null)
            m_Axis.CheckChange(event);
        return super.onGenericMotionEvent(event);
    }

    /**
     * Records a launch on every start. Activation and the ad event are sent only while
     * IsCollectActivation reports false, so on later launches they are skipped.
     */
    private void initDataCollect(String gameId,String channelId, String url, String actionUrl) {
        DataActionCollect.setActivity(this);
        DataActionCollect.dataCollectionInit(gameId, channelId, url, actionUrl);
        DataActionCollect.collectLaunch();
        if (!DataActionCollect.IsCollectActivation()) {
            DataActionCollect.collectActivation();
            DataAdCollect.AdEvent(2, "");
        }
    }

    /**
     * Loads the libraries in the order of _soLibs. For example "fmod" resolves to
     * "<disk>dll/libfmod.so" and is registered as "libfmod.so".
     */
    private void loadSOLibrarys() {
        for(int i = 0; i < _soLibs.length; ++i)
        {
            LibraryManager.loadFromSdCard(this, SDCardScanner.getDiskDir()+"dll/lib" + _soLibs[i] + ".so", "lib" + _soLibs[i] + ".so", _soLibs[i]);
        }
    }
    /**
     * Deletes both copies of each library: the one in the app-private "libs" directory and the one
     * under dll on the disk. This way a new version cannot load stale binaries.
     */
    private void deleteSOLibrarys() {
        for(int i = 0; i < _soLibs.length; ++i)
        {
            File dir = this.getDir("libs", Context.MODE_PRIVATE);
            File target = new File(dir, "lib" + _soLibs[i] + ".so");
            if (target.exists()) {
                target.delete();
            }
        }
        for(int i = 0; i < _soLibs.length; ++i)
        {
            FileUtils.deleteFile(SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so");
        }
    }

    /**
     * Removes a leftover so.tmp first. Assets are copied only when isFristRun reports a version
     * change, so ordinary launches skip the copy.
     */
    private void CopyFilesFromAPK()
    {
        String tSDCardPath = SDCardScanner.getDiskDir();
        Log.i("jy_oversea", "CopyFilesFromAPK : tSDCardPath =  " + tSDCardPath);

        if(new File(tSDCardPath + "so.tmp").exists())
            new File(tSDCardPath + "so.tmp").delete();

        if(isFristRun()) {
            deleteSOLibrarys();
            try {
                IniReader iniReader = new IniReader(this, "config.ini", true);
                // ResourceSize is read from the asset config.ini, not the disk copy. If that read
                // throws IOException, the space check is skipped and copying goes ahead.
                String requiredSize = iniReader.getValue("ResourceSize", "value");
                String MemorySize = SDCardScanner.getAllMemorySize();
                long availableSize = 0;
                // A null memory size counts as 0, so any positive required size fails. For
                // example, a required "500" against 0 shows the dialog.
                if(null != MemorySize) {
                    availableSize = Long.valueOf(MemorySize);
                }
                if(availableSize < Long.valueOf(requiredSize)) {
                    // The dialog cannot be cancelled. Its only button finishes the activity, and
                    // mCopyAborted tells onCreate to stop.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("SD卡空间不足！")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    AlertDialog  alert = builder.create();
                    alert.show();
                    mCopyAborted = true;
                    return;
                }
            } catch (IOException e) {
                Log.i("jy_oversea", "config.ini 访问失败");
            }
            // ResFileList.dat lists the asset names to copy, one per line. Each trimmed, non-empty
            // name is copied to the same relative path under the disk dir, and blank lines are
            // skipped.
            FileUtils.assetToFile(this, "ResFileList.dat", tSDCardPath + "ResFileList.dat");
            List<String> files = FileUtils.readFileToList(tSDCardPath + "ResFileList.dat");
            for(String file: files){
                String name = file.trim();
                if(TextUtils.isEmpty(name)){
                    continue;
                }
                FileUtils.assetToFile(this, name, tSDCardPath + name);
            }
        }
    }


    /**
     * Returns false only when the app.version in the disk version.ini equals the one in the asset.
     * A missing disk file throws IOException and counts as a first run, and so does any mismatch,
     * such as "1.0.2" against "1.0.3".
     */
    private boolean isFristRun() {
        try {
            IniReader sdcardIni = new IniReader(this, SDCardScanner.getDiskDir() + "version.ini", false);
            String curVersion = sdcardIni.getValue("app", "version");
            IniReader assetIni = new IniReader(this, "version.ini", true);
            String assetVersion = assetIni.getValue("app", "version");
            if (assetVersion.compareTo(curVersion) == 0) {
                return false;
            }
        } catch (IOException e) {
            Log.i("jy_oversea", "SD卡上找不到文件，代表第一次运行");
        }
        return true;
    }
    /**
     * The edit text is added before mView. FrameLayout draws later children on top, so the GL view
     * covers the input field, which stays available for the soft keyboard.
     */
    private void InitGL2View() {
        mView = new GL2JNIView(getApplication());
        // Passes the AssetManager to native code before the view is attached.
        GL2JNILib.setasset(getAssets());
        ViewGroup.LayoutParams cvLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout _framelayout  = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        _framelayout.setLayoutParams(cvLayoutParams);
        MyEdit edittext = new MyEdit(this);
        edittext.setLayoutParams(params);
        edittext.setCocos2dxGLSurfaceView(mView);
        // 6 is EditorInfo.IME_ACTION_DONE and 1 is InputType.TYPE_CLASS_TEXT, so the input is
        // single-line text with a Done action.
        edittext.setImeOptions(6);
        edittext.setInputType(1);
        _framelayout.addView(edittext);
        mView.SetEditText(edittext);
        _framelayout.addView(mView);
        setContentView(_framelayout);
        mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Log.i("jy_oversea", "gameViewfocus = " + hasFocus);
                    MobileDeviceInfo.hideNavbar();
                }
            }
        });


        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()  {
                // a large gap between root view and game view usually means the soft keyboard is shown
                int heightDiff = mView.getRootView().getHeight() - mView.getHeight();
                // The threshold is in pixels. For example, root 2400 minus view 1500 gives 900,
                // which exceeds 100 and logs. Nothing else reacts to it here.
                if (heightDiff > 100) {
                    Log.i("jy_oversea", "xxxxxxxxxxxxxx");
                }
            }
        });
        m_Axis  = new EventAxis();
    }

    /**
     * Host, port and key come from the push section of the disk config.ini. Any exception is
     * printed and push stays off.
     */
    private void startPush() {
        try {
            IniReader reader;
            reader = new IniReader(this, SDCardScanner.getDiskDir() + "config.ini", false);
            String pushHost = reader.getValue("snail_push", "pushHost");
            String pushPort = reader.getValue("snail_push", "pushPort");
            String pushApikey = reader.getValue("snail_push", "pushApikey");
            com.snail.pushservice.SnailPush.startPushService(pushApikey, pushHost, pushPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initExceptionCatcher() {
        CatcherInfo catcherInfo = CatcherInfo.getInstance();
        catcherInfo.setGameId(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID));
        catcherInfo.setChannelName(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME));
        catcherInfo.setChannelID(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID));
        // Crash traces go to trace.log under the disk dir. The activity passed in is the one
        // registered in onCreate.
        catcherInfo.setGameFilePath(SDCardScanner.getDiskDir() + "trace.log");
        CrashLog.initExceptionCatcher(PlatFromDefine.getmGameActivity(), catcherInfo,false);
    }

    /**
     * Reads a string from the application's manifest meta-data bundle. A missing package name
     * surfaces as NameNotFoundException.
     */
    private String getMetaData(String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData.getString(key);
    }

    private void updateLanguage(String language){
        SnailUtil.setSelectedLanguage(language);
    }

    /**
     * Base names of the native libraries. The load and delete helpers add the "lib" prefix and
     * ".so" suffix to each one.
     */
    private final String[] _soLibs = {"fmod", "fmodstudio", "snail_real_audio_client", "fm_main"};

    private GL2JNIView mView;
    /**
     * Set only by CopyFilesFromAPK when space is too low, and checked once by onCreate.
     */
    private boolean mCopyAborted = false;
    private static final int SNAIL_PERMISSIONS_REQUEST = 100;
    /**
     * Requested together under SNAIL_PERMISSIONS_REQUEST (100) in newRequest.
     */
    private final String[] permission = new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
