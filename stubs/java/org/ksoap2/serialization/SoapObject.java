// Stand-in for ksoap2's SoapObject (ksoap2 is on no registry), written from the calls in
// com.evvolia.door.WSEvvoliaDoor: a named SOAP element that holds its properties in order.
// A property read from a reply is a String, or a nested SoapObject when it has child elements.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	/** The first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		// A missing name gives null here; ksoap2 throws a RuntimeException.
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}
}
