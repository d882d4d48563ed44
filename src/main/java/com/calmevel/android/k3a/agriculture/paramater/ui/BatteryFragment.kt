/*
 * Shows smart-battery information: connection state, serial, cycle count, status and charge from
 * SmartStatus and DroneStatus, per-cell values in a five-column grid, and legitimacy, maker and
 * production time from a SmartBattery record. In multi mode, status comes from
 * clientManager.mapSmart for Global.fcid and there is no DroneStatus; otherwise both come from
 * drone attributes. The tbBatUpdate switch chooses which of two batteries is shown: it filters
 * SmartStatus by batt_id, picks cell_142 or cell_14, and picks the charge figure. The update
 * methods use requireView, so they must only be called while the view exists.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.adapter.SmartBatAdapter2
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.http.modle.entity.SmartBattery
import com.calmevel.android.k3a.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.SmartStatus

import org.britevel.services.android.impl.communication.model.Global

class BatteryFragment : BaseFragment() {

    /**
     * Backing list for the cell grid. It is seeded with 18 values of 3500 on the first view
     * creation and later refilled by replaceCells.
     */
    var cells = ArrayList<Short>()

    var adapter: SmartBatAdapter2? = null

    /**
     * Type 0 is a status update. The status is shown only when batt_id is 1 with the switch on, or
     * 0 with it off, so packets from the other battery are ignored. Any other type shows the
     * disconnected state. Nothing happens unless Global.isSmart is set.
     */
    fun getSmartBattery(type: Int) {
        val smartStatus: SmartStatus?
        val droneStatus: DroneStatus?
        if (Global.isMulti) {
            smartStatus = dpApp.clientManager.mapSmart[Global.fcid]
            droneStatus = null
        } else {
            smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        }
        if (Global.isSmart) {
            if (type == 0) {
                smartStatus?.apply {
                    //获取电池ID
                    val batt_id = smartStatus.batt_id
                    //获取开关状态
                    val check = requireView().findViewById<SwitchCompat>(R.id.tbBatUpdate).isChecked
                    if (check) {
                        //如果打开，则解析电池ID为1的电池
                        if (batt_id.toInt() == 1) {
                            showSmartStatus(smartStatus, droneStatus, check)
                        }
                    } else {
                        //如果关闭，则解析电池ID为0的电池
                        if (batt_id.toInt() == 0) {
                            showSmartStatus(smartStatus, droneStatus, check)
                        }
                    }
                }
            } else {
                //显示未连接
                requireView().findViewById<TextView>(R.id.tvSmartConnect).text = getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tvSmartSn).text = "N/A"
                requireView().findViewById<TextView>(R.id.tvSmartConnect).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tab_smart, container, false)
        val manager = GridLayoutManager(context, 5)
        val re_cells = view.findViewById<RecyclerView>(R.id.recycler_view)
        re_cells.layoutManager = manager
        // Seeding only when the list is empty keeps the last readings if the view is recreated for
        // the same fragment instance. With 5 columns, 18 cells fill three full rows plus three
        // cells of a fourth.
        if (cells.isEmpty()) for (i in 1..18) {
            cells.add(3500.toShort())
        }
        val tvUpdate = view.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tv_update)
        // Changing the switch only relabels tv_update; the shown values change on the next
        // getSmartBattery or setParamsData call.
        view.findViewById<SwitchCompat>(com.calmevel.android.k3aPlus.R.id.tbBatUpdate).setOnCheckedChangeListener { _, isChecked ->
            tvUpdate.text = if (isChecked) getString(R.string.batt2) else getString(R.string.batt1)
        }
        adapter = SmartBatAdapter2(cells)
        re_cells.adapter = adapter
        return view
    }

    /**
     * 刷新电芯数据
     */

    fun setParamsData() {
        val smartStatus: SmartStatus?
        smartStatus = if (Global.isMulti) {
            dpApp.clientManager.mapSmart[Global.fcid]
        } else {
            drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        }
        // A null status leaves the grid unchanged. The switch selects cell_142 when on and cell_14
        // when off, matching the batt_id filter in getSmartBattery.
        smartStatus?.apply {
            if (requireView().findViewById<SwitchCompat>(R.id.tbBatUpdate).isChecked) {
                replaceCells(cell_142)
            } else {
                replaceCells(cell_14)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    fun getSmartBattery(smartBattery: SmartBattery) {
        smartBattery.apply {
            // An authnum other than 1 or 0 leaves the legality text as it was, and blank maker or
            // time strings likewise keep the previous text.
            if (authnum == 1L) {
                //电池合法
                requireView().findViewById<TextView>(R.id.tvSmartLegality).text = getString(R.string.legality)
            } else if (authnum == 0L) {
                //电池非法
                requireView().findViewById<TextView>(R.id.tvSmartLegality).text = getString(R.string.illegal)
            }
            //厂商
            if (StringUtil.isNotTrimBlank(departname)) {
                requireView().findViewById<TextView>(R.id.tvSmartBrand).text = departname
            }
            //出产时间
            if (StringUtil.isNotTrimBlank(ctime)) {
                requireView().findViewById<TextView>(R.id.tvVotTime).text = ctime
            }

        }
    }

    private fun showSmartStatus(smartStatus: SmartStatus, status: DroneStatus?, type: Boolean) {
        val batSN = smartStatus.sn
        requireView().findViewById<TextView>(R.id.tvSmartConnect).text = getString(R.string.connected)
        requireView().findViewById<TextView>(R.id.tvSmartSn).text = batSN
        requireView().findViewById<TextView>(R.id.tvSmartConnect).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
        //循环次数
        val cycle = smartStatus.cycle
        //电池状态
        val batt_status = smartStatus.batt_status
        requireView().findViewById<TextView>(R.id.tv_cycle).text = cycle
        requireView().findViewById<TextView>(R.id.tv_status).text = batt_status
        //多机模式下没有飞机状态
        if (status == null) return
        //剩余容量
        val remain_cap = status.reverse1.toInt() and 0xFF
        val real_remain_cap_limit = status.reverse1 shr 9 and 0xFF
        val realCharge = (remain_cap - (remain_cap and 0x1)) / 2
        val limitCharge = (real_remain_cap_limit - (real_remain_cap_limit and 0x1)) / 2
        // With the switch off, tv_bat shows realCharge; with it on, it shows limitCharge.
        if (!type) {
            requireView().findViewById<TextView>(R.id.tv_bat).text = realCharge.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_bat).text = limitCharge.toString()
        }
    }


    /**
     * This clears and refills the same list object instead of assigning a new one, so the
     * reference handed to the adapter in onCreateView still points at the current values.
     */
    private fun replaceCells(cell: ShortArray) {
        val list = cell.toList()
        cells.clear()
        cells.addAll(list)
    }

}
