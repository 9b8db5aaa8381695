/*
 * Shows the user's linked game accounts in a list and lets the user open, add or delete them. Data
 * comes from InformationPresenter under the tag "user_game_relevance_homepage", requested once in
 * initData and again on every onRestart. Each answer arrives in showHomepage, which replaces
 * informationModels and gives that same list object to the adapter, so click positions index
 * exactly what is on screen. A long press asks for confirmation and sends a DELETE request; its
 * success callback reloads the list through the same homepage request.
 */
package com.draledex.game.page.relevance.gameinformation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.InformationModel;
import com.draledex.game.page.relevance.binding.AlterActivity;
import com.draledex.game.page.relevance.binding.BindingActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseMVPActivity implements InformationView {
    @BindView(R.id.information_list)
    ListView information_list;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.activiy_null_imag)
    RelativeLayout activiy_null_imag;
    private InformationAdapter adapter;
    /**
     * Replaced as a whole by showHomepage rather than filled in place. The click handlers read
     * positions from it, and these match the rows because the adapter holds the same reference.
     */
    private ArrayList<InformationModel> informationModels = new ArrayList<InformationModel>();

    @Override
    protected BaseRequest createPresenter() {
        // Goes through the lazy getter so the base class and this activity share one presenter
        // instance.
        return getPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InformationActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_add)
    void onclick_iv_add(View v){
        BindingActivity.start(this);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetching again on restart means changes made in the screens opened from here show up
        // when the user comes back.
        showLoading("");
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_homepage");
    }

    @Override
    protected void initData() {
        showLoading("");
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_homepage");
        information_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes informationModels directly, which is the list the
                // adapter is showing.
                AlterActivity.start(InformationActivity.this, informationModels.get(i));
            }
        });
        information_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                CommonDialog dialog = new CommonDialog(InformationActivity.this,R.style.dialog_commonTwo,false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除该账号");
                dialog.setNegativeButton("否", null);
                dialog.setYellowPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i1) {
                        dialogInterface.dismiss();
                        showLoading("");
                        // Sends type "DELETE" with the tapped item's id. The presenter sends this
                        // tag to the same edit endpoint as an ordinary edit, and only the tag
                        // makes onDeleteSuccess answer instead of onEditSuccess.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "id"}, new String[]{"DELETE",informationModels.get(i).getId()}), "un_user_game_relevance_edit");
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // open AlterActivity.
                return true;
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    /**
     * Creates the presenter into the inherited field on first use. The cast relies on that field
     * only ever being set here.
     */
    protected InformationPresenter getPresenter() {
        if (presenter == null) {
            presenter = new InformationPresenter(this);
        }
        return (InformationPresenter) presenter;
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showInit(Object object) {

    }

    /**
     * The result is cast unchecked to a list of InformationModel. An empty list shows the
     * placeholder layout and hides nothing else. The adapter is created once and reused, then
     * pointed at the new list and refreshed.
     */
    @Override
    public void showHomepage(Object object) {
        hideLoading();
        informationModels = (ArrayList<InformationModel>) object;
        if (informationModels.size() > 0) {
            activiy_null_imag.setVisibility(View.GONE);
        } else {
            activiy_null_imag.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new InformationAdapter();
        }
        information_list.setAdapter(adapter);
        adapter.setItems(informationModels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRelevance(Object object) {

    }

    @Override
    public void onEditSuccess() {
    }

    @Override
    public void onDeleteSuccess() {
        hideLoading();
        showToast("删除成功");
        // Reloads the list so the deleted account disappears. Unlike initData, no loading
        // indicator is shown for this reload.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_homepage");
    }

    /**
     * The items start as an empty list, so getCount returns 0 until setItems is called.
     */
    private class InformationAdapter extends BaseAdapter {
        private ArrayList<InformationModel> items = new ArrayList<InformationModel>();

        private void setItems(ArrayList<InformationModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            InformationModel model = items.get(i);
            // A null recycled view means a new row: item_information is inflated and its four
            // child views are looked up once. They are kept in a ViewHolder tag, so recycled rows
            // skip the lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(InformationActivity.this).inflate(R.layout.item_information, null);
                holder.image = (SimpleDraweeView) view.findViewById(R.id.information_image);
                holder.name = (TextView) view.findViewById(R.id.information_name);
                holder.region = (TextView) view.findViewById(R.id.information_region);
                holder.grade = (TextView) view.findViewById(R.id.information_dangrading);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every field is set on each call, whether the row is new or recycled, so a reused row
            // never shows data from its previous item.
            AppUtils.setImageFromUri(holder.image, model.getImage());
            holder.name.setText(model.getUser_game_nick());
            holder.region.setText(model.getRegion());
            holder.grade.setText(model.getGrade());
            return view;
        }

        class ViewHolder {
            SimpleDraweeView image;
            TextView name;
            TextView region;
            TextView grade;
        }
    }
}
