// Stand-in for the Gensee live SDK (not served by any registry): the room kinds.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
