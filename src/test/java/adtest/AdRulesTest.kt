/*
 * Checks the ad protocol predicates and slot lookup, then the tracker that limits how often ads
 * are requested. The tracker test moves the tracker's private timestamps back by reflection
 * instead of sleeping, so each time window is crossed at once.
 */
package adtest

import ad.AdManager
import ad.AdRejectTracker
import ad.getSlotId
import ad.isTypeC
import ad.isTypeD
import ad.isTypeE
import ad.isTypeF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AdRulesTest {
    @Test
    fun protocolTypesAndSlots() {
        assertTrue(isTypeE("f0000000"))
        assertFalse(isTypeC("f0000000"))
        assertTrue(isTypeC("21000000") && isTypeD("21000000"))
        assertFalse(isTypeD("20000000"))
        assertTrue(isTypeE("f0ff0000") && isTypeF("f0ff0000"))
        assertEquals(AdManager.SLOT_ID_TYPE_E_VARIANT_PORTRAIT, getSlotId("f0ff0000", 1))
        assertEquals(AdManager.SLOT_ID_TYPE_E, getSlotId("f0000000", 0))
        assertEquals(AdManager.SLOT_ID_TYPE_C_PORTRAIT, getSlotId("21000000", 1))
        assertEquals(AdManager.SLOT_ID_TYPE_C_VARIANT, getSlotId("20ff0000", 0))
        // A protocol that matches none of the slot rules yields an empty slot id, not an error.
        assertEquals("", getSlotId("10000000", 1))
        // The predicates don't guard against empty input: an empty protocol throws
        // NumberFormatException.
        assertThrows(NumberFormatException::class.java) { isTypeC("") }
    }

    @Test
    fun rejectTrackerWindows() {
        val tracker = AdRejectTracker()
        // ago sets the named long field to now minus ms, so the field looks ms old. The name must
        // match a declared field of the tracker, or getDeclaredField throws.
        fun ago(field: String, ms: Long) = AdRejectTracker::class.java.getDeclaredField(field)
            .run { isAccessible = true; setLong(tracker, System.currentTimeMillis() - ms) }
        tracker.recordRequest()
        ago("windowStartTime", 61_000)
        tracker.recordRequest() // a second request after a minute restarts the count
        assertTrue(tracker.isAllowed)
        tracker.recordRequest() // two within a minute: blocked for one minute
        assertFalse(tracker.isAllowed)
        ago("lastRejectTime", 61_000)
        assertTrue(tracker.isAllowed)
        tracker.recordRequest() // the third: blocked for ten minutes
        ago("lastRejectTime", 61_000)
        // Only 61 seconds have passed since the third rejection, well short of its longer block.
        assertFalse(tracker.isAllowed)
        ago("lastRejectTime", 601_000)
        assertTrue(tracker.isAllowed)
        // reset clears the count, so a single request afterwards is allowed again.
        tracker.reset()
        tracker.recordRequest()
        assertTrue(tracker.isAllowed)
    }
}
