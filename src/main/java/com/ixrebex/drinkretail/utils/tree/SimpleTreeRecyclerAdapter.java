/*
 * Renders a tree of team members as RecyclerView rows, each Node carrying a MyTeamEntity as its
 * bean. onBindViewHolder sets the name, the level name looked up in the application's level list,
 * and an up or down arrow from the node's expand state. A row click opens TeamDetails with the
 * entity. An arrow click reports the entity id to the listener given to setListener, flips the
 * arrow and the entity's checked flag, then calls expandOrCollapse for that position. setListener
 * must run before any arrow is clicked.
 */
package com.ixrebex.drinkretail.utils.tree;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrebex.drinkretail.MyApplication;
import com.ixrebex.drinkretail.R;
import com.ixrebex.drinkretail.view.entity.MyTeamEntity;
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam;
import com.ixrebex.drinkretail.view.kt.TeamDetails;

import java.util.List;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {
    /**
     * 创建SimpleTreeRecyclerAdapter
     *
     * @param defaultExpandLevel 默认展开几级树
     */
    public SimpleTreeRecyclerAdapter(RecyclerView recyclerView, Context context, List<Node> datas, int defaultExpandLevel, int openIcon, int closeIcon) {
        super(recyclerView, context, datas, defaultExpandLevel, openIcon, closeIcon);
    }

    public SimpleTreeRecyclerAdapter(RecyclerView recyclerView, Context context, List<Node> datas, int defaultExpandLevel) {
        super(recyclerView, context, datas, defaultExpandLevel);
    }


    /**
     * 无需处理任何展开折叠,只管做好自己
     * 在onBindViewHolder中完成视图逻辑
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row takes no layout params from the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_team, null);
        return new MyHoder(view);
    }

    private FragmentMyteam.ItemClickListener itemClickListener;

    /**
     * 绑定团队成员数据,点击条目打开详情,点击箭头展开或折叠
     */
    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHoder myHoder = (MyHoder) holder;
        // node.bean must be a MyTeamEntity; any other bean type fails this cast.
        final MyTeamEntity entity = (MyTeamEntity) node.bean;
        // Set on every bind because rows are recycled and would otherwise keep another node's
        // arrow.
        if (node.isExpand()) {
            myHoder.img.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_arrowup));
        } else {
            myHoder.img.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_arrowdown));
        }
        myHoder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamDetails.class);
                intent.putExtra("entity", entity);
                mContext.startActivity(intent);
            }
        });

        myHoder.imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SimpleTreeRecyclerAdapter", " " + node.isExpand());
                itemClickListener.click(entity.getId());
                // isExpand is read before expandOrCollapse runs, so the new arrow and checked flag
                // describe the state after the toggle: a collapsed node gets the up arrow and
                // checked set to true.
                if (node.isExpand()) {
                    myHoder.img.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_arrowdown));
                    entity.setChecked(false);
                } else {
                    myHoder.img.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_arrowup));
                    entity.setChecked(true);
                }
                // position is the value captured when this row was bound.
                expandOrCollapse(position);
            }
        });
        myHoder.name.setText(entity.getUname());

        // Shows the name of the first level whose id equals the entity's levelId. With no match,
        // the level text stays empty (a recycled row must not keep another member's level).
        myHoder.level.setText("");
        // Linear scan over the level list: with ids 1, 2 and 3 and a levelId of 2, the second name
        // is shown and the loop stops.
        for (int i = 0; i < MyApplication.Companion.getLevelData().size(); i++) {
            int levelID = MyApplication.Companion.getLevelData().get(i).getId();
            String levelName = MyApplication.Companion.getLevelData().get(i).getLevelName();
            if (entity.getLevelId() == levelID) {
                myHoder.level.setText(levelName);
                break;
            }
        }

    }

    @Override
    public void setListener(FragmentMyteam.ItemClickListener listener) {
        super.setListener(listener);
        // Kept here as well so the arrow click handler can call it.
        this.itemClickListener = listener;

    }

    /**
     * Looks up the row's views once per inflated item so binding does not search for them again.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        public ImageView img;
        public RelativeLayout layout;
        public RelativeLayout imgLayout;
        public TextView name;
        public TextView level;
        public TextView contribute;

        public MyHoder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_treeImg);
            imgLayout = itemView.findViewById(R.id.item_treeImgLayout);
            layout = itemView.findViewById(R.id.item_treeLayout);
            name = itemView.findViewById(R.id.item_treeName);
            level = itemView.findViewById(R.id.item_treeLevel);
            contribute = itemView.findViewById(R.id.item_treeContribute);
        }
    }
}
