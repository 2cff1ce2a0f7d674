// Stand-in for the city picker library's city_20170724.bean.DistrictBean (liji.library.dev:citypickerview, not
// served by any registry): a district (county).
package com.lljjcoder.city_20170724.bean;

public class DistrictBean {
    public String county_id;
    public String county_name;

    public DistrictBean(String id, String name) {
        this.county_id = id;
        this.county_name = name;
    }

    public String getCounty_id() {
        return county_id;
    }

    @Override
    public String toString() {
        return county_name;
    }
}
