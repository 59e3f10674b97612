package com.ixrebex.drinkretail.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree: its own id, its parent's id (pId) and the data it shows (bean).
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    public Object bean;
    private boolean expand;
    private boolean checked;
    Node parent;
    final List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name, Object bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 0 for a root, one more for each parent above. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
