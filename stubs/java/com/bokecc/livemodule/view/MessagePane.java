// Stand-in for the CC (bokecc) live demo module (not served by any registry): a message list with an input line and a send button,
// shared by the chat and Q&A panes.
package com.bokecc.livemodule.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class MessagePane extends LinearLayout {
    private final TextView messages;
    private final EditText input;

    protected MessagePane(Context context, String hint) {
        super(context);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        messages = new TextView(context);
        scroll.addView(messages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint(hint);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    send(text);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        addView(bar);
    }

    protected abstract void send(String text);

    public void append(String line) {
        messages.append(line + "\n");
    }
}
