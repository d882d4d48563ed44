/*
 * Shows a list of products and starts an Alipay payment for the one tapped. PayPresenter loads the
 * products on each refresh and reports back through onSuccess or onFailure. A list result fills
 * the list, while a String result is treated as order info and handed to startPay. startPay runs
 * PayTask on a new thread and posts its result map to payHandler, which shows a toast. initView
 * must create payPresenter before a refresh; until then the null-check skips loading.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import android.annotation.SuppressLint
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseListActivity
import com.calmevel.android.k3a.http.modle.entity.PayResult
import com.calmevel.android.k3a.http.modle.entity.Product
import com.calmevel.android.k3a.utils.DensityUtils
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import io.reactivex.disposables.Disposable
import listener.PayListener
import presenter.PayPresenter

class ProductActivity: BaseListActivity<Product, UltimateRecyclerviewViewHolder<Product>>(), PayListener {
    private var payPresenter: PayPresenter? = null
    /**
     * Message code that payHandler matches; messages with any other what value are ignored.
     */
    private val payMessageId = 0x0001

    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageId) {
                // Unchecked cast: obj is the map that payV2 returned in startPay.
                val resultMap = msg.obj as Map<String?, String?>
                val payResult = PayResult(resultMap)

                // 状态码 9000 表示支付成功，其它情况直接提示返回的结果
                BaseApp.toastShort(if (TextUtils.equals(payResult.resultStatus, "9000"))
                    "付款成功"
                else payResult.result)
            }
        }
    }

    /**
     * 支付宝支付业务
     */
    private fun startPay(orderInfo: Any) {
        // payV2 blocks until the payment flow ends, so it runs off the main thread, and its result
        // goes back through payHandler instead of touching views here.
        val payRunnable = Runnable {
            val alipay = PayTask(this@ProductActivity)
            // The cast to String holds because onSuccess only calls startPay with a String.
            val result = alipay.payV2(orderInfo as String, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = payMessageId
            msg.obj = result
            payHandler.sendMessage(msg)
        }

        Thread(payRunnable).start()
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        payPresenter =  PayPresenter(this, this)
        listuv.enableDefaultSwipeRefresh(true)
        val paint = Paint()
        // This gives a dashed divider 5dp thick, with 25px dashes and 25px gaps starting at phase
        // 0; DashPathEffect intervals are in pixels, not dp.
        paint.strokeWidth = DensityUtils.dp2px(5f).toFloat()
        paint.color = ContextCompat.getColor(this, R.color.color_div)
        paint.isAntiAlias = true
        paint.pathEffect = DashPathEffect(floatArrayOf(25f, 25f), 0f)
        val dividerBuilder = HorizontalDividerItemDecoration.Builder(this)
        dividerBuilder.paint(paint)
        listuv.addItemDecoration(dividerBuilder.build())
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_product
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getListAdapter(): easyRegularAdapter<*, *>? {
       return ProductAdapter(dataList)
    }

    /**
     * Each refresh reloads the product list through the presenter, and the results arrive in
     * onSuccess.
     */
    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        loadPresenterData()
    }

    private fun loadPresenterData() {
        payPresenter?.loadProducts()
    }

    /**
     * The same failure path handles both list loading and ordering, so any failure also ends the
     * refresh with an error.
     */
    override fun onFailure(msg: String) {
        BaseApp.toastShort(msg)
        onRefreshError(msg)
    }

    override fun onSubscribe(d: Disposable) {
        addSubscription(d)
    }

    /**
     * Picks the action by result type: null becomes an empty list, and a String is order info for
     * payment. Anything else is assumed to be List<Product>, an unchecked cast that throws
     * ClassCastException on other types.
     */
    override fun onSuccess(o: Any?) {
        if (o == null) {
            onRefreshFinish(arrayListOf())
        } else if (o is String){
            startPay(o)
        } else {
            onRefreshFinish(o as List<Product>)
        }

    }
    /**
     * When flg is false all three views stay null. withBindHolder dereferences them with !!, so
     * only holders built with true, as newViewHolder builds them, can be bound.
     */
    inner class ProductViewHolder(v:View?,flg : Boolean):UltimateRecyclerviewViewHolder<Any>(v){
        val priceView = if (flg) v?.findViewById<TextView>(R.id.tvProductPrice) else null
        val nameView = if (flg) v?.findViewById<TextView>(R.id.tvProductName) else null
        val contentLayout = if (flg) v?.findViewById<LinearLayout>(R.id.ll_content) else null
    }

    inner class ProductAdapter(list:List<Product>):easyRegularAdapter<Product,ProductViewHolder>(list){
        override fun getNormalLayoutResId(): Int {
            return R.layout.item_product
        }

        override fun newViewHolder(v: View): ProductViewHolder {
            return ProductViewHolder(v, true)
        }

        /**
         * Tapping an item's content row asks the presenter for an order on that charge id. The
         * reply comes back to onSuccess as a String, which starts the payment.
         */
        override fun withBindHolder(h: ProductViewHolder, t: Product, position: Int) {
            h.nameView!!.text =t.charges
            h.priceView!!.text ="价格：￥"+t.price
            h.contentLayout!!.setOnClickListener {
               val chargeid = t.chargeid
                payPresenter?.requestOrder("001F00384E48501120383352",chargeid)
            }
        }
    }
}
