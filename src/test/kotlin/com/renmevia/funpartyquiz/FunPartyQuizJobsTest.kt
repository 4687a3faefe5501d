/*
 * Drives the app's jobs under Robolectric. Each test first empties the Room database, may then
 * seed it, launches MainActivity and acts through buttons, the options menu and dialogs. Every
 * helper reads the controller field, so start() must run before any view, menu or screen helper is
 * used. Views fed by Room's LiveData change only after a background query posts back to the main
 * looper, so checks on them go through waitUntil, while direct clicks are followed by idle().
 * Stored rows are read back with raw SQL on the quiz_questions table rather than through the
 * repository.
 */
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
    /**
     * The !! makes a null instance fail at the first database access rather than later.
     */
    private val database get() = AppDatabase.getInstance(context)!!
    /**
     * Set by start(); reading activity or any view helper before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after start() runs a second time it returns the new
     * activity.
     */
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
        // With an empty table only the settings button may show, and the check waits because
        // visibility follows a LiveData update.
        waitUntil { visible(R.id.openSettingsButton) && !visible(R.id.letsPlayButton) }
    }

    @Test
    fun homeButtonsFollowTheStoredQuestions() {
        store("Who laughs loudest?")
        start()
        waitUntil { visible(R.id.letsPlayButton) && !visible(R.id.openSettingsButton) }
        // Removing the row while home is on screen checks that the buttons follow later database
        // changes, not just the state at launch.
        QuizQuestionRepository.getInstance(context).removeQuizQuestion(QuizQuestion("Who laughs loudest?"))
        waitUntil { visible(R.id.openSettingsButton) && !visible(R.id.letsPlayButton) }
    }

    @Test
    fun playShowsARandomStoredQuestionOnARandomBackground() {
        val questions = listOf("Who dances best?", "Who sleeps longest?")
        questions.forEach { store(it) }
        start()
        waitUntil { visible(R.id.letsPlayButton) }
        activity.findViewById<Button>(R.id.letsPlayButton).performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's own view sits in appcompat's custom FrameLayout, and its first child is the
        // question text.
        val shown = dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as TextView
        assertTrue(shown.text.toString() in questions)
        // Drawables loaded from one resource share one ConstantState, so the identity check below
        // tells which of the eight images is the background.
        val background = activity.findViewById<View>(R.id.main).background.constantState
        val backgrounds = listOf(
            R.drawable.background_image_1, R.drawable.background_image_2, R.drawable.background_image_3,
            R.drawable.background_image_4, R.drawable.background_image_5, R.drawable.background_image_6,
            R.drawable.background_image_7, R.drawable.background_image_8
        )
        assertTrue(backgrounds.any { activity.resources.getDrawable(it, activity.theme).constantState === background })

        dialog.dismiss()
        idle()
        // InterstitialAd.isLoaded is always false in the ads classes shown, so after the dialog
        // closes this message is expected.
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "The interstitial wasn't loaded yet." })

        // The view model is looked up in the on-screen fragment's store, and its random pick must
        // also be one of the two texts.
        assertTrue(ViewModelProvider(screen()!!)[QuizQuestionViewModel::class.java].getRandomQuizQuestion() in questions)
    }

    @Test
    fun shareOpensAChooserForTheShareTextAndStoreLink() {
        start()
        clickMenuItem(R.id.action_share)
        // nextStartedActivity takes the latest intent the activity started; with none it is null
        // and the next line throws.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(context.getString(R.string.menu_item_share), chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(
            context.getString(R.string.share_text) +
                "\nhttps://play.google.com/store/apps/details?id=com.renmevia.funpartyquiz",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun questionsAreKeptInTheDatabaseWhenTheAppStartsAnew() {
        openSettings()
        addQuestion("Who cooks best?", DialogInterface.BUTTON_POSITIVE)
        // Only the activity is destroyed; the database file stays for the second launch.
        controller.pause().stop().destroy()

        start()
        waitUntil { visible(R.id.letsPlayButton) }
        // A separate read-only connection on the file only sees rows that Room has already
        // committed there.
        val path = database.openHelper.readableDatabase.path!!
        assertTrue(path.endsWith("/fun_party_quiz_database"))
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT quizQuestion FROM quiz_questions", null).use { cursor ->
                assertTrue(cursor.moveToFirst())
                assertEquals("Who cooks best?", cursor.getString(0))
            }
        }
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

        // Getting back to HomeFragment shows that settings was put on the back stack.
        activity.onBackPressed()
        idle()
        assertTrue(screen() is HomeFragment)

        // clickMenuItem idles the looper, so the fragment swap has run by the next line.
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
        // Cancel must not store anything.
        addQuestion("Never stored", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(emptyList<String>(), storedQuestions())
        // An empty field is still saved as an empty question.
        addQuestion("", DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(""), storedQuestions())
    }

    @Test
    fun listShowsEveryStoredQuestionWithItsDeleteButton() {
        store("Who runs fastest?")
        store("Who eats most?")
        openSettings()
        // The two rows appear in the order they were stored.
        waitUntil { rows() == listOf("Who runs fastest?", "Who eats most?") }
        assertTrue(deleteButtons().all { it.visibility == View.VISIBLE && it.text.isNotEmpty() })
        assertTrue(!visible(R.id.howToAddQuizQuestionTextView))
    }

    @Test
    fun deleteRemovesEveryCopyOfTheTextAndTheHintReturnsWhenNoneIsLeft() {
        // The duplicate text tests that one delete removes both copies: three rows go down to one.
        listOf("Who snores?", "Who jokes?", "Who snores?").forEach { store(it) }
        openSettings()
        waitUntil { rows().size == 3 }
        deleteButtons()[0].performClick()
        waitUntil { rows() == listOf("Who jokes?") }
        assertEquals(listOf("Who jokes?"), storedQuestions())
        // The hint stays hidden while one row is left.
        assertTrue(!visible(R.id.howToAddQuizQuestionTextView))

        deleteButtons()[0].performClick()
        waitUntil { rows().isEmpty() && visible(R.id.howToAddQuizQuestionTextView) }
    }

    private fun start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun openSettings() {
        start()
        clickMenuItem(R.id.action_setting)
    }

    /**
     * Seeds through the same repository the app uses.
     */
    private fun store(question: String) =
        QuizQuestionRepository.getInstance(context).addQuizQuestion(QuizQuestion(question))

    private fun storedQuestions(): List<String> =
        database.openHelper.readableDatabase.query("SELECT quizQuestion FROM quiz_questions").use {
            // The sequence ends when moveToNext returns false; with no ORDER BY the rows come back
            // in scan order.
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * childCount counts only rows that are laid out, which is every row for the few these tests
     * store.
     */
    private fun rowViews(): List<View> = activity.findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows() = rowViews().map { it.findViewById<TextView>(R.id.quizQuestionTextView).text.toString() }

    private fun deleteButtons() = rowViews().map { it.findViewById<Button>(R.id.deleteButton) }

    /** Opens the add dialog from the settings menu, types the text and presses the given button. */
    private fun addQuestion(text: String, button: Int) {
        // action_add only exists while settings is on screen, so openSettings must come first.
        clickMenuItem(R.id.action_add)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.quizQuestionEditText)!!.setText(text)
        // idle() lets the click handler and the dialog's dismissal run before the caller checks
        // anything.
        dialog.getButton(button).performClick()
        idle()
    }

    /** The options menu as the fragments on screen fill it. */
    private fun optionsMenu() = MenuBuilder(activity).also {
        // onCreatePanelMenu lets the activity and its fragments fill a new MenuBuilder, so each
        // call reflects the screen now shown.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it)
    }

    private fun clickMenuItem(id: Int) {
        // fail throws, so item is never null after this line.
        val item = optionsMenu().findItem(id) ?: fail("no menu item $id")
        // onMenuItemSelected returns true only when the activity or a fragment handled the item.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item as android.view.MenuItem))
        idle()
    }

    /**
     * Runs only tasks already due on the main looper; it does not wait for background threads.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    /** Room's LiveData queries on a background thread, then posts to the main looper. */
    private fun waitUntil(condition: () -> Boolean) {
        // At most 300 rounds: 300 × 10 ms gives about 3 s of real sleep and 300 × 20 ms advances
        // the looper clock 6 s.
        repeat(300) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // The real sleep gives Room's background thread time to finish its query before the
            // next round.
            Thread.sleep(10)
        }
        fail("the screen never got there")
    }
}
