package unnamed;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DtdResolver implements EntityResolver {

    private final TalvitecFrame owner;

    // Constructor
    public DtdResolver(TalvitecFrame owner) {
        this.owner = owner;
    }

    // resolves the known DTD to the bundled resource
    public final InputSource resolveEntity(String publicID, String systemID) {
        // Only this public ID maps to the class path copy; returning null lets the parser resolve
        // any other entity itself.
        if ("-//Talvitec Team//DTD Flat System 1.0//EN".equals(publicID)) {
            // read the DTD from the class path
            return new InputSource(ClassLoader.getSystemResourceAsStream("com/talvitec/resource/talvitec.dtd"));
        }

        return null;
    }
}
