// Stand-in for the CC (bokecc) live SDK (not served by any registry): a value passed to the listeners (no members are read).
package com.bokecc.sdk.mobile.live.pojo;

public class QualityInfo {
}
