/*
 * Lists cities in two views built from two fixed tables: a grid of hot cities and a list sorted by
 * each city's initial letter. Tapping either view returns the chosen name through selectCity,
 * which sets the result and finishes. The sorted list is built once in onCreate, and the same
 * object backs both the adapter and the click handler, so a row position always maps to the same
 * city.
 */
package com.norvivex.smartpower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.smartpower.adapter.HotCityGridAdapter;
import com.norvivex.smartpower.bean.CityModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择配电箱的安装城市：上方为热门城市，下方为按拼音首字母排列的城市；
 * 选中后以 BoxAddOrUpdateActivity.CITY_RESULT_CODE 返回，城市名在 "city" 中
 */
public class CityListActivity extends ToolBaseActivity {

    /**
     * The order here is the order shown in the grid, and the grid's click handler indexes this
     * array by position.
     */
    private static final String[] HOT_CITYS = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都", "重庆", "西安", "天津", "苏州"};

    /** 城市名与其拼音首字母 */
    private static final String[][] CITYS = {
            {"北京", "B"}, {"天津", "T"}, {"上海", "S"}, {"重庆", "C"}, {"石家庄", "S"}, {"太原", "T"},
            {"呼和浩特", "H"}, {"沈阳", "S"}, {"大连", "D"}, {"长春", "C"}, {"哈尔滨", "H"}, {"南京", "N"},
            {"苏州", "S"}, {"无锡", "W"}, {"杭州", "H"}, {"宁波", "N"}, {"温州", "W"}, {"合肥", "H"},
            {"福州", "F"}, {"厦门", "X"}, {"南昌", "N"}, {"济南", "J"}, {"青岛", "Q"}, {"郑州", "Z"},
            {"武汉", "W"}, {"长沙", "C"}, {"广州", "G"}, {"深圳", "S"}, {"东莞", "D"}, {"佛山", "F"},
            {"珠海", "Z"}, {"南宁", "N"}, {"海口", "H"}, {"三亚", "S"}, {"成都", "C"}, {"贵阳", "G"},
            {"昆明", "K"}, {"拉萨", "L"}, {"西安", "X"}, {"兰州", "L"}, {"西宁", "X"}, {"银川", "Y"},
            {"乌鲁木齐", "W"}, {"香港", "X"}, {"澳门", "A"}, {"台北", "T"}};

    /**
     * Found by id after super.onCreate, so the layout from getLayout must contain both ids.
     */
    GridView hotGrid;
    ListView cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotGrid = (GridView) findViewById(R.id.city_hot_grid);
        cityList = (ListView) findViewById(R.id.city_list);

        hotGrid.setAdapter(new HotCityGridAdapter(this, Arrays.asList(HOT_CITYS)));
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the grid adapter showing HOT_CITYS in array order.
                selectCity(HOT_CITYS[position]);
            }
        });

        // Declared final so the click listener can capture it. The adapter gets the same list,
        // which keeps positions in step.
        final List<CityModel> citys = getCityList();
        cityList.setAdapter(new CityAdapter(citys));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(citys.get(position).getCityName());
            }
        });
    }

    private List<CityModel> getCityList() {
        List<CityModel> list = new ArrayList<CityModel>();
        for (String[] city : CITYS) {
            CityModel model = new CityModel();
            model.setCityName(city[0]);
            // The letter is taken from the table, not computed, so a new city needs its initial
            // added by hand.
            model.setNameSort(city[1]);
            list.add(model);
        }
        // Sorts by the initial letter only. Collections.sort is stable, so cities that share a
        // letter keep their table order; the S group, for example, reads 上海, 石家庄, 沈阳, 苏州, 深圳, 三亚.
        Collections.sort(list, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel a, CityModel b) {
                return a.getNameSort().compareTo(b.getNameSort());
            }
        });
        return list;
    }

    private void selectCity(String city) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        // Returns with BoxAddOrUpdateActivity.CITY_RESULT_CODE as the result code, so the caller
        // must check for that code in onActivityResult.
        setResult(BoxAddOrUpdateActivity.CITY_RESULT_CODE, intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_city_list;
    }

    @Override
    public String getToolBarTitleText() {
        return "选择城市";
    }

    /**
     * 每个首字母的第一个城市上方显示该字母
     */
    private class CityAdapter extends BaseAdapter {
        private List<CityModel> citys;

        CityAdapter(List<CityModel> citys) {
            this.citys = citys;
        }

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int position) {
            return citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, and the header's visibility is set on every call so a recycled
                // row never keeps a stale letter.
                convertView = LayoutInflater.from(context).inflate(R.layout.box_city_item, parent, false);
            }
            TextView letter = (TextView) convertView.findViewById(R.id.city_item_letter);
            TextView name = (TextView) convertView.findViewById(R.id.city_item_name);
            CityModel model = citys.get(position);
            // This works only because the list is sorted: a header shows only where the letter
            // changes. For example, after 澳门 (A), the first B row, 北京, shows "B".
            if (position == 0 || !model.getNameSort().equals(citys.get(position - 1).getNameSort())) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(model.getNameSort());
            } else {
                letter.setVisibility(View.GONE);
            }
            name.setText(model.getCityName());
            return convertView;
        }
    }
}
