package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.AddCarActivity;
import com.lantarex.kehuduan.activity.BrandChooseActivity;
import com.lantarex.kehuduan.activity.CarTypeActivity;
import com.lantarex.kehuduan.activity.ContactActivity;
import com.lantarex.kehuduan.activity.ContactEditActivity;
import com.lantarex.kehuduan.activity.CreateOrderActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.ModelChooseActivity;
import com.lantarex.kehuduan.activity.MyCarActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserContactBean;
import com.lantarex.server.Data;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Utils.GsonUtil;
import com.rwq.jack.Utils.SPrefUtil;
import com.rwq.jack.Widget.Sortlistview.SortModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;

/** Jobs 23-26: my cars, adding a car (brand, model, type), editing and deleting it, contacts. */
public class CarsContactsTest extends AppTest {

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A later start (location saved), the main screen, its 个人 tab. */
    private MainActivity infoTab() {
        // The flag must be written before the splash is built, because the splash reads it while
        // it starts.
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        // Advances the paused looper clock by 1.5 s so work the splash posts with a delay up to
        // that length runs; plain `idle` would leave delayed tasks queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // `next` drops any other started intents until it finds `MainActivity`, and throws if none
        // was started.
        MainActivity main = next(splash, MainActivity.class);
        ((ViewGroup) main.mTabCtl).getChildAt(2).performClick();
        idle();
        return main;
    }

    /** Taps a login-gated entry and opens the screen it starts once the token is checked. */
    private <T extends Activity> T open(Activity from, String id, Class<T> type) {
        tap(from, id);
        // `peekNextStartedActivity` leaves the intent in place, so `next` can still consume it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * Waits for the exact row count, so a count of 0 also waits until the adapter is set; if the
     * count never matches, `waitFor` fails after 10 s.
     */
    private ListView rows(Activity a, String id, int count) {
        ListView lv = (ListView) view(a, id);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * Passing no recycled view makes the adapter build a fresh row from its current data, so waits
     * that call this repeatedly see updates.
     */
    private View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Resolves the id by name in the row's own package, the same way `view` does for activities.
     */
    private String text(View v, String id) {
        return ((TextView) v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()))).getText().toString();
    }

    /**
     * The position is passed as both position and id; `idle` lets the click's handling, such as
     * finishing a chooser, run.
     */
    private void pick(ListView lv, int i) {
        lv.performItemClick(row(lv, i), i, i);
        idle();
    }

    /**
     * Clicks a child of a row built by `row`, which lives in no window, so the click goes straight
     * to the listener the adapter set.
     */
    private void tapIn(View row, String id) {
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        idle();
    }

    /** Sets the pickers of the latest dialog (a picker or a row of them) and confirms it. */
    private void confirm(int... values) {
        // The view is either a single picker, as for the province, or a group whose child i is the
        // i-th picker. For example, `confirm(2020, 3, 5)` sets children 0, 1 and 2.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View v = shadowOf(d).getView();
        for (int i = 0; i < values.length; i++) ((NumberPicker) (v instanceof NumberPicker ? v : ((ViewGroup) v).getChildAt(i))).setValue(values[i]);
        // Confirming through the positive button lets the screen read the picker values set above.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String token(String phone) {
        return server.data.user(phone).token;
    }

    private void addCar(String phone, String plate, String name, String isDefault) throws IOException {
        // Bypasses the screens and uses a fixed brand id and first registration date; the edit
        // test reads that date back as 2020-01-02.
        post("user/add-car", "token", token(phone), "plate_num", plate, "name", name, "car_brand_id", "4", "register_time", "2020-01-02", "is_default", isDefault);
    }

    private Data.Car car(String plate) {
        // Returns null when no car has the plate; the delete checks rely on that.
        return server.data.cars.stream().filter(c -> c.plate_num.equals(plate)).findFirst().orElse(null);
    }

    /** The order screen as the shop screen opens it. */
    private CreateOrderActivity order() {
        // The entries go into the data manager before the screen is built, so it finds them when
        // it is created.
        KingApplication.getDataManager().putData("IS_WASH", "0");
        KingApplication.getDataManager().putData("BOSE_PRICE", "30");
        return start(CreateOrderActivity.class);
    }

