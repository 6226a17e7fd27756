/*
 * Shared base for codecs that turn 3-byte units into 4-byte units; subclasses supply encodeBlock,
 * decodeBlock and isInAlphabet and write into a WorkArea. encode and decode create a fresh
 * WorkArea for each call, run the block method over the whole input, then call it again with a
 * length of -1, and finally copy the unread bytes out through readResults. Null or empty input is
 * returned unchanged without touching the subclass. getEncodeLength predicts the encoded size,
 * adding separator bytes when line wrapping is on.
 */
package com.ellaza.wireless.security.codec;

import java.util.Arrays;

public abstract class BaseNCodec

{

    /**
     * State for one encode or decode call: bytes from readPos up to pos in buffer are written but
     * not yet copied out.
     */
    static class WorkArea

    {

        byte[] buffer;

        boolean eof;

        int ibitWorkArea;

        int modulus;

        int pos;

        int readPos;

        int currentLinePos;

        @Override
        public String toString()

        {

            Object values[] = new Object[9];

            values[0] = getClass().getSimpleName();

            values[1] = Arrays.toString(buffer);

            values[2] = Integer.valueOf(currentLinePos);

            values[3] = Boolean.valueOf(eof);

            values[4] = Integer.valueOf(ibitWorkArea);

            // WorkArea has no such field, so lbitWorkArea always prints as 0.
            values[5] = Long.valueOf(0L);

            values[6] = Integer.valueOf(modulus);

            values[7] = Integer.valueOf(pos);

            values[8] = Integer.valueOf(readPos);

            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]", values);

        }

    }


    protected final int lineLength;

    protected final byte padByte;

    private final int decodedUnitSize;

    private final int encodedUnitSize;

    private final int lineSeparatorLength;


    // Allocates the buffer, or doubles it when it cannot hold size more bytes
    protected final byte[] ensureBufferSize(int size, WorkArea context)

    {

        // The outer test's body is the whole if/else below: a buffer with room is returned
        // unchanged, a missing one is allocated at 8192 bytes with both positions reset, and a
        // full one is copied into an array twice as long, keeping pos and readPos, e.g. length
        // 8192 with pos 8190 and size 4 becomes 16384.
        if(context.buffer == null || context.buffer.length < context.pos + size)

        if(context.buffer == null)

        {

            context.buffer = new byte[8192];

            context.pos = 0;

            context.readPos = 0;

        } else

        {

            byte b[] = new byte[context.buffer.length << 1];

            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);

            context.buffer = b;

        }

        return context.buffer;

    }


    public final byte[] decode(byte pArray[])

    {

        if(pArray != null && pArray.length != 0)

        {

            WorkArea context = new WorkArea();

            decodeBlock(pArray, 0, pArray.length, context);

            decodeBlock(pArray, 0, -1, context);

            pArray = new byte[context.pos];

            readResults(pArray, 0, pArray.length, context);

        }

        return pArray;

    }


    abstract void decodeBlock(byte abyte0[], int i, int j, WorkArea workarea);


    public final byte[] encode(byte pArray[])

    {

        if(pArray != null && pArray.length != 0)

        {

            int length = pArray.length;

            WorkArea context;

            if(pArray != null && pArray.length != 0)

            {

                context = new WorkArea();

                encodeBlock(pArray, 0, length, context);

                encodeBlock(pArray, 0, -1, context);

                // Sized to the bytes still unread, pos minus readPos.
                pArray = new byte[context.pos - context.readPos];

                readResults(pArray, 0, pArray.length, context);

            }

        }

        return pArray;

    }


    abstract void encodeBlock(byte abyte0[], int i, int j, WorkArea workarea);


    protected final boolean containsAlphabetOrPad(byte arrayOctet[])

    {

        if(arrayOctet == null)

            return false;

        int i = arrayOctet.length;

        for(int j = 0; j < i; j++)

        {

            byte byteValue = arrayOctet[j];

            // Stops at the first byte that is the pad byte or in the alphabet; an empty array
            // gives false.
            if(padByte == byteValue || isInAlphabet(byteValue))

                return true;

        }


        return false;

    }


    public final long getEncodeLength(byte pArray[])

    {

        int j = pArray.length;

        int i = decodedUnitSize;

        // Rounds up to whole units, e.g. 10 bytes give (10+2)/3 = 4 units of 4 = 16; with
        // lineLength 76 and a 2-byte separator, (76+16-1)/76 = 1 separator adds 2, giving 18.
        long l = (long)((j + i - 1) / i) * encodedUnitSize;

        if(lineLength > 0)

        {

            i = lineLength;

            l += ((long)i + l - 1L) / (long)i * lineSeparatorLength;

        }

        return l;

    }


    protected abstract boolean isInAlphabet(byte byteOctet);


    private BaseNCodec(int unit3Size, int unit4Size, int lineLen, int lineSepLen, byte pinByte)

    {

        super();

        byte byte0 = 0;

        // Fixed here whatever pinByte holds.
        padByte = 61;

        decodedUnitSize = unit3Size;

        encodedUnitSize = unit4Size;

        if(lineLen > 0 && lineSepLen > 0)

            byte0 = 1;

        int i;

        if(byte0 != 0)

            i = lineLen / unit4Size * unit4Size;

        else

            i = 0;

        lineLength = i;

        lineSeparatorLength = lineSepLen;

    }


    // Unit sizes are always 3 and 4; only the line settings are taken
    protected BaseNCodec(int unit3Size, int unit4Size, int lineLen, int lineSepLen)

    {

        this(3, 4, lineLen, lineSepLen, (byte)61);

    }


    /**
     * Copies up to len unread bytes into pDest starting at index 0, moves readPos forward and
     * drops the buffer once everything is read; with no buffer it returns -1 if eof is set, else
     * 0.
     */
    private int readResults(byte pDest[], int offset, int len, WorkArea context)

    {

        if(context.buffer != null)

        {

            int i;

            if(context.buffer != null)

                i = context.pos - context.readPos;

            else

                i = 0;

            i = Math.min(i, len);

            System.arraycopy(context.buffer, context.readPos, pDest, 0, i);

            context.readPos = context.readPos + i;

            if(context.readPos >= context.pos)

                context.buffer = null;

            return i;

        }

        int j;

        if(context.eof)

            j = -1;

        else

            j = 0;

        return j;

    }

}
