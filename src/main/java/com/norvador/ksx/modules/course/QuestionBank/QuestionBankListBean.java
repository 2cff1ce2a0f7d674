/*
 * Holds one top-level question bank category as parsed by fastjson from the bank list response. It
 * extends AbstractExpandableItem so the adapter can open it into QuestionBankListSubBean rows. The
 * fragment fills the expandable sub items from subs, and only when subs is non-empty.
 */
package com.norvador.ksx.modules.course.QuestionBank;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QuestionBankListBean extends AbstractExpandableItem<QuestionBankListSubBean> implements MultiItemEntity {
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
     * Shown as the total on the row. Practice opens only when this parses to a positive integer.
     */
    public String freeQuestionNum;
    public String doQuestionNum;
    public String url;
    /**
     * Children as parsed from JSON. Expansion uses the list passed to setSubItems, which the
     * fragment sets from this one after marking its last element.
     */
    public List<QuestionBankListSubBean> subs;

    /**
     * No-argument constructor so fastjson can create the bean and fill its public fields.
     */
    public QuestionBankListBean() {
    }

    @Override
    public int getItemType() {
        // Selects layout_bank_level1 and the expand/collapse binding in the adapter.
        return QuestionBankAdapter.TYPE_LEVEL_1;
    }

    @Override
    public int getLevel() {
        // Reports this item as the outermost level of the expandable hierarchy.
        return 0;
    }

    @Override
    public String toString() {
        // Prints every field, including each child in subs through its own toString.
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
