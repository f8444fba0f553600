/*
 * Compares the binary JSON encoder's output with exact byte arrays. Object keys and string values
 * go through a dictionary, numbers take a width chosen by their size, and BigDecimal and
 * BigInteger are written as a double or a long. The dictionary stops growing at its limit across
 * nested objects, and out-of-sequence calls throw JSONException. bytes() lets expectations be
 * written as ints, including values above 127.
 */
package com.renvozo.library.analytics.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class JSONStreamerTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The narrowing cast keeps the low eight bits, so 232 becomes the byte -24, the same
            // bits the encoder writes.
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void objectStringsGoThroughTheDictionary() throws Exception {
        JSONObject json = new JSONObject().put("a", 1).put("b", "x");

        assertArrayEquals(bytes('{', 12, 3, 0, 0, 0, 1, 'a', 0, 0, 0, 1, 'b', 0, 0, 0, 1, 'x',
                13, 0, 2, 1, 13, 1, 14, 2, '}'), JSONStreamer.convertJSONObject(json));
    }

    @Test
    public void arrayNumbersTakeTheSmallestWidthBigEndian() throws Exception {
        // One each of a small int, an int needing more than two bytes, a boolean, a JSON null and
        // a double.
        JSONArray json = new JSONArray().put(1000).put(70000).put(true).put(JSONObject.NULL).put(2.5);

        assertArrayEquals(bytes('[', 3, 0x03, 0xE8, 4, 0x00, 0x01, 0x11, 0x70, 9, 1, 10,
                7, 0x40, 0x04, 0, 0, 0, 0, 0, 0, ']'), JSONStreamer.convertJSONArray(json));
    }

    @Test
    public void bigNumbersAreWrittenAsLongOrDouble() throws Exception {
        JSONObject json = new JSONObject().put("n", new BigDecimal("2.5"));

        assertArrayEquals(bytes('{', 12, 1, 0, 0, 0, 1, 'n', 13, 0, 7, 0x40, 0x04, 0, 0, 0, 0, 0, 0, '}'),
                JSONStreamer.convertJSONObject(json));
        // The builder-style calls produce output without a JSONArray, so a BigInteger can be
        // passed in directly.
        assertArrayEquals(bytes('[', 5, 0, 0, 0, 0x10, 0x4C, 0x53, 0x3C, 0, ']'),
                new JSONStreamer().array().value(new BigInteger("70000000000")).endArray().toBytes());
    }

    @Test
    public void dictionaryStopsAtItsLimitAcrossNestedLevels() throws Exception {
        JSONObject inner = new JSONObject();
        // More distinct keys than the 255 that the assertions below expect the dictionary to hold.
        for (int i = 0; i < 300; i++) {
            inner.put("k" + i, i);
        }
        JSONObject json = new JSONObject().put("inner", inner).put("after", 1);

        byte[] out = JSONStreamer.convertJSONObject(json);
        assertEquals(12, out[1]);
        // Masking with 255 reads the byte as unsigned, so a stored -1 compares equal to 255.
        assertEquals(255, out[2] & 255);
    }

    @Test
    public void callsOutOfSequenceThrow() throws Exception {
        try {
            // After object() a key is due, so value(1) must throw.
            new JSONStreamer().object().value(1);
            fail("a value where a key is due");
        } catch (JSONException expected) {
        }
        try {
            new JSONStreamer().array().endObject();
            fail("endObject closing an array");
        } catch (JSONException expected) {
        }
    }
}
