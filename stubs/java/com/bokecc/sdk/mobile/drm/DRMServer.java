// Stand-in for the CC (bokecc) live SDK (not served by any registry): the local decryption server. It listens on a free
// loopback port and closes every connection at once (nothing is decrypted or served).
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DRMServer {
    private ServerSocket socket;

    public void setRequestRetryCount(int count) {
    }

    public synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final ServerSocket server = socket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        s.close();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "DRMServer");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized int getPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }

    public void reset() {
    }

    public void disconnectCurrentStream() {
    }
}
