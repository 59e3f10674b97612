/*
 * Fills a team tree from the server one branch at a time. onCreate seeds the list with the
 * logged-in user and asks for that user's members. click asks for a member's members only when
 * none are in the tree yet. Each answer page becomes Node objects under the requested parent,
 * which are handed to the adapter on R.id.recyclerview. Further pages follow one after another
 * until the server's total is reached. Subclasses must have set that adapter before any answer
 * arrives.
 */
package com.ixrebex.drinkretail.utils.tree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrebex.drinkretail.MyApplication;
import com.ixrebex.drinkretail.R;
import com.ixrebex.drinkretail.net.NetWorks;
import com.ixrebex.drinkretail.net.ProgressSubscriber;
import com.ixrebex.drinkretail.net.Result;
import com.ixrebex.drinkretail.net.SubscriberOnNextListener;
import com.ixrebex.drinkretail.net.UserInfoEntity;
import com.ixrebex.drinkretail.utils.DataUtils;
import com.ixrebex.drinkretail.view.entity.MyTeamEntity;
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the team tree screen: mDatas starts with the logged-in user; opening a member's branch
 * the first time loads that member's own members (user/findList, page by page) into the tree in
 * R.id.recyclerview.
 */
public class BaseActivity extends AppCompatActivity implements FragmentMyteam.ItemClickListener {
    /**
     * Subclasses pass this list to their adapter. Only the root is ever put here; nodes loaded
     * later go straight into the adapter.
     */
    protected List<Node> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoEntity me = MyApplication.Companion.getUserinfo();
        MyTeamEntity entity = new MyTeamEntity(me.getId(), me.getUname(), me.getPhonenum(), me.getLevelId(), me.getLevelName(), false);
        // pId 0 makes the logged-in user a root, because addData attaches a node only to an
        // existing node whose id equals its pId.
        mDatas.add(new Node(entity.getId(), 0, entity.getUname(), entity));
        // The root starts open (the subclass's adapter expands level 0), so its members are loaded
        // at once; they arrive after the subclass has set the adapter.
        load(entity.getId(), 1);
    }

    @Override
    public void click(int id) {
        // A node that already lists id as its parent shows that branch was loaded. A member whose
        // request returned nobody is therefore requested again on each click.
        for (Node node : tree().getAllNodes()) {
            if (node.getpId() == id) return;
        }
        load(id, 1);
    }

    private void load(final int parentId, final int pageNum) {
        // The page size is read once per call and used both in the request and in the check for
        // more pages.
        final int pageSize = MyApplication.Companion.getPageSize();
        JSONObject json = new JSONObject();
        json.put("pageNum", pageNum);
        json.put("pageSize", pageSize);
        json.put("parentId", parentId);
        NetWorks.getInstance().userFindList(new ProgressSubscriber<Result>(new SubscriberOnNextListener<Result>() {
            @Override
            public void onNext(Result result) {
                // Answers without the success code are dropped, and onError does nothing. A failed
                // page leaves the branch as it is and stops further paging.
                if (!MyApplication.Companion.getRightCode().equals(result.getCode())) return;
                // The answer's data is written out as JSON text and parsed back, so the page's
                // data array and total can be read by name.
                JSONObject page = JSONObject.parseObject(JSON.toJSON(result.getData()).toString());
                JSONArray users = page.getJSONArray("data");
                List<Node> nodes = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    MyTeamEntity entity = new MyTeamEntity(DataUtils.INSTANCE.getIntData(user, "id"), DataUtils.INSTANCE.getData(user, "uname"),
                            DataUtils.INSTANCE.getData(user, "phonenum"), DataUtils.INSTANCE.getIntData(user, "levelId"), DataUtils.INSTANCE.getData(user, "levelName"), false);
                    // Each member goes under parentId, the id that was requested, not under any
                    // parent field in the answer.
                    nodes.add(new Node(entity.getId(), parentId, entity.getUname(), entity));
                }
                // The adapter attaches these nodes under the parent and rebuilds its visible rows.
                // They are shown only if every node above them is expanded.
                tree().addData(nodes);
                // Example: total 25 with pageSize 10 fetches page 1 (10 < 25), page 2 (20 < 25)
                // and page 3, then stops because 30 is not below 25.
                if (DataUtils.INSTANCE.getIntData(page, "total") > pageNum * pageSize) load(parentId, pageNum + 1);
            }

            @Override
            public void onError(Result result) {
            }
        }, this, false, false, null, true, false), json);
    }

    private TreeRecyclerAdapter tree() {
        // The cast fails if the list holds another adapter type. Before any adapter is set, this
        // returns null and the caller's method call fails.
        return (TreeRecyclerAdapter) ((RecyclerView) findViewById(R.id.recyclerview)).getAdapter();
    }
}
