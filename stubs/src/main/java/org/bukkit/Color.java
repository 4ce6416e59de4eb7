// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit;

public final class Color {
    public static final Color RED = new Color(0xFF0000);
    public static final Color BLUE = new Color(0x0000FF);
    public static final Color BLACK = new Color(0x000000);
    public static final Color WHITE = new Color(0xFFFFFF);
    public static final Color LIME = new Color(0x00FF00);
    public static final Color YELLOW = new Color(0xFFFF00);
    public static final Color FUCHSIA = new Color(0xFF00FF);
    public static final Color ORANGE = new Color(0xFFA500);
    public static final Color AQUA = new Color(0x00FFFF);
    public static final Color PURPLE = new Color(0x800080);

    /**
     * Unlike Bukkit's Color, nothing here reads the stored value back, such as asRGB.
     */
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }
}
