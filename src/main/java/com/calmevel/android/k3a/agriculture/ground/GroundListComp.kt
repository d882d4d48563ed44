/*
 * Shows the user's plots in a single-column list with pull-to-refresh and paging, and lets the
 * user sort them by time, by address or from offline storage, or switch to shared plots near a
 * location, with keyword search on top. Clicks, lifecycle callbacks and events all end in
 * loadBlocks, which sends the matching request through BlockPresenterImpl. The presenter answers
 * through the IBlockView callbacks loadSuccess, loadError and loadNoDaraSuccess, and these feed
 * onRefreshFinish or onLoadMoreFinish. Tapping a row runs goRouteSetting, which prepares the plot
 * on the host activity and records it in selectedItem; checkPassword, shareBlock and the
 * delete/disable swipe actions work on that selection. newInstance must build each instance,
 * because it supplies the arguments onViewCreated reads with !! and stores the host activity in a
 * companion field that every instance shares.
 */
package com.calmevel.android.k3a.agriculture.ground

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.event.RefreshPlotEvent
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.ground.mods.MappingMod
import com.calmevel.android.k3a.agriculture.task.ui.BaseCompInterface
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.BlockPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IBlockView
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.map.geotransport.ReferencePoint
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.InputTools
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.SimpleGroundSpinner
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout
import com.raltatix.services.android.lib.coordinate.LatLong

import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * List fragment that also serves as the presenter's view; isTimeSort and pageType decide which
 * request it sends and how rows are bound.
 */
