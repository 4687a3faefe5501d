/*
 * Declares the Room database for quiz questions and hands out one shared instance of it. Callers
 * get the DAO from that instance.
 */
package com.renmevia.funpartyquiz.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renmevia.funpartyquiz.data.dao.QuizQuestionDao
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity

@Database(entities = [QuizQuestionEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun quizQuestionDao(): QuizQuestionDao?

    companion object {
        private const val DATABASE_NAME = "fun_party_quiz_database"

        // Volatile makes a write to INSTANCE visible to threads that read it outside the lock.
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // Builds the database on first use from the application context, so it does not hold on to
        // an Activity. The builder allows queries on the main thread.
        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(this) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, AppDatabase.DATABASE_NAME
                    )
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return INSTANCE
        }
    }
}
