/*
 * Builds an ItemTouchHelper that lets users reorder a RecyclerView by dragging, keeping the
 * backing ContentItem list in step with the adapter. onMove shifts the list and reports each step
 * to the adapter. Three instance fields track one gesture from its first move until clearView,
 * which raises BrowserApplication.gridReordered when the item ended somewhere else and then resets
 * them. Every helper created by the same instance shares these fields.
 */
package com.app.browser.utils;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.db.HistoryDao;

import java.util.Collections;
import java.util.List;

/**
 * 拖拽回调。
 *
 */
public class ItemDragHelper {
    /**
     * Per-gesture state: moved is set by any onMove, fromPosition holds the first source index and
     * toPosition the latest target. A value of -1 means unset, and clearView resets all three.
     */
    private boolean moved = false;
    private int fromPosition = -1;
    private int toPosition = -1;

    public ItemTouchHelper createItemTouchHelper(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final List<ContentItem> data, HistoryDao dao) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // 是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的RecyclerView的只存在UP和DOWN，如果是网格类RecyclerView则还应该多有LEFT和RIGHT
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int dragFlags;
                // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested
                // first to get the four-way flags.
                if (manager instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (manager instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    // Any other layout manager gets no drag directions, so its items cannot be
                    // dragged.
                    dragFlags = 0;
                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                moved = true;
                // Only the first move of a gesture sets fromPosition; later moves leave it alone,
                // so it stays the index where the drag started.
                if (fromPosition == -1) {
                    fromPosition = from;
                }
                // 记录目标位置
                toPosition = to;
                // Adjacent swaps carry the item to its target while the others shift by one.
                // Moving 2 to 5 swaps 2-3, 3-4 and 4-5, leaving the old items 3, 4 and 5 at 2, 3
                // and 4.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(data, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(data, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(from, to);
                return true;
            }

            // 不处理滑动
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {


            }

            // With long-press disabled, ItemTouchHelper starts a drag only when startDrag is
            // called on the returned helper.
            @Override
            public boolean isLongPressDragEnabled() {
                // 不允许长按拖拽
                return false;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder,
                                          int actionState) {
                // At idle the view holder passed in is null, so styling happens only while an item
                // is actively selected. An alpha of 220 out of 255 makes the white background
                // slightly translucent.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.WHITE);
                    viewHolder.itemView.getBackground().setAlpha(220);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView view,
                                  @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(view, viewHolder);
                // A drag that returns to its starting index has equal positions and does not mark
                // the grid as reordered.
                if (moved && fromPosition >= 0 && toPosition >= 0 && fromPosition != toPosition) {
                    BrowserApplication.gridReordered = true;
                }
                moved = false;
                fromPosition = -1;
                toPosition = -1;
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                // RecyclerView throws if the adapter is notified during layout, so in that case
                // the full refresh is deferred to a later pass of the message loop.
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });//end itemTouchHelper
    }
}
