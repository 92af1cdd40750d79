/*
 * Checks HeaderSoap against a local gateway server that is started before each test and stopped
 * after it. One test looks up each of the five header elements by namespace in the echoed reply.
 * The other clears the static session id and expects it to equal the id the server sent in its
 * last cookie.
 */
package br.com.lanbemex.payzen;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class HeaderSoapTest {

	private GatewayStub gateway;

	@Before
	public void start() throws Exception {
		gateway = new GatewayStub(0);
	}

	@After
	public void stop() {
		gateway.stop();
	}

	@Test
	public void addsAuthenticationHeader() throws Exception {
		// each value is its element's name, so a value in the wrong element fails
		String response = Example.send(gateway.getAddress(),
				new HeaderSoap("shopId", "requestId", "timestamp", "mode", "authToken"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document received = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
		for (String name : new String[] { "shopId", "requestId", "timestamp", "mode", "authToken" }) {
			// item(0) takes the first match, and a missing element makes item return null, so the
			// test fails with an exception rather than a mismatch.
			assertEquals(name, received.getElementsByTagNameNS("http://v5.ws.vads.lyra.com/Header/", name)
					.item(0).getTextContent());
		}
	}

	@Test
	public void keepsSessionId() throws Exception {
		// The session id is static and shared between tests, so clearing it keeps a value from an
		// earlier send from satisfying this check.
		HeaderSoap.setJSESSIONID(null);
		Example.send(gateway.getAddress(), new HeaderSoap("shop", "request", "time", "TEST", "token"));
		assertEquals(gateway.lastId, HeaderSoap.getJSESSIONID());
	}
}
