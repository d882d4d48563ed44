/*
 * Shows a paged list of online drones from a presenter and lets the user connect to, share, or
 * mark each one. Refresh and load-more both go through loadPlanes, and the presenter answers
 * through loadSuccess, which passes page 1 to onRefreshFinish and later pages to onLoadMoreFinish.
 * The inner adapter binds each Plane row in one of two modes chosen by Global.isMulti. In multi
 * mode it assigns mark slots kept in mapIndex and saved to AppPrefs as JSON; otherwise it offers
 * share toggling and a single connection through ToolActivity. onResume must run before any load
 * or click, because it creates the presenter that later calls dereference with !!.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.PlanePresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IPlaneView
import com.calmevel.android.k3a.http.modle.entity.Plane
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.raltatix.android.client.apis.VehicleApi

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi

import timber.log.Timber

/**
 * Implements IPlaneView so the presenter reports results through loadSuccess and hands its Rx
 * subscriptions to addRxSubscription, which passes them to the base class.
 */
class DroneFragment : BaseListFragment<Plane, UltimateRecyclerviewViewHolder<Plane>>(), IPlaneView {
    private var presenter: PlanePresenterImpl? = null
    var isConnected = false
    /**
     * Maps a drone's fcid to its zero-based mark slot in multi mode; it is reloaded from AppPrefs
     * in onResume and written back after mark clicks, and rows show the slot plus one.
     */
    var mapIndex: MutableMap<String, Int> = HashMap()

    var index = -1

    override fun sendRequestForLoadMore() {
        super.sendRequestForLoadMore()
        // Asks for the page after the last one accepted; mPage only advances in loadSuccess once a
        // later page arrives, so an unanswered request leaves it unchanged.
        this.loadPlanes(mPage + 1)
    }

    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        this.loadPlanes(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_drone_list
    }

    override fun loadNoDaraSuccess(event: String?) {
        // nothing now.
    }

    override fun loadError(msg: String?) {
    }

    /**
     * Depends on the presenter built in onResume; calling this before then throws on the !!
     * dereference.
     */
    private fun loadPlanes(page: Int) {
        presenter!!.getAllOnlinePlanes(page, pageSize)
    }

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getListAdapter(): easyRegularAdapter<*, out UltimateRecyclerviewViewHolder<*>> {
        return DroneAdapter(dataList)
    }

    override fun showToast(result: String?) {
    }

    /**
     * A null result is handled like an empty first page. Example: a result for page 3 sets mPage
     * to 3, so the next load-more asks for page 4.
     */
    override fun loadSuccess(obj: Any?, page: Int) {
        if (obj == null) {
            onRefreshFinish(ArrayList())
            return
        }
        // The cast is unchecked, so a result that is not a List throws ClassCastException here.
        val ships = obj as List<Plane>
        if (page == 1) {
            onRefreshFinish(ships)
        } else {
            mPage = page
            onLoadMoreFinish(ships)
        }
    }