    private MyCarActivity myCars() {
        // Lets a test open the car list directly instead of through the 个人 tab.
        KingApplication.getDataManager().putData("IN_MY_CAR", "1");
        return start(MyCarActivity.class);
    }

    @Test
    public void myCarsShowTheDefaultOrTheEmptyStateAndOneIsChosenForAnOrder() throws IOException {
        login("13800000023");
        MainActivity main = infoTab();
        MyCarActivity cars = open(main, "ft_info_my_car", MyCarActivity.class);
        // This screen loaded its list before any car existed.
        waitFor(() -> view(cars, "ay_my_empty_ll").getVisibility() == View.VISIBLE);
        addCar("13800000023", "浙A12345", "速腾", "1");
        addCar("13800000023", "苏B54321", "朗逸", "0");
        // A new instance is opened so the list is fetched again with the two posted cars.
        MyCarActivity again = open(main, "ft_info_my_car", MyCarActivity.class);
        ListView lv = rows(again, "ay_my_list_lv", 2);
        assertEquals(View.GONE, view(again, "ay_my_empty_ll").getVisibility());
        View first = row(lv, 0);
        assertEquals("大众", text(first, "it_car_name_tv"));
        assertEquals("车牌号码：浙A12345", text(first, "it_car_plate_tv"));
        // Only the car posted with is_default "1" shows the default marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.it_car_default_tv).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.it_car_default_tv).getVisibility());

        CreateOrderActivity order = order();
        tap(order, "ay_create_car_ll");
        MyCarActivity choose = next(order, MyCarActivity.class);
        pick(rows(choose, "ay_my_list_lv", 2), 1);
        assertTrue(choose.isFinishing());
        // Picking row 1 (朗逸) finishes the chooser and writes brand and model into the order as
        // 大众(朗逸).
        assertEquals("大众(朗逸)", ((TextView) view(order, "ay_create_car_info")).getText().toString());
    }

