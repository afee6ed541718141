// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is on no registry), written from the calls
// in com.evvolia.door.WSEvvoliaDoor: writes the outgoing SoapObject as a SOAP 1.1 request body and
// reads a reply body back into nested SoapObjects. getResponse() is the first property of the reply
// element (the <MethodResult> of a <MethodResponse>).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Properties take the method's namespace, as .NET services expect. */
	public boolean dotNet;
	private SoapObject out;
	private SoapObject in;

	/** The one version called is VER11, SOAP 1.1. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		out = (SoapObject)soapObject;
	}

	public Object getResponse() {
		return in == null || in.values.isEmpty() ? null : in.values.get(0);
	}

	/** The request document, UTF-8. */
	public byte[] createRequest() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV).append("\"><v:Body>");
		String tag = dotNet ? out.name : "n0:" + out.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(out.namespace)).append("\">");
		for (int i = 0; i < out.names.size(); i++) {
			String name = out.names.get(i);
			Object value = out.values.get(i);
			if (value == null) {
				sb.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		sb.append("</").append(tag).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads a reply document; a SOAP Fault becomes an IOException with its faultstring. */
	public void parseResponse(InputStream is) throws IOException {
		Element env;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			env = f.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element body = firstChild(env, "Body");
		Element reply = body == null ? null : firstChild(body, null);
		if (reply == null) throw new IOException("no SOAP body");
		if ("Fault".equals(reply.getLocalName())) {
			Element text = firstChild(reply, "faultstring");
			throw new IOException("SOAP fault: " + (text == null ? "" : text.getTextContent()));
		}
		in = (SoapObject)read(reply, true);
	}

	private static Object read(Element e, boolean asObject) {
		if ("true".equals(e.getAttributeNS(XSI, "nil"))) return null;
		// Leaf values are Strings here, where ksoap2 gives SoapPrimitive.
		if (!asObject && firstChild(e, null) == null) return e.getTextContent();
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) so.addProperty(n.getLocalName(), read((Element)n, false));
		}
		return so;
	}

	/** The first child element with that local name, or the first child element when name is null. */
	private static Element firstChild(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element)n;
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
