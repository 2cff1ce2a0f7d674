/*
 * Binds inbox messages to item_message rows, showing the title, the content and a relative-day
 * send time, plus a red dot after the title for unread messages. convert casts each item to
 * MessagesBeans.ListMsg, so the list must hold only that type.
 */
package com.norvador.ksx.modules.setting.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MessagesBeans;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.TimeUtils;

public class MessageAdapter extends BaseQuickAdapter {
    public MessageAdapter() {
        super(R.layout.item_message);
    }

    protected void bindMessage(BaseViewHolder helper, MessagesBeans.ListMsg msg) {
        helper.setText(R.id.msg_tv, msg.title);
        helper.setText(R.id.msg_content, msg.content);
        helper.setText(R.id.msg_time,
                TimeUtils.formatRelativeDay(msg.sendedTime));
        int isRead = msg.isRead;
        TextView view = (TextView) helper.getView(R.id.msg_tv);
        Drawable redPoint = KsxApplication.getAppContext().getResources().getDrawable(R.drawable.point_red);
        // setCompoundDrawables draws with the bounds it is given, so without sizing the dot to its
        // minimum size it would not appear.
        redPoint.setBounds(0, 0, redPoint.getMinimumWidth(), redPoint.getMinimumHeight());
        // An isRead of 0 counts as unread; any other value counts as read.
        if (isRead == 0) {
            view.setCompoundDrawables(null, null, redPoint, null);
        } else {
            // Clears the dot so a recycled row does not keep it from an earlier unread message.
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage(helper, (MessagesBeans.ListMsg) item);
    }
}
