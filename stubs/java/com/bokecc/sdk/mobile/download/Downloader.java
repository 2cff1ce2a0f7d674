// Stand-in for the CC (bokecc) live SDK (not served by any registry): the lesson downloader (only held as a type by the app).
package com.bokecc.sdk.mobile.download;

public class Downloader {
}
