/*
 * Stand-in for the SMS network and its billing: the "sms" protocol for MicroEmulator's
 * Connector, which looks up org.microemu.cldc.<protocol>.Connection by name.
 * It is unpaid: every message is refused with an IOException. Only a test's own call to
 * setDeliver(true) makes it deliver; then it keeps each message's address and text.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	private static boolean deliver = false;

	/** Each delivered message as { address, text }. */
	public static final List<String[]> delivered = new ArrayList<String[]>();

	private String address;

	public static synchronized void setDeliver(boolean on) {
		deliver = on;
	}

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		Connection conn = new Connection();
		conn.address = name;
		return conn;
	}

	/**
	 * Ignores the type and always returns a text message, whereas JSR 120 gives a BinaryMessage
	 * for "binary".
	 */
	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		synchronized (Connection.class) {
			if (!deliver) {
				throw new IOException("message refused: not paid");
			}
			delivered.add(new String[] { address, ((Text) msg).text });
		}
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
