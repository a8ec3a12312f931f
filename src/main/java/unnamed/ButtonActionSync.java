/*
 * Keeps a button's text, tooltip, enabled state, icon, mnemonic, action command and selection in
 * step with an action's property changes. The button is held only through a weak reference, so
 * this listener does not keep it alive. After the button is collected, its listener is removed
 * from the action either on the next property event or when a later setComponent call drains the
 * shared reference queue.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

class ButtonActionSync implements PropertyChangeListener
{
    /**
     * Shared by all instances and created on first use; it receives the references whose buttons
     * have been collected.
     */
    private static ReferenceQueue referenceQueue;
    private WeakReference componentRef;
    private Action action;

    ButtonActionSync(AbstractButton button, Action anotherAction)
    {
	setComponent(button);
	action = anotherAction;
    }
    
    public final void setComponent(JComponent button)
    {
	if (referenceQueue == null)
	    referenceQueue = new ReferenceQueue();
	WeakValueReference ref;

	// Each queued reference carries the listener it was made for, so this drain unregisters the
	// stale listeners of every instance, not only this one.
	while((ref = (WeakValueReference)referenceQueue.poll()) != null)
	{
	    ButtonActionSync buttonActionSync = (ButtonActionSync)ref.getValue();
            if(buttonActionSync.action != null)
		buttonActionSync.action.removePropertyChangeListener(buttonActionSync);
	}
	// Registering the reference with the queue is what lets a later call find this listener once
	// the button is gone.
	componentRef = new WeakValueReference(button, referenceQueue, this);
    }
    
    public final JComponent getComponent()
    {
	return (JComponent)componentRef.get();
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
	String s = event.getPropertyName();
	AbstractButton abstractbutton = (AbstractButton)getComponent();
	// With the button collected, the listener removes itself from the action that fired the event
	// and does nothing more.
	if(abstractbutton == null)
	{
	    ((Action)event.getSource()).removePropertyChangeListener(this);
	    return;
	}
	if(event.getPropertyName().equals("Name")) 
        {
            // The text is updated only when hideActionText is unset or is the Boolean.FALSE
            // constant, which is compared by identity.
            Boolean boolean1 = (Boolean)abstractbutton.getClientProperty("hideActionText");
            if(boolean1 == null || boolean1 == Boolean.FALSE)
            {
                abstractbutton.setText((String)event.getNewValue());
                abstractbutton.repaint();
            }
        } 
        else if(event.getPropertyName().equals("ShortDescription")) 
        {
            abstractbutton.setToolTipText((String)event.getNewValue());
        } 
        else if(s.equals("enabled")) 
        {
            // New values are cast without checks, so a property value of another type throws
            // ClassCastException.
            abstractbutton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
            abstractbutton.repaint();
        } 
        else if(event.getPropertyName().equals("SmallIcon")) 
        {
            abstractbutton.setIcon((Icon)event.getNewValue());
            // A new icon can change the button's size, so the button is invalidated for the next
            // layout before it is repainted.
            abstractbutton.invalidate();
            abstractbutton.repaint();
        } 
        else if(event.getPropertyName().equals("MnemonicKey")) 
        {
            abstractbutton.setMnemonic(((Integer)event.getNewValue()).intValue());
            abstractbutton.invalidate();
            abstractbutton.repaint();
        } 
        else if(event.getPropertyName().equals("ActionCommandKey")) 
        {
            abstractbutton.setActionCommand((String)event.getNewValue());
        } 
        else if(event.getPropertyName().equals("Selected")) 
        {
            abstractbutton.setSelected(((Boolean)event.getNewValue()).booleanValue());
        }
	
    }
}
