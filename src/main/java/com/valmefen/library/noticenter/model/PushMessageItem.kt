/*
 * Holds one push notification entry, whose JSON keys Gson maps through the SerializedName
 * annotations, and lets it travel between Android components as a Parcelable. The secondary
 * constructor rebuilds an item from a Parcel by reading fields in exactly the order writeToParcel
 * writes them, and CREATOR calls that constructor. getPushDate turns the created value into a
 * display date.
 */
package com.valmefen.library.noticenter.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class PushMessageItem(

    var itemType : Int = 0,
    var isTopLine: Boolean = false,

    @SerializedName("img")
    var img: String? = null,

    @SerializedName("os")
    var os: String? = null,

    @SerializedName("created")
    var created: Long = 0,

    @SerializedName("grp_id")
    var grpId: String = "", //알림그룹 ID

    @SerializedName("link")
    var link: String? = null,

    @SerializedName("link_label")
    var linkLabel: String? = null, //: 링크 라벨명

    @SerializedName("title")
    var title: String? = null, //제목명

    @SerializedName("body")
    var body: String? = null, //알림 내용

    @SerializedName("tpl")
    var tpl: String? = null,

    @SerializedName("badge")
    var badge: Int = 0, //배지 카운트

    @SerializedName("trace")
    var trace: String? = null,

    @SerializedName("read_yn")
    var readYn: String? = null, //: y-읽음/n-읽지 않음

    @SerializedName("msg_id")
    var msgId: String = "", //: 메세지 아이디

    @SerializedName("app_id")
    var appId: String = "",

    @SerializedName("detail")
    var detail: String? = null

) : Parcelable {

    /**
     * Reads must stay in the same order and types as writeToParcel, or every later field shifts.
     * Fields typed as non-null String fall back to "" when the parcel holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()
    )

    /**
     * When parcel is null, every write is skipped and nothing is stored. isTopLine is written as
     * byte 1 or 0 because the constructor compares that byte with 0.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(itemType)
        parcel?.writeByte(if (isTopLine) 1 else 0)
        parcel?.writeString(img)
        parcel?.writeString(os)
        parcel?.writeLong(created)
        parcel?.writeString(grpId)
        parcel?.writeString(link)
        parcel?.writeString(linkLabel)
        parcel?.writeString(title)
        parcel?.writeString(body)
        parcel?.writeString(tpl)
        parcel?.writeInt(badge)
        parcel?.writeString(trace)
        parcel?.writeString(readYn)
        parcel?.writeString(msgId)
        parcel?.writeString(appId)
        parcel?.writeString(detail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns "" when created is 0 or negative.
     */
    fun getPushDate(): String {
        return if (created > 0) {
            // Date takes milliseconds, so created is divided by 1000 first: for example, a created
            // value of 5000 yields Date(5).
            val date = Date(created / 1000)
            // Formats as year/month/day in the Korean locale and the device's default time zone.
            SimpleDateFormat("yyyy/MM/dd", Locale.KOREA).format(date)
        } else ""
    }

    /**
     * Android looks up this CREATOR field to unparcel items. newArray returns an array filled with
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<PushMessageItem> {
        override fun createFromParcel(parcel: Parcel): PushMessageItem {
            return PushMessageItem(parcel)
        }

        override fun newArray(size: Int): Array<PushMessageItem?> {
            return arrayOfNulls(size)
        }
    }
}
