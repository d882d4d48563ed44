/*
 * Shows a paged list of task records above a map, where tapping rows selects them, fetches each
 * selected record's work path and draws it, while the header shows the summed area and selected
 * count. List pages flow from sendRequestForRefresh or sendRequestForLoadMore through getAll to
 * the presenter and come back through loadSuccess. Row selection calls requestWorkPath, and the
 * path comes back through the fromState -1 branch of loadSuccess into drawPaths. The selecting
 * flag, selectedTasks, pathsByName, totalArea and selectedCount together form the selection state,
 * which clearPath resets as one unit. Batch export writes KML files from pathsByName or a CSV file
 * from selectedTasks on a background thread.
 */
package com.calmevel.android.k3a.agriculture.record.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.RecordPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IRecordView
import com.calmevel.android.k3a.http.modle.entity.PathCommon
import com.calmevel.android.k3a.http.modle.entity.TaskInfo
import com.calmevel.android.k3a.maps.fragments.RecordMapFragment
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.CsvUtils
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.TimeUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.utils.kml.KmlUtils
import com.calmevel.android.k3a.view.MapContainer
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.raltatix.services.android.lib.coordinate.LatLong

import io.reactivex.disposables.Disposable

import java.text.DecimalFormat

/**
 * Holds the selection state as fragment fields so the inner adapter's click handlers and the
 * presenter callbacks work on the same values.
 */
