package com.valmefen.library.noticenter.util

/**
 * 다이얼로그 상태 변경을 알리기 위한 리스너
 */
interface DialogConfigListener {
    /**
     * NotiAgreeActivity reports true in onCreate and false in finish.
     */
    fun onDialogConfigChanged(isShowing: Boolean)
}
