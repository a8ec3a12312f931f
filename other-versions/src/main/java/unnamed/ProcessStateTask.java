/*
 * Successor command that stores each state passed to onSuccessor in the ObservableValue, replacing
 * the one before.
 */
package unnamed;

class ProcessStateTask extends GetSuccessorCommand {
  private final ChangeTarget target;
  private final ObservableValue value;
  ProcessStateTask(ChangeTarget aTarget, TemplateSet aModel, StateRecord aState, ArcList someArcs, ObservableValue aValue) {
    super(aModel, aState, someArcs);
    target = aTarget;
    value = aValue;
  }
  
  public final void onSuccessor(StateRecord aState) { value.setValue(aState); } 
}
