package com.renmevia.funpartyquiz

import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper.getMainLooper
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renmevia.funpartyquiz.data.AppDatabase
import com.renmevia.funpartyquiz.model.QuizQuestion
import com.renmevia.funpartyquiz.repository.QuizQuestionRepository
import com.renmevia.funpartyquiz.ui.fragment.HomeFragment
import com.renmevia.funpartyquiz.ui.fragment.SettingFragment
import com.renmevia.funpartyquiz.ui.viewmodel.QuizQuestionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Each job of the app, run from its launcher activity. */
@RunWith(RobolectricTestRunner::class)
class FunPartyQuizJobsTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val database get() = AppDatabase.getInstance(context)!!
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun clearQuestions() {
        // AppDatabase keeps one static instance across tests.
        database.clearAllTables()
    }

    // Start and the home screen

    @Test
    fun startShowsHomeScreenWithOpenSettingsWhenNoQuestionIsStored() {
        start()
        assertTrue(screen() is HomeFragment)
        assertNotNull(activity.supportActionBar)
        val menu = optionsMenu()
        assertNotNull(menu.findItem(R.id.action_setting))
        assertNotNull(menu.findItem(R.id.action_share))
        assertTrue(ShadowLog.getLogsForTag("AdView").isNotEmpty())
        waitUntil { visible(R.id.openSettingsButton) && !visible(R.id.letsPlayButton) }
    }

    // Settings

    @Test
    fun openSettingsFromTheButtonAndTheMenuAndBackToHome() {
        start()
        waitUntil { visible(R.id.openSettingsButton) }
        activity.findViewById<Button>(R.id.openSettingsButton).performClick()
        idle()
        assertTrue(screen() is SettingFragment)
        waitUntil { visible(R.id.howToAddQuizQuestionTextView) }

        activity.onBackPressed()
        idle()
        assertTrue(screen() is HomeFragment)

        clickMenuItem(R.id.action_setting)
        assertTrue(screen() is SettingFragment)
    }

    @Test
    fun addSavesTheTypedQuestionAndShowsIt() {
        openSettings()
        addQuestion("Who sings best?", DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Who sings best?"), storedQuestions())
        waitUntil { rows() == listOf("Who sings best?") }
    }

    @Test
    fun addCancelStoresNothingAndAnEmptyFieldStoresAnEmptyQuestion() {
        openSettings()
        addQuestion("Never stored", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(emptyList<String>(), storedQuestions())
        addQuestion("", DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(""), storedQuestions())
    }

    @Test
    fun listShowsEveryStoredQuestionWithItsDeleteButton() {
        store("Who runs fastest?")
        store("Who eats most?")
        openSettings()
        waitUntil { rows() == listOf("Who runs fastest?", "Who eats most?") }
        assertTrue(deleteButtons().all { it.visibility == View.VISIBLE && it.text.isNotEmpty() })
        assertTrue(!visible(R.id.howToAddQuizQuestionTextView))
    }

    @Test
    fun deleteRemovesEveryCopyOfTheTextAndTheHintReturnsWhenNoneIsLeft() {
        listOf("Who snores?", "Who jokes?", "Who snores?").forEach { store(it) }
        openSettings()
        waitUntil { rows().size == 3 }
        deleteButtons()[0].performClick()
        waitUntil { rows() == listOf("Who jokes?") }
        assertEquals(listOf("Who jokes?"), storedQuestions())
        assertTrue(!visible(R.id.howToAddQuizQuestionTextView))

        deleteButtons()[0].performClick()
        waitUntil { rows().isEmpty() && visible(R.id.howToAddQuizQuestionTextView) }
    }

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun openSettings() {
        start()
        clickMenuItem(R.id.action_setting)
    }

    private fun store(question: String) =
        QuizQuestionRepository.getInstance(context).addQuizQuestion(QuizQuestion(question))

    private fun storedQuestions(): List<String> =
        database.openHelper.readableDatabase.query("SELECT quizQuestion FROM quiz_questions").use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    private fun rowViews(): List<View> = activity.findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows() = rowViews().map { it.findViewById<TextView>(R.id.quizQuestionTextView).text.toString() }

    private fun deleteButtons() = rowViews().map { it.findViewById<Button>(R.id.deleteButton) }

    /** Opens the add dialog from the settings menu, types the text and presses the given button. */
    private fun addQuestion(text: String, button: Int) {
        clickMenuItem(R.id.action_add)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.quizQuestionEditText)!!.setText(text)
        dialog.getButton(button).performClick()
        idle()
    }

    /** The options menu as the fragments on screen fill it. */
    private fun optionsMenu() = MenuBuilder(activity).also {
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it)
    }

    private fun clickMenuItem(id: Int) {
        val item = optionsMenu().findItem(id) ?: fail("no menu item $id")
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item as android.view.MenuItem))
        idle()
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    /** Room's LiveData queries on a background thread, then posts to the main looper. */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("the screen never got there")
    }
}
