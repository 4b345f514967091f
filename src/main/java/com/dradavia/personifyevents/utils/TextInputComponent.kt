/*
 * A vertical layout that inflates a label, an input field and an error line, and exposes them
 * through label, inputType and text. Every constructor runs setup, so the child views exist before
 * any property is touched. validate checks the text against the optional validator and shows or
 * hides the error line. setThemeColor tints the label and the field.
 */
package com.dradavia.personifyevents.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dradavia.personifyevents.R

/** A labelled text field that shows its validator's message when the text is not valid. */
class TextInputComponent : LinearLayout {
    private lateinit var labelView: TextView
    private lateinit var input: EditText
    private lateinit var errorView: TextView

    var validator: EmailValidator? = null

    var label: String
        get() = labelView.text.toString()
        set(value) {
            labelView.text = value
        }

    var inputType: Int
        get() = input.inputType
        set(value) {
            input.inputType = value
        }

    var text: String
        get() = input.text.toString()
        set(value) {
            input.setText(value)
        }

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup(context)
    }

    private fun setup(context: Context) {
        orientation = VERTICAL
        // Inflating with this as the root attaches the children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.u_text_input_component, this)
        labelView = findViewById(R.id.u_text_input_label)
        input = findViewById(R.id.u_text_input_field)
        errorView = findViewById(R.id.u_text_input_error)
    }

    /** True when there is no validator or it accepts the text; otherwise its message is shown. */
    fun validate(): Boolean {
        val valid = validator?.isValid(text) ?: true
        errorView.text = if (valid) "" else validator?.message
        errorView.visibility = if (valid) View.GONE else View.VISIBLE
        return valid
    }

    fun setThemeColor(color: Int) {
        labelView.setTextColor(color)
        input.backgroundTintList = ColorStateList.valueOf(color)
    }
}
