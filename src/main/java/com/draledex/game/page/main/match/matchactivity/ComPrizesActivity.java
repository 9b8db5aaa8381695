/*
 * Shows a selectable list of awards and hands the chosen one back to the screen that started it.
 * initData asks CreateMatchPresenter for "activ_award_list" with an empty JSON body. The presenter
 * replies through onDataLoaded, which creates the PrizeAdapter on first use and swaps in the new
 * list. Tapping a row's select view puts that PrivilegeModel into the result under "model" with
 * result code 8015 and finishes. The failure callbacks are empty, so a failed load leaves the list
 * as it was.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.page.main.match.CreateMatchPresenter;
import com.draledex.game.page.main.match.CreateMatchView;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComPrizesActivity extends BaseMVPActivity implements CreateMatchView {

    @BindView(R.id.comprizes_list)
    ListView comprizes_list;
    ArrayList<PrivilegeModel> prizes = new ArrayList<>();
    private PrizeAdapter prizeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comprizes;
    }

    @Override
    protected BaseRequest createPresenter() {
        // Goes through getPresenter so the base class and initData share one CreateMatchPresenter
        // instance.
        return getPresenter();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_award_list");
    }

    /**
     * Creates the presenter lazily on the first call and casts the inherited field. Whichever of
     * createPresenter or initData runs first builds it.
     */
    protected CreateMatchPresenter getPresenter() {
        if (presenter == null)
            presenter = new CreateMatchPresenter(this);

        return (CreateMatchPresenter) presenter;
    }

    @OnClick(R.id.back_btn)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDataLoaded(Object o) {
        // This is an unchecked cast: the presenter must deliver an ArrayList of PrivilegeModel for
        // this request, or a ClassCastException follows.
        prizes = (ArrayList<PrivilegeModel>) o;
        // The adapter is created and attached once; later loads reuse it and only replace its
        // list.
        if (prizeAdapter == null) {
            prizeAdapter = new PrizeAdapter();
            comprizes_list.setAdapter(prizeAdapter);
        }
        prizeAdapter.setPrizes(prizes);
        prizeAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onRequestFailed(String msg) {

    }

    @Override
    public void onUploadSignFailed(String msg) {

    }

    @Override
    public void onUploadSignSuccess() {

    }

    @Override
    public void onCreateVariousSuccess() {

    }

    private class PrizeAdapter extends BaseAdapter {
        private ArrayList<PrivilegeModel> prizes = new ArrayList<>();

        /**
         * Only swaps the reference, so the caller must call notifyDataSetChanged for the ListView
         * to redraw.
         */
        private void setPrizes(ArrayList<PrivilegeModel> prizes) {
            this.prizes = prizes;
        }

        @Override
        public int getCount() {
            return prizes.size();
        }

        @Override
        public Object getItem(int position) {
            return prizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PrizeViewHolder prizeViewHolder = null;
            if (convertView == null) {
                prizeViewHolder = new PrizeViewHolder();
                convertView = LayoutInflater.from(ComPrizesActivity.this).inflate(R.layout.item_comprizes, null);
                prizeViewHolder.intro = (TextView) convertView.findViewById(R.id.item_prizes_intro);
                prizeViewHolder.title = (TextView) convertView.findViewById(R.id.item_prizes_title);
                prizeViewHolder.select = (TextView) convertView.findViewById(R.id.item_prizes_select);
                prizeViewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_prizes_image);
                convertView.setTag(prizeViewHolder);
            } else {
                prizeViewHolder = (PrizeViewHolder) convertView.getTag();
            }
            prizeViewHolder.intro.setText(prizes.get(position).getIntro());
            prizeViewHolder.title.setText("市场价 " + prizes.get(position).getTitle());
            AppUtils.setImageFromUri(prizeViewHolder.image, prizes.get(position).getImage());
            // The listener is replaced on every bind, so a recycled row returns the prize at its
            // current position, not the one it was inflated for.
            prizeViewHolder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The cast needs PrivilegeModel to implement Serializable.
                    intent.putExtra("model", (Serializable) prizes.get(position));
                    setResult(8015, intent);
                    ComPrizesActivity.this.finish();
                }
            });
            return convertView;
        }

        class PrizeViewHolder {
            TextView intro;
            TextView title;
            TextView select;
            SimpleDraweeView image;
        }
    }
}
