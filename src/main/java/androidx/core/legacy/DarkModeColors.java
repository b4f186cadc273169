/*
 * Colour helpers for rendering text: contrastColor picks black or white by perceived brightness,
 * withAlpha swaps in a new alpha, and toDarkModeColor maps a colour to a darker counterpart. The
 * static map holds fixed input-to-output pairs. toDarkModeColor checks the map first, returns
 * colours that already appear as outputs unchanged, and otherwise darkens only bright colours
 * through HSV.
 */
package androidx.core.legacy;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class DarkModeColors {

    /**
     * Filled once in the static block and only read afterwards; several keys share one value, so
     * the values are not unique.
     */
    private static final Map<Integer, Integer> darkColorMap = new HashMap<>();

    static {
        darkColorMap.put(0xFFF83A22, 0xFFD50000);
        darkColorMap.put(0xFFFA573C, 0xFFF4511E);
        darkColorMap.put(0xFFFF7537, 0xFFEF6C00);
        darkColorMap.put(0xFFFFAD46, 0xFFF09300);
        darkColorMap.put(0xFFFAD165, 0xFFF6BF26);
        darkColorMap.put(0xFFFBE983, 0xFFE4C441);
        darkColorMap.put(0xFFB3DC6C, 0xFFC0CA33);
        darkColorMap.put(0xFF7BD148, 0xFF7CB342);
        darkColorMap.put(0xFF16A765, 0xFF0B8043);
        darkColorMap.put(0xFF42D692, 0xFF009688);
        darkColorMap.put(0xFF92E1C0, 0xFF33B679);
        darkColorMap.put(0xFF9FE1E7, 0xFF039BE5);
        darkColorMap.put(0xFF9FC6E7, 0xFF4285F4);
        darkColorMap.put(0xFF4986E7, 0xFF3F51B5);
        darkColorMap.put(0xFF9A9CFF, 0xFF7986CB);
        darkColorMap.put(0xFFB99AFF, 0xFFB39DDB);
        darkColorMap.put(0xFFA47AE2, 0xFF9E69AF);
        darkColorMap.put(0xFFCD74E6, 0xFF8E24AA);
        darkColorMap.put(0xFFCCA6AC, 0xFFAD1457);
        darkColorMap.put(0xFFF691B2, 0xFFD81B60);
        darkColorMap.put(0xFFD06B64, 0xFFE67C73);
        darkColorMap.put(0xFFAC725E, 0xFF795548);
        darkColorMap.put(0xFFC2C2C2, 0xFF616161);
        darkColorMap.put(0xFFCABDBF, 0xFFA79B8E);

        darkColorMap.put(0xFFDC2127, 0xFFD50000);
        darkColorMap.put(0xFFFFB878, 0xFFF4511E);
        darkColorMap.put(0xFFFBD75B, 0xFFF6BF26);
        darkColorMap.put(0xFF51B749, 0xFF0B8043);
        darkColorMap.put(0xFF7AE7BF, 0xFF33B679);
        darkColorMap.put(0xFF46D6DB, 0xFF039BE5);
        darkColorMap.put(0xFF5484ED, 0xFF3F51B5);
        darkColorMap.put(0xFFA4BDFC, 0xFF7986CB);
        darkColorMap.put(0xFFDBADFF, 0xFF8E24AA);
        darkColorMap.put(0xFFFF887C, 0xFFE67C73);
        darkColorMap.put(0xFFE1E1E1, 0xFF616161);

        darkColorMap.put(0xFFD40000, 0xFFD50000);
        darkColorMap.put(0xFFF3501D, 0xFFF4511E);
        darkColorMap.put(0xFFEE6B00, 0xFFEF6C00);
        darkColorMap.put(0xFFEF9200, 0xFFF09300);
        darkColorMap.put(0xFFF5BE25, 0xFFF6BF26);
        darkColorMap.put(0xFFE2CB4C, 0xFFE4C441);
        darkColorMap.put(0xFFBFC932, 0xFFC0CA33);
        darkColorMap.put(0xFF7BB241, 0xFF7CB342);
        darkColorMap.put(0xFF0A7F42, 0xFF0B8043);
        darkColorMap.put(0xFF009587, 0xFF009688);
        darkColorMap.put(0xFF029AE4, 0xFF039BE5);
        darkColorMap.put(0xFF4184F3, 0xFF4285F4);
        darkColorMap.put(0xFF3F5CA9, 0xFF3F51B5);
        darkColorMap.put(0xFF7885CA, 0xFF7986CB);
        darkColorMap.put(0xFFB29CDA, 0xFFB39DDB);
        darkColorMap.put(0xFF8D23A9, 0xFF8E24AA);
        darkColorMap.put(0xFFAC1356, 0xFFAD1457);
        darkColorMap.put(0xFFD71A5F, 0xFFD81B60);
        darkColorMap.put(0xFFE57B72, 0xFFE67C73);
        darkColorMap.put(0xFF784547, 0xFF795548);
        darkColorMap.put(0xFF636363, 0xFF616161);
    }

    /**
     * Weights red, green and blue by 299, 587 and 114 per thousand and keeps the input's alpha:
     * white gives 255, so it returns black, while 0xFF808080 gives 128, below 192, so it returns
     * white.
     */
    public static int contrastColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double brightness = (red * 299 + green * 587 + blue * 114) / 1000.0;
        return brightness >= 192.0 ? Color.argb(alpha, 0x00, 0x00, 0x00) : Color.argb(alpha, 0xFF, 0xFF, 0xFF);
    }

    public static int toDarkModeColor(int color) {
        // Direct mapping for known colours
        Integer darkVersion = darkColorMap.get(color);
        // The lookup matches the exact ARGB value including alpha, so a translucent variant of a
        // listed colour misses the table.
        if (darkVersion != null) return darkVersion;

        // If already a dark mode version we are fine
        if (darkColorMap.containsValue(color)) return color;

        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Only colours with value above 0.79 change: saturation 0.5 and value 0.9 become 0.65 and
        // 0.72, while saturation 0.9 would reach 1.17 and is capped at 1. Other colours are
        // rebuilt from HSV unchanged, keeping their alpha.
        if (hsv[2] > 0.79f) {           // bright colours only
            hsv[1] = Math.min(hsv[1] * 1.3f, 1f); // saturation increase
            hsv[2] *= .8f;          // value decrease
        }
        return Color.HSVToColor(Color.alpha(color), hsv);

    }

    /**
     * Keeps the red, green and blue channels of color and replaces only its alpha.
     */
    public static int withAlpha(int color, int alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
}
