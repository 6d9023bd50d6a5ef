/*
 * Callback that reports an edited ResponsePushDevice on success, or an error code with its
 * Throwable.
 */
package com.valmefen.library.noticenter.util

import com.valmefen.library.noticenter.model.ResponsePushDevice

interface EditConfigListener {
    fun onEditSuccess(device: ResponsePushDevice)
    fun onEditError(errorCode: Int, error : Throwable)
}
