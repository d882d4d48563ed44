/*
 * Shows one list row per drone from a map of string keys to MainData, with speed, altitude,
 * sprayed area, volume, flow rate, distance from home and name. setData creates the adapter on its
 * first call and only refreshes rows after that. setMap supplies the map fragment used to find
 * home markers for the distance column. Tapping a row marks it selected, sets Global.fcid and may
 * send a remote-controller mode command to the connected vehicle. It then reports the row's
 * missionId to the listener registered through setOnPlaneChangeListener.
 */
package com.calmevel.android.k3a.agriculture.task.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.http.modle.entity.Plane
import com.calmevel.android.k3a.http.util.JsonUtil
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.UnitUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.britevel.services.android.impl.communication.model.Global

class MultiFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var adapter: PlaneAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter position of the highlighted row. It starts at 0, so the first row is highlighted
     * before any tap.
     */
    private var selectedIndex = 0
    private var mapFragment: FlightMapFragment? = null
    private var planeChangeListener : OnPlaneChange? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.multi_layout_view,this)
        recyclerView = findViewById(R.id.recy)
        recyclerView!!.setLayoutManager(LinearLayoutManager(context))
        // Orientation 1 is DividerItemDecoration's vertical value, matching the vertical
        // LinearLayoutManager, so the multi_bg drawable is drawn between rows.
        val itemDecoration = DividerItemDecoration(context,1)
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.multi_bg)!!)
        recyclerView!!.addItemDecoration(itemDecoration)
    }

    /**
     * The first call made while recyclerView exists wraps mapData in a new adapter. Later calls
     * only trigger a full refresh, and the adapter keeps reading the map it was first given, so
     * updates must go into that same map instance.
     */
    fun setData(mapData: ConcurrentHashMap<String, MainData>) {
        if (adapter == null && recyclerView != null) {
            adapter = PlaneAdapter(mapData)
            recyclerView!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }

    }

    fun setMap(map: FlightMapFragment) {
        mapFragment = map
    }


    private inner class PlaneAdapter(mData: ConcurrentHashMap<String, MainData>) :
        RecyclerView.Adapter<PlaneAdapter.PlaneViewHolder>() {
        private var dataMap: ConcurrentHashMap<String, MainData>? = mData
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaneViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_multi, parent, false)
            return PlaneViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataMap!!.size
        }

        override fun onBindViewHolder(holder: PlaneViewHolder, position: Int) {
            // Rows follow the map's entry iteration order, so a position refers to whichever entry
            // sits at that index when the row is bound. elementAt walks the entries, so the cost
            // grows with the position.
            val data = dataMap!!.entries.elementAt(position).value
            if (selectedIndex == position) {
                holder.itemRoot.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_mult_item_select)
            } else {
                holder.itemRoot.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_mult_item)
            }
            holder.speedText.text = UnitUtils.convertMToMPHWithUnit(data.velocity_xy)
            holder.altText.text = UnitUtils.convertMToFootWithUnit(data.relative_alt)
            holder.areaText.text = UnitUtils.getAreaFormatNoLabel(data.sprayer_area.toFloat())
            holder.doseText.text = UnitUtils.convertLToGalOneDecimal(data.sprayer_vol.toString())
            holder.flowText.text = String.format(Locale.US,"%.1f",data.sprayer_vel)+"l/min"
            // Coordinates are stored as degrees * 1e7
            val lat = data.latitude
            val lng = data.longitude
            // For example, a stored latitude of 301234567 becomes 30.1234567 degrees.
            val godLatLng = LatLong(lat / 1E7, lng / 1E7)
            // The distance text is only updated once a map fragment has been set through setMap.
            // The home marker is looked up by the row's fcid.
            if (mapFragment != null) {
                val homeMarker = mapFragment?.getMultiHomeMarker(data.fcid)

                DataUtils.updateMultiDis(
                    godLatLng,
                    holder.disText,
                    homeMarker
                )
            }

            val app = BaseApp.instance

            // The display name comes from the client manager's lookup by fcid. When there is no
            // entry, nameText is not changed during this bind.
            val plane: Plane? = app.clientManager.mapDroneName[data.fcid]
            if(plane != null)
                holder.nameText.text = plane.dronenum

            holder.itemRoot.setOnClickListener { v ->
                selectedIndex = position
                notifyDataSetChanged()
                // The global fcid is switched before any command is sent, whether or not a drone
                // is connected.
                Global.fcid = data.fcid
                if (app.drone.isConnected) {
                    val sn = AppPrefs.instance.multiSn
                    // multiSn holds JSON that is parsed into a map from fcid to a mode number.
                    // Values 0 to 3 each send one fixed command string; a missing entry or any
                    // other value sends nothing.
                    if (sn != "") {
                        // Switch the remote controller mode configured for this drone
                        val map = JsonUtil.json2MapInt2(sn)
                        if (map != null) {
                            val remodeType = map[data.fcid]
                            if(remodeType!=null && remodeType==0){
                                sendRemoteMode(app,"66656E6779696E676469616E7A693AAC055703000000C5")
                            }else if(remodeType!= null && remodeType==1){
                                sendRemoteMode(app,"66656E6779696E676469616E7A693AAC055700030000C5")
                            }else if(remodeType!= null && remodeType==2){
                                sendRemoteMode(app,"66656E6779696E676469616E7A693AAC055700000300C5")
                            }else if(remodeType!= null && remodeType==3){
                                sendRemoteMode(app,"66656E6779696E676469616E7A693AAC055700000003C5")
                            }
                        }
                    }
                }
                // The listener is notified on every tap, even when the drone is disconnected or no
                // mode command was sent.
                planeChangeListener?.onChange(data.missionId)
            }
        }

        /**
         * Passes the command string unchanged to the vehicle API for the app's current drone.
         */
        private fun sendRemoteMode(app: BaseApp,mode:String) {
            VehicleApi.getApi(app.drone).swichRemoteMode(mode)
        }

        inner class PlaneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val speedText = itemView.findViewById<TextView>(R.id.tv_speed_value)
            val altText = itemView.findViewById<TextView>(R.id.tv_alt_value)
            val doseText = itemView.findViewById<TextView>(R.id.tv_dose_value)
            val flowText = itemView.findViewById<TextView>(R.id.tv_flow_value)
            val disText = itemView.findViewById<TextView>(R.id.tv_dis_value)
            val areaText = itemView.findViewById<TextView>(R.id.tv_area_value)
            val itemRoot = itemView.findViewById<LinearLayout>(R.id.ll_item_root)
            /**
             * This id is resolved from the k3aPlus R class, while the other views use the module's
             * own R.
             */
            val nameText = itemView.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tvName)
        }
    }

    interface OnPlaneChange{
        fun onChange(missionId:Long)
    }

    fun setOnPlaneChangeListener(listenr:OnPlaneChange){
        planeChangeListener = listenr
    }
}
