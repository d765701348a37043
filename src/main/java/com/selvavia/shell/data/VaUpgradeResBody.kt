package com.selvavia.shell.data

/**
 * The upgrade API's answer; code 200 is success.
 */
data class VaUpgradeResBody(
    val code: Int = 0,
    val data: String? = null,
    val desc: String? = null,
    val detail: String? = null
)
