/*
 * Converts raw PCM audio to an AMR file with the platform AmrInputStream encoder. Input comes
 * either from a file path or from an open stream. The path overload opens the file and passes it
 * to the stream overload. That overload writes the AMR header and then copies the encoded frames
 * in 4096-byte chunks. Errors are printed and never reported to the caller.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.media.AmrInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrEncoder {

    public static void pcm2Amr(String wavPath, String amrPath) {
        InputStream pcmInputSteam = null;
        try {
            pcmInputSteam = new FileInputStream(wavPath);
            pcm2Amr(pcmInputSteam, amrPath);
            // The stream overload catches its own IOExceptions, so this close runs even when
            // encoding fails.
            pcmInputSteam.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pcm2Amr(final InputStream pcmInputStream, String amrPath) {

        try {
            final AmrInputStream amrInputStream = new AmrInputStream(pcmInputStream);
            final OutputStream out = new FileOutputStream(amrPath);
            // 4096 bytes is only the copy buffer size; the encoder decides how many bytes each
            // read returns.
            byte[] data = new byte[4096];
            // 一定要加这个，不然转换的amr不能播放。
            out.write('#');
            out.write('!');
            out.write('A');
            out.write('M');
            out.write('R');
            out.write('\n');
            int readLen = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((readLen = amrInputStream.read(data)) > 0) {
                out.write(data, 0, readLen);
            }
            out.close();
            amrInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
