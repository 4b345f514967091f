package com.dradavia.personifyevents

import android.graphics.Bitmap
import android.graphics.Canvas
import com.dradavia.personifyevents.presentation.events.EventsActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start harness (README): runs the launcher screen against the stand-in server, prints the texts
 * it shows and writes a picture of it to target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch : AppTest() {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        settle(3000)
        val root = activity.window.decorView
        println("Launcher screen shows:")
        visibleTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture written to target/launch.png")
    }
}
