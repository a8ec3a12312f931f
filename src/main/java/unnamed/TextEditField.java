package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Text field bound to an attributed object value to provide textual editing.
 */
public final class TextEditField extends JTextField
{
	private SystemModel editor;
	private Attributed element;
	private String propertyName;
	private JPopupMenu errorMenu;
	private JMenuItem showErrorsItem;

	/**
	 * Listener used to update the value of this text edit field when the bound value changes from
	 * an external source.
	 */
	public TitleListener valueListener = new TitleListener()
	{
		@Override
		public void propertyChanged(ListenerEvent event, String name, Object oldValue, Object newValue)
		{
			// newValue must not be null; the field shows its toString form.
			TextEditField.this.setText(newValue.toString());
		}
	};

	//-----------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------

	/*
	 * Construct an editable text field of the provided width.
	 *
	 * @param length the initial width of the text field in characters.
	 */
	public TextEditField(int length)
	{
		super(length);
		// Leaving the field stores the edit, so no explicit Enter is needed.
		this.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				TextEditField.this.commit();
			}
		});
		// add popup menu for viewing errors
		this.errorMenu = new JPopupMenu();
		showErrorsItem = new JMenuItem("Show error(s)");
		showErrorsItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showErrors();
			}
		});
		errorMenu.add(showErrorsItem);
		this.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			// Both press and release are checked because platforms raise the popup trigger on
			// different ones.
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			private void showPopup(MouseEvent e)
			{
				if (e.isPopupTrigger())
					errorMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		// Enter also commits. Commit skips unchanged text, so a focus loss right after Enter sends
		// no second command.
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				commit();
			}
		});
	}

	/**
	 * Return the errors associated with the text field.
	 *
	 * @return the error vector associated with this text field, or null.
	 */
	private Vector getErrors()
	{
		// The errors live as an 'errors' attribute on the bound property itself.
		return ((Vector)element.findProperty(propertyName).getValue("errors"));
	}


	/**
	 * Bind a text field to a specific field of an attributed object and set this fields string value
	 * from the object. <p> Remember to unbind the field when you do not use it, eg. by binding to
	 * null.
	 * @param sur the model to which edits are submitted.
	 * @param attributed the graph item holding the value to be edited.
	 * @param title the title of the value key to be bound.
	 * @see #commit
	 */
	public final void bind(SystemModel sur, Attributed attributed, String title)
	{
		// Pending text is stored to the previous element before the binding changes. Then the
		// listener is taken off its property, so its updates no longer reach this field.
		this.commit();

		if (this.element != null)
			this.element.findProperty(this.propertyName).removeListener(this.valueListener);

		this.editor = sur;
		this.element = attributed;
		this.propertyName = title;

		if (this.element != null) {
			// A missing property is created empty, so the listener and the initial text below have
			// a property to use.
			if (!this.element.hasProperty(this.propertyName))
				this.element.putProperty(this.propertyName, "");
			this.element.findProperty(this.propertyName).addListener(this.valueListener);
			this.setText(this.element.getValue(this.propertyName).toString());
		}
	}

	/**
	 * Store the current text field value into the bound value if the value has changed.
	 * @see #bind
	 */
	public final void commit()
	{
		if (this.element != null) {
			String value = this.getText();
			// Only a changed value goes through the model's execute as a ValueField, and equal
			// text creates no command. An unbound field ignores commit.
			if (!value.equals(this.element.getValue(this.propertyName))) {
				this.editor.execute(new ValueField(this.element, this.propertyName, value));
			}
		}
	}

	/**
	 * Shows a message box with the errors associated with this value field (if any).
	 */
	private void showErrors()
	{
		Vector errors = this.getErrors();
		StringBuffer sb = new StringBuffer();
		sb.append("ParseErrors:\n");
		for (int i = 0; i < errors.size(); i++) {
			ErrorEntry e = (ErrorEntry)errors.get(i);
			sb.append(e.start + " - " + e.end + ":   " + e.message + "\n");
		}
		Main.showInfoMessage(sb.toString());
	}

}
