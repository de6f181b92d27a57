/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/*.java). It is not the published library.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named, ordered properties. Used both for the request (method name plus
 * parameters) and for the parsed reply, where each property value is a nested SoapObject, a
 * SoapPrimitive (text-only element) or null (xsi:nil element).
 */
public class SoapObject {
	/** Text an empty element reads as; GlobalVar.ksoapNullValue expects exactly this. */
	static final String EMPTY_TEXT = "anyType{}";

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Appends a property; names may repeat (list rows). Returns this object. */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The property at index; throws IndexOutOfBoundsException when there is none. */
	public Object getProperty(int index) {
		return values.get(index);
	}

	/**
	 * The first property with this name (case-sensitive).
	 *
	 * @throws RuntimeException "illegal property: name" when there is none
	 */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** "anyType{}" when there are no properties, otherwise "Name{a=1; b=2; }". */
	@Override
	public String toString() {
		// Any object with no properties prints anyType{}, whatever its name, while ksoap2 prints
		// the object's own name followed by {}.
		if (values.isEmpty()) {
			return EMPTY_TEXT;
		}
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