    @Test
    public void addACarThroughBrandModelTypeProvinceAndDateAsTheDefault() throws IOException {
        login("13800000024");
        MainActivity main = infoTab();
        MyCarActivity cars = open(main, "ft_info_my_car", MyCarActivity.class);
        tap(cars, "ay_my_add_tv");
        AddCarActivity add = next(cars, AddCarActivity.class);
        assertEquals("添加爱车", ((TextView) view(add, "com_title_title_tv")).getText().toString());

        tap(add, "ay_add_brand_ll");
        BrandChooseActivity brands = next(add, BrandChooseActivity.class);
        // The brand list is sorted with section letters; row 2 is the first B row.
        ListView lv = rows(brands, "ay_brand_list_lv", 5);
        assertEquals("B", ((SortModel) lv.getAdapter().getItem(2)).getSortLetters());
        View bar = view(brands, "ay_brand_bar_sb");
        // The y value is the middle of slot 3 (0-based) when the bar height is split into 27 equal
        // slots (3.5 / 27 of the height). The assertions expect that slot to show D and the list
        // to jump to row 3.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 27, 0));
        idle();
        assertEquals("D", ((TextView) view(brands, "ay_brand_dialog_tv")).getText().toString());
        assertEquals(3, lv.getSelectedItemPosition());
        pick(lv, 3);
        assertTrue(brands.isFinishing());
        assertEquals("大众", ((TextView) view(add, "ay_add_brand_name")).getText().toString());

        tap(add, "ay_add_model_ll");
        ModelChooseActivity models = next(add, ModelChooseActivity.class);
        assertEquals("一汽-大众速腾", text(row(rows(models, "ay_model_list_lv", 4), 0), "it_model_model_name"));
        // The rows were already loaded by the previous line, so the list is read directly.
        pick((ListView) view(models, "ay_model_list_lv"), 0);
        CarTypeActivity types = next(models, CarTypeActivity.class);
        pick(rows(types, "ay_car_type_lv", 2), 1);
        // Picking a type finishes both the type screen and the model screen, and returns the
        // type's name to the add screen.
        assertTrue(types.isFinishing() && models.isFinishing());
        assertEquals("2019款速腾280TSI DSG舒适型", ((TextView) view(add, "ay_add_model_et")).getText().toString());

        tap(add, "ay_add_province_tv");
        // The test expects picker value 10 to show 浙.
        confirm(10);
        assertEquals("浙", ((TextView) view(add, "ay_add_province_tv")).getText().toString());
        type(add, "ay_add_count_et", "A12345");
        tap(add, "ay_add_time_ll");
        confirm(2020, 3, 5);
        // Month and day come out zero-padded: (2020, 3, 5) becomes 2020-03-05.
        assertEquals("2020-03-05", ((TextView) view(add, "ay_add_time_tv")).getText().toString());
        // Turns the default switch on, so the saved car must come back with is_default "1".
        tap(add, "ay_add_default_sb");
        tap(add, "ay_add_save_bt");
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        Data.Car car = car("浙A12345");
        assertEquals("2019款速腾280TSI DSG舒适型", car.name);
        assertEquals("2020-03-05", car.register_time);
        assertEquals("1", car.is_default);
        assertEquals(car.id, ((UserCarBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CAR"), UserCarBean.class)).getId());
        rows(cars, "ay_my_list_lv", 1);
        // The 个人 tab shows brand and model joined with no separator.
        assertEquals("大众2019款速腾280TSI DSG舒适型", ((TextView) view(main, "ft_info_car_name")).getText().toString());
    }

    @Test
    public void carChecksComeInScreenOrderAndTheServersAnswerIsShown() throws IOException {
        login("13800000124");
        MyCarActivity cars = myCars();
        tap(cars, "ay_my_add_tv");
        AddCarActivity add = next(cars, AddCarActivity.class);
        tap(add, "ay_add_model_ll");
        // The model cannot be chosen before a brand: a toast appears and no screen starts.
        assertEquals("请先选择品牌", toast());
        assertNull(shadowOf(add).getNextStartedActivity());
        String[] messages = {"请选择汽车品牌", "请输入汽车型号", "车牌号不能为空", "首次上牌时间不能为空"};
        // Each save tap shows the next missing-field message; the switch then fills exactly that
        // field, so the next tap reaches the next check.
        for (String message : messages) {
            tap(add, "ay_add_save_bt");
            assertEquals(message, toast());
            switch (message) {
                case "请选择汽车品牌":
                    tap(add, "ay_add_brand_ll");
                    BrandChooseActivity brands = next(add, BrandChooseActivity.class);
                    pick(rows(brands, "ay_brand_list_lv", 5), 0);
                    break;
                case "请输入汽车型号":
                    type(add, "ay_add_model_et", "A4L");
                    break;
                case "车牌号不能为空":
                    type(add, "ay_add_count_et", "A1");
                    break;
                default:
                    tap(add, "ay_add_time_ll");
                    confirm(2021, 1, 1);
            }
        }
        tap(add, "ay_add_save_bt");
        waitFor(() -> "车牌号格式不正确".equals(toast()));
        assertFalse(add.isFinishing());
        assertTrue(server.data.cars.isEmpty());
        type(add, "ay_add_count_et", "B12345");
        tap(add, "ay_add_save_bt");
        waitFor(add::isFinishing);
        // The province was never picked, so the plate carries the screen's initial province 皖.
        assertEquals("皖B12345", server.data.cars.get(0).plate_num);
        // The first car becomes the default though its switch was off; the list follows.
        assertEquals("1", server.data.cars.get(0).is_default);
        assertEquals(View.VISIBLE, row(rows(cars, "ay_my_list_lv", 1), 0).findViewById(R.id.it_car_default_tv).getVisibility());
        assertEquals(server.data.cars.get(0).id, ((UserCarBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CAR"), UserCarBean.class)).getId());
    }

    @Test
    public void editACarSplitsItsPlateKeepsOneDefaultAndDeletes() throws IOException {
        login("13800000025");
        MainActivity main = infoTab();
        addCar("13800000025", "浙A12345", "速腾", "1");
        addCar("13800000025", "苏B54321", "朗逸", "0");
        MyCarActivity cars = myCars();
        pick(rows(cars, "ay_my_list_lv", 2), 1);
        AddCarActivity edit = next(cars, AddCarActivity.class);
        assertEquals("爱车编辑", ((TextView) view(edit, "com_title_title_tv")).getText().toString());
        // The stored plate 苏B54321 is split into its first character and the rest.
        assertEquals("苏", ((TextView) view(edit, "ay_add_province_tv")).getText().toString());
        assertEquals("B54321", ((TextView) view(edit, "ay_add_count_et")).getText().toString());
        assertEquals("朗逸", ((TextView) view(edit, "ay_add_model_et")).getText().toString());
        assertEquals("2020-01-02", ((TextView) view(edit, "ay_add_time_tv")).getText().toString());
        tap(edit, "ay_add_model_ll");
        ModelChooseActivity models = next(edit, ModelChooseActivity.class);
        // The model chooser opened from an edit is titled with the car's brand.
        assertEquals("大众", ((TextView) view(models, "com_title_title_tv")).getText().toString());
        rows(models, "ay_model_list_lv", 4);
        type(edit, "ay_add_count_et", "B54320");
        // The switch loaded off for this car; tapping it turns it on.
        tap(edit, "ay_add_default_sb");
        tap(edit, "ay_add_save_bt");
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("1", car("苏B54320").is_default);
        // Making one car the default clears the flag on the other.
        assertEquals("0", car("浙A12345").is_default);
        // The row check waits because the list reloads after the edit screen finishes.
        waitFor(() -> row((ListView) view(cars, "ay_my_list_lv"), 0).findViewById(R.id.it_car_default_tv).getVisibility() == View.GONE);

        // The loaded default state is saved as it is when the switch is not touched.
        pick((ListView) view(cars, "ay_my_list_lv"), 1);
        AddCarActivity again = next(cars, AddCarActivity.class);
        tap(again, "ay_add_save_bt");
        waitFor(again::isFinishing);
        assertEquals("1", car("苏B54320").is_default);

        // Row 0 is still 浙A12345, as the assertion after the delete confirms.
        pick((ListView) view(cars, "ay_my_list_lv"), 0);
        AddCarActivity del = next(cars, AddCarActivity.class);
        // In edit mode the title's right-hand text offers deletion.
        assertEquals("删除", ((TextView) view(del, "com_title_right_tv")).getText().toString());
        tap(del, "com_title_right_tv");
        waitFor(del::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(car("浙A12345"));
        rows(cars, "ay_my_list_lv", 1);
        // After the delete, the 个人 tab shows the remaining car, brand and model joined.
        assertEquals("大众朗逸", ((TextView) view(main, "ft_info_car_name")).getText().toString());

        // Deleting the last car, the saved default: the rows, the 个人 tab and a new order follow.
        pick((ListView) view(cars, "ay_my_list_lv"), 0);
        AddCarActivity last = next(cars, AddCarActivity.class);
        tap(last, "com_title_right_tv");
        waitFor(last::isFinishing);
        rows(cars, "ay_my_list_lv", 0);
        assertEquals(View.VISIBLE, view(cars, "ay_my_empty_ll").getVisibility());
        assertEquals("点击添加爱车信息", ((TextView) view(main, "ft_info_car_name")).getText().toString());
        // A new order screen shows no car once the saved default car is gone.
        assertEquals("", ((TextView) view(order(), "ay_create_car_info")).getText().toString());
    }

    @Test
    public void contactsAreAddedSetDefaultAndChosenForAnOrder() throws IOException {
        login("13800000026");
        MainActivity main = infoTab();
        ContactActivity contacts = open(main, "ft_info_people_ll", ContactActivity.class);
        // Waits until the adapter is set, with no rows.
        rows(contacts, "ay_contact_list_lv", 0);
        String[][] people = {{"张三", "13900000001"}, {"李四", "13900000002"}};
        for (String[] p : people) {
            tap(contacts, "ay_contact_add_bt");
            ContactEditActivity edit = next(contacts, ContactEditActivity.class);
            assertEquals("添加", ((TextView) view(edit, "com_title_title_tv")).getText().toString());
            type(edit, "ay_contact_name_et", p[0]);
            type(edit, "ay_contact_phone_et", p[1]);
            tap(edit, "ay_contact_save_bt");
            waitFor(edit::isFinishing);
            assertEquals("添加成功", toast());
        }
        ListView lv = rows(contacts, "ay_contact_list_lv", 2);
        // The first contact added becomes the default; the second does not.
        assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.it_people_check_cb)).isChecked());
        assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.it_people_check_cb)).isChecked());
        tapIn(row(lv, 1), "it_people_check_ll");
        waitFor(() -> ((CheckBox) row(lv, 1).findViewById(R.id.it_people_check_cb)).isChecked());
        assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.it_people_check_cb)).isChecked());
        // The new default is also saved locally under USER_CONTACT.
        assertEquals("李四", ((UserContactBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CONTACT"), UserContactBean.class)).getName());
        tapIn(row(lv, 0), "it_people_choose_ll");
        // Choosing a row in the list opened from the 个人 tab does not close the screen.
        assertFalse(contacts.isFinishing());

        CreateOrderActivity order = order();
        // A new order is prefilled with the saved default contact.
        assertEquals("李四", ((TextView) view(order, "ay_create_name_tv")).getText().toString());
        tap(order, "ay_create_contact_ll");
        ContactActivity choose = next(order, ContactActivity.class);
        tapIn(row(rows(choose, "ay_contact_list_lv", 2), 0), "it_people_choose_ll");
        assertTrue(choose.isFinishing());
        // In the chooser opened from the order, tapping choose closes it and fills both name and
        // phone.
        assertEquals("张三", ((TextView) view(order, "ay_create_name_tv")).getText().toString());
        assertEquals("13900000001", ((TextView) view(order, "ay_create_phone_tv")).getText().toString());
    }

    @Test
    public void contactChecksEditAndDelete() throws IOException {
        login("13800000126");
        post("user/contact", "token", token("13800000126"), "name", "张三", "phone", "13900000001");
        // The type is set before the screen is built, so the screen reads it when it is created.
        KingApplication.getDataManager().putData("CONTACT_TYPE", "2");
        ContactActivity contacts = start(ContactActivity.class);
        ListView lv = rows(contacts, "ay_contact_list_lv", 1);
        tapIn(row(lv, 0), "it_people_edit_tv");
        ContactEditActivity edit = next(contacts, ContactEditActivity.class);
        assertEquals("编辑", ((TextView) view(edit, "com_title_title_tv")).getText().toString());
        assertEquals("13900000001", ((TextView) view(edit, "ay_contact_phone_et")).getText().toString());
        // Each case is name, phone and expected toast; the last uses a 10-digit phone. The toast
        // is read right after the tap, so these checks run without a request.
        String[][] cases = {{"", "1", "姓名不能为空"}, {"张三丰", "", "手机号码不能为空"}, {"张三丰", "1390000000", "手机号码格式不对"}};
        for (String[] c : cases) {
            type(edit, "ay_contact_name_et", c[0]);
            type(edit, "ay_contact_phone_et", c[1]);
            tap(edit, "ay_contact_save_bt");
            assertEquals(c[2], toast());
        }
        // The name keeps 张三丰 from the last case; only the phone changes.
        type(edit, "ay_contact_phone_et", "13900000009");
        tap(edit, "ay_contact_save_bt");
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        // The row shows the new name only after the list reloads.
        waitFor(() -> text(row(lv, 0), "it_people_name_tv").equals("张三丰"));
        assertEquals("13900000009", server.data.contacts.get(0).phone);

        tapIn(row(lv, 0), "it_people_del_tv");
        waitFor(() -> "删除成功".equals(toast()));
        rows(contacts, "ay_contact_list_lv", 0);
        assertTrue(server.data.contacts.isEmpty());
        // After the delete, the saved USER_CONTACT no longer yields a name.
        assertNull(((UserContactBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CONTACT"), UserContactBean.class)).getName());
    }
}
