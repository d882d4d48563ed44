/*
 * Shows an alphabetically indexed list of countries with a pinned block of common ones, and hands
 * the tapped country's code back to the calling screen. initView builds the IndexableLayout, fills
 * the ContactAdapter from string arrays picked by the app language, and adds a header adapter with
 * the common countries. Each array entry is parsed into a UserEntity holding a name and a code. A
 * tap finishes the activity with result 1001 and the code under the "country_code" extra.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.user.adapter.ContactAdapter
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.UserEntity
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableLayout
import me.yokeyword.indexablerv.SimpleHeaderAdapter

class CountryCodeActivity : BaseActivity() {

    /**
     * Null until initIndexableLayout runs from initView; the item click listener dereferences it
     * with !! and relies on that order.
     */
    private var contactAdapter: ContactAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_country_select
    }

    override fun initView() {
        super.initView()

        // 初始化索引布局
        initIndexableLayout()

        // 设置返回按钮
        findViewById<Toolbar>(R.id.mToolbar).setOnClickListener { view: View -> this.onBackClicked(view) }
    }

    private fun initIndexableLayout() {
        val indexableLayout = findViewById<IndexableLayout>(R.id.indexableLayout)
        indexableLayout.setLayoutManager(LinearLayoutManager(this))

        contactAdapter = ContactAdapter(this)
        indexableLayout.setAdapter(contactAdapter)
        indexableLayout.setOverlayStyle_Center()

        contactAdapter?.setDatas(loadCountryList())
        indexableLayout.setCompareMode(0)

        // The common countries appear above the indexed list under the index label "*" and the
        // localized "in common use" title, built from the same ContactAdapter's rows.
        val headerAdapter = SimpleHeaderAdapter(
            contactAdapter, "*", getString(R.string.in_common_use),
            loadCommonCountries()
        )
        indexableLayout.addHeaderAdapter(headerAdapter)

        contactAdapter!!.setOnItemContentClickListener(IndexableAdapter.OnItemContentClickListener<UserEntity> { v, originalPosition, currentPosition, entity -> this.onCountryItemClicked(v, originalPosition, currentPosition, entity) })
    }

    private fun onBackClicked (view: View) {
        finish();
    }

    private fun onCountryItemClicked(v: View?, originalPosition: Int, currentPosition: Int, entity: UserEntity) {
        val contry_code = entity.mobile

        // Callers read the code from result 1001 under "country_code"; the Toolbar click finishes
        // without setting any result.
        val intent = Intent()
        intent.putExtra("country_code", contry_code)
        setResult(1001, intent)
        finish()
    }

    private fun loadCountryList(): List<UserEntity> {
        val data: MutableList<String>
        val result: MutableList<UserEntity> = ArrayList<UserEntity>()

        // Chinese uses countrylist and every other language uses countrylistData, so both arrays
        // need the name,code entry format.
        if (BaseApp.getInstance().isZH) {
            data = resources.getStringArray(R.array.countrylist).toMutableList()
        } else {
            data = resources.getStringArray(R.array.countrylistData).toMutableList()
        }

        parseCountries(data, result)
        return result
    }

    private fun loadCommonCountries(): List<UserEntity> {
        val data: MutableList<String>
        val result: MutableList<UserEntity> = ArrayList<UserEntity>()

        if (BaseApp.getInstance().isZH) {
            data = resources.getStringArray(R.array.commonCountrylist).toMutableList()
        } else {
            data = resources.getStringArray(R.array.commonCountrylistEs).toMutableList()
        }

        parseCountries(data, result)
        return result
    }

    private fun parseCountries(data: List<String>, result: MutableList<UserEntity>) {
        for (i in 0 until data.size) {
            // An entry such as "Spain,34" gives name "Spain" and code "34"; text after a second
            // comma is dropped, and an entry with no comma throws at parts[1].
            val parts = data[i].split(",".toRegex()).toTypedArray()
            val countryName = parts[0]
            val countryCode = parts[1]
            result.add(UserEntity(countryName, countryCode))
        }
    }
}
