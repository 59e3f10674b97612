/*
 * Callback for a click on a tree node, given with its list position.
 */
package com.ixrebex.drinkretail.utils.tree;

public interface OnTreeNodeClickListener {
    public void onClick(Node node, int position);
}
