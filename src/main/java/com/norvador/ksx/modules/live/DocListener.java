/*
 * Relays only the document channel's join confirmation to an optional JoinCallback. Every other
 * document callback (open, page, size, annotation, upload, close) is a no-op.
 */
package com.norvador.ksx.modules.live;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public class DocListener implements IDocCallBack {
    /**
     * Optional; while it is null, join results are dropped.
     */
    private JoinCallback joinListener;

    @Override
    public void onDocJoinConfirm(boolean b) {
        if (joinListener != null) {
            joinListener.onJoinResult(b);
        }
    }

    @Override
    public void onDocSavedOnServer(int i, boolean b, boolean b1) {

    }

    @Override
    public void onDocOpened(PduDoc pduDoc) {

    }

    @Override
    public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {

    }

    @Override
    public void onDocGotoPage(int i, int i1, int i2) {

    }

    @Override
    public void onDocGotoAnimation(int i, int i1, int i2) {

    }

    @Override
    public void onDocPageSize(int i, int i1) {

    }

    @Override
    public void onDocClosed(int i) {

    }

    @Override
    public void onDocReceiveAnno(int i, int i1, AbsAnno absAnno) {

    }

    @Override
    public void onDocRemoveAnno(int i, int i1, long l) {

    }

    @Override
    public void onDocUploadStatus(int i, int i1) {

    }

    /**
     * Returns this, so construction and registration can be chained in one expression.
     */
    public DocListener setJoinListener(JoinCallback joinListener) {
        this.joinListener = joinListener;
        return this;
    }

    /**
     * Receives true when the document join succeeded and false otherwise, exactly as passed to
     * onDocJoinConfirm.
     */
    public interface JoinCallback {
        void onJoinResult(boolean suc);
    }
}
