package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.OverlayLayout;

public final class SplashScreen extends JWindow {

    public JLabel textLabel;
    public JLabel iconLabel;

    /**
     * Overlay layout stacks both labels; the alignment values position the text at the bottom edge
     * over the icon, which is aligned just above that edge.
     */
    public SplashScreen(ImageIcon icon,String text) {
        textLabel = new JLabel(text,JLabel.CENTER);
        textLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        textLabel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        iconLabel = new JLabel(icon);
        iconLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        iconLabel.setAlignmentY(.985f);
        final JPanel panel = new JPanel();
        panel.setLayout(new OverlayLayout(panel));
        panel.add(textLabel);
        panel.add(iconLabel);
        getContentPane().add(panel);
        pack();
    }

    /**
     * Passing null centers the window on the screen.
     */
    public final void prepare() {
        setLocationRelativeTo(null);
    }
}
