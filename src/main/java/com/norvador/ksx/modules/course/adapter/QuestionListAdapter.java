/*
 * Binds each QuestionInfo row to the item_question layout. BaseQuickAdapter calls convert for
 * every row, which sets the title, the content and the image.
 */
package com.norvador.ksx.modules.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.QuestionInfo;

/**
 * 课程问答item
 */
public class QuestionListAdapter extends BaseQuickAdapter<QuestionInfo, BaseViewHolder> {


    public QuestionListAdapter() {
        super(R.layout.item_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionInfo item) {

        helper.setText(R.id.question_title_tv, item.title);
        helper.setText(R.id.question_content_tv, item.content);
        // imageSrc is used as a drawable resource id, not as a path or URL.
        helper.setImageResource(R.id.question_img, item.imageSrc);
    }

}
