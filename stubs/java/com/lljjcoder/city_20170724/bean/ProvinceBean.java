// Stand-in for the city picker library's city_20170724.bean.ProvinceBean (liji.library.dev:citypickerview, not
// served by any registry): a province.
package com.lljjcoder.city_20170724.bean;

public class ProvinceBean {
    private final String province_id;
    private final String province_name;

    public ProvinceBean(String id, String name) {
        this.province_id = id;
        this.province_name = name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    @Override
    public String toString() {
        return province_name;
    }
}
