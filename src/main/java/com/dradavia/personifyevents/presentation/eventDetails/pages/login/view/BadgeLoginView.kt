/*
 * A login form that takes a badge number. The constructors only inflate the layout. bindView must
 * run next: it finds the field and the button and installs the click listener. applyProps then
 * stores the props that the listener reads and applies the label and colours. Because applyProps
 * writes to lateinit views, calling it before bindView would fail.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.message.getMessageForId
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.TextInputComponent

/** A badge number; the button hands a non-empty one to onBadgeLogin. */
class BadgeLoginView : LinearLayout, ICustomView<LoginViewProps> {
    /**
     * These are default props with no callbacks, so a click before the first applyProps does
     * nothing.
     */
    private var props = LoginViewProps()

    private lateinit var badge: TextInputComponent
    private lateinit var loginButton: AppCompatButton

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_badge_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_badge_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_login_badge_view, this)
    }

    override fun bindView() {
        badge = findViewById(R.id.loginBadge)
        loginButton = findViewById(R.id.loginBadgeButton)
        // The props are read when the click happens, so a later applyProps swaps the callback
        // without rebinding. An empty field sends nothing.
        loginButton.setOnClickListener {
            if (badge.text.isNotEmpty()) props.onBadgeLogin?.invoke(Badge(badge.text))
        }
    }

    override fun applyProps(newProps: LoginViewProps) {
        props = newProps
        // The label falls back to an empty string when the messages hold no entry for this id.
        badge.label = props.messages.getMessageForId(3254) ?: ""
        // A null theme colour leaves the layout's own button and field colours in place.
        props.customization.themeColor?.let {
            loginButton.setBackgroundColor(it)
            badge.setThemeColor(it)
        }
        props.customization.titleColor?.let { loginButton.setTextColor(it) }
    }
}
