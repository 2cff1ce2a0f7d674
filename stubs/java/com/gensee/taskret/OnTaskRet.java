// Stand-in for the Gensee live SDK (not served by any registry): the result of an asynchronous SDK task.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int code, String reason);
}
