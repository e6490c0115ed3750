/*
 * Lets the user add a car or, when kingData's CAR_TYPE is "2", edit or delete the car decoded from
 * EDIT_CAR. initTitleBar reads the mode and the car, and init then fills the form from them and
 * registers with EventBus, so init depends on initTitleBar having already run. Brand and model
 * arrive as BrandEvent and TypeEvent from the chooser screens, and province and first registration
 * date come from pickers. Save validates the form, then posts user/add-car or user/edit-car.
 * onSuccess handles those replies and user/del-car, updates the stored default car, and posts
 * AddCarEvent or DelCarEvent before closing.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddCarEvent;
import com.lantarex.kehuduan.event.BrandEvent;
import com.lantarex.kehuduan.event.DelCarEvent;
import com.lantarex.kehuduan.event.TypeEvent;
import com.lantarex.kehuduan.net.bean.AddCarBean;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.param.AddCarParam;
import com.lantarex.kehuduan.net.param.CarDelParam;
import com.lantarex.kehuduan.net.param.EditCarParam;
import com.lantarex.kehuduan.widget.SwitchButton;
import com.rwq.jack.Time.view.TextPickerView;
import com.rwq.jack.Time.view.TimePickerView;
import com.rwq.jack.Utils.GsonUtil;
import com.rwq.jack.Utils.SPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加爱车页面
 */


public class AddCarActivity extends BaseActivity {


    private TextView mBrandName;
    private EditText mCountEt;
    private EditText mModelEt;
    private TextView mTimeTv;
    private LinearLayout nModelLl;

