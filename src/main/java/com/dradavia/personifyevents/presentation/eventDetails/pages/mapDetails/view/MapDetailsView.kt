/*
 * Shows an event map image with booth views and a location marker layered on it, and lets the user
 * pan it with one finger and pinch-zoom it with two. bindView must run first: it looks up the
 * child views, shows a loading empty state, wires the reset button and installs a single touch
 * handler on the content container. applyProps then stores the props and, when a map is present,
 * sizes and loads the image, rebuilds the booths and places the marker, turning map coordinates
 * into pixels by multiplying by aspect. Every touch, including one that lands on a booth, goes
 * through onTouch, which feeds the scale detector and tracks a drag or zoom mode. The scale
 * listener keeps magnitude, the zoom factor applied to the layer container.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothViewProps
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.IconsHelper
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.structures.Range
import com.dradavia.personifyevents.utils.structures.Size

import java.util.Date

import org.kodein.di.generic.instance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Callers construct it, call bindView once, then applyProps for each new state; because the
 * children are lateinit, applyProps or a touch before bindView throws.
 */
class MapDetailsView : LinearLayout, ICustomView<MapDetailsViewProps> {
    /**
     * Latest props; onBoothSelected and buildBoothView read its onExhibitorSelected, and
     * realMapSize reads its map.
     */
    private var props: MapDetailsViewProps = MapDetailsViewProps()

