/*
 * Turns a request Bundle into an AdRecord and sorts the hexadecimal protocol string into types by
 * masking its parsed value, which AdManager uses to pick a handler and getSlotId uses to pick a
 * slot. Parsing uses toLong(16), so a protocol that is not valid hex throws NumberFormatException
 * in every type check.
 */
package ad

import android.content.pm.ActivityInfo
import android.os.Bundle

/**
 * Missing keys read as empty strings, zero or false; adSession comes from the caller, not from the
 * bundle.
 */
fun buildAdEntity(data: Bundle, adSession: Long): AdRecord {
    val adProtocol = data.getString("ad_protocal", "")
    val clientOrient = data.getInt("clientOrient")
    val clientPid = data.getInt("clientPid")
    val clientPkg = data.getString("clientPkg", "")
    val showDialog = data.getBoolean("show_dialog")
    val dialogTitle = data.getString("dialog_title", "")
    val dialogReason = data.getString("dialog_reason_confirm", "")
    return AdRecord(adProtocol, clientOrient, clientPid, clientPkg, showDialog, dialogTitle, dialogReason, adSession)
}

/**
 * For example "f0ff0000" masks to type E and to the F variant, so a portrait client gets
 * SLOT_ID_TYPE_E_VARIANT_PORTRAIT. Only SCREEN_ORIENTATION_PORTRAIT counts as portrait, and
 * protocols that are neither E nor C return an empty string.
 */
fun getSlotId(adProtocal: String, clientOrient: Int): String {
    return if (isTypeE(adProtocal)) {
        if (clientOrient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (isTypeF(adProtocal))
                AdManager.SLOT_ID_TYPE_E_VARIANT_PORTRAIT
            else
                AdManager.SLOT_ID_TYPE_E_PORTRAIT
        } else {
            if (isTypeF(adProtocal))
                AdManager.SLOT_ID_TYPE_E_VARIANT
            else
                AdManager.SLOT_ID_TYPE_E
        }
    } else if (isTypeC(adProtocal)) {
        if (clientOrient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (isTypeF(adProtocal))
                AdManager.SLOT_ID_TYPE_C_VARIANT_PORTRAIT
            else
                AdManager.SLOT_ID_TYPE_C_PORTRAIT
        } else {
            if (isTypeF(adProtocal))
                AdManager.SLOT_ID_TYPE_C_VARIANT
            else
                AdManager.SLOT_ID_TYPE_C
        }
    } else {
        ""
    }
}

/**
 * Type D values pass this check too: 0x21000000 masked with 0xf0000000 gives 0x20000000, so every
 * D protocol is also a C protocol.
 */
fun isTypeC(adProtocal: String) : Boolean{
    return adProtocal.toLong(16) and TYPE_MASK_HIGH_NIBBLE == TYPE_C_PREFIX
}
fun isTypeD(adProtocal: String) : Boolean {
    return adProtocal.toLong(16) and TYPE_D_MASK == TYPE_D_PREFIX
}
/**
 * E and C compare the same top hex digit against different values, so no protocol is both.
 */
fun isTypeE(adProtocal: String) : Boolean{
    return adProtocal.toLong(16) and TYPE_MASK_HIGH_NIBBLE == TYPE_E_PREFIX
}
fun isTypeF(adProtocal: String) : Boolean{
    return adProtocal.toLong(16) and TYPE_F_MASK == TYPE_F_PREFIX
}

const val TYPE_MASK_HIGH_NIBBLE = 0xf0000000L
const val TYPE_C_PREFIX = 0x20000000L
const val TYPE_D_PREFIX = 0x21000000L
const val TYPE_D_MASK = 0xff000000L
const val TYPE_E_PREFIX = 0xf0000000L
const val TYPE_F_MASK = 0xff0000L
const val TYPE_F_PREFIX = 0xff0000L
