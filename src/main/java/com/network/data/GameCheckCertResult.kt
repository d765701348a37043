package com.network.data

/**
 * What a game's certification check means for the game window.
 */
sealed class GameCheckCertResult {
    /**
     * Every check maps to exactly one of these three; none carries an error.
     */
    object Success : GameCheckCertResult()
    object FailedUnCert : GameCheckCertResult()
    object FailedTeenager : GameCheckCertResult()
}
