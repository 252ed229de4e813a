/*
 * Part of the STAND-IN for the ad server (stubs/adserver/), which is not rebuilt here: a small JSON
 * writer for its answers and a small reader for the SDK's request bodies. Not SDK code.
 */
package adserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Maps become objects, Lists arrays, Numbers and Booleans literals, anything else a string. */
final class Json {
	private Json() {
	}

	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	static List<Object> arr(Object... values) {
		List<Object> l = new ArrayList<Object>();
		for (Object v : values) {
			l.add(v);
		}
		return l;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			List<?> l = (List<?>) v;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(sb, l.get(i));
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** Reads a JSON text; null when it is not JSON. Numbers come back as Double, objects as Map. */
	static Object read(String s) {
		if (s == null) {
			return null;
		}
		try {
			int[] pos = {0};
			Object v = value(s, pos);
			skip(s, pos);
			return pos[0] == s.length() ? v : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') {
				p[0]++;
				return m;
			}
			while (true) {
				skip(s, p);
				String k = string(s, p);
				skip(s, p);
				expect(s, p, ':');
				m.put(k, value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, '}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') {
				p[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, ']');
				return l;
			}
		}
		if (c == '"') {
			return string(s, p);
		}
		for (String w : new String[] {"true", "false", "null"}) {
			if (s.startsWith(w, p[0])) {
				p[0] += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int start = p[0];
		while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) {
			p[0]++;
		}
		return Double.valueOf(s.substring(start, p[0]));
	}

	private static void expect(String s, int[] p, char c) {
		if (s.charAt(p[0]) != c) {
			throw new IllegalArgumentException("expected " + c + " at " + p[0]);
		}
		p[0]++;
	}

	private static String string(String s, int[] p) {
		expect(s, p, '"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = s.charAt(p[0]++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				char e = s.charAt(p[0]++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
					p[0] += 4;
					break;
				default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
	}
}
