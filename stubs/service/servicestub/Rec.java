/*
 * Part of the stand-in for the utility's SOAP web service (UtilityWebServiceV4 / OnlineUtility),
 * used by the tests and by the README's "start" instructions. Not the real service.
 *
 * Rec is one reply object: an ordered list of named fields whose values are text, a nested Rec,
 * or a list of Recs (rows). It writes itself as compact XML: no whitespace between elements,
 * empty values as <Name/>, never xsi:nil.
 */
package servicestub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rec {
	private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

	/** A record with the given fields, all empty. */
	static Rec blank(String... names) {
		Rec r = new Rec();
		for (String n : names) {
			r.fields.put(n, "");
		}
		return r;
	}

	/** A record with names[i] = values[i]; missing values are empty. */
	static Rec of(String[] names, Object... values) {
		Rec r = blank(names);
		for (int i = 0; i < values.length && i < names.length; i++) {
			r.put(names[i], values[i]);
		}
		return r;
	}

	/** Sets a field; an existing field keeps its place. null is stored as "". */
	Rec put(String name, Object value) {
		fields.put(name, value == null ? "" : value);
		return this;
	}

	/** The usual session-expired list: one row with every field empty and SessionError "1". */
	static List<Rec> sessionErrorRows(String[] names) {
		List<Rec> rows = new ArrayList<>();
		rows.add(blank(names).put("SessionError", "1"));
		return rows;
	}

	void writeFields(StringBuilder sb) {
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			write(sb, e.getKey(), e.getValue());
		}
	}

	/** Writes one element: text, a nested record, or a list of rows each named rowName. */
	@SuppressWarnings("unchecked")
	static void write(StringBuilder sb, String name, Object value) {
		if (value instanceof Rec) {
			StringBuilder inner = new StringBuilder();
			((Rec) value).writeFields(inner);
			element(sb, name, inner.toString(), false);
		} else if (value instanceof Rows) {
			Rows rows = (Rows) value;
			StringBuilder inner = new StringBuilder();
			for (Rec r : rows.list) {
				write(inner, rows.rowName, r);
			}
			element(sb, name, inner.toString(), false);
		} else {
			element(sb, name, value == null ? "" : value.toString(), true);
		}
	}

	private static void element(StringBuilder sb, String name, String content, boolean escape) {
		if (content.isEmpty()) {
			sb.append('<').append(name).append("/>");
		} else {
			sb.append('<').append(name).append('>').append(escape ? escape(content) : content)
					.append("</").append(name).append('>');
		}
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			case '\r': sb.append("&#13;"); break;
			default:
				// drop characters XML 1.0 cannot carry
				if (c < 0x20 && c != '\n' && c != '\t') {
					continue;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A list value: rows written as repeated elements named rowName. */
	static final class Rows {
		final String rowName;
		final List<Rec> list;

		Rows(String rowName, List<Rec> list) {
			this.rowName = rowName;
			this.list = list;
		}
	}
}
