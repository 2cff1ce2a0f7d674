/*
 * Holds a course introduction: prices and discount figures, buy and favourite state, a coupon
 * list, yearly price options and open-course timing.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class CourseDetailsIntroduceBeans {

  public IntroduceBean introduce;

  public static class IntroduceBean {

    public int id;
    public String middlepicture;
    public String smallpicture;
    public String largepicture;
    public String virtualGoods;
    public float price;
    public int buyCount;
    public String title;
    public String userid;
    public int hitnum;
    public String about;
    public String fitcrowd;
    public String speservice;
    public int residueTime;
    public int favoriteNum;
    /**
     * isDiscount is an int while buy is a boolean; the discounted figures sit in discount and
     * discountPrice as floats.
     */
    public int isDiscount;
    public float discount;
    public float discountPrice;
    public String favoriteId;
    public boolean buy;
    public List<MyCouponRes.MyCouponBean> couponVoList;
    public String discountType;
    public String discountId;
    public String targetType;
    public String introduceUrl;
    public long expiryday;
    public List<YearBean> skuPropertyRelationList;
    public OpenCourseVoBean openCourseVo;
    /**
     * Serializable because CoursePayModel, which is Serializable, keeps a list of these.
     */
    public static class YearBean implements Serializable{
      public int id;
      public String goodsYear;
      public String stationSn;
      public float price;
      public float markPrice;
      public float goodsYearPrice;
    }

    public static class OpenCourseVoBean {
      /**
       * The status is a String here, while the lesson class keeps openCourseStatus as an int.
       */
      public String openCourseStatus;
      public long startTime;
    }
  }
}
