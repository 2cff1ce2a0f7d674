/*
 * Holds one child row under a question bank category, parsed from the parent's subs array. Unlike
 * its parent it is not expandable, so the adapter only draws it and reports taps on its row. The
 * fragment sets isLast on the final child of each group.
 */
package com.norvador.ksx.modules.course.QuestionBank;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QuestionBankListSubBean implements MultiItemEntity {
    /**
     * Defaults to false. The fragment sets it on the last element of each parent's subs, and the
     * adapter then picks the bottom-rounded background.
     */
    public boolean isLast = false;  // 该项目是否是最后一项
    public String id;
    public String categoryId;
    public String parentId;
    public String name;
    public String level;
    public String questionNum;
    public String createdUserId;
    public String updatedUserId;
    public String createdTime;
    public String updatedTime;
    public String internalCode;
    public String objectiveNum;
    public String publicNum;
    public String publicObjectiveNum;
    public String kplName;
    public String isLeaf;
    public String seq;
    /**
     * Shown capped at 20. Practice opens only when this parses to a positive integer.
     */
    public String freeQuestionNum;
    public String doQuestionNum;
    public String url;
    public List<QuestionBankListSubBean> subs;

    /**
     * No-argument constructor so fastjson can create the bean and fill its public fields.
     */
    public QuestionBankListSubBean() {
    }

    @Override
    public int getItemType() {
        // Selects layout_bank_level2 in the adapter.
        return QuestionBankAdapter.TYPE_LEVEL_2;
    }

    @Override
    public String toString() {
        // Prints the JSON fields and nested subs; isLast is not included.
        return "QuestionBankListBean{" +
                "id='" + id + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", questionNum='" + questionNum + '\'' +
                ", createdUserId='" + createdUserId + '\'' +
                ", updatedUserId='" + updatedUserId + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                ", internalCode='" + internalCode + '\'' +
                ", objectiveNum='" + objectiveNum + '\'' +
                ", publicNum='" + publicNum + '\'' +
                ", publicObjectiveNum='" + publicObjectiveNum + '\'' +
                ", kplName='" + kplName + '\'' +
                ", isLeaf='" + isLeaf + '\'' +
                ", seq='" + seq + '\'' +
                ", freeQuestionNum='" + freeQuestionNum + '\'' +
                ", doQuestionNum='" + doQuestionNum + '\'' +
                ", url='" + url + '\'' +
                ", subs=" + subs +
                '}';
    }
}
