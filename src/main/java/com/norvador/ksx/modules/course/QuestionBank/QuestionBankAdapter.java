/*
 * Binds a flat list of items to three row layouts: a header of practice statistics with shortcut
 * buttons, expandable category rows, and their child rows. Each item's getItemType picks its
 * layout. Tapping a category row expands or collapses it through the base adapter, which inserts
 * or removes the child rows from the list. Child-view clicks are only registered here; the handler
 * is whatever item-child click listener the owner sets.
 */
package com.norvador.ksx.modules.course.QuestionBank;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectChildBean;
import com.norvador.ksx.model.QuestionRecordBeans;
import com.norvador.ksx.modules.KsxApplication;

import java.text.DecimalFormat;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuestionBankAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private MajorSelectChildBean bean;
    /**
     * Item types returned by the beans: 0 is the statistics header (bound as QuestionRecordBeans),
     * 1 is QuestionBankListBean, 2 is QuestionBankListSubBean.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    public QuestionBankAdapter(List<MultiItemEntity> data, MajorSelectChildBean bean) {
        super(data);
        this.bean = bean;
        // Each type needs a layout registered here before items of that type can be bound.
        addItemType(TYPE_LEVEL_0, R.layout.layout_questionban_top);
        addItemType(TYPE_LEVEL_1, R.layout.layout_bank_level1);
        addItemType(TYPE_LEVEL_2, R.layout.layout_bank_level2);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:

                // When record is null the header keeps its layout defaults and gets no click
                // listeners, so its shortcut buttons report nothing.
                final QuestionRecordBeans beans = (QuestionRecordBeans) item;
                if (beans.record != null) {
                    try {
                        // The pattern gives at least one integer digit and exactly two decimals.
                        // For example, 0.8567 becomes 85.67, and 0.5 becomes 50.0, shown as
                        // "50.00". A value that cannot be parsed throws, and the catch leaves only
                        // the rate text unset while the counts below still bind.
                        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                        Double correntrate = Double.valueOf(beans.record.correctRate) * 100;
                        holder.setText(R.id.tv_corrent_rate, decimalFormat.format(correntrate) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.setText(R.id.tv_doquestionnum, beans.record.doQuestionNum + "");
                    holder.setText(R.id.wrongQuestionNum, beans.record.wrongQuestionNum + "");
                    holder.setText(R.id.tv_fav, beans.record.favQuestionNum + "");
                    // Taps on these ids reach the item-child click listener with this row's
                    // adapter position.
                    holder.addOnClickListener(R.id.ll_do_questionnum);
                    holder.addOnClickListener(R.id.ll_wrongQuestionNum);
                    holder.addOnClickListener(R.id.ll_fav);
                    holder.addOnClickListener(R.id.ll_lnzt);
                    holder.addOnClickListener(R.id.ll_mncs);
                    holder.addOnClickListener(R.id.ll_yyk);
                    holder.addOnClickListener(R.id.ll_ytmj);

                }

                break;

            case TYPE_LEVEL_1:
                final QuestionBankListBean bean = (QuestionBankListBean) item;
                // The position is read when the tap happens, not captured at bind time, because
                // expanding or collapsing earlier groups shifts the rows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        // A group is expanded only when it has children, and collapsed whenever it
                        // is open.
                        if (bean.isExpanded()) {
                            collapse(pos, true);
                        } else if (bean.subs != null && bean.subs.size() > 0) {
                            expand(pos, true);
                        }
                    }
                });
                // The styling follows isExpanded, so the rebind after a toggle shows the open or
                // closed look.
                if (bean.isExpanded()) {//展开
                    holder.setBackgroundRes(R.id.ll_item_main, R.drawable.shape_question_bank_only_top_left_right);
                    holder.setImageResource(R.id.iv_indicator, R.drawable.question_bank_after_collapse);
                    holder.setTextColor(R.id.tv_name, KsxApplication.getAppContext().getResources().getColor(R.color.color_lightBlue));
                } else { //收起
                    holder.setBackgroundRes(R.id.ll_item_main, R.drawable.shape_question_bank_item_bg);
                    holder.setImageResource(R.id.iv_indicator, R.drawable.question_bank_before_collapse);
                    holder.setTextColor(R.id.tv_name, KsxApplication.getAppContext().getResources().getColor(R.color.item_title));
                }

                // freeQuestionNum is shown uncapped here; a null value prints as "null".
                holder.setText(R.id.tv_question_progress, "总共" + bean.freeQuestionNum + "题");
                holder.setText(R.id.tv_name, bean.name);
                holder.addOnClickListener(R.id.iv_edit);
                break;

            case TYPE_LEVEL_2:
                final QuestionBankListSubBean bean4 = (QuestionBankListSubBean) item;
                holder.setText(R.id.tv_name, bean4.name);
                holder.getAdapterPosition();
                // isLast is set by the fragment on the final child of each group. That row gets
                // the bottom-rounded background that closes the group's card.
                if (bean4.isLast) {//最后一个
                    holder.setBackgroundRes(R.id.ll_bg, R.drawable.shape_question_bank_left_right_bottom);
                } else {
                    holder.setBackgroundRes(R.id.ll_bg, R.drawable.shape_question_bank_only_left_right);
                }

                // The count is capped at 20, which matches the count=20 the fragment puts in the
                // practice URL. For example, "35" shows 20 and "12" shows 12. A null or
                // non-numeric value makes Integer.valueOf throw, and nothing here catches it.
                holder.setText(R.id.tv_question_progress, "总共" + (Integer.valueOf(bean4.freeQuestionNum) > 20 ? 20 : bean4.freeQuestionNum) + "题");
                holder.addOnClickListener(R.id.ll_subitem_question_bank);
                break;
        }
    }

}
