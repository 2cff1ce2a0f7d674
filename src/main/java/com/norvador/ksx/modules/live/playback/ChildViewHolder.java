/*
 * Caches one child row's views; type records which layout the row was inflated from.
 */
package com.norvador.ksx.modules.live.playback;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder{
    public TextView title;
    public ImageView stateIcon;
    public ImageView flagIcon;
    public TextView timeText;
    public ImageView liveIcon;
    public int type;
}
