/*
 * Keeps the pages in a list whose last entry is the top page, and keeps each page's view in one
 * FrameLayout, tagged with its page and hidden while another page is on top. forward and backward
 * move pages on and off that list, calling their onCreate, onResume, onPause and onDestroy in
 * turn, and resumedPages keeps each resume and pause from running twice. The resumed flag follows
 * the activity's own state, so a page is resumed only while the activity is.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyrorel.page.abroad.AbstractDialogPage;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows a stack of pages (AbstractDialogPage), one at a time, centred in its
 * window. The first page comes from the intent: extra "class" (the page's class name) and
 * "args" (a Bundle, may be null). The activity is the pages' context and their page manager, and
 * it hands its callbacks to the page on top.
 */
public class DialogPageActivity extends Activity implements IPageManager {

	private static final String TAG = "@CyroRel.DialogPageActivity";

	private final List<AbstractDialogPage> pages = new ArrayList<AbstractDialogPage>();
	private final List<AbstractDialogPage> resumedPages = new ArrayList<AbstractDialogPage>();
	private FrameLayout container;
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		setContentView(container);
		String className = getIntent().getStringExtra("class");
		Bundle args = getIntent().getBundleExtra("args");
		try {
			// An unknown class name ends the launch with IllegalArgumentException.
			forward(Class.forName(className), args);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no page " + className, e);
		}
	}

	@Override
	public void forward(Class<?> pageClass) {
		open(pageClass, null, true);
	}

	@Override
	public void forward(Class<?> pageClass, boolean addToStack) {
		open(pageClass, null, addToStack);
	}

	@Override
	public void forward(Class<?> pageClass, Bundle args) {
		open(pageClass, args, true);
	}

	private void open(Class<?> pageClass, Bundle args, boolean addToStack) {
		AbstractDialogPage page;
		try {
			// Each page needs a no-argument constructor this activity can call; otherwise opening
			// it throws IllegalArgumentException.
			page = (AbstractDialogPage) pageClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot create page " + pageClass.getName(), e);
		}
		Log.d(TAG, "forward " + pageClass.getSimpleName());
		AbstractDialogPage previous = top();
		if (previous != null) {
			// The previous top is paused and hidden before the new page attaches; with addToStack
			// false it is also closed, so back from the new page skips it.
			pause(previous);
			hide(previous);
			if (!addToStack) {
				close(previous);
			}
		}
		View view = page.attach(this, args);
		pages.add(page);
		show(page, view);
		// onCreate gets null, not the activity's saved state; the page's args arrive through
		// attach.
		page.onCreate(null);
		// The page may have opened another page or finished the activity in onCreate.
		if (resumed && top() == page && !isFinishing()) {
			resume(page);
		}
	}

	@Override
	public void backward() {
		AbstractDialogPage page = top();
		if (page == null) {
			finish();
			return;
		}
		pause(page);
		close(page);
		AbstractDialogPage below = top();
		if (below == null) {
			finish();
			return;
		}
		show(below, null);
		if (resumed) {
			resume(below);
		}
	}

	@Override
	public void clearAllPageStack() {
		// Closes from the bottom until one page, the top, is left: with pages A, B, C only C
		// remains, and C is neither resumed nor shown again.
		while (pages.size() > 1) {
			close(pages.get(0));
		}
	}

	@Override
	public void clearPageStack(int count) {
		for (int i = 0; i < count && pages.size() > 1; i++) {
			// Closes the page just under the top, at most count times: with A, B, C, D and count
			// 2, C then B go, leaving A and D.
			close(pages.get(pages.size() - 2));
		}
	}

	private AbstractDialogPage top() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	private void show(AbstractDialogPage page, View view) {
		// A page's view stays in the container while the page is on the stack; only the top one
		// is visible.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// Views are matched to pages by tag identity, set when the view was added.
			if (child.getTag() == page) {
				child.setVisibility(View.VISIBLE);
				return;
			}
		}
		// backward passes null, so a page whose view was never added shows nothing.
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = page.getLayoutParams();
		// The page's own width and height are kept and the view is centred.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER);
		view.setTag(page);
		container.addView(view, layoutParams);
	}

	private void hide(AbstractDialogPage page) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child.getTag() == page) {
				child.setVisibility(View.GONE);
			}
		}
	}

	private void resume(AbstractDialogPage page) {
		// The contains check makes a repeated resume harmless, so onResume runs once until the
		// next pause.
		if (!resumedPages.contains(page)) {
			resumedPages.add(page);
			page.onResume();
		}
	}

	private void pause(AbstractDialogPage page) {
		if (resumedPages.remove(page)) {
			page.onPause();
		}
	}

	private void close(AbstractDialogPage page) {
		pause(page);
		pages.remove(page);
		// Walks backwards so that removing a view does not shift the ones still to check.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			if (container.getChildAt(i).getTag() == page) {
				container.removeViewAt(i);
			}
		}
		// onDestroy comes after the pause and after the view has left the container.
		page.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		AbstractDialogPage page = top();
		if (page != null) {
			resume(page);
		}
	}

	@Override
	protected void onPause() {
		// Cleared before pausing the top, so a page opened from that page's onPause is not
		// resumed.
		resumed = false;
		AbstractDialogPage page = top();
		if (page != null) {
			pause(page);
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AbstractDialogPage page = top();
		if (page != null) {
			page.onRestart();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes from the top down, each page paused before its onDestroy.
		while (!pages.isEmpty()) {
			close(top());
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AbstractDialogPage page = top();
		if (page != null) {
			// Only the top page gets activity and permission results; pages below it get none.
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AbstractDialogPage page = top();
		if (page != null) {
			page.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		AbstractDialogPage page = top();
		if (page != null) {
			// The top page decides what back does; LoginPage, for one, calls backward.
			page.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
