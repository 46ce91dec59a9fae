public final class XorCipher {

    public static String xorEncrypt(final String key, final String mtext) {
        int len_key = 0;
        try {
            len_key = Integer.parseInt(key);
        }
        catch (NumberFormatException ex) {
        }
        char[] intKey = key.toCharArray();
        char[] intMsg = mtext.toCharArray();
        int[] ikey = new int[key.length()];
        for (int i = 0; i < key.length(); ++i) {
            ikey[i] = Character.digit(key.charAt(i), 10);
        }
        String out = null;
        for (int bg = 0; bg < intMsg.length && key.length() > 0; bg += key.length()) {
            int i = bg;
            IteratingOverMessage: while (i < bg + key.length()) {
                try {
                    intMsg[i] = (char)(intMsg[i] ^ ikey[i % 8]);
                }
                catch (IndexOutOfBoundsException ex) {
                    break IteratingOverMessage;
                }
                ++i;
            }
        }
        String out2 = null;
        out2 = String.valueOf(intMsg);
        return out2;
    }

    public static String xorDecrypt(final String key, final String msg) {
        int len_key = 0;
        try {
            len_key = Integer.parseInt(key);
        }
        catch (NumberFormatException ex) {
        }
        char[] intKey = key.toCharArray();
        char[] intMsg = msg.toCharArray();
        int[] ikey = new int[key.length()];
        for (int i = 0; i < key.length(); ++i) {
            ikey[i] = Character.digit(key.charAt(i), 10);
        }
        String out = null;
        for (int bg = 0; bg < intMsg.length && key.length() > 0; bg += key.length()) {
            int i = bg;
            IteratingOverMessage: while (i < bg + key.length()) {
                try {
                    intMsg[i] = (char)(intMsg[i] ^ ikey[i % 8]);
                }
                catch (IndexOutOfBoundsException ex) {
                    break IteratingOverMessage;
                }
                ++i;
            }
        }
        String out2 = null;
        out2 = String.valueOf(intMsg);
        return out2;
    }
}
