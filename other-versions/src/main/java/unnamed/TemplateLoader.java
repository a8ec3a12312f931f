package unnamed;

/*
  Selects the first template of the document, moves the split pane
  divider to its end and fits the view to the window.
  */
class TemplateLoader implements Runnable {
    private final TemplateEditorPanel owner;

    // Constructor
    TemplateLoader(TemplateEditorPanel owner) {
        this.owner = owner;
    }

    public final void run() {
	// find the first template node and select it
        TemplateElement t = (TemplateElement) ((TalvitecElement)
	    TemplateEditorPanel.getDocumentOf(owner).getDocumentElement())
            .getFirstChild("template");
	// The first template becomes current. Then the divider moves fully to the end, as a proportion
	// of 1.0, before the view is fitted.
	TemplateEditorPanel.getSelectionModelOf(owner).setCurrent(t);

        // move the divider to the end
        TemplateEditorPanel.getSplitPaneOf(owner).setDividerLocation(1.0);
                
        owner.fitToWindow();
    }
}
