/*
 * Formats color channels, each clamped to 0–255, as uppercase two-digit hex strings: six
 * characters for RGB, eight for ARGB with alpha first.
 */
package androidx.core.legacy;

public class ColorText {

    static int clampColorComponent(int color) {
        // Out-of-range values are pinned to the nearest bound, so -5 becomes 0 and 300 becomes
        // 255, which keeps each channel to exactly two hex digits.
        if (color < 0 || color > 255) {
            return color < 0 ? 0 : 255;
        }
        return color;
    }

    public static String toHexRgb(int red, int green, int blue) {
        return String.format("%02X%02X%02X",
            Integer.valueOf(clampColorComponent(red)),
            Integer.valueOf(clampColorComponent(green)),
            Integer.valueOf(clampColorComponent(blue)));
    }

    public static String toHexArgb(int alpha, int red, int green, int blue) {
        return String.format("%02X%02X%02X%02X",
            Integer.valueOf(clampColorComponent(alpha)),
            Integer.valueOf(clampColorComponent(red)),
            Integer.valueOf(clampColorComponent(green)),
            Integer.valueOf(clampColorComponent(blue)));
    }
}
