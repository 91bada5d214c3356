package com.veltelix.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;

import com.veltelix.standin.BackendStandIn;

/** Starts the back-end stand-in once a JVM, on the port the tests' settings name. */
public class StandIn {

	public static void start() throws Exception {
		try {
			BackendStandIn.start(URI.create(System.getProperty("veltelix.base_url")).getPort(), BackendStandIn.DEFAULT_DATA);
		} catch (BindException e) {
			// already serving, started from another class loader of this JVM
		}
	}

	/** Clears what AutoSwitcherConnector caches, as a fresh process starts. */
	public static void clearConnectorCache() throws Exception {
		for (String name : new String[] { "score", "scoreJson", "scorePlusNew", "whichPlatform", "dianjoySoftwareKey", "newscore" }) {
			Field field = AutoSwitcherConnector.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("newscore") ? (Object) (-2) : null);
		}
	}

	/** What a program prints while it runs. */
	public static String printed(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
