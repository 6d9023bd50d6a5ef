/*
 * Edit text that reports soft keyboard visibility to a KeyReceiver. A Back key press seen before
 * the input method handles it is reported as hidden. hideKeyboard asks the InputMethodManager to
 * hide the keyboard and reports the state that comes back through a ResultReceiver. Each
 * constructor stores the context used to look up the input method service.
 */
package com.valmefen.sellermanager.ui.customview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyBoardEditText extends AppCompatEditText {

    /**
     * Optional; both report paths check it for null, so events before setReceiver are dropped.
     */
    private KeyReceiver receiver;
    private Context context;

    public interface KeyReceiver {
        public void onKeyboardStateChanged(boolean isShowed);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the down event counts, so one Back press reports once, not again on the up event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back키를 눌러 Keyboard 를 숨기는 경우만 체크을 종료함을 알림
            if (receiver != null) {
                receiver.onKeyboardStateChanged(false);
            }
        }

        // The super call still runs, so the event is not consumed here and the keyboard closes as
        // usual.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setReceiver(KeyReceiver receiver) {
        this.receiver = receiver;
    }

    public KeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context){
        this.context = context;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is delivered through the Handler, which is tied to the looper of the calling
        // thread.
        imm.hideSoftInputFromWindow(getWindowToken(), 0, new KeyboardResultReceiver(new Handler()));
    }

    public KeyBoardEditText(Context context) {
        super(context);
        initContext(context);
    }

    public class KeyboardResultReceiver extends ResultReceiver {
        public KeyboardResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (receiver == null)
                return;

            boolean visible;
            // Only the two shown results count as visible; RESULT_HIDDEN and any other code, such
            // as unchanged-hidden, report false.
            if (resultCode == InputMethodManager.RESULT_HIDDEN)
                visible = false;
            else if (resultCode == InputMethodManager.RESULT_SHOWN || resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN)
                visible = true;
            else
                visible = false;

            receiver.onKeyboardStateChanged(visible);
        }
    }
}
