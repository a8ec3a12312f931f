package unnamed;

public final class PointEdit extends Operation {

    public Document model;
    public Session canvas;
    public AttributeMap attributes;
    public StateVariables pointer;

    /**
     * Builds a document starting at the given state, seeded with one temporary point at x,y and
     * added to the session.
     */
    public PointEdit(StateVariables stateVariables,int x,int y) {
        super(stateVariables.getContext());
        canvas = stateVariables.getSession();
        model = canvas.createDocument();
        model.setStart(stateVariables);
        createPoint(x,y);
        canvas.add(model,null);
    }

    public final void createPoint(int x,int y) {
        attributes = model.createAttributes();
        attributes.set("x",Integer.valueOf(x));
        attributes.set("y",Integer.valueOf(y));
        // Appends the point at the document's last position.
        model.insert(attributes,model.lastPosition());
    }

    /**
     * Recreates the temporary point if an earlier replace or attach removed it.
     */
    public final void updatePoint(int x,int y) {
        if (attributes == null) {
            createPoint(x,y);
        } else {
            attributes.set("x",Integer.valueOf(x));
            attributes.set("y",Integer.valueOf(y));
        }
    }

    /**
     * Ends the edit at a newly created variables object at x,y; the temporary point is dropped
     * because the endpoint now fixes the position.
     */
    public final void replacePoint(int x,int y) {
        assert model.end == null;
        {
            pointer = canvas.createVariables();
            pointer.set("x",Integer.valueOf(x));
            pointer.set("y",Integer.valueOf(y));
            canvas.add(pointer,null);
            model.setEnd(pointer);
        }
        if (attributes != null) {
            attributes.remove();
            attributes = null;
        }
        super.finish();
    }

    /**
     * Ends the edit on an existing state instead of creating a new one.
     */
    public final void attachTo(StateVariables stateVariables) {
        assert model.end == null;
        model.setEnd(stateVariables);
        if (attributes != null) {
            attributes.remove();
            attributes = null;
        }
        super.finish();
    }

    public final boolean hasTarget() {
        return model.link != null && model.link.owner != null;
    }

    public final StateVariables getTarget() {
        return model.end;
    }

    /**
     * Completing requires choosing a target through replacePoint or attachTo.
     */
    @Override
    public final void finish() {
        assert false:"Must specify target";
    }

    @Override
    public final void dispose() {
        model.remove();
        canvas = null;
        model = null;
        attributes = null;
        if (pointer != null) {
            pointer.remove();
            pointer = null;
        }
    }

    @Override
    public final void reattach() {
        // Pointer is added before the model so the model's end refers to something already
        // present.
        final Session session = canvas;
        if (pointer != null)
            session.add(pointer,null);
        session.add(model,null);
    }

    @Override
    public final void detach() {
        model.remove();
        if (pointer != null)
            pointer.remove();
    }
}
