/*
 * Drag state lives in dragBitmap and dragPosition: a long press sets both in startDrag,
 * onTouchEvent moves the item as the finger crosses cells, and stopDrag or removeItem clears them.
 * dispatchTouchEvent records every finger position first, which startDrag, the move handling and
 * dispatchDraw all read; a non-null dragBitmap is the sign that a drag is on.
 */
package com.cy.browser.view.myGridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose cells can be rearranged: a long press lifts the cell (a copy follows the finger
 * and the cell itself is hidden), and moving over another cell moves the item there. The adapter
 * must be a ReorderableAdapter.
 */
public class DragGridView extends GridView {

    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    private float touchX;
    private float touchY;
    /**
     * Finger position inside the lifted cell, so the copy keeps the same grip point: a press at
     * x=150 on a cell whose left is 100 gives offsetX=50, and the copy is drawn at touchX-50.
     */
    private float offsetX;
    private float offsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    /**
     * Drops the item at position from the grid.
     */
    public void removeItem(int position) {
        // A drag of the removed item is ended first, so the adapter is not left hiding a position
        // that no longer holds it.
        if (position == dragPosition) {
            stopDrag();
        }
        ((ReorderableAdapter) getAdapter()).deletInfo(position);
    }

    private void startDrag(View cell, int position) {
        cell.setPressed(false);
        // Snapshot of the cell as it looks now, drawn by dispatchDraw while the cell itself is
        // hidden.
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        offsetX = touchX - cell.getLeft();
        offsetY = touchY - cell.getTop();
        dragPosition = position;
        ((ReorderableAdapter) getAdapter()).setHideItem(position);
        // Keep a scrolling parent from taking the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    private void stopDrag() {
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        ((ReorderableAdapter) getAdapter()).setHideItem(INVALID_POSITION);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, the grid keeps every event for itself so its cells see none.
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Over a gap or the item's own cell nothing moves; otherwise, dragging from 2 over
                // 5 calls reorderItems(2, 5), and cell 5 is hidden because the item now sits
                // there.
                if (target != INVALID_POSITION && target != dragPosition) {
                    ReorderableAdapter adapter = (ReorderableAdapter) getAdapter();
                    adapter.reorderItems(dragPosition, target);
                    dragPosition = target;
                    adapter.setHideItem(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the copy lies on top of the grid.
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }
}
