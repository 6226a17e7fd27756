/*
 * Encodes and decodes Base64 in groups, with all progress held in the WorkArea passed to each
 * call: modulus counts the bytes (encoding) or characters (decoding) of the unfinished group,
 * ibitWorkArea holds their bits, pos is the next free output byte, and eof stops all further work.
 * Input can come in pieces, since a group may span two calls, and a negative inAvail marks the
 * end, when the short last group is flushed.
 */
package com.ellaza.wireless.security.codec;

/**
 * Base64 (RFC 4648, standard alphabet, "=" padding, no line breaks) on top of BaseNCodec. Decoding
 * skips bytes outside the alphabet and stops at the first pad byte.
 */
public class Base642 extends BaseNCodec {

    private static final byte[] ENCODE_TABLE = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    // Value of each alphabet byte, -1 for the rest
    private static final byte[] DECODE_TABLE = new byte[128];

    /**
     * Picks one character's six bits out of the shifted work area.
     */
    private static final int MASK_6BITS = 0x3f;

    /**
     * Keeps the byte's unsigned value, so a negative Java byte does not carry sign bits into the
     * work area.
     */
    private static final int MASK_8BITS = 0xff;

    static {
        // Every byte that is not in the alphabet decodes to -1, which isInAlphabet rejects.
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            // Inverts the encode table, so each alphabet character maps back to its 6-bit index;
            // all of them are ASCII and fit the 128 entries.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    public Base642() {
        // Three input bytes for each four encoded characters.
        super(3, 4, 0, 0);
    }

    public static byte[] encodeBase64(byte[] binaryData) {
        return new Base642().encode(binaryData);
    }

    // Three input bytes make four characters; a negative inAvail ends the input and pads the rest
    @Override
    void encodeBlock(byte[] in, int inPos, int inAvail, WorkArea context) {
        // Once the end has been handled, later input is ignored.
        if (context.eof) {
            return;
        }
        if (inAvail < 0) {
            context.eof = true;
            if (context.modulus == 0) {
                return;
            }
            byte[] buffer = ensureBufferSize(4, context);
            int work = context.ibitWorkArea;
            // One byte left: its top six bits, then its low two bits moved up by four, then two
            // pads; 0x4D gives 19 'T', 16 'Q', so "TQ==".
            if (context.modulus == 1) {
                buffer[context.pos++] = ENCODE_TABLE[(work >> 2) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[(work << 4) & MASK_6BITS];
                buffer[context.pos++] = padByte;
                buffer[context.pos++] = padByte;
            } else {
                // Two bytes left (16 bits): three characters of 6, 6 and 4 bits (moved up by two),
                // then one pad.
                buffer[context.pos++] = ENCODE_TABLE[(work >> 10) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[(work >> 4) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[(work << 2) & MASK_6BITS];
                buffer[context.pos++] = padByte;
            }
            return;
        }
        for (int i = 0; i < inAvail; i++) {
            byte[] buffer = ensureBufferSize(4, context);
            // modulus runs 1, 2, 0; at 0 the low 24 bits hold three bytes, and the masks ignore
            // the older bits above them. Example: "Man" is 0x4D616E, which gives 19, 22, 5, 46, so
            // "TWFu".
            context.modulus = (context.modulus + 1) % 3;
            context.ibitWorkArea = (context.ibitWorkArea << 8) + (in[inPos++] & MASK_8BITS);
            if (context.modulus == 0) {
                int work = context.ibitWorkArea;
                buffer[context.pos++] = ENCODE_TABLE[(work >> 18) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[(work >> 12) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[(work >> 6) & MASK_6BITS];
                buffer[context.pos++] = ENCODE_TABLE[work & MASK_6BITS];
            }
        }
    }

    // Four characters make three bytes; at the end one or two bytes are left from a short group
    @Override
    void decodeBlock(byte[] in, int inPos, int inAvail, WorkArea context) {
        if (context.eof) {
            return;
        }
        // Only marks the end; the loop does not run and the block below flushes what is left.
        if (inAvail < 0) {
            context.eof = true;
        }
        for (int i = 0; i < inAvail; i++) {
            byte[] buffer = ensureBufferSize(3, context);
            byte b = in[inPos++];
            // A pad ends decoding, and anything after it in this input is ignored.
            if (b == padByte) {
                context.eof = true;
                break;
            }
            // Bytes outside the alphabet, such as line breaks, are skipped without moving modulus.
            if (isInAlphabet(b)) {
                context.modulus = (context.modulus + 1) % 4;
                context.ibitWorkArea = (context.ibitWorkArea << 6) + DECODE_TABLE[b];
                if (context.modulus == 0) {
                    int work = context.ibitWorkArea;
                    buffer[context.pos++] = (byte) ((work >> 16) & MASK_8BITS);
                    buffer[context.pos++] = (byte) ((work >> 8) & MASK_8BITS);
                    buffer[context.pos++] = (byte) (work & MASK_8BITS);
                }
            }
        }
        // A single leftover character (6 bits) makes no byte and is dropped. Two characters give
        // 12 bits, whose top eight are one byte: "TQ" is 19·64+16 = 1232, and 1232 >> 4 = 0x4D.
        // Three give 18 bits and two bytes.
        if (context.eof && context.modulus > 1) {
            byte[] buffer = ensureBufferSize(3, context);
            int work = context.ibitWorkArea;
            if (context.modulus == 2) {
                buffer[context.pos++] = (byte) ((work >> 4) & MASK_8BITS);
            } else {
                buffer[context.pos++] = (byte) ((work >> 10) & MASK_8BITS);
                buffer[context.pos++] = (byte) ((work >> 2) & MASK_8BITS);
            }
        }
    }

    @Override
    protected boolean isInAlphabet(byte octet) {
        // The sign check rejects bytes above 127, which are negative in Java, before they could
        // index the table.
        return octet >= 0 && octet < DECODE_TABLE.length && DECODE_TABLE[octet] != -1;
    }
}
