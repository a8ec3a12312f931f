/*
 * Holds processes built from a system's templates, plus lists of declaration and instantiation
 * text. addProcess finds a template by its "name" value and wraps it in a Declaration numbered by
 * the current process count. It then visits the template so that each location and edge is added
 * to that declaration. getProcess, getEdge and getState index into those declarations. The
 * no-argument constructor leaves system null, so addProcess needs the constructor that takes a
 * system.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class VerificationResult {
    private Vector processes;
    public Vector instantiations,declarations;
    private Map templatesByName;
    private SystemModel system;

    public VerificationResult() {
      this.processes = new Vector();
      this.templatesByName = new HashMap();
      this.instantiations = new Vector();
      this.declarations = new Vector();
      this.system = null;
    }

   /**
    * Indexes the templates of the given system by name.
   */
    public VerificationResult(SystemModel s) {
      this.system = s;
      this.instantiations = new Vector();
      this.processes = new Vector();
      this.templatesByName = new HashMap();
      this.declarations = new Vector();
      for (Waypoint temp = system.firstChild; temp != null; temp = temp.nextSibling) {
        // Each top-level child is cast to Template; a later child with the same name replaces the
        // earlier entry.
        templatesByName.put((String)temp.getValue("name"), (Template)temp);
      }
    }

    public final void addProcess(String name, String templateName, LabelFormatter mapper) {
        Waypoint template;
        // Stops at the first child whose "name" value equals templateName.
        for (template = system.firstChild; template != null && !templateName.equals(template.getValue("name"));
              template = template.nextSibling) ;
        assert template != null : "Template "+templateName+" not found.";
        // The id is the process's position in processes, so the third process added gets id 2.
        final Declaration d = new Declaration(name, processes.size(), (Template)template, mapper);

        template.acceptUnchecked(new ElementVisitor() {
          @Override
          public final void visitLocation(Location s) {d.addLocation(s);}
          @Override
          public final void visitEdge(Edge t) {d.addTransition(t);}
        });
        processes.add(d);
    }

    public final Declaration getProcess(int id) {
        return (Declaration)processes.get(id);
    }

    public final NamedSlot getEdge(int pid, int tid) {
        return getProcess(pid).getTransition(tid);
    }

    public final Cell getState(int pid, int sid) {
        return getProcess(pid).getLocation(sid);
    }

    public final int getProcessCount() {
        return processes.size();
    }

    public final int indexOfProcess(String name) {
        // Returns the first process whose name matches, or -1 when none does.
        for (int i = 0; i < processes.size(); i++)
          if (name.equals(getProcess(i).name)) return i;

        return -1;
    }


    public final int getDeclarationCount() {
        return declarations.size();
    }

    public final String getDeclaration(int i) {
        return (String)declarations.get(i);
    }

    public final int getInstantiationCount() {
        return instantiations.size();
    }

    public final String getInstantiation(int i) {
        return (String)instantiations.get(i);
    }
}
