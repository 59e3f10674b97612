package com.ixrebex.drinkretail.utils.tree;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrebex.drinkretail.view.fragment.FragmentMyteam;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of nodes as a tree: a node's children are listed under it, indented, while it is
 * expanded. Subclasses create the rows and bind one node to a row.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /** Every node, in tree order. */
    private final List<Node> mAllNodes = new ArrayList<>();
    /** The nodes shown: those whose parents are all expanded. */
    private final List<Node> mNodes = new ArrayList<>();

    /**
     * @param defaultExpandLevel nodes above this level start expanded
     */
    public TreeRecyclerAdapter(RecyclerView recyclerView, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this(recyclerView, context, datas, defaultExpandLevel);
    }

    public TreeRecyclerAdapter(RecyclerView recyclerView, Context context, List<Node> datas, int defaultExpandLevel) {
        mContext = context;
        addData(datas);
        for (Node node : mAllNodes) {
            node.setExpand(node.getLevel() < defaultExpandLevel);
        }
        refresh();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Node node = mNodes.get(position);
        holder.itemView.setPadding(node.getLevel() * 40, 0, 0, 0);
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /** Adds nodes; each goes under the node whose id is its pId, or becomes a root. */
    public void addData(List<Node> nodes) {
        for (Node node : nodes) {
            for (Node other : mAllNodes) {
                if (other.getId() == node.getpId()) {
                    node.parent = other;
                    other.children.add(node);
                }
            }
            mAllNodes.add(node);
        }
        List<Node> ordered = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.parent == null) addInOrder(node, ordered);
        }
        mAllNodes.clear();
        mAllNodes.addAll(ordered);
        refresh();
    }

    private void addInOrder(Node node, List<Node> into) {
        into.add(node);
        for (Node child : node.children) addInOrder(child, into);
    }

    /** Removes the node with its branch. */
    public void removeData(Node node) {
        if (node.parent != null) node.parent.children.remove(node);
        List<Node> branch = new ArrayList<>();
        addInOrder(node, branch);
        mAllNodes.removeAll(branch);
        refresh();
    }

    /** Opens or closes the node's branch; an open branch is the node's checked state. */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        node.setExpand(!node.isExpand());
        node.setChecked(node.isExpand());
        refresh();
    }

    /** The listener told of taps on a node's arrow; subclasses that report those taps keep it. */
    public void setListener(FragmentMyteam.ItemClickListener listener) {
    }

    private void refresh() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (isShown(node)) mNodes.add(node);
        }
        notifyDataSetChanged();
    }

    private boolean isShown(Node node) {
        for (Node p = node.parent; p != null; p = p.parent) {
            if (!p.isExpand()) return false;
        }
        return true;
    }
}
