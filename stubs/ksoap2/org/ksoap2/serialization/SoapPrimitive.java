/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/*.java). It is not the published library.
 */
package org.ksoap2.serialization;

/** A reply element that holds only text. toString() gives that text exactly as sent. */
public class SoapPrimitive {
	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
