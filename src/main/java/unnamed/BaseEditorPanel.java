/*
 * Lays out two content areas side by side in a horizontal split pane and lets the left one move
 * into its own window and back. setLeftContent and setRightContent swap the components shown
 * inside the two inner panels. The drag button calls detach, which moves the left content into a
 * lazily built frame and shows the right panel alone. Closing that frame calls reattach, which
 * rebuilds the split. The frame is created on the first detach and reused on later ones.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class BaseEditorPanel extends JPanel
{
    private                   JComponent      leftContent;
    private                   JComponent      rightContent;
    private                   JPanel          leftPanel;
    private                   JPanel          rightPanel;
    private                     JButton         dragButton  = new JButton("Drag out");
    private                   JFrame          detachedFrame;
    /**
     * Read only when the detached frame is first built, so a title passed to a later
     * setLeftContent call does not reach an existing frame.
     */
    private                   String          frameTitle;
    private                   JSplitPane      splitPane;
    
    public BaseEditorPanel()
    {
        super(new BorderLayout());
        
        dragButton.setToolTipText("Open in separate window.");
        dragButton.addActionListener(new ActionListener() {public final void actionPerformed(ActionEvent e) {detach();}});

        leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(dragButton, BorderLayout.NORTH);

        rightPanel = new JPanel(new BorderLayout());
        
	    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    splitPane.setOneTouchExpandable(true);
	    splitPane.setLeftComponent(leftPanel);
	    splitPane.setRightComponent(rightPanel);
	    splitPane.setBorder(null);

	    add(splitPane, BorderLayout.CENTER);
    }
        
    /**
     * Replaces the component inside leftPanel rather than in the split pane, so the drag button
     * stays above it. Unlike setRightContent, no revalidate or repaint follows here.
     */
    public final void setLeftContent(JComponent content, String title)
    {
        if (leftContent != null)
        {
            leftPanel.remove(leftContent);
        }
        
        leftContent = content;
        frameTitle = title;
        leftPanel.add(content, BorderLayout.CENTER);
    }

    public final void setRightContent(JComponent content)
    {
        if (rightContent != null)
        {
            rightPanel.remove(rightContent);
        }
        
        rightContent = content;

        // A null content just leaves the right panel empty.
        if (rightContent != null)
        {
            rightPanel.add(content);
        }

	    revalidate();
	    repaint();
    }
    
    public final void resetSplit()
    {
        splitPane.resetToPreferredSizes();
    }
    
    /**
     * Disposes the frame if one was ever created but keeps the reference, so a later detach shows
     * the same frame again. The result is true in every case.
     */
    public final boolean disposeDetached()
    {
        if (detachedFrame != null)
        {
            detachedFrame.dispose(); 
        }
        
        return true;
    }
    
    private void detach()
    {
        // Relies on leftContent having been set by setLeftContent. Adding rightPanel to this panel
        // takes it out of the split pane, which is why reattach sets both split components again.
        leftPanel.remove(leftContent);
        remove(splitPane);
        add(rightPanel, BorderLayout.CENTER);
        revalidate();

        boolean firstTime = detachedFrame == null; 
        
        if (firstTime)
        {
	          detachedFrame = new JFrame(frameTitle);
	          // Closing must not just hide the window: the listener below routes the close to
	          // reattach, which puts the content back.
	          detachedFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	          detachedFrame.addWindowListener(new WindowAdapter() {@Override public final void windowClosing(WindowEvent e) {reattach();}});
	          detachedFrame.getContentPane().setLayout(new BorderLayout());
	          detachedFrame.getContentPane().add(leftContent, BorderLayout.CENTER);
	          // pack runs only when the frame is first created; later detaches keep whatever size
	          // the frame had.
	          detachedFrame.pack();
        }
        else
        {
	          detachedFrame.getContentPane().add(leftContent, BorderLayout.CENTER);
        }
        
        detachedFrame.setVisible(true);
    }
    
    /**
     * Reverses detach: the content goes from the frame back under the drag button, and the split
     * pane replaces the lone right panel.
     */
    private void reattach()
    {
        detachedFrame.dispose();
        detachedFrame.remove(leftContent);
        leftPanel.add(leftContent, BorderLayout.CENTER);
        remove(rightPanel);
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(rightPanel);
        add(splitPane, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
