// Stand-in for the Gensee live SDK (not served by any registry): a room state value (no members are read).
package com.gensee.routine;

public class State {
}
