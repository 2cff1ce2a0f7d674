// Stand-in for the Gensee live SDK (not served by any registry): room information (no members are read).
package com.gensee.entity;

public class LiveInfo {
}
