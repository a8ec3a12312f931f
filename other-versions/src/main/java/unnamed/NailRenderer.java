/*
 * Base renderer for a small circular nail whose center a subclass computes in nailPosition. apply
 * stores a bounding box around that center, draw paints a filled and outlined circle, contains
 * hit-tests a point, and setSelected toggles the entry's visibility and notifies the controller.
 * Each of these recomputes the position from the element on every call instead of caching it.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * ネイル用の再レンダラ。
 */
public abstract class NailRenderer extends ElementPainter
{

	/**
	 * ネイル半径。
	 */
	private final int nailRadius = GraphicsElement.NAIL_RADIUS;

	/**
	 * ネイルの直径。
	 */
	private final int nailDiameter = GraphicsElement.NAIL_RADIUS * 2;

	public NailRenderer(int controller) {
		super(controller);
	}

	/**
	 * 円のアウトライン。
	 * 
	 */
	private void strokeCircle(Graphics2D g, double x, double y, int radius, Color col) {
		g.setColor(col);
		g.drawArc((int) (x - radius), (int) (y - radius), radius * 2, radius * 2, 0, 360);
	}

	/**
	 * ネイルを描画します。
	 * 
	 */
	private void fillCircle(Graphics2D g, double x, double y, int radius, Color col) {
		g.setColor(col);
		g.fillOval((int) (x - radius), (int) (y - radius), radius * 2, radius * 2);
	}

	/**
	 * ネイルの中心位置を取得。
	 * 
	 */
	public abstract Point2D nailPosition(TalvitecElement element);

	protected final void apply(SortedBoxSet registry, TalvitecElement element, int index) {
		Point2D nailPos = nailPosition(element);

		// The box is the nail's square widened by one unit on every side. Example: with radius 3
		// and center (50, 40), the box runs from (46, 36) to (54, 44).
		double dx = nailPos.getX() - nailRadius;
		double dy = nailPos.getY() - nailRadius;
		double x1 = dx - 1;
		double y1 = dy - 1;
		double x2 = dx + nailDiameter + 1;
		double y2 = dy + nailDiameter + 1;
		registry.setBox(index, x1, y1, x2, y2);
	}

	public final void draw(SortedBoxSet registry, int index, Graphics2D g) {

		TalvitecElement element = (TalvitecElement) registry.getKey(index);

		Point2D nailPos = nailPosition(element);

		// The fill color comes from pickColor with the default nail fill color. The outline is
		// drawn afterwards so it stays on top of the fill.
		fillCircle(g, nailPos.getX(), nailPos.getY(), nailRadius, pickColor(registry, index,
				GraphicsElement.NAIL_FILL_COL));
		strokeCircle(g, nailPos.getX(), nailPos.getY(), nailRadius, GraphicsElement.NAIL_COL);
	}

	/**
	 * ネイルが選択されたポイントを含むかどうかを確認します。
	 * 
	 */
	public final boolean contains(SortedBoxSet registry, int index, double x, double y) {
		TalvitecElement element = (TalvitecElement) registry.getKey(index);
		Point2D nailPos = nailPosition(element);

		double distX = x - nailPos.getX();
		double distY = y - nailPos.getY();

		// Compares squared distances, so no square root is needed. Points exactly on the rim count
		// as inside.
		return (distX * distX + distY * distY) <= (nailRadius * nailRadius);
	}

	public final void setSelected(SortedBoxSet registry, int index,
			boolean flag) {
		registry.setVisible(index, flag);
		controller.elementChanged(index);
	}
}
