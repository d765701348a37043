package com.selvavia.shell.data

import com.google.gson.annotations.SerializedName

/**
 * Reports a game's installed version to the upgrade API.
 */
data class VaUpgradeReqBody(
    @SerializedName("game_id")
    val gameId: String,
    @SerializedName("version_name")
    val versionName: String?
)
