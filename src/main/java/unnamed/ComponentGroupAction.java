/*
 * Action that keeps a list of components and pushes its enabled state to each of them. addButton
 * also labels the button with the constructor's name and registers this action as its listener, so
 * subclasses supply only actionPerformed.
 */
package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public abstract class ComponentGroupAction extends AbstractAction
{
    private Vector components = new Vector();
    private String name;

    public ComponentGroupAction()
    {
    }

    public ComponentGroupAction(String s)
    {
        super(s);
        // With the no-argument constructor, name stays null, so addButton sets null as the button
        // text.
        name = s;
    }

    public final void setEnabled(boolean flag)
    {
        // The action's own state is set first, then each component added so far.
        super.setEnabled(flag);
        Enumeration enumeration = components.elements();
        while(enumeration.hasMoreElements()) 
            ((Component)enumeration.nextElement()).setEnabled(flag);
    }

    public final void addComponent(Component component)
    {
        components.addElement(component);
    }

    public final void addButton(AbstractButton abstractbutton)
    {
        addComponent(abstractbutton);
        abstractbutton.setText(name);
        abstractbutton.addActionListener(this);
    }
}
