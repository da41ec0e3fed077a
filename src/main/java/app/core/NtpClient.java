/*
 * Gets the network time with one SNTP exchange. requestTime fills a 48-byte client packet stamped
 * with the local wall clock, sends it, and reads the server's three timestamps from the reply,
 * which arrives in the same buffer. The round trip is measured with the monotonic nanoTime clock,
 * so a change to the wall clock during the exchange does not skew it. The two timestamp helpers
 * convert between NTP's seconds-plus-fraction since 1900 and Java milliseconds since 1970.
 */
package app.core;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330). One request to an NTP server on UDP port 123; on success the server's
 * time, corrected by half the round trip, is kept in time.
 */
public final class NtpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_VERSION = 3;
    private static final int NTP_MODE_CLIENT = 3;
    /**
     * A broadcast reply (mode 5) is accepted as well as a plain server reply.
     */
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_LEAP_NOSYNC = 3;
    private static final int NTP_STRATUM_MAX = 15;

    /**
     * Byte offsets of the three 8-byte timestamps inside the 48-byte packet.
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /**
     * Seconds from 1 Jan 1900, where NTP time starts, to 1 Jan 1970: 70 years with 17 leap days.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * How long to wait for the answer, in milliseconds.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Network time of the last successful request, in milliseconds since 1 Jan 1970.
     */
    public long time;

    /**
     * Asks host for the time. False when the host is unknown, no answer comes within the timeout,
     * or the answer is not a valid server reply; time is then left unchanged.
     */
    public boolean requestTime(String host) {
        // Declared outside the try, so finally can close the socket whether the exchange returns
        // or throws.
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            // Without a timeout, receive would wait forever for a lost packet. With it, a
            // SocketTimeoutException comes after 5 s, lands in the catch, and the method returns
            // false.
            socket.setSoTimeout(TIMEOUT);
            // One buffer serves both directions: the request is sent from it and the reply
            // overwrites it.
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // LI = 0, VN = 3, Mode = 3 (client); the transmit timestamp is echoed back as originate.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            // The wall clock is read once, for the transmit stamp. nanoTime, cut to milliseconds,
            // is used only for the elapsed time of the round trip.
            long requestTime = System.currentTimeMillis();
            long requestTicks = System.nanoTime() / 1000000L;
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = System.nanoTime() / 1000000L;
            // responseTime is the local arrival time: the wall time at sending plus the monotonic
            // elapsed time. For example, requestTime 1000 and a round trip of 120 ms give 1120,
            // even if the wall clock was changed in between.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // The leap indicator is the top 2 bits of the first byte and the mode is its low 3
            // bits. The & 0x3 drops the sign bits that >> copies in from a negative byte.
            int leap = (buffer[0] >> 6) & 0x3;
            int mode = buffer[0] & 0x7;
            // & 0xff reads the byte unsigned, so the byte -1 becomes 255 and fails the stratum
            // check.
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // RFC 4330 section 5: an unsynchronised server, a wrong mode, stratum 0 (kiss-o'-death)
            // or above 15, or a zero transmit timestamp make the reply unusable.
            if (response.getLength() < NTP_PACKET_SIZE || leap == NTP_LEAP_NOSYNC
                    || (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST)
                    || stratum == 0 || stratum > NTP_STRATUM_MAX || transmitTime == 0) {
                return false;
            }

            // offset = ((T2 - T1) + (T3 - T4)) / 2
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            // Worked example: T1 = 1000, T2 = 1550, T3 = 1560 and T4 = 1120 give offset (550 +
            // 440) / 2 = 495 and time 1120 + 495 = 1615. That is the server's send time plus half
            // of the 110 ms spent on the network.
            time = responseTime + clockOffset;
            return true;
        } catch (Exception e) {
            // An unknown host, a timeout, a failed send and any other exception all end here as
            // false.
            return false;
        } finally {
            if (socket != null) {
                // Releases the local UDP port on every path, including after an exception.
                socket.close();
            }
        }
    }

    /**
     * Reads an unsigned 32-bit big-endian number.
     */
    private static long read32(byte[] buffer, int offset) {
        // Each byte is masked to 0..255 and widened to long before shifting. A top byte of 0x80 or
        // more therefore gives a positive value up to 2^32 - 1 instead of a negative int.
        return ((long) (buffer[offset] & 0xff) << 24) | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8) | (long) (buffer[offset + 3] & 0xff);
    }

    /**
     * Reads an NTP timestamp (seconds since 1900 and a 32-bit fraction) as milliseconds since 1970.
     * An all-zero timestamp reads as 0.
     */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Keeping zero as zero lets requestTime reject a reply whose transmit stamp was never
        // filled in, instead of turning it into a date before 1970.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 2^-32 s. Multiplying by 1000 and shifting right by 32 gives
        // whole milliseconds; for example, 0x80000000 gives 500.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) >>> 32);
    }

    /**
     * Writes milliseconds since 1970 as an NTP timestamp.
     */
    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        // Splits off the sub-second part, for example 1500 ms gives seconds 1 and milliseconds
        // 500, before the seconds are moved to the 1900 base.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        // Written big-endian. Each cast to byte keeps only the low 8 bits of its shifted value.
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // 500 ms becomes (500 << 32) / 1000 = 2147483648, half of 2^32. Only its low 32 bits are
        // written.
        long fraction = (milliseconds << 32) / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) fraction;
    }
}
