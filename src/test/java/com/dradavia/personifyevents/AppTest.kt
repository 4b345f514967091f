package com.dradavia.personifyevents

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Runs the app under Robolectric against the stand-in server on the loopback address. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: DradaviaEvents get() = RuntimeEnvironment.getApplication() as DradaviaEvents

    @Before
    fun startServer() {
        server = StubServer()
        ApiUrlBuilder.baseUrl = server.start()
    }

    @After
    fun stopServer() {
        EventDetailsSideEffect.stopSync()
        server.stop()
        ApiUrlBuilder.baseUrl = null
    }

    /**
     * Runs the main looper and lets background work go on until [until] holds or the time is up
     * (by default 5 s with a condition, 0.6 s without).
     */
    fun settle(timeoutMs: Long = -1, until: (() -> Boolean)? = null) {
        val wait = if (timeoutMs >= 0) timeoutMs else if (until == null) 600 else 5000
        val end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until?.invoke() == true) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the event as the events list does and waits for its first page. */
    fun openEvent(eventId: Int = 6528): EventDetailsActivity {
        val intent = Intent(app, EventDetailsActivity::class.java).putExtra(EventDetailsActivity.EXTRA_EVENT_ID, eventId)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        settle { activity.navController.currentDestination?.id != R.id.a_event_details_nav_loading && currentPage(activity) != null }
        return activity
    }

    fun currentPage(activity: EventDetailsActivity): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.lastOrNull { it.isResumed }
    }

    /** Opens a page as the app does and waits until it is shown. */
    fun open(activity: EventDetailsActivity, navId: Int, bundle: Bundle? = null): Fragment? {
        activity.activatePage(navId, bundle)
        settle { activity.navController.currentDestination?.id == navId && currentPage(activity)?.isResumed == true }
        return currentPage(activity)
    }
}
