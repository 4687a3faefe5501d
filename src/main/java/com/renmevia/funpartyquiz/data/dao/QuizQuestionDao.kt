/*
 * Room queries for the quiz_questions table. getAll returns LiveData, which re-emits the full list
 * after the table changes.
 */
package com.renmevia.funpartyquiz.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity

@Dao
interface QuizQuestionDao {
    @Query("SELECT * FROM quiz_questions")
    fun getAll(): LiveData<List<QuizQuestionEntity>>

    /**
     * A new entity's id of 0 counts as unset, so Room generates a fresh key for it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg quizQuestionEntity: QuizQuestionEntity?)

    /**
     * Removes every row whose text matches exactly, so duplicate questions all go at once.
     */
    @Query("DELETE FROM quiz_questions WHERE quizQuestion = :quizQuestion")
    fun delete(quizQuestion: String)
}
