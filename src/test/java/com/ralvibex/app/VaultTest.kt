/*
 * Tests the documents vault: PIN creation and unlocking, attaching a camera photo, encrypted
 * storage, reset, survival across recreation, and lockout after repeated wrong PINs. The rule
 * hosts a ComponentActivity, and Robolectric's shadow of it captures the camera Intent and feeds
 * back the result. attachPhoto writes PNG bytes to the file named by the Intent's EXTRA_OUTPUT,
 * then returns RESULT_OK. openVault must run first: it reaches the vault through More, accepts the
 * warning and sets PIN 4826, which the later unlock calls reuse.
 */
package com.ralvibex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralvibex.app.AppTestKit.context
import com.ralvibex.app.AppTestKit.es
import com.ralvibex.app.AppTestKit.shows
import com.ralvibex.app.AppTestKit.startApp
import com.ralvibex.app.AppTestKit.tap
import com.ralvibex.app.AppTestKit.type
import com.ralvibex.app.AppTestKit.waitFor
import com.ralvibex.app.vault.VaultStore
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class VaultTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private fun createPin(pin: String) {
        // The PIN is typed into both the enter and confirm fields before saving.
        rule.type(es(R.string.docs_pin_enter), pin)
        rule.type(es(R.string.docs_pin_confirm), pin)
        rule.tap(es(R.string.docs_pin_save))
    }
    private fun unlock(pin: String) {
        rule.type(es(R.string.docs_pin_enter), pin)
        rule.tap(es(R.string.docs_unlock))
    }
    private fun openVault() {
        rule.startApp("es")
        rule.onNodeWithText(es(R.string.nav_more)).performClick()
        rule.tap(es(R.string.docs_title))
        rule.tap(es(R.string.docs_warning_ack))
        createPin("4826")
    }

    /**
     * An eight-by-eight RGB PNG made with the JVM's ImageIO. It is later compared byte for byte
     * with what the vault stores and what it decrypts.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    /**
     * A getter, so the directory is resolved against context each time it is read.
     */
    private val photos get() = File(context.filesDir, "photos")

    /** Takes a photo with the camera and returns its file, once the form shows it attached. */
    private fun attachPhoto(): File {
        rule.tap(es(R.string.photo_take))
        // The camera request is taken from the shadow activity's started-for-result record. The
        // URI in EXTRA_OUTPUT names the file the app expects the photo in.
        val shot = shadowOf(rule.activity).nextStartedActivityForResult.intent
        val target = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // Only the URI's last path segment is used, placed under filesDir/photos.
        val file = File(photos, target.lastPathSegment!!).apply { writeBytes(png) }
        shadowOf(rule.activity).receiveResult(shot, Activity.RESULT_OK, Intent())
        rule.waitForIdle()
        assertTrue(rule.shows(es(R.string.photo_attached)))
        return file
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a photo is kept encrypted behind the PIN, and a reset empties the vault`() {
        openVault()
        attachPhoto()
        rule.onNode(hasContentDescription(es(R.string.docs_photo))).assertExists()
        rule.type(es(R.string.docs_label), "Pasaporte")
        rule.tap(es(R.string.docs_save))
        val listed = es(R.string.docs_type_passport) + " · Pasaporte"
        rule.waitFor(listed)

        val stored = File(context.filesDir, "vault").listFiles()!!.single()
        // The stored bytes differ from the PNG but decrypt back to it, and the photos folder is
        // empty after saving.
        assertFalse(stored.readBytes().contentEquals(png))
        assertTrue(VaultStore(context).readDecrypted(stored.path)!!.contentEquals(png))
        assertEquals(0, photos.listFiles()!!.size)

        rule.tap(es(R.string.docs_view))
        rule.onNode(hasContentDescription(es(R.string.docs_type_passport))).assertExists()
        rule.onAllNodesWithText(es(R.string.docs_error)).assertCountEquals(0)

        rule.tap(es(R.string.docs_lock_now))
        assertFalse(rule.shows(listed))
        unlock("1111")
        // A wrong PIN shows the wrong-PIN message with a count of 1.
        assertTrue(rule.shows(es(R.string.docs_pin_wrong, 1)))
        unlock("4826")
        assertTrue(rule.shows(listed))

        rule.tap(es(R.string.docs_lock_now))
        rule.tap(es(R.string.docs_reset))
        // The delete button is matched inside the dialog, so the same label elsewhere on screen is
        // not tapped.
        rule.onNode(hasText(es(R.string.action_delete)) and hasAnyAncestor(isDialog())).performClick()
        rule.waitFor(es(R.string.docs_pin_create_title))
        // Reset removes every vault file and returns to PIN creation. A new PIN then opens an
        // empty vault.
        assertTrue(File(context.filesDir, "vault").listFiles().isNullOrEmpty())
        createPin("2580")
        rule.waitFor(es(R.string.docs_empty))
    }

    @Test
    fun `an attached photo outlives a recreation of the screen`() {
        openVault()
        val photo = attachPhoto()
        // Recreating the activity must not delete the photo file written before saving.
        rule.activityRule.scenario.recreate()
        assertTrue(photo.exists())
    }

    @Test
    fun `five wrong PINs in a row lock the vault for 30 seconds, even against the right PIN`() {
        openVault()
        rule.tap(es(R.string.docs_lock_now))
        unlock("0000")
        // One unlock plus four taps make five attempts with 0000. The taps reuse the text already
        // in the PIN field rather than retyping it.
        repeat(4) { rule.tap(es(R.string.docs_unlock)) }
        assertTrue(rule.shows(es(R.string.docs_pin_locked, 30)))
        // Even 4826 is refused during the lockout: the lock button stays hidden and the unlock
        // button stays shown.
        unlock("4826")
        assertFalse(rule.shows(es(R.string.docs_lock_now)))
        assertTrue(rule.shows(es(R.string.docs_unlock)))
    }
}
