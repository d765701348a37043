package com.selvavia.shell.data

import com.google.gson.annotations.SerializedName

/**
 * The answer to a game's certification check: status is "none", "adult" or "minor"; vaHint tells
 * when the game space must act ("launch": on the game's start).
 */
data class PersonCertCheckGameResult(
    val status: String = "",
    @SerializedName("va_hint")
    val vaHint: String = ""
)
