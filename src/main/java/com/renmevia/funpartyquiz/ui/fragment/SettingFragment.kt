/*
 * Shows quiz questions in a RecyclerView, with an options-menu action to add one and a delete
 * button on each row. The view model supplies the questions as observed data. Each emission builds
 * a new adapter, wires its delete callback and toggles the hint shown for an empty list. Adding
 * goes through a dialog whose confirm callback hands the question to the view model, and deleting
 * likewise goes through the view model, so the shown list changes only when the view model
 * publishes new data.
 */
package com.renmevia.funpartyquiz.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmevia.funpartyquiz.R
import com.renmevia.funpartyquiz.helper.DependencyInjectorHelper
import com.renmevia.funpartyquiz.model.QuizQuestion
import com.renmevia.funpartyquiz.ui.adapter.QuizQuestionAdapter
import com.renmevia.funpartyquiz.ui.viewmodel.QuizQuestionViewModel

class SettingFragment : Fragment() {

    /**
     * The view model is created lazily through a factory that needs the context, so it must first
     * be read after the fragment is attached.
     */
    private val quizQuestionViewModel: QuizQuestionViewModel by viewModels {
        DependencyInjectorHelper.provideQuizQuestionViewModelFactory(requireContext())
    }
    private lateinit var quizQuestionAdapter: QuizQuestionAdapter

    companion object {
        fun newInstance() = SettingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.setting_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call the framework does not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)

        loadQuizQuestionAdapter()
    }

    private fun loadQuizQuestionAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration(
                DividerItemDecoration(
                    this@SettingFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // The observer is tied to the fragment's lifecycle, and each emitted list replaces the
        // adapter instead of updating the existing one.
        quizQuestionViewModel.quizQuestions.observe(this) { quizQuestions ->
            quizQuestionAdapter = QuizQuestionAdapter(quizQuestions)

            quizQuestionAdapter.onDeleteButtonClick = {
                deleteQuizQuestion(it)
            }

            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                quizQuestionAdapter

            manageHowToAddQuizQuestionsVisibility(quizQuestions.isNotEmpty())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_setting, menu)
    }

    /**
     * Returning true marks the add action as handled, and other items fall through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_add -> {
            showAddQuizQuestionDialog()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun showAddQuizQuestionDialog() {
        val addQuizQuestionDialogFragment = AddQuizQuestionDialogFragment()

        addQuizQuestionDialogFragment.show(
            fragmentManager?.beginTransaction()!!,
            "AddQuizQuestion"
        )

        addQuizQuestionDialogFragment.onOk = onOk@{
            // When the dialog holds no question, the callback returns early and nothing is added.
            val quizQuestion = addQuizQuestionDialogFragment.quizQuestion ?: return@onOk

            addQuizQuestion(quizQuestion)
        }
    }

    private fun addQuizQuestion(quizQuestion: QuizQuestion) =
        quizQuestionViewModel.addQuizQuestion(quizQuestion)

    private fun deleteQuizQuestion(quizQuestion: QuizQuestion) =
        quizQuestionViewModel.removeQuizQuestion(quizQuestion)

    /**
     * An empty list passes false and shows the hint, while one or more questions hide it with GONE
     * so it takes no space.
     */
    private fun manageHowToAddQuizQuestionsVisibility(quizQuestionsIsNotEmpty: Boolean) =
        if (quizQuestionsIsNotEmpty) {
            requireView().findViewById<TextView>(R.id.howToAddQuizQuestionTextView).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.howToAddQuizQuestionTextView).visibility =
                View.VISIBLE
        }
}