class GroundListComp : BaseListFragment<GroundItem, UltimateRecyclerviewViewHolder<GroundItem>>(), BaseCompInterface,
    IBlockView {
    // Set by GroundListComp_ViewBinding when BaseFragment calls ButterKnife.bind.
    @JvmField
    var sortByLocationTV: TextView? = null
    @JvmField
    var sortByLocationV: View? = null
    @JvmField
    var sortByTimeTV: TextView? = null
    @JvmField
    var sortByTimeV: View? = null
    @JvmField
    var spGround: SimpleGroundSpinner? = null

    /**
     * When true, row taps are ignored in bindNormal, so a plot cannot be opened from this list.
     */
    private var isSelectGround = false
    private var locationManager: LocationManager? = null
    /**
     * Plot currently marked with isCheck; cleared to null on every page-1 refresh and replaced by
     * goRouteSetting or addBlock.
     */
    private var selectedItem: GroundItem? = null
    private var lastLocation: Location? = null
    private var presenter: BlockPresenterImpl? = null
    /**
     * False until the spinner's first onItemSelected callback has passed, so attaching the
     * listener does not start an extra load.
     */
    private var isSpinnerInited: Boolean = false
    /**
     * In list mode a blank GroundItem is kept as the first data row and swipe-refresh plus the
     * search header are enabled; search mode has neither.
     */
    private var pageType: Int = 0 // 1-list 2-search
    /**
     * Sent to the server as "longitude,latitude" (longitude first); only requestLocation sets it.
     */
    private var currentLatLong: LatLong? = null
    private var lastRefreshTime: Long = 0

    private var layoutManager: BasicGridLayoutManager? = null

    override fun onAttach(args: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ground_list
    }

    /**
     * Both orientation branches set this to 1, so the grid always has one column.
     */
    private var spanCount = 1

    /**
     * After the first fix it stops its own updates, keeps the fix in lastLocation and reloads page
     * 1.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            locationManager!!.removeUpdates(this)
            lastLocation = location
            loadBlocks(1)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String?) {}
        override fun onProviderDisabled(provider: String?) {}
    }
    /**
     * Passed unchanged to getAllBlock; it is set from the search box and reset to "" when the
     * search bar is closed.
     */
    private var searchKeyword: String = ""
    fun show() {}
    fun hide() {}
    /**
     * The close icon is shown only while Global.isUIMain is true; otherwise it takes no space.
     */
    private fun updateCloseButton() {
        if (Global.isUIMain) {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }
    }

    /**
     * Runs the delayed refreshes; onDestroyView drops its pending posts so none runs after the
     * view is gone.
     */
    private val handler: Handler = Handler()
    /**
     * True means the paged own-plot list from getAllBlock; false means the shared-plot list from
     * getAllShare, which has no load-more.
     */
    private var isTimeSort: Boolean = true
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the same manager after rotation so its span count matches the new
        // orientation.
        listuv.setLayoutManager(getLayoutManager())
    }

    /**
     * Creates the BasicGridLayoutManager only once and after that just updates its span count, so
     * calls from onResume and rotation keep one manager bound to mAdapter.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (BaseApp.context().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            // the screen size is only read; the list keeps a single column
            if (OSUtil.getScreenWidth() < OSUtil.getScreenHeight()) {
                OSUtil.getScreenHeight()
            } else {
                OSUtil.getScreenWidth()
                if (OSUtil.getScreenWidth() > OSUtil.getScreenHeight()) {
                    OSUtil.getScreenHeight()
                } else {
                    OSUtil.getScreenWidth()
                }
            }
            spanCount = 1
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("portrait")
            spanCount = 1
        }
        if (layoutManager == null) {
            layoutManager = BasicGridLayoutManager(mActivity, spanCount, mAdapter)
        }
        layoutManager!!.setSpanCount(spanCount)
        return layoutManager!!

    }

    /**
     * In list mode the blank placeholder is appended to dataList before the adapter wraps it; if
     * dataList is empty this makes it the first row.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> {
        if (pageType == PAGE_TYPE_LIST) {
            dataList.add(GroundItem())
        }
        return GroundAdapter(dataList!!)
    }

    fun getListUrv(): UltimateRecyclerView {
        return listuv
    }

    fun getCurGroundItem(): GroundItem? {
        return selectedItem
    }

    /**
     * A null result takes the offline path: rows come from presenter.getOffineBlocks(page), and
     * only while time sort is active. Otherwise the result is cast to a GroundItem list; page 1
     * replaces the rows and later pages are appended. For example, page 1 in list mode with plots
     * a, b, c shows [blank, a, b, c] and scrolls to the top.
     */
    override fun loadSuccess(`object`: Any?, page: Int) {
        if (`object` == null) {
            // Stops if the fragment is detached, because listuv and the adapter would no longer be
            // usable.
            if (!isAdded) return
            mPage = page
            if (isTimeSort) {
                if (page == 1) {
                    onRefreshFinish(presenter!!.getOffineBlocks(page))
                    selectedItem = null
                    listuv.scrollVerticallyToPosition(0)
                } else {

                    onLoadMoreFinish(presenter!!.getOffineBlocks(page))
                }
            }
            return
        }
        if (!isAdded) return
        val list = `object` as MutableList<GroundItem>
        mPage = page
        if (page == 1) {
            if (pageType == PAGE_TYPE_LIST) {
                list.add(0, GroundItem())
            }
            onRefreshFinish(list)
            selectedItem = null
            listuv.scrollVerticallyToPosition(0)
        } else {
            onLoadMoreFinish(list)
        }
    }

    /**
     * Builds latLng as "" when no location is known. In time mode, spinner position 0 or 2
     * requests order "time" and position 1 requests "address", 15 rows per page; in share mode it
     * calls getAllShare with the fixed arguments below.
     */
    private fun loadBlocks(page: Int) {
        var latLng = ""
        currentLatLong?.let {
            latLng = "${it.longitude},${it.latitude}"
        }
        if (isTimeSort) {
            var sortid = 0
            requireView().findViewById<SimpleGroundSpinner>(R.id.spGround)?.let { spp ->
                sortid = spp.selectedItemPosition
            }
            if (sortid == 0 || sortid == 2) {
                presenter!!.getAllBlock(page, 15, "time", latLng, searchKeyword)
            } else {
                presenter!!.getAllBlock(page, 15, "address", latLng, searchKeyword)
            }
        } else {
            presenter!!.getAllShare(latLng, 10f, 100, page)
        }
    }

    /**
     * true selects the own-plot list: it shows the spinner, hides the share button, highlights the
     * time tab and reloads. false selects shared plots: it shows the share button, highlights the
     * location tab and asks for a location. isTimeSort is set before loading because loadBlocks
     * and bindNormal read it.
     */
    fun changeSortType(sort: Boolean) {
        if (sort) {
            mActivity?.getMod(GroundMod::class.java)?.hideShareButton()
            requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sortByLocationTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.ground_normal))
            requireView().findViewById<TextView>(R.id.sortByLocationTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_bg))
            requireView().findViewById<TextView>(R.id.sortByTimeTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<TextView>(R.id.sortByTimeTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_focus))
            isTimeSort = sort
            loadBlocks(1)

        } else {
            if (mActivity != null) {
                mActivity?.getMod(GroundMod::class.java)?.showButtonShare()
                requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.sortByLocationTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(R.id.sortByLocationTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_focus))
                requireView().findViewById<TextView>(R.id.sortByTimeTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.ground_normal))
                requireView().findViewById<TextView>(R.id.sortByTimeTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_bg))
                isTimeSort = sort
                // Loads only if a location is available; otherwise the list keeps its current
                // rows.
                requestLocation()
            }
        }
    }

    /**
     * Returns the selection only if an equal object is still in the adapter and it is still
     * checked; after a refresh or cancelSelect it returns null.
     */
    fun getSelectItem(): GroundItem? {
        selectedItem?.let {
            mAdapter.getObjects().forEach {
                if (it == selectedItem) {
                    if (selectedItem!!.isCheck)
                        return selectedItem
                }
            }
        }
        return null
    }

    /**
     * After an error the spinner moves to position 2; if that changes the selection, the listener
     * sets Global.isOffline and reloads, so the list falls back to offline data.
     */
    override fun loadError(msg: String) {
        loadDataError(msg);
        mActivity?.hideWaitDialog()
        requireView().findViewById<SimpleGroundSpinner>(R.id.spGround)?.setSelection(2)
    }

    /**
     * Reacts to the presenter's result codes. "0000"–"0002" refresh; "0006" closes the ground
     * dialog and refreshes; "0007" only closes it; "0008" may start a task; "0005" refreshes and
     * then ends or continues mapping. Any other code is ignored.
     */
    override fun loadNoDaraSuccess(event: String) {
        when (event) {
            "0000",
            "0001",
            "0002",
            -> {
                sendRequestForRefresh()
            }
            "0006" -> {
                mActivity?.getMod(GroundMod::class.java)?.hidwGroundDialog()
                sendRequestForRefresh()
            }
            "0007" -> {
                mActivity?.getMod(GroundMod::class.java)?.hidwGroundDialog()
            }
            "0008" -> {
                hideDialog()
                if (Global.isJump) {
                    // Both the activity and its groundItem must be non-null here or !! throws; a
                    // task starts only when that plot has no zones.
                    if (mActivity!!.groundItem!!.zoneList.size == 0) {
                        mActivity?.callTask()
                    }
                }
            }
            "0005" -> {

                sendRequestForRefresh()
                mActivity?.hideWaitDialog()
                mActivity?.getMod(GroundMod::class.java)?.hidwGroundDialog()
                // After a save from mapping: when started from a task it just exits; in edit mode
                // it clears the drawn points and then exits; otherwise it lets the user keep
                // mapping.
                mActivity?.getMod(MappingMod::class.java)?.currentView?.run {
                    if (isFromTask) {
                        exitMapping()
                    } else if (isEditGroundMode) {
                        clearAllPoint()
                        exitMapping()
                    } else {
                        notifyContinueToMapping()
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    override fun onResume() {
        super.onResume()
        // The 500 ms delay gives the view time to settle before the layout manager is re-applied,
        // the rows redrawn and page 1 reloaded.
        handler.postDelayed({
            getLayoutManager()
            mAdapter?.notifyDataSetChanged()
            sendRequestForRefresh()
        }, 500)
    }

    override fun onDetach() {
        super.onDetach()
        // Unregisters in onDetach to match the register in onAttach, so RefreshPlotEvent arrives
        // only while attached; EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending delayed refreshes so none of them touches a destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCloseButton()
        mActivity?.getMod(GroundMod::class.java)?.setTvNewground()
        // The presenter must exist before any listener below can call loadBlocks; arguments must
        // have been set by newInstance, or !! throws.
        presenter = BlockPresenterImpl(this, mActivity)
        pageType = arguments!!.getInt("PAGE_TYPE", PAGE_TYPE_LIST)
        isSelectGround = arguments!!.getBoolean("isSelectGround", false)
        if (pageType == PAGE_TYPE_LIST) {
            listuv.enableDefaultSwipeRefresh(true)
            listuv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            })

            var normalHeader = LayoutInflater.from(requireContext())
                .inflate(R.layout.view_listview_searchheader, listuv.mRecyclerView, false); //to add header
            normalHeader.findViewById<View>(R.id.rl_search).setOnClickListener {

            }
            listuv.setNormalHeader(normalHeader)
        } else {
            listuv.enableDefaultSwipeRefresh(false)
        }
        listuv.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.ground_all_bg))
        // Records when the view was first filled.
        lastRefreshTime = System.currentTimeMillis()
        requireView().findViewById<TextView>(R.id.sortByTimeTV).setOnClickListener {
            changeSortType(true)
        }
        requireView().findViewById<TextView>(R.id.sortByLocationTV).setOnClickListener {
            changeSortType(false)
        }

        // Spinner positions follow R.array.SortTypes: 0 online by time, 1 online by address (needs
        // a location), 2 offline, which loadBlocks sends with order "time".
        val basicSpinnerDatas = resources.getStringArray(R.array.SortTypes)
        requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).addData(basicSpinnerDatas)
        requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The first callback only sets isSpinnerInited and loads nothing.
                if (isSpinnerInited) {
                    when (position) {
                        0 -> {
                            Global.isOffline = false
                            loadBlocks(1)
                        }
                        1 -> {
                            Global.isOffline = false
                            requestLocation()
                        }
                        2 -> {
                            Global.isOffline = true
                            loadBlocks(1)
                        }
                    }
                }
                isSpinnerInited = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            mActivity?.hideAllFragment()
        }
        // The search icon swaps the plain header for the search bar; the list does not reload
        // until a keyword is submitted.
        requireView().findViewById<ImageView>(R.id.iv_search_ground).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.VISIBLE
        }

        // Closing search restores the header, clears the keyword and reloads page 1 unfiltered.
        requireView().findViewById<ImageView>(R.id.iv_search_close).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.GONE
            searchKeyword = ""
            loadBlocks(1)
        }
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // Both the IME Done action and IME_NULL (sent for a hardware Enter key) submit
                    // the trimmed text as the keyword.
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_NULL,
                    -> {
                        InputTools.HideKeyboard(textView)
                        searchKeyword = requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()
                        loadBlocks(1)
                        return true
                    }
                }
                return false
            }

        })

    }

    /**
     * Only list mode runs the base class's initial load; search mode waits for a keyword.
     */
    override fun initData() {
        if (pageType == PAGE_TYPE_LIST) {
            super.initData()
        }
    }

    /**
     * If aPiData has no position, nothing loads and currentLatLong keeps its previous value.
     */
    fun requestLocation() {
        var latLong = aPiData.latLong

        latLong?.let {
            currentLatLong = it
            loadBlocks(1)
        }
    }

    /**
     * Paging is only for the time-sorted list; in share mode the request is ignored.
     */
    override fun sendRequestForLoadMore() {
        if (isTimeSort) {
            super.sendRequestForLoadMore()
            loadBlocks(mPage + 1)
        }

    }

    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        loadBlocks(1)
    }

    /**
     * Opens a plot: it unchecks the old selection, removes any split module and any mapping module
     * (after its onBack), parses the stored reference point, prepares the plot on the activity,
     * shows the buttons for the current mode and marks the new row as checked. It also clears
     * Global.isEditable.
     */
    fun goRouteSetting(groundItem: GroundItem) {
        selectedItem?.run {
            isCheck = false
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
        }
        var mod = mActivity?.getMod(SplitGroundMod::class.java)
        mod?.run {
            mActivity?.removeMod(this)
        }
        var mappingMod = mActivity?.getMod(MappingMod::class.java)
        mappingMod?.run {
            onBack()
            mActivity?.removeMod(mappingMod)
        }
        var refPoint = groundItem.referencepoint
        var blockType = DataUtils.judgeBlockType(groundItem)
        // Blank reference points, and any that contain "null", are skipped so the plot keeps its
        // current referencePoint and margin.
        if (!StringUtil.isTrimBlank(refPoint) && !refPoint!!.contains("null")) {
            if (blockType != 1) {
                // Unwraps JSON stored as a quoted string: "{\"a\":1}" with its outer quotes
                // becomes {"a":1} before it is parsed into ReferencePoint.
                refPoint = refPoint.replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"")
                groundItem.referencePoint = JsonUtil.json2Obj(refPoint, ReferencePoint::class.java)
            } else {
                // For block type 1 the field holds a plain number; it becomes the workspace value
                // and the plot margin, and toFloat throws on text that is not numeric.
                DataApi.workSpace = refPoint.toFloat()
                groundItem.margin = DataApi.workSpace.toDouble()
            }
        }

        DataUtils.initGround(groundItem, mActivity!!, 0)

        var mGroundMod = mActivity?.getMod(GroundMod::class.java)

        mGroundMod?.run {

            // Type 1 plots get the 3D button set; shared plots get the share buttons.
            if (isTimeSort) {
                var type = DataUtils.judgeBlockType(groundItem)
                if (type == 1) {
                    mGroundMod.show3dButtons(type)
                } else {
                    mGroundMod.showButtons()
                }
            } else {
                mGroundMod.showShareButtons()
            }
        }
        Global.isEditable = false
        selectedItem = groundItem
        selectedItem?.isCheck = true
        mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
    }

    /**
     * Does nothing when no plot is selected.
     */
    fun checkPassword(password: String?) {
        selectedItem?.run {
            presenter!!.checkPassword(blockid, password)
        }
    }

    /**
     * Sends the share request for the selected plot and closes the password dialog; does nothing
     * when no plot is selected.
     */
    fun shareBlock(content: String?) {
        selectedItem?.run {
            presenter!!.shareBlock(blockid, content)
            mActivity?.getMod(GroundMod::class.java)?.hideSetGroundPswDialog()
        }

    }

    fun publishTask(
        crop: String?,
        task_name: String,
        task_user: String?,
        planeType: Int
    ) {

        if (presenter == null) {
            presenter = BlockPresenterImpl(this, mActivity)
        }
        var mGroundItem = mActivity!!.groundItem
        mGroundItem?.apply {
            var block_id = blockid
            var divisions = this.divisionPoints
            var gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            var divisionStr = gson.toJson(divisions)
            var zoneList = this.zoneList
            if (zoneList.size > 0) {
                for (index in 0 until zoneList.size) {
                    presenter!!.pushTask(
                        this,
                        "$block_id",
                        crop,
                        "",
                        task_name + "(" + BaseApp.getResString(R.string.split_) + (index + 1) + ")",
                        divisionStr,
                        task_user,
                        index,
                        planeType
                    )
                }
            } else {
                presenter!!.pushTask(
                    this,
                    "$block_id",
                    crop,
                    "",
                    task_name,
                    divisionStr,
                    task_user,
                    0,
                    planeType
                )

            }
        }
    }

    fun reSetData() {
        sendRequestForRefresh()
    }

    /**
     * Unchecks the row but keeps the selectedItem reference, so getSelectItem returns null
     * afterwards.
     */
    fun cancelSelect() {
        selectedItem?.let {
            it.isCheck = false
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
        }
    }

    fun addBlock(createGroundBean: GroundItem, isEdit: Boolean, area: Double, planetype: Int) {
        selectedItem = createGroundBean
        if (presenter == null) {
            presenter = BlockPresenterImpl(this@GroundListComp, mActivity)
        }
        var gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        var groundName = createGroundBean.name
        var barpoints = gson.toJson(createGroundBean.barrierPoints)
        var polybars = gson.toJson(createGroundBean.polygonBarrierPoints)
        var borderPoints = createGroundBean.borderPoints

        var blockAdcode: String? = null
        if (borderPoints.size > 0) {
            val latLngForMap = borderPoints[0].latLngForMap
            blockAdcode = "${latLngForMap.longitude},${latLngForMap.latitude}"
        }
        var gsonBorder = GsonBuilder()
        gsonBorder.setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }

            // When the first border point's type is not 1, the atg, timeInMs and isPump fields are
            // left out of every serialized border point.
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                if (borderPoints.size > 0 && borderPoints.get(0).type != 1) {
                    return f.name == "atg" || f.name == "timeInMs" || f.name == "isPump"
                }
                return false
            }

        })
        var borderPointgson = gsonBorder.excludeFieldsWithoutExposeAnnotation().create()
        var borderJson = borderPointgson.toJson(createGroundBean.borderPoints)
        var phone = createGroundBean.phone
        var username = createGroundBean.username
        var blocktype = createGroundBean.type
        // planetype 1 sends the margin as text; every other type sends the reference point as
        // JSON.
        var referencepoint: String = if (planetype == 1) {
            createGroundBean.margin.toString()
        } else {
            gson.toJson(createGroundBean.referencePoint)
        }
        if (blockAdcode != null) {
            if (planetype == 2) {
                if (isEdit) {
                    var blockid = createGroundBean.blockid
                    presenter!!.editBlock2(
                        groundName,
                        username,
                        phone,
                        area.toString(),
                        borderJson,
                        barpoints,
                        polybars,
                        referencepoint,
                        blockid,
                        blockAdcode
                    )

                } else {
                    presenter!!.addBlock2(
                        groundName,
                        username,
                        phone,
                        area.toString(),
                        borderJson,
                        polybars,
                        barpoints,
                        blockAdcode,
                        referencepoint,
                        blocktype
                    )
                }
            } else {
                if (isEdit) {
                    var blockid = createGroundBean.blockid
                    presenter?.editBlock(
                        groundName,
                        username,
                        phone,
                        area.toString(),
                        borderJson,
                        barpoints,
                        polybars,
                        referencepoint,
                        blockid,
                        blockAdcode
                    )

                } else {
                    presenter!!.addBlock(
                        groundName,
                        username,
                        phone,
                        area.toString(),
                        borderJson,
                        polybars,
                        barpoints,
                        blockAdcode,
                        referencepoint,
                        blocktype
                    )
                }
            }
        }
    }

    /**
     * Shown and spoken only while a network connection is present; messages raised while offline
     * are dropped.
     */
    override fun showToast(result: String) {
        if (CommonUtil.isNetworkConnected(BaseApp.context())) {
            BaseApp.toastShort(result)
            BDSpeaker.getInstance()?.push(result, 3)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshPlotEvent?) {
        // The 100 ms delay and the null-view check keep an event that arrives between
        // onDestroyView and onDetach from refreshing a missing view.
        handler.postDelayed({
            if (view != null) {
                doRefrsh()
            }
        }, 100)
    }


    companion object {
        /**
         * Static, so the last newInstance call decides the activity for every instance.
         */
        var mActivity: BaseModActivity? = null
        @JvmStatic
        fun newInstance(pageType: Int, isSelectGround: Boolean, activity: BaseModActivity): GroundListComp {
            var instance = GroundListComp()
            val args = Bundle()
            args.putInt("PAGE_TYPE", pageType)
            args.putBoolean("isSelectGround", isSelectGround)
            instance.arguments = args
            mActivity = activity
            return instance
        }

        const val PAGE_TYPE_LIST: Int = 1
        const val PAGE_TYPE_SEARCH: Int = 2

        const val REQUEST_ADD_CODE = 1

    }


    /**
     * A successful return from the add screen reloads the list after 500 ms.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed({
                    doRefrsh()
                }, 500)

            }
        }
    }

    inner class GroundAdapter(items: MutableList<GroundItem>?) :
        UltimateGridLayoutAdapter<GroundItem, GroundAdapter.GroundViewHolder>(items) {
        /**
         * Time of the last accepted row tap; taps within 500 ms of it only show a tip.
         */
        private var lastClickTime: Long = 0

        override fun newViewHolder(view: View): GroundViewHolder {
            return GroundViewHolder(view, true)
        }

        /**
         * Ignores the view it is given and inflates its own search header, whose click handler is
         * empty.
         */
        override fun newHeaderHolder(view: View): GroundViewHolder {
            var normalHeader = LayoutInflater.from(BaseApp.context())
                .inflate(R.layout.view_listview_searchheader, listuv.mRecyclerView, false); //to add header
            normalHeader.findViewById<View>(R.id.rl_search).setOnClickListener {

            }
            return GroundViewHolder(normalHeader, false)
        }

        override fun getNormalLayoutResId(): Int {
            return R.layout.comp_groundlist_rv_item
        }

        override fun withBindHolder(holder: GroundViewHolder, data: GroundItem, position: Int) {

        }

        override fun getItemCount(): Int {
            return super.getItemCount()
        }

        /**
         * Rows whose view type is 1 span the full width; others take one span, which is the same
         * width while spanCount stays 1.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val gridManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
            if (gridManager is BasicGridLayoutManager) {

                gridManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (getItemViewType(position) == 1) gridManager.spanCount else 1
                    }
                })
            }
        }

        /**
         * Binds one plot row. Invalid plots (type -1) get a warning label and cannot be opened;
         * type 1 shows its area with a "3D" prefix. The second text field shows the date, the
         * distance or the owner depending on the sort mode, and swipe actions exist only for the
         * user's own plots.
         */
        override fun bindNormal(holder: GroundViewHolder, data: GroundItem, position: Int) {
            var isForbiden = false
            holder.mTvGroundName!!.text = data.name
            var blockType = DataUtils.judgeBlockType(data)
            when (blockType) {
                -1 -> {
                    isForbiden = true
                    holder.mTvGoundArea!!.text = getString(R.string.invalid_ground)
                    holder.mTvGoundArea!!.setTextColor(-0x10000)
                }
                1 -> {
                    holder.mTvGoundArea!!.text =
                        "3D(" + CommonUtil.getAreaFormat(data.area.toFloat()) + ")"
                    holder.mTvGoundArea!!.setTextColor(-0x1)
                }

                else -> {
                    holder.mTvGoundArea!!.text =
                        CommonUtil.getAreaFormat(
                            data.area.toFloat()
                        )
                    holder.mTvGoundArea!!.setTextColor(-0x1)
                }
            }
            if (isTimeSort) {
                // Position 1 (address order) shows the distance converted from km to miles, or
                // "N/A" when the server gave none; positions 0 and 2 show the creation time.
                var sortid = requireView().findViewById<Spinner>(R.id.spGround).selectedItemPosition
                if (sortid == 0 || sortid == 2) {
                    holder.mTvDate!!.text = data.ctime
                } else {
                    if (data.dis != null) {
                        var double = data.dis!!.toDouble()
                        var format = UnitUtils.convertKmToMiles(double);
                        holder.mTvDate!!.text = format
                    } else
                        holder.mTvDate!!.text = "N/A"
                }
            }
            if (data.isCheck) {
                holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))

            }
            if (isTimeSort) {
                holder.tvUsername!!.visibility = View.GONE
                holder.recyclerviewSwipe!!.setSwipeEnabled(true)
            } else {
                holder.recyclerviewSwipe!!.setSwipeEnabled(false)
                holder.tvUsername!!.visibility = View.VISIBLE
                val phone = data.phone
                val username = data.username
                if (phone != null) {
                    holder.tvUsername!!.text = phone
                } else {
                    holder.tvUsername!!.text = ""
                }
                if (username != null) {
                    holder.mTvDate!!.text = data.username
                } else {
                    holder.mTvDate!!.text = ""
                }
            }
            holder.ll_item!!.setOnClickListener {
                if (!isSelectGround && !isForbiden) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        BaseApp.toastShort(R.string.notice_click_tip)
                    } else {
                        goRouteSetting(data)
                        mActivity?.showCompass()
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
            // Disable and delete both close the swipe and reload page 1 right after sending the
            // request.
            holder.btnDisable!!.setOnClickListener {
                presenter!!.disableBlock(data.blockid)
                holder.recyclerviewSwipe!!.close()
                sendRequestForRefresh()
            }
            holder.btnDelete!!.setOnClickListener {
                presenter!!.removeBlock(data.blockid)
                holder.recyclerviewSwipe!!.close()
                sendRequestForRefresh()
            }
        }

        /**
         * Caches the row's views once; the header holder built from the search header uses the
         * same lookups.
         */
        inner class GroundViewHolder(itemView: View?, isItem: Boolean) :
            UltimateRecyclerviewViewHolder<GroundItem>(
                itemView
            ) {
            var mTvDate: TextView? = null
            var tvUsername: TextView? = null
            var mTvGoundArea: TextView? = null
            var mTvGroundName: TextView? = null
            var ll_item: LinearLayout? = null
            var recyclerviewSwipe: SwipeLayout? = null
            var btnDisable: Button? = null
            var btnDelete: Button? = null

            init {
                mTvDate = itemView!!.findViewById(R.id.tv_date)
                tvUsername = itemView.findViewById(R.id.tv_username)
                mTvGoundArea = itemView.findViewById(R.id.tv_gound_area)
                mTvGroundName = itemView.findViewById(R.id.tv_ground_name)
                ll_item = itemView.findViewById(R.id.ll_item)
                btnDisable = itemView.findViewById(R.id.btnDisable)
                btnDelete = itemView.findViewById(R.id.btnDelete)
                recyclerviewSwipe = itemView.findViewById(R.id.recyclerview_swipe)
                // The swipe opens from the right and pulls the Disable/Delete buttons out beside
                // the row.
                recyclerviewSwipe!!.setDragEdge(SwipeLayout.DragEdge.Right)
                recyclerviewSwipe!!.setShowMode(SwipeLayout.ShowMode.PullOut)
            }

            /**
             * Highlight for the selected state; onItemClear sets the background back to fully
             * transparent.
             */
            override fun onItemSelected() {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.item_color
                    )
                )
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(0)
            }
        }
    }


}
