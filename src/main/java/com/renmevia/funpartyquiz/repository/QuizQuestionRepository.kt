/*
 * Sits between the UI layer and the Room DAO for quiz questions. It converts models to entities on
 * insert and deletes rows by question text. Reads return LiveData of raw entities. A single shared
 * instance is built lazily from the first context passed in.
 */
package com.renmevia.funpartyquiz.repository

import android.content.Context
import androidx.lifecycle.LiveData
import com.renmevia.funpartyquiz.data.AppDatabase
import com.renmevia.funpartyquiz.data.converter.QuizQuestionConverter
import com.renmevia.funpartyquiz.data.dao.QuizQuestionDao
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity
import com.renmevia.funpartyquiz.model.QuizQuestion

class QuizQuestionRepository(context: Context) {
    private val quizQuestionDao: QuizQuestionDao?

    init {
        val database: AppDatabase? = AppDatabase.getInstance(context)
        // The DAO is nullable here, and each method asserts it is non-null when used.
        this.quizQuestionDao = database?.quizQuestionDao()
    }

    fun getQuizQuestions(): LiveData<List<QuizQuestionEntity>> {
        return quizQuestionDao!!.getAll()
    }

    fun addQuizQuestion(quizQuestion: QuizQuestion) {
        quizQuestionDao!!.insertAll(QuizQuestionConverter().toEntity(quizQuestion))
    }

    fun removeQuizQuestion(quizQuestion: QuizQuestion) {
        quizQuestionDao!!.delete(quizQuestion.question)
    }

    companion object {
        @Volatile
        private var instance: QuizQuestionRepository? = null

        fun getInstance(context: Context): QuizQuestionRepository {
            // Checks again inside the lock, so two threads racing on the first call still create
            // only one repository. Contexts passed to later calls are ignored.
            return instance ?: synchronized(this) {
                instance ?: QuizQuestionRepository(context).also { instance = it }
            }
        }
    }
}
