/*
 * ItemTouchHelper callback that edits PreferenceValues.rows, the static row list behind the
 * multi-select RecyclerView. A drag therefore changes the order that getValuesString writes back.
 * Each onMove swaps two rows and tells the adapter, which keeps the list and the screen in step.
 */
package preferencehelpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Rows of the multi-select dialog are reordered by dragging them up or down; swiping is off.
 */
public final class TouchCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No swipe directions are given, so onSwiped is not reached by a swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A position of -1 (NO_POSITION) means the holder is not bound to the adapter, so such a
        // move is refused.
        if (from < 0 || to < 0 || from >= PreferenceValues.rows.size() || to >= PreferenceValues.rows.size()) {
            return false;
        }
        // Dragging row 2 onto row 1 turns "0:1,1:0,2:1" into "0:1,2:1,1:0".
        Collections.swap(PreferenceValues.rows, from, to);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        // Returning true lets ItemTouchHelper carry the drag on from the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
