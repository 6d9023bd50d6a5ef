/*
 * Callback that receives each PushMessage through its own call, plus an error code with its
 * Throwable.
 */
package com.valmefen.library.noticenter.util

import com.valmefen.library.noticenter.model.PushMessage

interface MessageListListener {
    fun onMessageItem(pushMessage: PushMessage)
    fun onMessageListError(errorCode: Int, error : Throwable)
}
