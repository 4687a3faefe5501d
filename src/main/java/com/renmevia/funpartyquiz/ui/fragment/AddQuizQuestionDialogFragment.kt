/*
 * Shows a dialog that collects the text of one quiz question. Pressing Save wraps the text in a
 * QuizQuestion, stores it in quizQuestion and then calls onOk. A caller should set onOk before the
 * dialog is shown and read quizQuestion inside that callback. Cancel only cancels the dialog, so
 * neither property changes.
 */
package com.renmevia.funpartyquiz.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.renmevia.funpartyquiz.R
import com.renmevia.funpartyquiz.model.QuizQuestion
import kotlinx.android.synthetic.main.dialog_add_quiz_question.view.*

class AddQuizQuestionDialogFragment : DialogFragment() {

    // Stays null until Save is pressed, and after that holds the last saved question.
    var quizQuestion: QuizQuestion? = null
    var onOk: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog needs a host activity, so if none is attached an IllegalStateException is
        // thrown instead of a dialog being built.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_add_quiz_question, null)
            view.quizQuestionEditText.requestFocus()
            builder.setView(view)
                .setPositiveButton(R.string.save,
                    DialogInterface.OnClickListener { _, _ ->
                        val quizQuestionText = view.quizQuestionEditText.text.toString()
                        positiveButtonClicked(QuizQuestion(quizQuestionText))
                    })
                .setNegativeButton(R.string.cancel,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.cancel()
                    })

            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    // The property is set before onOk runs, so the callback sees the new question.
    private fun positiveButtonClicked(quizQuestion: QuizQuestion) {
        this.quizQuestion = quizQuestion
        onOk?.invoke()
    }

}
