package com.norvador.ksx.modules.course.adapter;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.norvador.ksx.R;
import com.norvador.ksx.model.QuestionInfo;

/**
 * 课程问答item
 */
public class QuestionListAdapter extends b_2<QuestionInfo, c_2> {


    /**
     * Every row uses the item_question layout passed to the base adapter constructor.
     */
    public QuestionListAdapter() {
        super(R.layout.item_question);
    }

    @Override
    protected void convert(c_2 helper, QuestionInfo item) {

        helper.a(R.id.question_title_tv, item.title);
        helper.a(R.id.question_content_tv, item.content);
        helper.b(R.id.question_img, item.imageSrc);
    }

}
