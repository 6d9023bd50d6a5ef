/*
 * Request model with three nullable strings, all mapped to JSON keys through Gson's
 * SerializedName.
 */
package com.valmefen.library.noticenter.model

import com.google.gson.annotations.SerializedName

class PushRequest(

    @SerializedName("namepath")
    var namepath: String? = null,

    @SerializedName("method")
    var method: String? = null,

    @SerializedName("version")
    var version: String? = null,

)
