package com.selvavia.shell.data

/**
 * A game as the shell hands it over (JSON in the provider's activeGame rows and in unzip requests).
 */
data class DownloadEntity(
    val id: String = "",
    val displayName: String = "",
    val gameType: String = "",
    val gameRunType: String = "",
    val packageName: String = "",
    val filePath: String = ""
)
