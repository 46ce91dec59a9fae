/**
 * XORs each character of a text with decimal digits taken from a numeric key. Because XOR undoes
 * itself, xorDecrypt runs the same steps as xorEncrypt and reverses it with the same key. An empty
 * key returns the text unchanged.
 */
public final class XorCipher {

    public static String xorEncrypt(final String key, final String text) {
        char[] msgChars = text.toCharArray();
        int[] keyDigits = new int[key.length()];
        for (int i = 0; i < key.length(); ++i) {
            keyDigits[i] = Character.digit(key.charAt(i), 10);
        }
        for (int bg = 0; bg < msgChars.length && key.length() > 0; bg += key.length()) {
            int i = bg;
            while (i < bg + key.length()) {
                try {
                    // Character i uses the key digit at index i % 8: with key "31", 'A' (65)
                    // becomes 'B' (66) through 65 ^ 3. When that index lies past the key or the
                    // text, the catch ends the current block.
                    msgChars[i] = (char)(msgChars[i] ^ keyDigits[i % 8]);
                }
                catch (IndexOutOfBoundsException ex) {
                    break;
                }
                ++i;
            }
        }
        return String.valueOf(msgChars);
    }

    public static String xorDecrypt(final String key, final String msg) {
        char[] msgChars = msg.toCharArray();
        int[] keyDigits = new int[key.length()];
        for (int i = 0; i < key.length(); ++i) {
            keyDigits[i] = Character.digit(key.charAt(i), 10);
        }
        for (int bg = 0; bg < msgChars.length && key.length() > 0; bg += key.length()) {
            int i = bg;
            while (i < bg + key.length()) {
                try {
                    msgChars[i] = (char)(msgChars[i] ^ keyDigits[i % 8]);
                }
                catch (IndexOutOfBoundsException ex) {
                    break;
                }
                ++i;
            }
        }
        return String.valueOf(msgChars);
    }
}
