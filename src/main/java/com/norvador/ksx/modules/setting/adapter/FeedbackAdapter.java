package com.norvador.ksx.modules.setting.adapter;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.norvador.ksx.R;
import com.norvador.ksx.model.SelectedBean;

public class FeedbackAdapter extends b_2 {
    public FeedbackAdapter() {
        super(R.layout.item_feedback);
    }

    protected void bindFeedback(c_2 helper, SelectedBean fb) {
        helper.a(R.id.feedback_content, fb.title);
        helper.b(R.id.feedback_img, fb.isSelected);
    }

    /**
     * The list item is cast to SelectedBean, so any other item type makes binding throw
     * ClassCastException.
     */
    @Override
    protected void convert(c_2 helper, Object item) {
        bindFeedback(helper, (SelectedBean) item);
    }


}
