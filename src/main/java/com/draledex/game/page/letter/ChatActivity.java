/*
 * Runs one conversation screen. initData reads the peer from the intent, opens the conversation,
 * asks for recent history and then registers this activity as a message listener; onDestroy
 * removes it again. Every message reaches the shared messages list through addMessage, either from
 * the send callback or from onNewMessages, while the history callback replaces the list as a
 * whole. Sending an image chains two activity results, gallery pick then preview, before sendImage
 * encodes and sends it. MessageAdapter draws each row from the list, chooses text or image through
 * imagePayload, and writes a received image to disk the first time its row is drawn.
 */
package com.draledex.game.page.letter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.page.letter.im.util.ImageFileResolver;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.FileUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Private 1-to-1 chat with one user over Tencent IM: the conversation's recent messages, new ones
 * as they arrive, a text box and an image button.
 * <p>
 * A text is sent as a TIMTextElem; an empty text is not sent. An image is picked from the
 * gallery, previewed in ImagePreviewActivity (where the user may keep the original) and sent as a
 * TIMCustomElem whose data is JSON {"type":"chat_image","name":file name,"image":base64 JPEG};
 * both sides keep the file in the chat image folder (ImageFileResolver), and a tap on an image
 * opens it in ImageViewActivity.
 */
public class ChatActivity extends BaseActivity implements TIMMessageListener {

    /**
     * Extra keys written by start() and read back by initData. Changing one side alone leaves the
     * field null, and type then falls back to C2C.
     */
    private static final String EXTRA_IDENTIFY = "identify";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ICON = "icon";
    private static final String EXTRA_NICK = "nick";

    /**
     * Tell onActivityResult which step returned: the gallery pick (301) or the preview (302).
     */
    private static final int REQUEST_PICK_IMAGE = 301;
    private static final int REQUEST_PREVIEW_IMAGE = 302;

    /** How many earlier messages are shown when the chat opens. */
    private static final int HISTORY_COUNT = 50;
    /** Longest side of a sent image unless the original is kept. */
    private static final int SENT_IMAGE_MAX_SIDE = 1280;

    /**
     * IMAGE_TYPE is the "type" value that imagePayload accepts, so sending and receiving clients
     * must agree on it. IMAGE_SUMMARY is both the element description sent with an image and the
     * text that summaryOf shows for one.
     */
    static final String IMAGE_TYPE = "chat_image";
    static final String IMAGE_SUMMARY = "[图片]";

    private String identify;
    /**
     * Read from the intent in initData, C2C when the extra is missing. onNewMessages keeps only
     * messages whose conversation has this type and has identify as its peer.
     */
    private TIMConversationType type;
    // the peer's avatar as the caller knows it
    private String icon;
    /**
     * When set, the adapter uses it as the name on every peer row.
     */
    private String nick;
    /**
     * Opened in initData before history is requested; every send goes through it.
     */
    private TIMConversation conversation;

    /**
     * The list view's rows, oldest first. Changed only in the history and addMessage callbacks,
     * each followed by notifyDataSetChanged.
     */
    private final List<TIMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView messageList;
    private EditText input;

