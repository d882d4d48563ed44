/*
 * A compound view that inflates a signal layout, shows an icon chosen by an XML attribute, and
 * displays a text value next to a level-driven image updated through setContent.
 */
package com.calmevel.android.k3a.view.signal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calmevel.android.k3a.R

class SignalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val levelNumText:TextView
    private val levelImage:ImageView

    init {
        val root = View.inflate(context, R.layout.mg_view_top_signal, this)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SignalView)
        // Reads the first SignalView styleable attribute and falls back to osd_battery when it is
        // absent; the typed array is recycled straight after.
        val local = typedArray.getResourceId(0, R.drawable.osd_battery)
        typedArray.recycle()
        levelNumText = root.findViewById(R.id.signal_level_num)
        levelImage = root.findViewById(R.id.signal_level_img)
        root.findViewById<ImageView>(R.id.signal_icon).setImageResource(local)
    }
    /**
     * Sets the drawable level of the level image, so the drawable in use decides which picture
     * each level shows.
     */
    fun setContent(data: String?,level:Int){
        levelNumText.text = data
        levelImage.setImageLevel(level)
    }
}
