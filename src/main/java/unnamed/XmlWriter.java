package unnamed;

import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a system as XML, the format XmlReader reads and the server is sent:
 * nta = declaration? template* instantiation? system?;
 * template = name parameter? declaration? location* init? transition*;
 * location (id, x, y) = name? label(kind="invariant")? urgent? committed?;
 * transition = source(ref) target(ref) label(kind="select|guard|synchronisation|assignment")*
 * nail(x, y)*. Labels and names carry x and y when they have a position. Locations and
 * transitions are written in template child order, each group apart. Flushes but does not close
 * the stream.
 */
public final class XmlWriter extends ElementVisitor {
    public XMLStreamWriter out;
    /**
     * Location ids, unique in the document: id0, id1, and so on.
     */
    public Map ids = new HashMap();

    public XmlWriter(OutputStream stream) throws XMLStreamException {
        this.out = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
    }

    public XmlWriter(Writer writer) throws XMLStreamException {
        this.out = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
    }

    private void newLine(int indent) throws XMLStreamException {
        out.writeCharacters("\n");
        for (int i = 0; i < indent; i++) {
            out.writeCharacters("  ");
        }
    }

    /**
     * Writes the property as an element holding its text, with its position if it has one.
     * Nothing is written for a missing property (null) or an empty text, as in XtaWriter (and
     * SystemModel.findItem counts only the labels written). The system's sections may come from
     * the descriptor; the labels of templates, locations and edges are their own.
     */
    private void writeText(ListenerEvent property, String tag, String kind, int indent) throws XMLStreamException {
        if (property == null || property.value == null || property.value.toString().length() == 0) {
            return;
        }
        newLine(indent);
        out.writeStartElement(tag);
        if (kind != null) {
            out.writeAttribute("kind", kind);
        }
        writePosition(property);
        out.writeCharacters(property.value.toString());
        out.writeEndElement();
    }

    private void writePosition(Attributed element) throws XMLStreamException {
        Object x = element.getValue("x"), y = element.getValue("y");
        if (x != null && y != null) {
            out.writeAttribute("x", x.toString());
            out.writeAttribute("y", y.toString());
        }
    }

    @Override
    public final void visitSystem(SystemModel system) throws Exception {
        out.writeStartDocument("UTF-8", "1.0");
        newLine(0);
        out.writeStartElement("nta");
        writeText(system.findProperty("declaration"), "declaration", null, 1);
        super.visitSystem(system);
        writeText(system.findProperty("instantiation"), "instantiation", null, 1);
        writeText(system.findProperty("system"), "system", null, 1);
        newLine(0);
        out.writeEndElement();
        out.writeEndDocument();
        out.writeCharacters("\n");
        out.flush();
    }

    @Override
    public final void visitTemplate(Template template) throws Exception {
        newLine(1);
        out.writeStartElement("template");
        writeText(template.getLocalProperty("name"), "name", null, 2);
        writeText(template.getLocalProperty("parameter"), "parameter", null, 2);
        writeText(template.getLocalProperty("declaration"), "declaration", null, 2);
        Location init = null;
        for (Waypoint child = template.firstChild; child != null; child = child.nextSibling) {
            if (child instanceof Location) {
                child.accept(this);
                if (init == null && child.getBooleanValue("init")) {
                    init = (Location) child;
                }
            }
        }
        if (init != null) {
            newLine(2);
            out.writeEmptyElement("init");
            out.writeAttribute("ref", (String) ids.get(init));
        }
        for (Waypoint child = template.firstChild; child != null; child = child.nextSibling) {
            if (child instanceof Edge) {
                child.accept(this);
            }
        }
        newLine(1);
        out.writeEndElement();
    }

    @Override
    public final void visitLocation(Location location) throws Exception {
        String id = "id" + ids.size();
        ids.put(location, id);
        newLine(2);
        out.writeStartElement("location");
        out.writeAttribute("id", id);
        writePosition(location);
        writeText(location.getLocalProperty("name"), "name", null, 3);
        writeText(location.getLocalProperty("invariant"), "label", "invariant", 3);
        if (location.getBooleanValue("urgent")) {
            newLine(3);
            out.writeEmptyElement("urgent");
        }
        if (location.getBooleanValue("committed")) {
            newLine(3);
            out.writeEmptyElement("committed");
        }
        newLine(2);
        out.writeEndElement();
    }

    @Override
    public final void visitEdge(Edge edge) throws Exception {
        newLine(2);
        out.writeStartElement("transition");
        newLine(3);
        out.writeEmptyElement("source");
        out.writeAttribute("ref", (String) ids.get(edge.inputPort));
        newLine(3);
        out.writeEmptyElement("target");
        out.writeAttribute("ref", (String) ids.get(edge.outputPort));
        writeText(edge.getLocalProperty("select"), "label", "select", 3);
        writeText(edge.getLocalProperty("guard"), "label", "guard", 3);
        writeText(edge.getLocalProperty("synchronisation"), "label", "synchronisation", 3);
        writeText(edge.getLocalProperty("assignment"), "label", "assignment", 3);
        for (Waypoint nail = edge.firstChild; nail != null; nail = nail.nextSibling) {
            nail.accept(this);
        }
        newLine(2);
        out.writeEndElement();
    }

    @Override
    public final void visitInstance(LabelElement nail) throws Exception {
        newLine(3);
        out.writeEmptyElement("nail");
        writePosition(nail);
    }
}
