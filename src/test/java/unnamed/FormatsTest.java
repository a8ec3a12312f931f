package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class FormatsTest {
	private final File dir = new File(System.getProperty("java.io.tmpdir"));

	private static ListenerEvent put(Attributed a, String key, Object value, int x, int y) {
		ListenerEvent p = a.putProperty(key, value);
		p.putProperty("x", x);
		p.putProperty("y", y);
		return p;
	}

	private static Location location(Template t, String name, int x, String flag) {
		Location l = t.createLocation();
		put(l, "name", name, x - 10, 50);
		l.putProperty("x", x);
		l.putProperty("y", 80);
		t.insertAfter(l, t.lastChild());
		l.putProperty(flag, Boolean.TRUE);
		return l;
	}

	private static SystemModel model() {
		SystemModel s = new SystemModel(new DefaultDescriptor());
		s.putProperty("declaration", "chan c;\nint v;");
		s.putProperty("instantiation", "Q1 = Q(2);");
		s.putProperty("system", "system P, Q1;");
		for (String name : new String[] { "P", "Q" }) {
			Template t = s.createTemplate();
			t.putProperty("name", name);
			t.putProperty("declaration", "clock x; // local\nint y;");
			s.insertAfter(t, s.lastChild());
		}
		Template t = (Template) s.lastChild();
		t.putProperty("parameter", "int n");
		Location a = location(t, "A", 40, "init"), b = location(t, "B", 190, "urgent");
		location(t, "C", 340, "committed");
		put(a, "invariant", "x <= n", 30, 95);
		Edge e = t.createEdge();
		e.setInputPort(a);
		e.setOutputPort(b);
		put(e, "select", "i : int[0,1]", 60, 20);
		put(e, "guard", "x > i", 60, 35);
		put(e, "synchronisation", "c!", 60, 50);
		put(e, "assignment", "v = 1, x = 0", 60, -5);
		LabelElement nail = e.getNail();
		nail.putProperty("x", 110);
		nail.putProperty("y", -20);
		e.insertAfter(nail, null);
		t.insertAfter(e, t.lastChild());
		return s;
	}

	private static String label(Attributed a, String key) {
		ListenerEvent p = a.findProperty(key);
		return " " + key + "=" + p.value + "@" + p.getValue("x") + "," + p.getValue("y");
	}

	/** Everything the formats keep, in child order. */
	private static String dump(SystemModel s) {
		StringBuilder b = new StringBuilder();
		b.append(s.getValue("declaration")).append('|').append(s.getValue("instantiation")).append('|').append(s.getValue("system"));
		for (Waypoint t = s.firstChild; t != null; t = t.nextSibling) {
			b.append("\nT ").append(t.getValue("name")).append('(').append(t.getValue("parameter")).append(')').append(t.getValue("declaration"));
			for (Waypoint n = t.firstChild; n != null; n = n.nextSibling) {
				if (n instanceof Location) {
					b.append("\nL ").append(n.getX()).append(',').append(n.getY()).append(label(n, "name")).append(label(n, "invariant"));
					for (String flag : new String[] { "init", "urgent", "committed" })
						b.append(' ').append(n.getBooleanValue(flag));
				} else {
					Edge e = (Edge) n;
					b.append("\nE ").append(e.inputPort.getValue("name")).append("->").append(e.outputPort.getValue("name"));
					for (String key : new String[] { "select", "guard", "synchronisation", "assignment" })
						b.append(label(e, key));
					for (Waypoint nail = e.firstChild; nail != null; nail = nail.nextSibling)
						b.append(" nail ").append(nail.getX()).append(',').append(nail.getY());
				}
			}
		}
		return b.toString();
	}

	private SystemModel saveAndOpen(SystemModel s, String extension) throws Exception {
		File file = new File(dir, "formats-test" + extension);
		File graphics = new File(dir, "formats-test.ugi");
		file.deleteOnExit();
		graphics.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file); OutputStream gout = new FileOutputStream(graphics)) {
			if (extension.equals(".xml")) {
				s.accept(new XmlWriter(out));
			} else {
				XtaWriter writer = new XtaWriter(out);
				s.accept(writer);
				s.accept(writer.createGraphicsWriter(gout));
			}
		}
		try (InputStream in = new FileInputStream(file); InputStream gin = new FileInputStream(graphics)) {
			if (extension.equals(".xml"))
				return new XmlReader(in).read(new DefaultDescriptor());
			SystemModel read = new XtaReader(in).read(new DefaultDescriptor());
			new UgiReader(gin).read(read);
			return read;
		}
	}

	@Test
	public void openSaveOpenKeepsTheSystem() throws Exception {
		for (String extension : new String[] { ".xml", ".xta" }) {
			String expected = dump(model());
			SystemModel opened = saveAndOpen(model(), extension);
			assertEquals(extension, expected, dump(opened));
			assertEquals(extension, expected, dump(saveAndOpen(opened, extension)));
		}
	}

	@Test
	public void importedTemplateIsOneUndoableStep() throws Exception {
		SystemModel loaded = saveAndOpen(model(), ".xml"), target = new SystemModel(new DefaultDescriptor());
		Template template = (Template) ((Template) loaded.lastChild()).clone();
		template.reparent(target);
		target.execute(new TemplateInstance(target, target.lastChild(), template));
		assertSame(template.firstChild, ((Edge) template.lastChild()).inputPort);
		assertEquals(Boolean.FALSE, template.firstChild.nextSibling.getValue("init"));
		target.undo();
		assertNull(target.firstChild);
	}

	private static SystemModel readTa(String text) throws Exception {
		return new XtaReader(new ByteArrayInputStream(text.getBytes())).read(new DefaultDescriptor());
	}

	@Test
	public void taFileOpensWithGridLayout() throws Exception {
		SystemModel s = readTa("int v;\nprocess P {\nstate A {v < 2}, B;\ninit A;\n"
			+ "trans A -> B { guard v < 1; sync c?; assign v = 2; }, -> A { };\n}\nsystem P;");
		Template t = (Template) s.firstChild;
		Location a = (Location) t.firstChild, b = (Location) a.nextSibling;
		Edge back = (Edge) b.nextSibling.nextSibling;
		assertEquals("v < 2", a.getValue("invariant"));
		assertTrue(a.getBooleanValue("init"));
		assertEquals("c?", ((Edge) b.nextSibling).getValue("synchronisation"));
		assertSame(a, back.inputPort);
		assertTrue(a.getX() != b.getX() || a.getY() != b.getY());
		assertEquals("system P;", s.getValue("system"));
	}

	@Test
	public void syntaxErrorNamesItsLine() throws Exception {
		try {
			readTa("int v;\nprocess P {\nstate A, ;\n}\nsystem P;");
			fail();
		} catch (ParseException2 e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
		}
	}
}
