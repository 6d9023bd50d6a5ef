/*
 * Wraps a message reply: the request under req, a PushMessage under res, and a status that
 * defaults to 0.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

class ResponsePushMessage {
    @SerializedName("req") var request: PushRequest? = null
    @SerializedName("res") var response: PushMessage? = null
    @SerializedName("status") var status: Int = 0
}
