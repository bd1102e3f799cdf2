package de.selririx.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

import de.selririx.jni.AudioLib;

/**
 * The 44-byte RIFF/WAVE header of AudioLib's format (16 kHz, mono, 16 bit PCM).
 */
public class AudioUtil {

    /** Writes the header with empty sizes at the file's start. */
    public static void writeWavHeader(RandomAccessFile file) throws IOException {
        int byteRate = AudioLib.sampleRate * AudioLib.channelCount * AudioLib.bytesPerSample;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes(36));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) AudioLib.channelCount));
        file.writeInt(Integer.reverseBytes(AudioLib.sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        file.writeShort(Short.reverseBytes((short) (AudioLib.channelCount * AudioLib.bytesPerSample)));
        file.writeShort(Short.reverseBytes((short) AudioLib.pcmBitDepth));
        file.writeBytes("data");
        file.writeInt(0);
    }

    /** Puts the data size into the header, optionally closing the file. */
    public static void updateWavHeader(RandomAccessFile file, int dataBytes, boolean close) throws IOException {
        file.seek(4);
        file.writeInt(Integer.reverseBytes(36 + dataBytes));
        file.seek(40);
        file.writeInt(Integer.reverseBytes(dataBytes));
        if (close) {
            file.close();
        }
    }
}
