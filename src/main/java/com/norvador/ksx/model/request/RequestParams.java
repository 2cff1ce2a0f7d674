/*
 * Builds the string map of request parameters from this object's public fields, fetching every map
 * key by number from NativeUtil.getValue. Most string fields are added only when non-empty, and
 * sourceType is always added. The ten keys kept in requiredKeys form one group that is sent whole
 * or not at all: isMissing reports each of them missing when any one of six string fields is null.
 * Numbers go in as decimal text, and fields are read only when toMap runs, so they must be set
 * before it is called.
 */
package com.norvador.ksx.model.request;

import android.text.TextUtils;

import com.norvador.ksx.utils.NativeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestParams extends BaseRequest {
    public String appId;
    public String appSecret;
    public String userToken;
    public int userType;
    public String userName;
    public int gender;
    public String phoneNumber;
    public int level;
    public String schoolName;
    public String className;
    public String grade;
    public String address;
    public int age;
    public String email;
    public String nickName;
    public String avatarUrl;
    public String city;
    public String province;
    public String country;
    public String zipCode;
    public String remark;
    public String description;
    public int sourceType;
    // keys that are only sent when all of their string fields are set
    private List<String> requiredKeys = new ArrayList<>();

    /**
     * Membership is later tested with equals, so NativeUtil.getValue must return an equal string
     * for the same number on every call for the group check to apply.
     */
    public RequestParams() {
        requiredKeys.add(NativeUtil.getValue(12));
        requiredKeys.add(NativeUtil.getValue(13));
        requiredKeys.add(NativeUtil.getValue(14));
        requiredKeys.add(NativeUtil.getValue(15));
        requiredKeys.add(NativeUtil.getValue(16));
        requiredKeys.add(NativeUtil.getValue(17));
        requiredKeys.add(NativeUtil.getValue(18));
        requiredKeys.add(NativeUtil.getValue(19));
        requiredKeys.add(NativeUtil.getValue(20));
        requiredKeys.add(NativeUtil.getValue(21));
    }

    /**
     * Builds a new map on each call; HashMap keeps no insertion order, so callers must not rely on
     * the order keys were put.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> paramsMap = new HashMap<>();

        // TextUtils.isEmpty treats null and the empty string alike, so an empty appId is left out.
        if (!TextUtils.isEmpty(appId)) {
            paramsMap.put(NativeUtil.getValue(9), appId);
        }
        if (!TextUtils.isEmpty(appSecret)) {
            paramsMap.put(NativeUtil.getValue(10), appSecret);
        }
        if (!TextUtils.isEmpty(userToken)) {
            paramsMap.put(NativeUtil.getValue(11), userToken);
        }
        // The group check looks only for null, so an empty userName still counts as present.
        // Example: with all six strings set except grade, which is null, every key from 12 to 21
        // is missing. userType, gender, level and age are then dropped as well, even though ints
        // are never null.
        if (!isMissing(NativeUtil.getValue(12))) {
            paramsMap.put(NativeUtil.getValue(12), userType + "");
        }
        if (!isMissing(NativeUtil.getValue(13))) {
            paramsMap.put(NativeUtil.getValue(13), userName);
        }
        if (!isMissing(NativeUtil.getValue(14))) {
            paramsMap.put(NativeUtil.getValue(14), gender + "");
        }
        if (!isMissing(NativeUtil.getValue(15))) {
            paramsMap.put(NativeUtil.getValue(15), phoneNumber);
        }
        if (!isMissing(NativeUtil.getValue(16))) {
            paramsMap.put(NativeUtil.getValue(16), level + "");
        }
        if (!isMissing(NativeUtil.getValue(17))) {
            paramsMap.put(NativeUtil.getValue(17), schoolName);
        }
        if (!isMissing(NativeUtil.getValue(18))) {
            paramsMap.put(NativeUtil.getValue(18), className);
        }
        if (!isMissing(NativeUtil.getValue(19))) {
            paramsMap.put(NativeUtil.getValue(19), grade);
        }
        if (!isMissing(NativeUtil.getValue(20))) {
            paramsMap.put(NativeUtil.getValue(20), address);
        }
        if (!isMissing(NativeUtil.getValue(21))) {
            paramsMap.put(NativeUtil.getValue(21), age + "");
        }
        if (!TextUtils.isEmpty(email)) {
            paramsMap.put(NativeUtil.getValue(22), email);
        }
        if (!TextUtils.isEmpty(nickName)) {
            paramsMap.put(NativeUtil.getValue(23), nickName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            paramsMap.put(NativeUtil.getValue(24), avatarUrl);
        }
        if (!TextUtils.isEmpty(city)) {
            paramsMap.put(NativeUtil.getValue(25), city);
        }
        if (!TextUtils.isEmpty(province)) {
            paramsMap.put(NativeUtil.getValue(26), province);
        }
        if (!TextUtils.isEmpty(country)) {
            paramsMap.put(NativeUtil.getValue(27), country);
        }
        if (!TextUtils.isEmpty(zipCode)) {
            paramsMap.put(NativeUtil.getValue(28), zipCode);
        }
        if (!TextUtils.isEmpty(remark)) {
            paramsMap.put(NativeUtil.getValue(29), remark);
        }
        if (!TextUtils.isEmpty(description)) {
            paramsMap.put(NativeUtil.getValue(30), description);
        }
        // Added unconditionally, so the map always has at least this entry, and an unset
        // sourceType is sent as 0.
        paramsMap.put(NativeUtil.getValue(33), sourceType + "");
        return paramsMap;
    }

    @Override
    protected boolean isMissing(String field) {
        // contains limits the check to the ten group keys; any other key is never reported
        // missing, whatever the fields hold.
        return requiredKeys.contains(field) && (
                userName == null ||
                        phoneNumber == null ||
                        schoolName == null ||
                        className == null ||
                        grade == null ||
                        address == null
        );
    }
}
