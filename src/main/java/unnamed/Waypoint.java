/*
 * Makes an Attributed object a node of an ordered tree, keeping children in a doubly linked
 * sibling list headed by firstChild, with owner naming the containing node. insertAfter and unlink
 * keep the sibling links and firstChild consistent and fire listener notifications. The notify
 * methods walk from the node up the parent chain, calling every listener found, and run only when
 * a context is present. clone copies a whole subtree, and setParent hands the new parent down to
 * each direct child.
 */
package unnamed;

import java.util.Iterator;

public class Waypoint extends Attributed {

        /**
         * The head child has a null prevSibling and the last child a null nextSibling.
         */
        public Waypoint prevSibling;
        public Waypoint nextSibling;
        public Waypoint firstChild;

        public Waypoint(Attributed object) {
                super(object);
        }

        /**
         * Walks the sibling list from the head, so the cost grows with the child count; returns
         * null when there are no children.
         */
        public final Waypoint lastChild() {
                Waypoint templateNode = firstChild;

                if (templateNode != null)
                        while (templateNode.nextSibling != null)
                                templateNode = templateNode.nextSibling;

                return templateNode;
        }

        @Override
        public void accept(Visitor visitor)
                throws Exception {
                visitor.visitTemplateNode(this);
        }

        /**
         * A null prevSibling puts child at the head; otherwise child goes right after prevSibling,
         * which must already be a child of this node. With children A and C, insertAfter(B, A)
         * gives A, B, C and sets C.prevSibling to B. The child's own links are overwritten, and
         * the child is returned so callers can keep appending.
         */
        public final Waypoint insertAfter(Waypoint child, Waypoint prevSibling) {
                child.owner = this;
                child.prevSibling = prevSibling;
                if (prevSibling == null) {
                        child.nextSibling = firstChild;
                        firstChild = child;
                } else {
                        child.nextSibling = prevSibling.nextSibling;
                        prevSibling.nextSibling = child;
                }
                if(child.nextSibling != null)
                        child.nextSibling.prevSibling = child;
                // Listeners are told only after all links are set, so they see the child in place.
                child.notifyInserted(this);
                return child;
        }

        public final void unlink() {
                assert owner != null;
                // owner must be a Waypoint. beforeRemove listeners run while this node is still
                // linked, and afterRemove listeners run once it is out and owner is null.
                Waypoint parent = (Waypoint)owner;
                notifyBeforeRemove(parent);
                // A head child moves firstChild on; any other child is skipped over by its
                // previous sibling.
                if (parent.firstChild == this) {
                        parent.firstChild = nextSibling;
                } else {
                        prevSibling.nextSibling = nextSibling;
                }
                if(nextSibling != null)
                        nextSibling.prevSibling = prevSibling;
                owner = null;
                notifyAfterRemove(parent);
        }

        public final void notifyBeforeRemove(Waypoint parent) {
                // Only the parent's context is tested. The walk then follows the Attributed parent
                // field, not owner, from this node to the root.
                if (parent.getContext() != null) {
                        Attributed current = this;
                        do {
                                if (current.listeners != null)
                                        for (Iterator iterator = current.listeners.iterator(); iterator.hasNext();)
                                        {
                                                TitleListener listener = (TitleListener)iterator.next();
                                                listener.beforeRemove(parent, this);
                                        }
                                current = current.parent;
                        } while (current != null);
                }
        }

        public final void notifyAfterRemove(Waypoint parent) {
                if (parent.getContext() != null) {
                        Attributed current = this;
                        do {
                                if (current.listeners != null)
                                        for (Iterator iterator = current.listeners.iterator(); iterator.hasNext();)
                                        {
                                                TitleListener listener = (TitleListener)iterator.next();
                                                listener.afterRemove(parent, this);
                                        }
                                current = current.parent;
                        } while (current != null);
                }
        }

        public final void notifyInserted(Waypoint target) {
                // Here the inserted node's own context is tested, not the target's.
                if (getContext() != null) {
                        Attributed current = this;
                        do {
                                if (current.listeners != null)
                                        for (Iterator iterator = current.listeners.iterator(); iterator.hasNext();)
                                        {
                                                TitleListener listener = (TitleListener)iterator.next();
                                                listener.afterInsert(target, this);
                                        }
                                current = current.parent;
                        } while (current != null);
                }
        }

        @Override
        public Object clone()
                throws CloneNotSupportedException {
                // super.clone copies the sibling and child links, so they are cleared before fresh
                // copies of the children are made.
                Waypoint copy = (Waypoint)super.clone();
                copy.prevSibling = null;
                copy.nextSibling = null;
                copy.firstChild = null;
                Waypoint lastChild = null;
                // Each child is cloned in turn and appended after the previous copy, keeping the
                // order; insertAfter sets each copy's owner and may fire afterInsert.
                for (Waypoint child = firstChild; child != null; child = child.nextSibling)
                        lastChild = copy.insertAfter((Waypoint)child.clone(), lastChild);

                return copy;
        }

        @Override
        public final void setParent(Attributed parent) {
                super.setParent(parent);
                // Only direct children get reparent(this).
                for (Waypoint child = firstChild; child != null; child = child.nextSibling)
                        child.reparent(this);
        }

}
