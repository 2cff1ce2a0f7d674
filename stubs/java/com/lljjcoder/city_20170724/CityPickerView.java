// Stand-in for the city picker library's city_20170724.CityPickerView (liji.library.dev:citypickerview, not served
// by any registry): a bottom dialog with three wheels (province, city, district) over a small built-in list; confirm
// reports the chosen three to the OnCityItemClickListener, cancel reports onCancel.
package com.lljjcoder.city_20170724;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    /** province id, province, city id, city, district id, district. */
    private static final String[][] AREAS = {
            {"110000", "北京", "110100", "北京市", "110101", "东城区"},
            {"110000", "北京", "110100", "北京市", "110102", "西城区"},
            {"110000", "北京", "110100", "北京市", "110105", "朝阳区"},
            {"110000", "北京", "110100", "北京市", "110108", "海淀区"},
            {"310000", "上海", "310100", "上海市", "310101", "黄浦区"},
            {"310000", "上海", "310100", "上海市", "310104", "徐汇区"},
            {"310000", "上海", "310100", "上海市", "310115", "浦东新区"},
            {"440000", "广东省", "440100", "广州市", "440104", "越秀区"},
            {"440000", "广东省", "440100", "广州市", "440106", "天河区"},
            {"440000", "广东省", "440300", "深圳市", "440304", "福田区"},
            {"440000", "广东省", "440300", "深圳市", "440305", "南山区"},
    };

    private final Builder builder;
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private List<ProvinceBean> provinces;
    private List<CityBean> cities;
    private List<DistrictBean> districts;

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private CityPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        int pad = (int) (12 * density);
        TextView cancel = textView(context, "取消", builder.cancelTextColor, pad);
        TextView title = textView(context, builder.title, builder.titleTextColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = textView(context, "确定", builder.confirmTextColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        districtPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int itemPad = (int) (builder.itemPadding * density);
            picker.setPadding(itemPad, 0, itemPad, 0);
            // Text colour and size reach the wheels only on API 29 and later, since NumberPicker
            // has those setters only from there; the library's own wheels take them on every
            // version.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(builder.textColor);
                picker.setTextSize(builder.textSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (builder.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        provinces = new ArrayList<>();
        for (String[] row : AREAS) {
            if (provinces.isEmpty() || !provinces.get(provinces.size() - 1).getProvince_id().equals(row[0])) {
                provinces.add(new ProvinceBean(row[0], row[1]));
            }
        }
        fill(provincePicker, names(provinces), indexOf(names(provinces), builder.province), builder.provinceCyclic);
        fillCities(builder.city, builder.district);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(null);
            }
        });

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(builder.backgroundPop));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (listener != null) {
                    DistrictBean district = builder.onlyShowProvinceAndCity ? null : districts.get(districtPicker.getValue());
                    listener.onSelected(provinces.get(provincePicker.getValue()), cities.get(cityPicker.getValue()), district);
                }
            }
        });
        return d;
    }

    private void fillCities(String city, String district) {
        String provinceId = provinces.get(provincePicker.getValue()).getProvince_id();
        cities = new ArrayList<>();
        for (String[] row : AREAS) {
            if (row[0].equals(provinceId) && (cities.isEmpty() || !cities.get(cities.size() - 1).getCity_id().equals(row[2]))) {
                cities.add(new CityBean(row[2], row[3]));
            }
        }
        fill(cityPicker, names(cities), indexOf(names(cities), city), builder.cityCyclic);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        String cityId = cities.get(cityPicker.getValue()).getCity_id();
        districts = new ArrayList<>();
        for (String[] row : AREAS) {
            if (row[2].equals(cityId)) {
                districts.add(new DistrictBean(row[4], row[5]));
            }
        }
        fill(districtPicker, names(districts), indexOf(names(districts), district), builder.districtCyclic);
    }

    private static String[] names(List<?> beans) {
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = beans.get(i).toString();
        }
        return names;
    }

    private static int indexOf(String[] names, String wanted) {
        if (wanted != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith(wanted) || wanted.startsWith(names[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static void fill(NumberPicker picker, String[] names, int value, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    private TextView textView(Context context, String text, String color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(builder.textSize);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public static class Builder {
        private final Context context;
        private int textSize = 16;
        private String title = "选择地区";
        private int backgroundPop = 0xa0000000;
        private String titleBackgroundColor = "#E9E9E9";
        private String titleTextColor = "#585858";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int textColor = 0xFF585858;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItems = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Colour (ARGB) behind the picker. */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** Wheel text colour (ARGB). */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** Rows shown per wheel; the platform wheel always shows three. */
        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean flag) {
            this.onlyShowProvinceAndCity = flag;
            return this;
        }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }
}
