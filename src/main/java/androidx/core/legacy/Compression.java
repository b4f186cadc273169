/*
 * Converts text to and from zlib-compressed bytes with a single Deflater or Inflater, using UTF-8
 * as the text encoding in both directions.
 */
package androidx.core.legacy;

import java.io.ByteArrayOutputStream;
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
        // Scratch buffer reused by each inflate call. The loop drains it repeatedly, so output
        // larger than three times the input still arrives in several chunks. Empty input gives a
        // zero-length buffer and an empty result.
        final byte[] buffer = new byte[input.length * 3];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // inflate gives 0 once the stream is finished (or its input runs out)
            int decompressedBytes;
            while ((decompressedBytes = inflater.inflate(buffer)) > 0) {
                output.write(buffer, 0, decompressedBytes);
            }
            return output.toString("UTF-8");
        }
        catch (DataFormatException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Corrupt data gives an empty string, which callers cannot tell apart from empty
            // input.
            return "";
        }
        finally {
            inflater.end();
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
        // twice the text, plus room for the zlib header, the checksum and the block headers
        final byte[] buffer = new byte[rawBytes.length * 2 + 16];
        final Deflater deflater = new Deflater();
        deflater.setInput(rawBytes);
        deflater.finish();
        // Only one deflate call is made, so the result is what fits in buffer, trimmed by copyOf
        // to the bytes written. For 100 UTF-8 bytes the buffer holds 216.
        final int compressedBytes = deflater.deflate(buffer);
        deflater.end();
        return Arrays.copyOf(buffer, compressedBytes);
    }
}
