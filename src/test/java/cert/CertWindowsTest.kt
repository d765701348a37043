/*
 * Robolectric tests of the real-name windows laid over a running game. They check which window a
 * resume shows for each certification state, and how the certification form validates input,
 * submits and stores the result. Both tests run against CertEnv's local server and wait through
 * waitFor, because checks and submissions finish asynchronously.
 */
package cert

import android.content.Context
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.TextView
import app.ui.util.KvStore
import cert.CertEnv.GAME
import cert.CertEnv.event
import cert.CertEnv.idCard
import cert.CertEnv.waitFor
import cert.CertEnv.window
import com.garbezo.share.R
import com.selvavia.gamespace.shell.core.common.utils.VAFloatingViewCertAlertHelper
import com.selvavia.gamespace.shell.core.common.utils.VAFloatingViewCertAlertHelper.TAG_TEEN
import com.selvavia.gamespace.shell.core.common.utils.VAFloatingViewCertAlertHelper.TAG_UN_CERT
import com.selvavia.shell.data.PersonCertification
import com.welmerel.certification.PersonalCertificationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CertWindowsTest {

    /**
     * Writes a certification for device-1 straight through the repository and blocks until the
     * server answers, so the next resume sees the new state.
     */
    private fun certify(name: String, id: String) =
        PersonalCertificationRepository(CertEnv.app).createOrUpdateCertification("device-1", "", name, id, null, "1.6.0", "test").blockingGet()

    @Test
    fun resumeShowsTheWindowTheCertStateAsksFor() {
        CertEnv.setUp(mapOf(GAME to "g1", "com.game.two" to "g2"))
        // g2 gets an empty hint on the server, while g1 keeps the default.
        CertEnv.server.setHint("g2", "")
        val game = CertEnv.startGame()
        val a = game.get()
        waitFor("no-cert window") { window(a, TAG_UN_CERT) != null }
        assertNotNull(a.findViewById(android.R.id.message))
        // Pausing removes the window, so each later resume has to show it again.
        game.pause()
        assertNull(window(a, TAG_UN_CERT))

        // a game without hint lets an uncertified user play
        val b = CertEnv.startGame("com.game.two").get()
        // The check for g2 is awaited through its launch-trigger event, because the absence of a
        // window can't be waited for directly.
        waitFor("check of g2") { event("verification_game_launch_trigger", "g2") != null }
        assertNull(window(b, TAG_UN_CERT))

        // idCard(10) makes the user ten years old, so the next resume shows the teen window, whose
        // cancel button offers to change the certification.
        certify("小明", idCard(10))
        game.resume()
        waitFor("teen window") { window(a, TAG_TEEN) != null }
        assertEquals("修改认证", window(a, TAG_TEEN)!!.requireViewById<TextView>(R.id.cancel_button).text.toString())
        game.pause()
        assertNull(window(a, TAG_TEEN))

        certify("小明", idCard(30))
        game.resume()
        // With idCard(30) the user is an adult. After resume, the check is awaited through an
        // event reporting adult status, and then neither window shows.
        waitFor("check as adult") { CertEnv.events.any { it.optString("verification_status") == "成年人" } }
        assertNull(window(a, TAG_TEEN))
        assertNull(window(a, TAG_UN_CERT))
    }

    @Test
    fun certificationWindowChecksSendsAndStores() {
        CertEnv.setUp()
        val a = CertEnv.startGame().get()
        waitFor("no-cert window") { window(a, TAG_UN_CERT) != null }
        val w = window(a, TAG_UN_CERT)!!
        val name = w.requireViewById<EditText>(R.id.et_name)
        val id = w.requireViewById<EditText>(R.id.et_id)
        val button = w.requireViewById<TextView>(R.id.btn_certificate)
        fun submit(n: String, i: String): String {
            name.setText(n); id.setText(i); button.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        val adult = idCard(30)
        // Each form check answers a failing submit with a toast, in this order: empty name, a name
        // shorter than two Han characters, a number that isn't 18 characters, then a number of the
        // right length containing a character that isn't allowed.
        assertEquals("请输入真实姓名", submit("", adult))
        assertEquals("真实姓名至少2个汉字", submit("张", adult))
        assertEquals("必须使用18位的身份证号码", submit("张三", adult.take(17)))
        assertEquals("请输入有效的身份证号码", submit("张三", adult.take(17) + "A"))
        val manager = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        // With no active network, the form refuses with a network toast; the saved network info is
        // restored afterwards.
        cm.setActiveNetworkInfo(null)
        assertEquals("网络异常，请检查手机网络状态", submit("张三", adult))
        cm.setActiveNetworkInfo(online)

        // a wrong check character passes the form; the server refuses it with 403015
        val wrong = adult.take(17) + if (adult.last() == '1') '2' else '1'
        submit("张三", wrong)
        waitFor("coded error") { ShadowToast.getTextOfLatestToast() == "认证失败:身份信息无效，请重新输入" }
        // After the server's refusal, the no-cert window stays open.
        assertNotNull(window(a, TAG_UN_CERT))

        submit("张三", adult)
        waitFor("window closed") { window(a, TAG_UN_CERT) == null }
        assertEquals("您已完成实名认证", ShadowToast.getTextOfLatestToast())
        // A successful submit stores the ID number and the adult type in KvStore and closes the
        // window.
        assertEquals(adult, KvStore.getString("sp_personal_certification_id"))
        assertEquals("成年人", KvStore.getString("sp_personal_certification_type"))

        // modify mode: the first press only unlocks and clears the masked fields
        VAFloatingViewCertAlertHelper.showPersonalNoCertWindow(a, true, PersonCertification.IdCard(adult, "张三", true, false))
        val m = window(a, TAG_UN_CERT)!!
        val mName = m.requireViewById<EditText>(R.id.et_name)
        assertFalse(mName.isEnabled)
        val toasts = ShadowToast.shownToastCount()
        m.requireViewById<TextView>(R.id.btn_certificate).performClick()
        assertTrue(mName.isEnabled)
        assertEquals("", mName.text.toString())
        assertEquals("开始认证", m.requireViewById<TextView>(R.id.btn_certificate).text.toString())
        // The unlocking press shows no toast, so nothing was checked or sent.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}
