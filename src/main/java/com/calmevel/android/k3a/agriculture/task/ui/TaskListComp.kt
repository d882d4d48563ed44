/*
 * Shows tasks as a one-column, swipe-to-delete grid list, loaded page by page through
 * TaskPresenterImpl and rendered by the inner TaskAdapter. A sort tab and a spinner pick the
 * request mode. The mode is time or address order, distance order with the current position, or an
 * offline list, and a search keyword is added to every request. requestTasks sends each request to
 * the presenter, which answers through loadSuccess. A null payload there makes the fragment read
 * locally stored blocks instead. Tapping a row runs goRouteSetting, which turns the TaskItem into
 * a GroundItem, stores it in APiData, sets Global.is3D and draws the route through Base2Mod. The
 * presenter is created in onViewCreated, so most public methods that use it with !! must run after
 * that.
 */
package com.calmevel.android.k3a.agriculture.task.ui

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
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.Base2Mod
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.GroundItem
import com.calmevel.android.k3a.http.modle.entity.TaskItem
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
import com.marshalchen.ultimaterecyclerview.swipe.SimpleSwipeListener
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

import timber.log.Timber

/**
 * 任务列表组件
 */

class TaskListComp : BaseListFragment<TaskItem, UltimateRecyclerviewViewHolder<TaskItem>>(), BaseCompInterface,
    ITaskView {

    // Set by TaskListComp_ViewBinding when BaseFragment calls ButterKnife.bind.
    @JvmField
    var sortByLocationTV: TextView? = null
    @JvmField
    var sortByLocationV: View? = null
    @JvmField
    var sortByTimeTV: TextView? = null
    @JvmField
    var sortByTimeV: View? = null
    @JvmField
    var spTask: SimpleGroundSpinner? = null

    /**
     * The row last chosen through goRouteSetting; its isCheck flag drives the highlight, and it is
     * reset to null whenever a first page is loaded.
     */
    private var selectedItem: TaskItem? = null

    /**
     * Used by locationListener to unregister itself once a fix arrives.
     */
    private var locationManager: LocationManager? = null

    // 定位监听器实现
    private val locationListener: LocationListener = object : LocationListener {
        // Unregisters first so only one fix is handled, keeps the fix, then reloads the first
        // page.
        override fun onLocationChanged(location: Location) {
            locationManager!!.removeUpdates(this)
            lastLocation = location
            onLocationReceived(location)
            requestTasks(1)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Read from the arguments in onViewCreated; PAGE_TYPE_LIST turns on pull-to-refresh, the
     * search header and the blank placeholder row, and any other value leaves them off.
     */
    private var pageType = 0
    /**
     * The last fix delivered to locationListener.
     */
    private var lastLocation: Location? = null

    ////////////////////////////////////////////////////////////////////////////////
    // 方法区
    ////////////////////////////////////////////////////////////////////////////////
    // 定位结果回调
    private fun onLocationReceived(location: Location) {
    }

    /**
     * Set to the view-creation time in onViewCreated.
     */
    private var lastRefreshTime: Long = 0L // 上次下拉刷新的时间戳
    /**
     * Stays false until the spinner's first onItemSelected callback, so that callback, fired when
     * the listener is attached, starts no request.
     */
    private var spinnerInitialized = false // 添加标志位

    /**
     * Builds "longitude,latitude" from currentLatLong, or an empty string when there is no
     * position, and requests 15 items per page. For example, longitude 113.2 and latitude 23.1
     * give "113.2,23.1". The fourth argument is 0 in time mode and 1 in distance mode, the same
     * flag that loadSuccess passes to getOffineBlocks. Results arrive in loadSuccess or loadError.
     */
    private fun requestTasks(page: Int) {
        val locationStr = currentLatLong?.let { "${it.longitude},${it.latitude}" } ?: ""

        if (isSortByTime) {
            // 时间排序逻辑
            val spinner = requireView().findViewById<SimpleGroundSpinner>(R.id.spTask)
            // Spinner positions 0 and 2 use the "time" key and position 1 uses "address"; the
            // position is read from the view on each call.
            when (spinner.selectedItemPosition) {
                0, 2 -> presenter!!.getAllTask(
                    page,
                    15,
                    "time",
                    0,
                    locationStr,
                    searchKeyword
                )

                else -> presenter!!.getAllTask(
                    page,
                    15,
                    "address",
                    0,
                    locationStr,
                    searchKeyword
                )
            }
        } else {
            // 距离排序逻辑
            presenter!!.getAllTask(
                page,
                15,
                "time",
                1,
                locationStr,
                searchKeyword
            )
        }
    }

    /**
     * Unchecks and redraws the row and clears the stored ground by passing null to saveApiData.
     * selectedItem keeps its reference, but getSelectItem then returns null because it checks
     * isCheck.
     */
    fun cancelSelect() {
        // 判断是否已经选择了作业，如果选择了，则取消选择
        if (selectedItem != null) {
            selectedItem?.isCheck = false
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
            presenter!!.saveApiData(APiData.getInstance(), null)
        }
    }

    /**
     * Same unchecking as cancelSelect, but the ground stored in APiData is kept.
     */
    fun cancelSelectAB() {
        if (selectedItem != null) {
            selectedItem?.isCheck = false
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
        }
    }

    /**
     * true means the time tab is active and the spinner is shown; false means the distance tab.
     */
    private var isSortByTime = true
    /**
     * Gives the active tab white text on ground_focus and the other tab ground_normal on
     * ground_bg. The flag is set before requestTasks(1) because requestTasks reads it to choose
     * the sort arguments.
     */
    fun changeSortType(sortType: Boolean) {
        if (sortType) {
            requireView().findViewById<SimpleGroundSpinner>(R.id.spTask).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sortByLocationTV)
                .setTextColor(resources.getColor(R.color.ground_normal))
            requireView().findViewById<TextView>(R.id.sortByLocationTV)
                .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.ground_bg))
            requireView().findViewById<TextView>(R.id.sortByTimeTV)
                .setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.sortByTimeTV)
                .setBackgroundColor(resources.getColor(R.color.ground_focus))
            isSortByTime = sortType
            requestTasks(1)
        } else {
            requireView().findViewById<SimpleGroundSpinner>(R.id.spTask).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sortByLocationTV)
                .setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.sortByLocationTV)
                .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.ground_focus))
            requireView().findViewById<TextView>(R.id.sortByTimeTV)
                .setTextColor(resources.getColor(R.color.ground_normal))
            requireView().findViewById<TextView>(R.id.sortByTimeTV)
                .setBackgroundColor(resources.getColor(R.color.ground_bg))
            isSortByTime = sortType
            requestTasks(1)
        }
    }

    private var gridLayoutManager: BasicGridLayoutManager? = null
    /**
     * Uses one column in both orientations. The manager is built once with mAdapter, so the
     * adapter must already exist; later calls only update its span count. Called again from
     * onConfigurationChanged and refreshList.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        var portWidth: Int
        var lanWidt: Int

        if (BaseApp.context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            // 屏幕尺寸仅被读取，结果未使用
            if (OSUtil.getScreenWidth() < OSUtil.getScreenHeight()) {
                portWidth = OSUtil.getScreenHeight()
            } else {
                portWidth = OSUtil.getScreenWidth()
                lanWidt = if (OSUtil.getScreenWidth() > OSUtil.getScreenHeight()) {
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
        // Created lazily so that repeated calls reuse one manager.
        if (gridLayoutManager == null) {
            gridLayoutManager = BasicGridLayoutManager(activity, spanCount, mAdapter)
        }
        gridLayoutManager!!.spanCount = spanCount
        return gridLayoutManager!!
    }

    // 当前定位
    private var currentLatLong: LatLong? = null

    /**
     * Binds TaskItem rows and the search header. Its click handlers call back into the fragment's
     * selection and presenter methods.
     */
    inner class TaskAdapter(items: List<TaskItem>?) :
        UltimateGridLayoutAdapter<TaskItem, TaskAdapter.TaskViewHolder>(items) {
        /**
         * Fills the name, area and progress texts, sets the selection background and wires the
         * row-click and delete handlers for one task.
         */
        override fun bindNormal(holder: TaskViewHolder, taskItem: TaskItem, position: Int) {
            var isForbidden = false
            // type_task 1 adds the offline string resource after the name.
            if (taskItem.type_task == 1) {
                holder.mTvGroundName!!.text = taskItem.name + BaseApp.getResString(R.string.offline)
            } else {
                holder.mTvGroundName!!.text = taskItem.name
            }
            val status: Int = taskItem.missiontype //作业模式
            val areaStr = taskItem.area //面积字符串
            val gound_status = taskItem.workarea
            val area: String
            // A non-blank area string is parsed as a float and formatted by CommonUtil; a blank
            // one shows "0㎡". A non-numeric string would make toFloat throw.
            if (StringUtil.isNotTrimBlank(areaStr)) {
                area = CommonUtil.getAreaFormat(areaStr.toFloat())
            } else {
                area = "0㎡"
            }

            // A workarea containing "alt" (case-sensitive, since ignoreCase is false) shows the
            // invalid-task text in red and marks the row so its click handler does nothing.
            if (gound_status.contains("alt", false)) {
                isForbidden = true
                holder.mTvGoundArea!!.text = getString(R.string.invalid_task)
                holder.mTvGoundArea!!.setTextColor(Color.RED)
            } else {
                // Mission types 2 and 3 set Global.is3D to true for the checked row and other
                // types set it to false. This is the same rule goRouteSetting applies.
                when (status) {
                    2 -> {
                        // Global.is3D is written only when the selected row is bound, so it
                        // matches the mission type of the selected task.
                        if (taskItem.isCheck) Global.is3D = true
                        holder.mTvGoundArea!!.text = area
                        holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                    }

                    3 -> {
                        if (taskItem.isCheck) Global.is3D = true
                        holder.mTvGoundArea!!.text = area
                        holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                    }

                    else -> {
                        if (taskItem.isCheck) Global.is3D = false
                        if (!StringUtil.isTrimBlank(areaStr)) {
                            holder.mTvGoundArea!!.text = area
                            holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                        } else {
                            holder.mTvGoundArea!!.text = "0㎡"
                            holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                        }
                    }
                }
            }

            // Only workstatus 0 (not started) and 1 (in progress) update the date and percent
            // views.
            when (taskItem.workstatus) {
                STATUS_WORK_NO -> {
                    holder.mTvPercent!!.visibility = View.GONE
                    // Spinner positions 0 and 2 show the creation time. Position 1 shows the task
                    // distance through UnitUtils.convertKmToMiles, or "N/A" when dis is null.
                    when (requireView().findViewById<SimpleGroundSpinner>(R.id.spTask).selectedItemPosition) {
                        0, 2 -> {
                            holder.mTvDate!!.text = taskItem.getCtime()

                        }

                        else -> {
                            val distance = taskItem.dis

                            if (distance != null) {
                                val distanceFloat = distance.toFloat()
                                holder.mTvDate!!.text = UnitUtils.convertKmToMiles(distanceFloat.toDouble())
                            } else {
                                holder.mTvDate!!.text = "N/A"
                            }
                        }
                    }

                }
                //继续作业
                STATUS_WORK_ON -> {
                    // An in-progress row shows its creation time and a progress label.
                    holder.mTvPercent!!.visibility = View.VISIBLE
                    holder.mTvDate!!.text = taskItem.getCtime()
                    val total: Int = taskItem.getMisTotalNum()
                    val beginpoint: Int = taskItem.getBeginpoint()
                    val endpoint: Int = taskItem.getEndpoint()
                    // The smart waypoint number comes from the offline copy of the task with the
                    // same workid; it is 0 when there is no presenter or no such copy.
                    val intellectWp: Int =
                        presenter?.getOfflineTask(taskItem.getWorkid().toLong())?.getIntellectWpNo() ?: 0

                    // When the whole route is flown, shown either by both points being -1 or by
                    // the range running from 1 to total-1, the label is a percentage. Otherwise it
                    // is the 1-based segment; for example, beginpoint 2 and endpoint 7 show "3-8".
                    if ((beginpoint == -1 && endpoint == -1) || (beginpoint == 1 && endpoint == (total - 1))) {
                        val breakflg: Int = taskItem.getBreakflg()
                        // Progress is mis_nav_index clamped to at least 0, plus the smart waypoint
                        // number.
                        var precent = taskItem.getMis_nav_index().toFloat()
                        if (precent < 0) {
                            precent = 0f
                        }
                        if (intellectWp > 0) {
                            precent += intellectWp.toFloat()
                        }
                        // A zero total or zero progress shows "0%", which also avoids dividing by
                        // zero.
                        if (total != 0 && precent != 0f) {
                            // Rate is (progress-1)/total rounded half-up to two decimals. With
                            // total 20 and progress 11 that is 0.50, shown as "50%". With progress
                            // 20, breakflg 1 gives 19/20, shown as "95%", and any other breakflg
                            // shows "100%".
                            if (precent == total.toFloat()) {
                                if (breakflg == 1) {
                                    val rate = CommonUtil.keep2DecimalHalfUp(((precent - 1) * 1.0 / total))
                                    holder.mTvPercent!!.text = (rate * 100).toInt().toString() + "%"
                                } else {
                                    holder.mTvPercent!!.text = 100.toString() + "%"
                                }
                            } else {
                                if (breakflg == 1) {
                                    val rate = CommonUtil.keep2DecimalHalfUp(((precent - 1) * 1.0 / total))
                                    holder.mTvPercent!!.text = (rate * 100).toInt().toString() + "%"
                                } else {
                                    val rate = CommonUtil.keep2DecimalHalfUp(((precent - 1) * 1.0 / total))
                                    holder.mTvPercent!!.text = (rate * 100).toInt().toString() + "%"
                                }
                            }
                        } else {
                            holder.mTvPercent!!.text = "0%"
                        }
                    } else {
                        holder.mTvPercent!!.text = "${beginpoint + 1}-${endpoint + 1}"
                    }
                }
            }

            // A checked row gets the fixed highlight colour and every other row is transparent, so
            // recycled holders do not keep an old highlight.
            if (taskItem.isCheck) {
                holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
            }

            // Does nothing in ground-select mode or for invalid tasks, and acts only when hosted
            // by BaseModActivity. lastClickTime belongs to the adapter, so a tap on any row within
            // 500 ms of the last accepted tap shows a toast instead.
            holder.ll_item!!.setOnClickListener { view ->
                if (isSelectGround || isForbidden) {
                    return@setOnClickListener
                } else {
                    if (activity is BaseModActivity) {
                        if (System.currentTimeMillis() - lastClickTime >= 500) {
                            val mvActivity: BaseModActivity = activity as BaseModActivity
                            goRouteSetting(taskItem, mvActivity)
                            lastClickTime = System.currentTimeMillis()
                        } else {
                            BaseApp.toastShort(R.string.notice_click_tip)
                        }
                    }
                }
            }

            // Removes the task by workid through the presenter, closes the swipe layout and
            // reloads the first page.
            holder.btnDelete!!.setOnClickListener { view ->
                presenter!!.removeTask(taskItem.getWorkid().toLong())
                holder.recyclerviewSwipe!!.close()
                sendRequestForRefresh()
            }
        }

        /**
         * Looks up the row views once. The swipe layout reveals the delete button from the right
         * edge in PullOut mode.
         */
        inner class TaskViewHolder(itemView: View?, isItem: Boolean) :
            UltimateRecyclerviewViewHolder<TaskItem>(itemView) {
            var mTvDate: TextView? = null
            var mTvPercent: TextView? = null
            var mTvGoundArea: TextView? = null
            var mTvGroundName: TextView? = null
            var ll_item: LinearLayout? = null
            var btnDelete: Button? = null
            var recyclerviewSwipe: SwipeLayout? = null

            init {
                mTvDate = itemView!!.findViewById<TextView>(R.id.tv_date)
                mTvPercent = itemView.findViewById<TextView>(R.id.tv_percent)
                mTvGoundArea = itemView.findViewById<TextView>(R.id.tv_gound_area)
                mTvGroundName = itemView.findViewById<TextView>(R.id.tv_ground_name)
                ll_item = itemView.findViewById(R.id.ll_item_task)
                btnDelete = itemView.findViewById(R.id.btnDelete)
                recyclerviewSwipe = itemView.findViewById(R.id.recyclerview_swipe)
                recyclerviewSwipe!!.setDragEdge(SwipeLayout.DragEdge.Right)
                recyclerviewSwipe!!.setShowMode(SwipeLayout.ShowMode.PullOut)
                recyclerviewSwipe!!.addSwipeListener(object : SimpleSwipeListener() {
                    override fun onClose(layout: SwipeLayout) {
                        super.onClose(layout)
                    }

                    override fun onOpen(layout: SwipeLayout) {
                        super.onOpen(layout)

                    }
                })
            }

            /**
             * The library calls these while an item is selected or cleared; they switch between
             * item_color and no background.
             */
            override fun onItemSelected() {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_color))
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(0)
            }
        }

        override fun getItemCount(): Int {
            return super.getItemCount()
        }

        /**
         * Makes view type 1 span the whole row. With spanCount 1, every item takes a full row
         * anyway.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager
            if (manager is BasicGridLayoutManager) {
                manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // 类型为1的条目占满整行
                        return if (getItemViewType(position) == 1) manager.spanCount else 1
                    }
                })
            }
        }


        override fun newViewHolder(view: View): TaskViewHolder {
            return TaskViewHolder(view, true)
        }

        /**
         * Inflates the search header with the application context and parents it to the inner
         * RecyclerView without attaching it.
         */
        override fun newHeaderHolder(view: View): TaskViewHolder {
            val anotherOne = LayoutInflater.from(BaseApp.context()).inflate(
                R.layout.view_listview_searchheader,
                listuv.mRecyclerView, false
            )
            anotherOne.findViewById<View>(R.id.rl_search).setOnClickListener { view ->
                onHeaderSearchClick(view)
            }
            return TaskViewHolder(anotherOne, false)
        }

        override fun withBindHolder(holder: TaskViewHolder, data: TaskItem, position: Int) {

        }

        override fun getNormalLayoutResId(): Int {
            return R.layout.comp_tasklist_rv_item
        }

        // 上次点击的时间，用于防连点
        private var lastClickTime: Long = 0

        private fun onHeaderSearchClick(view: View) {

        }
    }

    /**
     * Unchecks the previous row, copies the task into a new GroundItem and stores it in APiData.
     * It then sets Global.is3D for mission types 2 and 3 and builds the route block with
     * DataUtils.initGround. Points are drawn only when both the Base2Mod and the block exist.
     * Finally the new row is marked checked and redrawn. A null taskItem throws at the !!.
     */
    fun goRouteSetting(taskItem: TaskItem?, activity: BaseModActivity) {
        Global.isTaskEditable = false
        if (selectedItem != null) {
            selectedItem?.isCheck = false
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
        }
        val mGroundItem: GroundItem = GroundItem()
        DataUtils.setGroundData(mGroundItem, taskItem!!)
        presenter?.saveApiData(APiData.getInstance(), mGroundItem);
        Global.is3D = taskItem.missiontype == 2 || taskItem.missiontype == 3
        //航线
        val taskBlock = DataUtils.initGround(mGroundItem, activity, 1)
        val mMod: Base2Mod? = activity.getMod(Base2Mod::class.java)
        if (mMod != null && taskBlock != null) {
            mMod.makePoints(taskBlock)
        }
        selectedItem = taskItem
        selectedItem?.isCheck = true
        mAdapter.notifyItemChanged(dataList.indexOf(selectedItem))
    }

    /**
     * Returns selectedItem only while an equal item is still among the adapter's objects and is
     * still checked. After cancelSelect, or once the list is replaced, it returns null.
     */
    fun getSelectItem(): TaskItem? {
        if (selectedItem != null) {
            mAdapter.objects.forEach { item ->
                if (item == selectedItem) {
                    if (selectedItem!!.isCheck)
                        return selectedItem
                }
            }
        }
        return null
    }

    /**
     * Draws a task's route like goRouteSetting, but leaves the selection, APiData and Global.is3D
     * untouched, and calls showCorrect before makePoints.
     */
    fun goMultiRoute(taskItem: TaskItem?, activity: BaseModActivity) {
        Global.isTaskEditable = false
        //航线
        val mGroundItem: GroundItem  = GroundItem()
        DataUtils.setGroundData(mGroundItem, taskItem!!)
        val id = DataUtils.initGround(mGroundItem, activity,1)
        val mMod: Base2Mod? = activity.getMod(Base2Mod::class.java)
        if (mMod != null && id != null) {
            mMod.showCorrect()
            mMod.makePoints(id)
        }

    }

    /**
     * Passes presenter subscriptions to the base fragment so it can track them.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * In list mode a blank TaskItem is appended to dataList before the adapter wraps it.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> {
        if (pageType == PAGE_TYPE_LIST) {
            // 添加一个空白item
            dataList.add(TaskItem())
        }
        return TaskAdapter(dataList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    /**
     * The base initial load runs only in list mode.
     */
    override fun initData() {
        if (pageType == PAGE_TYPE_LIST) {
            super.initData()
        }
    }

    override fun initView(v: View) {
        super.initView(v)
    }

    /**
     * Moves the spinner to position 2. If that changes the selection after initialization, the
     * listener sets Global.isOffline and reloads, so a failed load switches to the offline list.
     */
    override fun loadError(msg: String) {
        val select = requireView().findViewById<SimpleGroundSpinner>(R.id.spTask)
        select?.setSelection(2)
    }

    /**
     * Only the status codes "0000" and "0010" start a refresh; any other code is ignored.
     */
    override fun loadNoDaraSuccess(isSucess: String) {
        if (isSucess.equals("0000") || isSucess.equals("0010"))
            sendRequestForRefresh()
    }

    /**
     * A null payload means the local path: getOffineBlocks is read with 0 in time mode or 1 in
     * distance mode. Page 1 replaces the list, clears the selection and scrolls to the top, while
     * later pages are appended. In distance mode listData also grows with each page. mPage records
     * the page for sendRequestForLoadMore.
     */
    override fun loadSuccess(t: Any?, page: Int) {
        if (t == null) {
            if (isAdded) {
                mPage = page
                if (isSortByTime) {
                    if (page == 1) {
                        val list = presenter!!.getOffineBlocks(0, page)
                        onRefreshFinish(list)
                        listData = list
                        selectedItem = null
                        listuv.scrollVerticallyToPosition(0)
                    } else {
                        val list = presenter!!.getOffineBlocks(0, page)
                        onLoadMoreFinish(list)
                    }
                } else {
                    if (page == 1) {
                        val list = presenter!!.getOffineBlocks(1, page)
                        onRefreshFinish(list)
                        listData = list
                        selectedItem = null
                        listuv.scrollVerticallyToPosition(0)
                    } else {
                        val list = presenter!!.getOffineBlocks(1, page)
                        listData = listData.orEmpty() + list
                        onLoadMoreFinish(list)
                    }
                }
            }
        } else {
            if (isAdded) {
                // The presenter must pass a mutable list of TaskItem, because in list mode a blank
                // row is inserted at index 0 on page 1.
                val list = t as MutableList<TaskItem>
                mPage = page
                if (page == 1) {
                    // 添加一个空白item
                    if (pageType == PAGE_TYPE_LIST) {
                        list.add(0, TaskItem())
                    }
                    onRefreshFinish(list)
                    listData = list
                    selectedItem = null
                    listuv.scrollVerticallyToPosition(0)
                } else {
                    onLoadMoreFinish(list)
                }
            }
        }
    }

    /**
     * The close icon is visible only when Global.isUIMain is set.
     */
    private fun updateCloseButtonVisibility() {
        if (Global.isUIMain) {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Reapplies the layout manager so the span count follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //根据屏幕方向设置每行显示的列数 spanCount
        listuv.setLayoutManager(getLayoutManager())
    }

    override fun onDestroyView() {
        // Drops pending delayed refreshes so none of them runs requireView after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun hide() {
    }

    fun show() {
    }

    override fun onAttach(args: Any) {
    }

    override fun showToast(result: String) {
        BaseApp.toastShort(result)
    }

    /**
     * Uses the looper of the thread that constructs the fragment; it runs the delayed refreshes.
     */
    private val handler = Handler()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the add screen returns RESULT_OK, the list is refreshed 500 ms later.
        if (requestCode == REQUEST_ADD_CODE && resultCode == Activity.RESULT_OK) {
            // 延迟刷新
            handler.postDelayed({ this.refreshData() }, 500)
        }
    }

    private fun refreshData() {
        doRefrsh();
    }

    override fun onResume() {
        // Every resume schedules refreshList 500 ms later.
        super.onResume()
        // 延迟刷新
        handler.postDelayed({ this.refreshList() }, 500)
    }

    /**
     * Reapplies the span count, redraws the current rows, then reloads the first page.
     */
    private fun refreshList() {
        getLayoutManager()
        mAdapter?.notifyDataSetChanged()
        sendRequestForRefresh()
    }

    fun getListUrv(): UltimateRecyclerView {
        return listuv
    }

    private var isSelectGround: Boolean = false
    /**
     * The presenter is created here, before any listener set up below can call requestTasks. In
     * list mode, swipe-to-refresh and a search header are added. The sort tabs, the spinner and
     * the search field are wired to rebuild the request and load page 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCloseButtonVisibility();
        presenter = TaskPresenterImpl(this)
        // Requires arguments, as set by newInstance; a missing PAGE_TYPE key defaults to list
        // mode.
        pageType = arguments!!.getInt("PAGE_TYPE", PAGE_TYPE_LIST)
        isSelectGround = arguments!!.getBoolean("isSelectGround", false)

        if (pageType == PAGE_TYPE_LIST) {
            listuv.enableDefaultSwipeRefresh(true)
            listuv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            })
            val headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_listview_searchheader,
                listuv.mRecyclerView, false
            )
            headerView.findViewById<View>(R.id.rl_search).setOnClickListener { view ->
                onSearchClick(view)
            }
            listuv.setNormalHeader(headerView)
        } else {
            listuv.enableDefaultSwipeRefresh(false)
        }
        listuv.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.ground_all_bg))
        // 初始化时记录当前时间
        lastRefreshTime = System.currentTimeMillis()

        requireView().findViewById<TextView>(R.id.sortByTimeTV).apply {
            setOnClickListener { onSortTimeClick(it) }
        }
        requireView().findViewById<TextView>(R.id.sortByLocationTV).apply {
            setOnClickListener { onSortLocationClick(it) }
        }
        val items = resources.getStringArray(R.array.SortTypes)
        val taskSelect = requireView().findViewById<SimpleGroundSpinner>(R.id.spTask)
        taskSelect.addData(items)
        taskSelect.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 过滤初始化时误触发的第一次回调
                if (spinnerInitialized) {
                    // Position 0 loads online tasks, position 1 loads them by the current
                    // position, and position 2 sets Global.isOffline and loads the offline list.
                    when (position) {
                        0 -> {
                            Global.isOffline = false
                            requestTasks(1)
                        }

                        1 -> {
                            Global.isOffline = false
                            // This path requests tasks only through requestLocation, which does so
                            // only when a position is known.
                            requestLocation()
                        }

                        2 -> {
                            Global.isOffline = true
                            requestTasks(1)
                        }
                    }
                }
                spinnerInitialized = true // 标记已初始化
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val closeButton = requireView().findViewById<ImageView>(R.id.iv_close)
        closeButton.setOnClickListener { onCloseClick(it) }

        // Tapping iv_search_ground hides the search panel and shows the results panel.
        val setIvSearchCloseOnClick = requireView().findViewById<ImageView>(R.id.iv_search_ground)
        // 设置点击事件
        setIvSearchCloseOnClick.setOnClickListener { showSearchResult(it) }

        // Tapping iv_search_close shows the search panel again, clears the keyword and reloads.
        val setIvSearchOnClick = requireView().findViewById<ImageView>(R.id.iv_search_close)
        // 设置点击事件
        setIvSearchOnClick.setOnClickListener { showSearchPanel(it) }

        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                InputTools.HideKeyboard(v)
                searchKeyword = requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()
                requestTasks(1)
                true
            } else {
                false
            }
        }

    }

    /**
     * Sent with every getAllTask request; an empty string means no filter.
     */
    private var searchKeyword: String = ""

    private fun onSearchClick(view: View) {}


    // 从aPiData获取lat/long后请求任务
    fun requestLocation() {
        // Reads the position kept in aPiData. When it is null, currentLatLong stays as it was and
        // no request is sent.
        val latLong: LatLongAlt? = aPiData.latLong
        if (latLong != null) {
            currentLatLong = latLong
            requestTasks(1)
        }
    }

    /**
     * Closes the panel by hiding every fragment of a BaseModActivity host; with any other host it
     * does nothing.
     */
    private fun onCloseClick(view: View) {
        if (activity is BaseModActivity) {
            var mvActivity: BaseModActivity = activity as BaseModActivity
            mvActivity.hideAllFragment()
        }
    }

    private fun showSearchResult(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.VISIBLE
    }

    private fun showSearchPanel(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.GONE
        searchKeyword = ""
        requestTasks(1)
    }

    /**
     * Lets the base class reset its refresh state, then requests page 1 in the current mode.
     */
    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        requestTasks(1)
    }

    /**
     * Creates the presenter when it is missing, so this can run before onViewCreated.
     */
    fun updateTask(ground: GroundItem?) {
        if(presenter == null) {
            presenter = TaskPresenterImpl(this)
            presenter!!.updateTask(ground)
        } else {
            presenter!!.updateTask(ground)
        }
    }

    fun saveToLocal(item: TaskItem?) {
        // Does nothing when no presenter exists yet.
        presenter?.saveTaskToOffline(item)
    }

    fun updateLocal(ground: GroundItem?) {
        // Requires the presenter, which is set in onViewCreated; updateOffineTask below instead
        // skips quietly without one.
        presenter!!.updateOffineTask(ground, 1)
    }

    fun updateOffineTask(ground: GroundItem?) {
        presenter?.updateOffineTask(ground, 1)
    }

    override fun sendRequestForLoadMore() {
        super.sendRequestForLoadMore()
        // mPage was set by the last loadSuccess, so this asks for the page after it.
        requestTasks(mPage + 1)
    }

    private fun onSortLocationClick(view: View) {
        changeSortType(false)
    }

    private fun onSortTimeClick(view: View) {
        changeSortType(true)
    }

    private var presenter: TaskPresenterImpl? = null
    /**
     * The last first-page list, extended in distance mode, or whatever setListData stored.
     */
    private var listData: List<TaskItem>? = null
    fun reSetData() {
        sendRequestForRefresh()
    }

    /**
     * Column count applied by getLayoutManager; every orientation branch sets it to 1.
     */
    private var spanCount = 1
    fun setListData(listData: List<TaskItem>?) {
        this.listData = listData
    }

    /**
     * 更新任务状态
     */
    fun updateTaskStatus(workId: Long, status: Int) {
        // Requires the presenter set in onViewCreated.
        presenter!!.updateTaskStatus(workId, status)
    }

    fun getListData(): List<TaskItem>? {
        return listData
    }

    companion object {
        /**
         * Stores the page type and select-ground flag under the keys that onViewCreated reads
         * back.
         */
        fun newInstance(pageType: Int, isSelectGround: Boolean): TaskListComp {
            val fragment = TaskListComp()
            val args = Bundle()
            args.putInt("PAGE_TYPE", pageType)
            args.putBoolean("isSelectGround", isSelectGround)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Page types read from the PAGE_TYPE argument.
         */
        const val PAGE_TYPE_LIST = 1
        const val PAGE_TYPE_SEARCH = 2

        /**
         * Values of TaskItem.workstatus that bindNormal switches on.
         */
        const val STATUS_WORK_NO = 0
        const val STATUS_WORK_ON = 1
        const val STATUS_WORK_FINISH = 2

        // 添加任务时的请求码
        const val REQUEST_ADD_CODE = 1
    }
}