    /**
     * Each constructor inflates the same layout into this view; the children are looked up only
     * later, in bindView.
     */
    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.a_event_details_f_map_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.a_event_details_f_map_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.a_event_details_f_map_details_view, this)
    }

    private lateinit var emptyState: EmptyStateView
    private lateinit var contentContainer: RelativeLayout

    private lateinit var mapLayersContainer: RelativeLayout
    private lateinit var mapImage: ImageView
    private lateinit var locationMarker: ImageView
    private lateinit var boothsContainer: RelativeLayout
    private lateinit var resetMapBtn: FloatingActionButton

    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Resolved when the view is constructed, so ServiceLocatorHolder.serviceLocator must already be set; a null
     * locator throws here.
     */
    private val fetcherFactory: IImageFetcherFactory = ServiceLocatorHolder.serviceLocator!!.instance()
    private val fetcher: RequestManager = fetcherFactory.fetcher
    /**
     * One BoothView per map object, refilled by updateBooths; the zoom branch of onTouch walks it
     * to refresh booth titles.
     */
    private val booths: MutableMap<MapObjectViewModel, BoothView> = mutableMapOf()

    /**
     * Offset from the touch's raw screen position to the layer container's position, taken on
     * ACTION_DOWN so a drag moves the map without it jumping under the finger.
     */
    private var delta: Size<Float> = Size(0f, 0f)
    /**
     * Zoom factor applied as scaleX/scaleY to the layer container and passed to buildBoothTitle;
     * onScale keeps it within magnitudeRange and resetMap sets it back to 1.
     */
    private var magnitude = 1f
    private val magnitudeRange = Range(.1f, 25f)
    /**
     * Set by the touch sequence: drag after ACTION_DOWN, zoom after a second pointer goes down,
     * none after a pointer lifts; ACTION_MOVE acts only in drag or zoom.
     */
    private var motionEventType = MotionEventType.none
    /**
     * Throttle for booth title refresh during zoom; it is cleared on the main thread and set back
     * from a coroutine, hence volatile for visibility across threads.
     */
    @Volatile
    private var onTouchEnabled = true

    /**
     * Wall-clock milliseconds of the last ACTION_DOWN and ACTION_UP, compared by onBoothSelected
     * to tell a tap from a press or drag.
     */
    private var actionDown: Long = 0
    private var actionUp: Long = 0

    private lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * Assigns every lateinit child; the empty state stays visible with the loading text until a
     * map image callback in loadMap hides it.
     */
    override fun bindView() {
        emptyState =
            this.findViewById<EmptyStateView>(R.id.event_details_f_map_details_view_empty_state)
        emptyState.bindView()
        emptyState.visibility = View.VISIBLE
        emptyState.applyProps(
            EmptyStateViewProps(
                resources.getString(R.string.a_event_details_map_details_loading)
            )
        )
        contentContainer =
            this.findViewById(R.id.a_event_details_f_maps_view_content_container)
        mapLayersContainer =
            this.findViewById(R.id.a_event_details_f_maps_view_map_layers_container)
        mapImage =
            this.findViewById(R.id.a_event_details_f_map_details_view_map_img)
        locationMarker =
            this.findViewById(R.id.a_event_details_f_map_details_view_location_marker_img)
        boothsContainer =
            this.findViewById(R.id.a_event_details_f_maps_view_booths_container)

        // The reset button is bound before the touch listener is set, because onScaleBegin makes
        // it visible.
        bindFloatingButton()

        contentContainer.setOnTouchListener(::onTouch)

        scaleGestureDetector =
            ScaleGestureDetector(
                this.context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // Scale factors seen since the current pinch began; cleared on begin and end
                    // so one gesture's smoothing never carries into the next.
                    val scaleHistory = mutableListOf<Float>()

                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        println("<<<DEV>>> Scale factor ${detector.scaleFactor}")
                        scaleHistory.add(detector.scaleFactor)
                        // Averages at most the last 10 factors to smooth jitter, e.g. factors 1.1
                        // and 1.3 average to 1.2, so a magnitude of 2 becomes 2.4.
                        val scaleFactor = scaleHistory.takeLast(10).average().toFloat()
                        // clip magnitude to [magnitudeRange.min, magnitudeRange.max]
                        this@MapDetailsView.magnitude = magnitude * scaleFactor
                        // Clamping example: 24 times 1.2 gives 28.8, cut to 25; 0.11 times 0.5
                        // gives 0.055, raised to 0.1.
                        this@MapDetailsView.magnitude =
                            if (this@MapDetailsView.magnitude > magnitudeRange.max)
                                magnitudeRange.max
                            else this@MapDetailsView.magnitude
                        this@MapDetailsView.magnitude =
                            if (this@MapDetailsView.magnitude < magnitudeRange.min)
                                magnitudeRange.min
                            else this@MapDetailsView.magnitude
                        println("<<<DEV>>> Magnitude ${magnitude}")
                        // Only magnitude changes here; because the detector is fed first in
                        // onTouch, the zoom branch applies the new value within the same event.
                        return true
                    }

                    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                        // Any pinch offers the reset button.
                        resetMapBtn.visibility = View.VISIBLE

                        // Moves the pivot to the pinch focus while adding (oldPivot - newPivot) *
                        // (1 - scale) to the translation, so already-scaled content stays put on
                        // screen; e.g. at scale 2, a pivot moving from 100 to 300 adds 200 to
                        // translationX.
                        val newPivotX = detector.focusX
                        val newPivotY = detector.focusY
                        mapLayersContainer.translationX =
                            mapLayersContainer.translationX +
                                    ((mapLayersContainer.pivotX - newPivotX) * (1 - mapLayersContainer.scaleX))
                        mapLayersContainer.translationY =
                            mapLayersContainer.translationY +
                                    ((mapLayersContainer.pivotY - newPivotY) * (1 - mapLayersContainer.scaleY))
                        mapLayersContainer.pivotX = newPivotX
                        mapLayersContainer.pivotY = newPivotY

                        scaleHistory.clear()
                        return super.onScaleBegin(detector)
                    }

                    override fun onScaleEnd(detector: ScaleGestureDetector) {
                        super.onScaleEnd(detector)
                        scaleHistory.clear()
                    }
                })

    }

    override fun applyProps(newProps: MapDetailsViewProps) {
        this.props = newProps
        updateView(newProps)
    }

    internal fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The detector sees every event first, so magnitude is already updated when the
        // ACTION_MOVE branch below applies it.
        scaleGestureDetector.onTouchEvent(motionEvent)

        // Masking drops the pointer index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                Logger.logMsg("details", "ACTION_DOWN")
                // Example: container x 0 and touch rawX 300 give dx -300; a later move to rawX 350
                // places the container at x 50.
                val dx = mapLayersContainer.x - motionEvent.rawX
                val dy = mapLayersContainer.y - motionEvent.rawY
                delta = Size(dx, dy)
                motionEventType = MotionEventType.drag
                actionDown = Date().time
            }
            MotionEvent.ACTION_BUTTON_PRESS -> {
                Logger.logMsg("details", "ACTION_BUTTON_PRESS")
            }
            MotionEvent.ACTION_BUTTON_RELEASE -> {
                Logger.logMsg("details", "ACTION_BUTTON_RELEASE")
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                Logger.logMsg("details", "ACTION_POINTER_DOWN")
                motionEventType = MotionEventType.zoom
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting one finger of a pinch ends the mode; the remaining finger does not drag
                // until a fresh ACTION_DOWN.
                motionEventType = MotionEventType.none
                Logger.logMsg("details", "ACTION_POINTER_UP")
            }
            MotionEvent.ACTION_MOVE -> {
                when (motionEventType) {
                    MotionEventType.drag -> {
                        startX = motionEvent.rawX
                        startY = motionEvent.rawY
                        // Duration 0 makes the move immediate, and delta keeps the finger-to-map
                        // offset fixed during the drag.
                        mapLayersContainer.animate()
                            ?.x(motionEvent.rawX + delta.width)
                            ?.y(motionEvent.rawY + delta.height)
                            ?.setDuration(0)
                            ?.start()
                    }
                    MotionEventType.zoom -> {
                        mapLayersContainer.scaleX = magnitude
                        mapLayersContainer.scaleY = magnitude
                        mapLayersContainer.invalidate()
                        // Only one title refresh runs at a time; other zoom moves just rescale
                        // until the coroutine re-enables it 100 ms after queuing its updates.
                        if (onTouchEnabled) {
                            Logger.logMsg("details", "action zoom")
                            onTouchEnabled = false
                            // A copy taken here, since applyProps may rebuild booths meanwhile.
                            val boothViews = booths.toList()
                            // Titles are built off the main thread, while each view update is
                            // posted to Dispatchers.Main because Android views may only be changed
                            // there; magnitude is read as each title is built.
                            GlobalScope.launch {
                                boothViews
                                    .forEach { (mapObjectModel, view) ->
                                        val title = MapsViewHelper.buildBoothTitle(
                                            mapObjectModel.mapObject,
                                            magnitude
                                        )
                                        launch(Dispatchers.Main) {
                                            boothTitleUpdate(
                                                view,
                                                mapObjectModel,
                                                title,
                                                this@MapDetailsView
                                            )
                                        }
                                    }
                                delay(100)
                                onTouchEnabled = true
                            }
                        }
                    }
                    else -> {}
                }
            }
            MotionEvent.ACTION_UP -> {
                motionEventType = MotionEventType.none
                Logger.logMsg("details", "ACTION_UP")
                actionUp = Date().time
            }
            else -> Logger.logMsg(
                this,
                "<<<DEV>>> New motionEvent action: some other action ${motionEvent.action}"
            )
        }
        // Returning true consumes every event, which keeps the rest of the gesture (moves, pointer
        // changes, up) coming to this listener.
        return true
    }

    /**
     * Counts the last touch as a tap when down-to-up took under 150 ms; e.g. down at 1000 and up
     * at 1120 gives 120 and opens the exhibitor, while a longer press is ignored. A null
     * onExhibitorSelected does nothing.
     */
    internal fun onBoothSelected(boothId: Int) {
        val delta = actionUp - actionDown
        Logger.logMsg("details", "try open booth, delta $delta")
        if (delta < 150) {
            props.onExhibitorSelected?.invoke(boothId)
        }

    }

    /**
     * Runs on every applyProps: it hides the reset button and tints it when colors are given. Only
     * when a map exists does it resize and reload the image, rebuild the booths and place the
     * marker; with no map, the earlier content stays.
     */
    private fun updateView(props: MapDetailsViewProps) {
        resetMapBtn.visibility = View.GONE
        props.themeColor?.let {
            resetMapBtn.backgroundTintList =
                ColorStateList.valueOf(it)
        }
        props.accentColor?.let {
            resetMapBtn.drawable.setTint(it)
        }
        props.map?.let {
            updateMap(props)
            updateBooths(props)
            placeLocationMarker(props)
        }
    }

    /**
     * Sizes the image to the map's size times aspect, e.g. a 2000 x 1000 map at aspect 0.5 becomes
     * 1000 x 500 px, matching the booth and marker margins that use the same factor.
     */
    private fun updateMap(props: MapDetailsViewProps) {
        props.map?.let {
            mapImage.layoutParams = RelativeLayout.LayoutParams(
                (realMapSize.width * aspect).toInt(),
                (realMapSize.height * aspect).toInt()
            )
        }
        loadMap(props.glideMapUrl)
    }

    /**
     * Glide loads asynchronously, so mapImage is made visible at once and the listener's second
     * callback can hide it later; the first callback swaps the loading empty state for the content
     * container. DiskCacheStrategy.ALL caches both source and transformed images.
     */
    private fun loadMap(imageUrl: GlideUrl?) {
        val listener: RequestListener<Drawable> = fetcherFactory.getDrawableCallbackHandler(
            {
                emptyState.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE
            },
            { mapImage.visibility = View.GONE }
        )
        fetcher.load(imageUrl)
            .apply(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
            ).listener(listener)
            .into(mapImage)
        mapImage.visibility = View.VISIBLE

    }

    private fun updateBooths(props: MapDetailsViewProps) {
        // Old booth views leave both the map and the container before rebuilding, so repeated
        // applyProps never stacks them; null mapObjects leaves no booths.
        booths.clear()
        boothsContainer.removeAllViews()
        props.mapObjects?.forEach { mapObjectModel: MapObjectViewModel ->
            val view = buildBoothView(mapObjectModel)
            boothsContainer.addView(view.first, view.second)
            booths[mapObjectModel] = view.first
        }
    }

    /**
     * Places a booth by margins from the container's top-left, using map coordinates times aspect
     * plus one pixel on the left; e.g. leftTop (200, 50) at aspect 0.5 gives top 25 and left 101.
     */
    private fun buildBoothView(mapObject: MapObjectViewModel): Pair<BoothView, RelativeLayout.LayoutParams> {
        val mapObjectViewSize = MapsViewHelper.getMapObjectViewSize(mapObject.mapObject)
        // MATCH_PARENT is overwritten below by the scaled width and height.
        val boothLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        boothLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        boothLayoutParams.topMargin = (mapObject.mapObject.leftTop.y * aspect).toInt()
        boothLayoutParams.leftMargin = (mapObject.mapObject.leftTop.x * aspect).toInt() + 1
        boothLayoutParams.width = (mapObjectViewSize.width * aspect).toInt()
        boothLayoutParams.height = (mapObjectViewSize.height * aspect).toInt()

        // Each booth gets this view's onTouch, so touches landing on a booth still pan and zoom
        // the map; its title uses the current magnitude, and a null logo URL becomes an empty
        // string.
        val view = BoothView(this.context)
        view.bindView()
        view.applyProps(
            BoothViewProps(
                boothId = mapObject.mapObject.boothId,
                imageUrl = mapObject.mapObject.logoUrl ?: "",
                title = MapsViewHelper.buildBoothTitle(mapObject.mapObject, magnitude),
                isFavorite = mapObject.isFavorite,
                onTouch = this::onTouch,
                onExhibitorSelected = props.onExhibitorSelected,
                label = mapObject.mapObject.boothLabel
            )
        )
        return Pair(view, boothLayoutParams)
    }

    private fun placeLocationMarker(props: MapDetailsViewProps) {
        // Without coordinates, the marker's layout and visibility stay as they were.
        props.locationMarkerCoords?.let { coords ->
            val locationMarkerLayoutParams = RelativeLayout.LayoutParams(36, 44)
            locationMarkerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            // anchor the marker's bottom center at the coordinates
            locationMarkerLayoutParams.topMargin =
                (coords.y * aspect).toInt() - 44
            // Example with the fixed 36 x 44 px marker: coordinates (400, 300) at aspect 0.5 give
            // left 182 and top 106.
            locationMarkerLayoutParams.leftMargin =
                (coords.x * aspect).toInt() - 18
            locationMarker.layoutParams = locationMarkerLayoutParams
            locationMarker.visibility = View.VISIBLE
        }

    }

    /**
     * Map size in map units, 0 by 0 when props has no map; read from the current props each time.
     */
    private val realMapSize get() =
        Size(
            props.map?.width?.toFloat() ?: 0f,
            props.map?.height?.toFloat() ?: 0f
        )
    private val screenSize get() =
        Size(
            this.resources.displayMetrics.widthPixels.toFloat(),
            this.resources.displayMetrics.heightPixels.toFloat()
        )
    /**
     * Factor from map units to pixels, recomputed from the map and display sizes on every read;
     * every size and margin in this view is multiplied by it.
     */
    private val aspect get() = MapsViewHelper.calculateMinimumAspectRatio(
        this.realMapSize,
        this.screenSize
    )

    /**
     * The icon gets a fixed color here; updateView may later tint the button's drawable with
     * accentColor.
     */
    private fun bindFloatingButton() {
        resetMapBtn =
            this.findViewById(R.id.a_event_details_f_map_details_view_floating_button)
        val resetIcon = IconsHelper.getFontAwesomeIcon(this.context, "fa-location-arrow", 24, null)
        resetIcon.setTint(ContextCompat.getColor(this.context, R.color.background_white_100))
        resetMapBtn.setImageDrawable(resetIcon)
        resetMapBtn.setOnClickListener { resetMap() }
    }

    /**
     * Puts the map back at scale 1 and position (0, 0) instantly and hides the button; delta is
     * zeroed too, though the next ACTION_DOWN recomputes it.
     */
    private fun resetMap() {
        magnitude = 1f
        delta = Size(0f, 0f)
        mapLayersContainer.scaleX = magnitude
        mapLayersContainer.scaleY = magnitude
        mapLayersContainer.animate()?.x(0f)?.y(0f)?.setDuration(0)?.start()
        resetMapBtn.visibility = View.GONE
    }
}
