/*
 * Converts between bytes and standard base64 text (A–Z, a–z, 0–9, +, / with = padding). encode
 * packs each three bytes into four table characters, pads a one- or two-byte tail, and inserts a
 * space after every fifteen groups. decode collects decodeTo's output in memory. decodeTo skips
 * whitespace before each four-character group and maps characters back to 6-bit values through
 * decodeChar.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码
 */

public class Base64Codec {

    public static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            // Subtracting 65 maps 'A'..'Z' to 0..25; minus 71 maps 'a' (97) to 26; plus 4 maps '0'
            // (48) to 52.
            return c - 65;
        } else if (c >= 'a' && c <= 'z') {
            return c - 71;
        } else if (c >= '0' && c <= '9') {
            return c + 4;
        }

        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            // Padding counts as zero so a padded group still sums four values; decodeTo stops
            // before writing the padded bytes.
            case '=':
                return 0;

            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    public static byte[] decode(final String s) {
        ByteArrayOutputStream bos = null;
        byte[] arrayOfByte;
        try {
            bos = new ByteArrayOutputStream();
            decodeTo(s, bos);
            arrayOfByte = bos.toByteArray();
        } catch (IOException e) {
            // Only IOException is wrapped; the RuntimeException from decodeChar for a bad
            // character, or an index error from a group shorter than four characters, passes
            // straight out.
            throw new RuntimeException();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayOfByte;
    }

    public static void decodeTo(final String s, final OutputStream out)
            throws IOException {
        int len = s.length();

        int index = 0;

        while (true) {
            // Characters at or below space, including the spaces encode inserts, are skipped only
            // between groups, never inside one.
            if ((index < len) && (s.charAt(index) <= ' ')) {
                index++;
                continue;
            }
            // last tri-byte
            if (index == len)
                break;
            // Example "TWE=": 19<<18 + 22<<12 + 4<<6 = 5071104, giving bytes 77 and 97 before the
            // '=' at index+3 ends decoding.
            int r = (decodeChar(s.charAt(index)) << 18)
                    + (decodeChar(s.charAt(index + 1)) << 12)
                    + (decodeChar(s.charAt(index + 2)) << 6)
                    + (decodeChar(s.charAt(index + 3)));

            out.write((r >> 16) & 255);

            // A padding character ends the whole decode, so any text after a padded group is
            // ignored.
            if (s.charAt(index + 2) == '=')
                break;
            out.write((r >> 8) & 255);
            if (s.charAt(index + 3) == '=')
                break;
            out.write(r & 255);
            index += 4;
        }
    }

    public static String encode(byte[] buf) {

        int size = buf.length;
        StringBuilder sb = new StringBuilder(size * 3 / 2);

        int end = size - 3;
        int i = 0;
        int counter = 0;

        // end = size-3 keeps the loop running while three full bytes remain; an empty buffer skips
        // it, matches neither tail case and returns "".
        while (i <= end) {
            int i3 = ((buf[i] & 0xff) << 16) | ((buf[i + 1] & 0xff) << 8) | (buf[i + 2] & 0xff);

            sb.append(ENCODE_TABLE[(i3 >> 18) & 0x3f]);
            sb.append(ENCODE_TABLE[(i3 >> 12) & 0x3f]);
            sb.append(ENCODE_TABLE[(i3 >> 6) & 0x3f]);
            sb.append(ENCODE_TABLE[i3 & 0x3f]);

            i += 3;

            // 每 15 组后插入一个空格
            if (counter++ >= 14) {
                counter = 0;
                sb.append(" ");
            }
        }

        // Two leftover bytes give three significant characters and one '='; one leftover byte
        // gives two characters and "==".
        if (i == size - 2) {
            int i2 = ((buf[i] & 0xff) << 16) | ((buf[i + 1] & 0xff) << 8);
            sb.append(ENCODE_TABLE[(i2 >> 18) & 0x3f]);
            sb.append(ENCODE_TABLE[(i2 >> 12) & 0x3f]);
            sb.append(ENCODE_TABLE[(i2 >> 6) & 0x3f]);
            sb.append("=");
        } else if (i == size - 1) {
            int i2 = (buf[i] & 0xff) << 16;

            sb.append(ENCODE_TABLE[(i2 >> 18) & 0x3f]);
            sb.append(ENCODE_TABLE[(i2 >> 12) & 0x3f]);
            sb.append("==");
        }

        return sb.toString();
    }
}
