// Stand-in for the city picker library's city_20170724.bean.CityBean (liji.library.dev:citypickerview, not served
// by any registry): a city.
package com.lljjcoder.city_20170724.bean;

public class CityBean {
    private final String city_id;
    private final String city_name;

    public CityBean(String id, String name) {
        this.city_id = id;
        this.city_name = name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    @Override
    public String toString() {
        return city_name;
    }
}
