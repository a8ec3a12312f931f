/*
 * Callbacks reporting a run over indexed items: its size, a character and an outcome per index,
 * two final vectors, or an abort.
 */
package unnamed;

import java.util.Vector;

public interface TraceListener { 

    public void onStart(int anAmount);

    public void onCharEntered(int anIndex, char aChar);

    public void onItemDone(int anIndex);

    public void onItemFailed(int anIndex);

    public void onFinished(Vector vec1, Vector vec2);

    public void onAborted();
}
