/*
 * Maps between the QuizQuestion model and its Room entity by copying only the question text. The
 * entity's id stays at its default of 0.
 */
package com.renmevia.funpartyquiz.data.converter

import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity
import com.renmevia.funpartyquiz.model.QuizQuestion

class QuizQuestionConverter {
    fun toEntity(quizQuestion: QuizQuestion): QuizQuestionEntity  {
        return QuizQuestionEntity(quizQuestion.question)
    }

    fun toModel(quizQuestionEntity: QuizQuestionEntity): QuizQuestion {
        return QuizQuestion(question = quizQuestionEntity.quizQuestion)
    }
}
