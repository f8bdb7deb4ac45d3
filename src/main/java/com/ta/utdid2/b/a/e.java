package com.ta.utdid2.b.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

/**
 * Reads and writes a map as xml: a "map" element holding one element per entry, named by the
 * value's type (string, int, long, float, boolean), with the key in "name" and the value in
 * "value" or, for a string, in the text.
 */
public class e {

	/**
	 * Read a map written by {@link #a(Map, OutputStream)}
	 * @param in xml input
	 * @return HashMap of the entries
	 */
	static Map a(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "map");
		HashMap<String, Object> map = new HashMap<String, Object>();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			String name = parser.getAttributeValue(null, "name");
			if ("string".equals(tag)) {
				map.put(name, parser.nextText());
				continue;
			}
			String value = parser.getAttributeValue(null, "value");
			if ("int".equals(tag)) {
				map.put(name, Integer.valueOf(value));
			} else if ("long".equals(tag)) {
				map.put(name, Long.valueOf(value));
			} else if ("float".equals(tag)) {
				map.put(name, Float.valueOf(value));
			} else if ("boolean".equals(tag)) {
				map.put(name, Boolean.valueOf(value));
			} else {
				throw new XmlPullParserException("Unknown value type " + tag, parser, null);
			}
			parser.nextTag();
		}
		return map;
	}

	/**
	 * Write a map of String, Integer, Long, Float and Boolean values; any other value throws
	 * @param map entries
	 * @param out xml output
	 */
	static void a(Map map, OutputStream out) throws XmlPullParserException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "map");
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Object value = entry.getValue();
			String tag = value instanceof String ? "string" : value instanceof Integer ? "int"
					: value instanceof Long ? "long" : value instanceof Float ? "float"
					: value instanceof Boolean ? "boolean" : null;
			if (tag == null) {
				throw new IllegalArgumentException("Can not write value " + value + " of " + entry.getKey());
			}
			serializer.startTag(null, tag);
			serializer.attribute(null, "name", (String) entry.getKey());
			if (value instanceof String) {
				serializer.text((String) value);
			} else {
				serializer.attribute(null, "value", String.valueOf(value));
			}
			serializer.endTag(null, tag);
		}
		serializer.endTag(null, "map");
		serializer.endDocument();
	}
}
