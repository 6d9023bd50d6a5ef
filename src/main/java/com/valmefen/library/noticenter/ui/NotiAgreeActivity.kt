/*
 * Shows one non-cancelable agreement dialog over a bare activity and closes the activity once the
 * user confirms or presses back. onCreate reports true to the manager's DialogConfigListener
 * before building the dialog. Both the confirm button and the back key dismiss the dialog and call
 * finish, whose override reports false. The dialog field is the state these paths share.
 */
package com.valmefen.library.noticenter.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.library.noticenter.NotiCenterManager
import com.valmefen.library.noticenter.R
import com.valmefen.library.noticenter.util.NotiCenterPrefManager
import com.valmefen.library.noticenter.util.NotiCenterUtil
import com.valmefen.library.noticenter.util.logInfo

class NotiAgreeActivity : AppCompatActivity() {


    /**
     * Held so the button handler, key listener and onDestroy all act on the same dialog; it is
     * null once dismissed.
     */
    private var dialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 전환 애니메이션 제거
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_noti_agree)

        // Activity 시작 시 상태 설정
        NotiCenterManager.getInstance(this).dialogConfigListener?.onDialogConfigChanged(true)
        showAgreeDialog()
    }

    override fun finish() {
        // Activity 종료 시 상태 초기화
        NotiCenterManager.getInstance(this).dialogConfigListener?.onDialogConfigChanged(false)

        super.finish()
        // 전환 애니메이션 제거
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving its activity window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }




    /**
     * show dialog
     *
     */
    private fun showAgreeDialog () {
        // A missing extra, or any failure while reading it, leaves the message empty.
        val message = try {
            intent.getStringExtra("PUSH_AGREE_MESSAGE") ?: "";
        }catch (e: Exception) {
            "";
        }


        val builder = AlertDialog.Builder(this)
        builder.setTitle("${NotiCenterPrefManager.getInstance(this).pushAgreeTitle} 알림")
        builder.setMessage(message)
        builder.setCancelable(false)
        // A listener is attached to the button itself after show, because getButton returns null
        // before then. That listener replaces the default dismiss-on-click, so dismissal and
        // finish happen together.
        builder.setPositiveButton("확인", null)

        dialog = builder.create()
        dialog?.show()
        logInfo("mPushSetPopup.show()!!!!")

        // 확인 버튼 커스텀 처리
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            it?.let {
                // After the first tap the field is null, so a repeated tap does nothing.
                if(dialog != null){
                    dialog!!.dismiss()
                    dialog = null

                    finish();
                }
            }
        }

        // 확인 버튼 텍스트 CHANGE
        NotiCenterUtil.getColor(this, NotiCenterPrefManager.getInstance(this).color)?.let {
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(it)
        }

        // 백버튼 시 다이얼로그 닫고 종료
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on an uncanceled key release handles each back press once. Because
                // of setCancelable(false), back would otherwise leave the dialog open.
                if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                    dialog?.dismiss()

                    dialog = null

                    finish();
                }
            }
            false
        })

    }
}
