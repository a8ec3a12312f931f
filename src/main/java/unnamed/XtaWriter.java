/*
 * Writes a system as text in a process/state/trans layout. visitSystem first fills nameMap by
 * recording each named template and location and then giving unnamed ones fresh P or S names. It
 * then writes the system declaration, runs the inherited visitSystem traversal, and writes the
 * instantiation and the "system" value before flushing. visitTemplate makes five passes over a
 * template: states with invariants, committed states, urgent states, initial states and
 * transitions. It therefore needs nameMap to hold every location and template.
 * createGraphicsWriter hands out the same nameMap.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class XtaWriter extends ElementVisitor {
    /**
     * Keys are the model node objects; values are the names written out.
     */
    public Map nameMap = new HashMap();
    public Writer out;

    public XtaWriter(OutputStream s) {
        // Encodes with the platform default charset.
        this.out = new OutputStreamWriter(s);
    }

    public final MappedNameWriter createGraphicsWriter(OutputStream o) {
        return new MappedNameWriter(o, nameMap);
    }

    public final boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * An absent attribute reads as false.
     */
    public final boolean readBoolAttr(Attributed node, String name) {
        Object o;
        if ((o = node.getValue(name)) != null) return ((Boolean)o).booleanValue();
        else return false;
    }

    public final void writeAttr(Attributed elem, String attribute) throws IOException {
        String tmp = (String)elem.getValue(attribute);
        // A null or empty value writes nothing.
        if (!isBlank(tmp)) out.write(tmp.toString());
    }

    public final void newLine() throws IOException {
        out.write("\n");
    }

    @Override
    public final void visitSystem(SystemModel system) throws Exception {
        // The first pass records explicit names, so the generated names below can avoid them.
        system.accept(new ElementVisitor() {
            public final void recordName(Attributed node) {
                String name = (String)node.getValue("name");
                if (!isBlank(name)) nameMap.put(node, name);
            }

            @Override
            public final void visitLocation(Location s) throws Exception {
                recordName(s);
            }

            @Override
            public final void visitTemplate(Template p) throws Exception {
                recordName(p);
                // Continues into the template so its locations are recorded too.
                super.visitTemplate(p);
            }
        });
        // Unnamed locations get S0, S1, and so on, skipping any name already taken; unnamed
        // templates likewise get P0, P1, and so on.
        system.accept(new ElementVisitor() {
            public int counter = 0;
            public int templateCounter = 0;
            @Override
            public final void visitTemplate(Template p) throws Exception {
                String tempName;
                if (isBlank((String)p.getValue("name"))) {
                    // Candidates are checked against every stored name, locations included; if a
                    // template is already named P0, the first unnamed template gets P1.
                    do tempName = "P"+templateCounter++;
                    while (nameMap.containsValue(tempName));
                    nameMap.put(p, tempName);
                }
                super.visitTemplate(p);
            }
            @Override
            public final void visitLocation(Location s) throws Exception {
                String name = (String)s.getValue("name");
                String tempName;
                if (isBlank(name)) {
                    // The counter is shared by all templates, so generated state names are unique
                    // across the whole system.
                    do tempName = "S"+counter++;
                    while (nameMap.containsValue(tempName));
                    nameMap.put(s, tempName);
                }
            }
        });

        writeAttr(system, "declaration");
        newLine();
        super.visitSystem(system);
        writeAttr(system, "instantiation");
        newLine();
        // toString is called directly, so the system must carry a "system" value.
        out.write(system.getValue("system").toString());
        out.flush();
    }

    @Override
    public final void visitTemplate(Template template) throws Exception {
        out.write("process ");
        // Needs nameMap filled by visitSystem; write throws NullPointerException on a missing
        // name.
        out.write((String)nameMap.get(template));
        out.write("(");
        writeAttr(template, "parameter");
        out.write(") {\n");
        writeAttr(template, "declaration");
        newLine();
        // Writes one line listing every location with its optional invariant, such as "state S0,
        // S1{x<5};". The semicolon is written only after the contents are visited, and only if at
        // least one location was seen.
        template.accept(new ElementVisitor() {
            public boolean first = true;
            @Override
            public final void visitTemplate(Template p) throws Exception {
                super.visitTemplate(p);
                if (!first) out.write(";\n");
            }
            @Override
            public final void visitLocation(Location s) throws Exception {
                if (first) {
                    first = false;
                    out.write("state ");
                }
                else out.write(", ");
                out.write((String)nameMap.get(s));
                String tmp;
                if (!isBlank((tmp = (String)s.getValue("invariant")))) {
                    out.write("{");
                    out.write(tmp);
                    out.write("}");
                }
            }
        });

        // Same pattern, limited to locations whose "committed" value is true, such as "commit S1,
        // S2;".
        template.accept(new ElementVisitor() {
            public boolean first = true;
            @Override
            public final void visitTemplate(Template p) throws Exception {
                super.visitTemplate(p);
                if (!first) out.write(";\n");
            }
            @Override
            public final void visitLocation(Location s) throws Exception {
                if (readBoolAttr(s, "committed")) {
                    if (first) {
                        first = false;
                        out.write("commit ");
                    }
                    else out.write(", ");
                    out.write((String)nameMap.get(s));
                }
            }
        });

        // Same pattern for locations whose "urgent" value is true.
        template.accept(new ElementVisitor() {
            public boolean first = true;
            @Override
            public final void visitTemplate(Template p) throws Exception {
                super.visitTemplate(p);
                if (!first) out.write(";\n");
            }
            @Override
            public final void visitLocation(Location s) throws Exception {
                if (readBoolAttr(s, "urgent")) {
                    if (first) {
                        first = false;
                        out.write("urgent ");
                    }
                    else out.write(", ");
                    out.write((String)nameMap.get(s));
                }
            }
        });

        template.accept(new ElementVisitor() {
            @Override
            public final void visitLocation(Location s) throws Exception {
                // Each location marked init gets its own line, with no separator logic.
                if (readBoolAttr(s, "init")) {
                    out.write("init ");
                    out.write((String)nameMap.get(s));
                    out.write(";\n");
                }
            }
        });

        // Transitions are joined by a comma and newline. Each one names its source (inputPort) and
        // target (outputPort), then lists only the non-blank select, guard, sync and assign parts
        // in that order, for example "S0 -> S1 { guard x>1;  }".
        template.accept(new ElementVisitor() {
            public boolean first = true;
            @Override
            public final void visitTemplate(Template p) throws Exception {
                super.visitTemplate(p);
                if (!first) out.write(";\n");
            }
            @Override
            public final void visitEdge(Edge e) throws Exception {
                if (first) {
                    first = false;
                    out.write("trans ");
                }
                else out.write(",\n");

                out.write((String)nameMap.get(e.inputPort));
                out.write(" -> ");
                out.write((String)nameMap.get(e.outputPort));

                String tmp;
                tmp = (String)e.getValue("select");
                String guard = (String)e.getValue("guard");
                String sync = (String)e.getValue("synchronisation");
                String assignment = (String)e.getValue("assignment");
                out.write(" { ");
                if (!isBlank(tmp)) {
                    out.write("select ");
                    out.write(tmp);
                    out.write("; ");
                }
                if (!isBlank(guard)) {
                    out.write("guard ");
                    out.write(guard);
                    out.write("; ");
                }
                if (!isBlank(sync)) {
                    out.write("sync ");
                    out.write(sync);
                    out.write("; ");
                }
                if (!isBlank(assignment)) {
                    out.write("assign ");
                    out.write(assignment);
                    out.write("; ");
                }

                out.write(" }");
            }
        });
        // Closes the process body opened by ") {".
        out.write("}\n");
    }

}
