/*
 * Wires the repository into the view model factory by hand. The repository comes from its shared
 * singleton, so every factory built here is backed by the same repository and database.
 */
package com.renmevia.funpartyquiz.helper

import android.content.Context
import com.renmevia.funpartyquiz.repository.QuizQuestionRepository
import com.renmevia.funpartyquiz.ui.viewmodel.QuizQuestionViewModelFactory

object DependencyInjectorHelper {
    private fun getQuizQuestionRepository(context: Context): QuizQuestionRepository {
        return QuizQuestionRepository.getInstance(context)
    }

    /**
     * Only the context from the first call is used to build the repository.
     */
    fun provideQuizQuestionViewModelFactory(context: Context): QuizQuestionViewModelFactory {
        val quizQuestionRepository = getQuizQuestionRepository(context)
        return QuizQuestionViewModelFactory(quizQuestionRepository)
    }
}
