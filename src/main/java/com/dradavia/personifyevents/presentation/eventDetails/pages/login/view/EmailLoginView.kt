/*
 * An e-mail and password login form. The constructors only inflate the layout. bindView must run
 * first: it finds the views, sets their input types and the password label, and hooks up the login
 * and forgot-password clicks. applyProps then stores the props those listeners read and fills in
 * the e-mail label, the e-mail validator, the link text and colours. The login button hands over a
 * User only when the e-mail validates and the password is non-empty.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.message.getMessageForId
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.EmailValidator
import com.dradavia.personifyevents.utils.TextInputComponent

/** E-mail and password; the button hands a valid address and a password to onEmailLogin. */
class EmailLoginView : LinearLayout, ICustomView<LoginViewProps> {
    /**
     * Default props have null callbacks, so clicks before applyProps are ignored.
     */
    private var props = LoginViewProps()

    private lateinit var email: TextInputComponent
    private lateinit var password: TextInputComponent
    private lateinit var loginButton: AppCompatButton
    private lateinit var forgotPassword: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_email_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_email_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_email_view, this)
    }

    override fun bindView() {
        email = findViewById(R.id.loginEmail)
        password = findViewById(R.id.loginPassword)
        loginButton = findViewById(R.id.loginEmailButton)
        forgotPassword = findViewById(R.id.loginForgotPassword)
        // The class and variation flags are ORed into one input type. The type picks the keyboard,
        // and for the password it masks the text.
        email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        password.label = context.getString(R.string.login_password)
        loginButton.setOnClickListener {
            // Because && short-circuits, the password is checked only after the e-mail field's
            // validator accepts the address.
            if (email.validate() && password.text.isNotEmpty()) {
                props.onEmailLogin?.invoke(User(email.text, password.text))
            }
        }
        forgotPassword.setOnClickListener { props.onForgotPassword?.invoke() }
    }

    override fun applyProps(newProps: LoginViewProps) {
        props = newProps
        email.label = props.messages.getMessageForId(88) ?: ""
        // The validator is rebuilt on every applyProps from a message text. It falls back to an
        // empty string when that id is missing.
        email.validator = EmailValidator(props.messages.getMessageForId(6126) ?: "")
        // Unlike the labels, this has no fallback, so a missing message sets null text.
        forgotPassword.text = props.messages.getMessageForId(6175)
        props.customization.themeColor?.let {
            loginButton.setBackgroundColor(it)
            email.setThemeColor(it)
            password.setThemeColor(it)
        }
        // A null title colour keeps the layout's button text colour.
        props.customization.titleColor?.let { loginButton.setTextColor(it) }
    }
}
