/*
 * Keeps a keyword search history for a search screen, saved as JSON under CACHE_STORE and shown
 * newest first in a list with a clear footer. A search typed in the edit box, or a
 * HistoryStoreBean posted on the EventBus, puts that entry at the front, drops older entries with
 * the same keyword, saves the list and redraws it through initHistoryList. Tapping a row moves
 * that entry to the front instead. Searches and taps store the keyword under KEY_WORDS and open
 * ResultActivity. cacheStore is the one list shared by the adapter, the listeners and the saving
 * helpers, and the bus registration made in init is released in onDestroy.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.HistoryStoreBean;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {
    private String TAG = "search";

    private View footer;

    private ImageView nBackIv;
    private EditText mEditEt;
    private ListView mListLv;

    private HistoryAdapter historyAdapter;

    /**
     * Newest entry at index 0, and list positions and adapter rows index it directly. init
     * replaces it with the stored list when CACHE_STORE holds one.
     */
    private List<HistoryStoreBean> cacheStore = new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        // Inflated once and reused, so initHistoryList can add and remove this same footer as the
        // history fills and empties.
        footer = getLayoutInflater().inflate(R.layout.item_clear_history, null);
        TextView nClearTv = (TextView) footer.findViewById(R.id.ay_search_clear_tv);
        nClearTv.setOnClickListener(this);
        initView();
        // The stored value is the JSON written by removeExistElem and removeToFirst. It is absent
        // on first use and after the clear footer removes it.
        if (kingData.getData("CACHE_STORE") != null) {
            cacheStore = (List<HistoryStoreBean>) GsonUtil.Str2Bean(kingData.getData("CACHE_STORE"), HistoryStoreBean.class);
        }
        if (cacheStore != null && cacheStore.size() > 0) {
            initHistoryList(cacheStore.size());
        } else {
            initHistoryList(0);
        }
    }

    //添加历史记录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(HistoryStoreBean addEvent) {
        Log.e("-->", "添加历史。。。。。。" );
        // Delivered on the main thread, so the list and adapter are touched from the UI thread.
        // Inserting first and then deduplicating keeps the new copy, e.g. [b, a] plus a gives [a,
        // b, a] and then [a, b].
        cacheStore.add(0, addEvent);
        removeExistElem();
        initHistoryList(cacheStore.size());
    }

    private void initView() {
        mEditEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. Returning false leaves every other
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Records the current latitude and longitude and the chosen city code together
                    // with the typed text.
                    HistoryStoreBean storeBean = new HistoryStoreBean(getLocation().getLatitude(), getLocation().getLongitude(), kingData.getData("CHOOSE_CITY_CODE"), KingText(mEditEt));
                    cacheStore.add(0, storeBean);
                    removeExistElem();
                    initHistoryList(cacheStore.size());
                    // The keyword reaches ResultActivity only through kingData, so it is saved
                    // before the screen is started.
                    kingData.putData("KEY_WORDS", KingText(mEditEt));
                    startAnimActivity(ResultActivity.class);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * size is the row count given to the adapter. The footer is shown while the history has
     * entries and removed once it is empty.
     */
    private void initHistoryList(int size) {
        // The adapter is built once. Later calls hand it the new row count instead of creating
        // another adapter.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(size, R.layout.item_ft_city_choose);
            mListLv.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged(size);
        }
        // Checking the footer count stops the footer being added twice when a non-empty list is
        // refreshed.
        if (size == 0) {
            mListLv.removeFooterView(footer);
        } else if (mListLv.getFooterViewsCount() == 0) {
            // Not selectable: only the footer's text clears, and the row never reaches the item
            // listener.
            mListLv.addFooterView(footer, null, false);
        }
        // Set again on every refresh, replacing the previous listener. Position i maps straight to
        // cacheStore because no header is added here, and the footer is not selectable.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mEditEt.setText(cacheStore.get(i).getKeywords());
                kingData.putData("KEY_WORDS", cacheStore.get(i).getKeywords());
                startAnimActivity(ResultActivity.class);
                // The tapped entry moves to the front after the result screen starts. For example,
                // tapping c in [a, b, c] leaves [c, a, b], which is saved and redrawn.
                removeToFirst(cacheStore.get(i));
                Log.e("-->", "==================" + cacheStore.size());
                initHistoryList(cacheStore.size());
            }
        });
    }


    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_search_back_iv:
                animFinish();
                break;
            case R.id.ay_search_clear_tv:
                // Clears both the stored JSON and the in-memory list. Size 0 then drops the
                // footer.
                kingData.remove("CACHE_STORE");
                if (cacheStore != null) {
                    cacheStore.clear();
                }
                initHistoryList(0);
                break;
        }
    }

    //点击历史记录时将其移到首位
    private void removeToFirst(HistoryStoreBean storeBean) {
        // Rebuilt through a temp list so the entry ends at index 0 and the rest keep their order.
        // remove uses equals, so it takes out the first matching entry.
        List<HistoryStoreBean> tempList = new ArrayList<>();
        tempList.add(storeBean);
        cacheStore.remove(storeBean);
        tempList.addAll(cacheStore);
        cacheStore.clear();
        cacheStore.addAll(tempList);
        kingData.putData("CACHE_STORE", GsonUtil.Bean2Str(cacheStore));
    }

    //去除关键词重复的历史记录，保留靠前的一条
    private void removeExistElem() {
        // Each entry is compared by keyword with every later one, and the later match is removed,
        // e.g. [x, y, x] becomes [x, y]. Callers insert at the front first, so the newest copy is
        // the one kept.
        for (int i = 0; i < cacheStore.size(); i++) {
            HistoryStoreBean tempBean = cacheStore.get(i);
            for (int j = i + 1; j < cacheStore.size(); j++) {
                if (cacheStore.get(j).getKeywords().equals(tempBean.getKeywords())) {
                    cacheStore.remove(j);
                }
            }
        }
        // Saves on every call, so both insert paths also save the history.
        kingData.putData("CACHE_STORE", GsonUtil.Bean2Str(cacheStore));
    }

    private class HistoryAdapter extends KingAdapter {

        HistoryAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) object;
            // Rows read cacheStore directly, so the adapter's count must equal cacheStore.size().
            // Every caller of initHistoryList passes exactly that, or 0 when the list is empty.
            viewHolder.mCityTv.setText(cacheStore.get(position).getKeywords());
        }

        @Override
        public Object newHolder() {
            return new HistoryViewHolder();
        }
    }

    private class HistoryViewHolder {
        private String TAG = "city";

        private TextView mCityTv;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
