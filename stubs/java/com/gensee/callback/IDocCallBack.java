// Stand-in for the Gensee live SDK (not served by any registry): the document events.
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocJoinConfirm(boolean isConfirm);

    void onDocSavedOnServer(int docId, boolean ok, boolean b1);

    void onDocOpened(PduDoc doc);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocGotoPage(int docId, int pageId, int step);

    void onDocGotoAnimation(int docId, int pageId, int step);

    void onDocPageSize(int width, int height);

    void onDocClosed(int docId);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long annoId);

    void onDocUploadStatus(int docId, int status);
}
