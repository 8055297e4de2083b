/*
 * Checks that HexStrConverter writes each byte as two upper-case hex digits, read as unsigned (-1
 * as FF, -128 as 80), and reads either case back.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class HexStrConverterTest {

    @Test
    public void convertsBytesToHexAndBack() {
        byte[] data = { 0, 1, 0x7F, -1, -128, 0x2A };
        String hex = HexStrConverter.byteArrayToStr(data);

        assertEquals("00017FFF802A", hex);
        assertArrayEquals(data, HexStrConverter.strToByteArray(hex));
        assertArrayEquals(data, HexStrConverter.strToByteArray(hex.toLowerCase()));
    }
}
