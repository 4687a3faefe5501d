/*
 * Exposes a repository's stored quiz questions to the UI as LiveData, picks one question's text at
 * random, and passes add and remove requests straight to that repository.
 */
package com.renmevia.funpartyquiz.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity
import com.renmevia.funpartyquiz.model.QuizQuestion
import com.renmevia.funpartyquiz.repository.QuizQuestionRepository

class QuizQuestionViewModel(private val quizQuestionRepository: QuizQuestionRepository) : ViewModel() {

    /**
     * Fetched once when the view model is built, so every observer shares this single LiveData.
     */
    val quizQuestions: LiveData<List<QuizQuestionEntity>> =
        quizQuestionRepository.getQuizQuestions()

    fun getRandomQuizQuestion(): String {
        // Throws if no list has been delivered yet (null value) or if the list is empty.
        return quizQuestions.value!!.random().quizQuestion
    }

    /**
     * Takes a QuizQuestion model, while the list above holds QuizQuestionEntity rows.
     */
    fun addQuizQuestion(quizQuestion: QuizQuestion) {
        quizQuestionRepository.addQuizQuestion(quizQuestion)
    }

    fun removeQuizQuestion(quizQuestion: QuizQuestion) {
        quizQuestionRepository.removeQuizQuestion(quizQuestion)
    }

}
