// Stand-in for the CC (bokecc) live demo module (not served by any registry): barrage on/off events of the room.
package com.bokecc.livemodule.live;

public interface DWLiveBarrageListener {
    void onBarrageOn();

    void onBarrageOff();
}
