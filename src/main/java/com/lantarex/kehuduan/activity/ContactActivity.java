/*
 * Manages the user's contact list: it posts "user/contact-list" on init, after an AddContactEvent
 * and after a successful delete or default change, and binds each row's edit, delete, default and
 * choose actions. Each successful list answer also resets the saved user contact to the row whose
 * is_default is "1". When CONTACT_TYPE is "1", tapping a row posts a ChooseContactEvent with its
 * name and phone and closes the page. Event registration happens in init and is undone in
 * onDestroy.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddContactEvent;
import com.lantarex.kehuduan.event.ChooseContactEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.ContactBean;
import com.lantarex.kehuduan.net.bean.UserContactBean;
import com.lantarex.kehuduan.net.param.ContactDefaultParam;
import com.lantarex.kehuduan.net.param.ContactDelParam;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactActivity extends BaseActivity {
    private static String TAG = "contact";
    private ListView mListLv;
    private Button nAddBt;
    private ContactBean contactBean;
    /**
     * Points at the list inside the latest contactBean; PeopleAdapter reads rows from it by
     * position.
     */
    private List<ContactBean.DataBean.ContactListBean> datas;
    private PeopleAdapter adapter;
    private String inType;
    /**
     * Read when the activity object is created, before init runs; onSuccess handles a null value
     * by creating a new bean.
     */
    private UserContactBean userContactBean = getUserContact();

    @Override
    protected int loadLayout() {
        return R.layout.activity_contact;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        initTitle("联系方式");
        // The choose handler calls equals on this value, so it needs CONTACT_TYPE to be set before
        // the page opens.
        inType = kingData.getData("CONTACT_TYPE");
        getList();
    }

    /**
     * 添加联系人之后，刷新页面
     *
     * @param mEvent
     * @Subscribe(threadMode = ThreadMode.MAIN) 必须加 不然会报bug
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AddContactEvent mEvent) {
        // Any AddContactEvent reloads the list so the new contact and any default change are
        // shown.
        Log.e("-->", "添加联系人成功之后。。。。。。");
        //重新获取联系人
        getList();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/contact-list":
                contactBean = (ContactBean) result;
                if (contactBean.getCode() == SUCCESS) {
                    datas = contactBean.getData().getContact_list();
                    initList(datas.size());
                    //保存联系人
                    if (userContactBean != null) {
                        // Name and phone are cleared first, so if no row is marked default the
                        // saved contact holds no name or phone.
                        userContactBean.setName(null);
                        userContactBean.setPhone(null);
                    } else {
                        userContactBean = new UserContactBean();
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        // The loop does not stop at a match, so if more than one row has
                        // is_default "1" the last one is saved.
                        if (datas.get(i).getIs_default().equals("1")) {
                            userContactBean.setName(datas.get(i).getName());
                            userContactBean.setPhone(datas.get(i).getPhone());
                        }
                    }
                    saveUserContact(userContactBean);
                } else {
                    ToastInfo(contactBean.getMsg());
                }
                break;
            case "user/contact-del":
                BaseBean bean = (BaseBean) result;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    // After a delete the whole list is loaded again, which also updates the saved
                    // default contact.
                    getList();
                } else if (bean.getCode() == TOKEN) {
                    ToastInfo(bean.getMsg());
                    // The TOKEN code sends the user to LoginActivity after the message is shown.
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
            case "user/contact-default":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    // A successful default change shows no message; the reloaded list shows the
                    // new checked row.
                    getList();
                } else if (baseBean.getCode() == TOKEN) {
                    ToastInfo(baseBean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private void initList(int size) {
        if (adapter == null) {
            //创建适配器
            adapter = new PeopleAdapter(size, R.layout.item_ay_contact);
            //给listview适配器赋值
            mListLv.setAdapter(adapter);
        } else {
            //刷新控件
            adapter.notifyDataSetChanged(size);
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_contact_add_bt:
                // Add mode puts "1" with no CONTACT entry, while the edit handler puts "2"
                // together with the row's bean.
                kingData.putData("C_ADD_EDIT", "1");
                startAnimActivity(ContactEditActivity.class);
                break;
        }
    }

    private class PeopleAdapter extends KingAdapter {
        PeopleAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            final PeopleViewHolder viewHolder = (PeopleViewHolder) object;
            final ContactBean.DataBean.ContactListBean listBean = datas.get(position);
            viewHolder.mNameTv.setText(listBean.getName());
            viewHolder.mPhoneTv.setText(listBean.getPhone());
            // The checked state is set in both branches, so it always follows this row's
            // is_default value.
            if (listBean.getIs_default().equals("1")) {
                viewHolder.mCheckCb.setChecked(true);
            } else {
                viewHolder.mCheckCb.setChecked(false);
            }
            //修改联系人
            viewHolder.mEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("CONTACT", listBean);
                    kingData.putData("C_ADD_EDIT", "2");
                    startAnimActivity(ContactEditActivity.class);
                }
            });
            //删除联系人
            viewHolder.mDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the row's id; the result is handled in onSuccess under
                    // "user/contact-del".
                    Post("user/contact-del", new ContactDelParam(listBean.getId()), BaseBean.class);
                }
            });
            //勾选默认联系人
            viewHolder.mCheckLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already default posts nothing; this handler can only
                    // set a default, not clear one.
                    if (!listBean.getIs_default().equals("1")) {
                        Post("user/contact-default", new ContactDefaultParam(listBean.getId(), "1"), BaseBean.class);
                    }
                }
            });
            //点击空白位置，选择此联系人
            viewHolder.mChooseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only when CONTACT_TYPE is "1" does tapping a row pick it; otherwise the tap
                    // does nothing.
                    if (inType.equals("1")) {
                        EventBus.getDefault().post(new ChooseContactEvent(listBean.getName(), listBean.getPhone()));
                        animFinish();
                    }
                }
            });
        }

        @Override
        public Object newHolder() {
            return new PeopleViewHolder();
        }
    }

    //联系人列表显示
    private class PeopleViewHolder {
        private String TAG = "people";
        private TextView mNameTv; //名称
        private TextView mPhoneTv; //手机
        private TextView mEditTv; //修改
        private TextView mDelTv; //删除
        private CheckBox mCheckCb; //默认
        private LinearLayout mCheckLl;
        private LinearLayout mChooseLl;
    }

    //联系人
    private void getList() {
        // The request only carries the token parameters; the reply arrives in onSuccess under
        // "user/contact-list".
        Post("user/contact-list", new TokenParams(), ContactBean.class);
    }


    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in init.
        EventBus.getDefault().unregister(this);
    }
}