    private LinearLayout nBrandLl;
    private TextView nProvinceTv;
    private LinearLayout nTimeLl;
    private Button nSaveBt;
    private SwitchButton nDefaultSb;//是否设为默认
    /**
     * Plate prefixes offered by the province picker, in display order; a saved plate is one of
     * these followed by the text typed in mCountEt.
     */
    private String[] province = new String[]{"京", "津", "冀", "晋", "蒙",
            "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "黔", "云",
            "藏", "陕", "甘", "青", "宁", "新"};
    /**
     * Used as the plate prefix when the picker is never opened; edit mode overwrites it with the
     * stored plate's first character.
     */
    private String currentProvince = "皖";
    private TextPickerView pickView;
    private TimePickerView checkTime;
    /**
     * Registration date text, set by the date picker or copied from the car being edited;
     * validation refuses to save while it is null or empty.
     */
    private String time;
    /**
     * Set from BrandEvent or from the edited car; both opening the model chooser and saving are
     * refused while it is null or empty.
     */
    private String car_brand_id;
    private String carId;
    /**
     * Sent to the server as "1" or "0"; the switch listener tracks it, and the edit-mode save
     * re-reads the switch before sending.
     */
    private String isDefault = "0";
    private String showType;
    private UserCarBean carBean;
    private static String TAG = "add";


    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        // CAR_TYPE "1" means add and "2" means edit; init switches on the same value, so it has to
        // be read here first.
        showType = kingData.getData("CAR_TYPE");
        switch (showType) {
            case "1":
                initTitle("添加爱车");
                break;

            case "2":
                rightTv.setText("删除");
                rightTv.setVisibility(View.VISIBLE);
                initTitle("爱车编辑");
                // Only edit mode decodes a car; init checks carBean for null and leaves the form
                // empty in that case.
                carBean = GsonUtil.Str2Bean(kingData.getData("EDIT_CAR"), UserCarBean.class);

                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCar();
                    }
                });
                break;
        }


    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_add_car;
    }

    @Override
    protected void init() {
        super.init();

        // Needed for the BrandEvent and TypeEvent handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        switch (showType) {
            case "1":
                break;
            case "2":
                if (carBean != null) {
                    carId = carBean.getId();
                    mBrandName.setText(carBean.getBrand_name());
                    car_brand_id = carBean.getCar_brand_id();
                    // ModelChooseActivity reads the brand from kingData, as BrandChooseActivity leaves it.
                    kingData.putData("CAR_BRAND_ID", car_brand_id);
                    kingData.putData("CAR_BRAND_NAME", carBean.getBrand_name());
                    time = carBean.getRegister_time();
                    mModelEt.setText(carBean.getName());
                    // A stored plate such as 皖A12345 is split into the province 皖 and its last six
                    // characters A12345; saving joins them back in the same order.
                    nProvinceTv.setText(carBean.getPlate_num().substring(0, 1));
                    currentProvince = carBean.getPlate_num().substring(0, 1);
                    mCountEt.setText(carBean.getPlate_num().substring(carBean.getPlate_num().length() - 6, carBean.getPlate_num().length()));

                    mTimeTv.setText(carBean.getRegister_time());

                    // The switch is set before its listener is attached below, so isDefault keeps
                    // "0" here even for a default car; the edit-mode save reads the switch
                    // directly for that reason.
                    if (carBean.getIs_default().equals("1")) {
                        nDefaultSb.setChecked(true);
                    } else {
                        nDefaultSb.setChecked(false);
                    }
                }
                break;
        }
        nDefaultSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
            }
        });

    }

    /**
     * Posted by BrandChooseActivity; a new brand replaces the id used for the model chooser and
     * for saving, but any model text already entered is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(BrandEvent event) {
        Log.e("-->", "选择完品牌。。。。。。");
        car_brand_id = event.getBrandId();
        mBrandName.setText(event.getBrandName());
    }

    /**
     * Posted by CarTypeActivity: the chosen type's full name fills the model field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TypeEvent event) {
        mModelEt.setText(event.getName());
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/add-car":
            case "user/edit-car":
                // Add and edit share one reply type. A default_car in the reply is stored through
                // saveUserCar so other screens pick up the new default, and AddCarEvent lets
                // listeners refresh before this screen closes.
                AddCarBean addCarBean = (AddCarBean) result;
                if (addCarBean.getCode() == SUCCESS) {
                    ToastInfo(addCarBean.getMsg());
                    if (addCarBean.getData().getDefault_car() != null) {
                        saveUserCar(addCarBean.getData().getDefault_car());
                    }
                    EventBus.getDefault().post(new AddCarEvent());
                    animFinish();
                } else {
                    ToastInfo(addCarBean.getMsg());
                }
                break;
            case "user/del-car":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    // The saved default car is gone: drop it, so the 个人 tab and new orders follow.
                    UserCarBean saved = getUserCar();
                    // carId is set only in edit mode, the only mode that shows the delete button.
                    if (saved != null && carId.equals(saved.getId())) {
                        SPrefUtil.Function.removeData("USER_CAR");
                        EventBus.getDefault().post(new AddCarEvent());
                    }
                    // DelCarEvent goes out on every successful delete, whether or not the car was
                    // the default.
                    EventBus.getDefault().post(new DelCarEvent());
                    animFinish();
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {

            case R.id.ay_add_brand_ll:

                startAnimActivity(BrandChooseActivity.class);

                break;

            case R.id.ay_add_model_ll:
                // The model chooser needs a chosen brand, which it reads from kingData as
                // CAR_BRAND_ID.
                if (car_brand_id == null || car_brand_id.isEmpty()) {
                    ToastInfo("请先选择品牌");
                } else {
                    startAnimActivity(ModelChooseActivity.class);
                }

                break;
            case R.id.ay_add_province_tv:
                // provinceView creates pickView, which stays null until then, so it must come
                // before show; a fresh picker is built on each tap.
                provinceView();
                pickView.show();
                break;
            case R.id.ay_add_time_ll:
                // Same order as the province picker: chooseTime builds checkTime before it is
                // shown.
                chooseTime();
                checkTime.show();

                break;

            case R.id.ay_add_save_bt:
                if (!isInputError()) {
                    switch (showType) {
                        case "1":
                            addCar();
                            break;
                        case "2":
                            // Covers a default set by init that the user never toggled, which the
                            // listener would not have recorded.
                            if (nDefaultSb.isChecked()) {
                                isDefault = "1";
                            } else {
                                isDefault = "0";
                            }
                            editCar();
                            break;
                    }

                }
                break;
        }
    }


    /**
     * Builds a non-cyclic, cancelable province list; a pick updates both the label and
     * currentProvince, and currentProvince is the value that is sent.
     */
    private void provinceView() {


        pickView = new TextPickerView(this, province);
        pickView.setCyclic(false);
        pickView.setCancelable(true);


        pickView.setOnTextSelectListener(new TextPickerView.OnTextSelectListener() {
            @Override
            public void onTimeSelect(String province) {
                nProvinceTv.setText(province);
                currentProvince = province;
            }


        });

    }

    /**
     * Opens on today's date with year, month and day columns; a pick is formatted by getTime and
     * kept in time as well as shown.
     */
    private void chooseTime() {
        Date nowDate = new Date();
        checkTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);


        checkTime.setTime(nowDate);
        checkTime.setCyclic(false);
        checkTime.setCancelable(true);

        checkTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                time = getTime(date);
                mTimeTv.setText(time);
            }
        });
    }

    /**
     * Formats as a four-digit year, then two-digit month and day, joined by hyphens.
     */
    private String getTime(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Checks brand, model, province, plate and date in that order; the first empty one is toasted
     * and true is returned, so each tap shows at most one message.
     */
    public boolean isInputError() {
        if (car_brand_id == null || car_brand_id.isEmpty()) {
            ToastInfo("请选择汽车品牌");
            return true;
        } else if (KingText(mModelEt).isEmpty()) {
            ToastInfo("请输入汽车型号");
            return true;
        } else if (KingText(nProvinceTv).isEmpty()) {
            ToastInfo("请选择省份");
            return true;
        } else if (KingText(mCountEt).isEmpty()) {
            ToastInfo("车牌号不能为空");
            return true;

        } else if (time == null || time.isEmpty()) {
            ToastInfo("首次上牌时间不能为空");
            return true;

        }

        return false;
    }

    //添加汽车
    private void addCar() {
        // The plate is sent as province prefix plus the typed text, so 皖 and A12345 become
        // 皖A12345.
        Post("user/add-car", new AddCarParam(currentProvince + KingText(mCountEt), KingText(mModelEt), car_brand_id, time, isDefault), AddCarBean.class);
    }

    //编辑汽车
    private void editCar() {
        // Sends the same fields as addCar, plus carId to identify the car being changed.
        Post("user/edit-car", new EditCarParam(carId, currentProvince + KingText(mCountEt), KingText(mModelEt), car_brand_id, time, isDefault), AddCarBean.class);
    }

    //删除汽车
    private void delCar() {
        Post("user/del-car", new CarDelParam(carId), BaseBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