    /**
     * Opens the chat with {@code identify} (the peer's IM identifier); {@code icon} and
     * {@code nick} are the peer's avatar and name as the caller knows them.
     */
    public static void start(Context context, String identify, TIMConversationType type, String icon, String nick) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_NICK, nick);
        // Android refuses to start an activity from a non-activity context, such as the
        // application or a service, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        identify = intent.getStringExtra(EXTRA_IDENTIFY);
        type = (TIMConversationType) intent.getSerializableExtra(EXTRA_TYPE);
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        icon = intent.getStringExtra(EXTRA_ICON);
        nick = intent.getStringExtra(EXTRA_NICK);
        // Set up here, before sendImage or the adapter ask ImageFileResolver.resolve for a path in
        // the chat image folder.
        ImageFileResolver.init(this);

        ((TextView) findViewById(R.id.chat_peer_name)).setText(TextUtils.isEmpty(nick) ? identify : nick);
        messageList = (ListView) findViewById(R.id.chat_message_list);
        input = (EditText) findViewById(R.id.chat_message_input);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);

        findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action sends; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.chat_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked content URI comes back to onActivityResult under REQUEST_PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });

        // The conversation must exist before loadHistory reads from it. The listener is added
        // last, once identify and type are set for the filter in onNewMessages.
        conversation = TIMManager.getInstance().getConversation(type, identify);
        loadHistory();
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        // Without this, the IM manager would go on calling onNewMessages on the destroyed
        // activity.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    /** The recent messages of the conversation, oldest at the top. */
    private void loadHistory() {
        // Asks for up to HISTORY_COUNT (50) messages with no starting message. A failure only
        // shows a toast and leaves the list as it is.
        new TIMConversationExt(conversation).getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                showToast("聊天记录加载失败");
            }

            @Override
            public void onSuccess(List<TIMMessage> recent) {
                // the SDK answers newest first
                List<TIMMessage> ordered = new ArrayList<>(recent);
                Collections.reverse(ordered);
                messages.clear();
                messages.addAll(ordered);
                adapter.notifyDataSetChanged();
                scrollToLast();
            }
        });
    }

    // ---------------------------------------------------------------- sending

    private void sendText() {
        // Trimmed first: "  hi " is sent as "hi", and a text of only spaces counts as empty.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("发送消息不能为空!");
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        send(msg);
        input.setText("");
    }

    private void send(TIMMessage msg) {
        // A message enters the list only in onSuccess, through addMessage, so a failed send never
        // shows as a row.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                showToast("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                addMessage(sent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or preview (any result other than RESULT_OK), or a result without data,
        // ends here and sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Maps the content URI to a file path. An empty path stops with a toast before the
            // preview opens.
            String path = FileUtils.getPathFromUri(this, data.getData());
            if (TextUtils.isEmpty(path)) {
                showToast("获取图片失败");
                return;
            }
            Intent preview = new Intent(this, ImagePreviewActivity.class);
            // The preview answers with the "path" and "isOri" extras, and that answer goes
            // straight to sendImage.
            preview.putExtra("path", path);
            startActivityForResult(preview, REQUEST_PREVIEW_IMAGE);
        } else if (requestCode == REQUEST_PREVIEW_IMAGE) {
            sendImage(data.getStringExtra("path"), data.getBooleanExtra("isOri", false));
        }
    }

    /** Sends the image file, scaled down unless {@code original}; it is also kept in the chat image folder. */
    private void sendImage(String path, boolean original) {
        // With original, the file's bytes are sent as they are. Otherwise FileUtils.decodeSampled
        // decodes the image with SENT_IMAGE_MAX_SIDE (1280) and scaledJpeg re-encodes it as JPEG
        // at quality 80. Either way, null or zero bytes stop the send.
        byte[] bytes = original ? readFile(path) : scaledJpeg(path);
        if (bytes == null || bytes.length == 0) {
            showToast("获取图片失败");
            return;
        }
        // A fresh name for each send: "img_", the current time in milliseconds, then ".jpg". The
        // receiver stores its copy under the same name.
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        // The sender keeps its own copy under that name, so imageFileOf finds the file when the
        // sent row is drawn. The write result is not checked; if the file is missing, imageFileOf
        // writes it from the payload at that point instead.
        writeFile(new File(ImageFileResolver.resolve(name)), bytes);
        JSONObject json = new JSONObject();
        try {
            json.put("type", IMAGE_TYPE);
            json.put("name", name);
            // NO_WRAP keeps the base64 on one line inside the JSON string, and decoding with
            // DEFAULT in imageFileOf accepts that form.
            json.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (JSONException e) {
            showToast("发送失败");
            return;
        }
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes here and new String in imagePayload both use the platform default charset,
        // which is UTF-8 on Android, so both ends read the same JSON.
        elem.setData(json.toString().getBytes());
        elem.setDesc(IMAGE_SUMMARY);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        send(msg);
    }

    /**
     * Reads the whole file in 8 KB chunks. Any IOException, including a missing file, gives null,
     * which sendImage reports as a failure.
     */
    private static byte[] readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
    }

    /**
     * Gives null when decodeSampled returns no bitmap; otherwise JPEG bytes at quality 80.
     */
    private static byte[] scaledJpeg(String path) {
        Bitmap bitmap = FileUtils.decodeSampled(path, SENT_IMAGE_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * True only when all bytes were written without an IOException; the stream is closed in every
     * case.
     */
    private static boolean writeFile(File file, byte[] bytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    // ---------------------------------------------------------------- receiving

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Called with messages from every conversation. A message counts only when its
        // conversation has the same type and the same peer, so a message from another user, or
        // from this user in a group, is skipped. TextUtils.equals also handles a null peer.
        for (TIMMessage msg : msgs) {
            TIMConversation c = msg.getConversation();
            if (c != null && c.getType() == type && TextUtils.equals(c.getPeer(), identify)) {
                addMessage(msg);
            }
        }
        // other listeners (the conversation list) get the messages as well
        return false;
    }

    private void addMessage(TIMMessage msg) {
        // List.contains compares with equals, so a message already shown is not added again when
        // it reaches addMessage a second time.
        if (!messages.contains(msg)) {
            messages.add(msg);
            adapter.notifyDataSetChanged();
            scrollToLast();
        }
    }

    private void scrollToLast() {
        if (!messages.isEmpty()) {
            // Selecting the last index brings the newest message into view; an empty list has no
            // index to select.
            messageList.setSelection(messages.size() - 1);
        }
    }

    // ---------------------------------------------------------------- message content

    /** Whether the logged-in user wrote the message. */
    static boolean isSelf(TIMMessage msg) {
        // False when no IM user is logged in, because me is then null; otherwise the sender id is
        // compared with the login id.
        String me = TIMManager.getInstance().getLoginUser();
        return me != null && me.equals(msg.getSender());
    }

    /** The JSON of a chat image element, or null when the element is not one. */
    static JSONObject imagePayload(TIMElem elem) {
        // Only a custom element whose non-empty data parses as a JSON object with "type" equal to
        // IMAGE_TYPE counts. Any other custom element, or malformed data, gives null, and
        // summaryOf then adds nothing for it.
        if (elem == null || elem.getType() != TIMElemType.Custom) {
            return null;
        }
        byte[] data = ((TIMCustomElem) elem).getData();
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data));
            return IMAGE_TYPE.equals(json.optString("type")) ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** One line for the message: its text, or "[图片]" for an image. */
    static String summaryOf(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        // Joins the elements in order, e.g. a text "hi" followed by an image gives "hi[图片]". Other
        // element kinds add nothing, so the result may be empty.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem != null && elem.getType() == TIMElemType.Text) {
                sb.append(((TIMTextElem) elem).getText());
            } else if (imagePayload(elem) != null) {
                sb.append(IMAGE_SUMMARY);
            }
        }
        return sb.toString();
    }

    /** The sender's nick name when known, else its identifier. */
    static String senderName(TIMMessage msg) {
        TIMUserProfile profile = msg.getSenderProfile();
        if (profile != null && !TextUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        return msg.getSender();
    }

    /** The file name of the message's image, saving the received bytes on first use; null for a text. */
    private static String imageFileOf(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            JSONObject json = imagePayload(msg.getElement(i));
            if (json == null) {
                continue;
            }
            // getName keeps only the last path segment of the name in the payload, so "a/b.jpg" is
            // stored as "b.jpg" directly in the chat image folder. A missing name gives "" and
            // therefore null.
            String name = new File(json.optString("name", "")).getName();
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            File file = new File(ImageFileResolver.resolve(name));
            // The bytes are decoded and written only while no file of that name exists, so the
            // sender's own copy and earlier received copies are reused. The check runs each time
            // the row is drawn.
            if (!file.exists()) {
                try {
                    writeFile(file, Base64.decode(json.optString("image", ""), Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            return name;
        }
        return null;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public TIMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the list view has no recycled row to offer. A recycled row keeps
            // the views of its earlier message, so both branches below set every one of them.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            LinearLayout row = (LinearLayout) convertView.findViewById(R.id.chat_msg_row);
            TextView sender = (TextView) convertView.findViewById(R.id.chat_msg_sender);
            TextView text = (TextView) convertView.findViewById(R.id.chat_msg_text);
            ImageView image = (ImageView) convertView.findViewById(R.id.chat_msg_image);

            TIMMessage msg = messages.get(position);
            boolean self = isSelf(msg);
            row.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
            // Own rows show "我"; peer rows use the nick given to start() when it is set, and
            // senderName otherwise.
            sender.setText(self ? "我" : (TextUtils.isEmpty(nick) ? senderName(msg) : nick));

            final String imageName = imageFileOf(msg);
            if (imageName != null) {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // The row decodes the stored file with decodeSampled at 320, while a tap hands
                // only the file name to ImageViewActivity.
                image.setImageBitmap(FileUtils.decodeSampled(ImageFileResolver.resolve(imageName), 320));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent view = new Intent(ChatActivity.this, ImageViewActivity.class);
                        view.putExtra("filename", imageName);
                        startActivity(view);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
                // Cleared because the row may be recycled from an image row, whose click listener
                // would otherwise still open the old image.
                image.setOnClickListener(null);
                text.setVisibility(View.VISIBLE);
                text.setText(summaryOf(msg));
            }
            return convertView;
        }
    }
}
