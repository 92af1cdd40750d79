/*
 * Runs one SOAP round trip against a local gateway server, then prints the reply and the session
 * id that HeaderSoap kept. send builds a dispatch client on a SOAP 1.1 HTTP port at the given
 * address, makes HeaderSoap its only handler, posts a fixed ping payload and turns the returned
 * payload back into text.
 */
package br.com.lanbemex.payzen;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;

public class Example {

	public static void main(String[] args) throws Exception {
		// Port 0 lets the system pick a free port, so the real address has to come from
		// getAddress.
		GatewayStub gateway = new GatewayStub(0);
		System.out.println(send(gateway.getAddress(),
				new HeaderSoap("12345678", "1", "2026-12-12T15:00:00Z", "TEST", "token")));
		System.out.println("JSESSIONID: " + HeaderSoap.getJSESSIONID());
		gateway.stop();
	}

	// Sends one request through a port whose handler chain holds the given handler.
	@SuppressWarnings("rawtypes")
	public static String send(String address, HeaderSoap headerSoap) throws Exception {
		QName port = new QName("urn:example", "port");
		Service service = Service.create(new QName("urn:example", "service"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, address);
		// PAYLOAD mode passes only the body content, so any header elements in the request come
		// from the handler.
		Dispatch<Source> dispatch = service.createDispatch(port, Source.class, Service.Mode.PAYLOAD);
		dispatch.getBinding().setHandlerChain(Collections.<Handler>singletonList(headerSoap));
		Source response = dispatch.invoke(new StreamSource(new StringReader("<ping xmlns=\"urn:example\"/>")));
		StringWriter text = new StringWriter();
		// An identity transformer serializes the response Source into a string, so callers can
		// parse or print it.
		TransformerFactory.newInstance().newTransformer().transform(response, new StreamResult(text));
		return text.toString();
	}
}
