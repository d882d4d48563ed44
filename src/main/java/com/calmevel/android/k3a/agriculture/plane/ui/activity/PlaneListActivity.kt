/*
 * Shows a paged list of planes that can be pulled to refresh, lets the toolbar menu switch between
 * two plane sources, and opens a detail screen for a tapped plane. Each request goes through
 * requestPlanes, which picks the presenter call from planeType. The presenter answers through the
 * IPlaneView callbacks, and loadSuccess sends page 1 to onRefreshFinish and later pages to
 * onLoadMoreFinish. planeType is shared state: the menu sets it, requestPlanes reads it, and the
 * row click handler reads it again to choose the type extra. When the detail screen returns with
 * request code 1000, the list reloads from page 1.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseListActivity
import com.calmevel.android.k3a.http.app.user.present.PlanePresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IPlaneView
import com.calmevel.android.k3a.http.modle.entity.Plane
import com.calmevel.android.k3a.utils.OSUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration

import io.reactivex.disposables.Disposable

class PlaneListActivity : BaseListActivity<Plane, UltimateRecyclerviewViewHolder<Plane>>(), IPlaneView {
    // Set by PlaneListActivity_ViewBinding when BaseActivity calls ButterKnife.bind.
    @JvmField
    var toolbar: Toolbar? = null

    /**
     * Selects the presenter call and the type extra. It starts as PLANE_TYPE_BIND, so the first
     * requests use getAllPlanes.
     */
    private var planeType: Int = 0
    /**
     * Created in initView. requestPlanes dereferences it with !!, so no request may run before
     * initView.
     */
    private var presenter: PlanePresenterImpl? = null

    companion object {
        /**
         * These are the values stored in planeType and sent as the "type" extra to
         * PlaneDetailActivity.
         */
        const val PLANE_TYPE_BIND = 0
        const val PLANE_TYPE_NOT_BIND = 1
    }

    override fun initView() {
        super.initView()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_plane)
        toolbar.setNavigationOnClickListener { finish() }
        presenter = PlanePresenterImpl(this)
        listuv.enableDefaultSwipeRefresh(true)
        // This paint draws a dashed divider between rows: a 5dp stroke in color_div with 25px
        // dashes and 25px gaps.
        val paint = Paint()

        paint.setStrokeWidth(OSUtil.dpToPixel(5f))
        paint.setColor(resources.getColor(R.color.color_div))
        paint.setAntiAlias(true)
        paint.setPathEffect(DashPathEffect(floatArrayOf(25f, 25f), 0f))
        listuv.addItemDecoration((HorizontalDividerItemDecoration.Builder(this).paint(paint) as HorizontalDividerItemDecoration.Builder).build())
        // Switching the source resets paging by requesting page 1 with the new planeType.
        // Returning false reports the click as not consumed.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.toolbar_bind -> {
                    planeType = PLANE_TYPE_BIND
                    requestPlanes(1)
                }
                R.id.toolbar_not_bind -> {
                    planeType = PLANE_TYPE_NOT_BIND
                    requestPlanes(1)
                }
            }
            false
        }

    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    /**
     * Page 1 replaces the list, and any other page first records mPage and then appends, so the
     * next load-more asks for mPage + 1. For example, page 3 returning 10 planes sets mPage to 3
     * and appends those 10. A non-null result must be a List<Plane>. A null result is treated as
     * an empty first page and clears the list, whatever page was asked for.
     */
    override fun loadSuccess(`object`: Any?, page: Int) {


        `object`?.let {
            val list = `object` as List<Plane>
            if (page == 1) {
                onRefreshFinish(list)
            } else {
                mPage = page
                onLoadMoreFinish(list)
            }
        } ?: run {
            onRefreshFinish(arrayListOf<Plane>())
        }
    }

    override fun loadError(msg: String) {
    }

    /**
     * Adapter that renders each Plane with item_flight and sends a row tap to PlaneDetailActivity.
     */
    inner class TaskAdapter(items: List<Plane>?) : UltimateGridLayoutAdapter<Plane, TaskAdapter.TaskViewHolder>(items) {
        private var currentPlane: Plane? = null

        override fun insert(new_data: MutableList<Plane>) {
            super.insert(new_data)
        }

        /**
         * Fills the name, type and number views, prefixing type and number with a localized label
         * and a colon.
         */
        protected override fun bindNormal(b: TaskViewHolder, plane: Plane, position: Int) {
            currentPlane = plane

            b.tv_drone_name!!.text = plane.dronename
            b.tv_drone_type!!.text = BaseApp.getResString(R.string.droneid_type) + ":" + plane.dronemode
            b.tv_drone_num!!.text = BaseApp.getResString(R.string.droneid_num) + ":" + plane.dronenum
            // The listener captures this row's plane, so a recycled holder gets a new listener on
            // every bind.
            b.ll_content!!.setOnClickListener {
                val intent = Intent(this@PlaneListActivity, PlaneDetailActivity::class.java)
                intent.putExtra("plane_detail", plane)
                val fcid = plane.fcid
                // The type extra is PLANE_TYPE_BIND only when the bound list is showing and
                // StringUtil.isNotTrimBlank accepts the plane's fcid. Every other case sends
                // PLANE_TYPE_NOT_BIND.
                if (planeType == PLANE_TYPE_BIND) {
                    if (StringUtil.isNotTrimBlank(fcid)) {
                        intent.putExtra("type", planeType)
                    } else {
                        intent.putExtra("type", PLANE_TYPE_NOT_BIND)
                    }
                } else {
                    intent.putExtra("type", PLANE_TYPE_NOT_BIND)
                }
                startActivityForResult(intent, 1000)
            }
        }

        protected fun withBindViewHolder(vh: TaskViewHolder?, data: Plane?, position: Int) {

        }

        protected override fun withBindHolder(holder: TaskViewHolder, data: Plane, position: Int) {

        }

        override fun getNormalLayoutResId(): Int {
            return R.layout.item_flight
        }

        protected override fun newViewHolder(view: View): TaskViewHolder {
            return TaskViewHolder(view, true)
        }

        /**
         * Views are looked up only when isItem is true, and newViewHolder always passes true.
         * bindNormal dereferences these fields with !!, so item_flight must contain these IDs.
         */
        inner class TaskViewHolder(itemView: View?, isItem: Boolean) : UltimateRecyclerviewViewHolder<Any>(itemView) {
            var ll_content: LinearLayout? = null
            var ivAvatar: SimpleDraweeView? = null
            var tv_drone_name: TextView? = null
            var tv_drone_type: TextView? = null
            var tv_drone_num: TextView? = null

            init {
                if (isItem) {
                    ll_content = itemView?.findViewById(R.id.ll_content)
                    ivAvatar = itemView?.findViewById(com.calmevel.android.k3aPlus.R.id.ivAvatar)
                    tv_drone_name = itemView?.findViewById(R.id.tv_drone_name)
                    tv_drone_type = itemView?.findViewById(R.id.tv_drone_type)
                    tv_drone_num = itemView?.findViewById(R.id.tv_drone_num)
                }
            }

            /**
             * Both selecting and clearing reset the row background to transparent.
             */
            override fun onItemSelected() {
                itemView.setBackgroundColor(0)
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(0)
            }
        }
    }

    /**
     * The base list calls this to build its adapter over dataList.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> {
        return TaskAdapter(dataList)
    }

    /**
     * Asks for the page after mPage. mPage advances only when that page's result reaches
     * loadSuccess.
     */
    override fun sendRequestForLoadMore() {
        super.sendRequestForLoadMore()
        requestPlanes(mPage + 1)
    }

    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()

        requestPlanes(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_plane_list

    }


    override fun initData() {
        super.initData()

    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * PLANE_TYPE_BIND loads through getAllPlanes, and any other value loads through getNoFcList.
     * Both calls use the base class pageSize.
     */
    private fun requestPlanes(page: Int) {
        if (planeType == PLANE_TYPE_BIND) {
            presenter!!.getAllPlanes(page, pageSize)

        } else {
            presenter!!.getNoFcList(page, pageSize)

        }
    }

    override fun loadNoDaraSuccess(event: String) {


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from PlaneDetailActivity reloads page 1 of the current source, whatever the
        // resultCode.
        if (requestCode == 1000) {
            sendRequestForRefresh()
        }
    }

    /**
     * Presenter messages are shown as a toast and also passed to the base list's loadDataError.
     */
    override fun showToast(result: String) {
        BaseApp.toastShort(result)
        loadDataError(result)
    }
}
