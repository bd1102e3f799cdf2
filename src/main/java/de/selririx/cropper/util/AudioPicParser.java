/*
 * Checks whether a file begins with the JPEG signature and, if it does, scans the rest of it for
 * the letters RIFF, reporting the outcome through a ParseSoundListener. parse reads the file
 * through a BufferedInputStream and uses mark and reset to back up after partial matches. On a
 * match it decodes a four-byte little-endian length with bytesToInt and copies that many following
 * bytes into a ByteArrayInputStream. Every exit path calls back into the listener, and the finally
 * block closes whichever streams were opened.
 */
package de.selririx.cropper.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioPicParser {
    /**
     * Value handed to onSoundFound as its length argument; this class never assigns it, so it
     * keeps its default of 0.
     */
    private int position;

    /**
     * Results arrive through l. A missing file, a non-JPEG file or no marker each end in
     * onFinished. Exceptions are printed and also end in onFinished.
     */
    public void parse(String path, ParseSoundListener l) {

        File file = new File(path);
        if (!file.exists()) {
            l.onFinished();
            return;
        }

        BufferedInputStream bis = null;
        ByteArrayInputStream bais = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // JPEG files start with 0xFF 0xD8
            int first = bis.read();
            // Because && short-circuits, the second byte is read only when the first is 0xFF; an
            // empty or one-byte file reads -1 and fails the check.
            boolean isJPG = first == 255 && bis.read() == 216;
            boolean isRIFF = false;
            if (!isJPG) {
                l.onFinished();
                return;
            } else {
                int value = 0;
                // Each matched letter consumes a byte, so after a mismatch the stream is reset and
                // the scan resumes at the byte after the 'R'.
                while ((value = bis.read()) != -1) {
                    if (value == 82) {// 'R'
                        // A read limit of 3 covers the at most three letters read before reset, so
                        // the mark stays valid.
                        bis.mark(3);
                        if (bis.read() == 73) {// 'I'
                            if (bis.read() == 70) {// 'F'
                                if (bis.read() == 70) {// 'F'
                                    isRIFF = true;
                                    break;
                                }
                            }
                        }
                        bis.reset();
                    }
                }
                if (isRIFF) {
                    byte[] four = new byte[4];
                    // The four bytes right after RIFF are taken as the chunk length, lowest byte
                    // first.
                    bis.read(four, 0, 4);
                    int len = bytesToInt(four);
                    // A header whose length decodes to a negative value makes this allocation
                    // throw, and the generic catch below turns that into onFinished.
                    byte[] rf = new byte[len];
                    bis.read(rf, 0, len);
                    bis.close();
                    bais = new ByteArrayInputStream(rf);
                    bais.read(four, 0, 4);// skip the next 4 bytes
                    String soundName = new String();
                    if (!TextUtils.isEmpty(soundName)) {
                        l.onSoundFound(soundName, position);
                    } else {
                        l.onFinished();
                    }
                } else {
                    l.onFinished();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            l.onFinished();
        } catch (Exception e) {
            e.printStackTrace();
            l.onFinished();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Little-endian: b[0] is the lowest byte, so {0x10, 0, 0, 0} gives 16 and {0, 0x01, 0, 0}
     * gives 256; a set high bit in b[3] gives a negative int. The array must hold at least four
     * bytes.
     */
    private int bytesToInt(byte[] b) {
        return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | (b[0] & 0xff) << 0;
    }

    public interface ParseSoundListener {
        public void onSoundFound(String soundName, int length);

        public void onFinished();
    }
}
