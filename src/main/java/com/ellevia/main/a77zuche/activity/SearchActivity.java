/*
 * Lets the user pick a place by typing a keyword. Each edit to the search box starts a Baidu POI
 * search in the current city, and the results fill one list through showData; before any search,
 * the saved history fills it instead. dataList is the single list shared by the adapter, the click
 * handler and the history logic, so a tap indexes whichever list was shown last. Tapping an item
 * appends it to a history stored as a Gson JSON array in SharedPreferences, then returns its
 * latitude and longitude to the caller with result code 1234.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.SearchAdapter;
import com.ellevia.main.a77zuche.beans.SearchEntity;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址
 */
public class SearchActivity extends BaseActivity {
    private EditText edt_search;
    private View view_nosearch;
    private ListView listView;

    //获取当前城市
    private String cityName;
    /**
     * Created in initView and released in onDestroy; its listener receives the reply to every
     * keyword search.
     */
    private PoiSearch poiSearch;
    private PoiCitySearchOption poiCitySearchOption;
    /**
     * Holds either the history loaded at start or the latest search results; each search reply
     * replaces the reference rather than editing the old list, and showData pushes the new
     * reference into the adapter.
     */
    private List<SearchEntity> dataList;
    private SearchAdapter adapter;

    private TextView tv_clean_history;

    /**
     * Shows the address passed in the starting intent under the "address" extra.
     */
    private TextView tv_mylocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //获取当前城市
        try {
            cityName = MyApplication.getInstance().city;
            // Searches always carry a city: a null or empty application city becomes 北京.
            if (StringUtils.isNullOrEmpty(cityName)) cityName = "北京";

            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取我的当前位置
        String address = getIntent().getStringExtra("address");
        tv_mylocation.setText(address);

        //显示历史纪录
        getHistoryDataList();
        // getHistoryDataList sets dataList only when stored history is non-empty, so with no
        // history the list stays null and nothing is shown until the first search reply arrives.
        if (dataList != null) {
            view_nosearch.setVisibility(View.GONE);
            showData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        poiSearch.destroy();
    }

    private void initView() {
        View cancel = findViewById(R.id.view_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        edt_search = findViewById(R.id.edt_search);
        view_nosearch = findViewById(R.id.view_no_data);
        listView = findViewById(R.id.list_view);
        tv_clean_history = findViewById(R.id.tv_clean_search_keyword);
        tv_mylocation = findViewById(R.id.tv_mylocation);

        //搜索sdk
        poiSearch = PoiSearch.newInstance();
        // The listener is set before the text watcher below is attached, so every search sent from
        // afterTextChanged has a receiver.
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);

        //清除历史纪录
        tv_clean_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList != null) {
                    // Passing null makes saveHistory write an empty string, which
                    // getHistoryDataList treats as no history; clearing the shared list then
                    // empties the screen too.
                    saveHistory(null);
                    dataList.clear();
                    showData();
                }
            }
        });

        //搜索框
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Every edit, including deleting down to an empty box, sends a new city search
                    // with the full current text; replies come back asynchronously to
                    // onGetPoiResult, and each reply replaces the one before it.
                    poiCitySearchOption = new PoiCitySearchOption().city(cityName).keyword(edt_search.getText().toString());
                    poiSearch.searchInCity(poiCitySearchOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes the list currently shown, which may be history or search
                    // results, so the entity saved and returned is the one the user sees in that
                    // row.
                    SearchEntity entity = dataList.get(position);
                    saveHistory(entity);
                    Intent intent = new Intent();
                    intent.putExtra("lat", entity.getLat());
                    intent.putExtra("lng", entity.getLng());
                    Log.e(TAG, "搜索的经纬度=" + entity.getLat() + "," + entity.getLng());
                    // The starting screen receives result code 1234 with the "lat" and "lng"
                    // extras, and this activity closes right after.
                    setResult(1234, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            try {
                // A fresh list is built for each reply, so earlier results are dropped rather than
                // merged; a null POI list yields an empty list and the no-data view.
                List<PoiInfo> poiList = result.getAllPoi();
                if (poiList != null) {
                    Log.e(TAG, "搜索地址有结果,size=" + poiList.size());
                    dataList = new ArrayList<SearchEntity>();

                    for (PoiInfo poi : poiList) {
                        SearchEntity entity = new SearchEntity();
                        // The per-item try skips a POI whose copy throws, for example one whose
                        // location is null, so one bad entry does not drop the rest.
                        try {
                            entity.setName(poi.name);
                            entity.setAddress(poi.address);
                            entity.setLat(poi.location.latitude);
                            entity.setLng(poi.location.longitude);
                            dataList.add(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e(TAG, "搜索地址无结果");
                    dataList = new ArrayList<SearchEntity>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataList = new ArrayList<SearchEntity>();
            } finally {
                // Running showData in finally refreshes the screen on the success, empty and error
                // paths alike, each of which has assigned a new list first.
                showData();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * 显示搜索结果
     */
    private void showData() {
        // The adapter is created once; after that only its list reference is swapped. The no-data
        // view shows only while the list is empty.
        view_nosearch.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
        if (adapter == null) {
            adapter = new SearchAdapter(mContext, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.dataList = dataList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取历史纪录
     */
    private List<SearchEntity> getHistoryDataList() {
        // History is kept as one JSON string in the preferences file SP_HISTORY_LIST under
        // KEY_HISTORY_LIST_DATA; an empty string means no history.
        String value = getSharedPreferences("SP_HISTORY_LIST", Context.MODE_PRIVATE).getString("KEY_HISTORY_LIST_DATA", "");
        if (!"".equals(value)) {
            Gson gson = new Gson();
            // Assigns the field as a side effect; onCreate relies on that field, not on the
            // returned value.
            dataList = gson.fromJson(value, new TypeToken<List<SearchEntity>>() {
            }.getType());
            return dataList;
        }
        return null;
    }

    /**
     * 保存历史纪录
     */
    private void saveHistory(SearchEntity entity) {
        SharedPreferences sp = getSharedPreferences("SP_HISTORY_LIST", Context.MODE_PRIVATE);
        String history = sp.getString("KEY_HISTORY_LIST_DATA", "");

        Gson gson = new Gson();
        List<SearchEntity> list = new ArrayList<SearchEntity>();

        if ("".equals(history)) {
            list.add(entity);

        } else {
            list = gson.fromJson(history, new TypeToken<List<SearchEntity>>() {
            }.getType());
            // New entries go to the end with no duplicate check, so choosing the same place twice
            // stores it twice.
            list.add(entity);
        }

        String saveData = "";
        // Only a non-null entity produces JSON; for null the empty string is saved, which is how
        // the clear-history button wipes the store.
        if (entity != null) {
            saveData = gson.toJson(list);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_HISTORY_LIST_DATA", saveData);
        // commit writes synchronously, so the history is stored before the click handler's
        // following finish().
        editor.commit();
    }
}
