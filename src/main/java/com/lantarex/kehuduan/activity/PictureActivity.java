/*
 * Image viewer: takes a list of image strings and a start position from the launching Intent,
 * shows them through MyImageAdapter and opens at that position.
 */
package com.lantarex.kehuduan.activity;

import android.support.v4.view.ViewPager;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.adapter.MyImageAdapter;
import com.lantarex.kehuduan.base.BaseActivity;

import java.util.List;

public class PictureActivity extends BaseActivity {
    private static String TAG = "pic";
    private ViewPager mViewVp;//显示ViewPager

    @Override
    protected int loadLayout() {
        return R.layout.activity_picture;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("图片详情");
        //获取传进来的list和position
        int position = getIntent().getIntExtra("position", 0);
        List<String> list = (List<String>) getIntent().getSerializableExtra("list");

        //初始化适配器
        mViewVp.setAdapter(new MyImageAdapter(list, this));

        // Must come after setAdapter. Passing false jumps without a slide animation, and position
        // 0 is used when none was passed.
        mViewVp.setCurrentItem(position, false);

    }
}
