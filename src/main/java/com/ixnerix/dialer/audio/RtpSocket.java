/*
 * Wraps DatagramSocket so that connect(InetAddress, int) and disconnect do nothing, while receive,
 * send, close, isConnected and setSoTimeout pass straight to the base class.
 */
package com.ixnerix.dialer.audio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class RtpSocket extends DatagramSocket {
    public static boolean active = false;

    public RtpSocket() throws SocketException {
        super();
    }

    /**
     * Ignoring connect keeps the socket unconnected, so each sent packet must carry its own
     * address and packets from any sender can be received.
     */
    @Override
    public final void connect(InetAddress address, int port) {

    }

    @Override
    public final void disconnect() {

    }

    @Override
    public final void close() {
        super.close();
    }

    @Override
    public final boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public final void receive(DatagramPacket p) throws IOException {
        super.receive(p);
    }

    @Override
    public final void send(DatagramPacket p) throws IOException {
        super.send(p);
    }

    @Override
    public final void setSoTimeout(int timeout) throws SocketException {
        super.setSoTimeout(timeout);
    }
}
