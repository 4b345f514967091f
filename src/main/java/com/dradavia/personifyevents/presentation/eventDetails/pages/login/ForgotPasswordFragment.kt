/*
 * Shows an email field and a button that sends a password-reset request, then reacts to the result
 * held in the login state. The event-details and login states are subscribed in onStart and
 * unsubscribed in onStop. Each change, plus one direct call on start, runs updateView, which
 * relabels the view from the message list, reapplies colours and rebinds the button. A click
 * dispatches START_LOGIN with LoginType.FORGOT_PASSWORD. A later IS_FORGET_PASSWORD change shows a
 * toast and goes back, while an ERROR change shows the alert.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.LoginType
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginState
import com.dradavia.personifyevents.business.eventDetails.login.LoginStateKey
import com.dradavia.personifyevents.business.eventDetails.login.model.LoginDetails
import com.dradavia.personifyevents.business.eventDetails.message.getMessageForId
import com.dradavia.personifyevents.database.eventData.message.Message
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.utils.EmailValidator
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.TextInputComponent
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class ForgotPasswordFragment : EventDetailsBaseFragment() {

    /**
     * Resolved when the fragment is constructed, so the !! throws if the service locator is not
     * set up by then.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()

    // The current state objects are held by the store's reducers
    private val eventDetailsState: EventDetailsState =
        (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val loginState: LoginState =
        (store.reducers[LoginState::class]?.obtainState() ?: throw Exception("can't find state")) as LoginState

    /**
     * Kept as a builder, so each show() call builds and shows a new dialog with the same fixed
     * message.
     */
    private lateinit var alert: AlertDialog.Builder

    private lateinit var email: TextInputComponent
    private lateinit var forgotPasswordButton: AppCompatButton
    private lateinit var loginProgressBar: RelativeLayout

    /**
     * Written only by applyTheme and applyTitleColor, and read back on every updateView.
     */
    private var themeColor = 0
    private var titleColor = 0

    /**
     * Refreshed from the event-details state on each updateView. When it is null, the lookups
     * below fall back to an empty string or a null text.
     */
    private var messageList: List<Message>? = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_password, container, false)!!
        bindView(view)
        return view
    }

    /**
     * Called from onCreateView, so the lateinit views and the alert exist before onStart first
     * calls updateView.
     */
    private fun bindView(view: View) {
        email = view.findViewById(R.id.email)
        forgotPasswordButton = view.findViewById(R.id.retrieveButton)
        loginProgressBar = view.findViewById(R.id.loginProgressBar)
        bindAlert()
        rootActivity.searchIcon.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()

        eventDetailsState.subscribe(::updateView)
        loginState.subscribe(::updateView)

        updateView()
    }

    override fun onStop() {
        super.onStop()
        eventDetailsState.unsubscribe(::updateView)
        loginState.unsubscribe(::updateView)
    }

    /**
     * key is null on the direct call from onStart and otherwise names the state field that
     * changed. Only IS_FORGET_PASSWORD and ERROR do more than the relabelling and recolouring done
     * on every call.
     */
    fun updateView(key: IStateKey? = null) {

        messageList = eventDetailsState.messages

        rootActivity.toolbar.title = messageList?.getMessageForId(6175)

        val customization = eventDetailsState.customization

        // Customization colours are applied and stored first. When the customization has none, the
        // values stored by an earlier call are still reapplied below.
        customization.themeColor?.let {
            applyTheme(it)
        }

        customization.titleColor?.let {
            applyTitleColor(it)
        }
        // Re-apply the last known colours; 0 means none was received yet
        if (titleColor != 0) applyTitleColor(titleColor)
        if (themeColor != 0) applyTheme(themeColor)

        // The validator is rebuilt on each call, so it always uses the current text of message
        // 6126.
        email.validator = EmailValidator(messageList?.getMessageForId(6126) ?: "")
        email.label = messageList?.getMessageForId(88) ?: ""
        email.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        forgotPasswordButton.text = messageList?.getMessageForId(6361)

        // Setting the listener on every update replaces the previous one rather than adding
        // another.
        forgotPasswordButton.setOnClickListener { view ->
            if (email.text.isEmpty()) {
                // An empty field returns before validate runs, so nothing is dispatched and only
                // focus is cleared.
                email.clearFocus()
                return@setOnClickListener
            }
            // Only a valid address is sent. The progress bar then stays visible until an ERROR
            // change hides it or a success navigates away.
            if (email.validate()) {
                ActionDispatcher.emit(
                    LoginAction.START_LOGIN,
                    LoginDetails(email = email.text, loginType = LoginType.FORGOT_PASSWORD)
                )
                loginProgressBar.visibility = View.VISIBLE
            }
        }

        when (key) {
            null -> Logger.logMsg(this, "don't know what to update")
            LoginStateKey.IS_FORGET_PASSWORD -> {
                // The isVisible check skips navigation when the change arrives while the fragment
                // is not shown.
                if (loginState.isForgetPasswordSuccess == true && isVisible) {
                    successNavigation()
                }
            }
            LoginStateKey.ERROR -> {
                // The alert and the progress reset happen only when an error is set and the
                // fragment is visible. A change that clears the error to null does nothing here.
                if (loginState.error != null) {
                    if (isVisible) {
                        alert.show()
                        loginProgressBar.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun bindAlert() {
        // requireContext throws if the fragment is not attached, but this runs from onCreateView,
        // when it is.
        alert = AlertDialog.Builder(requireContext())
        alert.setMessage("There was an error while processing your request, please try again later")
        alert.setCancelable(false)
        alert.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
    }

    private fun successNavigation() {
        hideSearchKeyboard()
        Toast.makeText(
            rootActivity,
            messageList?.getMessageForId(6176) ?: "",
            Toast.LENGTH_LONG
        ).show()
        // Leaves this page once the toast is queued. The toast is made with the activity rather
        // than the fragment.
        rootActivity.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home button acts like the back button.
            android.R.id.home -> {
                rootActivity.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The drawer stays hidden while this page is in front and is restored in onPause.
        rootActivity.hideDrawer()
    }

    override fun onPause() {
        super.onPause()
        rootActivity.showDrawer()
        hideSearchKeyboard()
    }


    /**
     * Stores the colour so the next updateView can reapply it, then colours the button background
     * and the email field.
     */
    private fun applyTheme(color: Int) {
        themeColor = color

        forgotPasswordButton.setBackgroundColor(themeColor)

        email.setThemeColor(color)
    }


    private fun applyTitleColor(color: Int) {
        titleColor = color
        forgotPasswordButton.setTextColor(titleColor)
    }
}
