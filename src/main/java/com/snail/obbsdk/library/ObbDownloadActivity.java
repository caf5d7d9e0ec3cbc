/*
 * Downloads the app's main or patch expansion file through the expansion downloader library while
 * showing a progress dialog, then reports back to the activity that started it. A caller launches
 * it with one of the static starters and waits in onActivityResult for REQUEST_DOWNLOAD_OBB.
 * onCreate finishes at once if the file is present; otherwise it creates the client stub, asks for
 * storage permission where needed and starts ObbDownloaderService. The stub is connected while the
 * activity is started, and the service then pushes state changes and progress.
 */
package com.snail.obbsdk.library;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ralvavik.aowd.R;

public class ObbDownloadActivity extends FragmentActivity implements IDownloaderClient {
    /**
     * Set only by the static starters; any other launch of this activity finishes immediately in
     * onCreate.
     */
    private static final String FROM_START_METHOD = "from_start_method";
    private static final String MAIN_FILE = "main_file";
    private static final String FILE_SIZE = "file_size";
    private static final String FILE_VERSION = "file_version";

    private static final String PUBLIC_KEY = "public_key";


    /**
     * Both starters pass this request code to startActivityForResult; the result is RESULT_OK only
     * when the service reports state 5, otherwise the caller gets the default RESULT_CANCELED.
     */
    public static final int REQUEST_DOWNLOAD_OBB = 9032;

    private ProgressDialog mProgressDialog;

    /**
     * Proxy to the download service, set once the stub reports onServiceConnected.
     */
    private IDownloaderService mRemoteService;
    /**
     * Created only when a download is needed, so it stays null when the file already exists, and
     * onStart and onStop then do nothing.
     */
    private IStub mDownloaderClientStub;

    /**
     * 启动下载，下载完毕后回到onActivityResult
     */
    public static void startMainObbDownload(Activity context, long fileSize, int version, String publicKey) {
        Intent intent = new Intent(context, ObbDownloadActivity.class);
        intent.putExtra(MAIN_FILE, true);
        intent.putExtra(FILE_SIZE, fileSize);
        intent.putExtra(FILE_VERSION, version);
        intent.putExtra(FROM_START_METHOD, true);
        intent.putExtra(PUBLIC_KEY, publicKey);
        context.startActivityForResult(intent, REQUEST_DOWNLOAD_OBB);
    }

