// Stand-in for the Gensee live SDK (not served by any registry): a replay value type (no members are read).
package com.gensee.entity;

public class DocInfo {
}
