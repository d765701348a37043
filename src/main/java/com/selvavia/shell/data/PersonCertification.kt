package com.selvavia.shell.data

import com.google.gson.annotations.SerializedName

/**
 * A person's real-name certification; the ID card is the part the API sends and returns.
 */
data class PersonCertification(
    val userId: String = "",
    @SerializedName("id_card")
    val idCard: IdCard = IdCard()
) {
    /**
     * revise: the card may still be changed; minor: the birth date in the ID makes the holder under 18.
     */
    data class IdCard(
        val id: String = "",
        val name: String = "",
        val revise: Boolean = false,
        val minor: Boolean = false
    )
}
