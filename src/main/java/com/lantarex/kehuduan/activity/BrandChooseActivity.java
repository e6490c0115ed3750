/*
 * Loads car brands from index/car-brand and shows them in a letter-indexed list with a side bar
 * for jumping. The grouped reply is flattened into three parallel lists (name, group first letter,
 * image), which filledData turns into SortModel rows. Tapping a row matches its name against every
 * brand, stores the matching id and name in kingData, posts BrandEvent, broadcasts, and closes.
 */
package com.lantarex.kehuduan.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.BrandEvent;
import com.lantarex.kehuduan.net.bean.CarBrandBean;
import com.rwq.jack.Widget.Sortlistview.CharacterParser;
import com.rwq.jack.Widget.Sortlistview.SideBar;
import com.rwq.jack.Widget.Sortlistview.SortAdapter;
import com.rwq.jack.Widget.Sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌选择页面
 */


public class BrandChooseActivity extends BaseActivity {
    private CarBrandBean carBrandBean;
    /**
     * datas, firsts and images are filled together in onSuccess, so index i refers to the same
     * brand in all three, as filledData requires.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> firsts = new ArrayList<>();
    private CharacterParser characterParser;

    private ListView mListLv;
    private SideBar mBarSb;
    private TextView mDialogTv;
    private SortAdapter sortAdapter;
    private static String TAG = "brand";


    @Override
    protected int loadLayout() {
        return R.layout.activity_brand_choose;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("选择品牌");
        characterParser = CharacterParser.getInstance();
        loadData();

        mBarSb.setTextView(mDialogTv);
        mBarSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, int y) {
                // 该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row carries that letter, and the list
                // then stays where it is.
                if (position != -1) {
                    mListLv.setSelection(position);
                }
            }
        });
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview项目点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The match is by name, not by position, across every group; if several brands
                // share the tapped name, each match posts a BrandEvent and the last one's id and
                // name stay in kingData.
                for (int i = 0; i < carBrandBean.getData().size(); i++) {
                    for (int j = 0; j < carBrandBean.getData().get(i).getCar_list().size(); j++) {


                        SortModel chosen = (SortModel) sortAdapter.getItem(position);
                        if (chosen.getName().equals(carBrandBean.getData().get(i).getCar_list().get(j).getName())) {
                            kingData.putData("CAR_BRAND_ID", carBrandBean.getData().get(i).getCar_list().get(j).getId());

                            kingData.putData("CAR_BRAND_NAME", carBrandBean.getData().get(i).getCar_list().get(j).getName());
                            EventBus.getDefault().post(new BrandEvent(carBrandBean.getData().get(i).getCar_list().get(j).getId(), carBrandBean.getData().get(i).getCar_list().get(j).getName()));

                        }
                    }
                }
                // Sent once per tap, after the kingData values have been written.
                kingData.sendBroadCast("CAR_BRAND_NAME");
                animFinish();

            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/car-brand":
                carBrandBean = (CarBrandBean) result;
                if (carBrandBean.getCode() == SUCCESS) {
                    // Each brand inherits its group's first_letter; a group of three brands adds
                    // that letter three times to firsts.
                    for (int i = 0; i < carBrandBean.getData().size(); i++) {
                        for (int j = 0; j < carBrandBean.getData().get(i).getCar_list().size(); j++) {
                            datas.add(carBrandBean.getData().get(i).getCar_list().get(j).getName());
                            firsts.add(carBrandBean.getData().get(i).getFirst_letter());
                            images.add(carBrandBean.getData().get(i).getCar_list().get(j).getImage());
                        }
                    }
                    sortAdapter = new SortAdapter(mContext, filledData(datas, firsts, images));
                    mListLv.setAdapter(sortAdapter);


                }
                break;
        }
    }

    // 为ListView填充数据
    private List<SortModel> filledData(ArrayList<String> data, ArrayList<String> strings, ArrayList<String> images) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        SortModel sortModel;
        for (int i = 0; i < data.size(); i++) {
            sortModel = new SortModel();
            sortModel.setName(data.get(i));
            sortModel.setImage(images.get(i));
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i));
            // The row's section comes from the server's group letter only if the name's pinyin
            // starts with a Latin letter; a name whose pinyin starts with a digit or symbol goes
            // under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(strings.get(i));
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void loadData() {
        Post("index/car-brand", null, CarBrandBean.class);
    }
}
