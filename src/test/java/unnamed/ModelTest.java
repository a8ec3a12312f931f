package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ModelTest {
	private SystemModel system = new SystemModel(new DefaultDescriptor());

	private Template addTemplate(SystemModel s) {
		Template t = s.createTemplate();
		s.execute(new TemplateInstance(s, s.lastChild(), t));
		return t;
	}

	private Location addLocation(Template t, String name, int x) {
		Location l = t.createLocation();
		l.putProperty("name", name);
		l.putProperty("x", x);
		t.insertAfter(l, t.lastChild());
		return l;
	}

	@Test
	public void editUndoRedoRestoresModelAndRevision() throws Exception {
		Template t = addTemplate(system);
		Location l = addLocation(t, "A", 10);
		Vector moved = new Vector();
		moved.add(l);
		TranslateCommand move = new TranslateCommand(system, moved);
		move.translate(5, 0);
		move.register();
		assertEquals(2, system.revision);
		system.undo();
		assertEquals(10, l.getX());
		assertEquals(1, system.revision);
		system.undo();
		assertNull(system.firstChild);
		assertEquals(0, system.revision);
		try { system.undo(); fail(); } catch (ModelException expected) { }
		system.redo();
		system.redo();
		assertSame(t, system.firstChild);
		assertEquals(15, l.getX());
		assertEquals(2, system.revision);
		try { system.redo(); fail(); } catch (UndoException expected) { }
	}

	@Test
	public void newEditAfterUndoNeverReusesARevision() throws Exception {
		addTemplate(system);
		addTemplate(system);
		system.undo();
		system.undo();
		addTemplate(system);
		assertEquals(3, system.revision);
	}

	@Test
	public void cloneIsIndependentAndKeepsRevision() throws Exception {
		Template t = addTemplate(system);
		Location a = addLocation(t, "A", 1);
		Edge e = t.createEdge();
		e.setInputPort(a);
		e.setOutputPort(addLocation(t, "B", 2));
		t.insertAfter(e, t.lastChild());
		final boolean[] heard = { false };
		a.findProperty("x").addListener(new TitleListener() {
			public void propertyChanged(ListenerEvent p, String n, Object o, Object v) { heard[0] = true; }
		});

		SystemModel copy = (SystemModel) system.clone();
		copy.setDescriptor(new DefaultDescriptor());
		assertEquals(1, copy.revision);
		Edge e2 = (Edge) copy.firstChild.lastChild();
		assertSame(copy.firstChild.firstChild, e2.inputPort);
		e2.inputPort.putProperty("x", 7);
		assertFalse(heard[0]);
		assertEquals(1, a.getX());
		assertEquals("", e2.getValue("guard"));

		// Edit > Import: a cloned template reparented into another system takes its prototypes.
		SystemModel other = new SystemModel(new DefaultDescriptor());
		Template imported = (Template) t.clone();
		imported.reparent(other);
		other.execute(new TemplateInstance(other, null, imported));
		assertEquals(0, ((Location) imported.firstChild.nextSibling).getY());
	}

	@Test
	public void initIsSetOnOneLocationOnlyAndUndoGivesItBack() throws Exception {
		Template t = addTemplate(system);
		Location a = addLocation(t, "A", 0), b = addLocation(t, "B", 0);
		a.putProperty("init", true);
		b.putProperty("init", true);
		assertFalse(a.getBooleanValue("init"));
		assertTrue(b.getBooleanValue("init"));
		system.execute(a.createInitField(true));
		assertTrue(a.getBooleanValue("init"));
		assertFalse(b.getBooleanValue("init"));
		system.undo();
		assertFalse(a.getBooleanValue("init"));
		assertTrue(b.getBooleanValue("init"));
	}

	@Test
	public void nameChangesReachTheDescriptorListenerButNotTheRevision() {
		final Vector titles = new Vector();
		((Attributed) system.parent).findProperty("#name").addListener(new TitleListener() {
			public void propertyChanged(ListenerEvent p, String n, Object o, Object v) { titles.add(v); }
		});
		system.putProperty("#name", "a.xta");
		system.putProperty("#name", null);
		assertEquals("<Untitled>", system.getValue("#name"));
		assertFalse(system.hasProperty("#name"));
		assertEquals("[a.xta, null]", titles.toString());
		assertEquals(0, system.revision);
	}

	@Test
	public void findItemResolvesServerPathsAndErrorsAreClearedOutsideHistory() {
		system.putProperty("declaration", "int x;");
		Template t = addTemplate(system);
		Edge e = t.createEdge();
		e.putProperty("guard", "x > 1");
		e.putProperty("assignment", "x := 0");
		t.insertAfter(e, addLocation(t, "A", 0));
		assertSame(system.findProperty("declaration"), system.findItem("/nta/declaration"));
		assertSame(e.findProperty("assignment"), system.findItem("/nta/template[1]/transition[1]/label[2]"));
		assertNull(system.findItem("/nta/template[2]"));

		e.findProperty("guard").putProperty("errors", new Vector());
		system.acceptUnchecked(new ClearSelectionCommand());
		assertFalse(e.findProperty("guard").hasProperty("errors"));
		assertEquals(1, system.revision);
	}

	@Test
	public void convertRewritesOldSyntaxAndUndoes() throws Exception {
		Template t = addTemplate(system);
		Edge e = t.createEdge();
		e.putProperty("guard", "x = 1 && y >= 2 // x = 3");
		e.putProperty("assignment", "x := 0");
		t.insertAfter(e, null);
		system.execute(new ConvertCommand(system));
		assertEquals("x == 1 && y >= 2 // x = 3", e.getValue("guard"));
		assertEquals("x = 0", e.getValue("assignment"));
		system.undo();
		assertEquals("x := 0", e.getValue("assignment"));
	}
}
