/*
 * Callback that receives badge counts as a map of string keys to string values.
 */
package com.valmefen.library.noticenter.util

interface BadgeCountListener {
    fun onBadgeCountReceived(badgeCount: Map<String, String>)
}