class FragmentRecord :
    BaseListFragment<TaskInfo, UltimateRecyclerviewViewHolder<TaskInfo>>(),
    IRecordView {

    // Set by FragmentRecord_ViewBinding when BaseFragment calls ButterKnife.bind.
    @JvmField
    var headerView: LinearLayout? = null
    @JvmField
    var mapContainer: MapContainer? = null
    @JvmField
    var tvGroundName: TextView? = null
    @JvmField
    var tvGroundArea: TextView? = null
    @JvmField
    var tvGroundAreaUnit: TextView? = null
    @JvmField
    var tv_FlyTime: TextView? = null
    @JvmField
    var tv_FlyTimeUnit: TextView? = null
    @JvmField
    var llGroundInfo: RelativeLayout? = null
    @JvmField
    var btnBatchExport: Button? = null

    /**
     * Created in initView; getAll and requestWorkPath dereference it with !!, so no request may be
     * sent before initView runs.
     */
    private var presenter: RecordPresenterImpl? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_record
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * True from a tap that selects a row until loadSuccess handles the path reply with fromState
     * -1. While it is true, taps on unselected rows do not select them, so only one work path is
     * pending at a time.
     */
    private var selecting = false
    private var lastClickTime: Long = 0
    /**
     * Sum of the getAreaValueFormat values of the selected rows. Deselecting subtracts the same
     * kind of value, and setAreaValueAndUnit renders the total.
     */
    private var totalArea: Float = 0.toFloat()
    var taskRecordAdapter: TaskRecordAdapter? = null
    /**
     * Number of selected rows, shown in the tv_FlyTime view rather than a time.
     */
    private var selectedCount = 0
    private var mapFragment: RecordMapFragment? = null
    /**
     * Source list for CSV export; rows are added on select and removed on deselect.
     */
    private val selectedTasks = mutableListOf<TaskInfo>()
    /**
     * Keys come from the workid passed to drawPaths, while deselect removes by compactFormatDate.
     * Each entry becomes one KML file. Insertion order is kept, so files are written in the order
     * the paths arrived.
     */
    private val pathsByName = linkedMapOf<String, MutableList<LatLong>>()

    /**
     * Builds the presenter first, then a dashed list divider with a 0.8 dp stroke in color_div.
     */
    override fun initView(view: View) {
        super.initView(view)

        presenter = RecordPresenterImpl(this)
        val paint = Paint()
        paint.strokeWidth = OSUtil.dpToPixel(0.8f)
        paint.color = ContextCompat.getColor(requireContext(), R.color.color_div)
        paint.isAntiAlias = true
        // Intervals of 25 on and 25 off give equal dashes and gaps, starting at phase 0.
        paint.pathEffect =
            DashPathEffect(floatArrayOf(25f, 25f), 0f)
        listuv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .paint(paint).build()
        )
    }

    /**
     * Resets the map paths and every selection counter together so the header and export data
     * match an empty selection. mapFragment!! requires setupMapFragment to have run in
     * onViewCreated.
     */
    private fun clearPath() {
        mapFragment!!.clearPath()
        selectedTasks.clear()
        totalArea = 0.0f
        selectedCount = 0
        // Writes "0" directly, so tvGroundAreaUnit keeps whatever unit text it last showed.
        requireView().findViewById<TextView>(R.id.tvGroundArea).text = "0"
        requireView().findViewById<TextView>(R.id.tv_FlyTime)
            .text = "0"
        pathsByName.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapContainer = requireView().findViewById<MapContainer>(R.id.mapContainer)
        mapContainer.setScrollView(listuv.mRecyclerView)

        // Export accepts between 1 and 99 selected tasks. For example, 0 selected shows
        // warn_select and 100 selected shows warn_select_num, and neither opens the dialog.
        requireView().findViewById<ImageView>(R.id.btnBatchExport)
            .setOnClickListener {
                val size = selectedTasks.size
                if (size > 0){
                    if (size < 100){
                        val builder = AlertDialog.Builder(context)
                        val editText = EditText(context)
                        editText.hint = getString(R.string.input_file_name)
                        builder.setView(editText)
                        builder.setCancelable(false)
                        // The KML button ignores the typed name. Each pathsByName key is used as
                        // the file name, so a key K produces "K.kml".
                        builder.setPositiveButton("KML", DialogInterface.OnClickListener {
                            _, _ ->
                            val activity = this.getActivity() as MainActivity?
                            activity?.showWaitDialog()
                            // Copies the entries to a list so the worker thread iterates a
                            // snapshot while further taps on the UI thread change the map. The
                            // inner point lists are still the same objects.
                            val paths = pathsByName.toList()
                            Thread {
                                for ((key, value) in paths) {
                                    KmlUtils.pullXMLCreate(key + ".kml", value)
                                }
                                // The activity is captured when the button is tapped. If it was
                                // null then, files are still written but no wait dialog or toast
                                // appears.
                                activity?.runOnUiThread {
                                    activity.hideWaitDialog()
                                    BaseApp.toastShort(R.string.share_t2)
                                }
                            }.start()
                        })

                        builder.setNegativeButton("CSV", DialogInterface.OnClickListener {
                            _, _ ->
                            val activity1 = this.getActivity() as MainActivity?
                            activity1?.showWaitDialog()
                            // Takes a snapshot of the selection for the worker thread, for the
                            // same reason as the KML branch.
                            val tasks = ArrayList(selectedTasks)
                            Thread {
                                // The name is read and trimmed when the worker thread runs, not
                                // when the button is tapped.
                                val fileName = editText.text.toString().trim()
                                CsvUtils.writeCsvFile(
                                    tasks,
                                    context,
                                    fileName
                                )
                                activity1?.runOnUiThread {
                                    activity1.hideWaitDialog()
                                    BaseApp.toastShort(R.string.share_t2)
                                }
                            }.start()
                        })
                        builder.show()
                    }else{
                        BaseApp.toastShort(R.string.warn_select_num)
                    }

                }else{
                    BaseApp.toastShort(R.string.warn_select)
                }
            }
        // The cast is non-null, so this fragment must be hosted by MainActivity for the sync
        // button to work.
        requireView().findViewById<ImageView>(R.id.btnSync)
            .setOnClickListener {
                (activity as MainActivity).uploadOfflineBin()
            }
        // Must run before any path reply or refresh, because drawPaths and clearPath both use
        // mapFragment.
        setupMapFragment()
    }

    /**
     * Keeps the adapter in taskRecordAdapter so drawPaths can read its selectPosition.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> {
        taskRecordAdapter = TaskRecordAdapter(dataList)
        return taskRecordAdapter!!
    }

    override fun showToast(result: String) {
        BaseApp.toastShort(result)
    }

    /**
     * fromState -1 marks a work path reply. A null code in that case only releases selecting, and
     * the tapped row stays selected and counted. Otherwise code is a page of records.
     */
    override fun loadSuccess(code: Any?, fromState: Int, workid: String?) {
        if (fromState == -1) { // 来自任务记录
            if (code != null) {
                drawPaths(code as List<PathCommon>, workid)
            } else {
                selecting = false
            }
        } else {
            // A null page empties the list and clears all selection state.
            if (code == null) { // 无记录
                onRefreshFinish(ArrayList())
                clearPath()
                return
            }
            val taskInfos = code as List<TaskInfo>
            // fromState 1 is a refresh, so the list is replaced and old selections are dropped
            // with it.
            if (fromState == 1) { // 下拉刷新
                onRefreshFinish(taskInfos)
                clearPath()
                return
            }
            // 上拉加载
            mPage = fromState
            onLoadMoreFinish(taskInfos)
        }
    }

    override fun loadNoDaraSuccess(event: String) {

    }

    override fun loadError(msg: String) {

    }

    /**
     * Always asks for page 1, which the fromState 1 branch of loadSuccess treats as a refresh.
     */
    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        getAll(1)
    }

    override fun sendRequestForLoadMore() {
        super.sendRequestForLoadMore()
        getAll(mPage + 1)
    }

    private fun getAll(page: Int) {
        presenter!!.getAllRecords(page)
    }

    /**
     * Recenters the map on the first point, then draws each point with its flg and collects the
     * same points as LatLong for KML export. Finally it links the drawn path to the adapter's
     * selectPosition and releases selecting.
     */
    private fun drawPaths(pointsLatLng: List<PathCommon>, workid: String?) {
        val pointsLatLng2: MutableList<LatLong> = ArrayList<LatLong>()
        mapFragment?.initRecord()
        if (pointsLatLng.isNotEmpty()) {
            // The raw value is divided by 1e7, so a stored lat of 301234567 becomes 30.1234567.
            val lat = pointsLatLng[0].lat / 1E7
            val lng = pointsLatLng[0].lng / 1E7
            val point = BasePoint()
            point.initPointer(lat, lng, 1)
            mapFragment!!.moveToPoint(point.latLngForMap)
        }
        for (bean in pointsLatLng) {
            val flg = bean.flg
            // coordinates are stored scaled by 1e7
            val langLat = bean.lat / 1E7
            val langLon = bean.lng / 1E7
            val pointLatLng = BasePoint()
            pointLatLng.initPointer(langLat,langLon,1)
            mapFragment?.drawRecordPath(pointLatLng, flg)
            pointsLatLng2.add(LatLong(langLat,langLon))
        }
        // With a null workid the path is drawn but has no entry for export.
        workid?.let { pathsByName[it] = pointsLatLng2 }
        // taskRecordAdapter!! requires getListAdapter to have run. selectPosition is the row most
        // recently selected, which is the row whose request left selecting set.
        mapFragment?.addToPath(taskRecordAdapter!!.selectPosition)
        selecting = false
    }

    /**
     * The reply is drawn by the fromState -1 branch of loadSuccess.
     */
    private fun requestWorkPath(droneid: String, workid: Long, starttime: String) {
        presenter!!.getWorkPath(droneid, workid, starttime)
    }

    /**
     * Reuses a map fragment already restored into R.id.mapview, so recreation does not add a
     * second map. commit is asynchronous, so mapFragment is set before the child fragment is
     * attached.
     */
    private fun setupMapFragment() {
        mapFragment = childFragmentManager.findFragmentById(R.id.mapview) as RecordMapFragment?
        if (mapFragment == null) {
            mapFragment = RecordMapFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.mapview, mapFragment!!)
                .commit()
        }
    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Declared inner so its click handlers can change the fragment's selection fields and call the
     * presenter directly.
     */
    inner class TaskRecordAdapter(flightList: List<TaskInfo>)
        : UltimateGridLayoutAdapter<TaskInfo, TaskRecordAdapter.TaskViewHolder>(flightList) {

        private val tasks: List<TaskInfo>
        /**
         * Set only by a select tap and reset by clearSelectPos. Deselecting does not change it.
         */
        var selectPosition = -1
            private set

        init {
            this.tasks = flightList
        }

        /**
         * Rebinding is skipped when there are no rows.
         */
        fun clearSelectPos() {
            this.selectPosition = -1
            if (!this.tasks.isEmpty()){
                notifyDataSetChanged()
            }
        }


        override fun getNormalLayoutResId(): Int {
            return R.layout.item_subtask
        }

        override fun newViewHolder(view: View): TaskViewHolder {
            // Passing true makes the holder look up its views, which bindNormal then dereferences
            // with !!.
            return TaskViewHolder(view, true)
        }

        override fun insert(new_data: List<TaskInfo>) {
            super.insert(new_data)
        }

        override fun withBindHolder(
            holder: TaskViewHolder,
            data: TaskInfo,
            position: Int
        ) {

        }

        /**
         * Rebinds one row: background color from isChecked, then date, area, duration, account and
         * crop text.
         */
        override fun bindNormal(
            viewHolder: TaskViewHolder, taskInfo: TaskInfo,
            position: Int
        ) {
            viewHolder.llItemRoot!!.tag = position
            val isChecked = taskInfo.isChecked
            if (isChecked) {
                viewHolder.llItemRoot!!.setBackgroundColor(resources.getColor(R.color.color_record_selected))
            } else {
                viewHolder.llItemRoot!!.setBackgroundColor(resources.getColor(R.color.white))
            }
            viewHolder.tvSubtaskDate!!.text = taskInfo.formatDate
            val areaFormat4 = CommonUtil.getAreaFormat(taskInfo.area.toFloat())
            viewHolder.tvSubtaskArea!!.text = areaFormat4
            val totalTime = taskInfo.longtime
            // longtime is split into hours, minutes and seconds. For example, 3725 gives 1, (3725
            // − 3600) / 60 = 2 and 5, so the text is "01:02:05". Hours above 99 print with more
            // digits.
            val hour = totalTime / 3600
            val minute = ((totalTime - hour * 3600) / 60)
            val second = (totalTime % 60)
            val formatter = DecimalFormat("00")
            val format = formatter.format(hour)
            val format1 = formatter.format(minute.toLong())
            val format2 = formatter.format(second.toLong())
            viewHolder.tvSubtaskCosttime!!
                .text = getString(R.string.subtask_cost_time) + "  " + format + ":" + format1 + ":" + format2
            viewHolder.tvSubtaskBy!!.text = taskInfo.account
            // Crop names stored as Chinese text are mapped to localized strings. Any other value
            // is shown as it is.
            if (taskInfo.worktype == "其他") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.other)
            } else if (taskInfo.worktype == "水稻") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.rice)
            } else if (taskInfo.worktype == "小麦") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.wheat)
            } else if (taskInfo.worktype == "棉花") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.cotton)
            } else if (taskInfo.worktype == "甘蔗") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.sugar)
            } else if (taskInfo.worktype == "果树") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.fruit)
            } else if (taskInfo.worktype == "玉米") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.corn)
            } else if (taskInfo.worktype == "茶叶") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.tea)
            } else if (taskInfo.worktype == "油菜") {
                viewHolder.tvSubtaskPlane!!.text = getString(R.string.rapeseed)
            } else {
                viewHolder.tvSubtaskPlane!!.text = taskInfo.worktype
            }
            val area = taskInfo.area
            // isChecked is captured at bind time. This stays correct because every tap ends with
            // notifyDataSetChanged, which rebinds the rows with the new value.
            viewHolder.llItemRoot!!.setOnClickListener {
                // Deselecting is allowed even while selecting is true. It removes the row's path
                // from the map by position and from the export data by compactFormatDate.
                if (isChecked) {
                    taskInfo.isChecked = false
                    val areaFormat = CommonUtil.getAreaValueFormat(this@FragmentRecord.context, area.toFloat())
                    // Subtracts the same getAreaValueFormat value that was added on selection, so a
                    // select then deselect returns the total to its prior value.
                    totalArea -= areaFormat.toFloat()
                    selectedCount--
                    selectedTasks.remove(taskInfo)
                    mapFragment?.clearCurPath(position)
                    pathsByName.remove(taskInfo.compactFormatDate)
                } else if (!selecting) {
                    // only one work path is requested at a time
                    selecting = true
                    selectPosition = position
                    taskInfo.isChecked = true
                    // The area is converted with the same function used on deselect, so selecting
                    // then deselecting leaves totalArea unchanged.
                    val areaFormat = CommonUtil.getAreaValueFormat(this@FragmentRecord.context, area.toFloat())
                    totalArea += areaFormat.toFloat()
                    selectedCount++
                    selectedTasks.add(taskInfo)
                    requestWorkPath(taskInfo.droneid, taskInfo.workid, taskInfo.compactFormatDate)
                    presenter?.jobOff(taskInfo.starttime, taskInfo.fcid)
                }
                // This runs after every tap, including one ignored while selecting is true, so the
                // header is refreshed from the current totals each time.
                notifyDataSetChanged()
                lastClickTime = System.currentTimeMillis()
                CommonUtil.setAreaValueAndUnit(
                    this@FragmentRecord.context,
                    totalArea,
                    requireView().findViewById<TextView>(R.id.tvGroundArea),
                    requireView().findViewById<TextView>(R.id.tvGroundAreaUnit)
                )
                requireView().findViewById<TextView>(R.id.tv_FlyTime).text = selectedCount.toString()
            }
            val ivSubtaskReview = viewHolder.ivSubtaskReview
            // Opens a detail dialog for the row, reusing the duration parts already formatted for
            // the row text.
            ivSubtaskReview!!.setOnClickListener {
                val uniDialog = UniDialog(requireContext(), R.layout.dialog_show_record_detail)
                uniDialog.getViewById(R.id.dialog_tv_confirm_ok).setOnClickListener {
                    uniDialog.dismiss()
                }
                val iv_upload = uniDialog.getViewById(R.id.iv_upload) as ImageView
                val tv_username = uniDialog.getViewById(R.id.tv_username) as TextView
                val tv_nickname = uniDialog.getViewById(R.id.tv_nickname) as TextView
                val tv_starttime = uniDialog.getViewById(R.id.tv_starttime) as TextView
                val tv_flytime = uniDialog.getViewById(R.id.tv_flytime) as TextView
                val tv_spray_area = uniDialog.getViewById(R.id.tv_spray_area) as TextView
                val tv_mu_unit = uniDialog.getViewById(R.id.tv_mu_unit) as TextView
                val tv_spray_dose = uniDialog.getViewById(R.id.tv_spray_dose) as TextView
                val tv_drone_id = uniDialog.getViewById(R.id.tv_drone_id) as TextView
                val tv_drone_name = uniDialog.getViewById(R.id.tv_drone_name) as TextView
                val tv_crop = uniDialog.getViewById(R.id.tv_crop) as TextView
                tv_username.text = taskInfo.account
                tv_nickname.text = taskInfo.account
                // starttime is in seconds, so it is multiplied by 1000 for a millisecond time.
                tv_starttime.text = TimeUtil.formatDataTime(taskInfo.starttime * 1000L)
                tv_flytime.text = "$format:$format1:$format2"
                tv_spray_area.text = CommonUtil.getAreaFormat(area.toFloat())
                tv_mu_unit.text = UnitUtils.convertMuToAcreWithUnit(taskInfo.lpremu / 10.0)
                tv_spray_dose.text = UnitUtils.convertLToGalWithUnit(taskInfo.formatDose)
                tv_drone_id.text = taskInfo.fcid
                tv_drone_name.text = UnitUtils.convertMToFootWithUnit(taskInfo.distance / 10.0f)
                // Uses the same crop name mapping as the row text.
                if (taskInfo.worktype == "其他") {
                    tv_crop.text = getString(R.string.other)
                } else if (taskInfo.worktype == "水稻") {
                    tv_crop.text = getString(R.string.rice)
                } else if (taskInfo.worktype == "小麦") {
                    tv_crop.text = getString(R.string.wheat)
                } else if (taskInfo.worktype == "棉花") {
                    tv_crop.text = getString(R.string.cotton)
                } else if (taskInfo.worktype == "甘蔗") {
                    tv_crop.text = getString(R.string.sugar)
                } else if (taskInfo.worktype == "果树") {
                    tv_crop.text = getString(R.string.fruit)
                } else if (taskInfo.worktype == "玉米") {
                    tv_crop.text = getString(R.string.corn)
                } else if (taskInfo.worktype == "茶叶") {
                    tv_crop.text = getString(R.string.tea)
                } else if (taskInfo.worktype == "油菜") {
                    tv_crop.text = getString(R.string.rapeseed)
                } else {
                    tv_crop.text = taskInfo.worktype
                }
                uniDialog.show()
            }
        }


        /**
         * The view fields stay null unless isItem is true.
         */
        inner class TaskViewHolder
        (itemView: View?, isItem: Boolean) : UltimateRecyclerviewViewHolder<Any>(itemView) {
            var ivSubtaskReview: TextView? = null
            var tvSubtaskPlane: TextView? = null
            var tvSubtaskCosttime: TextView? = null
            var tvSubtaskArea: TextView? = null
            var tvSubtaskDate: TextView? = null
            var tvSubtaskBy: TextView? = null
            var llItemRoot: LinearLayout? = null

            init {
                if (isItem) {
                    ivSubtaskReview = itemView!!.findViewById(R.id.iv_subtask_review)
                    llItemRoot = itemView.findViewById(R.id.ll_item_root)
                    tvSubtaskArea = itemView.findViewById(R.id.tv_subtask_area)
                    tvSubtaskBy = itemView.findViewById(R.id.tv_subtask_by)
                    tvSubtaskCosttime = itemView.findViewById(R.id.tv_subtask_costtime)
                    tvSubtaskDate = itemView.findViewById(R.id.tv_subtask_date)
                    tvSubtaskPlane = itemView.findViewById(R.id.tv_subtask_plane)
                }
            }

            // Highlights the row in color_back_item when it is selected; onItemClear sets color 0,
            // which is fully transparent.
            override fun onItemSelected() {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_back_item
                    )
                )
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(0)
            }
        }
    }

}
