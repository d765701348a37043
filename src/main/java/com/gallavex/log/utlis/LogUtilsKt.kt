/*
 * Small string helpers: one maps a case-insensitive launch or download to fixed labels, and one
 * parses JSON arrays.
 */
@file:JvmName("LogUtilsKt")

package com.gallavex.log.utlis

import org.json.JSONArray

internal fun String.toActExecType(): String {
  return if ("launch".equals(
      this, true
    )
  ) "启动" else if ("download".equals(this, true)) "下载" else this
}

internal fun String.toJsonArray(): JSONArray {
  return if (this.isNotEmpty()) {
    JSONArray(this)
  } else {
    JSONArray()
  }
}
