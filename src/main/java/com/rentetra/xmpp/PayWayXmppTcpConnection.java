/*
 * Extends Smack's TCP connection with optional throttling and a disconnect that tolerates an
 * already-dropped link. When connectionSpeed is positive at debugger setup, the connection's
 * writer and reader are wrapped in slow decorators. Each decorator uses its own
 * ConnectionDecelerator, which sleeps in proportion to the characters moved. setConnectionSpeed
 * must be called before the debugger is initialized, because the wrapping happens only there.
 * disconnect sends an unavailable presence; if that fails because the link is gone, it shuts down
 * and notifies the listeners itself.
 */
package com.rentetra.xmpp;

import com.rentetra.core.Logger;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class PayWayXmppTcpConnection extends XMPPTCPConnection {

    static final Logger log = Logger.get(PayWayXmppTcpConnection.class);

    /**
     * Characters per second for throttling; zero or less leaves the streams unwrapped.
     */
    int connectionSpeed = 0;
    XMPPTCPConnectionConfiguration config;


    public PayWayXmppTcpConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
        this.config = config;
    }

    public int getConnectionSpeed() {
        return connectionSpeed;
    }

    public void setConnectionSpeed(int connectionSpeed) {
        this.connectionSpeed = connectionSpeed;
    }

    public XMPPTCPConnectionConfiguration getConfig() {
        return config;
    }

    @Override
    protected void initDebugger() {
        // The write and read sides each get their own ConnectionDecelerator, so they are paced and
        // counted separately.
        if (connectionSpeed > 0) {
            writer = new SlowOutputStreamWriter(writer, connectionSpeed);
            reader = new SlowInputStreamReader(reader, connectionSpeed);
        }
        super.initDebugger();
    }

    @Override
    public void disconnect() {
        try {
            // Sending unavailable presence tells the server the user is going offline before the
            // stream closes.
            super.disconnect(new Presence(Presence.Type.unavailable));
        } catch (SmackException.NotConnectedException e) {
            // The presence could not go out because the link is already down, so shutdown tears
            // down local state here. Listeners are then told connectionClosed, each in its own try
            // block so that one failing listener does not stop the rest.
            log.error("Can't send unavailable stanza because already disconnect.");
            shutdown();
            for (ConnectionListener listener : connectionListeners) {
                try {

                    listener.connectionClosed();

                } catch (Exception ex) {
                    log.error(ex,"Error in listener while closing connection");
                }
            }
        }
        catch (Exception e) {
            // Any other failure is only logged, and listeners are not notified on this path.
            log.error(e,"Can't disconnect xmpp connection");
        }
    }

    /**
     * Each write variant pauses for the number of characters about to be written and then
     * delegates; flush and close pass through with no pause.
     */
    public class SlowOutputStreamWriter extends Writer {

        private final Writer wrappedWriter;
        ConnectionDecelerator decelerator;

        public SlowOutputStreamWriter(Writer wrappedWriter, int charPerSecond) {
            this.wrappedWriter = wrappedWriter;
            decelerator = new ConnectionDecelerator(charPerSecond, "Write");
        }

        @Override
        public void write(int c) throws IOException {
            decelerator.pause(1);
            wrappedWriter.write(c);
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            decelerator.pause(len);
            wrappedWriter.write(cbuf, off, len);
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            decelerator.pause(len);
            wrappedWriter.write(str, off, len);
        }

        @Override
        public void write(char[] cbuf) throws IOException {
            decelerator.pause(cbuf.length);
            wrappedWriter.write(cbuf);
        }

        @Override
        public void write(String str) throws IOException {
            decelerator.pause(str.length());
            wrappedWriter.write(str);
        }

        @Override
        public Writer append(CharSequence csq) throws IOException {
            decelerator.pause(csq.length());
            wrappedWriter.append(csq);
            return this;
        }

        @Override
        public Writer append(CharSequence csq, int start, int end) throws IOException {
            // end - start is the character count of the appended range.
            decelerator.pause(end - start);
            wrappedWriter.append(csq, start, end);
            return this;
        }

        @Override
        public Writer append(char c) throws IOException {
            decelerator.pause(1);
            wrappedWriter.append(c);
            return this;
        }

        @Override
        public void flush() throws IOException {
            wrappedWriter.flush();
        }

        @Override
        public void close() throws IOException {
            wrappedWriter.close();
        }

    }

    /**
     * Bulk reads pause after reading, for the count actually returned. At end of stream that count
     * is -1, which leads to no sleep in pause. The single-character read pauses before reading.
     * skip, ready, mark, reset and close pass through with no pause.
     */
    public class SlowInputStreamReader extends Reader {

        private final Reader wrappedReader;
        ConnectionDecelerator pauser;

        public SlowInputStreamReader(Reader wrappedReader, int charPerSecond) {
            this.wrappedReader = wrappedReader;
            pauser = new ConnectionDecelerator(charPerSecond,"Read");
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            int res = wrappedReader.read(cbuf, off, len);
            pauser.pause(res);
            return res;
        }

        @Override
        public int read(CharBuffer target) throws IOException {
            int res = wrappedReader.read(target);
            pauser.pause(res);
            return res;
        }

        @Override
        public int read() throws IOException {
            pauser.pause(1);
            return wrappedReader.read();
        }

        @Override
        public int read(char[] cbuf) throws IOException {
            int res = wrappedReader.read(cbuf);
            pauser.pause(res);
            return res;
        }

        @Override
        public long skip(long n) throws IOException {
            return wrappedReader.skip(n);
        }

        @Override
        public boolean ready() throws IOException {
            return wrappedReader.ready();
        }

        @Override
        public boolean markSupported() {
            return wrappedReader.markSupported();
        }

        @Override
        public void mark(int readAheadLimit) throws IOException {
            wrappedReader.mark(readAheadLimit);
        }

        @Override
        public void reset() throws IOException {
            wrappedReader.reset();
        }

        @Override
        public void close() throws IOException {
            wrappedReader.close();
        }
    }


    /**
     * Converts a character count into a sleep at charPerSecond and keeps running totals for the
     * debug log.
     */
    public class ConnectionDecelerator {

        private static final int MS_PER_SEC = 1000;
        private static final int NS_PER_MS = 1000000;
        private static final int NS_PER_SEC = 1000000000;

        int charPerSecond;
        String name;
        long totalBytes = 0;
        long pauseCount = 0;

        public ConnectionDecelerator(int charPerSecond, String name) {
            // Zero would make pause divide by zero, and negative rates are rejected as well.
            if (charPerSecond <= 0) throw new IllegalArgumentException("Speed (charPerSecond) <= 0");
            this.charPerSecond = charPerSecond;
            this.name = name;
        }

        public void pause (int bytesCount) {
            // Only positive counts are added to the totals and logged.
            if (bytesCount > 0) {
                totalBytes += bytesCount;
                pauseCount++;
                log.debug("D/SMACK %s (%s): total = %s, current = %s", name, pauseCount, totalBytes, bytesCount);
            }
            // Example: 250 characters at 100 per second give 250 * 1000 / 100 = 2500 ms; a count
            // of -1 or 0 gives zero or a negative value, so no sleep happens.
            long sleepTime = bytesCount * MS_PER_SEC / charPerSecond;
            // For the 2500 ms example this is 2500 % 1000000 = 2500. For non-negative counts the
            // remainder stays below 1000000, the upper bound Thread.sleep accepts for its
            // nanosecond argument.
            int sleepNanos = bytesCount * MS_PER_SEC / charPerSecond % NS_PER_MS;

            if (sleepTime > 0 || sleepNanos > 0) {
                try {
                    // An interrupt ends the pause early, and the read or write goes ahead.
                    Thread.sleep(sleepTime, sleepNanos);
                } catch (InterruptedException e) { }
            }
        }
    }
}
