// Stand-in for the payment gateway's SOAP server, which can't be had here. It answers each
// request with the SOAP header elements that it received and opens a new session each time.
// It checks no token.
package br.com.lanbemex.payzen;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GatewayStub {

	// id of the last session opened, sent as "JSESSIONID=<id>.n1; Path=/"
	public String lastId;
	private HttpServer server;

	public GatewayStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String getAddress() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		try {
			MessageFactory factory = MessageFactory.newInstance();
			SOAPMessage request = factory.createMessage(null, exchange.getRequestBody());
			SOAPMessage response = factory.createMessage();
			SOAPElement received = response.getSOAPBody().addChildElement("received");
			NodeList nodes = request.getSOAPHeader().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				received.appendChild(response.getSOAPPart().importNode(nodes.item(i), true));
			}
			lastId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + lastId + ".n1; Path=/");
			exchange.sendResponseHeaders(200, 0);
			response.writeTo(exchange.getResponseBody());
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}
}
