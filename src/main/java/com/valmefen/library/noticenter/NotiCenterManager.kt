/*
 * Registers this device with a remote push-notification service, keeps unread badge counts in
 * sync, fetches message lists and prepares notification builders for incoming push payloads. One
 * instance per process comes from the SingletonHolder companion. It holds the application context
 * and a CompositeDisposable that collects the RxJava subscription each network method creates.
 * configure validates and stores the app id, channel, icons and push keys in
 * NotiCenterPrefManager, and every other method reads those values back from there. Device sync
 * runs fetchDevice, then editDevice when the server record differs or registDevice on an HTTP 400;
 * successes write the config and memNo to prefs, and badge maps flow through applyBadgeCounts into
 * prefs and the NotiCenterInterface callback.
 */
package com.valmefen.library.noticenter

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.valmefen.library.noticenter.api.APIManager
import com.valmefen.library.noticenter.model.ResponsePushDevice
import com.valmefen.library.noticenter.util.BadgeCountListener
import com.valmefen.library.noticenter.util.DialogConfigListener
import com.valmefen.library.noticenter.util.EditConfigListener
import com.valmefen.library.noticenter.util.MessageListListener
import com.valmefen.library.noticenter.util.NotiCenterPrefManager
import com.valmefen.library.noticenter.util.NotiCenterUtil
import com.valmefen.library.noticenter.util.SingletonHolder
import com.valmefen.library.noticenter.util.logError
import com.valmefen.library.noticenter.util.logInfo
import com.valmefen.library.noticenter.util.security.SecurityDigest
import com.valmefen.library.noticenter.util.setDebugEnabled
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

// ================================================================
// ■ [공개] 다른 앱에서 사용할 public 클래스 ■
// ================================================================
class NotiCenterManager private constructor(context: Context) {
    /**
     * The application context is kept instead of the caller's context, so the long-lived singleton
     * does not hold on to an Activity.
     */
    private val appContext = context.applicationContext
    /**
     * Each request below adds its subscription here. dispose() uses clear rather than dispose, so
     * pending requests are cancelled but later requests can still be added.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set only by configure and null until then. Every use goes through a safe call, so events
     * that arrive before configure are dropped; applyBadgeCounts logs when that happens.
     */
    private var notiCenterCallback: NotiCenterInterface? = null
    /**
     * Readable from outside but assigned only inside configure.
     */
    var dialogConfigListener: DialogConfigListener? = null
        private set

    /**
     * Read from prefs on every access rather than cached, so it reflects writes made by
     * savePushConfig, editDevice and registDevice.
     */
    val pushConfig: Map<String, Boolean>
        get() {
            return NotiCenterPrefManager.getInstance(this.appContext).pushConfig
        }


    companion object : SingletonHolder<NotiCenterManager, Context>(::NotiCenterManager) {
        @JvmStatic
        override fun getInstance(arg: Context): NotiCenterManager {
            return super.getInstance(arg)
        }
    }

    fun getNotiCenterInterface(): NotiCenterInterface? {
        return this.notiCenterCallback
    }

    /**
     * Changes the stored config on the device only. Nothing is sent to the server; editDevice or
     * editDeviceWithConfig does that.
     */
    fun savePushConfig(configMap: Map<String, Boolean>) {
        NotiCenterPrefManager.getInstance(this.appContext).pushConfig = configMap
    }

    /**
     * Cancels in-flight requests, so their success handlers (pref writes, callbacks) will not run.
     */
    fun dispose() {
        this.disposables.clear()
    }

    /**
     * 서버에 등록된 DEVICE 정보를 삭제하고, 성공시 저장된 memNo를 초기화함.
     */
    fun deleteDevice() {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)

        // The result is observed on a computation thread, not the main thread, so the success
        // handler must not touch UI. Here it only clears a preference.
        val disposable = APIManager.service.deletePushDevice(appId, deviceId)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe({ res ->
                logInfo("디바이스 삭제 성공 = " + res.status)
                // memNo is cleared only after the server confirms the delete. On an error the
                // stored member number stays, and later badge and message calls keep sending it.
                NotiCenterPrefManager.getInstance(this.appContext).clearMemNo()
            }, { error ->
                logError("디바이스 삭제 실패", t = error)
            })

