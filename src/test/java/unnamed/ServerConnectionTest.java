package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

/** ServerConnection against the stand-in server of stubs/, as a child process and on a port. */
public class ServerConnectionTest {
	private static final String SERVER = "stubs/bin-Linux/server";

	private static SystemModel read(String templates) throws Exception {
		String xml = "<nta><declaration>int x = 3;</declaration>" + templates
				+ "<system>system P;</system></nta>";
		return new XmlReader(new ByteArrayInputStream(xml.getBytes("UTF-8"))).read(new DefaultDescriptor());
	}

	@Test
	public void uploadsAndStepsThroughAChildProcess() throws Exception {
		ServerConnection server = new ServerConnection(ServerConnection.NATIVE_ONLY, 0, null, SERVER);
		server.connect();
		try {
			Vector errors = new Vector();
			VerificationResult system = server.upload(read("<template><name>P</name>"
					+ "<location id=\"a\"><name>A</name></location><location id=\"b\"><name>B</name></location>"
					+ "<init ref=\"a\"/><transition><source ref=\"a\"/><target ref=\"b\"/></transition></template>"), errors);
			assertEquals(0, errors.size());
			assertEquals("[x]", system.declarations.toString());

			EntryRecord initial = server.getInitialState(system);
			assertEquals("A", initial.entries[0].getName());
			assertEquals(3, initial.indices[0]);
			Vector transitions = server.getTransitions(system, initial);
			assertEquals(1, transitions.size());
			Identifier step = (Identifier) transitions.get(0);
			assertEquals(0, step.slots[0].index);
			assertEquals("B", step.successor.entries[0].getName());

			try {
				server.modelCheck(system, "E<> Q.B", null);
				fail();
			} catch (ServerErrorException e) {
				assertEquals("Unknown process Q", e.getMessage());
			}
			// An error reply leaves the connection in step.
			assertTrue(server.getConnectMessage().startsWith("Stand-in"));
		} finally {
			server.disconnect();
		}
	}

	@Test
	public void checkSyntaxOnAPortGivesTheFaultsRow() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process stub = new ProcessBuilder(SERVER, "--port", String.valueOf(port)).start();
		ServerConnection server = new ServerConnection(ServerConnection.SERVER_ONLY, port, "localhost", null);
		try {
			for (long end = System.currentTimeMillis() + 30000; !server.isConnected(); Thread.sleep(100)) {
				try {
					server.connect();
				} catch (ServerException e) {
					assertTrue(System.currentTimeMillis() < end);
				}
			}
			Vector errors = new Vector();
			// The template has no initial location.
			assertNull(server.checkSyntax(read("<template><name>P</name><location id=\"a\"/></template>"), errors));
			ErrorMarker row = (ErrorMarker) errors.get(0);
			assertEquals("error", row.kind);
			assertEquals("/nta/template[1]", row.itemId);
			assertEquals("Template P has no initial location", row.message);
			assertTrue(server.isRemote());
		} finally {
			server.disconnect();
			stub.destroy();
		}
	}
}
