/*
 * Screen that shows a node tree in a RecyclerView through SimpleTreeRecyclerAdapter, expanded one
 * level deep, with buttons that list the checked nodes and remove the last node.
 */
package com.ixrebex.drinkretail.utils.tree;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrebex.drinkretail.R;

import java.util.List;

public class RecyclerViewActivity extends BaseActivity {
    private TreeRecyclerAdapter mAdapter;
    int num = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        ListView listView = findViewById(R.id.lv_tree);
        // The layout also holds a ListView, hidden here so only the RecyclerView shows.
        listView.setVisibility(View.GONE);
        RecyclerView rv = findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SimpleTreeRecyclerAdapter(rv, this, mDatas, 1,
                R.mipmap.tree_ex, R.mipmap.tree_ec);
        mAdapter.setListener(this);
        rv.setAdapter(mAdapter);
    }

    public void clickShow(View v) {
        StringBuilder sb = new StringBuilder();
        List<Node> allNodes = mAdapter.getAllNodes();

        for (int i = 0; i < allNodes.size(); i++) {
            if (allNodes.get(i).isChecked())
                sb.append(allNodes.get(i).getName() + ",");
        }
        // Each checked name is followed by a comma, so the last character is cut before showing:
        // names A and B give "A,B," and then "A,B". With nothing checked, no toast appears.
        String string = sb.toString();
        if (!TextUtils.isEmpty(string))
            Toast.makeText(this, string.substring(0, string.length() - 1), Toast.LENGTH_SHORT).show();
    }

    public void click(View v) {
    }

    public void delete(View v) {
        // Removes the final entry of getAllNodes; an empty list is skipped.
        if (mAdapter.getAllNodes().size() > 0)
            mAdapter.removeData(mAdapter.getAllNodes().get(mAdapter.getAllNodes().size() - 1));
    }
}
