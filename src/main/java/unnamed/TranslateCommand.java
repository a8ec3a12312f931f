package unnamed;

import java.util.Vector;

/**
 * Command that controls translation of elements in the drawing area.
 */
public final class TranslateCommand extends UndoableTransaction
{
	/**
	 * Total amount of translation performed on the vector of model elements supplied in the
	 * constructor.
	 */
	public int totalDx, totalDy;

	/**
	 * The vector containing the elements to be translated.
	 */
	public Vector elements;

	/**
	 * Construct a translate command for a set of model elements.
	 *
	 * @param system the model to which these elements belong.
	 * @param elements the elements to be translated by this command.
	 */
	public TranslateCommand(SystemModel system, Vector elements)
	{
		super(system);
		this.elements = elements;
		this.totalDy = 0;
		this.totalDx = 0;
	}

	/**
	 * Move all elements in the elements vector by (dx, dy).
	 *
	 * @param dx horizontal translation.
	 * @param dy vertical translation.
	 */
	private void moveElements(int dx, int dy)
	{
		// Every entry must be Attributed. Positions are stored back as the x and y properties.
		for(Object e : elements) {
			Attributed attributed = (Attributed) e;
			attributed.putProperty("x", attributed.getX() + dx);
			attributed.putProperty("y", attributed.getY() + dy);
		}
	}

	/**
	 * Translate the elements in the system by (dx, dy). Records the amount of translation in order
	 * to be able to perform undo/redo. Not allowed if the translate command is already committed.
	 *
	 * @param dx horizontal translation.
	 * @param dy vertical translation.
	 */
	public final void translate(int dx, int dy)
	{
		// Undo and redo replay only the accumulated totals, so a move made after commit would not
		// be undone. E.g. translate(5, 0) then translate(-2, 3) leaves totals (3, 3), and undo
		// moves by (-3, -3).
		assert(this.committed == false) : "Cannot move a committed translation";
		moveElements(dx, dy);
		this.totalDx += dx;
		this.totalDy += dy;
	}

	@Override
	public final void onCancel() {
		// Totals are zeroed after reverting, so a later undo or redo moves nothing.
		moveElements(-totalDx, -totalDy);
		totalDy = 0;
		totalDx = 0;
	}

	@Override
	public final void onRedo() {
		moveElements(totalDx, totalDy);
	}

	@Override
	public final void onUndo() {
		moveElements(-totalDx, -totalDy);
	}
}
