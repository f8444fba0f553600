/*
 * Serialises JSON data into a compact tagged binary form held in an in-memory buffer. Writing is
 * driven by a small state machine. mode is 'i' before the first container, 'a' inside an array,
 * 'k' when an object expects a key, and 'o' when it expects a value. Once the outermost container
 * closes, mode moves to a terminal state that accepts nothing more. stack records the open
 * containers so the end calls can check nesting. value() maps each Java or org.json value to a
 * one-byte type tag followed by its bytes, recursing into objects, arrays, maps, collections and
 * Java arrays. convertJSONObject and convertJSONArray first collect up to 255 distinct keys and
 * strings into a dictionary and write it right after the opening bracket; later occurrences are
 * then written as a one-byte index instead of the text.
 */
package com.renvozo.library.analytics.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStreamer {
    /**
     * The dictionary count is written as a single byte, and entries are referenced by a
     * single-byte index, so it cannot exceed 255.
     */
    public static final int MAX_STRING_DICT_SIZE = 255;
    private ByteArrayOutputStream outputStream;
    private char mode = 'i';
    private ArrayList<String> stringDict = null;
    /**
     * Holds the modes of the open containers, 'a' for arrays and 'k' for objects. Its new top is
     * copied back into mode when a container ends.
     */
    private final StringBuilder stack = new StringBuilder(4);

    /**
     * @param bufferCapacity 初始化容量
     */
    public JSONStreamer(int bufferCapacity) {
        outputStream = new ByteArrayOutputStream(bufferCapacity);
    }

    public JSONStreamer() {
        this(4000);
    }

    /**
     * From the initial state, the first array becomes the root. Inside an object an array is only
     * accepted in value position ('o'); in key position ('k') it throws.
     */
    public JSONStreamer array() throws JSONException {
        if (this.mode == 'i') {
            this.mode = 'a';
        }

        if (this.mode == 'o' || this.mode == 'a') {
            this.start('a', '[');
            return this;
        } else {
            throw new JSONException("Misplaced array.");
        }
    }

    public JSONStreamer endArray() throws JSONException {
        return this.end('a', ']');
    }

    public JSONStreamer object() throws JSONException {
        if (this.mode == 'i') {
            this.mode = 'o';
        }

        if (this.mode == 'o' || this.mode == 'a') {
            // An object is pushed as 'k' because its first token must be a key.
            this.start('k', '{');
            return this;
        } else {
            throw new JSONException("Misplaced object.");
        }
    }

    public JSONStreamer endObject() throws JSONException {
        return this.end('k', '}');
    }

    /**
     * Allowed only where a key or an array element is expected (modes 'k' or 'a'), and only once.
     * An empty list writes nothing and sets no dictionary, so a later call is still allowed. The
     * format is marker 12, one count byte, then for each string a 4-byte big-endian length and its
     * bytes in JSONTokener.CHARSET.
     */
    public JSONStreamer stringDict(ArrayList<String> dic) throws IOException {
        if (this.stringDict != null) {
            throw new IOException("string dict already settle, cannot append more");
        }

        if (this.mode != 'k' && this.mode != 'a') {
            throw new IOException("Misplaced string dictionary.");
        }

        int count = dic.size();

        if (count == 0) {
            return this;
        } else {
            if (count > MAX_STRING_DICT_SIZE) {
                throw new IOException("string dict too large");
            }

            this.outputStream.write(12);
            this.outputStream.write(count & 255);

            for (int i = 0; i < count; ++i) {
                byte[] bytes = dic.get(i).getBytes(JSONTokener.CHARSET);
                writeInt32(this.outputStream, bytes.length);
                this.outputStream.write(bytes, 0, bytes.length);
            }

            // Stored only after all bytes are written. key() and appendStringValue look strings up
            // here to get their index, so the list must not change afterwards or the written
            // indices would no longer match.
            this.stringDict = dic;
            return this;
        }
    }

    public JSONStreamer key(String key) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        } else {
            // A key found in the dictionary is written as marker 13 plus its one-byte index. Any
            // other key is written as marker 11, a one-byte length and the raw bytes, which is why
            // keys over 255 encoded bytes are rejected. Either way mode becomes 'o', so the next
            // call must be a value.
            if (this.mode == 'k') {
                int keyIdx = -1;

                if (this.stringDict != null) {
                    keyIdx = this.stringDict.indexOf(key);
                }

                if (keyIdx > -1) {
                    this.outputStream.write(13);
                    this.outputStream.write((byte) keyIdx);
                    this.mode = 'o';
                    return this;
                } else {
                    byte[] bytes = key.getBytes(JSONTokener.CHARSET);
                    if (bytes.length > 255) {
                        throw new JSONException("Key too long.");
                    }
                    this.outputStream.write(11);
                    this.outputStream.write(bytes.length);
                    this.outputStream.write(bytes, 0, bytes.length);
                    this.mode = 'o';
                    return this;
                }
            } else {
                throw new JSONException("Misplaced key.");
            }
        }
    }

    public JSONStreamer value(Object obj) throws JSONException {
        // obj.equals(null) catches JSONObject.NULL, which org.json makes equal to null. Both Java
        // null and JSON null are therefore written as tag 10 with no payload.
        if (obj != null && !obj.equals(null)) {
            if (obj instanceof Byte) {
                return this.appendValue(2, new byte[]{((Byte) obj).byteValue()}, false);
            } else if (obj instanceof Short) {
                return this.appendShortValue(((Short) obj).shortValue());
            } else if (obj instanceof Integer) {
                // Integers use the smallest form that fits their absolute value. If |v| <= 127
                // they are one byte with tag 2; if |v| <= 32767, tag 3 with two bytes; otherwise
                // tag 4 with four bytes. So 100 takes 2 bytes in total, 1000 takes 3 and -40000
                // takes 5. The cast to long keeps Math.abs of Integer.MIN_VALUE from overflowing.
                return Math.abs((long) (Integer) obj) <= 127 ? this.appendValue(2, new byte[]{(byte) ((Integer) obj).intValue()}, false) : (Math.abs((long) (Integer) obj) <= Short.MAX_VALUE ? this.appendShortValue((short) ((Integer) obj).intValue()) : this.appendIntValue(((Integer) obj).intValue()));
            } else if (obj instanceof Long) {
                // Longs, floats, doubles and chars always use their full width, so a Long of 1
                // still takes 9 bytes.
                return this.appendNumberValue(obj, Long.class, 8);
            } else if (obj instanceof Float) {
                return this.appendNumberValue(obj, Float.class, 4);
            } else if (obj instanceof Double) {
                return this.appendNumberValue(obj, Double.class, 8);
            } else if (obj instanceof Character) {
                return this.appendNumberValue(obj, Character.class, 2);
            } else if (obj instanceof Boolean) {
                return this.value(((Boolean) obj).booleanValue());
            } else if (obj instanceof String) {
                return this.appendStringValue((String) obj);
            } else {
                JSONObject value;
                JSONArray jsonArray;
                if (obj instanceof JSONObject) {
                    value = (JSONObject) obj;

                    // A JSONObject is written again key by key through the public object, key,
                    // value and endObject calls. Nested containers therefore go through the same
                    // mode checks and dictionary lookups.
                    Iterator keys = value.keys();
                    this.object();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        this.key(key).value(value.get(key));
                    }

                    this.endObject();
                    return this;
                } else if (obj instanceof JSONArray) {
                    jsonArray = (JSONArray) obj;

                    this.array();

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        this.value(jsonArray.opt(i));
                    }

                    this.endArray();
                    return this;
                } else if (obj instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) obj;
                    // Maps and collections are wrapped in org.json types and written by the
                    // branches above. Java arrays, primitive ones included, are first copied
                    // element by element into a list through reflection.
                    return this.value(new JSONObject(map));
                } else if (obj instanceof Collection) {
                    Collection<?> collection = (Collection<?>) obj;
                    return this.value(new JSONArray(collection));
                } else if (obj.getClass().isArray()) {
                    int length = Array.getLength(obj);
                    ArrayList<Object> list = new ArrayList<Object>(length);
                    for (int j = 0; j < length; j++) {
                        list.add(Array.get(obj, j));
                    }
                    jsonArray = new JSONArray(list);
                    return this.value(jsonArray);
                } else if (obj instanceof Enum<?>) {
                    return this.appendStringValue(((Enum<?>) obj).name());
                } else if (obj instanceof Number) {
                    // Other numbers (BigInteger, BigDecimal, ...) go as a long when whole and in
                    // range, else as a double.
                    Number number = (Number) obj;
                    return number.doubleValue() == number.longValue() ? this.value(number.longValue()) : this.value(number.doubleValue());
                }

                // Any other type writes nothing. Its key, if any, is left without a value and the
                // mode stays 'o'.
                return this;
            }
        } else {
            return this.appendValue(10, null, false);
        }
    }

    public JSONStreamer value(boolean value) throws JSONException {
        // Booleans are tag 9 with a single 0 or 1 byte.
        return this.appendValue(9, new byte[]{(byte) (value ? 1 : 0)}, false);
    }

    public JSONStreamer value(char value) throws JSONException {
        return this.value(Character.valueOf(value));
    }

    public JSONStreamer value(double value) throws JSONException {
        return this.value(Double.valueOf(value));
    }

    public JSONStreamer value(float value) throws JSONException {
        return this.value(Float.valueOf(value));
    }

    public JSONStreamer value(long value) throws JSONException {
        return this.value(Long.valueOf(value));
    }

    public JSONStreamer value(int value) throws JSONException {
        return this.value(Integer.valueOf(value));
    }

    public JSONStreamer value(short value) throws JSONException {
        return this.value(Short.valueOf(value));
    }

    public JSONStreamer value(byte value) throws JSONException {
        return this.value(Byte.valueOf(value));
    }

    /**
     * Writes the opening symbol and pushes the new container. Only allowed where a value may go
     * (modes 'o' or 'a').
     */
    private JSONStreamer start(char mode, char symbol) throws JSONException {
        if (this.mode != 'o' && this.mode != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            this.outputStream.write(symbol);
            this.push(mode);
            return this;
        }
    }

    /**
     * A string found in the dictionary becomes tag 14 plus a one-byte index. Any other string
     * becomes tag 1, a 4-byte big-endian length, then its bytes in JSONTokener.CHARSET.
     */
    private JSONStreamer appendStringValue(String value) throws JSONException {
        if (value == null) {
            throw new JSONException("Null pointer");
        } else {
            int dictIdx = -1;

            if (this.stringDict != null) {
                dictIdx = this.stringDict.indexOf(value);
            }

            if (dictIdx > -1) {
                this.appendValue(14, new byte[]{(byte) dictIdx}, false);
                return this;
            } else {
                try {
                    this.appendValue(1, value.getBytes(JSONTokener.CHARSET), true);
                    return this;
                } catch (Exception e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
    }

    /**
     * ByteBuffer's default order is big-endian, so values are written big-endian. count must match
     * the width of the type or the put overflows the buffer. In this class only the Long, Float,
     * Double and Character branches of value() call it.
     */
    private JSONStreamer appendNumberValue(Object value, Class<?> type, int count) throws JSONException {
        ByteBuffer buf = ByteBuffer.allocate(count);
        int tag = 0;
        if (type == Byte.class) {
            buf.put(((Byte) value).byteValue());
            tag = 2;
        } else if (type == Short.class) {
            buf.putShort(((Short) value).shortValue());
            tag = 3;
        } else if (type == Integer.class) {
            buf.putInt(((Integer) value).intValue());
            tag = 4;
        } else if (type == Long.class) {
            buf.putLong(((Long) value).longValue());
            tag = 5;
        } else if (type == Float.class) {
            buf.putFloat(((Float) value).floatValue());
            tag = 6;
        } else if (type == Double.class) {
            buf.putDouble(((Double) value).doubleValue());
            tag = 7;
        } else if (type == Character.class) {
            buf.putChar(((Character) value).charValue());
            tag = 8;
        } else {
            throw new JSONException("unsupported number class");
        }

        return this.appendValue(tag, buf.array(), false);
    }

    /**
     * Shared tail for every scalar. It checks that a value is allowed, then writes the tag, a
     * 4-byte length when bytesLen is set, and the payload. After a value inside an object, mode
     * returns to 'k' so a key must follow; inside an array it stays 'a'.
     */
    private JSONStreamer appendValue(int type, byte[] valByteArr, boolean bytesLen) throws JSONException {
        if (this.mode != 'o' && this.mode != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.outputStream.write(type);
                if (valByteArr != null) {
                    if (bytesLen) {
                        writeInt32(this.outputStream, valByteArr.length);
                    }

                    this.outputStream.write(valByteArr, 0, valByteArr.length);
                }
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (this.mode == 'o') {
                this.mode = 'k';
            }

            return this;
        }
    }

    /**
     * Writes tag 4 and the four big-endian bytes directly rather than through a ByteBuffer.
     */
    private JSONStreamer appendIntValue(int value) throws JSONException {
        // 逻辑跟appendShortValue一样
        if (this.mode != 'o' && this.mode != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.outputStream.write(4);
                writeInt32(this.outputStream, value);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (this.mode == 'o') {
                this.mode = 'k';
            }

            return this;
        }
    }

    private JSONStreamer appendShortValue(short value) throws JSONException {
        if (this.mode != 'o' && this.mode != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.outputStream.write(3);
                writeShort(this.outputStream, value);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (this.mode == 'o') {
                this.mode = 'k';
            }

            return this;
        }
    }

    /**
     * Checks the current mode, not just the stack. So endObject right after a key (mode 'o')
     * fails, because a value is still owed.
     */
    private JSONStreamer end(char mode, char symbol) throws JSONException {
        if (this.mode != mode) {
            throw new JSONException(mode == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
        } else {
            this.pop(mode);
            this.outputStream.write(symbol);
            return this;
        }
    }

    /**
     * After popping, mode becomes the parent's mode. For an object parent that is 'k', which fits
     * because the closed container was the value of its last key. When the stack empties, mode
     * becomes a terminal value that array(), object(), key() and appendValue all reject.
     */
    private void pop(char expectedMode) throws JSONException {
        if (this.stack.length() <= 0) {
            throw new JSONException("Nesting error.");
        } else {
            char top;
            if (this.stack.charAt(this.stack.length() - 1) != expectedMode) {
                throw new JSONException("Nesting error.");
            } else {
                this.stack.deleteCharAt(this.stack.length() - 1);
                if (this.stack.length() == 0) {
                    top = 100;
                } else {
                    top = this.stack.charAt(this.stack.length() - 1);
                }

                this.mode = top;
            }
        }
    }

    private void push(char newTop) throws JSONException {
        this.stack.append(newTop);
        this.mode = newTop;
    }

    /**
     * Returns everything written so far, even if containers are still open.
     */
    public byte[] toBytes() {
        return this.outputStream.toByteArray();
    }

    /**
     * Walks keys and string values depth first, adding each distinct string until numLimit is
     * reached; numbers and other values are skipped. For example {"a":"b","c":{"a":"d"}} yields a,
     * b, c and d. Reaching the limit in a nested call stops the outer loops too, through their
     * size checks.
     */
    private static void collectStrings(JSONObject data, ArrayList<String> dict, int numLimit) {
        Iterator keys = data.keys();

        while (keys.hasNext() && dict.size() < numLimit) {
            String key = (String) keys.next();
            if (!dict.contains(key)) {
                dict.add(key);
                if (dict.size() >= numLimit) {
                    return;
                }
            }

            Object value;

            try {
                value = data.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            if (value instanceof String) {
                String sval = (String) value;
                if (!dict.contains(sval)) {
                    dict.add(sval);
                    if (dict.size() >= numLimit) {
                        return;
                    }
                }
            } else if (value instanceof JSONObject) {
                collectStrings((JSONObject) value, dict, numLimit);
            } else if (value instanceof JSONArray) {
                collectStrings((JSONArray) value, dict, numLimit);
            }
        }
    }

    private static void collectStrings(JSONArray data, ArrayList<String> dict, int numLimit) {
        for (int i = 0, count = data.length(); i < count && dict.size() < numLimit; ++i) {
            Object value = null;

            try {
                value = data.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            if (value instanceof String) {
                if (!dict.contains(value)) {
                    dict.add((String) value);
                    if (dict.size() >= numLimit) {
                        return;
                    }
                }
            } else if (value instanceof JSONObject) {
                collectStrings((JSONObject) value, dict, numLimit);
            } else if (value instanceof JSONArray) {
                collectStrings((JSONArray) value, dict, numLimit);
            }
        }

    }

    /**
     * object() must come before stringDict, which only accepts modes 'k' or 'a', so the dictionary
     * sits right after '{'. The keys iterator is created first but only used after the dictionary
     * is written. Distinct strings beyond the first 255 are written inline.
     */
    public static final byte[] convertJSONObject(JSONObject json) throws JSONException {
        JSONStreamer streamer = new JSONStreamer();
        Iterator keys = json.keys();
        String key;
        streamer.object();
        ArrayList<String> dict = new ArrayList<String>();
        collectStrings(json, dict, MAX_STRING_DICT_SIZE);

        try {
            streamer.stringDict(dict);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }

        while (keys.hasNext()) {
            key = (String) keys.next();
            streamer.key(key).value(json.get(key));
        }

        streamer.endObject();
        return streamer.toBytes();
    }

    /**
     * Same order as for objects: open the array, write the dictionary, then the elements.
     */
    public static final byte[] convertJSONArray(JSONArray json) throws JSONException {
        JSONStreamer streamer = new JSONStreamer();
        streamer.array();
        ArrayList<String> dict = new ArrayList<String>();
        collectStrings(json, dict, MAX_STRING_DICT_SIZE);

        try {
            streamer.stringDict(dict);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }

        int count = json.length();

        for (int i = 0; i < count; ++i) {
            streamer.value(json.opt(i));
        }

        streamer.endArray();
        return streamer.toBytes();
    }


    /**
     * Big-endian: 300 is written as the bytes 0, 0, 1, 44.
     */
    private static void writeInt32(OutputStream os, int value) throws IOException {
        os.write(value >> 24 & 255);
        os.write(value >> 16 & 255);
        os.write(value >> 8 & 255);
        os.write(value & 255);
    }

    /**
     * Big-endian two bytes: -2 is written as 255, 254.
     */
    private static void writeShort(OutputStream os, short value) throws IOException {
        os.write(value >> 8 & 255);
        os.write(value & 255);
    }
}
