/*
 * Lets the user either pick one award from a server list or type a custom fee, and returns the
 * outcome to the caller. initData requests "activ_award_list" through CreateMatchPresenter and
 * locks fee_edit; onDataLoaded fills the NewPrizeAdapter and posts a delayed scroll to the top.
 * Picking a row writes its price into fee_edit and its id into selectedPrizeId, while tapping
 * prizes_select unlocks fee_edit and resets the id to "-1". selectedPosition and selectionStates,
 * shared by the activity and the adapter, record which row shows as selected. clickfee_ok returns
 * prizesId and the fee text with result code 8015.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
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
import com.draledex.game.widget.FullExpandedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComPrizesActivity_new extends BaseMVPActivity implements CreateMatchView {
    @BindView(R.id.comprizes_list)
    FullExpandedList comprizes_list;
    @BindView(R.id.fee_edit)
    EditText fee_edit;
    @BindView(R.id.prizes_select)
    TextView prizes_select;
    @BindView(R.id.fee_ok)
    TextView fee_ok;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    ArrayList<PrivilegeModel> prizes = new ArrayList<>();
    private NewPrizeAdapter prizeAdapter;
    /**
     * Index of the selected row, or -1 when no row has been picked since the screen opened.
     */
    private int selectedPosition = -1;
    /**
     * Sent back as prizesId. "-1" means no award was chosen and the fee is custom.
     */
    private String selectedPrizeId = "-1";
    /**
     * Values are 1 for selected and -1 otherwise. getView reads the entry for every position it
     * binds.
     */
    private Map<Integer, Integer> selectionStates = new HashMap<>(); // 记录每个位置的选中状态
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the activity. Message 50001 scrolls the ScrollView back to the top.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Opens this screen for a result; the caller gets prizesId and fee_edit back with code 8015.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ComPrizesActivity_new.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comprizesnew;
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_award_list");
        // fee_edit starts read-only and fee_ok starts disabled. Only clickprizes_select makes the
        // field editable.
        fee_edit.setFocusable(false);
        fee_edit.setFocusableInTouchMode(false);
        fee_edit.setCursorVisible(false);

        fee_ok.setClickable(false);

        fee_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // fee_ok is enabled exactly while fee_edit holds text. Filling in a prize price
                // through setText also fires this watcher, so picking a prize enables it too.
                if (TextUtils.isEmpty(s.toString())) {
                    fee_ok.setTextColor(getResources().getColor(R.color.my_text_color));
                    fee_ok.setBackgroundResource(R.drawable.bg_narrate_hui2);
                    fee_ok.setClickable(false);
                } else {
                    fee_ok.setTextColor(getResources().getColor(R.color.main_yellow));
                    fee_ok.setBackgroundResource(R.drawable.bg_narrate_yellow);
                    fee_ok.setClickable(true);
                }
            }
        });
    }

    protected CreateMatchPresenter getPresenter() {
        if (presenter == null)
            presenter = new CreateMatchPresenter(this);

        return (CreateMatchPresenter) presenter;
    }

    @OnClick(R.id.back_btn)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.prizes_select)
    void clickprizes_select(View view) {
        // Switches to custom-fee mode: fee_edit becomes editable and focused, and the award id is
        // reset.
        fee_edit.setFocusable(true);
        fee_edit.setFocusableInTouchMode(true);
        fee_edit.requestFocus();
        fee_edit.setCursorVisible(true);

        selectedPrizeId = "-1";

        prizes_select.setText("已选择");
        fee_edit.setTextColor(getResources().getColor(R.color.main_yellow7));
        // Runs only once a row has been picked, which also means the adapter exists. The
        // previously selected row goes back to unselected, while selectedPosition keeps its value.
        if(selectedPosition != -1){
            selectionStates.put(selectedPosition, -1);//把之前的状态变为未选中
            prizeAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.fee_ok)
    void clickfee_ok(View view) {
        // Returns whatever fee_edit holds. That is either a picked award's price, or a typed fee
        // sent alongside prizesId "-1".
        Intent intent = new Intent();
        intent.putExtra("prizesId", selectedPrizeId);
        intent.putExtra("fee_edit", fee_edit.getText().toString());
        setResult(8015, intent);
        finish();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDataLoaded(Object o) {
        // This is an unchecked cast of the presenter's reply to a list of PrivilegeModel.
        prizes = (ArrayList<PrivilegeModel>) o;
        if (prizeAdapter == null) {
            prizeAdapter = new NewPrizeAdapter();
            comprizes_list.setAdapter(prizeAdapter);
        }
        // setPrizes also resets selectionStates before the redraw.
        prizeAdapter.setPrizes(prizes);
        prizeAdapter.notifyDataSetChanged();
        // The scroll to the top runs 100 ms later through scrollHandler rather than at once.
        scrollHandler.sendEmptyMessageDelayed(50001, 100);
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

    private class NewPrizeAdapter extends BaseAdapter {
        private ArrayList<PrivilegeModel> prizes = new ArrayList<>();

        /**
         * Replaces the list and resets the selection states for the new data.
         */
        private void setPrizes(ArrayList<PrivilegeModel> prizes) {
            this.prizes = prizes;
            resetSelection();
        }

        /**
         * When the map already has entries it is only cleared. When it is empty it gets -1 for
         * each position, so 3 prizes give {0:-1, 1:-1, 2:-1}. Neither selectedPosition nor
         * selectedPrizeId is touched.
         */
        private void resetSelection() {
            if (selectionStates.size() > 0) {
                selectionStates.clear();
            } else {
                for (int i = 0; i < prizes.size(); i++) {
                    selectionStates.put(i, -1);
                }
            }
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
            NewPrizeViewHolder prizeViewHolder = null;
            if (convertView == null) {
                prizeViewHolder = new NewPrizeViewHolder();
                convertView = LayoutInflater.from(ComPrizesActivity_new.this).inflate(R.layout.item_comprizes, null);
                prizeViewHolder.intro = (TextView) convertView.findViewById(R.id.item_prizes_intro);
                prizeViewHolder.title = (TextView) convertView.findViewById(R.id.item_prizes_title);
                prizeViewHolder.price = (TextView) convertView.findViewById(R.id.item_prizes_price);
                prizeViewHolder.select = (TextView) convertView.findViewById(R.id.item_prizes_select);
                prizeViewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_prizes_image);
                convertView.setTag(prizeViewHolder);
            } else {
                prizeViewHolder = (NewPrizeViewHolder) convertView.getTag();
            }
            prizeViewHolder.intro.setText(prizes.get(position).getIntro());
            prizeViewHolder.title.setText("市场价 " + prizes.get(position).getTitle());
            prizeViewHolder.price.setText(prizes.get(position).getPrice() + " 刀卡");
            AppUtils.setImageFromUri(prizeViewHolder.image, prizes.get(position).getImage());
            // The listener is replaced on every bind, so it always uses this row's current
            // position.
            prizeViewHolder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fee_edit.setFocusable(false);
                    fee_edit.setFocusableInTouchMode(false);

                    // Picking an award locks fee_edit again and shows the award's price as the
                    // fee.
                    fee_edit.setText(prizes.get(position).getPrice());
                    selectedPrizeId = prizes.get(position).getId();

                    fee_edit.setCursorVisible(false);
                    fee_edit.setTextColor(getResources().getColor(R.color.white3));
                    prizes_select.setText("选 择");
                    //判断之前是否已有选中项
                    if (selectedPosition == -1) {
                        selectionStates.put(position, 1);//更新选中状态为选中
                        selectedPosition = position;//记录当前选中位置
                    } else {
                        selectionStates.put(selectedPosition, -1);//把之前的状态变为未选中
                        selectionStates.put(position, 1);//更新选中状态为选中
                        selectedPosition = position;//记录当前选中位置
                    }
                    notifyDataSetChanged();
                    // Picking the first row also scrolls the ScrollView to the top.
                    if (position==0){
                        scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
                    }
                }
            });
            //改变按钮的状态
            if (selectionStates.get(position).equals(1)) {//如果当前状态为选中
                prizeViewHolder.select.setText("已选择");
            } else {
                prizeViewHolder.select.setText("选 择");
            }
            return convertView;
        }

        /**
         * Holds the row's views so findViewById runs only when a row is inflated.
         */
        class NewPrizeViewHolder {
            TextView intro;
            TextView title;
            TextView select;
            TextView price;
            SimpleDraweeView image;
        }
    }
}
