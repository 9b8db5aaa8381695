/*
 * Lets the user pick one followed anchor and hands that anchor back to the calling screen.
 * initData sets up the list adapter and the row click handler, then loadUsers asks
 * UserListPresenter for page pageIndex of up to 12 users of type "follow" under
 * "user_list_enhance". showData takes the reply as an AttentionBean, swaps its user_list into
 * users and redraws the list. Tapping a row stores that User_list as selectedUser, returns it
 * under "mUserListModel" with result code 2, and finishes. The adapter and the click handler share
 * the users field and read it at call time.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.page.mycenter.attention.AttentionBean;
import com.draledex.game.page.mycenter.attention.User_list;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本页面的功能： 在关注列表中选则一名守护的主播
 */
public class AttentionsActivity extends BaseMVPActivity implements AttentionView {


    /**
     * Filled in by AttentionsActivityUnbinder from R.id.video_activity_listview; initData needs it
     * to be set.
     */
    @BindView(R.id.video_activity_listview)
    ListView listView;

    /**
     * Wired by AttentionsActivityUnbinder through a debouncing listener; it closes this screen
     * through AppManager.
     */
    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(AttentionsActivity.this);
    }



    /**
     * Backing data for AttentionAdapter and the row click handler. It starts empty, so the list
     * shows no rows until showData replaces it with the server's user_list.
     */
    private ArrayList<User_list> users = new ArrayList<>();
    private AttentionAdapter adapter;
    /**
     * The row the user tapped; it is also what goes back to the caller as the result extra.
     */
    private User_list selectedUser = null;


    /**
     * Returns the same lazily created UserListPresenter that getPresenter hands out, so the base
     * class and loadUsers use one instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected void initData() {

        adapter = new AttentionAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes users directly, because the adapter builds its rows from the
                // same list in the same order.
                selectedUser = users.get(position);
                // The tag is the holder that getView stored when the row was inflated, so the
                // checkbox is reachable without another view lookup.
                AttentionAdapter.AttentionViewHolder viewHolder = (AttentionAdapter.AttentionViewHolder) view.getTag();
                viewHolder.checkBox.toggle();
                Intent intent = new Intent();
                intent.putExtra("mUserListModel", selectedUser);

                // Result code 2 is the value that GuardPayActivity's onActivityResult handles, and
                // it then reads the "mUserListModel" extra.
                setResult(2, intent);
                finish();
            }
        });

        loadUsers();
    }

    /**
     * Page number sent by loadUsers; nothing in this class changes it, so every call asks for page
     * 1.
     */
    int pageIndex = 1;

    /**
     * Keys and values are paired by index in the two arrays, so both must keep the same length and
     * order when a parameter is added.
     */
    public void loadUsers() {

        String paramArray[] = new String[3];
        String valueArray[] = new String[3];

        paramArray[0] = "page_index";
        paramArray[1] = "page_size";
        paramArray[2] = "type";

        // For example, pageIndex 1 becomes the string "1"; the page size is fixed at 12.
        valueArray[0] = pageIndex + "";
        valueArray[1] = "12";
        valueArray[2] = "follow";

        getPresenter().request(AppUtils.buildJsonBodyFromArrays(paramArray, valueArray), "user_list_enhance");
    }

    @Override
    public void setNoMore() {

    }


    @Override
    public void appendData(List list) {
    }

    @Override
    public void setData(List list) {
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showData(Object data) {
        // The cast requires the reply for this screen to be an AttentionBean.
        AttentionBean bean = (AttentionBean) data;
        // The list reference is replaced rather than copied, so the adapter and the click handler
        // see the new rows on their next read.
        users = bean.user_list;
        // notifyDataSetInvalidated makes the ListView rebuild its rows from getCount and getView.
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void showError(String error) {
    }

    /**
     * Adapter over the outer users field; because it reads the field on every call, it follows the
     * replacement made in showData.
     */
    class AttentionAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AttentionViewHolder viewHolder;

            final User_list mUserList = users.get(position);
            // Rows are recycled. A new row inflates item_guard and caches its child views in a
            // holder set as the tag, and a reused row takes the holder back from its tag.
            if (convertView == null) {
                viewHolder = new AttentionViewHolder();
                convertView = LayoutInflater.from(AttentionsActivity.this).inflate(R.layout.item_guard, null);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.guard_icon);
                viewHolder.sexView = (ImageView) convertView.findViewById(R.id.guard_sex);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.guard_name);
                viewHolder.signatureText = (TextView) convertView.findViewById(R.id.guard_qianming);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.guard_radio);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AttentionViewHolder) convertView.getTag();
            }

            // iconView is cast to SimpleDraweeView, so guard_icon in item_guard must be one.
            AppUtils.setImageFromUri((SimpleDraweeView) viewHolder.iconView, mUserList.getUser_icon());
            viewHolder.nameText.setText(mUserList.getUser_nick());
            viewHolder.signatureText.setText(mUserList.getUser_log());
            viewHolder.checkBox.setId(position);


            //根据用户性别设置性别图标
            if (!TextUtils.isEmpty(mUserList.getUser_sex())) {
                // "1" selects the male icon and "0" the female one; any other string leaves
                // sexView's image as it was.
                if (mUserList.getUser_sex().equals("1")) {  //男
                    viewHolder.sexView.setImageResource(R.mipmap.follow_man);
                } else if (users.get(position).getUser_sex().equals("0")) {  //女
                    viewHolder.sexView.setImageResource(R.mipmap.follow_woman);
                }
            }

            return convertView;
        }

        class AttentionViewHolder {
            ImageView iconView;
            TextView nameText;
            ImageView sexView;
            TextView signatureText;
            CheckBox checkBox;
        }
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attentions;
    }

    protected UserListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return (UserListPresenter) presenter;
    }

}