    /**
     * Same as startMainObbDownload except that MAIN_FILE is false, so onCreate checks for and
     * downloads the patch file instead.
     */
    public static void startPatchObbDownload(Activity context, long fileSize, int version, String publicKey) {
        Intent intent = new Intent(context, ObbDownloadActivity.class);
        intent.putExtra(MAIN_FILE, false);
        intent.putExtra(FILE_SIZE, fileSize);
        intent.putExtra(FILE_VERSION, version);
        intent.putExtra(FROM_START_METHOD, true);
        intent.putExtra(PUBLIC_KEY, publicKey);
        context.startActivityForResult(intent, REQUEST_DOWNLOAD_OBB);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        boolean fromStartMethod = intent.getBooleanExtra(FROM_START_METHOD, false);
        if (!fromStartMethod) {
            finish();
            return;
        }
        // Missing extras fall back to the main file, size 0 and version 0.
        final boolean mainFileFlag = intent.getBooleanExtra(MAIN_FILE, true);
        final long fileSize = intent.getLongExtra(FILE_SIZE, 0);
        final int version = intent.getIntExtra(FILE_VERSION, 0);
        // The key is handed to the service statically here, before the service can be started
        // below.
        ObbDownloaderService.setPublicKey(intent.getStringExtra(PUBLIC_KEY));
        boolean fileExists = false;
        if (mainFileFlag) {
            fileExists = ObbHelper.isMainExpansionFileExists(ObbDownloadActivity.this, fileSize, version);
        } else {
            fileExists = ObbHelper.isPatchExpansionFileExists(ObbDownloadActivity.this, fileSize, version);
        }
        if (fileExists) {
            //已经下载好obb了，就不再重新下载
            finish();
        } else {
            // create a callback receiver to receive the events from the Downloader Service
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
            //判断SDCard权限
            boolean externalStoragePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // From KITKAT on, the write permission counts as granted without asking. On older
            // versions the request with code 1 resumes in onRequestPermissionsResult, and onCreate
            // returns here so the download starts only after the answer.
            if (!externalStoragePermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
            startDownloadObb();
        }

    }


    private void startDownloadObb() {
        // check if the Downloader Service is already running
        try {
            // The pending intent handed to the service points at the app's own launcher activity.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            Intent notifierIntent = new Intent();
            notifierIntent.setComponent(launchIntent.getComponent());
            notifierIntent.setAction("android.intent.action.MAIN");
            notifierIntent.addCategory("android.intent.category.LAUNCHER");

            PendingIntent pendingIntent;
            // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there; older versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(ObbDownloadActivity.this,
                        0, notifierIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(ObbDownloadActivity.this,
                        0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // 0 means no download is needed: no dialog, and the activity closes without a result.
            // Any other value means the service was started.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, ObbDownloaderService.class);

            // a download is needed: show the progress dialog
            if (startResult != 0) {
                // Only this branch leaves the activity open, waiting for service callbacks.
                initializeDownloadUI();
            } else {
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot find the package name -- something is broken
            Log.e("TAG", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Connecting in onStart and disconnecting in onStop keeps the stub bound only while the
        // activity is visible; the two calls must stay paired.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate; a denial or an empty result closes the
        // activity with no result.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadObb();
                return;
            }
            finish();
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registering the stub's messenger tells the service where to send state and progress
        // updates.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        mRemoteService.setDownloadFlags(1);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // States not listed, such as 6, 11 or 13, leave the dialog message as it was. For example,
        // state 4 shows the downloading text and keeps the activity open, while 15 closes it
        // without a result.
        switch (newState) {
            case 1:
                mProgressDialog.setMessage(getString(R.string.state_idle));
                break;
            case 2:
                mProgressDialog.setMessage(getString(R.string.state_fetching_url));
                break;
            case 3:
                mProgressDialog.setMessage(getString(R.string.state_connecting));
                break;
            case 4:
                mProgressDialog.setMessage(getString(R.string.state_downloading));
                break;
            case 5:
                mProgressDialog.dismiss();
                // The only path that reports success to the caller.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 7:
                mProgressDialog.setMessage(getString(R.string.state_paused_by_request));
                break;
            case 8:
            case 9:
                mProgressDialog.setMessage(getString(R.string.state_paused_wifi_unavailable));
                break;
            case 10:
                mProgressDialog.setMessage(getString(R.string.state_paused_wifi_disabled));
                break;
            case 12:
                mProgressDialog.setMessage(getString(R.string.state_paused_roaming));
                break;
            case 14:
                mProgressDialog.setMessage(getString(R.string.state_paused_sdcard_unavailable));
                break;
            case 15:
            case 16:
            case 18:
            case 19:
                mProgressDialog.dismiss();
                finish();
                break;
            // Like the states above, this one closes the activity without a result.
            case 17:
                mProgressDialog.setMessage(getString(R.string.state_failed_sdcard_full));
                mProgressDialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // The text is built from the overall progress and total, and it replaces any state message
        // until the next change.
        mProgressDialog.setMessage(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    private void initializeDownloadUI() {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it; it closes only through a state that
        // finishes the activity.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(getString(R.string.notification_download_title));
        mProgressDialog.setMessage(getString(R.string.state_unknown));
        mProgressDialog.show();
    }

    public int getResId(String res, String type) {
        // Returns 0 when no resource of that name and type exists in this package.
        return this.getResources().getIdentifier(res, type, this.getPackageName());
    }
}
