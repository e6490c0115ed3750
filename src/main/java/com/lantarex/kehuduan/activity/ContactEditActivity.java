/*
 * Lets the user create a new contact or change an existing one, chosen by the "C_ADD_EDIT" value
 * that init reads from kingData. "1" titles the screen for adding, while "2" also parses the
 * stored "CONTACT" JSON and fills both fields. The save button runs isInputError first and only
 * then posts either user/contact or user/contact-edit. onSuccess handles both replies the same
 * way: on success it posts AddContactEvent and closes, on a token code it opens LoginActivity, and
 * otherwise it only shows the server message.
 */
package com.lantarex.kehuduan.activity;

import android.widget.Button;
import android.widget.EditText;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddContactEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.ContactBean;
import com.lantarex.kehuduan.net.param.AddContactParam;
import com.lantarex.kehuduan.net.param.EditContactParam;
import com.rwq.jack.Utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加、编辑---联系人
 */
public class ContactEditActivity extends BaseActivity {

    private static String TAG = "contact";

    private EditText nNameEt, nPhoneEt;
    private Button nSaveBt;

    /**
     * Holds the mode string from kingData, "1" for add and "2" for edit; onClickSet switches on it
     * again, so any other value leaves the save button doing nothing.
     */
    private String type;
    /**
     * Only set in edit mode; edit() sends its id, so the contact being changed is the one parsed
     * in init.
     */
    private ContactBean.DataBean.ContactListBean contact;

    @Override
    protected int loadLayout() {
        return R.layout.activity_contact_edit;
    }

    @Override
    protected void init() {
        super.init();
        type = kingData.getData("C_ADD_EDIT");
        // A null mode value throws here, because a switch on a String dereferences it.
        switch (type) {
            case "1":
                initTitle("添加");
                break;
            case "2":
                initTitle("编辑");
                contact = (ContactBean.DataBean.ContactListBean) GsonUtil.Str2Bean(kingData.getData("CONTACT"),
                        ContactBean.DataBean.ContactListBean.class);
                // If the stored JSON yields nothing, the fields stay empty but the title still
                // reads as editing.
                if (contact != null) {
                    nNameEt.setText(contact.getName());
                    nPhoneEt.setText(contact.getPhone());
                }
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/contact":
                BaseBean bean = (BaseBean) result;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    // Tells any AddContactEvent subscriber that the contacts changed, before this
                    // screen closes.
                    EventBus.getDefault().post(new AddContactEvent());
                    animFinish();
                } else if (bean.getCode() == TOKEN) {
                    ToastInfo(bean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
            case "user/contact-edit":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    EventBus.getDefault().post(new AddContactEvent());
                    animFinish();
                } else if (baseBean.getCode() == TOKEN) {
                    ToastInfo(baseBean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_contact_save_bt:
                if (!isInputError()) {
                    switch (type) {
                        case "1":
                            add();
                            break;
                        case "2":
                            edit();
                            break;
                    }
                }
                break;
        }
    }

    private boolean isInputError() {
        if (KingText(nNameEt).isEmpty()) {
            ToastInfo("姓名不能为空");
            return true;
        }
        if (KingText(nPhoneEt).isEmpty()) {
            ToastInfo("手机号码不能为空");
            return true;
        }
        // The phone rule is length only: exactly 11 characters passes, so 10 or 12 characters are
        // rejected.
        if (KingText(nPhoneEt).length() != 11) {
            ToastInfo("手机号码格式不对");
            return true;
        }
        return false;
    }

    private void add() {
        Post("user/contact", new AddContactParam(KingText(nNameEt), KingText(nPhoneEt)),
                BaseBean.class);
    }

    private void edit() {
        Post("user/contact-edit", new EditContactParam(contact.getId(), KingText(nNameEt), KingText(nPhoneEt)),
                BaseBean.class);
    }

}
