/*
 * Caches the title and expand-state icon views of one group row.
 */
package com.norvador.ksx.modules.live.playback;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    public TextView title;
    public ImageView stateIcon;
}
