package com.cyrorel.page.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.IPageManager;
import com.cyrorel.util.Res;

/**
 * A page shown in a DialogPageActivity: a plain object with its own view and the activity's
 * callbacks. The page manager creates it by its class, builds its view (onCreateView, by default
 * the layout of createLayoutId) and then calls onCreate, so findViewById works in onCreate.
 */
public abstract class AbstractDialogPage {

	private static final String TAG = "@CyroRel.AbstractDialogPage";

	/** GraphQL requests of the page; their calls are cancelled when the page closes. */
	protected ApolloHttp apolloHttp;

	private DialogPageActivity activity;
	private Bundle pageArgs;
	private View contentView;
	private Dialog loadingDialog;

	/**
	 * Called by the page manager before anything else: gives the page its activity and
	 * arguments and returns the page's view.
	 */
	public final View attach(DialogPageActivity activity, Bundle args) {
		this.activity = activity;
		this.pageArgs = args;
		this.apolloHttp = new ApolloHttp();
		contentView = onCreateView();
		return contentView;
	}

	public Activity getActivity() {
		return activity;
	}

	/** The hosting activity. */
	public Context getContext() {
		return activity;
	}

	public IPageManager getPageManager() {
		return activity;
	}

	/** The arguments the page was opened with, or null. */
	public Bundle getPageArgs() {
		return pageArgs;
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	/** The page's layout resource; 0 for a page that builds its view in onCreateView. */
	public int createLayoutId() {
		return 0;
	}

	public View onCreateView() {
		int layoutId = createLayoutId();
		if (layoutId == 0) {
			return new FrameLayout(getContext());
		}
		return LayoutInflater.from(getContext()).inflate(layoutId, new FrameLayout(getContext()), false);
	}

	/** The size of the page's view in the activity's window: by default its layout's own size. */
	public ViewGroup.LayoutParams getLayoutParams() {
		if (contentView != null && contentView.getLayoutParams() != null) {
			return contentView.getLayoutParams();
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
		dismissLoading();
		if (apolloHttp != null) {
			apolloHttp.destroyApolloCall();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** Back closes the page (and the activity with its last page). */
	public void onBackPressed() {
		getPageManager().backward();
	}

	/** Shows a modal progress indicator until dismissLoading. */
	public void showLoading() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(Res.getLayoutId("progress"));
			Window window = loadingDialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			loadingDialog.setCancelable(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** A GraphQL request failed: the loading goes and the error is shown. */
	public void apolloOnFail(String tag, ApolloException e) {
		apolloOnFail(tag, e, true);
	}

	/** A GraphQL request failed: the loading goes, the error is logged and, if showToast, shown. */
	public void apolloOnFail(String tag, ApolloException e, boolean showToast) {
		dismissLoading();
		Log.e(tag, "apollo request failed", e);
		if (showToast && activity != null) {
			String msg = e.getMessage();
			Toast.makeText(activity, TextUtils.isEmpty(msg) ? Res.getString("http_error") : msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** Records a failure the user should report (a payment that could not be completed). */
	public void feedback(String msg) {
		Log.e(TAG, "feedback: " + getClass().getSimpleName() + ": " + msg);
	}
}
