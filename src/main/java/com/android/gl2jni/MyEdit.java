/*
 * A hidden text field carries soft-keyboard input to the engine. openIMEKeyboard loads the
 * engine's text without echoing it back. Every later edit is compared with the remembered text and
 * sent through the GL view's render thread as backspaces followed by an insert. Closing the
 * keyboard returns focus to the GL view.
 */
package com.android.gl2jni;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 藏在游戏画面后面的输入框：软键盘输入的文字经它送进引擎（插入、退格），按“完成”收起软键盘。
 */
public class MyEdit extends EditText {
    /**
     * While this is null, queue drops every engine call, so setCocos2dxGLSurfaceView must be
     * called before typing.
     */
    private GL2JNIView mGLView;
    /** 引擎输入框里已有的文字，用来算出每次改动是插入还是删除 */
    private String mText = "";
    /**
     * While true, the text watcher ignores changes, so the engine's own text loaded by setText is
     * not sent back as an insert.
     */
    private boolean mSetting = false;

    public MyEdit(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSetting) {
                    sendChange(s.toString());
                }
            }
        });
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, which leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeIMEKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    public void setCocos2dxGLSurfaceView(GL2JNIView view) {
        mGLView = view;
    }

    /** 用引擎输入框的文字打开软键盘，光标放到末尾 */
    public void openIMEKeyboard(String text) {
        // The flag goes up before setText and comes down only after setSelection, covering every
        // text change these two calls cause.
        mSetting = true;
        mText = text == null ? "" : text;
        setText(mText);
        setSelection(mText.length());
        mSetting = false;
        requestFocus();
        queue(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.movetoend();
            }
        });
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }

    public void closeIMEKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus goes back to the GL view so hardware keys reach the engine again.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (mGLView != null) {
            mGLView.requestFocus();
        }
    }

    /** 新文字与旧文字比较：去掉共同的开头后，旧的多出部分退格删掉，新的多出部分插入 */
    private void sendChange(String now) {
        // Only the common prefix is kept. For example, "abcd" becoming "abxy" gives same=2, which
        // sends backspaceex(2) and then inserts "xy", while "abc" becoming "ab" sends a single
        // backspace.
        int same = 0;
        while (same < now.length() && same < mText.length() && now.charAt(same) == mText.charAt(same)) {
            same++;
        }
        final int deleted = mText.length() - same;
        final String inserted = now.substring(same);
        // mText is updated before queuing, so the next edit is compared against this text even if
        // the engine has not applied it yet.
        mText = now;
        queue(new Runnable() {
            @Override
            public void run() {
                if (deleted == 1) {
                    GL2JNILib.backspace();
                } else if (deleted > 1) {
                    GL2JNILib.backspaceex(deleted);
                }
                if (inserted.length() > 0) {
                    GL2JNILib.inserttext(inserted);
                }
            }
        });
    }

    /** 引擎的调用放到渲染线程上 */
    private void queue(Runnable r) {
        if (mGLView != null) {
            mGLView.queueEvent(r);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 输入框已空时的退格也交给引擎
        if (keyCode == KeyEvent.KEYCODE_DEL && mText.isEmpty()) {
            // An empty field does not change on delete, so the text watcher would not fire. The
            // key is handled here instead and consumed.
            queue(new Runnable() {
                @Override
                public void run() {
                    GL2JNILib.backspace();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
