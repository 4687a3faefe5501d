/*
 * Shows quiz questions in a RecyclerView using the item_quiz_question layout. Each row holds the
 * question text and a delete button. A click rebuilds a QuizQuestion from the entity at that row
 * and passes it to onDeleteButtonClick, so the owner decides how to delete it. The list is kept
 * exactly as passed in, and this class offers no way to swap it.
 */
package com.renmevia.funpartyquiz.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmevia.funpartyquiz.R
import com.renmevia.funpartyquiz.data.entity.QuizQuestionEntity
import com.renmevia.funpartyquiz.model.QuizQuestion

class QuizQuestionAdapter(private val quizQuestionList: List<QuizQuestionEntity?>?) :
    RecyclerView.Adapter<QuizQuestionAdapter.ViewHolder?>() {
    /**
     * Must be assigned before any delete button is clicked, because the click handler asserts it
     * is non-null.
     */
    var onDeleteButtonClick: ((quizQuestion: QuizQuestion) -> Unit)? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var quizQuestionTextView: TextView = view.findViewById(R.id.quizQuestionTextView)
        var deleteButton: Button = view.findViewById(R.id.deleteButton)

        init {
            deleteButton.setOnClickListener {
                // adapterPosition is read at click time rather than at bind time, so the handler
                // uses the row's current index.
                val quizQuestion = quizQuestionList?.get(adapterPosition)!!.quizQuestion
                onDeleteButtonClick!!.invoke(QuizQuestion(quizQuestion))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_quiz_question, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.quizQuestionTextView.text = quizQuestionList?.get(position)!!.quizQuestion
    }

    override fun getItemCount(): Int {
        // Asserts that the list is non-null, so passing null to the constructor fails on the first
        // layout pass.
        return quizQuestionList!!.size
    }
}
