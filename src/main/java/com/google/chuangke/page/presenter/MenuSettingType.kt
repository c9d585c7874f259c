/*
 * Two constants, one per settings-page entry, ordered as declared.
 */
package com.google.chuangke.page.presenter

/**
 * The entries of the settings page.
 */
enum class MenuSettingType {
    LOCK_SETTING, CLEAR_HISTORY
}
