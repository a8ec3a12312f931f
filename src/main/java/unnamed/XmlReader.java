package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Builds a SystemModel from the XML that XmlWriter writes (see there for the structure). Unknown
 * elements, such as imports, are skipped. Location ids are resolved within their template.
 * Elements read without a position get the grid layout.
 */
public final class XmlReader {
    public InputStream stream;
    public XMLStreamReader in;

    public XmlReader(InputStream stream) {
        this.stream = stream;
    }

    public final SystemModel read(Attributed descriptor) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // A DOCTYPE names a DTD that is not needed here; it is not fetched.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        in = factory.createXMLStreamReader(stream);
        SystemModel system = new SystemModel(descriptor);

        int event = in.next();
        while (event != XMLStreamConstants.START_ELEMENT && event != XMLStreamConstants.END_DOCUMENT) {
            event = in.next();
        }
        in.require(XMLStreamConstants.START_ELEMENT, null, "nta");
        while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String tag = in.getLocalName();
            if (tag.equals("template")) {
                system.insertAfter(readTemplate(system), system.lastChild());
            } else if (tag.equals("declaration") || tag.equals("instantiation") || tag.equals("system")) {
                readText(system, tag);
            } else {
                skipElement();
            }
        }
        system.acceptUnchecked(new AutoLayout());
        return system;
    }

    private Template readTemplate(SystemModel system) throws XMLStreamException {
        Template template = system.createTemplate();
        Map locations = new HashMap();
        while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String tag = in.getLocalName();
            if (tag.equals("location")) {
                Location location = template.createLocation();
                locations.put(in.getAttributeValue(null, "id"), location);
                readPosition(location);
                readLocation(location);
                template.insertAfter(location, template.lastChild());
            } else if (tag.equals("init")) {
                Location location = (Location) locations.get(in.getAttributeValue(null, "ref"));
                if (location != null) {
                    location.putProperty("init", Boolean.TRUE);
                }
                skipElement();
            } else if (tag.equals("transition")) {
                Edge edge = template.createEdge();
                readTransition(edge, locations);
                template.insertAfter(edge, template.lastChild());
            } else if (tag.equals("name") || tag.equals("parameter") || tag.equals("declaration")) {
                readText(template, tag);
            } else {
                skipElement();
            }
        }
        return template;
    }

    private void readLocation(Location location) throws XMLStreamException {
        while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String tag = in.getLocalName();
            if (tag.equals("name")) {
                readText(location, "name");
            } else if (tag.equals("label")) {
                readText(location, in.getAttributeValue(null, "kind"));
            } else if (tag.equals("urgent") || tag.equals("committed")) {
                location.putProperty(tag, Boolean.TRUE);
                skipElement();
            } else {
                skipElement();
            }
        }
    }

    private void readTransition(Edge edge, Map locations) throws XMLStreamException {
        while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String tag = in.getLocalName();
            if (tag.equals("source")) {
                edge.setInputPort((Location) locations.get(in.getAttributeValue(null, "ref")));
                skipElement();
            } else if (tag.equals("target")) {
                edge.setOutputPort((Location) locations.get(in.getAttributeValue(null, "ref")));
                skipElement();
            } else if (tag.equals("label")) {
                readText(edge, in.getAttributeValue(null, "kind"));
            } else if (tag.equals("nail")) {
                LabelElement nail = edge.getNail();
                readPosition(nail);
                edge.insertAfter(nail, edge.lastChild());
                skipElement();
            } else {
                skipElement();
            }
        }
    }

    /**
     * Stores the text of the current element as property key, with the element's position on
     * the property. The reader is left on the end tag.
     */
    private void readText(Attributed element, String key) throws XMLStreamException {
        String x = in.getAttributeValue(null, "x"), y = in.getAttributeValue(null, "y");
        ListenerEvent property = element.putProperty(key, in.getElementText());
        if (x != null && y != null) {
            property.putProperty("x", number(x));
            property.putProperty("y", number(y));
        }
    }

    private void readPosition(Attributed element) throws XMLStreamException {
        String x = in.getAttributeValue(null, "x"), y = in.getAttributeValue(null, "y");
        if (x != null && y != null) {
            element.putProperty("x", number(x));
            element.putProperty("y", number(y));
        }
    }

    /** A coordinate that is not a number is a fault of the file, like bad XML. */
    private Integer number(String value) throws XMLStreamException {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new XMLStreamException("Not a number: " + value, in.getLocation());
        }
    }

    /**
     * Moves past the end tag of the current element and everything in it.
     */
    private void skipElement() throws XMLStreamException {
        for (int depth = 1; depth > 0;) {
            int event = in.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                depth++;
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                depth--;
            }
        }
    }
}