    fun onConnected() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the stored fcId before rebinding, so in single mode rows whose fcid differs from it
     * show the connect label again.
     */
    fun onDisConnected() {
        aPiData.setFcId("")
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view ->
            val toolActivity = activity as ToolActivity?
            toolActivity!!.showToolFragment()
        }
        // A fresh presenter is built on every resume and replaces the previous one.
        presenter = PlanePresenterImpl(this)
        if (Global.isMulti) {
            val json = AppPrefs.getInstance().multiSn
            // Only a non-empty saved string is parsed; otherwise mapIndex keeps its current
            // entries.
            if (json != "") {
                mapIndex = JsonUtil.json2MapInt2(json)
            }
        }
        // The root view must be focusable and hold focus to receive key events, or the back-key
        // listener below never fires.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // the back key returns to the tool screen
        requireView().setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        val toolActivity = activity as ToolActivity?
                        toolActivity!!.showToolFragment()
                        return@setOnKeyListener true
                    }
                }
            }
            // Key-up events and other keys are not consumed, so normal handling continues for
            // them.
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class DroneAdapter(items: List<Plane>?) : UltimateGridLayoutAdapter<Plane, DroneAdapter.DroneViewHolder>(items) {
        /**
         * Shared by the share and connect buttons of every row, so a click on either is ignored
         * within 1000 ms of the last accepted click anywhere in the list.
         */
        private var lastClickTime = 0L
        /**
         * Holds the mark slot chosen in multi mode; the single-mode connect click also writes the
         * row position here.
         */
        private var markIndex = 0
        override fun getNormalLayoutResId(): Int {
            return R.layout.item_drone_list
        }

        override fun newViewHolder(view: View?): DroneViewHolder {
            return DroneViewHolder(view)
        }

        override fun withBindHolder(holder: DroneViewHolder?, data: Plane?, position: Int) {

        }

        override fun bindNormal(holder: DroneViewHolder?, data: Plane?, position: Int) {
            // In multi mode the share button is replaced by the mark button; single mode does the
            // reverse.
            if (Global.isMulti) {
                holder!!.tv_share.visibility = View.GONE
                holder.btn_mark.visibility = View.VISIBLE

                holder.btn_mark.setOnClickListener { view ->
                    if (Global.isMulti) {
                        val fcid = data!!.fcid
                        Global.fcid = fcid

                        if (mapIndex.containsKey(fcid)) {
                            // The label is rebuilt from the stored slot before the size and
                            // connection checks, so it changes even if the click is then dropped.
                            // Example: slot 2 gives "3" followed by the mark_number string.
                            data.dronenum = (mapIndex[fcid]?.plus(1)).toString() + getString(R.string.mark_number)

                        }

                        // The click is dropped when more than four drones already hold slots, or
                        // when drone is not connected.
                        if (mapIndex.size > 4) {
                            return@setOnClickListener
                        } else {
                            if (!drone.isConnected) {
                                return@setOnClickListener
                            }
                        }

                        // A new fcid takes the next slot, equal to the current map size; a known
                        // fcid keeps its slot. Example: with two drones marked, a third new fcid
                        // gets slot 2.
                        if (!mapIndex.containsKey(fcid)) {
                            markIndex = mapIndex.size
                        } else {
                            markIndex = mapIndex[fcid]!!
                        }

                        // Only slots 0 to 3 send their own fixed string through swichRemoteMode
                        // and are recorded in mapIndex; any other value sends and stores nothing.
                        when (markIndex) {
                            0 -> {
                                VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AAD025701C1")
                                mapIndex[fcid] = 0

                                Timber.d(getString(R.string.mark) + 0)

                            }
                            1 -> {
                                VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AAD025702C2")
                                mapIndex[fcid] = 1
                                Timber.d(getString(R.string.mark) + 1)
                            }
                            2 -> {
                                VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AAD025703C3")
                                mapIndex[fcid] = 2
                                Timber.d(getString(R.string.mark) + 2)
                            }
                            3 -> {
                                VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AAD025704C4")
                                mapIndex[fcid] = 3
                                Timber.d(getString(R.string.mark) + 3)
                            }
                        }
                        // Saves the whole map as JSON only when this fcid now holds a slot, so the
                        // next onResume can restore it.
                        if (mapIndex.containsKey(fcid)) {
                            val json = JsonUtil.toJson(mapIndex)
                            AppPrefs.getInstance().saveMultiSn(json)
                        }

                        notifyDataSetChanged()
                    }
                }
            } else {
                holder!!.tv_share.visibility = View.VISIBLE
                holder.btn_mark.visibility = View.GONE
                holder.tv_share.setOnClickListener { view ->
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        lastClickTime = System.currentTimeMillis()
                        data?.apply {
                            // Status 0 asks for text in a dialog and shares with mode 1; status 1
                            // shares with mode 2 and no text; any other status does nothing.
                            if (data.status == 0) {
                                val builder = AlertDialog.Builder(activity!!)
                                builder.setTitle(R.string.share_online_drone)

                                val etView = EditText(activity)
                                etView.hint = BaseApp.getResString(R.string.share_online_tip)
                                builder.setView(etView)
                                builder.setCancelable(false)

                                builder.setPositiveButton(R.string.ok) { dialog, i ->
                                    val etInput = etView.text.toString()
                                    // Blank or whitespace-only input returns without sending a
                                    // share request.
                                    if (!StringUtil.isNotTrimBlank(etInput)) {
                                        return@setPositiveButton
                                    }
                                    presenter!!.sharePlane(data.imei, 1, etInput)
                                    // The list is redrawn right after the request is sent, before
                                    // any result comes back.
                                    notifyDataSetChanged()
                                }
                                builder.show()
                            } else if (data.status == 1) {
                                presenter!!.sharePlane(data.imei, 2, "")
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            holder.tv_download.setOnClickListener { view ->
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis()
                    // Multi mode registers the drone with the client manager under its fcid;
                    // single mode sets Global.fcid, turns off DataApi.isGpsType, sets connection
                    // type 2 and asks ToolActivity to toggle the connection.
                    if (Global.isMulti) {
                        data?.apply {
                            val fcid = data.fcid
                            Global.fcid = fcid

                            dpApp.clientManager.addClient(fcid, data)
                        }
                    } else {
                        markIndex = position
                        data?.apply {
                            Global.fcid = data.fcid
                            DataApi.isGpsType = false
                            AppPrefs.getInstance().connectionParameterType = 2
                            val toolActivity = activity as ToolActivity?
                            toolActivity!!.toggleDroneConnection()
                        }
                    }
                }
            }
            if (Global.isMulti) {
                data?.apply {
                    holder.tvId.text = data.fcid
                    holder.tvLogTime.text = data.dronename
                    holder.tv_mark.text = data.dronenum

                    // A stored slot overrides the dronenum label that came with the data.
                    if (mapIndex.containsKey(data.fcid)) {
                        holder.tv_mark.text = (mapIndex[data.fcid]?.plus(1)).toString() + getString(R.string.mark_number)
                    }
                    val clientManager = dpApp.clientManager
                    // A row counts as connected in multi mode once the client manager's mapData
                    // holds its fcid, as added by the connect click above.
                    if (clientManager.mapData.containsKey(data.fcid)) {
                        holder.tv_download.text = getString(R.string.connected)
                    } else {
                        holder.tv_download.text = getString(R.string.menu_connect)
                    }
                }
            } else {
                holder.tvId.text = data?.fcid
                holder.tvLogTime.text = data?.dronename
                data?.apply {
                    // In single mode only the row whose fcid equals aPiData.fcId can show the
                    // connected label, and only while drone.isConnected.
                    if (data.fcid == aPiData.fcId) {
                        if (drone.isConnected) {
                            holder.tv_download.text = getString(R.string.connected)
                        }
                    } else {
                        holder.tv_download.text = getString(R.string.menu_connect)
                    }
                    // Status picks the share button: 0 offers sharing, 1 offers cancelling, 2
                    // hides it; other values keep the visibility set earlier in this method.
                    when (data.status) {
                        0 -> {
                            holder.tv_share.visibility = View.VISIBLE
                            holder.tv_share.text = BaseApp.getResString(R.string.share_data)
                        }
                        1 -> {
                            holder.tv_share.visibility = View.VISIBLE
                            holder.tv_share.text = BaseApp.getResString(R.string.share_cancel)
                        }
                        2 -> {
                            holder.tv_share.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * Looks up the row views once per holder; the item layout must contain all six ids, since
         * a missing one makes the non-null property throw.
         */
        inner class DroneViewHolder(itemView: View?) : UltimateRecyclerviewViewHolder<Plane>(itemView) {
            val tvId: TextView = itemView!!.findViewById(R.id.tv_id)
            val tvLogTime: TextView = itemView!!.findViewById(R.id.tv_name)
            val tv_download: TextView = itemView!!.findViewById(R.id.tv_download)
            val tv_mark: TextView = itemView!!.findViewById(R.id.tv_mark)
            val btn_mark: TextView = itemView!!.findViewById(R.id.btn_mark)
            val tv_share: TextView = itemView!!.findViewById(R.id.tv_share)

        }

    }
}
