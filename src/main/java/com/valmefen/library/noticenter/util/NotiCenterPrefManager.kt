/*
 * Wraps one private SharedPreferences file as typed properties. Each getter reads its key with a
 * fallback, and each setter writes with apply, so the in-memory value changes at once while the
 * disk write runs in the background. Instances come only from the companion getInstance, because
 * the constructor is private. memNo is stored encrypted through SecurityDigest, and pushConfig is
 * stored as a JSON string of boolean flags.
 */
package com.valmefen.library.noticenter.util

import android.content.Context
import android.content.SharedPreferences
import com.valmefen.library.noticenter.util.security.SecurityDigest
import org.json.JSONObject

class NotiCenterPrefManager {

    private var prefs : SharedPreferences


    /**
     * Unlike the other string properties, this one reads null when it was never set.
     */
    var largeIcon: String?
        get() = prefs.getString("LARGE_ICON", null)
        set(value) { prefs.edit().putString("LARGE_ICON", value).apply() }

    var smallIcon: String
        get() = prefs.getString("SMALL_ICON", "") ?: ""
        set(value) { prefs.edit().putString("SMALL_ICON", value).apply() }

    /**
     * The null default is mapped to an empty string, so callers never get null.
     */
    var color: String
        get() = prefs.getString("COLOR", null) ?: ""
        set(value) { prefs.edit().putString("COLOR", value).apply() }
    var pushAgreeMsg: String?
        get() = prefs.getString("PUSH_AGREE_MSG", "")
        set(value) { prefs.edit().putString("PUSH_AGREE_MSG", value).apply() }

    var isPushAgreeToast: Boolean
        get() = prefs.getBoolean("PUSH_AGREE_TOAST", false)
        set(value) { prefs.edit().putBoolean("PUSH_AGREE_TOAST", value).apply() }
    var pushAgreeTitle: String
        get() = prefs.getString("PUSH_AGREE_TITLE", "") ?: ""
        set(value) { prefs.edit().putString("PUSH_AGREE_TITLE", value).apply() }

    var pushKey: String
        get() = prefs.getString("PUSH_KEY", "") ?: ""
        set(value) { prefs.edit().putString("PUSH_KEY", value).apply() }

    var notiAppId: String
        get() = prefs.getString("NOTI_APP_ID", "") ?: ""
        set(value) { prefs.edit().putString("NOTI_APP_ID", value).apply() }


    var deviceUuid: String
        get() = prefs.getString("DEVICE_UUID", "") ?: ""
        set(value) { prefs.edit().putString("DEVICE_UUID", value).apply() }

    var memNo: String
        get() {
            val savedMemNo = prefs.getString("MEM_NO", "")
            // A blank stored value is returned as empty without decryption. Otherwise the value is
            // decrypted with the same key argument the setter encrypts with.
            return if (savedMemNo.isNullOrBlank()) {
                ""
            } else {

                SecurityDigest.decrypt(savedMemNo,"YOUR_SEED_KEY")
            }
        }
        set(value) {

            // An empty number is stored as an empty string rather than encrypted, and the getter's
            // blank check turns it back into empty.
            val encryptedMemNo = if (value.isNotEmpty()) {
                SecurityDigest.encrypt(value,"YOUR_SEED_KEY")
            } else {
                ""
            }
            prefs.edit().putString("MEM_NO", encryptedMemNo).apply()
        }


    var appTitle: String
        get() = prefs.getString("APP_TITLE", "") ?: ""
        set(value) { prefs.edit().putString("APP_TITLE", value).apply() }

    var notificationChannelId: String
        get() = prefs.getString("NOTIFICATION_CHANNEL_ID", "") ?: ""
        set(value) { prefs.edit().putString("NOTIFICATION_CHANNEL_ID", value).apply() }


    var pushConfig: Map<String, Boolean>
        get() {
            val map = HashMap<String, Boolean>()
            try {
                // With no saved value, the empty JSON object default parses to an empty map.
                val jsonStr = prefs.getString("PUSH_CONFIG", JSONObject().toString())
                val jsonObject = JSONObject(jsonStr)
                val keys = jsonObject.keys();
                // Stored {"chat":true,"event":false} yields chat=true and event=false. A
                // non-boolean value makes the cast throw, and the catch returns whatever keys were
                // copied before it.
                keys.forEach { key ->
                    val value = jsonObject.get(key) as Boolean;
                    map[key] = value;
                }
            }catch (e : Exception){
                e.printStackTrace();
            }
            return map;
        }
        set(value) {
            val jSonConfig = JSONObject(value);
            prefs.edit().putString("PUSH_CONFIG", jSonConfig.toString()).apply()
        }

    fun setChatBadgeCount(value: Int) {
        prefs.edit().putInt("CHAT_BADGE_COUNT", value).apply()
    }

    fun setAllBadgeCount(value: Int) {
        prefs.edit().putInt("ALL_BADGE_COUNT", value).apply()
    }



    // 저장된 MEM_NO 삭제
    fun clearMemNo() {
        // Removes the key outright, so the getter then finds it absent and returns empty.
        prefs.edit().remove("MEM_NO").apply()
    }



    companion object : SingletonHolder<NotiCenterPrefManager, Context>(::NotiCenterPrefManager)


    private constructor(context: Context) {
        prefs = context.getSharedPreferences("NotiCenter_preferences", Context.MODE_PRIVATE)
    }


}
