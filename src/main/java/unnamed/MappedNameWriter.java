package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the layout of a system as a .ugi file, read back by UgiReader. Templates and locations
 * are named as XtaWriter wrote them (nameMap), so it runs after XtaWriter. Parallel edges between
 * the same two locations are numbered from 1 in template child order, as UgiReader counts them.
 * Flushes but does not close the stream.
 */
public final class MappedNameWriter extends ElementVisitor {
    public Map nameMap;
    public Writer out;
    /**
     * Counter per source and target name pair of the template now being written.
     */
    private Map edgeCounts = new HashMap();

    public MappedNameWriter(OutputStream o, Map nameMap) {
        this.out = new OutputStreamWriter(o);
        this.nameMap = nameMap;
    }

    @Override
    public final void visitSystem(SystemModel system) throws Exception {
        super.visitSystem(system);
        out.flush();
    }

    @Override
    public final void visitTemplate(Template template) throws Exception {
        edgeCounts.clear();
        out.write("process " + nameMap.get(template) + " graphinfo {\n");
        super.visitTemplate(template);
        out.write("}\n");
    }

    @Override
    public final void visitLocation(Location location) throws Exception {
        String name = (String) nameMap.get(location);
        writePosition("location " + name, location);
        writeLabel("locationName " + name, location.getLocalProperty("name"));
        writeLabel("invariant " + name, location.getLocalProperty("invariant"));
    }

    @Override
    public final void visitEdge(Edge edge) throws Exception {
        String pair = nameMap.get(edge.inputPort) + " " + nameMap.get(edge.outputPort);
        Integer count = (Integer) edgeCounts.get(pair);
        count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
        edgeCounts.put(pair, count);
        String reference = pair + " " + count;

        if (edge.firstChild != null) {
            out.write("trans " + reference + " ");
            for (Waypoint nail = edge.firstChild; nail != null; nail = nail.nextSibling) {
                out.write("(" + nail.getX() + ", " + nail.getY() + ")" + (nail.nextSibling != null ? ", " : ";\n"));
            }
        }
        writeLabel("select " + reference, edge.getLocalProperty("select"));
        writeLabel("guard " + reference, edge.getLocalProperty("guard"));
        writeLabel("sync " + reference, edge.getLocalProperty("synchronisation"));
        writeLabel("assign " + reference, edge.getLocalProperty("assignment"));
    }

    /**
     * Only labels the element holds itself with a text are written; XtaWriter leaves out the
     * others, so UgiReader would not find them.
     */
    private void writeLabel(String tag, ListenerEvent label) throws IOException {
        if (label != null && label.value != null && label.value.toString().length() > 0) {
            writePosition(tag, label);
        }
    }

    /**
     * Writes "tag (x, y);" for an element that has a position.
     */
    private void writePosition(String tag, Attributed element) throws IOException {
        if (element.getValue("x") != null && element.getValue("y") != null) {
            out.write(tag + " (" + element.getX() + ", " + element.getY() + ");\n");
        }
    }
}
