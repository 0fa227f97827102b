// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: vertical, stacking items from the
// bottom when asked; scrolling brings an item's view on screen.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.Gravity;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverseLayout are ignored.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        apply();
    }

    /**
     * The offset is ignored.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToChild(position);
        }
    }

    @Override
    void apply() {
        if (recyclerView != null) {
            recyclerView.setGravity(stackFromEnd ? Gravity.BOTTOM : Gravity.TOP);
        }
    }
}
