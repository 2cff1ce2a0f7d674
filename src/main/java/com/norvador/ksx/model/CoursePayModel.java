/*
 * Serializable bundle of course, price-option and discount data.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class CoursePayModel implements Serializable {

    public boolean isDiscount;
    public List<CourseDetailsIntroduceBeans.IntroduceBean.YearBean> skuPropertyRelationList;
    public String discountId;
    public String discountType;
    public String timeLine;
    public String courseImg;
    public String targetType;
    public String virtualGoods;
    /**
     * -1 and "-1" are the starting values for course id and exam number, so a value never set
     * reads as -1.
     */
    public int courseId = -1;
    public String examMun = "-1";
    public String couseName;

}