        this.disposables.add(disposable)
    }

    /**
     * Returns true at the first true entry. For example {a=false, b=true} gives true. An empty
     * config, or an exception while reading it, gives false.
     */
    fun isAnyPushEnabled(): Boolean {
        try {
            val config = NotiCenterPrefManager.getInstance(this.appContext).pushConfig

            for (value in config.values) {
                if (value) {
                    return true
                }
            }
        } catch (e: Exception) {
            logError("PushConfig 설정 가져오기 오류 ", t = e)
        }

        return false
    }

    /* 모든 읽지 않은 뱃지 모두읽기 */
    fun readAllBadges() {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        // The stored member number identifies the user to the server; after deleteDevice it is
        // cleared, and this call sends the cleared value.
        val memNo = NotiCenterPrefManager.getInstance(this.appContext).memNo

        // Observed on the main thread because applyBadgeCounts may call NotiCenterInterface
        // callbacks. Unlike fetchBadgeCount, this handler checks only for a non-null response, not
        // for status 200.
        val disposable = APIManager.service.badgeReadAll(appId, deviceId, memNo)
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.response != null) {
                    logInfo("badgeReadAll 성공")
                    // No listener is passed, so the returned counts are written to prefs and
                    // pushed to the interface callback.
                    applyBadgeCounts(res.response)
                }
            }, { error ->
                logError("BadgeReadAll 오류 ", t = error)
            })

        this.disposables.add(disposable)
    }

    /**
     * NotiCenter 설정 정보 저장
     */
    fun configure(notiConfig: NotiCenterConfig) {
        //## check config values
        if (notiConfig.appId.isBlank()) {
            // Each required field is checked in turn and throws before anything is written, so a
            // rejected config leaves the earlier preferences in place. largeIconResName,
            // colorResName, pushAgreeMsg and appTitle are not checked.
            logError("appId를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.notificationChannelId.isBlank()) {
            logError("notificationChannelId를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.pushConfig.isEmpty()) {
            logError("pushConfig를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.smallIconResName.isBlank()) {
            logError("smallIconResName를 확인해주세요.")
            throw IllegalStateException()
        }
        if (notiConfig.pushAgreeTitle.isBlank()) {
            logError("pushAgreeTitle(알림설정확인 UI 앱이름)를 확인해주세요.")
            throw IllegalStateException()
        }

        //## save values(deviceId is saved only if it is not empty)
        val prefs = NotiCenterPrefManager.getInstance(this.appContext)

        prefs.notiAppId = notiConfig.appId

        // An empty deviceId keeps any device UUID stored before, rather than overwriting it.
        if (!TextUtils.isEmpty(notiConfig.deviceId)) {
            prefs.deviceUuid = notiConfig.deviceId
        }

        prefs.notificationChannelId = notiConfig.notificationChannelId
        prefs.smallIcon = notiConfig.smallIconResName
        prefs.largeIcon = notiConfig.largeIconResName
        prefs.color = notiConfig.colorResName
        prefs.pushAgreeTitle = notiConfig.pushAgreeTitle
        prefs.pushAgreeMsg = notiConfig.pushAgreeMsg
        prefs.isPushAgreeToast = notiConfig.showAgreeToast
        prefs.appTitle = notiConfig.appTitle

        // Turns the library's debug logging on or off globally, not only for this instance.
        setDebugEnabled(notiConfig.debugEnabled)

        /*
        ■ 푸시설정값 객체 생성 : 기존 저장된 pushConfig 값에 없는 새로운 pushConfig 키는 false 값으로 추가해줌.
        */
        val savedPushConfig = prefs.pushConfig as HashMap

        // notiConfig.pushConfig is a collection of keys, merged into the stored map. For example,
        // stored {a=true} with keys [a, b] becomes {a=true, b=false}. Existing values are kept,
        // and stored keys missing from the new list are not removed.
        for (newKey in notiConfig.pushConfig) {
            if (!savedPushConfig.containsKey(newKey)) {
                savedPushConfig[newKey] = false
            }
        }

        // 새로 추가된 PushConfig 값은 Device 서버에 등록/변경되기 전까지 false값을 유지함.
        prefs.pushConfig = savedPushConfig

        // Replaced on every configure call. If the new config carries null, later events go
        // unreported.
        this.notiCenterCallback = notiConfig.notiCenterInterface
        this.dialogConfigListener = notiConfig.dialogConfigListener
    }


    /** 메세지 읽기  */
    fun readMessage(msgId: String) {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        val memNo = NotiCenterPrefManager.getInstance(this.appContext).memNo

        // The response body is not used. Success only triggers a badge refresh, so the unread
        // count reflects the message just read.
        val disposable = APIManager.service.pushMessageDetail(appId, deviceId, msgId, memNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                logInfo("메세지 읽기 성공")

                refreshBadgeCount()
            }, { error ->
                logError("메세지 읽기 오류 : ", t = error)
            }
            )

        this.disposables.add(disposable)
    }

    /**
     * RxJava 방식 PushDevice 조회
     */
    fun queryDevice(memNo: String) {
        // Uses the stored config. It shows no agreement message and does not re-read badges
        // afterwards.
        fetchDevice(memNo, false, false, NotiCenterPrefManager.getInstance(this.appContext).pushConfig)
    }

    fun queryDeviceConfig(memNo: String, pushConfig: Map<String, Boolean>, showMessage: Boolean) {
        // showMessage decides whether the agreement message appears after an edit or
        // registration, and badges are not re-read on this path.
        fetchDevice(memNo, showMessage, false, pushConfig)
    }

    /**
     * RxJava 방식 PushDevice 조회
     */
    private fun fetchDevice(memNo: String, showMessage: Boolean, refreshBadge: Boolean, pushConfig: Map<String, Boolean>) {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)

        // The lookup is keyed only by app id and device id. Whether the device then gets edited or
        // registered is decided in the handlers below.
        val disposable = APIManager.service.getPushDevice(appId, deviceId)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.status == 200) {
                    val appVersion = NotiCenterUtil.getAppVersion(context = this.appContext)
                    val osVersion = Build.VERSION.RELEASE // OS 버전
                    // The locally stored push token, compared below with the token the server
                    // holds for this device.
                    val prefPushKey = NotiCenterPrefManager.getInstance(this.appContext).pushKey

                    logInfo("Device 조회 성공")

                    // Badge counts from the lookup are applied first, whether or not an edit
                    // follows.
                    applyBadgeCounts(res.response?.badge)

                    res.response?.run {
                        val oldAppVersion = this.appVer
                        val oldOSVersion = this.osVer
                        val oldPushKey = this.pushKey
                        val oldMemNo = this.memNo

                        // The server's member number is compared with the decrypted form of memNo.
                        // editDevice still receives memNo as it was passed in.
                        val memberNo = SecurityDigest.decrypt(memNo, "YOUR_SECRET_KEY")

                        // All four values must match. For example, after an app update appVer
                        // differs, so the device is edited with the new version.
                        val isDeviceUnchanged = (oldPushKey == prefPushKey && oldAppVersion == appVersion && oldOSVersion == osVersion && oldMemNo == memberNo)

                        // 조회 결과가 현재 값과 다르면 디바이스 정보를 수정한다.
                        if (!isDeviceUnchanged) {
                            // isPush is blank, so if a message is shown, editDevice derives it
                            // from isAnyPushEnabled after saving the config.
                            editDevice(showMessage, prefPushKey, pushConfig, isPush = "", refreshBadge = refreshBadge, memNo = memNo)
                        } else {
                            // Nothing changed, so no write is sent. Badges are re-read only when
                            // requested.
                            if (refreshBadge) {
                                readAllBadges()
                            }
                        }
                    }
                }
            }, { error ->
                logError("Device 조회 오류", t = error)

                /*
                * 등록된 디바이스 없음 Case (bad request)
                *  : registDevice 를 호출하여 디바이스를 새로 등록한다.
                */
                if (error is HttpException) {
                    // Only an HTTP 400 is treated as "no device registered". Other status codes
                    // and non-HTTP errors are logged and nothing else happens.
                    val errorCode = error.code()

                    if (errorCode == 400) {
                        // The error body is read here only to log the server's message.
                        // Registration below runs whether or not a body was present.
                        val errorJson = error.response()?.errorBody()?.string()

                        if (!errorJson.isNullOrEmpty()) {
                            val device: ResponsePushDevice = Gson().fromJson(errorJson, ResponsePushDevice::class.java)
                            logError("Device 조회 없음 = " + device.response?.message)
                        }

                        registDevice(showMessage, pushConfig, memNo, refreshBadge)
                    }
                }
            })

        this.disposables.add(disposable)
    }

    /**
     * 푸시설정값을 서버에 업데이트 함.
     */
    fun editDevice(
        showMessage: Boolean,
        pushKey: String = NotiCenterPrefManager.getInstance(this.appContext).pushKey,
        pushConfig: Map<String, Boolean> = NotiCenterPrefManager.getInstance(this.appContext).pushConfig,
        isPush: String = "",
        refreshBadge: Boolean = false,
        memNo: String = NotiCenterPrefManager.getInstance(this.appContext).memNo,
        listener: EditConfigListener? = null,
        isSettingChanged: Boolean = false
    ) {
        // The default arguments are evaluated from prefs at call time, so editDevice(showMessage)
        // sends the current stored token, config and member number.
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        val appVersion = NotiCenterUtil.getAppVersion(context = this.appContext)
        // JSONObject turns the map into a JSON string such as {"a":true,"b":false} for the
        // request.
        val sPushConfig = JSONObject(pushConfig).toString()

        val osVersion = Build.VERSION.RELEASE // OS 버전
        val modelName = Build.MODEL // 기기 모델명

        // The helper yields a token string from the given push key, and the edit request is built
        // only when that token is not blank.
        val disposable = NotiCenterUtil.taskWithoutPushKey(context = this.appContext, pushKey)
            .flatMap { token ->
                if (token.isNotBlank()) {
                    return@flatMap APIManager.service
                        .editPushDevice(appId, deviceId, appId, token, "A", sPushConfig, memNo, appVersion, osVersion, modelName)
                } else {
                    return@flatMap null
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.status == 200) {
                    logInfo("Device 수정 성공")

                    //* 푸시수신설정을 저장함.(1단계)
                    NotiCenterPrefManager.getInstance(this.appContext).pushConfig = pushConfig
                    NotiCenterPrefManager.getInstance(this.appContext).memNo = memNo

                    //* 푸시설정 성공여부 전달하여 설정정보 업데이트 요청(2단계)
                    getNotiCenterInterface()?.updatePushSettings(true, pushConfig)

                    // The listener hears about success after the interface callback, and before
                    // any message or badge refresh.
                    if (listener != null) {
                        listener.onEditSuccess(res)
                    }

                    if (showMessage) {
                        // A blank isPush means the value comes from the config just saved.
                        // Otherwise the string is parsed with toBoolean, which gives true only for
                        // "true" in any letter case.
                        if (isPush.isBlank()) {
                            NotiCenterUtil.showPushAgreeMessage(context = appContext, this.isAnyPushEnabled(), isSettingChanged)
                        } else {
                            NotiCenterUtil.showPushAgreeMessage(context = appContext, isPush.toBoolean(), isSettingChanged)
                        }
                    }

                    // The badge re-read runs only after a successful edit.
                    if (refreshBadge) {
                        readAllBadges()
                    }
                }
            }, { error ->
                logError("Device 수정 오류", t = error)

                // code is the HTTP status, or -1 for errors that are not HTTP errors, such as
                // failed connections.
                var code: Int
                if (error is HttpException) {
                    code = error.code()
                    // Only a 400 has its body parsed, to log the server's message. Other codes go
                    // straight to the callbacks.
                    when (error.code()) {
                        400 -> {
                            val errorJson = error.response()?.errorBody()?.string()

                            if (!errorJson.isNullOrEmpty()) {
                                val device: ResponsePushDevice = Gson().fromJson(errorJson, ResponsePushDevice::class.java)
                                logError("Device 수정 오류 = " + device.response?.message
                                )
                            }
                        }
                    }
                } else {
                    code = -1
                }

                // On failure prefs are left unchanged. The listener and the interface receive the
                // config that was attempted, not the stored one.
                if (listener != null) {
                    listener.onEditError(code, error)
                }

                getNotiCenterInterface()?.updatePushSettings(false, pushConfig)
            })

        this.disposables.add(disposable)
    }

    /**
     * 푸시설정값을 서버에 업데이트 함.
     */
    fun editDeviceWithConfig(configMap: Map<String, Boolean>, listener: EditConfigListener?) {
        // Only keys already in the stored map are updated. Unknown keys are left out of the
        // request, but they still count toward isPush and isMixed below.
        val savedPushConfig = NotiCenterPrefManager.getInstance(this.appContext).pushConfig as HashMap

        var isSame = true
        var isPush = false
        var isMixed = false

        for (key in configMap.keys) {
            if (configMap[key] == null) {
                // A null value stops the whole call without a request and without notifying the
                // listener.
                return
            }

            if (savedPushConfig.containsKey(key)) {
                savedPushConfig[key] = configMap[key]!!
            }

            // isSame is cleared at the first key, whose value becomes isPush. Each later key that
            // differs sets isMixed. For example, {a=true, b=true} gives isPush true and isMixed
            // false.
            if (isSame) {
                isSame = false
                isPush = configMap[key]!!
            } else {
                if (isPush != configMap[key]!!) {
                    isMixed = true
                }
            }
        }

        // The stored token and member number are sent unchanged; only the push config differs from
        // what the server holds.
        val pushKey = NotiCenterPrefManager.getInstance(this.appContext).pushKey
        val memNo = NotiCenterPrefManager.getInstance(this.appContext).memNo

        // Example: {a=true, b=false} sends isPush "true" with isSettingChanged true. With mixed
        // values, isPush depends on the map's iteration order. An empty map sends the stored
        // config with isPush "false".
        editDevice(true, pushKey = pushKey, pushConfig = savedPushConfig, isPush = isPush.toString(), refreshBadge = false, memNo = memNo, listener = listener, isSettingChanged = isMixed)
    }

    /**
     * RxJava 방식으로 디바이스 등록
     */
    private fun registDevice(showMessage: Boolean, pushConfig: Map<String, Boolean>, memNo: String, refreshBadge: Boolean) {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        // Unlike editDevice, the token comes from prefs rather than from a caller argument.
        val pushKey = NotiCenterPrefManager.getInstance(this.appContext).pushKey
        val appVersion = NotiCenterUtil.getAppVersion(context = this.appContext)
        val sPushConfig = JSONObject(pushConfig).toString()

        val osVersion = Build.VERSION.RELEASE // OS 버전
        val modelName = Build.MODEL // 기기 모델명

        // As in editDevice, the registration request is sent only for a non-blank token.
        val disposable = NotiCenterUtil.taskWithoutPushKey(context = this.appContext, pushKey)
            .flatMap { token ->
                if (token.isNotBlank()) {
                    return@flatMap APIManager.service.registPushDevice(appId, appId, deviceId, token, "A", sPushConfig, memNo, appVersion, osVersion, modelName)
                } else {
                    return@flatMap null
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.status == 200) {
                    logInfo("Device 등록 성공")

                    // The registration response may carry a badge map, which is applied before the
                    // config is saved.
                    applyBadgeCounts(res.response?.badge)

                    //* 푸시수신설정을 저장함.(1단계)
                    NotiCenterPrefManager.getInstance(this.appContext).pushConfig = pushConfig
                    NotiCenterPrefManager.getInstance(this.appContext).memNo = memNo

                    //* 푸시설정 성공여부 전달하여 설정정보 업데이트 요청(2단계)
                    getNotiCenterInterface()?.updatePushSettings(true, pushConfig)

                    // The message uses isAnyPushEnabled, read after the config was saved above. No
                    // isSettingChanged value is passed here.
                    if (showMessage) {
                        NotiCenterUtil.showPushAgreeMessage(context = appContext, this.isAnyPushEnabled())
                    }

                    if (refreshBadge) {
                        readAllBadges()
                    }
                }
            }, { error ->
                logError("Device 등록 오류", t = error)

                // Failures are only logged and reported to the interface as false. There is no
                // listener on this path.
                if (error is HttpException) {
                    when (error.code()) {
                        400 -> {
                            val errorJson = error.response()?.errorBody()?.string()

                            if (!errorJson.isNullOrEmpty()) {
                                val device: ResponsePushDevice = Gson().fromJson(errorJson, ResponsePushDevice::class.java)
                                logError("Device 등록 오류 = " + device.response?.message)
                            }
                        }
                    }
                }

                getNotiCenterInterface()?.updatePushSettings(false, pushConfig)
            })

        disposables.add(disposable)
    }


    // ========================================================================
    // ★ Badge 관련 메소드
    // ========================================================================
    /**
     * Badge Count 카운트 갱신하기
     */
    fun refreshBadgeCount() {
        // Passing no listener means the counts go to prefs and the interface callback.
        fetchBadgeCount(null)
    }

    /** pref값 갱신 및 리스너호출  */
    private fun applyBadgeCounts(inMap: Map<String, String>?, countListener: BadgeCountListener? = null) {
        // A null or empty map does nothing, so prefs and callbacks keep their earlier values.
        inMap?.let { map ->
            val badgeCount = if (map.isEmpty()) null else map

            badgeCount?.run {
                var totalCount = 0
                var chatCount = 0

                // site_chat 카운트는 합산 카운트에서 제외한다.

                for (entry in map.entries) {
                    try {
                        val countValue = entry.value.toInt()

                        if (entry.key != "site_chat") {
                            totalCount += countValue
                        }

                        // site_chat 을 제외한, chat 이 포함된 키의 카운트는 채팅 카운트에 합산한다.
                        if (entry.key.contains("chat") && entry.key != "site_chat") {
                            chatCount += countValue
                        }
                    } catch (e: NumberFormatException) {
                        continue
                    }
                }

                // With a listener, only the listener receives the raw map. The computed totals are
                // not stored and the interface is not called.
                countListener?.let {
                    // countListener 가 있으면 갱신하고 끝냄.
                    it.onBadgeCountReceived(badgeCount)
                } ?: run {
                    // totalBadge는 site_chat 을 제외한 전체 badge 카운트.
                    NotiCenterPrefManager.getInstance(appContext).setAllBadgeCount(totalCount)
                    // Both counts are stored before the callbacks, so an interface that reads
                    // prefs inside them sees the new values.
                    NotiCenterPrefManager.getInstance(appContext).setChatBadgeCount(chatCount)

                    // The interface first gets the raw map and then the two totals. A missing
                    // interface is logged once for each call.
                    getNotiCenterInterface()?.also {
                        it.onPayloadReceived(badgeCount)
                    } ?: run {
                        badgeCount.logError("NotiCenterInterface NULL!!!!")
                    }

                    getNotiCenterInterface()?.also {
                        it.onNotificationUpdated(totalCount, chatCount)
                    } ?: run {
                        badgeCount.logError("NotiCenterInterface NULL!!!!")
                    }
                }
            }
        }
    }

    /**
     * BadgeCount 용 API 호출
     */
    fun fetchBadgeCount(listener: BadgeCountListener?) {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        val memNo = NotiCenterPrefManager.getInstance(this.appContext).memNo

        // The request is subscribed on a new thread and observed on the main thread, where
        // listener and interface callbacks run.
        val disposable = APIManager.service.badgeCount(appId, deviceId, memNo)
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.status == 200) {
                    logInfo("BadgeCount 성공 ")
                    applyBadgeCounts(res.response, listener)
                }
            }, { error ->
                logError("BadgeCount 오류 ", t = error)
            })

        disposables.add(disposable)
    }


    // ========================================================================
    // ★ MessageList 관련 메소드
    // ========================================================================
    /**
     * Message List 가져오기
     */
    fun fetchMessageList(page: Int, pageSize: Int, listener: MessageListListener?) {
        val appId = NotiCenterPrefManager.getInstance(this.appContext).notiAppId
        val deviceId = NotiCenterUtil.getDeviceId(context = this.appContext)
        val memNo = NotiCenterPrefManager.getInstance(this.appContext).memNo

        // page and pageSize go to the server as given. No range check happens here.
        val disposable = APIManager.service.pushMessageList(appId, deviceId, memNo, page, pageSize)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.status == 200) {
                    logInfo("Message List 가져오기 성공")
                    // A null response leaves the listener uncalled even on status 200.
                    res.response?.let {
                        listener?.onMessageItem(it)
                    }
                }
            }, { error ->
                logError("Message List 가져오기 오류", t = error)

                // The listener gets the HTTP status, or -1 when the error is not an HTTP error.
                var code: Int = -1
                if (error is HttpException) {
                    code = error.code()
                }

                listener?.onMessageListError(code, error)
            })

        disposables.add(disposable)
    }


    // ========================================================================
    // ★ Notification 빌드 관련 메소드
    // ========================================================================
    /**
     * Notification Builder 빌드하기
     */
    fun buildNotification(pushData: Map<String, String>): NotificationCompat.Builder? {
        // Any exception while building is caught and logged, and null is returned, so callers must
        // handle a null builder.
        return try {
            // The channel id stored by configure; the notification is tied to that channel.
            val channelId = NotiCenterPrefManager.getInstance(appContext).notificationChannelId
            val builder = NotificationCompat.Builder(appContext, channelId)

            builder.setChannelId(channelId)

            // A missing or blank title falls back to the stored appTitle. A missing body becomes
            // an empty string.
            val title = if (pushData.get(key = "title").isNullOrBlank()) {
                NotiCenterPrefManager.getInstance(appContext).appTitle
            } else {
                pushData.get(key = "title")
            }
            val body = pushData.get("body") ?: ""
            // grp_id decides the chat styling further down. A missing value means the default
            // styling.
            val subType = pushData.get("grp_id") ?: ""

            val smallIconName = NotiCenterPrefManager.getInstance(appContext).smallIcon
            // The drawable lookup comes first. A result of 0 means not found, so the same name is
            // then tried as a mipmap.
            var smallIconId = NotiCenterUtil.getDrawableId(context = appContext, smallIconName)

            if (smallIconId != null && smallIconId == 0) {
                smallIconId = NotiCenterUtil.getMipmapId(context = appContext, smallIconName)
            }

            // A null id leaves the small icon unset. An id still 0 after both lookups throws,
            // which the catch below turns into a null return.
            if (smallIconId != null) {
                if (smallIconId != 0) {
                    builder.setSmallIcon(smallIconId)
                } else {
                    throw Exception("smallIcon Not Found")
                }
            }

            val colorName = NotiCenterPrefManager.getInstance(appContext).color
            // The color resource is optional; without one the builder keeps its default color.
            val color = NotiCenterUtil.getColor(context = appContext, resName = colorName)
            if (color != null) {
                builder.setColor(color)
            }

            builder.also {
                it.setContentTitle(title)
                it.setContentText(body)
                // The content intent comes from the interface. Without an interface, or when it
                // returns null, none is set.
                val pendingIntent = getNotiCenterInterface()?.buildPendingIntent(pushData)
                if (pendingIntent != null) {
                    it.setContentIntent(pendingIntent)
                }

                it.setAutoCancel(true)

                // The style wraps the builder and is attached by setStyle below. The title and
                // body are repeated for the expanded view.
                val bigTextStyle = NotificationCompat.BigTextStyle(it)
                bigTextStyle.setBigContentTitle(title)
                bigTextStyle.bigText(body)

                // The match ignores case. For example, grp_id "Site_CHAT" gets the summary text,
                // the large icon and high priority.
                if (subType.isNotBlank() && subType.contains("chat", true)) {
                    bigTextStyle.setSummaryText("톡집사 대화")

                    val largeIconName = NotiCenterPrefManager.getInstance(appContext).largeIcon

                    // The large icon is looked up only as a drawable, with no mipmap fallback.
                    // When the id is null it is skipped.
                    largeIconName?.let { resName ->
                        val largeIconId = NotiCenterUtil.getDrawableId(context = appContext, resName)
                        if (largeIconId != null) {
                            it.setLargeIcon(BitmapFactory.decodeResource(appContext.resources, largeIconId))
                        }
                    }

                    it.setPriority(NotificationCompat.PRIORITY_HIGH)
                } else {
                    it.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }

                it.setStyle(bigTextStyle)
            }

            // The builder is returned unbuilt, so the caller still has to call build() and post
            // the notification.
            builder
        } catch (e: Exception) {
            logError("buildNotification 실패", t = e)
            null
        }
    }
}
