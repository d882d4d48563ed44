/*
 * Shows a five-column grid of frame choices and converts between a grid position and a pair of
 * drone parameter values. frameParams holds the two parameters. getParameters maps the values read
 * from the drone to a position, and writePm maps the chosen position back to values and sends both
 * parameters through ParamsUtil.writeP. selecPos is shared by the fragment and its adapter: a tap
 * or a matched read sets it, and each rebind colours only that item. The adapter exists only after
 * onViewCreated, so updateSelection must not run earlier.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.modle.entity.FrameBean
import com.calmevel.android.k3a.utils.ParamsUtil
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.raltatix.services.android.lib.drone.property.Parameter
import kotlinx.android.synthetic.main.fragment_frame_set.*
import timber.log.Timber

class FrameSetFragment : BaseFragment(), View.OnClickListener {
    /**
     * Cleared on every write, so each write sends only the two frame parameters.
     */
    private val writeBuffer = mutableListOf<Parameter>()
    /**
     * Filled by ParamsUtil.initFrame at construction; the code reads indexes 0 and 1, so it needs
     * at least two entries.
     */
    private val frameParams: MutableList<Parameter> = mutableListOf()
    /**
     * -1 means no grid item is highlighted; otherwise it is an index into the adapter's list.
     */
    var selecPos = -1

    init {
        ParamsUtil.initFrame(frameParams)
        selecPos = -1
    }

    private fun updateSelection(position: Int) {
        // The full refresh redraws every item, so the old highlight goes back to white; the !!
        // throws if the adapter has not been set yet.
        selecPos = position
        mRecyclerView.adapter!!.notifyDataSetChanged()
    }

    // Selects the grid item that matches the pair of frame parameter values on the drone
    fun getParameters() {
        drone?.let {
            val parameters = ParamsUtil.getParameters(drone)
            val parameterfir = parameters?.getParameter(frameParams[0].name)
            val parametersec = parameters?.getParameter(frameParams[1].name)
            // If either parameter is missing, the selection stays as it was.
            if (parameterfir != null && parametersec != null) {
                val valuefir = parameterfir.value
                val valuesec = parametersec.value
                // Each value pair maps to one position, mirroring writePm; for example 3.0 and
                // 16.0 select position 4. The two 4.0 pairs map to 6 and 5 out of value order, in
                // the same way writePm does. A pair not in this table leaves the selection
                // unchanged.
                if (valuefir == 1.0 && valuesec == 0.0) {
                    updateSelection(0)
                } else if ((valuefir == 1.0 && valuesec == 1.0)) {
                    updateSelection(1)
                } else if ((valuefir == 3.0 && valuesec == 0.0)) {
                    updateSelection(2)
                } else if ((valuefir == 3.0 && valuesec == 1.0)) {
                    updateSelection(3)
                } else if ((valuefir == 3.0 && valuesec == 16.0)) {
                    updateSelection(4)
                } else if ((valuefir == 4.0 && valuesec == 0.0)) {
                    updateSelection(6)
                } else if ((valuefir == 4.0 && valuesec == 10.0)) {
                    updateSelection(5)
                } else if ((valuefir == 5.0 && valuesec == 0.0)) {
                    updateSelection(7)
                } else if ((valuefir == 5.0 && valuesec == 1.0)) {
                    updateSelection(8)
                } else if ((valuefir == 5.0 && valuesec == 2.0)) {
                    updateSelection(9)
                } else if ((valuefir == 5.0 && valuesec == 14.0)) {
                    updateSelection(10)
                } else if ((valuefir == 5.0 && valuesec == 15.0)) {
                    updateSelection(11)
                } else if ((valuefir == 5.0 && valuesec == 3.0)) {
                    updateSelection(12)
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both read buttons start the same read.
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // Saves only while a drone link is up; otherwise the tap does nothing.
                if (drone.isConnected || dpApp.isMultiConnected) {
                    writePm()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_frame_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Five columns, matching the span count given to the spacing decoration.
        val layoutManager = GridLayoutManager(context, 5)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(5, 20, true))
        mRecyclerView.layoutManager = layoutManager
        val frameList: MutableList<FrameBean> = mutableListOf()
        val typedArray = context!!.resources.obtainTypedArray(R.array.ModeImages)
        val mTitles = resources.getStringArray(R.array.FrameTitle)
        // One FrameBean per title; its image id comes from the same index of ModeImages, or 0 if
        // that entry holds no resource.
        mTitles.indices.mapTo(frameList) {
            FrameBean().apply {
                frameTitile = mTitles[it]
                frameImage = typedArray.getResourceId(it, 0)
            }
        }
        mRecyclerView.adapter = FrameSetAdapter(frameList)
        setListener()
        // Recycled only after every resource id has been copied into frameList.
        typedArray.recycle()
    }


    fun readFromFc() {
        // With a link, this shows the read/write row, hides the first read button and asks
        // ParamsUtil.readP to fetch the frame parameters; without one, nothing happens.
        if (drone.isConnected || dpApp.isMultiConnected()) {
            if (linearReadWrite.visibility != View.VISIBLE) {
                linearReadWrite.visibility = View.VISIBLE
            }
            if (tvReadParams.visibility != View.GONE) {
                tvReadParams.visibility = View.GONE
            }
            ParamsUtil.readP(frameParams, drone)
        }
    }

    fun setListener() {
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
    }


    fun writePm() {
        writeBuffer.clear()
        // When selecPos matches no branch, such as the initial -1, both parameters keep their
        // current values and are still sent.
        when (selecPos) {
            0 -> {
                // Values are set on the frameParams objects themselves, so the list keeps the
                // written values afterwards.
                frameParams[0].value = 1.0
                frameParams[1].value = 0.0
            }
            1 -> {
                frameParams[0].value = 1.0
                frameParams[1].value = 1.0
            }
            2 -> {
                frameParams[0].value = 3.0
                frameParams[1].value = 0.0
            }
            3 -> {
                frameParams[0].value = 3.0
                frameParams[1].value = 1.0
            }
            4 -> {
                frameParams[0].value = 3.0
                frameParams[1].value = 16.0
            }
            5 -> {
                frameParams[0].value = 4.0
                frameParams[1].value = 10.0
            }
            6 -> {
                frameParams[0].value = 4.0
                frameParams[1].value = 0.0
            }
            7 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 0.0

            }
            8 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 1.0

            }
            9 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 2.0

            }
            10 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 14.0
            }
            11 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 15.0

            }
            12 -> {
                frameParams[0].value = 5.0
                frameParams[1].value = 3.0
            }
        }
        writeBuffer.add(frameParams[0])
        writeBuffer.add(frameParams[1])
        ParamsUtil.writeP(writeBuffer, drone)
    }

    /**
     * Inner so it can read and change the fragment's selecPos.
     */
    inner class FrameSetAdapter(private val frames: List<FrameBean>) : RecyclerView.Adapter<FrameSetAdapter.MyHolder>() {
        override fun getItemCount(): Int {
            return frames.size
        }

        override fun onBindViewHolder(myHolder: MyHolder, position: Int) {
            val frame: FrameBean = frames[position]
            // Accent colour for the selected item, white for all others.
            if (selecPos == position)
                myHolder.frameTitle.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
            else
                myHolder.frameTitle.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            myHolder.frameTitle.text = frame.frameTitile
            myHolder.frameImage.setImageResource(frame.frameImage)
            // The position is captured at bind time. The full refresh rebinds every item, so only
            // the tapped one stays accented. A tap only changes the local selection; nothing
            // reaches the drone until the save button is pressed.
            myHolder.itemView.setOnClickListener {
                selecPos = position
                Timber.d(selecPos.toString())
                this.notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_frame_item, viewGroup, false))
        }

        /**
         * Looks up the image and title views once per inflated item, so later binds reuse them.
         */
        inner class MyHolder : RecyclerView.ViewHolder {
            val frameImage: ImageView
            val frameTitle: TextView

            constructor(itemView: View) : super(itemView) {
                frameImage = itemView.findViewById(R.id.frame_image)
                frameTitle = itemView.findViewById(R.id.frame_title)
            }
        }

    }

}
