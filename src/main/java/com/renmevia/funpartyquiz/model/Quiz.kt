/*
 * Model that holds a quiz's image name as a plain string.
 */
package com.renmevia.funpartyquiz.model

data class Quiz(val imageName: String)
