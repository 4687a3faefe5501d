/*
 * Makes ViewModelProvider build a QuizQuestionViewModel around the given repository; create
 * ignores the requested class, so any other class gets this view model.
 */
package com.renmevia.funpartyquiz.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renmevia.funpartyquiz.repository.QuizQuestionRepository

class QuizQuestionViewModelFactory(private val quizQuestionRepository: QuizQuestionRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return QuizQuestionViewModel(quizQuestionRepository) as T
    }
}
