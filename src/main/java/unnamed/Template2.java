/*
 * Declares stepping a position forward and back, and setting or reading it directly.
 */
package unnamed;

public interface Template2 {
	public void stepForward();
	public void stepBack();
	public void setPosition(int pos);
	public int getPosition();
}
