/*
 * Rows are built in reload, which keeps only C2C conversations that have a peer and asks the SDK
 * for each one's messages asynchronously. Each callback fills in that row's last message and peer
 * nick, then redraws. The adapter and the click handler both read visibleRows, which is rebuilt on
 * every call, so positions always refer to the filtered list of rows that have a last message. The
 * fragment registers itself as the SDK message listener once its views exist and unregisters in
 * onDestroy. A reload before the views exist fills rows but draws nothing.
 */
package com.draledex.game.page.letter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.fragment.BaseFragment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-letter list of LetterActivity: one row per 1-to-1 conversation of the logged-in
 * user, with the other person's name and the last message (prefixed "我: " when the user wrote
 * it). A tap opens the chat. The list is reloaded when the screen shows again and whenever a
 * message arrives.
 */
public class ConversationFragment extends BaseFragment implements TIMMessageListener {

    /**
     * One conversation and what its message load found. lastMessage stays null until the load
     * succeeds, and that keeps the row hidden.
     */
    private static class Row {
        final TIMConversation conversation;
        TIMMessage lastMessage;
        /** The nick name the latest of the peer's messages tells, if any. */
        String peerNick;

        Row(TIMConversation conversation) {
            this.conversation = conversation;
        }
    }

    /**
     * All C2C conversations from the last reload, including those whose messages have not arrived
     * yet.
     */
    private final List<Row> rows = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        ListView listView = (ListView) rootView.findViewById(R.id.conversation_list);
        emptyView = (TextView) rootView.findViewById(R.id.conversation_empty);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list the adapter showed, not rows itself.
                Row row = visibleRows().get(position);
                // Opens the chat as C2C with the peer identifier, titled with the nick when one
                // was found.
                ChatActivity.start(activity, row.conversation.getPeer(), TIMConversationType.C2C,
                        "", peerName(row));
            }
        });
        // Added only after the adapter exists, so onNewMessages can reload at once.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroy() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (adapter != null) {
            reload();
        }
        // Returning false does not claim the messages, so other registered listeners still get
        // them.
        return false;
    }

    /** Reads the conversations and, for each, its messages (the last one, and the peer's name). */
    private void reload() {
        // Every new row has no last message yet, so the final showRows hides them all (and may
        // show the empty text) until the callbacks fill them in. A row whose load fails stays
        // hidden.
        rows.clear();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            // Group conversations and those without a peer id are skipped.
            if (conversation.getType() != TIMConversationType.C2C || TextUtils.isEmpty(conversation.getPeer())) {
                continue;
            }
            final Row row = new Row(conversation);
            rows.add(row);
            // Integer.MAX_VALUE sets no limit of its own on how many messages are asked for.
            new TIMConversationExt(conversation).getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> recent) {
                    // The code treats the first element as the newest: the summary comes from
                    // recent.get(0), and the nick from the first message not sent by the user.
                    row.lastMessage = recent.isEmpty() ? null : recent.get(0);
                    for (TIMMessage msg : recent) {
                        // If every message is the user's own, peerNick stays null and peerName
                        // falls back to the identifier.
                        if (!ChatActivity.isSelf(msg)) {
                            row.peerNick = ChatActivity.senderName(msg);
                            break;
                        }
                    }
                    // Each callback redraws on its own, so the list fills in one row at a time.
                    showRows();
                }
            });
        }
        showRows();
    }

    /** Conversations that have a message; the others are not shown. */
    private List<Row> visibleRows() {
        // Rebuilt on each call, so getCount, getItem, getView and the click handler agree on
        // positions as long as rows does not change between them.
        List<Row> visible = new ArrayList<>();
        for (Row row : rows) {
            if (row.lastMessage != null) {
                visible.add(row);
            }
        }
        return visible;
    }

    private void showRows() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Shows the empty text when no row has a message yet, for example right after reload and
        // before any callback.
        emptyView.setVisibility(visibleRows().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The other person's nick name when a message of theirs tells it, else their identifier. */
    private static String peerName(Row row) {
        return row.peerNick != null ? row.peerNick : row.conversation.getPeer();
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visibleRows().size();
        }

        @Override
        public Object getItem(int position) {
            return visibleRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reused rows keep their old views, so both text views are set on every call.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_conversation, parent, false);
            }
            Row row = visibleRows().get(position);
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(peerName(row));
            String summary = ChatActivity.summaryOf(row.lastMessage);
            // isSelf is checked on the same message that gives the summary, so the prefix marks
            // who wrote the text shown.
            if (ChatActivity.isSelf(row.lastMessage)) {
                summary = "我: " + summary;
            }
            ((TextView) convertView.findViewById(R.id.conversation_last_message)).setText(summary);
            return convertView;
        }
    }

    // ---------------------------------------------------------------- BaseView

    @Override
    public void setNoMore() {
    }

    /**
     * Like setNoMore, these BaseView callbacks do nothing; rows come only from reload.
     */
    @Override
    public void appendData(List list) {
    }

    @Override
    public void setData(List list) {
    }

    @Override
    public void onLoadFailed() {
    }
}
