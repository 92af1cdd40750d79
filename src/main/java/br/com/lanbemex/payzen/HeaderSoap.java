/*
 * Acts as a JAX-WS SOAP handler that signs outgoing requests and captures a session id from
 * responses. On outbound messages it appends a SOAP header holding the five constructor values,
 * each as a child element in one namespace. On inbound messages it reads the HTTP response headers
 * and stores a trimmed Set-Cookie value in a static field shared by every instance. Exceptions in
 * either direction are printed, and the message still proceeds.
 */
package br.com.lanbemex.payzen;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

public class HeaderSoap implements SOAPHandler<SOAPMessageContext> {

	// correspond aux différents paramètres de l'en-tête de la requête
	private String shopId;
	private String requestId;
	private String timestamp;
	private String mode;
	private String authToken;

	/**
	 * Overwritten by each inbound response handled by any instance, so it holds the most recent
	 * value.
	 */
	public static String JSESSIONID;

	public HeaderSoap(String shopId, String requestId, String timestamp, String mode, String authToken) {
		this.shopId = shopId;
		this.requestId = requestId;
		this.timestamp = timestamp;
		this.mode = mode;
		this.authToken = authToken;
	}

	@Override
	public void close(MessageContext context) {
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		// Returning false stops later handlers in the chain from processing the fault.
		return false;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext messageContext) {

		Boolean outboundProperty = (Boolean) messageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

		if (outboundProperty) {
			SOAPMessage soapMsg = messageContext.getMessage();

			try {
				SOAPHeader soapHeader = soapMsg.getSOAPPart().getEnvelope().addHeader();

				// ajout de l'ensemble des données d'authentification sous forme de SOAP Header
				SOAPElement shopId = soapHeader.addChildElement("shopId", "",
						"http://v5.ws.vads.lyra.com/Header/");
				shopId.addTextNode(this.shopId);
				SOAPElement requestId = soapHeader.addChildElement("requestId", "",
						"http://v5.ws.vads.lyra.com/Header/");
				requestId.addTextNode(this.requestId);
				SOAPElement timestamp = soapHeader.addChildElement("timestamp", "",
						"http://v5.ws.vads.lyra.com/Header/");
				timestamp.addTextNode(this.timestamp);
				SOAPElement mode = soapHeader.addChildElement("mode", "", "http://v5.ws.vads.lyra.com/Header/");
				mode.addTextNode(this.mode);
				SOAPElement authToken = soapHeader.addChildElement("authToken", "",
						"http://v5.ws.vads.lyra.com/Header/");
				authToken.addTextNode(this.authToken);

				// Commits the header edits so they are included when the message is serialized.
				soapMsg.saveChanges();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// INCOMING (Response)
		else {
			try {
				@SuppressWarnings("unchecked")
				Map<String, List<String>> responseHeaders = (Map<String, List<String>>) messageContext
						.get("Message.PROTOCOL_HEADERS");
				// Falls back to the CXF-specific context key when the generic key is absent.
				if (responseHeaders == null) {
					responseHeaders = (Map<String, List<String>>) messageContext
							.get("org.apache.cxf.message.Message.PROTOCOL_HEADERS");
				}
				// Only the first Set-Cookie value is used. For example, "JSESSIONID=abc.node1;
				// Path=/" becomes "abc". With no dot, substring throws and the field keeps the
				// prefix-stripped string.
				JSESSIONID = responseHeaders.get("Set-Cookie").iterator().next();
				JSESSIONID = JSESSIONID.replace("JSESSIONID=", "");
				int ponto = JSESSIONID.indexOf(".");
				JSESSIONID = JSESSIONID.substring(0, ponto);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both directions return true, so processing continues even after a caught exception.
		return true;
	}

	public static String getJSESSIONID() {
		return JSESSIONID;
	}

	public static void setJSESSIONID(String jSESSIONID) {
		JSESSIONID = jSESSIONID;
	}

	@Override
	public Set<QName> getHeaders() {
		return null;
	}

}
