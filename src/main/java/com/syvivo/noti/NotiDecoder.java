/*
 * Checks the push type, then reads the notification package with a big-endian ByteBuffer. It skips
 * the digest, takes the bit fields, the session id and the length-prefixed server id, and then
 * reads the vendor body. A read past the end of the data stops the whole parse, and parseMessage
 * returns null instead of a partly filled message.
 */
package com.syvivo.noti;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import unnamed.FotaLog;

/**
 * Decodes the OMA DM notification (package 0) of a push: digest (16 bytes), version (10 bits),
 * UI mode (2 bits), initiator (1 bit), future use (27 bits), session id (16 bits), server id
 * length (1 byte), server id, then the vendor part read by parseBody.
 */
public class NotiDecoder {
    /**
     * Only raw pushes (type 2) carry a notification package; others are refused with null.
     */
    public PushBody extractPushBody(PushBody raw) {
        if (raw == null || raw.pushType != 2 || raw.pushData == null) {
            FotaLog.logger.printLine("Not Support Push Type");
            return null;
        }
        return raw;
    }

    /**
     * Returns null for a package too short for its fields.
     */
    public NotiMessage parseMessage(PushBody push) {
        NotiMessage mesg = new NotiMessage();
        try {
            ByteBuffer in = ByteBuffer.wrap(push.pushData);
            in.position(16);
            // The 40 bits after the digest are read as one int followed by one byte; the UI mode
            // is bits 28 and 29 from the low end, just after the 10-bit version. For example,
            // leading bytes 0x03 0x30 give version 12 and UI mode 3.
            long bits = ((long) in.getInt() << 8) | (in.get() & 0xFF);
            mesg.header.uiMode = (int) (bits >> 28) & 3;
            // The session id becomes lowercase hex without padding, so 0x00AB gives "ab".
            mesg.header.sessionId = Integer.toHexString(in.getShort() & 0xFFFF);
            mesg.header.serverId = readString(in);
            parseBody(in, mesg.body);
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            FotaLog.logger.printLine("Invalid notification: " + e);
            return null;
        }
        return mesg;
    }

    /**
     * Vendor part: opMode (1 byte), pushJobId (4 bytes, unsigned), serviceId length (1 byte),
     * serviceId (UTF-8), opLevel (1 byte).
     */
    static void parseBody(ByteBuffer in, NotiBody body) {
        body.opMode = in.get() & 0xFF;
        body.pushJobId = in.getInt() & 0xFFFFFFFFL;
        body.serviceId = readString(in);
        body.opLevel = in.get() & 0xFF;
    }

    private static String readString(ByteBuffer in) {
        // The length byte is read unsigned, so a string holds 0 to 255 bytes.
        byte[] text = new byte[in.get() & 0xFF];
        in.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }
}
