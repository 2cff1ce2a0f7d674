/*
 * Fills each item_feedback row from a SelectedBean, and convert casts every untyped list item to
 * that type before binding, so the list must hold only SelectedBean.
 */
package com.norvador.ksx.modules.setting.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.SelectedBean;

public class FeedbackAdapter extends BaseQuickAdapter {
    public FeedbackAdapter() {
        super(R.layout.item_feedback);
    }

    protected void bindFeedback(BaseViewHolder helper, SelectedBean fb) {
        helper.setText(R.id.feedback_content, fb.title);
        // Shows the image when the item is selected and removes it from the layout (gone)
        // otherwise.
        helper.setGone(R.id.feedback_img, fb.isSelected);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFeedback(helper, (SelectedBean) item);
    }


}
