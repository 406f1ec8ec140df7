// Stand-in for Bukkit's ChatColor: the colours the plugin uses, '§' codes, and their translation and removal.
package org.bukkit;

public enum ChatColor {
    /**
     * Only eleven constants; Bukkit's ChatColor has all sixteen colours and six formats.
     */
    DARK_GREEN('2'), AQUA('b'), RED('c'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), YELLOW('e'),
    BOLD('l'), STRIKETHROUGH('m'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
