package com.valmefen.library.noticenter

import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage

interface NotiCenterInterface {
	/**
	 * 전체 및 채팅뱃지 카운트 업데이트
	 */
	fun onNotificationUpdated(allBadgeCount: Int, chatBadgeCount: Int)
	/**
	 * 노티 메시지 생성
	 */
	fun buildNotification(message: RemoteMessage): NotificationCompat.Builder?
	/**
	 * 노티 메시지 클릭시 이동 매핑
	 */
	fun buildPendingIntent(data: Map<String, String>): PendingIntent
	/**
	 * 푸시 페이로드 추출
	 */
	fun onPayloadReceived(data: Map<String, String>)
	/**
	 * 푸시설정 업데이트
	 */
	fun updatePushSettings(pushEnabled: Boolean, pushSettings: Map<String, Boolean>)
	/**
	 * 푸시토큰 유효성 체크
	 */
	fun isValidToken(token: String): Boolean
	/**
	 * 데이터 푸시 수신
	 */
	fun onDataMessage(data: RemoteMessage)
}
