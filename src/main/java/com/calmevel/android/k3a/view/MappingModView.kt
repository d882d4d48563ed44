/*
 * Embeds the same mapping-mode chooser as a RelativeLayout instead of a dialog. Each constructor
 * calls initView, which inflates dialog_mapping_select into this view, routes the cancel view and
 * the three mode rows to onClick, and fills the spinner from routeTypes. onClick forwards every
 * click straight to the listener without checking the spinner, and setType moves the spinner
 * selection directly.
 */
package com.calmevel.android.k3a.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp

/**
 * 地图模式选择对话框
 */
@Deprecated("已经过时，不再使用")
class MappingModView : RelativeLayout, View.OnClickListener {

    interface MappingSelectListener {

        fun onGPSMod()

        fun onExternalGpsMod()

        fun onRTKMod()

        fun onManualMod()

        fun onFCCMod()

        fun onDismiss()
    }

    /**
     * Must be set before any click, since onClick dereferences it with !!.
     */
    private var selectListener: MappingSelectListener? = null

    fun getMMappingSelectListener(): MappingSelectListener? {
        return selectListener
    }

    fun setMMappingSelectListener(selectListener: MappingSelectListener?) {
        this.selectListener = selectListener
    }

    val selctionItemId: Int
        get() {
            return this.findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition
        }


    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener?) {
        this@MappingModView.selectListener = mappingSelectListener
    }

    /**
     * Unlike the dialog fragment, no route type restricts which mode may be chosen here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.calmevel.android.k3aPlus.R.id.mLlMappingExternalGps -> selectListener!!.onExternalGpsMod()
            com.calmevel.android.k3aPlus.R.id.mLlMappingFcc -> selectListener!!.onFCCMod()
            com.calmevel.android.k3aPlus.R.id.mLlMappingManual -> selectListener!!.onManualMod()
            com.calmevel.android.k3aPlus.R.id.tv_cancel ->
                selectListener!!.onDismiss()
        }
    }

    private fun initView() {
        View.inflate(context, R.layout.dialog_mapping_select, this)
        findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(this)
        findViewById<android.widget.LinearLayout>(R.id.mLlMappingExternalGps)
            .setOnClickListener(this)
        findViewById<android.widget.LinearLayout>(R.id.mLlMappingFcc)
            .setOnClickListener(this)
        findViewById<android.widget.LinearLayout>(R.id.mLlMappingManual)
            .setOnClickListener(this)
        findViewById<SimpleColorSpinner>(R.id.sp_route_type).addData(routeTypes)
    }

    /**
     * Kotlin runs property initializers before each secondary constructor body, so this array is
     * filled when initView reads it. Its order defines spinner positions 0 to 2.
     */
    private val routeTypes =
        arrayOf(
            BaseApp.getResString(R.string.regional_planning),
            BaseApp.getResString(R.string.waypoint_planning),
            "区域三维航线"
        )

    constructor(context: Context?) : super(context) {
        this.initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initView()
    }

    /**
     * The value is used as the spinner position as it is, with no mapping of other values to 0;
     * for example, setType(2) selects the third routeTypes entry.
     */
    fun setType(type: Int) {
        this.findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(type)
    }

}
