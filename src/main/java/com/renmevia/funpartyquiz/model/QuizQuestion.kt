/*
 * Model that holds one party-quiz question as plain text.
 */
package com.renmevia.funpartyquiz.model

data class QuizQuestion(val question: String)
