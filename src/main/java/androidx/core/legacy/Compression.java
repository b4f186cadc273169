package androidx.core.legacy;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression
{
    public static String inflate(final byte[] input) {
        final Inflater inflater = new Inflater();
        inflater.setInput(input, 0, input.length);
        final byte[] buffer = new byte[input.length * 3];
        try {
            final int decompressedBytes = inflater.inflate(buffer);
            inflater.end();
            return new String(buffer, 0, decompressedBytes, "UTF-8");
        }
        catch (DataFormatException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] deflate(final String input) {
        byte[] rawBytes;
        try {
            rawBytes = input.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
        final byte[] buffer = new byte[rawBytes.length * 2];
        final Deflater deflater = new Deflater();
        deflater.setInput(rawBytes);
        deflater.finish();
        final int compressedBytes = deflater.deflate(buffer);
        deflater.end();
        return Arrays.copyOf(buffer, compressedBytes);
    }
}
