/*
 * Shows the serial numbers of a drone's parts, sends them off for checking and marks each part's
 * row as active or not active. refreshUI fills the rows from the drone's SMART_STATUS and
 * DRONESTATUS attributes, the saved remote serial and the Global part flags. When Commit is
 * pressed, every non-empty row serial is recorded in snIndexMap against a fixed row index, and the
 * presenter is given the remote and flight-controller serials. The presenter's answers come back
 * through loadSuccess, which looks each returned serial up in snIndexMap and hands the row index
 * to updateDeviceState. A result therefore only reaches a row if that serial was recorded by the
 * latest commit.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.DevicePresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IDeviceView
import com.calmevel.android.k3a.http.modle.entity.RtkBean
import com.calmevel.android.k3a.http.util.StringUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.view.ConnectLayout2
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.SmartStatus
import io.reactivex.disposables.Disposable
import org.britevel.services.android.impl.communication.model.Global
import org.json.JSONArray

class VerifyFragment : BaseFragment(), IDeviceView {
    /**
     * Maps a row's serial number to that row's index: 0 RTK, 1 front avoidance, 2 rear avoidance,
     * 3 front radar, 4 middle radar, 5 rear radar, 6 battery, 7 remote, 8 seed, 9 flow, and 10 to
     * 12 for GPS 1 to 3. Keys are unique, so if two rows show the same serial, the later row's
     * index replaces the earlier one. For example, if GPS1 and GPS2 both read "X", the map holds
     * X→11 and only the GPS2 row gets the result.
     */
    private val snIndexMap = HashMap<String, Int>()
    /**
     * Created in onViewCreated and null before then; the Commit listener checks it before calling
     * confirm.
     */
    private var presenter: DevicePresenterImpl? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_verify
    }

    /**
     * Focus is requested again on every resume so the back key reaches this listener rather than
     * going to the activity's default handling.
     */
    override fun onResume() {
        super.onResume()
        // A root view can only take focus in touch mode when this flag is set, and key events are
        // only delivered to the focused view.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // The host must be a ToolActivity: a different activity fails the cast, and a detached
        // fragment fails the !! check.
        requireView().setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                (activity as ToolActivity?)!!.showToolFragment()
                // Only ACTION_DOWN is consumed; the matching ACTION_UP falls through to return
                // false.
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar acts like the back key and returns to the tool fragment.
        requireView().findViewById<View>(R.id.toolbar).setOnClickListener { v: View? ->
            (activity as ToolActivity?)!!.showToolFragment()
        }
        // The presenter is given this fragment as its IDeviceView, so its results arrive in
        // loadSuccess and loadError.
        presenter = DevicePresenterImpl(this)
        // Sends requests for RSSI (argument 1), the serial number and the GPS serial; nothing in
        // this listener reads a reply.
        requireView().findViewById<View>(R.id.btnRc).setOnClickListener {
            BaseApp.getInstance().requestRSSI(1)
            BaseApp.getInstance().requestSn()
            VehicleApi.getApi(drone).getGpsSn()
        }
        // Each click looks up the fourteen row views and reads the serial each row currently
        // shows.
        requireView().findViewById<View>(R.id.btnCommit).setOnClickListener { v: View? ->
            val rtk = requireView().findViewById<View>(R.id.conRtk) as ConnectLayout2
            val avoidFSn = requireView().findViewById<View>(R.id.conAvoidF) as ConnectLayout2
            val avoidBSn = requireView().findViewById<View>(R.id.conAvoidB) as ConnectLayout2
            val radarFSn = requireView().findViewById<View>(R.id.conRadarF) as ConnectLayout2
            val radarMSn = requireView().findViewById<View>(R.id.conRadarM) as ConnectLayout2
            val radarBSn = requireView().findViewById<View>(R.id.conRadarB) as ConnectLayout2
            val baggerySn = requireView().findViewById<View>(R.id.conBattery) as ConnectLayout2
            val remoteSn = requireView().findViewById<View>(R.id.conRemote) as ConnectLayout2
            val seedSn = requireView().findViewById<View>(R.id.conSeed) as ConnectLayout2
            val flowSn = requireView().findViewById<View>(R.id.conFLow) as ConnectLayout2
            val fcSn = requireView().findViewById<View>(R.id.conFc) as ConnectLayout2
            val gps1 = requireView().findViewById<View>(R.id.conGps1) as ConnectLayout2
            val gps2 = requireView().findViewById<View>(R.id.conGps2) as ConnectLayout2
            val gps3 = requireView().findViewById<View>(R.id.conGps3) as ConnectLayout2
            // Cleared on every commit so that serials from an earlier commit, or from rows since
            // emptied, no longer match a row when results arrive.
            snIndexMap.clear()
            val snRtk = rtk.contentSN
            val snAvoidFSn = avoidFSn.contentSN
            val snAvoidBSn = avoidBSn.contentSN
            val snRadarFSn = radarFSn.contentSN
            val snRadarMSn = radarMSn.contentSN
            val snRadarBSn = radarBSn.contentSN
            val snBagger = baggerySn.contentSN
            val snRemote = remoteSn.contentSN
            val snSeed = seedSn.contentSN
            val snFlow = flowSn.contentSN
            val snFc = fcSn.contentSN
            val snGPS1 = gps1.contentSN
            val snGPS2 = gps2.contentSN
            val snGPS3 = gps3.contentSN
            // TextUtils.isEmpty treats both null and "" as empty, so those rows get no entry and
            // their results are ignored. A serial made only of spaces is still recorded, because
            // this check does not trim, unlike the trim-blank checks in refreshUI.
            if (!TextUtils.isEmpty(snRtk)) {
                snIndexMap[snRtk] = 0
            }
            if (!TextUtils.isEmpty(snAvoidFSn)) {
                snIndexMap[snAvoidFSn] = 1
            }
            if (!TextUtils.isEmpty(snAvoidBSn)) {
                snIndexMap[snAvoidBSn] = 2
            }
            if (!TextUtils.isEmpty(snRadarFSn)) {
                snIndexMap[snRadarFSn] = 3
            }
            if (!TextUtils.isEmpty(snRadarMSn)) {
                snIndexMap[snRadarMSn] = 4
            }
            if (!TextUtils.isEmpty(snRadarBSn)) {
                snIndexMap[snRadarBSn] = 5
            }
            if (!TextUtils.isEmpty(snBagger)) {
                snIndexMap[snBagger] = 6
            }
            if (!TextUtils.isEmpty(snRemote)) {
                snIndexMap[snRemote] = 7
            }
            if (!TextUtils.isEmpty(snSeed)) {
                snIndexMap[snSeed] = 8
            }
            if (!TextUtils.isEmpty(snFlow)) {
                snIndexMap[snFlow] = 9
            }
            if (!TextUtils.isEmpty(snGPS1)) {
                snIndexMap[snGPS1] = 10
            }
            if (!TextUtils.isEmpty(snGPS2)) {
                snIndexMap[snGPS2] = 11
            }
            if (!TextUtils.isEmpty(snGPS3)) {
                snIndexMap[snGPS3] = 12
            }
            // Only the remote and flight-controller serials are sent. The flight-controller serial
            // is never put into snIndexMap, so its row changes only through the warning codes
            // handled in loadSuccess.
            if (presenter != null) {
                presenter!!.confirm(drone, snRemote, snFc)
            }
        }
    }

    /**
     * Reads both attributes by their string keys and uses them without null checks. A row whose
     * condition below is not met keeps the text it already had, except in the cases that
     * explicitly set it to "".
     */
    fun refreshUI() {
        val smartStatus = drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val rtk_sn = smartStatus.rtk_sn
        val rfSn = smartStatus.rfSn
        val mrsn = smartStatus.mrsn
        val brSn = smartStatus.brSn
        val avoidFSn = smartStatus.raSn
        val avoidBSn = smartStatus.baSn
        val gps1Sn = smartStatus.gps1Sn
        val gps2Sn = smartStatus.gps2Sn
        val gps3Sn = smartStatus.gps3Sn
        val gps1Status = smartStatus.gps1Status
        val gps2Status = smartStatus.gps2Status
        val gps3Status = smartStatus.gps3Status
        // A GPS row is only filled when its status is above zero; a status of 0 or less leaves the
        // row's current serial in place.
        if (gps1Status > 0) {
            (requireView().findViewById<View>(R.id.conGps1) as ConnectLayout2).setContentSN(
                gps1Sn
            )
        }
        if (gps2Status > 0) {
            (requireView().findViewById<View>(R.id.conGps2) as ConnectLayout2).setContentSN(
                gps2Sn
            )
        }
        if (gps3Status > 0) {
            (requireView().findViewById<View>(R.id.conGps3) as ConnectLayout2).setContentSN(
                gps3Sn
            )
        }
        (requireView().findViewById<View>(R.id.conFc) as ConnectLayout2).setContentSN(
            droneStatus.firemware
        )
        // The RTK serial goes through DataUtils.getRtkSn before the blank check, so the RTK row
        // shows the converted value and not the raw rtk_sn. The flight-controller row above is
        // always overwritten with droneStatus.firemware.
        val rtkSn = DataUtils.getRtkSn(rtk_sn)
        val isRtk = StringUtil.isNotTrimBlank(rtkSn)
        val isRF = StringUtil.isNotTrimBlank(rfSn)
        val isMR = StringUtil.isNotTrimBlank(mrsn)
        val isBR = StringUtil.isNotTrimBlank(brSn)
        val isRA = StringUtil.isNotTrimBlank(avoidFSn)
        val isBA = StringUtil.isNotTrimBlank(avoidBSn)
        // The remote serial is taken from aPiData first. If that is blank, the serial saved in
        // AppPrefs is used, if one exists.
        var rcSn: String? = aPiData.rcSn
        var sn = smartStatus.sn
        if (StringUtil.isTrimBlank(rcSn)) {
            val remoteBean = AppPrefs.getInstance().remoteSn
            if (remoteBean != null) {
                rcSn = remoteBean.sn
            }
        }
        if (StringUtil.isNotTrimBlank(rcSn)) {
            (requireView().findViewById<View>(R.id.conRemote) as ConnectLayout2).setContentSN(rcSn)
        }
        // A blank battery serial leaves the row untouched; a non-blank one is shown only when
        // Global.isSmart is set, and otherwise the row is cleared to "".
        if (StringUtil.isNotTrimBlank(sn)) {
            if (Global.isSmart) {
                (requireView().findViewById<View>(R.id.conBattery) as ConnectLayout2).setContentSN(sn)
            } else {
                (requireView().findViewById<View>(R.id.conBattery) as ConnectLayout2).setContentSN("")
            }
        }
        // Each sensor row below follows the same three cases: a blank serial leaves the row as it
        // is, a serial with its Global flag off clears the row, and a serial with the flag on is
        // shown. For RTK, any one of isF9p, is906B or is482 counts as on.
        if (isRtk) {
            if (Global.isF9p || Global.is906B || Global.is482) {
                (requireView().findViewById<View>(R.id.conRtk) as ConnectLayout2).setContentSN(
                    rtkSn
                )
            } else {
                (requireView().findViewById<View>(R.id.conRtk) as ConnectLayout2).setContentSN("")
            }
        }
        // The front radar row depends on Global.isTF.
        if (isRF) {
            if (Global.isTF) {
                (requireView().findViewById<View>(R.id.conRadarF) as ConnectLayout2).setContentSN(
                    rfSn
                )
            } else {
                (requireView().findViewById<View>(R.id.conRadarF) as ConnectLayout2).setContentSN("")
            }
        }
        // The middle radar row depends on Global.isTM.
        if (isMR) {
            if (Global.isTM) {
                (requireView().findViewById<View>(R.id.conRadarM) as ConnectLayout2).setContentSN(
                    mrsn
                )
            } else {
                (requireView().findViewById<View>(R.id.conRadarM) as ConnectLayout2).setContentSN("")
            }
        }
        // The rear radar row depends on Global.isTB.
        if (isBR) {
            if (Global.isTB) {
                (requireView().findViewById<View>(R.id.conRadarB) as ConnectLayout2).setContentSN(
                    brSn
                )
            } else {
                (requireView().findViewById<View>(R.id.conRadarB) as ConnectLayout2).setContentSN("")
            }
        }
        // The front avoidance serial comes from raSn and depends on Global.isAdF.
        if (isRA) {
            if (Global.isAdF) {
                (requireView().findViewById<View>(R.id.conAvoidF) as ConnectLayout2).setContentSN(
                    avoidFSn
                )
            } else {
                (requireView().findViewById<View>(R.id.conAvoidF) as ConnectLayout2).setContentSN("")
            }
        }
        // The rear avoidance serial comes from baSn and depends on Global.isAdB.
        if (isBA) {
            if (Global.isAdB) {
                (requireView().findViewById<View>(R.id.conAvoidB) as ConnectLayout2).setContentSN(
                    avoidBSn
                )
            } else {
                (requireView().findViewById<View>(R.id.conAvoidB) as ConnectLayout2).setContentSN("")
            }
        }
    }

    /**
     * Passes the presenter's Rx subscriptions to the base fragment's addSubscription, so they are
     * held alongside the fragment's own subscriptions.
     */
    override fun addRxSubscription(d: Disposable?) {
        addSubscription(d)
    }

    // Shows the activation state of the device row that the serial number was registered under
    private fun updateDeviceState(index: Int?, status: Int, sn: String?, json: String?) {
        // A null index means the serial was not recorded by the latest commit, so no row changes.
        if (index != null) {
            // The cases use the same index order as the Commit listener. A status of 1 shows the
            // active text, and every other value, including 0, shows not active. An index outside
            // 0 to 12 is ignored.
            when (index) {
                0 ->
                    if (status == 1) {
                        (requireView().findViewById<View>(R.id.conRtk) as ConnectLayout2).setContent(
                            getString(
                                R.string.active
                            )
                        )
                    } else {
                        (requireView().findViewById<View>(R.id.conRtk) as ConnectLayout2).setContent(
                            getString(
                                R.string.not_active
                            )
                        )
                    }
                1 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conAvoidF) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conAvoidF) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                2 ->
                    if (status == 1) {
                        (requireView().findViewById<View>(R.id.conAvoidB) as ConnectLayout2).setContent(
                            getString(
                                R.string.active
                            )
                        )
                    } else {
                        (requireView().findViewById<View>(R.id.conAvoidB) as ConnectLayout2).setContent(
                            getString(R.string.not_active)
                        )
                    }

                3 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conRadarF) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conRadarF) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                4 ->
                    if (status == 1) {
                        (requireView().findViewById<View>(R.id.conRadarM) as ConnectLayout2).setContent(
                            getString(
                                R.string.active
                            )
                        )
                    } else {
                        (requireView().findViewById<View>(R.id.conRadarM) as ConnectLayout2).setContent(
                            getString(R.string.not_active)
                        )
                    }

                5 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conRadarB) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conRadarB) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                6 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conBattery) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conBattery) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                7 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conRemote) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conRemote) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                8 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conSeed) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conSeed) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                9 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conFLow) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conFLow) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                10 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conGps1) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conGps1) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                11 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conGps2) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conGps2) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                12 -> if (status == 1) {
                    (requireView().findViewById<View>(R.id.conGps3) as ConnectLayout2).setContent(
                        getString(
                            R.string.active
                        )
                    )
                } else {
                    (requireView().findViewById<View>(R.id.conGps3) as ConnectLayout2).setContent(
                        getString(R.string.not_active)
                    )
                }

                else -> {}
            }
        }
    }

    override fun loadError(msg: String?) {
    }

    override fun loadSuccess(data: Any?, type: Int, code: Int, json: String?) {
        // These three codes put the warn189 text on the flight-controller row. The method does not
        // return here, so it still goes on to the else branch below.
        if (code == 2330 || code == 2332 || code == 2338) {
            (requireView().findViewById<View>(R.id.conFc) as ConnectLayout2).setContent(getString(R.string.warn189))
        }
        // With code 2, the JSON text must be an array of objects that each have "type" and "sn"
        // keys. Every listed serial is marked not active, because status 0 is passed.
        if (code == 2) {
            // The org.json constructor throws a JSONException if the text is not a JSON array.
            val jsonArray = JSONArray(json)
            val length = jsonArray.length()
            for (i in 0 until length) {
                val `object` = jsonArray.getJSONObject(i)
                // The value is discarded, but getString still throws if an element has no "type"
                // key, which stops the remaining elements from being processed.
                `object`.getString("type")
                val sn = `object`.getString("sn")
                // For example, if the last commit recorded "A1" at index 10, an element {"type":…,
                // "sn":"A1"} sets the GPS1 row to not active.
                updateDeviceState(snIndexMap[sn], 0, sn, json)
            }
        } else {
            // Any other code without data changes no rows; this also covers the warning codes when
            // data is null.
            if (data == null) {
                return
            }
            // The cast is unchecked. If data is not a List, this line throws, and an element that
            // is not an RtkBean fails only when it is used as one in the loop.
            val list = data as List<RtkBean?>
            for (bean in list) {
                // The !! throws on a null element, which stops the remaining beans from being
                // processed.
                val sn = bean!!.sn
                // The bean's code is used as the row status. For example, a bean with sn "B7" and
                // code 1, where B7 was recorded at index 6, shows the battery row as active.
                val status = bean.code
                updateDeviceState(snIndexMap[sn], status, sn, json)
            }
        }
    }

    override fun loadNoDaraSuccess(event: String?) {
    }

    override fun showToast(result: String?) {
    }
}
