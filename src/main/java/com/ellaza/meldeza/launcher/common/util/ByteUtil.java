/*
 * Builds and parses little-endian binary packets that carry PCM audio or id3 data. Each packet
 * begins with a 16-byte header whose first two bytes hold a fixed marking. The packing methods
 * combine getPackHeadInfo with an 8-byte parameter block and copy the payload in from offset 24.
 * The parsing methods check the marking with isMarkRight first, then read fields at fixed offsets.
 * Most methods catch exceptions and print them, and signal failure by returning null, 0 or -1. Hex
 * formatting helpers and a debug writer that appends raw bytes to a .pcm file sit alongside.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.util.Log;

import com.ellaza.meldeza.launcher.common.constants.Configs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ByteUtil {
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * 2-byte little-endian array to int
     */
    public static int byte2ArToInt(byte[] b) {
        // Reads only b[0] and b[1]. Masking stops sign extension, so {0x34, 0x12} gives 0x1234 and
        // {0xFF, 0x00} gives 255, not -1.
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);
    }

    /**
     * int to 2-byte little-endian array
     */
    public static byte[] intTo2Byte(int i) {
        // Bits above 16 are dropped: 0x12345 becomes {0x45, 0x23}, which byte2ArToInt reads back
        // as 0x2345.
        return new byte[]{(byte) (i & 0xFF), (byte) ((i >> 8) & 0xFF)};
    }

    /**
     * 4-byte little-endian array to int
     */
    public static int byteArrayToInt(byte[] b) {
        // Each byte is masked before shifting, so a negative byte cannot smear its sign over the
        // higher bytes; {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
        return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    /**
     * int to 4-byte little-endian array
     */
    public static byte[] intToByteArray(int i) {
        // Arithmetic shifts are masked to 8 bits, so negative values round-trip: -1 becomes {0xFF,
        // 0xFF, 0xFF, 0xFF}.
        return new byte[]{
                (byte) (i & 0xFF),
                (byte) ((i >> 8) & 0xFF),
                (byte) ((i >> 16) & 0xFF),
                (byte) ((i >> 24) & 0xFF)};
    }

    public static byte intToByte(int value) {
        // Keeps the low 8 bits, so 300 becomes 44 and 255 becomes -1 as a signed byte.
        return (byte) value;
    }

    /**
     * Unsigned value of a byte
     */
    public static int byteToInt(byte b) {
        // Undoes the sign of a Java byte: -1 gives 255.
        return b & 0xFF;
    }

    /**
     * Builds the 16-byte packet header
     */
    public static byte[] getPackHeadInfo(int msg_type, int cmd_type, int vendor, int command_num, int String_num, int byte_len) {

        // CARP_HEAD_SIZE   16
        byte[] packdata = new byte[16];
        // field `marking`, 2 bytes
        byte[] bMarking = intTo2Byte(21930);
        // The marking is written little-endian into bytes 0 and 1; isMarkRight compares against
        // the same constant.
        packdata[0] = bMarking[0];
        packdata[1] = bMarking[1];

        // field `cmd_type`, 2 bytes
        byte[] bCmd_type = intTo2Byte(cmd_type);
        packdata[2] = bCmd_type[0];
        packdata[3] = bCmd_type[1];

        // field `msg_type`, 1 byte
        packdata[4] = intToByte(msg_type);

        // field `command_num`, 1 byte
        packdata[5] = intToByte(command_num);

        // field `String_num`, 2 bytes
        byte[] bString_num = intTo2Byte(String_num);
        packdata[6] = bString_num[0];
        packdata[7] = bString_num[1];

        // field `byte_len`, 4 bytes
        byte[] bByte_len = intToByteArray(byte_len);
        // The 4 length bytes are copied to offsets 8 through 11.
        System.arraycopy(bByte_len, 0, packdata, 8, bByte_len.length);

        // field `vendor`, 4 bytes
        byte[] bVendor = intToByteArray(vendor);
        // The vendor value fills offsets 12 through 15, which completes the 16-byte header.
        System.arraycopy(bVendor, 0, packdata, 12, bVendor.length);

        return packdata;
    }

    /**
     * Builds the 8-byte PCM play parameters
     */
    public static byte[] getPlayPCMParamsByte(int byte_len, int channels, int bit_music, int playMark, int muiscMark) {

        // Layout: byte 0 playMark, byte 1 muiscMark, byte 2 channels, byte 3 bit_music, each
        // truncated to 8 bits, then byte_len little-endian in bytes 4 through 7.
        byte[] tmp = new byte[8];
        tmp[0] = intToByte(playMark);
        tmp[1] = intToByte(muiscMark);
        tmp[2] = intToByte(channels);
        tmp[3] = intToByte(bit_music);

        byte[] rate = intToByteArray(byte_len);
        System.arraycopy(rate, 0, tmp, 4, rate.length);
        return tmp;
    }

    /**
     * Builds the 8-byte id3 length parameters
     */
    public static byte[] getID3PCMParamsByte(int boardband_len, int pic_len) {
        // The first length goes in bytes 0 through 3 and the picture length in bytes 4 through 7,
        // both little-endian.
        byte[] tmp = new byte[8];
        byte[] bboardband_len = intToByteArray(boardband_len);
        System.arraycopy(bboardband_len, 0, tmp, 0, bboardband_len.length);

        byte[] bpic_len = intToByteArray(pic_len);
        System.arraycopy(bpic_len, 0, tmp, 4, bpic_len.length);
        return tmp;
    }

    /**
     * Unpacks the PCM data that follows the header and play parameters
     *
     * @param packet packet
     */
    public static byte[] getUnpackingData(byte[] packet) {
        byte[] pcmData = null;
        if (packet != null && packet.length > 0) {
            Log.i("getUnpackingData", "\u5c01\u88c5\u540epcm\u6570\u636e\u7684\u957f\u5ea6:" + packet.length);
            try {

                // A missing marking returns null before any field is read.
                if (!isMarkRight(packet)) {
                    return null;
                }

                // These reads of the header offsets only feed the log line below; only bytelen
                // affects the result.
                int sourceId = byteToInt(packet[4]);
                int spare = byteToInt(packet[5]);

                byte[] twobyte = new byte[2];
                twobyte[0] = packet[6];
                twobyte[1] = packet[7];

                int spare1 = byte2ArToInt(twobyte);

                byte[] fourbyte = new byte[4];
                for (int i = 0; i < fourbyte.length; i++) {
                    fourbyte[i] = packet[i + 8];
                }
                int times_spare = byteArrayToInt(fourbyte);

                byte[] bytelenbyte = new byte[4];
                for (int i = 0; i < bytelenbyte.length; i++) {
                    bytelenbyte[i] = packet[i + 12];
                }
                int bytelen = byteArrayToInt(bytelenbyte);

                Log.i("getUnpackingData", "\u97f3\u6e90\u6807\u8bc6:" + sourceId + ",spare:" + spare + ",spare1:" + spare1 + ",times_spare:" + times_spare + ",bytelen:" + bytelen);
                // The parameter block starts right after the 16-byte header, at offset 16.
                int playMark = byteToInt(packet[16]);
                int muiscMark = byteToInt(packet[17]);
                int channl = byteToInt(packet[18]);
                int bit_music = byteToInt(packet[19]);

                byte[] rate_tmp = new byte[4];
                for (int i = 0; i < rate_tmp.length; i++) {
                    rate_tmp[i] = packet[i + 20];
                }
                int rate = byteArrayToInt(rate_tmp);

                // bytelen counts the 8 parameter bytes plus the PCM. For example, bytelen 1032
                // copies 1024 bytes from offsets 24 through 1047. A bytelen of 8 or less returns
                // null.
                if (bytelen > 8) {
                    pcmData = new byte[bytelen - 8];
                    for (int i = 0; i < pcmData.length; i++) {
                        pcmData[i] = packet[i + 24];
                    }
                    Log.i("getUnpackingData", "playMark:" + playMark + ",muiscMark:" + muiscMark + ",channl:" + channl +
                            ",bit_music:" + bit_music + ",rate:" +
                            rate + "pcm\u6570\u636e\u7684\u957f\u5ea6:" + pcmData.length + ",bytelen:" + bytelen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pcmData;
    }

    /**
     * Checks the header marking
     */
    public static boolean isMarkRight(byte[] bytes) {
        boolean result = true;
        try {
            // A null array or one shorter than two bytes throws here, and the catch reports false.
            byte[] markByte = new byte[]{bytes[0], bytes[1]};
            int marking = byte2ArToInt(markByte);
            if (marking != 21930) {
                result = false;
                LogManager.e("pcm", "getCommandNumByBytes()===\u8bc6\u522b\u6807\u8bc6\u7b26\u4e0d\u4e00\u81f4\uff01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            LogManager.e("pcm", e.getMessage());
        }
        return result;
    }

    /**
     * Reads the music mark
     *
     * @return -1 on failure
     */
    public static int getMusicMarkByBytes(byte[] bytes) {
        int musicMark = -1;
        if (bytes != null && bytes.length > 0) {
            try {
                if (!isMarkRight(bytes)) {
                    return musicMark;
                }
                // The music mark is the unsigned value of byte 4.
                byte[] musicMarkBytes = new byte[]{bytes[4]};
                musicMark = byteToInt(musicMarkBytes[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return musicMark;
    }

    /**
     * Reads the command number
     *
     * @return 0 on failure
     */
    public static int getCommandNumByBytes(byte[] bytes) {
        int commandNum = 0;
        if (bytes != null && bytes.length > 0) {
            try {
                if (!isMarkRight(bytes)) {
                    return commandNum;
                }

                // The command number is the little-endian value of bytes 2 and 3. A marked array
                // shorter than four bytes throws here, and 0 is returned.
                byte[] commandByte = new byte[]{bytes[2], bytes[3]};
                commandNum = byte2ArToInt(commandByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commandNum;
    }

    /**
     * Reads the source id and the command number
     *
     * @return int[]  [0] source id, [1] command number
     */
    public static int[] getCommandSource(byte[] bytes) {
        // Starts as {0, 0}, so a correctly marked array shorter than five bytes throws at bytes[4]
        // and is returned as {0, 0}.
        int[] commandSource = new int[2];
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            if (!isMarkRight(bytes)) {
                return null;
            }

            commandSource[0] = byteToInt(bytes[4]);
            byte[] commandByte = new byte[]{bytes[2], bytes[3]};
            commandSource[1] = byte2ArToInt(commandByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commandSource;
    }

    /**
     * Prepends the packet header and play parameters to PCM data
     *
     * @param data                PCM data
     * @param channel             channel count
     * @param bit                 bits per sample
     * @param sample_rate         sample rate
     * @param commandSourceNumber source id
     * @return packet, or null on failure
     */
    public static byte[] getPackageDataByParam(byte[] data, int sample_rate, int channel, int bit, int commandSourceNumber, int musicMark) {
        int pcmDataLen = 0;
        int vendor = 0;
        byte[] resultByte = null;
        try {
            // A null data throws here; the catch leaves resultByte null, and null is returned.
            pcmDataLen = data.length;
            byte[] headByte = getPackHeadInfo(commandSourceNumber, 10, pcmDataLen + 8, 0, 0, vendor);
            byte[] commandByte = getPlayPCMParamsByte(sample_rate, bit, channel, 0, musicMark);
            if (pcmDataLen > 0) {
                // The 16-byte header plus the 8-byte parameter block place the PCM at offset 24.
                // For example, 1024 PCM bytes make a 1048-byte packet.
                resultByte = new byte[headByte.length + commandByte.length + pcmDataLen];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
                System.arraycopy(data, 0, resultByte, 24, data.length);
            } else {
                // Empty data still produces the 24-byte header and parameter block.
                resultByte = new byte[headByte.length + commandByte.length];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    /**
     * Packs id3 data
     *
     * @param vendor       command type
     * @param boardanddata id3 data
     * @param picData      picture data
     * @return packet, or null on failure
     */
    public static byte[] getid3DataByParam(int vendor, byte[] boardanddata, byte[] picData) {
        int boardbandlen = 0;
        // A null or empty part counts as length 0, so the packet can hold either part alone.
        if (boardanddata != null && boardanddata.length != 0) {
            boardbandlen = boardanddata.length;
        }
        int piclen = 0;
        if (picData != null && picData.length != 0) {
            piclen = picData.length;
        }
        int dataLen = boardbandlen + piclen;
        byte[] resultByte = null;
        try {
            // 8 more bytes for the id3 length parameters
            byte[] headByte = getPackHeadInfo(0, vendor, dataLen + 8, 0, 0, 0);
            byte[] commandByte = getID3PCMParamsByte(boardbandlen, piclen);
            if (dataLen > 0) {
                // The picture follows the id3 data directly. With 10 id3 bytes and 100 picture
                // bytes, the picture starts at 34 and the packet is 134 bytes.
                int picOffset = 24 + boardbandlen;
                resultByte = new byte[headByte.length + commandByte.length + dataLen];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
                System.arraycopy(boardanddata, 0, resultByte, 24, boardbandlen);
                if (piclen > 0) {
                    System.arraycopy(picData, 0, resultByte, picOffset, piclen);
                }
            } else {
                // With no data at all, only the 24 bytes of header and lengths are returned.
                resultByte = new byte[headByte.length + commandByte.length];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    /**
     * Packs id3 data without a picture
     *
     * @param vendor       command type
     * @param boardanddata id3 data
     * @return packet, or null on failure
     */
    public static byte[] getid3ProDataByParam(int vendor, byte[] boardanddata) {
        // Same layout as getid3DataByParam, with the picture length fixed at 0, so the id3 data
        // fills everything from offset 24.
        int boardbandlen = 0;
        if (boardanddata != null && boardanddata.length != 0) {
            boardbandlen = boardanddata.length;
        }
        int piclen = 0;

        int dataLen = boardbandlen + piclen;
        byte[] resultByte = null;
        try {
            // 8 more bytes for the id3 length parameters
            byte[] headByte = getPackHeadInfo(0, vendor, dataLen + 8, 0, 0, 0);
            byte[] commandByte = getID3PCMParamsByte(boardbandlen, piclen);
            if (dataLen > 0) {
                resultByte = new byte[headByte.length + commandByte.length + dataLen];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
                System.arraycopy(boardanddata, 0, resultByte, 24, boardanddata.length);
            } else {
                resultByte = new byte[headByte.length + commandByte.length];
                System.arraycopy(headByte, 0, resultByte, 0, headByte.length);
                System.arraycopy(commandByte, 0, resultByte, 16, commandByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    public static String bytesToHex(byte[] bytes) {
        // Two uppercase hex digits per byte with no separator: {0x0A, 0xFF} gives "0AFF".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Like bytesToHex but appends a comma after every byte, the last one included: {0x0A, 0xFF}
     * gives "0A,FF,".
     */
    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(HEX_ARRAY[(b >> 4) & 0xF]);
            r.append(HEX_ARRAY[b & 0xF]);
            r.append(",");
        }
        return r.toString();
    }

    /**
     * Writes bytes to Configs.PcmMusicUrl + "test" + name + ".pcm". Name "1" gives the file
     * test1.pcm in that directory. isContinue chooses between appending and starting over, and all
     * errors are printed, not thrown.
     */
    public static void writeFile(byte[] bytes, boolean isContinue, String name) {
        RandomAccessFile rf = null;
        String filename = Configs.PcmMusicUrl + "test" + name + ".pcm";
        File dir = new File(Configs.PcmMusicUrl);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        File f = new File(filename);
        try {
            if (f.exists()) {
                if (!isContinue) {
                    // Deleting and recreating the file empties it, so the write below starts at
                    // offset 0.
                    f.delete();
                    f.createNewFile();
                }
            } else {
                f.createNewFile();
            }

            // An unwritable file is skipped silently; rf is still null, so the finally block has
            // nothing to close.
            if (!f.canWrite())
                return;
            rf = new RandomAccessFile(f, "rw");
            // Seeking to the current length makes the write an append; after the reset above, the
            // length is 0.
            rf.seek(rf.length());
            rf.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rf != null)
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
