/*
 * Runs the home screen. It observes the view model's question list and shows either the play
 * button or the settings button. Pressing play shows a random question in a dialog and sets a
 * random background. Closing that dialog shows an interstitial ad if one has loaded, and a new ad
 * is loaded for the next time. The fragment also loads a banner ad and has a menu that opens
 * settings or shares the app. The ad created in onCreate and the backgrounds set in onViewCreated
 * are both in place before the play button can be pressed.
 */
package com.renmevia.funpartyquiz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.renmevia.funpartyquiz.Constants
import com.renmevia.funpartyquiz.R
import com.renmevia.funpartyquiz.helper.DependencyInjectorHelper
import com.renmevia.funpartyquiz.ui.viewmodel.QuizQuestionViewModel
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity
import kotlinx.android.synthetic.main.home_fragment.*

class HomeFragment : Fragment(R.layout.home_fragment) {

    companion object {
        fun newInstance() = HomeFragment()
    }

    // The view model is created lazily from a factory that DependencyInjectorHelper builds with
    // the fragment's context. Its first use is the observe call in onViewCreated.
    private val quizQuestionViewModel: QuizQuestionViewModel by viewModels {
        DependencyInjectorHelper.provideQuizQuestionViewModelFactory(requireContext())
    }

    // Created in onCreate, and replaced by a newly loaded ad each time one is shown.
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var backgroundList: List<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInterstitial()
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(
            context,
            OnInitializationCompleteListener { })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // The play listener that calls setRandomBackground is set only after this assignment, so
        // the list is always filled before it is read.
        backgroundList = listOf(
            R.drawable.background_image_1,
            R.drawable.background_image_2,
            R.drawable.background_image_3,
            R.drawable.background_image_4,
            R.drawable.background_image_5,
            R.drawable.background_image_6,
            R.drawable.background_image_7,
            R.drawable.background_image_8
        )
        // Each emission resets which button is visible and replaces the play listener, so play
        // always draws from the latest list. When the list is empty, the play button is hidden, so
        // random() is not reached from it with nothing to pick.
        quizQuestionViewModel.quizQuestions.observe(viewLifecycleOwner, Observer { quizQuestions ->
            manageButtonsVisibility(quizQuestions.isNotEmpty())

            letsPlayButton.setOnClickListener {
                showRandomQuizQuestion(quizQuestions)
                setRandomBackground()
            }

        })
        openSettingsButton.setOnClickListener {
            navigateToSettings()
        }
        loadBanner()
    }

    private fun loadBanner() {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(
            context,
            OnInitializationCompleteListener { })
        // Load a BANNER Ad to the adView.
        val adRequest = AdRequest.Builder().build()
        adViewBanner.loadAd(adRequest)
    }

    private fun loadInterstitial() {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = Constants.INTERSTITIAL_AD_UNIT_ID
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    // Exactly one of the two buttons is visible: play when there are questions, settings when
    // there are none.
    private fun manageButtonsVisibility(quizQuestionsIsNotEmpty: Boolean) {
        if (quizQuestionsIsNotEmpty) {
            letsPlayButton.visibility = View.VISIBLE
            openSettingsButton.visibility = View.GONE
        } else {
            letsPlayButton.visibility = View.GONE
            openSettingsButton.visibility = View.VISIBLE
        }
    }

    // Puts SettingFragment in R.id.container and adds the change to the back stack, so Back
    // returns to this screen. If there is no activity, the safe calls skip the whole transaction.
    private fun navigateToSettings() {
        val fragment: Fragment = SettingFragment()
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.beginTransaction()?.replace(R.id.container, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    // Sends plain text made of share_text, a newline and the store address, through a chooser
    // titled with the share menu label.
    private fun shareApplication() {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "text/plain"

        val shareText = getString(R.string.share_text)
        val applicationUrl = "\n" + Constants.GOOGLE_PLAY_APPLICATION_URL
        val fullShareText = shareText + applicationUrl

        sharingIntent.putExtra(Intent.EXTRA_TEXT, fullShareText)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                getString(R.string.menu_item_share)
            )
        )
    }

    // Picks one of the eight drawables at random and resolves it with the context's theme.
    internal fun setRandomBackground() {
        main.background = resources.getDrawable(backgroundList.random(), context?.theme)
    }

    // Shows a random question's text centred at size 28 with 20 pixels of padding. This needs the
    // fragment's view to exist.
    internal fun showRandomQuizQuestion(quizQuestions: List<QuizQuestionEntity>) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(view!!.context)

        val randomQuizQuestion = TextView(view!!.context).apply {
            text = quizQuestions.random().quizQuestion
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 28F
            setPadding(20, 20, 20, 20)
        }
        builder.setView(randomQuizQuestion)
        // Dismissing the question dialog is what brings up the interstitial.
        builder.setOnDismissListener {
            showInterstitial()
        }
        builder.show()
    }

    // If the ad is not loaded yet, it is skipped for this dismissal rather than waited for. After
    // a shown ad, loading starts again at once so the next dismissal may have one.
    private fun showInterstitial() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            loadInterstitial()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_home, menu)
    }

    // Returns true for the two handled items, and gives any other item to the superclass.
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_setting -> {
            navigateToSettings(); true
        }
        R.id.action_share -> {
            shareApplication(); true
        }
        else -> super.onOptionsItemSelected(item)
    }

}
