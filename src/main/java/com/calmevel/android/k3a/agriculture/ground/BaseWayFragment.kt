/*
 * Abstract base for fragments hosted in a BaseModActivity that builds its view once and hands
 * subclasses the shared app, drone, map and API objects. onAttach stores the application and the
 * local broadcast manager. onCreateView then inflates the subclass layout, caches it, fills the
 * shared fields and calls initView before initData. Subscriptions added through addSubscription
 * share one composite, which onDestroyView disposes.
 */
package com.calmevel.android.k3a.agriculture.ground

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.raltatix.android.client.Drone

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.APiData

abstract class BaseWayFragment : Fragment(), View.OnClickListener, IBaseFragment {
    protected var attachActivity: BaseModActivity? = null

    /**
     * Created lazily by addSubscription and reset to null in onDestroyView, so a later add starts
     * a fresh composite.
     */
    private var disposables: CompositeDisposable? = null

    protected var dpApp: BaseApp? = null
    protected var broadcastManager: LocalBroadcastManager? = null
        private set
    protected var mInflater: LayoutInflater? = null

    protected var mapFragment: FlightMapFragment? = null
    protected  var drone2: Drone? = null
    protected var aPiData: APiData? = null

    protected var rootView: View? = null

    fun addSubscription(s: Disposable?) {
        if (this.disposables == null) {
            disposables = CompositeDisposable()
        }
        // A null disposable throws here rather than being skipped.
        disposables!!.add(s!!)
    }

    protected val appPrefs: AppPrefs
        get() = AppPrefs.getInstance()
    val application: BaseApp
        get() = BaseApp.getInstance()
    val drone: Drone
        get() = dpApp!!.drone

    fun isLogin(): Boolean {
        return AppPrefs.getInstance().isLogin()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dpApp = application
        broadcastManager = LocalBroadcastManager.getInstance(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mInflater = inflater

        // The view is cached, so when the fragment's view is recreated the same view comes back
        // and initView and initData do not run again.
        if (rootView == null) {
            // A layout id of 0 falls back to the default Fragment view instead of inflating.
            rootView =
                    if (putLayoutId() == 0) super.onCreateView(
                        inflater,
                        container,
                        savedInstanceState
                    ) else inflater.inflate(putLayoutId(), container, false)

            // The cast throws if the host is not a BaseModActivity; with no host, attachActivity
            // and mapFragment stay null.
            attachActivity = activity as BaseModActivity?
            dpApp = application

            mapFragment = attachActivity?.mapFeature
            drone2 = application.drone
            aPiData = APiData.getInstance()
            // Views set up in initView are ready when initData runs.
            initView(rootView!!)
            initData()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the reference after disposing lets addSubscription build a new composite.
        if (null != disposables) {
            if (!disposables!!.isDisposed) {
                disposables!!.dispose()
            }
            disposables = null
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View) {

    }

    /**
     * Return the layout resource, or 0 for the default view.
     */
    protected abstract fun putLayoutId(): Int

    /**
     * Launches the class through this fragment's own startActivity.
     */
    protected fun startActivity(activity: Context?, className: Class<*>?) {
        val intent = Intent(activity, className)
        startActivity(intent)
    }

    override fun initView(v: View) {
    }

    override fun initData() {
    }

    fun onBackPressed(): Boolean {
        return false;
    }
}
