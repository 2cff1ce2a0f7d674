/*
 * Holds a shipping address with the recipient's name, phone, zip code and a Location. Both classes
 * are Serializable, so the whole object graph can be serialized.
 */
package com.norvador.ksx.model;

import java.io.Serializable;

public class ShippingAddress implements Serializable {

    public String address;
    public String name;
    public String phone;
    public String zipCode;
    public Location location;


    public static class Location implements Serializable{
        public int cityCode;
        public String cityName;
        public int countryCode;
        public String countryName;
        public int provinceCode;
        public String provinceName;

        /**
         * Joins the province, city and country names with single spaces, so if cityName is null
         * the middle word reads null.
         */
        @Override
        public String toString() {
            return provinceName+" "+cityName+" "+countryName;
        }
    }
}
