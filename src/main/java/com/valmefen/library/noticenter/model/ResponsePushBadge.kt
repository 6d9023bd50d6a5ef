/*
 * Wraps a badge reply: the request under req, a string-to-string result map under res, and an
 * integer status.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class ResponsePushBadge(
) {
    @SerializedName("req") var request: PushRequest? = null
    @SerializedName("res") var response: HashMap<String, String>? = null
    @SerializedName("status") var status: Int = 0
}
