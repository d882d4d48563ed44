/*
 * Full-screen first-run guide of five image pages in a ViewPager with a circle indicator. Each
 * page is a GuideFragment built from the drawable in pageImageResIds. The page listener turns the
 * button into a start button on the last page. Tapping it records that the guide was seen, then
 * opens MainActivity when the user is logged in or ChooseStatusActivity otherwise, and finishes.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.user.ui.ChooseStatusActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseActivity;
import com.calmevel.android.k3a.utils.OSUtil;
import com.calmevel.android.k3a.view.CircleIndicator;

public class GuideActivity extends BaseActivity {
    /**
     * Maps page index to drawable; the keys 0 to 4 must cover every position below getCount, since
     * getItem reads one per position.
     */
    static final SparseArray<Integer> pageImageResIds = new SparseArray<>();

    static {
        pageImageResIds.put(0, R.drawable.guide_page_1);
        pageImageResIds.put(1, R.drawable.guide_page_2);
        pageImageResIds.put(2, R.drawable.guide_page_3);
        pageImageResIds.put(3, R.drawable.guide_page_4);
        pageImageResIds.put(4, R.drawable.guide_page_5);
    }

    @BindView(R.id.btn_opt)
    Button btnOpt;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    GuidePagerAdapter pagerAdapter;

    @Override
    public void initView() {
        //设置viewPager
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 4 is the last of the five pages.
                if (position == 4) {
                    btnOpt.setText(R.string.start_use);
                    btnOpt.setOnClickListener(GuideActivity.this::finishGuide);
                } else {
                    btnOpt.setText(R.string.enter_view);
                    // Leaving the last page puts back a listener that does nothing, so finishGuide
                    // runs only from the last page.
                    btnOpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Until the first page change the button does nothing, matching the first page.
        btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        indicator.setViewPager(mViewPager);
        // Builds text such as 飞防管家@ followed by the app name, then V and the version name.
        tvCopyright.setText("飞防管家"+"@" + getResources().getString(R.string.app_name) + "V" + OSUtil.getVersionName());
    }

    /**
     * The guide flag is stored before navigating, whichever screen opens; finish takes the guide
     * off the back stack.
     */
    private void finishGuide(View view) {
        AppPrefs.getInstance().setHasViewGuide();
        if (AppPrefs.getInstance().isLogin()) {
            startActivity(this, MainActivity.class);
            finish();
        } else {
            startActivity(this, ChooseStatusActivity.class);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so both calls come before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {

    }

    static class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every position needs an entry in pageImageResIds: get returns null for a missing key,
         * and unboxing null throws.
         */
        @Override
        public Fragment getItem(int position) {
            //创建Fragment
            return GuideFragment.newInstance(pageImageResIds.get(position));
        }

        /**
         * Fixed at five; keep it in step with pageImageResIds and the last-page check in
         * onPageSelected.
         */
        @Override
        public int getCount() {
            return 5;
        }
    }
}
