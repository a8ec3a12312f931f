/*
 * Template command that hands results and validation failures to the Swing event thread. A result
 * is posted as a ChannelUpdater and a ValidationException's message as an InitialStateError.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ResultHandler extends TemplateCommand {  
    private final ChangeTarget target;

    public ResultHandler(ChangeTarget aTarget, TemplateSet aModel) {
        super(aModel);
        target = aTarget;
    }
    
    public final void onResult(StateRecord state) {
      SwingUtilities.invokeLater(new ChannelUpdater(this, state));
    } 

    public final void onFailure(Throwable t) {
      try {
        if(t instanceof ValidationException) { 
          String message = t.getMessage();
          SwingUtilities.invokeLater(new InitialStateError(this, message)); 
        } else
          throw t;
      } catch(Throwable x) { 
          throw rethrow(x);
      }
    }

    static final ChangeTarget getTargetOf(ResultHandler x0) { 
        return x0.target;
    }
    /**
     * Generic rethrow lets onFailure pass any other Throwable on unchanged, checked or not,
     * without wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e ) throws T { 
        throw (T)e; 
    }
}
