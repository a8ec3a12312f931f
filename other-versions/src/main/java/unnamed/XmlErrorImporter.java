package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

/*
  XmlImporter which reports its results on the event thread.
  */
class XmlErrorImporter extends XmlImporter {

    // Owner object
    private final TalvitecFrame frame;

    private final int index;

    // Constructor
    XmlErrorImporter(TalvitecFrame frame, TalvitecDocument owner, int index) {
        super(owner);
        this.frame = frame;
	this.index = index;
    }

    // Stops the engine and reports validation errors, rethrows anything else
    public final void handleError(Throwable e) {
      try {
        // Anything other than a ValidationException is rethrown unchanged.
        if (!(e instanceof ValidationException))
            throw e;
        
        // The engine is cancelled before it is closed, and the error is then reported on the event
        // thread.
        TalvitecFrame.getEngine(frame).cancel();
        TalvitecFrame.getEngine(frame).close();

        // report the error on the event thread
        SwingUtilities.invokeLater(new ErrorReportRunnable(this, e));
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    }

    // Handles the received template set in the event thread
    public final void onSuccess(Vector problems, TemplateSet t) {
        // Results go to the event thread because this runs on the protocol client's thread.
        SwingUtilities.invokeLater(new UpdateTask(this, problems, t));
    }

    // Problem reporting when no template set was received
    public final void onEmpty(Vector problems) {
	SwingUtilities.invokeLater(new SyntaxErrorReporter(this, problems));
    }

    /**
     * Static accessors let the tasks posted to the event thread reach the frame and index.
     */
    static final TalvitecFrame getFrameOf(XmlErrorImporter importer) {
        return importer.frame;
    }

    static final int getIndexOf(XmlErrorImporter importer) {
        return importer.index;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
