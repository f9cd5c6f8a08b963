/*
 * Contract DragGridView casts its adapter to; positions are adapter positions, and setHideItem
 * receives INVALID_POSITION to show every cell again.
 */
package com.cy.browser.view.myGridview;

/**
 * What DragGridView needs from its adapter: hide the cell being dragged, move an item, and drop
 * one (deletInfo removes it from the stored grid and from the list).
 */
public interface ReorderableAdapter {

    void reorderItems(int oldPosition, int newPosition);

    void setHideItem(int hidePosition);

    void deletInfo(int position);
}
