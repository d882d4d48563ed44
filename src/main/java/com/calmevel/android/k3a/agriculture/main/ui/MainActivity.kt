/*
 * Hosts four tabs in a bottom navigation bar, each backed by a fragment that stays in one
 * container and is toggled by hide and show rather than replaced. On startup, initData builds the
 * bar and asks for the factory id. When the network is up it also uploads stored offline ground
 * records and the files in an external "iotKitBin" folder, deleting each item the server accepts
 * with code 0. taskPresenter is created in initData and dereferenced with !! in requestFactoryId
 * and onResume, so it must be set before either runs. A second back press within two seconds
 * finishes all activities and ends the process.
 */
package com.calmevel.android.k3a.agriculture.main.ui

import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.jaeger.library.StatusBarUtil
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.FragmentDevice
import com.calmevel.android.k3a.agriculture.record.ui.FragmentRecord
import com.calmevel.android.k3a.agriculture.user.ui.FragmentMy
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.modle.entity.FileData
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.tts.SpeexTools
import com.calmevel.android.k3a.tupdate.TUpdate
import com.calmevel.android.k3a.utils.CommonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class MainActivity : BaseActivity(), BottomNavigationBar.OnTabSelectedListener, ITaskView,
    SpeexTools.CallBack {
    /**
     * Cached tab fragments. Each is null until the tab is first opened or until onTabSelected
     * finds an existing instance of that type in the fragment manager.
     */
    private var connectFragment: Fragment? = null
    private var recordFragment: Fragment? = null
    private var myFragment: Fragment? = null
    private var deviceFragment: Fragment? = null
    /**
     * Time of the last back press in milliseconds, starting at 0. onBackPressed compares against
     * it to detect a double press.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Holds the record most recently passed to uploadOfflineGround. Because flatMap maps records
     * one after another, it ends up as the last record in the list.
     */
    private var currentGroundData: OfflineGroundData? = null
    private var taskPresenter: TaskPresenterImpl? = null
    /**
     * Written by uploadBinFile and read straight back there to build the request body.
     */
    private var currentFile: File? = null

    /**
     * Hides each fragment in its own transaction, but only if it is non-null, added and currently
     * visible. Commits are asynchronous, so they run in the order queued, ahead of any show or add
     * that onTabSelected commits afterwards.
     */
    private fun hideAllFragment() {

        connectFragment?.let { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()
            }
        }

        recordFragment?.let { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                supportFragmentManager.beginTransaction().hide(fragment).commit()
            }
        }

        deviceFragment?.let { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()
            }
        }

        myFragment?.let { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()
            }
        }
    }

    /**
     * Acts only on a fragment that is added and hidden. A fragment that is visible or not yet
     * added is left unchanged, and adding new fragments is handled by onTabSelected instead.
     */
    private fun showFragment(fragment: Fragment) {
        if (fragment.isAdded && fragment.isHidden) {
            supportFragmentManager.beginTransaction().show(fragment).commit()
        }
    }

    private fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling such as "iotKitBin2" from matching the prefix "iotKitBin". For example,
     * "/sdcard/iotKitBin/../x.bin" resolves to "/sdcard/x.bin" and returns false. If resolution
     * throws, false is returned and the file is kept.
     */
    private fun isInsideDirectory(directory: String, target: File): Boolean {
        return try {
            val basePath = File(directory).canonicalPath
            target.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private fun initBottomNavigation() {

        mBottomNavigationBar.setTabSelectedListener(this)
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        mBottomNavigationBar.setBarBackgroundColor(R.color.white)
        // Tabs are added in the order connect, record, device, my. These become positions 0 to 3,
        // which must match the when branches in onTabSelected.
        mBottomNavigationBar.addItem(
            BottomNavigationItem(
                R.drawable.icon_connection_pre,
                BaseApp.getResString(R.string.menu_connect)
            )
                .setActiveColorResource(R.color.main_color_green)
                .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_connection_nor))
                .setInActiveColorResource(R.color.gray_bottom)
        )
            .addItem(
                BottomNavigationItem(
                    R.drawable.icon_timesheet_pre,
                    BaseApp.getResString(R.string.work_record)
                )
                    .setActiveColorResource(R.color.main_color_green)
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_timesheet_nor))
                    .setInActiveColorResource(R.color.gray_bottom)
            )
            .addItem(
                BottomNavigationItem(
                    R.drawable.icon_equipment_control_pre,
                    BaseApp.getResString(R.string.device_manager)
                )
                    .setActiveColorResource(R.color.main_color_green)
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_equipment_control_nor))
                    .setInActiveColorResource(R.color.gray_bottom)
            )
            .addItem(
                BottomNavigationItem(
                    R.drawable.icon_mine_pre,
                    BaseApp.getResString(R.string.my_mode)
                )
                    .setActiveColorResource(R.color.main_color_green)
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_mine_nor))
                    .setInActiveColorResource(R.color.gray_bottom)
            )
            .setFirstSelectedPosition(0)
            .initialise()
        mBottomNavigationBar.selectTab(0)
    }

    private fun uploadOfflineGroundData() {
        val list: List<OfflineGroundData>? =
            BuildApi.getDbAPI().offlineGroundDataDao.loadAll()
        // loadAll() may return null, so null and an empty list both skip the upload. Errors and
        // results are ignored here; uploadOfflineGround removes each record the server accepted.
        if (list != null && list.size > 0) {
            // flatMap subscribes to every record's upload without waiting for the previous one to
            // finish. Work is subscribed on io threads and results are delivered on the main
            // thread. The disposable is handed to addSubscription.
            Observable.fromIterable(list)
                .flatMap { d -> uploadOfflineGround(this, d) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(result: ApiBaseResult<*>) {}
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * The value comes from stored preferences and is passed to the presenter unchanged. Any reply
     * would reach loadSuccess or loadError, which ignore it here.
     */
    private fun requestFactoryId() {
        val firmWare = AppPrefs.getInstance().firmWare
        taskPresenter!!.getFactoryId(firmWare)
    }

    /**
     * The ITaskView result callbacks are empty, so replies to getFactoryId, getAllUndoTask and
     * queryApp are not acted on in this activity.
     */
    override fun loadSuccess(`object`: Any, type: Int) {
    }

    override fun loadError(msg: String) {
    }

    override fun loadNoDaraSuccess(event: String) {
    }

    /**
     * The presenter's disposables go through the same addSubscription used by the upload streams
     * in this class.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * Order matters here. The bar is initialised first so tab 0 exists. Offline uploads are
     * attempted only when connected, and this is their only trigger in this class. The presenter
     * is created immediately before requestFactoryId needs it.
     */
    override fun initData() {
        super.initData()
        StatusBarUtil.setLightMode(this)
        initBottomNavigation()
        if (CommonUtil.isNetworkConnected(this)) {
            uploadOfflineGroundData()
            uploadOfflineBin()
        }
        // The automatic update check runs only when the module_ability_update boolean resource is
        // true.
        if (BaseApp.getResBoolean(R.bool.module_ability_update)) {
            TUpdate.checkAuto()
        }
        SpeexTools.getInstance()!!.setCallBack(this)
        BDSpeaker.getInstance()!!.init()
        taskPresenter = TaskPresenterImpl(this)
        requestFactoryId()
    }

    override fun onBackPressed() {
        // Two presses count as a double press when they are less than 2000 ms apart. Example: a
        // press at 10000 stores that time, a press at 11500 (difference 1500) exits, and a press
        // at 12500 instead (difference 2500) stores the new time and shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed()
            AppManager.getInstance().finishAllActivity()
            // Ends the whole process after all activities have been finished, so nothing resumes
            // in the background.
            System.exit(0)
            return
        }
        lastBackPressTime = System.currentTimeMillis()
        BaseApp.toastShort(R.string.tip_click_back_again_to_exist)
    }

    /**
     * The toast is posted with runOnUiThread, so it appears on the main thread whichever thread
     * SpeexTools reports the failure from.
     */
    override fun onFailed() {
        runOnUiThread {
            showDownloadFailed()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshes undone tasks and the app query on every resume. Both lines throw if initData has
     * not yet assigned taskPresenter.
     */
    override fun onResume() {
        super.onResume()
        taskPresenter!!.getAllUndoTask()
        taskPresenter!!.queryApp()
    }

    override fun onProgress(progress: Int) {
    }

    override fun showToast(result: String) {
    }

    override fun onTabSelected(position: Int) {

        // After the activity is recreated, the fields are null but the fragment manager may still
        // hold restored fragments. Looking them up by type reuses those instances instead of
        // adding duplicates.
        connectFragment = connectFragment ?: supportFragmentManager.fragments.firstOrNull { it is FragmentConnect }
        recordFragment = recordFragment ?: supportFragmentManager.fragments.firstOrNull { it is FragmentRecord }
        deviceFragment = deviceFragment ?: supportFragmentManager.fragments.firstOrNull { it is FragmentDevice }
        myFragment = myFragment ?: supportFragmentManager.fragments.firstOrNull { it is FragmentMy }
        hideAllFragment()

        when (position) {
            // A tab shows its existing fragment if there is one. Otherwise a new instance is
            // created and added to R.id.framelayout, where it is visible as soon as it is added,
            // so no separate show is needed.
            0 -> connectFragment?.let {
                showFragment(it)
            } ?: run {
                connectFragment = FragmentConnect()
                supportFragmentManager.beginTransaction()
                    .add(R.id.framelayout, connectFragment as FragmentConnect)
                    .commit()
            }
            1 ->  recordFragment?.let {
                showFragment(it)
            } ?: run {
                recordFragment = FragmentRecord()
                supportFragmentManager.beginTransaction()
                    .add(R.id.framelayout, recordFragment as FragmentRecord)
                    .commit()
            }
            2 -> deviceFragment?.let {
                showFragment(it)
            } ?: run {
                deviceFragment = FragmentDevice()
                supportFragmentManager.beginTransaction()
                    .add(R.id.framelayout, deviceFragment as FragmentDevice)
                    .commit()
            }
            3 -> myFragment?.let {
                showFragment(it)
            } ?: run {
                myFragment = FragmentMy()
                supportFragmentManager.beginTransaction()
                    .add(R.id.framelayout, myFragment as FragmentMy)
                    .commit()
            }
        }
    }

    override fun onTabUnselected(position: Int) {
    }

    override fun onTabReselected(position: Int) {
    }

    /**
     * Maps one stored record onto an addBlcok request. Area is sent as its string form and the
     * other fields are passed as stored.
     */
    private fun uploadOfflineGround(
            activity: MainActivity,
            offlineGroundData: OfflineGroundData
    ): ObservableSource<out ApiBaseResult<*>>? {
        activity.currentGroundData = offlineGroundData
        val groundName = offlineGroundData.groundName
        val obstaclePoints = offlineGroundData.obstaclePoints
        val polygenObstaclePoints = offlineGroundData.polygenObstaclePoints //避障点
        val borderPoints = offlineGroundData.borderPoints
        val firstpoint = offlineGroundData.firstpoint
        val phone = offlineGroundData.phone
        val usetname = offlineGroundData.usetname
        val referencePoint = offlineGroundData.referencePoint
        val loginInfo = AppPrefs.getInstance().loginInfo
        val type = offlineGroundData.type
        // Returns an empty source when no login info is stored, so no request is built for that record.
        return loginInfo?.let {
            BuildApi.getAPIService().addBlcok(
                it.userName,
                groundName,
                usetname,
                phone,
                obstaclePoints,
                offlineGroundData.area.toString(),
                borderPoints,
                polygenObstaclePoints,
                firstpoint,
                referencePoint,
                type
            ).doOnNext { r -> if (r.code == 0) BuildApi.getDbAPI().offlineGroundDataDao.delete(offlineGroundData) }
        } ?: Observable.empty()
    }

    private fun showDownloadFailed() {
        BaseApp.toastLong("download failed")
    }

    /**
     * The folder sits under the external storage root. listFiles returns null when the folder is
     * missing or is not a directory, and in that case nothing is uploaded.
     */
    fun uploadOfflineBin() {
        val directory = Environment.getExternalStorageDirectory().toString() + File.separator + "iotKitBin"
        val file = File(directory)

        val files = file.listFiles()
        if (files != null && files.isNotEmpty()) {
            // Every entry in the folder is uploaded through uploadBinFile. Replies arrive on the
            // main thread, and errors are ignored, so files that failed remain for the next run.
            Observable.fromArray<File>(*files)
                .flatMap { file -> uploadBinFile(this@MainActivity, file) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<FileData?>> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(fileDataResult: ApiBaseResult<FileData?>) {
                        if (fileDataResult.code == 0) {
                            val fileData = fileDataResult.data
                            if (fileData != null) {
                                val filename = fileData.filename
                                // The file to delete is built from the filename the server
                                // returns, not from the local File that was sent.
                                // isInsideDirectory then limits deletion to entries inside the
                                // folder.
                                val deleteFile = File(directory + File.separator + filename)
                                if (isInsideDirectory(directory, deleteFile)) {
                                    deleteFile(deleteFile)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * bin文件上传
     */
    private fun uploadBinFile(activity: MainActivity, file: File): ObservableSource<out ApiBaseResult<FileData?>> {
        // currentFile is assigned on the passed activity and then read through this. The only
        // caller passes this@MainActivity, so both refer to the same field. The request is a form
        // with a single "workdatafile" part named after the file, and only its parts list is
        // handed to uploadBinRecord.
        activity.currentFile = file
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), currentFile)
        builder.addFormDataPart("workdatafile", currentFile!!.name, fileBody)
        val parts = builder.build().parts()
        return BuildApi.getAPIService().uploadBinRecord(parts)
    }

}
