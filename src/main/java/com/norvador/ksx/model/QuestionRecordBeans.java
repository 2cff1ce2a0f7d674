/*
 * Groups a user's question-practice statistics into one list item. It holds a RecordBean with
 * counts and rates, a PersonalBean with personal counts, and one string per practice section. It
 * implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type adapter can ask
 * it for a view type.
 */
package com.norvador.ksx.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuestionRecordBeans implements MultiItemEntity {
    public RecordBean record;
    public PersonalBean personal;
    /**
     * 错题本
     */
    public String wrongwork;
    /**
     * 专项练习
     */
    public String special;
    /**
     * 收藏夹
     */
    public String collect;
    /**
     * 押题本
     */
    public String yatibook;
    /**
     * 历年真题
     */
    public String pastYears;
    /**
     * 模拟试题
     */
    public String simulation;
    /**
     * 日常作业
     */
    public String homework;
    /**
     * 月考调研
     */
    public String monthTest;

    /**
     * Always returns 0, so every instance maps to the same view type in the adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Rates are kept as strings and counts as ints, so nothing here derives correctRate from
     * doQuestionNum and rightQuestionNum.
     */
    public static class RecordBean {
        /**
         * 收藏
         */
        public String favQuestionNum;
        /**
         * 做题数
         */
        public int doQuestionNum;
        /**
         * 做对数目
         */
        public int rightQuestionNum;
        /**
         * 正确率
         */
        public String correctRate;
        /**
         * 未做题数
         */
        public int unDoQuestionNum;
        /**
         * 错误率
         */
        public String wrongQuestionNum;
        /**
         * 库存公共
         */
        public int publicNum;



    }

    public static class PersonalBean {
        public int favQuestionNum;
        public int freeQuestionNum;
        public int wrongQuestionNum;
    }

    /**
     * record and personal print through Object's default toString, because neither nested class
     * overrides it, so each shows as a class name and hash.
     */
    @Override
    public String toString() {
        return "QuestionRecordBeans{" +
                "record=" + record +
                ", personal=" + personal +
                ", wrongwork='" + wrongwork + '\'' +
                ", special='" + special + '\'' +
                ", collect='" + collect + '\'' +
                ", yatibook='" + yatibook + '\'' +
                ", pastYears='" + pastYears + '\'' +
                ", simulation='" + simulation + '\'' +
                ", homework='" + homework + '\'' +
                ", monthTest='" + monthTest + '\'' +
                '}';
    }
}
