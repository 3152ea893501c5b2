/*
 * Backs a chat ListView in which each QyxMsgView in _msgList becomes one row. getView picks one of
 * 27 row types, inflates that type's layout once and caches its child views in a MessageListHelper
 * holder, then refills the row on every redraw. Rows are wired to taps that open picture, map,
 * file, card and web screens, to a red-packet flow that calls the server through
 * RedEnvelopsHandle, and to voice playback. Voice playback is shared state: last_palying_index
 * marks the row being played, and the Player singleton's listener clears that mark and then starts
 * the next unread clip queued in playMediaList. List edits (time headers, withdrawals, send-status
 * updates, deletions) change _msgList and the TalkMsgManager and TopListMsgManager stores, then
 * call notifyDataSetChanged.
 */
package com.galvodex.hiim.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.aswife.ui.MaskImageView;
import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.adapter.QuaviViaAdapter;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.listener.OnMediaPlayerListener;
import com.quavivia.android.http.media.Player;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.quavivia.android.http.view.BubbleImageView;
import com.quavivia.android.http.view.BubbleRightImageView;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxMsgView;
import com.pelvalor.android.utilities.DateUtils;
import com.pelvalor.android.utilities.FileUtils;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.edittext.Emoji;
import com.pelvalor.android.weight.utils.QyxWeightDensityUtils;
import com.pelvalor.android.weight.utils.QyxWeightImageUtils;
import com.pelvalor.android.weight.view.CircularProgressView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.RespCode;
import com.galvodex.hiim.activity.WebViewActivity;
import com.galvodex.hiim.activity.map.baidu.LocationNavigationActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.activity.redenvelopes.red.ReceiveRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendQizhiRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.TakeapartWalletActivity;
import com.galvodex.hiim.activity.talk.DownloadFileActivity;
import com.galvodex.hiim.activity.talk.MessageListHelper;
import com.galvodex.hiim.activity.talk.PictureData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.SendFile;
import com.galvodex.hiim.entities.SendFileResult;
import com.galvodex.hiim.invokeitems.talk.OnAttachedListener;
import com.galvodex.hiim.invokeitems.talk.RevokeMsgInvokeItem;
import com.galvodex.hiim.utilities.QyxDateUtils;
import com.galvodex.hiim.utils.SharedPreferencesUtils;
import com.galvodex.hiim.views.LocationView;
import com.galvodex.hiim.views.PlayRecordView;
import com.galvodex.hiim.views.ShowPictureActivityN;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android requires list adapter data to change only on the thread that owns the ListView, and
 * every mutator here ends in notifyDataSetChanged. The one worker thread, in downloadMsg,
 * therefore hands its result back through myHandler rather than touching the list itself.
 */
public class MessageAdapter extends QuaviViaAdapter {
    private Context mContext;
    private LayoutInflater _mlLayoutInflater;
    private ListView mListView;
    /**
     * The caller's list is stored as-is, so the caller and the adapter share the same entries.
     * Besides real messages it holds time headers with category -1, which addMessage creates, and
     * an unread divider with category -2, which addUnreadMsgLineToTop creates. Many loops below
     * test msg.category or msg.msg_no on every entry, including these synthetic rows.
     */
    public ArrayList<QyxMsgView> _msgList;
    private EditText mEditText;
    private Emoji mEmoji;
    View ListItemView;
    /**
     * Pixel width a voice bubble may take up. The constructor computes it once as the screen width
     * minus 180 dp, and each draw passes it with the clip's duration to
     * MessageListHelper.getSoundBgWidth to size the bubble.
     */
    private int sound_msg_bg_total_width;
    // file utils and helper
    private FileUtils fileUtils = new FileUtils("QuaviVia");
    private MessageListHelper messageListHelper;
    /**
     * Count of time header rows that addMessage has inserted. delMsg decrements it when it removes
     * a header left with no message under it. Rows added by prependMessage or appendMessage are
     * never counted here.
     */
    public int time_msg_count = 0;
    // 当前正在播放的录音消息对象
    public QyxMsgView last_palying_index;
    boolean flag = true;
    private TalkMsgManager takeMsgManager = new TalkMsgManager();
    private TopListMsgManager topListMsgManager = new TopListMsgManager();
    private SendFile mSendFile;
    /**
     * The value 1 shows sender names above received rows in group chats (chat_type 2); any other
     * value hides them. It is set by the constructor and by setIsShowMemberName.
     */
    private int is_show_group_member_name = 0;
    /**
     * Conversation id supplied by the caller. It is forwarded as an extra to the red-packet
     * screens and passed to MessageListHelper.viewLongClick; this class never parses it.
     */
    private String mChat_id;
    private AudioManager audioManager = null;
    /**
     * Count supplied by the caller and forwarded unchanged as the has_count extra to the group
     * red-packet screens.
     */
    private int mHasCount = 0;
    /**
     * Tap guard for red packets. A value of 0 lets a tap start a server request and 1 means a
     * request is in flight. It is set to 1 before getInQuireRed or snatchRed is called and set
     * back to 0 when their callback ends, so taps made while a reply is pending are ignored.
     */
    private int only_one_red = 0;
    /**
     * Link on the dialog most recently built by popupRedFinished. Callers attach its click
     * listener right after calling that method, so it always refers to the dialog just shown.
     */
    private TextView dialog_text_look;
    //红包处理业务
    private RedEnvelopsHandle redEnvelopsHandle;
    /**
     * The current finished-packet dialog and the current open-packet dialog, with the open button
     * of the latter. They are kept in fields so that click listeners created after
     * popupRedFinished or popupSnatchRed can dismiss them. Each popup call replaces the previous
     * references.
     */
    private Dialog dialog_finished = null;
    private Dialog dialog = null;
    private RelativeLayout dialog_open_btn;
    /**
     * Autoplay queue. addPlayMedia replaces it on every voice tap, and playMediaByTempList takes
     * its first unread entry whenever a clip finishes or fails.
     */
    private ArrayList<QyxMsgView> playMediaList = new ArrayList<QyxMsgView>();

    /**
     * The context must be an Activity, because it is cast to read the window's display size.
     * Besides storing its arguments, the constructor registers the playback listener on the Player
     * singleton, works out the voice bubble width and fetches the AudioManager used by playRecord
     * and changeAudioMode.
     */
    public MessageAdapter(Context context, ArrayList<QyxMsgView> msgList,
                          ListView listView, int is_admin, EditText mEditText,
                          int _is_show_group_member_name, String chat_id,
                          int has_count) {
        //计算语音消息背景可用宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 初始化红包处理类
        redEnvelopsHandle = new RedEnvelopsHandle();
        is_show_group_member_name = _is_show_group_member_name;
        mSendFile = new SendFile();
        this.mEditText = mEditText;
        mContext = context;
        mListView = listView;
        _mlLayoutInflater = LayoutInflater.from(context);
        _msgList = msgList;
        mChat_id = chat_id;
        mHasCount = has_count;
        messageListHelper = new MessageListHelper(context);
        //实现媒体播放接口
        Player.getInstance()
                .SetOnMediaPlayerListener(new OnMediaPlayerListener() {
                    // Seek progress is ignored, because rows only show two states: playing or
                    // stopped.
                    @Override
                    public void onSeekComplete(int currentMills,
                                               int totalMills, int videoWidth, int videoHeight) {

                    }

                    // When a clip ends, the row that was playing loses its playing flag, so its
                    // animation stops on the redraw. Then the next unread clip queued by
                    // addPlayMedia starts, so later unread voice messages play one after another
                    // without further taps.
                    @Override
                    public void onPlayComplete() {
                        Log.e("完成", "-->");
                        if (last_palying_index != null) {
                            last_palying_index.is_playing = false;
                            notifyDataSetChanged();
                        }
                        // 当当前音频播放完成的时候，去播放临时播放列表里面第一个未读音频
                        playMediaByTempList();
                    }

                    // A failed clip is treated like a finished one: its flag is cleared and the
                    // queue moves on, so one unplayable file does not stop the clips after it.
                    @Override
                    public void onFail(String reason) {
                        Log.e("失败", "-->" + reason);
                        if (last_palying_index != null) {
                            last_palying_index.is_playing = false;
                            notifyDataSetChanged();
                        }
                        // 当这个音频播放失败后，播放临时播放列表里面第一个未读音频
                        playMediaByTempList();
                    }
                });

        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // getMetrics above has just refilled dm with the default display's metrics, so this uses
        // the Activity window's width. Example: on a 1080 px wide screen, if dp2px turns 180 dp
        // into 540 px, voice bubbles may use up to 540 px.
        sound_msg_bg_total_width = dm.widthPixels - QyxWeightDensityUtils.dp2px(context, 180);

        mEmoji = new Emoji();
        // Used by playRecord to switch the audio mode and speaker route, and by changeAudioMode to
        // restore normal mode.
        audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the value 1 turns sender names on. The refresh applies the change to rows already on
     * screen.
     */
    public void setIsShowMemberName(int is_show) {
        is_show_group_member_name = is_show;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _msgList.size();
    }

    @Override
    public QyxMsgView getItem(int position) {
        return _msgList.get(position);
    }

    /**
     * Ids are simply positions, so an id changes whenever rows are inserted above it: time
     * headers, prepended history or the unread divider.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover the whole range of getItemViewType. getView handles types 0 to 26, and ListView
     * expects every reported type to lie between 0 and this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 27;
    }

    /**
     * Works in three passes. First it picks the type and either inflates that type's layout into a
     * new holder or reuses the holder cached on convertView. Next it fills the fields every holder
     * shares through BaseViewHolder: time text, send status, avatar, sender name, and the group's
     * tag and clicks. Last it fills the fields specific to the type. Listeners are created again
     * on each call because they capture this position's message, so a handler set here acts on the
     * message the row now shows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QyxMsgView mQyxMsgView = getItem(position);
        // Stores the row's current position on its view object. It is rewritten on every draw
        // because inserts above the row shift its position.
        mQyxMsgView.index = position;
        final QyxMsg message = mQyxMsgView.msg;
        // Built for every row, even though time, system and divider rows have no avatar view; for
        // those rows it goes unused.
        String avatar_path = APIConfiguration.getAvatarUrlNormal(message.from_cust_id + "", 1);
        MessageListHelper.BaseViewHolder holder = messageListHelper.new BaseViewHolder();
        MessageListHelper.TimeViewHolder timeHolder = messageListHelper.new TimeViewHolder();
        // Only the holder for the chosen type is assigned below, and the rest stay null. Both
        // switches and the final fill therefore have to branch on the same type value.
        MessageListHelper.SystemViewHolder systemHolder = null; //系统消息
        MessageListHelper.RedSystemViewHolder redSystemViewHolder = null;//红包系统消息
        MessageListHelper.ReceivedTextViewHolder receivedTextHolder = null; //文字消息
        MessageListHelper.ReceivedImageViewHolder receivedImageHolder = null; // 图片消息
        MessageListHelper.ReceivedAudioViewHolder receivedAudioHolder = null; // 语音
        MessageListHelper.ReceivedLocationViewHolder receivedLocationHolder = null; // 位置
        MessageListHelper.ReceivedGifViewHolder receivedGifHolder = null; // 表情
        MessageListHelper.ReceivedFileViewHolder receivedFileHolder = null; //接收的文件
        MessageListHelper.ReceivedCradViewHolder receivedCradViewHolder = null;//接收的名片
        MessageListHelper.ReceivedRedViewHolder receivedRedViewHolder = null;//接收的红包
        MessageListHelper.ReceivedActivityViewHolder receivedActivityViewHolder = null;//接收的投票信息
        MessageListHelper.ReceivedSystemViewHolder receivedSystemViewHolder = null;//接收的应用消息

        MessageListHelper.SendTextViewHolder sendTextHolder = null; // 文字
        MessageListHelper.SendImageViewHolder sendImageHolder = null; // 图片
        MessageListHelper.SendAudioViewHolder sendAudioHolder = null; // 语音
        MessageListHelper.SendLocationViewHolder sendLocationHolder = null; // 位置
        MessageListHelper.SendGifViewHolder sendGifHolder = null; // 表情
        MessageListHelper.SendFileViewHolder sendFileHolder = null; //发送的文件
        MessageListHelper.SendCradViewHolder sendCradViewHolder = null;//发送的名片
        MessageListHelper.SendRedViewHolder sendRedViewHolder = null;//发送的红包
        MessageListHelper.SendActivityViewHolder sendActivityViewHolder = null;//发送的投票信息
        // MessageListHelper decides the type through getItemViewType, and it must fall in 0 to 26
        // for the switches below to find a layout.
        int type = getItemViewType(position);
        // A friend-verification message is drawn with the received-text layout whatever type the
        // helper reported.
        if (message.category == MsgContentType.ACCESS_FRIEND_VERIFY) {
            // 自定义消息，按接收的文字消息显示
            type = 1;
        }
        // New row: inflate the type's layout, look up its child views once into a holder, and
        // store the holder as the view's tag so later draws can reuse it. Most types attach
        // mLongClickListener here as well.
        if (convertView == null) {
            switch (type) {
                case 0: // 系统消息
                    systemHolder = messageListHelper.new SystemViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_system, parent, false);
                    convertView.setTag(systemHolder);
                    break;
                case 1: // 接收的文字
                    receivedTextHolder = messageListHelper.new ReceivedTextViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_received_text, parent, false);
                    receivedTextHolder.received_text = (TextView) convertView
                            .findViewById(R.id.received_text);
                    receivedTextHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedTextHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedTextHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedTextHolder.group.setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedTextHolder);
                    break;
                case 2: // 接收的图片
                    receivedImageHolder = messageListHelper.new ReceivedImageViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_received_image, parent, false);
                    receivedImageHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedImageHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedImageHolder.received_image = (BubbleImageView) convertView
                            .findViewById(R.id.received_image);
                    // For received images, group points at the image view itself, so the shared
                    // group click and tag set later in getView act on the picture.
                    receivedImageHolder.group = convertView
                            .findViewById(R.id.received_image);
                    // The group's tag set later in getView overwrites this tag, because group is
                    // this same view; after that the view's tag holds the QyxMsgView.
                    receivedImageHolder.received_image.setTag(message.content);
                    convertView.setTag(receivedImageHolder);
                    break;
                case 3: // 接收的语音
                    receivedAudioHolder = messageListHelper.new ReceivedAudioViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_received_audio, parent, false);
                    receivedAudioHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedAudioHolder.receied_duration = (TextView) convertView
                            .findViewById(R.id.received_duration);
                    receivedAudioHolder.received_record = (PlayRecordView) convertView
                            .findViewById(R.id.received_record);
                    receivedAudioHolder.received_loading = (CircularProgressView) convertView
                            .findViewById(R.id.received_loading);
                    receivedAudioHolder.received_read_status = (ImageView) convertView
                            .findViewById(R.id.received_read_status);
                    receivedAudioHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedAudioHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);

                    receivedAudioHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    // This loading state is applied only when the row is first built; the type 3
                    // fill further down sets it again on every draw, including for reused rows.
                    if (mQyxMsgView.is_loading) {
                        receivedAudioHolder.received_read_status
                                .setVisibility(View.GONE);
                        receivedAudioHolder.received_loading
                                .setVisibility(View.VISIBLE);
                    } else {
                        receivedAudioHolder.received_loading
                                .setVisibility(View.INVISIBLE);

                    }
                    convertView.setTag(receivedAudioHolder);
                    break;
                case 4: // 接收的位置
                    receivedLocationHolder = messageListHelper.new ReceivedLocationViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_received_location, parent, false);
                    receivedLocationHolder.received_location = (LocationView) convertView
                            .findViewById(R.id.received_location);
                    receivedLocationHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedLocationHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedLocationHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedLocationHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedLocationHolder);
                    break;
                case 5: // 接收的表情
                    receivedGifHolder = messageListHelper.new ReceivedGifViewHolder();
                    convertView = _mlLayoutInflater.inflate(
                            R.layout.talk_list_item_received_gif, parent, false);
                    receivedGifHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedGifHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedGifHolder.received_gif = (AsyncImageView) convertView
                            .findViewById(R.id.received_gif);
                    receivedGifHolder.received_gif
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedGifHolder);
                    break;
                case 6: // 发送的文字
                    sendTextHolder = messageListHelper.new SendTextViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_text,
                            parent, false);

                    sendTextHolder.send_text = (TextView) convertView
                            .findViewById(R.id.sent_text);
                    sendTextHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendTextHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendTextHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendTextHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendTextHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    convertView.setTag(sendTextHolder);
                    break;
                case 7: // 发送的图片
                    sendImageHolder = messageListHelper.new SendImageViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_image,
                            parent, false);
                    sendImageHolder.send_image = (BubbleRightImageView) convertView
                            .findViewById(R.id.sent_image);
                    sendImageHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendImageHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendImageHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    // As with received images, the sent image view doubles as the group, so the
                    // picture gets the group tag and the group click.
                    sendImageHolder.group = convertView
                            .findViewById(R.id.sent_image);
                    sendImageHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    convertView.setTag(sendImageHolder);
                    break;
                case 8: // 发送的语音
                    sendAudioHolder = messageListHelper.new SendAudioViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_audio,
                            parent, false);
                    sendAudioHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendAudioHolder.send_record = (PlayRecordView) convertView
                            .findViewById(R.id.sent_record);
                    sendAudioHolder.send_duration = (TextView) convertView
                            .findViewById(R.id.sent_duration);
                    sendAudioHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendAudioHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendAudioHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    // The sent-audio group is cast to RelativeLayout here, but the fill below
                    // replaces its layout parameters with LinearLayout ones on each draw.
                    sendAudioHolder.group = (RelativeLayout) convertView
                            .findViewById(R.id.sent_group);
                    sendAudioHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendAudioHolder);
                    break;
                case 9: // 发送的位置
                    sendLocationHolder = messageListHelper.new SendLocationViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_location,
                            parent, false);
                    sendLocationHolder.send_Location = (LocationView) convertView
                            .findViewById(R.id.sent_location);
                    sendLocationHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendLocationHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendLocationHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendLocationHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendLocationHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendLocationHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendLocationHolder);
                    break;
                case 10: // 发送的表情
                    sendGifHolder = messageListHelper.new SendGifViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_gif,
                            parent, false);
                    sendGifHolder.send_gif = (AsyncImageView) convertView
                            .findViewById(R.id.sent_gif);
                    sendGifHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendGifHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendGifHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendGifHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendGifHolder.send_gif
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendGifHolder);
                    break;
                case 11: // 时间
                    // Time header row. Its only view is the text that the shared block below fills
                    // from msg_time when category is -1.
                    timeHolder = messageListHelper.new TimeViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_time, parent,
                            false);
                    timeHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(timeHolder);
                    break;
                case 12: // 接收的文件
                    receivedFileHolder = messageListHelper.new ReceivedFileViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_file,
                            parent, false);
                    receivedFileHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedFileHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedFileHolder.received_file_image = (ImageView) convertView
                            .findViewById(R.id.received_file_image_view);
                    receivedFileHolder.received_file_name = (TextView) convertView
                            .findViewById(R.id.received_file_name_tv);
                    receivedFileHolder.received_file_size = (TextView) convertView
                            .findViewById(R.id.received_file_size_tv);
                    receivedFileHolder.download_received_file_status = (TextView) convertView
                            .findViewById(R.id.download_status);
                    receivedFileHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedFileHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedFileHolder);
                    break;
                case 13: // 发送的文件
                    sendFileHolder = messageListHelper.new SendFileViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_file,
                            parent, false);
                    sendFileHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendFileHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendFileHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendFileHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendFileHolder.send_file_image = (ImageView) convertView
                            .findViewById(R.id.send_file_image_view);
                    sendFileHolder.send_file_name = (TextView) convertView
                            .findViewById(R.id.send_file_name_tv);
                    sendFileHolder.send_file_size = (TextView) convertView
                            .findViewById(R.id.send_file_size_tv);
                    sendFileHolder.send_file_status = (TextView) convertView
                            .findViewById(R.id.send_file_status);
                    sendFileHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendFileHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendFileHolder);

                    break;
                case 14:
                    // 如果是未读消息分隔线
                    MessageListHelper.UnreadMsgViewHolder unreadMsgViewHolder = messageListHelper.new UnreadMsgViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_unread_msg_line,
                            parent, false);
                    convertView.setTag(unreadMsgViewHolder);
                    break;
                case 15: // 接收的名片
                    receivedCradViewHolder = messageListHelper.new ReceivedCradViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_crad,
                            parent, false);
                    receivedCradViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedCradViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedCradViewHolder.received_crad_avatar = (MaskImageView) convertView
                            .findViewById(R.id.received_crad_avatar);
                    receivedCradViewHolder.received_crad_name_text = (TextView) convertView
                            .findViewById(R.id.received_crad_name_tv);
                    receivedCradViewHolder.received_crad_type_text = (TextView) convertView
                            .findViewById(R.id.received_crad_type_text);
                    receivedCradViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedCradViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedCradViewHolder);
                    break;
                case 16: // 发送的名片
                    sendCradViewHolder = messageListHelper.new SendCradViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_crad,
                            parent, false);
                    sendCradViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendCradViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendCradViewHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendCradViewHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendCradViewHolder.send_crad_avatar = (MaskImageView) convertView
                            .findViewById(R.id.send_crad_avatar);
                    sendCradViewHolder.send_crad_name_text = (TextView) convertView
                            .findViewById(R.id.send_crad_name_tv);
                    sendCradViewHolder.send_crad_type_text = (TextView) convertView
                            .findViewById(R.id.send_crad_type_text);
                    sendCradViewHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendCradViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendCradViewHolder);
                    break;
                case 17: // 接收的红包
                    receivedRedViewHolder = messageListHelper.new ReceivedRedViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_money,
                            parent, false);
                    receivedRedViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedRedViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedRedViewHolder.received_money_content_tv = (TextView) convertView
                            .findViewById(R.id.received_money_content_tv);
                    receivedRedViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedRedViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedRedViewHolder);
                    break;
                case 18: // 发送的红包
                    sendRedViewHolder = messageListHelper.new SendRedViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_money,
                            parent, false);
                    sendRedViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendRedViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendRedViewHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendRedViewHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendRedViewHolder.send_money_content_tv = (TextView) convertView
                            .findViewById(R.id.send_money_content_tv);
                    sendRedViewHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendRedViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendRedViewHolder);
                    break;
                case 19: // 红包系统消息
                    redSystemViewHolder = messageListHelper.new RedSystemViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_red_system,
                            parent, false);
                    redSystemViewHolder.redContentText = (TextView) convertView
                            .findViewById(R.id.red_content);
                    convertView.setTag(redSystemViewHolder);
                    break;
                case 20: // 接收的视频聊天
                    MessageListHelper.ReceivedVideoChatViewHolder receivedVideoChatViewHolder = messageListHelper.new ReceivedVideoChatViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_video_chat,
                            parent, false);
                    receivedVideoChatViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedVideoChatViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedVideoChatViewHolder.received_video_chat_content = (TextView) convertView
                            .findViewById(R.id.received_text);
                    receivedVideoChatViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedVideoChatViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedVideoChatViewHolder);
                    break;
                case 21: // 发送的视频聊天
                    MessageListHelper.SendVideoChatViewHolder sendVideoChatViewHolder = messageListHelper.new SendVideoChatViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_video_chat,
                            parent, false);
                    sendVideoChatViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendVideoChatViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendVideoChatViewHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendVideoChatViewHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendVideoChatViewHolder.send_video_chat_content = (TextView) convertView
                            .findViewById(R.id.sent_text);
                    sendVideoChatViewHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendVideoChatViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendVideoChatViewHolder);
                    break;
                // Type 22 reuses the received card layout and holder, but its fill below reads the
                // card from a comma-separated content string instead of the business_crad fields.
                case 22: // 接收的业务名片
                    receivedCradViewHolder = messageListHelper.new ReceivedCradViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_crad,
                            parent, false);
                    receivedCradViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedCradViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedCradViewHolder.received_crad_avatar = (MaskImageView) convertView
                            .findViewById(R.id.received_crad_avatar);
                    receivedCradViewHolder.received_crad_name_text = (TextView) convertView
                            .findViewById(R.id.received_crad_name_tv);
                    receivedCradViewHolder.received_crad_type_text = (TextView) convertView
                            .findViewById(R.id.received_crad_type_text);
                    receivedCradViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedCradViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(receivedCradViewHolder);
                    break;
                case 23: // 发送的业务名片
                    sendCradViewHolder = messageListHelper.new SendCradViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_crad,
                            parent, false);
                    sendCradViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendCradViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendCradViewHolder.send_loading = (CircularProgressView) convertView
                            .findViewById(R.id.send_loading);
                    sendCradViewHolder.send_status = (ImageView) convertView
                            .findViewById(R.id.send_status);
                    sendCradViewHolder.send_crad_avatar = (MaskImageView) convertView
                            .findViewById(R.id.send_crad_avatar);
                    sendCradViewHolder.send_crad_name_text = (TextView) convertView
                            .findViewById(R.id.send_crad_name_tv);
                    sendCradViewHolder.send_crad_type_text = (TextView) convertView
                            .findViewById(R.id.send_crad_type_text);
                    sendCradViewHolder.group = convertView
                            .findViewById(R.id.sent_group);
                    sendCradViewHolder.group
                            .setOnLongClickListener(mLongClickListener);
                    convertView.setTag(sendCradViewHolder);
                    break;
                case 24: // 接收的投票活动
                    receivedActivityViewHolder = messageListHelper.new ReceivedActivityViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_vote, parent, false);
                    receivedActivityViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedActivityViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedActivityViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedActivityViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    receivedActivityViewHolder.top_layout = (LinearLayout) convertView
                            .findViewById(R.id.top_layout);
                    receivedActivityViewHolder.vote_image = (MaskImageView) convertView.findViewById(R.id.vote_image);
                    receivedActivityViewHolder.vote_name = (TextView) convertView.findViewById(R.id.vote_name);
                    receivedActivityViewHolder.vote_time = (TextView) convertView.findViewById(R.id.vote_time);
                    receivedActivityViewHolder.vote_detail = (TextView) convertView.findViewById(R.id.vote_detail);
                    receivedActivityViewHolder.view = convertView.findViewById(R.id.view);
                    // In the received vote layout the bottom bar has the id application_bottom,
                    // while the sent layout uses bottom_layout; both end up in the holder's
                    // bottom_layout field.
                    receivedActivityViewHolder.bottom_layout = (RelativeLayout) convertView.findViewById(R.id.application_bottom);
                    receivedActivityViewHolder.check_vote_comments = (TextView) convertView.findViewById(R.id.check_vote_comments);
                    receivedActivityViewHolder.vote_comments_num = (TextView) convertView.findViewById(R.id.vote_comments_num);
                    receivedActivityViewHolder.vote_pause_num = (TextView) convertView.findViewById(R.id.vote_pause_num);
                    receivedActivityViewHolder.application_name = (TextView) convertView.findViewById(R.id.application_name);
                    receivedActivityViewHolder.group
                            .setOnLongClickListener(mLongClickListener);

                    convertView.setTag(receivedActivityViewHolder);
                    break;
                case 25: // 发送的投票活动
                    sendActivityViewHolder = messageListHelper.new SendActivityViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_send_vote, parent, false);
                    sendActivityViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    sendActivityViewHolder.sent_name = (TextView) convertView
                            .findViewById(R.id.sent_name);
                    sendActivityViewHolder.top_layout = (LinearLayout) convertView
                            .findViewById(R.id.top_layout);
                    sendActivityViewHolder.vote_image = (MaskImageView) convertView.findViewById(R.id.vote_image);
                    sendActivityViewHolder.vote_name = (TextView) convertView.findViewById(R.id.vote_name);
                    sendActivityViewHolder.vote_time = (TextView) convertView.findViewById(R.id.vote_time);
                    sendActivityViewHolder.vote_detail = (TextView) convertView.findViewById(R.id.vote_detail);
                    sendActivityViewHolder.view = convertView.findViewById(R.id.view);
                    sendActivityViewHolder.bottom_layout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
                    sendActivityViewHolder.check_vote_comments = (TextView) convertView.findViewById(R.id.check_vote_comments);
                    sendActivityViewHolder.vote_comments_num = (TextView) convertView.findViewById(R.id.vote_comments_num);
                    sendActivityViewHolder.vote_pause_num = (TextView) convertView.findViewById(R.id.vote_pause_num);
                    sendActivityViewHolder.group = convertView.findViewById(R.id.sent_group);
                    sendActivityViewHolder.group
                            .setOnLongClickListener(mLongClickListener);

                    convertView.setTag(sendActivityViewHolder);
                    break;
                // Unlike most types, this one attaches no long-click listener when the view is
                // built; the shared block adds it on every draw unless chat_type is 4.
                case 26: // 接收的应用消息
                    receivedSystemViewHolder = messageListHelper.new ReceivedSystemViewHolder();
                    convertView = _mlLayoutInflater.inflate(R.layout.talk_list_item_received_oa, parent, false);
                    receivedSystemViewHolder.avatar = (MaskImageView) convertView
                            .findViewById(R.id.avatar);
                    receivedSystemViewHolder.received_name = (TextView) convertView
                            .findViewById(R.id.received_name);
                    receivedSystemViewHolder.group = convertView
                            .findViewById(R.id.group);
                    receivedSystemViewHolder.vote_detail = (TextView) convertView.findViewById(R.id.vote_detail);
                    receivedSystemViewHolder.view = convertView.findViewById(R.id.view);
                    receivedSystemViewHolder.application_bottom = (RelativeLayout) convertView.findViewById(R.id.application_bottom);
                    convertView.setTag(receivedSystemViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            // Recycled row: the holder cached when the view was built is read back from the tag
            // and cast to this type's holder class.
            switch (type) {
                case 0:
                    systemHolder = (MessageListHelper.SystemViewHolder) convertView.getTag();
                    break;
                case 1:
                    receivedTextHolder = (MessageListHelper.ReceivedTextViewHolder) convertView.getTag();
                    break;
                case 2:
                    receivedImageHolder = (MessageListHelper.ReceivedImageViewHolder) convertView.getTag();
                    break;
                case 3:
                    receivedAudioHolder = (MessageListHelper.ReceivedAudioViewHolder) convertView.getTag();
                    break;
                case 4:
                    receivedLocationHolder = (MessageListHelper.ReceivedLocationViewHolder) convertView.getTag();
                    break;
                case 5:
                    receivedGifHolder = (MessageListHelper.ReceivedGifViewHolder) convertView.getTag();
                    break;
                case 6:
                    sendTextHolder = (MessageListHelper.SendTextViewHolder) convertView.getTag();
                    break;
                case 7:
                    sendImageHolder = (MessageListHelper.SendImageViewHolder) convertView.getTag();
                    break;
                case 8:
                    sendAudioHolder = (MessageListHelper.SendAudioViewHolder) convertView.getTag();
                    break;
                case 9:
                    sendLocationHolder = (MessageListHelper.SendLocationViewHolder) convertView.getTag();
                    break;
                case 10:
                    sendGifHolder = (MessageListHelper.SendGifViewHolder) convertView.getTag();
                    break;
                case 11:
                    timeHolder = (MessageListHelper.TimeViewHolder) convertView.getTag();
                    break;
                case 12:
                    receivedFileHolder = (MessageListHelper.ReceivedFileViewHolder) convertView.getTag();
                    break;
                case 13:
                    sendFileHolder = (MessageListHelper.SendFileViewHolder) convertView.getTag();
                    break;
                case 14:
                    MessageListHelper.UnreadMsgViewHolder unreadMsgViewHolder = (MessageListHelper.UnreadMsgViewHolder) convertView.getTag();
                    break;
                case 15:
                    receivedCradViewHolder = (MessageListHelper.ReceivedCradViewHolder) convertView.getTag();
                    break;
                case 16:
                    sendCradViewHolder = (MessageListHelper.SendCradViewHolder) convertView.getTag();
                    break;
                case 17:
                    receivedRedViewHolder = (MessageListHelper.ReceivedRedViewHolder) convertView.getTag();
                    break;
                case 18:
                    sendRedViewHolder = (MessageListHelper.SendRedViewHolder) convertView.getTag();
                    break;
                case 19:
                    redSystemViewHolder = (MessageListHelper.RedSystemViewHolder) convertView.getTag();
                    break;
                case 20:
                    MessageListHelper.ReceivedVideoChatViewHolder tag = (MessageListHelper.ReceivedVideoChatViewHolder) convertView.getTag();
                    break;
                case 21:
                    MessageListHelper.SendVideoChatViewHolder tag1 = (MessageListHelper.SendVideoChatViewHolder) convertView.getTag();
                    break;
                case 22:
                    receivedCradViewHolder = (MessageListHelper.ReceivedCradViewHolder) convertView.getTag();
                    break;
                case 23:
                    sendCradViewHolder = (MessageListHelper.SendCradViewHolder) convertView.getTag();
                    break;
                case 24:
                    receivedActivityViewHolder = (MessageListHelper.ReceivedActivityViewHolder) convertView.getTag();
                    break;
                case 25:
                    sendActivityViewHolder = (MessageListHelper.SendActivityViewHolder) convertView.getTag();
                    break;
                case 26:
                    receivedSystemViewHolder = (MessageListHelper.ReceivedSystemViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // Every holder is read through BaseViewHolder here, so this cast relies on all holder
        // classes deriving from it. The null checks below skip any shared field that the type's
        // branch left unset.
        final MessageListHelper.BaseViewHolder baseHolder = (MessageListHelper.BaseViewHolder) convertView.getTag();
        // 时间消息
        if (baseHolder.timeText != null) {
            // Category -1 marks the time headers that addMessage creates. msg_time is in seconds;
            // multiplying by 1000L uses long arithmetic to get the milliseconds Date expects.
            // Example: msg_time 90 gives 90000 ms.
            if (message.category == -1) {
                // 时间
                baseHolder.timeText.setText(QyxDateUtils.generateDateTimeString(new Date(
                        message.msg_time * 1000L)));

            }
        }
        // The position is stored on the status icon so that the retry click can find the row in
        // _msgList. The spinner visibility set here is overridden by the block after the group
        // wiring, which has the final say. This code assumes send_loading exists wherever
        // send_status does.
        if (baseHolder.send_status != null) {
            baseHolder.send_status.setTag(position);
            if (message.send_status.equals("")) {
                // 开始旋转等待
                baseHolder.send_loading.setVisibility(View.VISIBLE);
            } else {
                baseHolder.send_loading.setVisibility(View.INVISIBLE);
            }
        }
        if (baseHolder.avatar != null) {
            // Rows with chat_type 4 get no sender avatar and, further down, no avatar clicks.
            if (message.chat_type != 4) {
                baseHolder.avatar.SetUrl(avatar_path);
            }
        }
        // In group chats, when names are enabled, the remark name saved for the sender wins; if
        // there is none, the sender's own name is shown.
        if (message.chat_type == 2) {
            // 群聊 判断是否显示群成员的真实姓名
            if (baseHolder.received_name != null) {
                if (is_show_group_member_name == 1) {
                    String name = QYXApplication.config
                            .getFriendsRemarkName(message.from_cust_id
                                    + "");
                    if (TextUtils.isEmpty(name)) {
                        baseHolder.received_name
                                .setText(message.from_cust_name);
                    } else {
                        baseHolder.received_name.setText(name);
                    }

                    baseHolder.received_name.setVisibility(View.VISIBLE);
                } else {
                    baseHolder.received_name.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside group chats the sender name is always hidden, whatever the setting.
            if (baseHolder.received_name != null) {

                baseHolder.received_name.setVisibility(View.GONE);
            }
        }
        if (baseHolder.avatar != null) {
            if (message.chat_type != 4) {
                baseHolder.avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The current user's own avatar opens the personal home page; anyone
                        // else's opens OrgHomePageActivity with their cust_id and ocId "0".
                        if ((message.from_cust_id + "").equals(QYXApplication.getCustId())) {
                            Intent intent = new Intent();
                            //当点击后跳转
                            intent.setClass(mContext, HomePageNewActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OrgHomePageActivity.class);
                            intent.putExtra("cust_id", message.from_cust_id + "");
                            intent.putExtra("ocId", "0");
                            //当点击后跳转
                            mContext.startActivity(intent);
                        }
                    }
                });
                baseHolder.avatar
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                // A long press on someone else's avatar sends an ACTION_MESSAGE_AT
                                // broadcast carrying the sender's name. The method returns true in
                                // every case, so a long press on one's own avatar is consumed and
                                // does nothing.
                                if (!(message.from_cust_id + "").equals(QYXApplication.getCustId())) {
                                    // 当长按头像时
                                    String name = message.from_cust_name;
                                    Intent intent = new Intent();
                                    intent.putExtra("cust_name", name);
                                    intent.setAction(BroadcastAction.ACTION_MESSAGE_AT);
                                    mContext.sendBroadcast(intent);
                                }
                                return true;
                            }
                        });
            }
        }
        // The group's tag is always the row's QyxMsgView; mAudioClickListener reads it back when a
        // voice bubble is tapped.
        if (baseHolder.group != null) {

            // 设置标签
            baseHolder.group.setTag(mQyxMsgView);
            // The group click set below handles tap actions by category. For voice rows and for
            // types 22 and 23, the type fill later replaces it with its own listener.
            if (message.chat_type != 4) {
                // chat_type 为 4 的消息不响应长按
                baseHolder.group.setOnLongClickListener(mLongClickListener);
            }
            // Picture, location, file, card, app-message and red-packet taps are handled here;
            // taps on any other category do nothing.
            baseHolder.group.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (message.category == MsgContentType.PIC) {
                        String path;
                        String only_msg_no;
                        // 图片
                        if (!TextUtils.isEmpty(message.file_path)) {
                            // A local file is preferred. Otherwise a server path is built, which
                            // needs both file_id and file_hash; if either is missing the tap is
                            // ignored.
                            path = message.file_path;
                            only_msg_no = message.msg_no;
                        } else {
                            if (TextUtils.isEmpty(message.file_id)
                                    || TextUtils
                                    .isEmpty(message.file_hash)) {
                                return;
                            }
                            path = APIConfiguration.getFileDownloadPath(
                                    message.file_id, message.file_hash);
                            only_msg_no = message.msg_no;
                        }
                        // The viewer receives every picture in _msgList from MessageListHelper,
                        // plus this message's msg_no, so it can open on the tapped picture and let
                        // the user page through the others.
                        List<PictureData> msgStrs = messageListHelper.getMsgPicMsgNo(_msgList);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgStrs",
                                (Serializable) msgStrs);
                        bundle.putString("content", path);
                        bundle.putString("only_msg_no", only_msg_no);

                        Intent show = new Intent(mContext,
                                ShowPictureActivityN.class);
                        show.putExtras(bundle);
                        mContext.startActivity(show);
                    } else if (message.category == MsgContentType.LOCATION) {
                        //地图
                        Bundle bu = new Bundle();
                        // Latitude and longitude are passed on as the strings stored in the
                        // message.
                        bu.putString("mineLat", message.latitude);
                        bu.putString("mineLng", message.longitude);

                        Utils.startActivity(mContext, LocationNavigationActivity.class, bu);

                    } else if (message.category == MsgContentType.FILE) {
                        // 文件
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        // The whole message is passed as a Parcelable, and DownloadFileActivity
                        // handles downloading or opening the file.
                        mBundle.putParcelable("mQyxMsg", message);
                        intent.putExtras(mBundle);
                        intent.setClass(mContext, DownloadFileActivity.class);
                        mContext.startActivity(intent);
                    } else if (message.category == MsgContentType.BUSINESS_CRAD) {
                        // 名片
                        if (!TextUtils.isEmpty(message.business_crad_id)) {
                            // A card with an empty business_crad_id never reaches this point. A
                            // card pointing at the current user opens their own home page; any
                            // other card opens the organisation page with ocId "0".
                            Intent intent = new Intent();
                            if (QYXApplication.getCustId().equals(message.business_crad_id)) {
                                intent.setClass(mContext, HomePageNewActivity.class);

                            } else {
                                intent.setClass(mContext, OrgHomePageActivity.class);
                                intent.putExtra("cust_id", message.business_crad_id);
                                intent.putExtra("ocId", "0");
                            }
                            mContext.startActivity(intent);
                        }
                    } else if (message.category == MsgContentType.OA_MSG) {
                        // The link is the url field of content_json. getString throws when the key
                        // is missing; the catch block only logs the exception, so the tap does
                        // nothing. An empty url is also ignored.
                        JSONObject obj = new JSONObject();
                        try {
                            if (message.content_json != null && !message.content_json.equals("")) {
                                obj = new JSONObject(message.content_json);
                                String oa_news_path = obj.getString("url");
                                if (!oa_news_path.isEmpty()) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("url", oa_news_path);
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.category == MsgContentType.RED) {
                        // 红包，防止重复点击
                        if ((only_one_red != 1) && (only_one_red == 0)) {
                            // The guard is raised before any request; every callback path below
                            // lowers it again.
                            only_one_red = 1;
                            // content_json is parsed with fastjson. getType "3" asks the server
                            // about the packet; any other value tries to grab it through
                            // snatchRed.
                            final com.alibaba.fastjson.JSONObject content_json = com.alibaba.fastjson.JSONObject.parseObject(message.content_json);
                            if (content_json.getString("getType").equals("3")) {
                                // The inquiry reply is acted on only when respCode is 0, result is
                                // true and data is present. data.send becomes an OpenRedDetail and
                                // data.allRecv a receiver list. Later screens receive that list as
                                // a raw JSON string in the allRecvs extra.
                                redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), "1", new RedEnvelopsHandle.IInQuireRedResultListener() {
                                    @Override
                                    public void InQuireRed(int respCode, boolean result, String respMsg, com.alibaba.fastjson.JSONObject data) {
                                        if ((respCode == 0) && result) {
                                            if (data != null) {
                                                RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                List<RedData.AllRecv> allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));

                                                if (data.getString("expired").equals("1")) {
                                                    // popupRedFinished has to run first, because it
                                                    // creates dialog_finished and dialog_text_look,
                                                    // which the listener attached next refers to. With
                                                    // type 1 the details link is visible only to the
                                                    // packet's sender.
                                                    popupRedFinished(1, content_json.getString("from_cust_name"),
                                                            content_json.getString("from_cust_id"), mContext.getResources().getString(R.string.red_has_out_time));
                                                    // 看红包
                                                    dialog_text_look.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View arg0) {
                                                            dialog_finished.dismiss();
                                                            // Opens the detail screen with inquire_red 0 and
                                                            // is_first 1. It passes the parsed detail, the raw
                                                            // allRecv array, and the detail's singleAmount as
                                                            // text in the amount extra.
                                                            Intent intent = new Intent(mContext, SendQizhiRedActivity.class);
                                                            intent.putExtra("chat_id", mChat_id);
                                                            intent.putExtra("has_count", mHasCount);
                                                            intent.putExtra("inquire_red", 0);
                                                            intent.putExtra("chatType", message.chat_type);
                                                            intent.putExtra("is_first", 1);
                                                            intent.putExtra("rpId", content_json.getString("rpId"));
                                                            intent.putExtra("content", content_json.getString("content"));
                                                            intent.putExtra("content_json", message.content_json);
                                                            intent.putExtra("openRedDetail", openRedDetail);
                                                            intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                            intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                            mContext.startActivity(intent);
                                                        }
                                                    });

                                                } else if (data.getString("expired").equals("0")) {
                                                    //判断红包是否是智力红包
                                                    if ((!QYXApplication.getCustId().equals(content_json.getString("from_cust_id")))
                                                            && content_json.getString("intelligence_first").equals("0") && (message.chat_type == 1)) {
                                                        // 进入有智力输入界面
                                                        Intent intent = new Intent(mContext, TakeapartWalletActivity.class);
                                                        // This is the single-chat case where someone else
                                                        // sent the packet and intelligence_first is "0". The
                                                        // answer-entry screen receives the expected answer
                                                        // from content_json along with the whole message.
                                                        intent.putExtra("mChat_id", mChat_id);
                                                        intent.putExtra("content", message.content);
                                                        intent.putExtra("answer", content_json.getString("answer"));
                                                        intent.putExtra("chat_type", message.chat_type);
                                                        intent.putExtra("content_json", message.content_json);
                                                        intent.putExtra("message", message);
                                                        mContext.startActivity(intent);
                                                    } else if ((!QYXApplication.getCustId().equals(content_json.getString("from_cust_id")))
                                                            && content_json.getString("intelligence_first").equals("1") && (message.chat_type == 1)) {
                                                        // Single chat, someone else's packet, with
                                                        // intelligence_first "1": the flow goes straight to
                                                        // ReceiveRedActivity with the details, and the
                                                        // conversation id travels as to_cust_id.
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext, ReceiveRedActivity.class);
                                                        intent.putExtra("to_cust_id", mChat_id);
                                                        intent.putExtra("inquire_red", 0);
                                                        intent.putExtra("chatType", message.chat_type);
                                                        intent.putExtra("is_first", 1);
                                                        intent.putExtra("rpId", content_json.getString("rpId"));
                                                        intent.putExtra("content", content_json.getString("content"));
                                                        intent.putExtra("content_json", message.content_json);
                                                        intent.putExtra("openRedDetail", openRedDetail);
                                                        intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                        intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                        mContext.startActivity(intent);
                                                    } else if ((!QYXApplication.getCustId().equals(content_json.getString("from_cust_id")))
                                                            && (message.chat_type == 2)) {
                                                        // 群聊
                                                        //判断红包是否是智力红包
                                                        if (content_json.getString("intelligence_first").equals("0")) {
                                                            // In a group with intelligence_first "0", the packet
                                                            // is used up when takeNum equals totalNum. Example:
                                                            // totalNum 5 with takeNum 5 counts as finished,
                                                            // while takeNum 3 opens the answer screen below. In
                                                            // the finished case, details open directly if the
                                                            // first entry of allRecv is the current user;
                                                            // otherwise the snatched dialog appears.
                                                            if (openRedDetail.totalNum == openRedDetail.takeNum) {
                                                                // 红包被领完了（最佳手气,领取详情）
                                                                if (String.valueOf(allRecvs.get(0).custId).equals(QYXApplication.getCustId())) {
                                                                    Intent intent = new Intent();
                                                                    intent.setClass(mContext, SendQizhiRedActivity.class);
                                                                    intent.putExtra("chat_id", mChat_id);
                                                                    intent.putExtra("has_count", mHasCount);
                                                                    intent.putExtra("inquire_red", 0);
                                                                    intent.putExtra("chatType", message.chat_type);
                                                                    intent.putExtra("is_first", 1);
                                                                    intent.putExtra("rpId", content_json.getString("rpId"));
                                                                    intent.putExtra("content", content_json.getString("content"));
                                                                    intent.putExtra("content_json", message.content_json);
                                                                    intent.putExtra("openRedDetail", openRedDetail);
                                                                    intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                                    intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                                    mContext.startActivity(intent);
                                                                } else {
                                                                    // Type 2 always shows the details link, and the
                                                                    // listener is attached right after the popup exists.
                                                                    popupRedFinished(2, content_json.getString("from_cust_name"),
                                                                            content_json.getString("from_cust_id"), mContext.getResources().getString(R.string.red_has_snatched));
                                                                    // 看大家的手气
                                                                    dialog_text_look.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View arg0) {
                                                                            dialog_finished.dismiss();
                                                                            Intent intent = new Intent();
                                                                            intent.setClass(mContext, SendQizhiRedActivity.class);
                                                                            intent.putExtra("chat_id", mChat_id);
                                                                            intent.putExtra("has_count", mHasCount);
                                                                            intent.putExtra("inquire_red", 0);
                                                                            intent.putExtra("chatType", message.chat_type);
                                                                            intent.putExtra("is_first", 1);
                                                                            intent.putExtra("rpId", content_json.getString("rpId"));
                                                                            intent.putExtra("content", content_json.getString("content"));
                                                                            intent.putExtra("content_json", message.content_json);
                                                                            intent.putExtra("openRedDetail", openRedDetail);
                                                                            intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                                            intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                                            mContext.startActivity(intent);
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                //还有红包
                                                                // 进入有智力输入界面
                                                                Intent intent = new Intent(mContext, TakeapartWalletActivity.class);
                                                                // While shares remain, the group answer screen gets
                                                                // has_count in addition to the extras used in the
                                                                // single-chat case.
                                                                intent.putExtra("mChat_id", mChat_id);
                                                                intent.putExtra("has_count", mHasCount);
                                                                intent.putExtra("content", message.content);
                                                                intent.putExtra("answer", content_json.getString("answer"));
                                                                intent.putExtra("chat_type", message.chat_type);
                                                                intent.putExtra("content_json", message.content_json);
                                                                intent.putExtra("message", message);
                                                                mContext.startActivity(intent);
                                                            }
                                                        } else {
                                                            // 进入智力红包的领取详情界面
                                                            Intent intent = new Intent();
                                                            //区别聊天类型
                                                            if (message.chat_type == 1) {
                                                                intent.setClass(mContext, ReceiveRedActivity.class);
                                                                intent.putExtra("to_cust_id", mChat_id);
                                                            } else if (message.chat_type == 2) {
                                                                intent.setClass(mContext, SendQizhiRedActivity.class);
                                                                intent.putExtra("chat_id", mChat_id);
                                                                intent.putExtra("has_count", mHasCount);
                                                            }
                                                            // For any intelligence_first other than "0", group
                                                            // taps skip the answer screen and go straight to the
                                                            // details view.
                                                            intent.putExtra("inquire_red", 0);
                                                            intent.putExtra("chatType", message.chat_type);
                                                            intent.putExtra("is_first", 1);
                                                            intent.putExtra("rpId", content_json.getString("rpId"));
                                                            intent.putExtra("content", content_json.getString("content"));
                                                            intent.putExtra("content_json", message.content_json);
                                                            intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                            intent.putExtra("openRedDetail", openRedDetail);
                                                            intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                            mContext.startActivity(intent);
                                                        }

                                                    } else if (QYXApplication.getCustId().equals(content_json.getString("from_cust_id"))) {
                                                        // The sender's own packet: compareTo greater than 0
                                                        // means money is left. Example: totalAmount 10 and
                                                        // takeAmount 6 show the toast. The detail screen
                                                        // opens either way.
                                                        if (openRedDetail.totalAmount.compareTo(openRedDetail.takeAmount) > 0) {
                                                            // 不能领取自己发的智力红包
                                                            Toast.makeText(mContext, "智力红包，本人不可领取", Toast.LENGTH_SHORT).show();
                                                        }
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext, SendQizhiRedActivity.class);
                                                        //区别聊天类型
                                                        if (message.chat_type == 1) {
                                                            intent.putExtra("to_cust_id", mChat_id);
                                                        } else if (message.chat_type == 2) {
                                                            intent.putExtra("chat_id", mChat_id);
                                                            intent.putExtra("has_count", mHasCount);
                                                        }
                                                        intent.putExtra("inquire_red", 0);
                                                        intent.putExtra("chatType", message.chat_type);
                                                        intent.putExtra("is_first", 1);
                                                        intent.putExtra("rpId", content_json.getString("rpId"));
                                                        intent.putExtra("content", content_json.getString("content"));
                                                        intent.putExtra("content_json", message.content_json);
                                                        intent.putExtra("openRedDetail", openRedDetail);
                                                        intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                        intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                        mContext.startActivity(intent);
                                                    }
                                                }


                                            }

                                        }
                                        // Runs after every inquiry reply, successful or not, so
                                        // the next red-packet tap is accepted again.
                                        only_one_red = 0;
                                    }
                                });
                            } else {
                                //抢红包
                                redEnvelopsHandle.snatchRed(content_json.getString("rpId"), new RedEnvelopsHandle.ISnatchRedResultListener() {
                                    @Override
                                    public void onSnatchRed(int respCode, boolean result, String respMsg, com.alibaba.fastjson.JSONObject data) {
                                        // A snatch counts as a success when respCode is 0 and
                                        // result is true. With data, the route opens the detail
                                        // screen with is_first 1. Without data, it shows the
                                        // open-packet dialog, whose button opens the screen with
                                        // is_first 0 and no details. A result of false with data
                                        // also opens details. Without data, a false result leads
                                        // to a dialog or toast chosen by respCode. A reply with
                                        // result true but a non-zero respCode takes neither
                                        // branch.
                                        if ((respCode == 0) && result) {
                                            //是否自己发送的红包
                                            if (QYXApplication.getCustId().equals(content_json.getString("from_cust_id"))) {
                                                // 群聊和单聊的界面不一样
                                                if (message.chat_type == 1) {
                                                    // The sender's own single-chat packet opens its
                                                    // details at once, addressed by to_cust_id; no
                                                    // amount extra is sent on this path.
                                                    RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, SendQizhiRedActivity.class);
                                                    intent.putExtra("to_cust_id", mChat_id);
                                                    intent.putExtra("inquire_red", 0);
                                                    intent.putExtra("chatType", message.chat_type);
                                                    intent.putExtra("is_first", 1);
                                                    intent.putExtra("rpId", content_json.getString("rpId"));
                                                    intent.putExtra("content", message.content);
                                                    intent.putExtra("content_json", message.content_json);
                                                    intent.putExtra("openRedDetail", openRedDetail);
                                                    intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                    mContext.startActivity(intent);
                                                } else if (message.chat_type == 2) {
                                                    if (data == null) {
                                                        // popupSnatchRed must run before the next statement,
                                                        // because it creates dialog and dialog_open_btn, and
                                                        // the listener attached next uses both.
                                                        popupSnatchRed(1, content_json.getString("from_cust_name"),
                                                                content_json.getString("from_cust_id"), message.content);
                                                        // 开红包
                                                        dialog_open_btn.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View arg0) {
                                                                dialog.dismiss();
                                                                Intent intent = new Intent();
                                                                intent.setClass(mContext, SendQizhiRedActivity.class);
                                                                intent.putExtra("is_first", 0);
                                                                intent.putExtra("inquire_red", 0);
                                                                intent.putExtra("chatType", message.chat_type);
                                                                intent.putExtra("chat_id", mChat_id);
                                                                intent.putExtra("has_count", mHasCount);
                                                                intent.putExtra("rpId", content_json.getString("rpId"));
                                                                intent.putExtra("content", message.content);
                                                                intent.putExtra("content_json", message.content_json);
                                                                mContext.startActivity(intent);
                                                            }
                                                        });
                                                    } else {
                                                        // The sender's own group packet with data opens
                                                        // details with chat_id; has_count is not passed
                                                        // here.
                                                        RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext, SendQizhiRedActivity.class);
                                                        intent.putExtra("chatType", message.chat_type);
                                                        intent.putExtra("chat_id", mChat_id);
                                                        intent.putExtra("is_first", 1);
                                                        intent.putExtra("inquire_red", 0);
                                                        intent.putExtra("rpId", content_json.getString("rpId"));
                                                        intent.putExtra("content", message.content);
                                                        intent.putExtra("content_json", message.content_json);
                                                        intent.putExtra("openRedDetail", openRedDetail);
                                                        intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                        mContext.startActivity(intent);
                                                    }
                                                }
                                            } else {
                                                // Someone else's packet: with no data the
                                                // open-packet dialog is shown, and its button picks
                                                // ReceiveRedActivity for single chats or
                                                // SendQizhiRedActivity for groups.
                                                if (data == null) {
                                                    popupSnatchRed(1, content_json.getString("from_cust_name"),
                                                            content_json.getString("from_cust_id"), message.content);
                                                    // 开红包
                                                    dialog_open_btn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View arg0) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent();
                                                            //区别聊天类型
                                                            if (message.chat_type == 1) {
                                                                intent.setClass(mContext, ReceiveRedActivity.class);
                                                                intent.putExtra("to_cust_id", mChat_id);
                                                            } else if (message.chat_type == 2) {
                                                                intent.setClass(mContext, SendQizhiRedActivity.class);
                                                                intent.putExtra("chat_id", mChat_id);
                                                                intent.putExtra("has_count", mHasCount);
                                                            }
                                                            intent.putExtra("inquire_red", 0);
                                                            intent.putExtra("chatType", message.chat_type);
                                                            intent.putExtra("is_first", 0);
                                                            intent.putExtra("rpId", content_json.getString("rpId"));
                                                            intent.putExtra("content", message.content);
                                                            intent.putExtra("content_json", message.content_json);
                                                            mContext.startActivity(intent);
                                                        }
                                                    });
                                                } else {
                                                    // chatType is added before the target class is
                                                    // chosen. The class itself depends on chat_type, 1
                                                    // or 2, just as in the dialog branch above.
                                                    RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                    Intent intent = new Intent();
                                                    intent.putExtra("chatType", message.chat_type);
                                                    //区别聊天类型
                                                    if (message.chat_type == 1) {
                                                        intent.setClass(mContext, ReceiveRedActivity.class);
                                                        intent.putExtra("to_cust_id", mChat_id);
                                                    } else if (message.chat_type == 2) {
                                                        intent.setClass(mContext, SendQizhiRedActivity.class);
                                                        intent.putExtra("chat_id", mChat_id);
                                                        intent.putExtra("has_count", mHasCount);
                                                    }
                                                    intent.putExtra("inquire_red", 0);
                                                    intent.putExtra("is_first", 1);
                                                    intent.putExtra("rpId", content_json.getString("rpId"));
                                                    intent.putExtra("content", message.content);
                                                    intent.putExtra("content_json", message.content_json);
                                                    intent.putExtra("amount", openRedDetail.singleAmount.toString());
                                                    intent.putExtra("openRedDetail", openRedDetail);
                                                    intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        } else if (!result) {
                                            // A failed snatch that still returns data goes
                                            // straight to the group detail screen with the details
                                            // it contains.
                                            if (data != null) {
                                                RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, SendQizhiRedActivity.class);
                                                //区分聊天类型
                                                intent.putExtra("chatType", message.chat_type);
                                                intent.putExtra("chat_id", mChat_id);
                                                intent.putExtra("inquire_red", 0);
                                                intent.putExtra("is_first", 1);
                                                intent.putExtra("rpId", content_json.getString("rpId"));
                                                intent.putExtra("content", message.content);
                                                intent.putExtra("content_json", message.content_json);
                                                intent.putExtra("openRedDetail", openRedDetail);
                                                intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
                                                mContext.startActivity(intent);
                                            } else {
                                                // RED_FINISH shows the snatched dialog with the link
                                                // visible. RED_OUT_TIME shows the expired dialog,
                                                // where only the sender sees the link. Any other
                                                // code shows the server message, lowers the guard
                                                // and returns, so no listener is attached to a
                                                // dialog that was never built.
                                                if (respCode == RespCode.RED_FINISH) {
                                                    popupRedFinished(2, content_json.getString("from_cust_name"),
                                                            content_json.getString("from_cust_id"), mContext.getResources().getString(R.string.red_has_snatched));
                                                } else if (respCode == RespCode.RED_OUT_TIME) {
                                                    popupRedFinished(1, content_json.getString("from_cust_name"),
                                                            content_json.getString("from_cust_id"), mContext.getResources().getString(R.string.red_has_out_time));
                                                } else {
                                                    QYXApplication.showToast(respMsg);
                                                    only_one_red = 0;
                                                    return;
                                                }
                                                // 看大家的手气
                                                dialog_text_look.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        dialog_finished.dismiss();
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext, SendQizhiRedActivity.class);
                                                        // This detail request uses inquire_red 1 and
                                                        // is_first 0 and fixes chatType at 2, while the
                                                        // other paths pass inquire_red 0 and the message's
                                                        // own chat_type.
                                                        intent.putExtra("inquire_red", 1);
                                                        intent.putExtra("chatType", 2);
                                                        intent.putExtra("chat_id", mChat_id);
                                                        intent.putExtra("is_first", 0);
                                                        intent.putExtra("rpId", content_json.getString("rpId"));
                                                        intent.putExtra("content", message.content);
                                                        intent.putExtra("content_json", message.content_json);
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                        // Runs at the end of every snatch reply except the early
                                        // return above, which lowers the guard itself.
                                        only_one_red = 0;
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
        // 默认隐藏发送中的loading
        if (baseHolder.send_loading != null) {
            // Starts hidden. Overall, a send_status of "n" shows the warning icon without the
            // spinner, an empty send_status shows the spinner alone, and any other value shows
            // neither.
            baseHolder.send_loading.setVisibility(View.INVISIBLE);
        }
        if (baseHolder.send_status != null) {
            if (message.send_status.equals("n")) {
                // 服务器没有收到，显示感叹号
                baseHolder.send_status.setVisibility(View.VISIBLE);
            } else {
                baseHolder.send_status.setVisibility(View.GONE);
                if (message.send_status.equals("")) {
                    baseHolder.send_loading.setVisibility(View.VISIBLE);
                }

            }
            baseHolder.send_status
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The row index is read back from the tag stored on the icon earlier
                            // in getView, so it is the position as of the row's last draw.
                            int index = (Integer) v.getTag();

                            // 重新发送消息,首先去显示那个loading效果,因为status被修改了
                            _msgList.get(index).is_loading = true;
                            // An empty send_status is the sending state, so the redraw at the end
                            // shows the spinner. Audio, picture and file messages go through
                            // uploadMsg, which first uploads the attachment when it has no file id
                            // or hash; every other kind is resent as it is.
                            _msgList.get(index).msg.send_status = "";
                            if (message.category == MsgContentType.AUDIO || message.category == MsgContentType.PIC || message.category == MsgContentType.FILE) {
                                uploadMsg(message);
                            } else {
                                QYXApplication.getInstance_2().sendMessage(message, "", 0L);
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
        // Fills the views specific to each type. Types 11, 14, 20 and 21 have no case here, so
        // they keep only what the shared block set.
        switch (type) {
            case 0:
                // The system row's text view is looked up on every draw rather than when the view
                // is built.
                systemHolder.systemText = (TextView) convertView.findViewById(R.id.system_text);
                systemHolder.systemText.setText(message.content);
                break;
            case 1:
                // Emoji codes in the text are turned into spans by Emoji.getSpannedRate before
                // display.
                receivedTextHolder.received_text.setText(mEmoji.getSpannedRate(message.content, mContext, 2));
                break;
            case 2:
                // w and h stay 0 when either dimension is missing, and are passed as 0 to
                // getFileDownloadBySize. Integer.parseInt throws NumberFormatException out of
                // getView if a stored size is not numeric.
                int w = 0, h = 0;
                if (!TextUtils.isEmpty(message.pic_height)
                        && !TextUtils.isEmpty(message.pic_width)) {
                    int w_h[] = QyxWeightImageUtils.getImageWidthAndHeightToTalk(mContext,
                            Integer.parseInt(message.pic_width),
                            Integer.parseInt(message.pic_height));
                    ViewGroup.LayoutParams ivLinearParams = receivedImageHolder.received_image
                            .getLayoutParams();
                    ivLinearParams.height = w_h[1];
                    ivLinearParams.width = w_h[0];
                    receivedImageHolder.received_image
                            .setLayoutParams(ivLinearParams);
                    w = w_h[0];
                    h = w_h[1];
                }
                if (!TextUtils.isEmpty(message.file_path)) {
                    receivedImageHolder.received_image.SetRecyclableUrl(
                            "file://" + message.file_path, true);
                } else {
                    receivedImageHolder.received_image.SetRecyclableUrl(
                            APIConfiguration.getFileDownloadBySize(message.file_id,
                                    message.file_hash, w, h),
                            true);
                }
                break;
            case 3:

                // is_playing is set by playRecord and cleared by the Player callbacks,
                // stopPlayRecord and playRecord; here it only starts or stops the animation.
                if (mQyxMsgView.is_playing) {
                    receivedAudioHolder.received_record.startPlay(true);

                } else {
                    receivedAudioHolder.received_record
                            .stopPlay(true);
                }
                // While the clip downloads the spinner replaces the unread dot. Once it is loaded,
                // the dot shows only while have_read is 0.
                if (mQyxMsgView.is_loading) {
                    receivedAudioHolder.received_read_status
                            .setVisibility(View.GONE);
                    receivedAudioHolder.received_loading
                            .setVisibility(View.VISIBLE);
                } else {
                    receivedAudioHolder.received_loading
                            .setVisibility(View.INVISIBLE);
                    if (message.have_read == 0) {
                        receivedAudioHolder.received_read_status
                                .setVisibility(View.VISIBLE);
                    } else {
                        receivedAudioHolder.received_read_status
                                .setVisibility(View.GONE);
                    }
                }
                // Durations are shown followed by two apostrophes; for example, durationTime 7
                // reads 7''.
                receivedAudioHolder.receied_duration.setText(message.durationTime + "'" + "'");
                // Longer clips get wider bubbles, up to sound_msg_bg_total_width. New LinearLayout
                // parameters are set on each draw, so the group's parent must be a LinearLayout in
                // this layout.
                receivedAudioHolder.group
                        .setLayoutParams(new LinearLayout.LayoutParams(messageListHelper.getSoundBgWidth(
                                message.durationTime, sound_msg_bg_total_width),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                // This replaces the general group click set above, so a tap on a voice bubble goes
                // to mAudioClickListener.
                receivedAudioHolder.group.setOnClickListener(mAudioClickListener);

                break;
            case 4:

                // The location view shows the message content as its address text.
                receivedLocationHolder.received_location
                        .setAddress(message.content);
                break;
            case 5:
                // Sticker content names an asset file, loaded through the assets:/ prefix.
                receivedGifHolder.received_gif.setTag(mQyxMsgView);
                receivedGifHolder.received_gif.setAsyncImage("assets:/"
                        + message.content);
                break;
            case 6:
                sendTextHolder.send_text.setText(mEmoji.getSpannedRate(message.content, mContext, 2));
                break;
            case 7:
                // Sent pictures load the full-size server path instead of a resized copy.
                sendImageHolder.group.setTag(mQyxMsgView);
                if (!TextUtils.isEmpty(message.pic_height)
                        && !TextUtils.isEmpty(message.pic_width)) {
                    int[] w_h = QyxWeightImageUtils.getImageWidthAndHeightToTalk(mContext,
                            Integer.parseInt(message.pic_width),
                            Integer.parseInt(message.pic_height));
                    ViewGroup.LayoutParams ivLinearParams = sendImageHolder.send_image
                            .getLayoutParams();
                    ivLinearParams.height = w_h[1];
                    ivLinearParams.width = w_h[0];
                    sendImageHolder.send_image.setLayoutParams(ivLinearParams);
                }

                if (!TextUtils.isEmpty(message.file_path)) {
                    sendImageHolder.send_image
                            .SetRecyclableUrl("file://" + message.file_path, true);
                } else {
                    String url = APIConfiguration.getFileDownloadPath(message.file_id,
                            message.file_hash);

                    sendImageHolder.send_image.SetRecyclableUrl(url, true);
                }
                break;
            case 8:
                // Same playing logic as received voice, but sent voice has no read dot or download
                // spinner.
                if (mQyxMsgView.is_playing) {
                    sendAudioHolder.send_record.startPlay(false);
                } else {
                    sendAudioHolder.send_record.stopPlay(false);
                }
                sendAudioHolder.send_duration.setText(message.durationTime + "'" + "'");
                sendAudioHolder.group
                        .setLayoutParams(new LinearLayout.LayoutParams(messageListHelper.getSoundBgWidth(
                                message.durationTime, sound_msg_bg_total_width),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                sendAudioHolder.group.setOnClickListener(mAudioClickListener);
                break;
            case 9:
                sendLocationHolder.send_Location.setAddress(message.content);
                break;
            case 10:
                // Sticker rows store the position on the status icon as well, matching what the
                // shared block already did.
                sendGifHolder.send_status.setTag(position);
                sendGifHolder.send_gif.setTag(mQyxMsgView);
                sendGifHolder.send_gif.setAsyncImage("assets:/"
                        + message.content);
                break;
            case 12:
                // A missing name or size shows the unknown-file string. The status line says
                // downloaded only when a local file_path is recorded.
                if (TextUtils.isEmpty(message.file_name)) {
                    receivedFileHolder.received_file_name.setText(mContext.getResources().getString(R.string.the_file_unkown));
                } else {
                    receivedFileHolder.received_file_name.setText(message.file_name);
                }

                if (TextUtils.isEmpty(message.file_size)) {
                    receivedFileHolder.received_file_size.setText(mContext.getResources().getString(R.string.the_file_unkown));
                } else {
                    receivedFileHolder.received_file_size.setText(message.file_size);
                }
                if (TextUtils.isEmpty(message.file_path)) {
                    receivedFileHolder.download_received_file_status.setText(mContext.getResources().getString(R.string.not_download_received_file));
                } else {
                    receivedFileHolder.download_received_file_status.setText(mContext.getResources().getString(R.string.downloaded_received_file));
                }
                receivedFileHolder.received_file_image.setImageResource(messageListHelper.getTalkFileTypeResId(message.file_name));
                break;
            case 13:
                sendFileHolder.send_file_name.setText(message.file_name);
                sendFileHolder.send_file_size.setText(message.file_size);
                // A sent file reads as uploaded once both file_id and file_hash are set, which
                // uploadMsg does after a successful upload.
                if (TextUtils.isEmpty(message.file_id)
                        || TextUtils.isEmpty(message.file_hash)) {
                    sendFileHolder.send_file_status.setText(mContext.getResources().getString(R.string.not_upload_send_file));
                } else {
                    sendFileHolder.send_file_status.setText(mContext.getResources().getString(R.string.uploaded_send_file));
                }
                sendFileHolder.send_file_image.setImageResource(messageListHelper.getTalkFileTypeResId(message.file_name));
                break;
            case 15:
                // The card's avatar comes from business_crad_id. business_crad_type 2 is labelled
                // with the public-card string; every other value gets the plain card string.
                receivedCradViewHolder.received_crad_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(message.business_crad_id, 1));
                if (message.business_crad_type == 2) {
                    receivedCradViewHolder.received_crad_type_text.setText(mContext.getResources().getString(R.string.public_crad));

                } else {
                    receivedCradViewHolder.received_crad_type_text.setText(mContext.getResources().getString(R.string.crad));
                }

                receivedCradViewHolder.received_crad_name_text.setText(message.business_crad_name);
                break;
            case 16:
                sendCradViewHolder.send_crad_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(message.business_crad_id, 1));
                sendCradViewHolder.send_crad_name_text.setText(message.business_crad_name);
                if (message.business_crad_type == 2) {
                    sendCradViewHolder.send_crad_type_text.setText(mContext.getResources().getString(R.string.public_crad));
                } else {
                    sendCradViewHolder.send_crad_type_text.setText(mContext.getResources().getString(R.string.crad));
                }

                break;
            case 17:
                receivedRedViewHolder.received_money_content_tv.setText(message.content);
                break;
            case 18:
                sendRedViewHolder.send_money_content_tv.setText(message.content);
                break;
            case 19:
                redSystemViewHolder.redContentText.setText(message.content);
                break;
            case 22:
                // Content is a comma list in the order type text, avatar URL, link URL, name.
                // Example: "A,B,C,D" splits into four parts and fills the card. Pattern.split
                // drops trailing empty strings, so "A,B,C," gives three parts and leaves the card
                // views untouched.
                Pattern pat = Pattern.compile(",");
                final String[] rs = pat.split(message.content);
                if (rs.length == 4) {
                    receivedCradViewHolder.received_crad_avatar.SetUrl(rs[1]);
                    receivedCradViewHolder.received_crad_type_text.setText(rs[0]);
                    receivedCradViewHolder.received_crad_name_text.setText(rs[3]);
                    // Replaces the group click set above, so a tap opens the link from the third
                    // field in WebViewActivity.
                    receivedCradViewHolder.group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", rs[2]);
                            mContext.startActivity(intent);
                        }
                    });
                }

                break;
            case 23:
                // Same parsing and click handling as type 22, applied to the sent card holder.
                Pattern pat1 = Pattern.compile(",");
                final String[] rs1 = pat1.split(message.content);
                if (rs1.length == 4) {

                    sendCradViewHolder.send_crad_avatar.SetUrl(rs1[1]);
                    sendCradViewHolder.send_crad_type_text.setText(rs1[0]);
                    sendCradViewHolder.send_crad_name_text.setText(rs1[3]);

                    sendCradViewHolder.group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", rs1[2]);
                            mContext.startActivity(intent);
                        }
                    });
                }

                break;
            case 24:
                // content_json must contain pic, likeUrl, replyUrl, commentUrl, url, content,
                // title and appName. getString throws on the first missing key; the catch block
                // only logs it, and views after that point keep what they showed before.
                try {
                    JSONObject obj = new JSONObject();
                    if (message.content_json != null && !message.content_json.equals("")) {
                        obj = new JSONObject(message.content_json);
                        final String path = obj.getString("pic");
                        final String likeUrl = obj.getString("likeUrl");
                        final String replyUrl = obj.getString("replyUrl");
                        final String commentUrl = obj.getString("commentUrl");
                        final String topUrl = obj.getString("url");


                        receivedActivityViewHolder.vote_image.SetUrl(path);
                        receivedActivityViewHolder.vote_detail.setText(obj.getString("content"));
                        receivedActivityViewHolder.vote_name.setText(obj.getString("title"));
                        receivedActivityViewHolder.application_name.setText(obj.getString("appName"));
                        receivedActivityViewHolder.vote_time.setVisibility(View.GONE);
                        // The divider and bottom bar are hidden only when the like, reply and
                        // comment links are all empty; if any one is set, both show.
                        if (obj.getString("likeUrl").isEmpty() && obj.getString("replyUrl").isEmpty() && obj.getString("commentUrl").isEmpty()) {
                            receivedActivityViewHolder.view.setVisibility(View.GONE);
                            receivedActivityViewHolder.bottom_layout.setVisibility(View.GONE);
                        } else {
                            receivedActivityViewHolder.view.setVisibility(View.VISIBLE);
                            receivedActivityViewHolder.bottom_layout.setVisibility(View.VISIBLE);

                        }
                        //查看评论
                        receivedActivityViewHolder.check_vote_comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", commentUrl);
                                mContext.startActivity(intent);
                            }
                        });

                        //主页路径
                        receivedActivityViewHolder.top_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", topUrl);
                                mContext.startActivity(intent);
                            }
                        });
                        //跳转回复路径
                        receivedActivityViewHolder.vote_comments_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", replyUrl);
                                mContext.startActivity(intent);
                            }
                        });
                        //跳转点赞路径
                        receivedActivityViewHolder.vote_pause_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", likeUrl);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 25:
                try {
                    JSONObject obj = new JSONObject();
                    if (message.content_json != null && !message.content_json.equals("")) {
                        obj = new JSONObject(message.content_json);
                        String path = obj.getString("pic");
                        final String likeUrl = obj.getString("likeUrl");
                        final String replyUrl = obj.getString("replyUrl");
                        final String commentUrl = obj.getString("commentUrl");
                        final String topUrl = obj.getString("url");

                        sendActivityViewHolder.vote_image.SetUrl(path);
                        sendActivityViewHolder.vote_detail.setText(obj.getString("content"));
                        sendActivityViewHolder.vote_name.setText(obj.getString("title"));
                        sendActivityViewHolder.vote_time.setVisibility(View.GONE);
                        // The sent vote row reads the same keys except appName, and hides its
                        // bottom bar under the same rule.
                        if (likeUrl.isEmpty() && replyUrl.isEmpty() && commentUrl.isEmpty()) {
                            sendActivityViewHolder.view.setVisibility(View.GONE);
                            sendActivityViewHolder.bottom_layout.setVisibility(View.GONE);
                        } else {
                            sendActivityViewHolder.view.setVisibility(View.VISIBLE);
                            sendActivityViewHolder.bottom_layout.setVisibility(View.VISIBLE);
                        }
                        //查看评论
                        sendActivityViewHolder.check_vote_comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", commentUrl);
                                mContext.startActivity(intent);
                            }
                        });

                        //主页路径
                        sendActivityViewHolder.top_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", topUrl);
                                mContext.startActivity(intent);
                            }
                        });
                        //跳转回复路径
                        sendActivityViewHolder.vote_comments_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", replyUrl);
                                mContext.startActivity(intent);
                            }
                        });
                        //跳转点赞路径
                        sendActivityViewHolder.vote_pause_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", likeUrl);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 26:
                // The app icon from content_json replaces the sender avatar set by the shared
                // block, because this fill runs later.
                try {
                    JSONObject obj = new JSONObject();
                    if (message.content_json != null && !message.content_json.equals("")) {
                        obj = new JSONObject(message.content_json);
                        String path = obj.getString("appIcon");
                        String oa_news_path = obj.getString("url");

                        receivedSystemViewHolder.avatar.SetUrl(path);
                        receivedSystemViewHolder.vote_detail.setText(obj.getString("content"));

                        // The bottom bar shows only when a url exists; the OA_MSG group click
                        // opens that same url.
                        if (oa_news_path.isEmpty()) {
                            receivedSystemViewHolder.view.setVisibility(View.GONE);
                            receivedSystemViewHolder.application_bottom.setVisibility(View.GONE);
                        } else {
                            receivedSystemViewHolder.view.setVisibility(View.VISIBLE);
                            receivedSystemViewHolder.application_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        // Any touch on a row hides the keyboard. Returning false leaves the event unconsumed, so
        // row clicks and list scrolling still work.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸隐藏输入法
                hideSoftKeyboard();
                return false;
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // MessageListHelper maps each message to a type, which must lie in 0 to 26 to match
        // getViewTypeCount.
        return messageListHelper.getItemViewType(_msgList.get(position).msg);
    }

    //红包结束后弹窗
    private void popupRedFinished(int type, String from_cust_name, String from_cust_id, String description) {
        // Builds and shows a new finished-packet dialog on each call, replacing dialog_finished
        // and dialog_text_look. It shows the sender's avatar and name and the given description.
        // Callers attach the details listener afterwards.
        dialog_finished = new Dialog(mContext, R.style.MyRedDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.my_red_dialog_view, null);
        dialog_finished.setContentView(layout);
        dialog_finished.show();
        // 关闭按钮
        ImageView dialog_close_btn = (ImageView) layout.findViewById(R.id.dialog_close_btn);
        // 查看领取详情
        dialog_text_look = (TextView) layout.findViewById(R.id.dialog_text_look);
        // 发送的人头像
        RoundedImageView send_red_person_avatar = (RoundedImageView) layout
                .findViewById(R.id.send_red_person_avatar);
        // 红包状态说明
        TextView red_text_type = (TextView) layout.findViewById(R.id.red_text_type);

        TextView send_red_person = (TextView) layout.findViewById(R.id.send_red_person);
        send_red_person.setText(from_cust_name);
        send_red_person_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(from_cust_id, 1));


        red_text_type.setText(description);
        // Type 1 shows the details link only to the packet's sender; type 2 always shows it. Any
        // other type leaves the layout's default visibility.
        switch (type) {
            case 1:
                if (!QYXApplication.getCustId().equals(from_cust_id)) {
                    dialog_text_look.setVisibility(View.GONE);
                } else {
                    dialog_text_look.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                dialog_text_look.setVisibility(View.VISIBLE);
                break;
        }
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_finished.dismiss();
            }
        });
    }

    //是否进行抢红包弹窗
    private void popupSnatchRed(int type, String from_cust_name, String from_cust_id, String content) {
        // Builds and shows the open-packet dialog with the sender and blessing text, and stores
        // its open button in dialog_open_btn for the caller to wire. The close button only
        // dismisses the dialog.
        dialog = new Dialog(mContext, R.style.MyRedDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.my_red_dialog_layout, null);
        dialog.setContentView(layout);
        dialog.show();
        // 红包发送人
        TextView send_red_person = (TextView) layout.findViewById(R.id.send_red_person);
        // 红包祝福语
        TextView send_red_blessing = (TextView) layout.findViewById(R.id.send_red_blessing);
        // 关闭按钮
        ImageView dialog_close_btn = (ImageView) layout.findViewById(R.id.dialog_close_btn);
        // 发送人头像
        RoundedImageView send_red_person_avatar = (RoundedImageView) layout
                .findViewById(R.id.send_red_person_avatar);
        send_red_person.setText(from_cust_name);
        send_red_blessing.setText(content);
        send_red_person_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(from_cust_id, 1));
        // 开里面的红包
        dialog_open_btn = (RelativeLayout) layout.findViewById(R.id.dialog_open_btn);
        dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a revoke request for qyxMsg.msg_no. In a single chat chat_id is empty and cust_id is
     * the recipient; in a group cust_id is empty, as chosen in onWithdrawMsg.
     */
    private void revokeMsg(String chat_id, String cust_id, final QyxMsg qyxMsg) {
        RevokeMsgInvokeItem item = new RevokeMsgInvokeItem(chat_id, cust_id, qyxMsg.msg_no);

        HttpRequestAsyncTaskQueue.getInstance().AddTask(
                new HttpTextAsyncTask(item).SetRequestType(0),
                new OnHttpRequestTextListener() {
                    @Override
                    public void OnProgress(long total_bytes, long downloaded_bytes) {

                    }

                    @Override
                    public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                        RevokeMsgInvokeItem.RevokeMsgInvokeItemResult result = ((RevokeMsgInvokeItem) item)
                                .getOutPut();
                        // Status 0 means the server accepted the revoke, and updateBackData closes
                        // the loading dialog itself. Any other status closes the loading dialog
                        // and shows the server message if there is one. A null result does
                        // nothing.
                        if (result != null) {
                            if (result.status == 0) {
                                updateBackData(qyxMsg.msg_no, qyxMsg);
                            } else {
                                mContext.sendBroadcast(new Intent(BroadcastAction.ACTION_CLOSE_DIALOG_LOADING_ACTIVITY));
                                if (!TextUtils.isEmpty(result.msg)) {
                                    QYXApplication.showToast(result.msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void OnFail(boolean isCache, String reason) {
                        mContext.sendBroadcast(new Intent(BroadcastAction.ACTION_CLOSE_DIALOG_LOADING_ACTIVITY));
                        if (!TextUtils.isEmpty(reason)) {
                            QYXApplication.showToast(reason);
                        }

                    }
                });

    }

    /**
     * Turns a revoked message into a withdrawal notice, both in the database and in the in-memory
     * list. If it was the newest row, the top list entry for the conversation is updated too.
     */
    private void updateBackData(String msg_no, QyxMsg message) {
        // 撤回完成的话就关闭进度条的dialog
        mContext.sendBroadcast(new Intent(BroadcastAction.ACTION_CLOSE_DIALOG_LOADING_ACTIVITY));
        QyxMsg qyxMsg = new QyxMsg();
        qyxMsg.cust_type = 1;
        qyxMsg.msg_type = "";
        qyxMsg.from_cust_name = "";
        qyxMsg.to_cust_name = "";
        qyxMsg.content_json = "";
        qyxMsg.send_status = "";
        qyxMsg.category = 0;
        // The database copy keeps the original content_json, which replaces the blank set a few
        // lines above; the in-memory row below has its content_json blanked instead.
        qyxMsg.content_json = message.content_json;
        qyxMsg.content = mContext.getResources().getString(R.string.me_withdraw);
        takeMsgManager.updateMsgByMsgNo(msg_no, qyxMsg);
        // Each matching row is rewritten in place as a category 0 notice with the withdrawal text,
        // clearing the names, type and send status.
        for (int i = 0; i < _msgList.size(); i++) {
            if (_msgList.get(i).msg.msg_no == msg_no) {
                _msgList.get(i).msg.cust_type = 1;
                _msgList.get(i).msg.msg_type = "";
                _msgList.get(i).msg.from_cust_name = "";
                _msgList.get(i).msg.to_cust_name = "";
                _msgList.get(i).msg.content_json = "";
                _msgList.get(i).msg.send_status = "";
                _msgList.get(i).msg.category = 0;
                _msgList.get(i).msg.content = mContext.getResources().getString(R.string.me_withdraw);
                // The top list entry changes only when the matched row is the last one in
                // _msgList. In a single chat the conversation key is the other party's id: the
                // recipient if the current user sent it, otherwise the sender.
                if (_msgList.size() == i + 1) {
                    long chat_id;
                    // 当撤回的是最后一条消息的时候，需要去修改顶部消息，让其显示已经撤回的提示语
                    if (message.chat_type == 1) {//单聊
                        if (message.from_cust_id == Long.valueOf(QYXApplication.getCustId())) {
                            // 如果发送人是自己，那么就应该显示接受者的id
                            chat_id = message.to_cust_id;
                        } else {
                            // 如果发送人是对方，那么应该显示发送人的id
                            chat_id = message.from_cust_id;
                        }
                    } else {// 群聊
                        chat_id = message.chat_id;
                    }
                    topListMsgManager.updateTopMsgByField(chat_id, message.chat_type, "content", mContext.getResources().getString(R.string.me_withdraw));
                    mContext.sendBroadcast(new Intent(BroadcastAction.TAKEING_MSG_TOP_MSG));
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 从列表中删除指定消息
     */
    private void deleteData(String msg_no) {
        // Removes the first row whose msg_no equals the given one, then stops. Unlike delMsg, it
        // leaves the database and time headers alone.
        int len = _msgList.size();
        for (int i = 0; i < len; i++) {
            if (_msgList.get(i).msg.msg_no.equals(msg_no)) {
                _msgList.remove(i);
                this.notifyDataSetChanged();
                break;
            } else {
                continue;
            }
        }
    }

    /**
     * 删除数据外还需要处理数据源
     */
    private void delMsg(QyxMsg msg) {
        // Deletes the first row with this msg_no from the database and the list, and lets
        // MessageListHelper update the top list entry. When no row matches, del_index stays 0 and
        // the header check below is skipped.
        int len = _msgList.size();
        int del_index = 0;
        for (int i = 0; i < len; i++) {
            if (_msgList.get(i).msg.msg_no.equals(msg.msg_no)) {
                takeMsgManager.deleteMsg(msg);
                messageListHelper.updateTopMsg(msg);
                del_index = i;
                _msgList.remove(i);
                break;
            } else {
                continue;
            }
        }
        // 当删除的这个数据的上一条是时间，并且删除的这条是最后一条或者删除的这条的下一条是时间，那么则把这条时间删除
        if (del_index > 0 && _msgList.get(del_index - 1).msg.category == -1
                && (del_index == _msgList.size() || (del_index < _msgList.size() && _msgList.get(del_index).msg.category == -1))) {
            _msgList.remove(del_index - 1);
            time_msg_count--;
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * A time header goes in first when the list is empty or the new message is at least 60 seconds
     * newer than the last row. Example: last row at 1000 s, new message at 1059 s gives no header;
     * at 1060 s it gets one. The header carries the new message's time.
     */
    public void addMessage(QyxMsgView message) {
        if (_msgList.isEmpty() || message.msg.msg_time - _msgList.get(_msgList.size() - 1).msg.msg_time >= 60) {
            // 当当前要插入的这条跟上一条的时间差距大于或等于60s，插入时间消息
            QyxMsgView mQyxMsgViewTime = new QyxMsgView();
            QyxMsg qyxMsgTime = new QyxMsg();
            qyxMsgTime.category = -1;
            qyxMsgTime.msg_time = message.msg.msg_time;
            mQyxMsgViewTime.is_playing = false;
            mQyxMsgViewTime.is_loading = false;
            mQyxMsgViewTime.msg = qyxMsgTime;
            _msgList.add(mQyxMsgViewTime);
            time_msg_count++;
        }
        _msgList.add(message);
        this.notifyDataSetChanged();
    }

    /**
     * Puts a category -2 marker at index 0, shifting every other row down by one.
     */
    public void addUnreadMsgLineToTop() {
        QyxMsgView msgView = new QyxMsgView();
        QyxMsg qyxMsg = new QyxMsg();
        qyxMsg.category = -2;
        msgView.msg = qyxMsg;
        _msgList.add(0, msgView);
        this.notifyDataSetChanged();
    }

    /**
     * Inserts the batch above all rows as given, without adding time headers or updating
     * time_msg_count.
     */
    public void prependMessage(ArrayList<QyxMsgView> messages) {
        _msgList.addAll(0, messages);
        this.notifyDataSetChanged();
    }

    /**
     * Appends the batch at the end as given; unlike addMessage, it adds no time header.
     */
    public void appendMessage(ArrayList<QyxMsgView> messages) {
        _msgList.addAll(this.getCount(), messages);
        this.notifyDataSetChanged();
    }

    /**
     * Appends a notice naming the sender of the withdrawn message, with a fresh msg_no from
     * getMsgNo. It neither writes to the database nor redraws.
     */
    private void updateOtherWithdrawMsg(QyxMsg message) {
        QyxMsg qyxMsg = new QyxMsg();
        qyxMsg.category = 0;
        qyxMsg.content = MessageFormat.format(mContext.getString(R.string.withdraw_one_msg), message.from_cust_name);
        qyxMsg.to_cust_id = message.to_cust_id;
        qyxMsg.from_cust_id = message.from_cust_id;
        qyxMsg.chat_id = message.chat_id;
        qyxMsg.chat_type = message.chat_type;
        qyxMsg.msg_no = qyxMsg.getMsgNo(qyxMsg.from_cust_id + "",
                qyxMsg.to_cust_id + "", qyxMsg.chat_id + "");
        QyxMsgView msgView = new QyxMsgView();
        msgView.msg = qyxMsg;
        _msgList.add(msgView);

    }

    /**
     * Final step of a local withdrawal, reached through updateListViewSendStatus. It stores a new
     * notice row in the database, deletes the original row by the msg_no kept in spare_field2,
     * appends the notice to the list and updates the top list content. The caller redraws
     * afterwards.
     */
    private void updateLocaWithdrawMsg(QyxMsg message) {
        // 撤回完成的话就关闭进度条的dialog
        mContext.sendBroadcast(new Intent(BroadcastAction.ACTION_CLOSE_DIALOG_LOADING_ACTIVITY));
        QyxMsg qyxMsg = new QyxMsg();
        qyxMsg.category = 0;
        qyxMsg.content = mContext.getResources().getString(R.string.me_withdraw);
        qyxMsg.to_cust_id = message.to_cust_id;
        qyxMsg.from_cust_id = message.from_cust_id;
        qyxMsg.chat_id = message.chat_id;
        qyxMsg.chat_type = message.chat_type;
        qyxMsg.msg_no = qyxMsg.getMsgNo(qyxMsg.from_cust_id + "",
                qyxMsg.to_cust_id + "", qyxMsg.chat_id + "");
        // 插入数据

        takeMsgManager.insertMsg(qyxMsg);
        // spare_field2 holds the original msg_no, saved by updateWithdrawMsgStatus before it
        // replaced msg_no.
        takeMsgManager.deleteMsgByMsgNo(message.spare_field2);
        QyxMsgView msgView = new QyxMsgView();
        msgView.msg = qyxMsg;
        _msgList.add(msgView);
        long chat_id;
        // 更新顶部消息
        if (message.chat_type == 1) {
            if (message.from_cust_id == Long.valueOf(QYXApplication.getCustId())) {
                // 那么chat_id就是发送给的人的id
                chat_id = message.to_cust_id;
            } else {
                // 那么chat_id就是发送者的id
                chat_id = message.from_cust_id;
            }
        } else {
            // 如果是群聊
            chat_id = message.chat_id;
        }
        topListMsgManager.updateTopMsgByField(chat_id, message.chat_type, "content", mContext.getResources().getString(R.string.me_withdraw));
    }

    public void stopPlayRecord() {
        // Does nothing unless a clip is actually playing; otherwise it stops the Player and clears
        // the row's flag.
        if (Player.getInstance().GetIsPlaying()) {
            Player.getInstance().Stop();
            if (last_palying_index != null) {
                last_palying_index.is_playing = false;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the audio mode to normal after playRecord switched it to communication mode.
     */
    public void changeAudioMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * With a wired headset the speaker stays off; without one, the audio_model preference decides,
     * defaulting to on.
     */
    public void playRecord(QyxMsgView qyxMsgView) {

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        //判断是否插入了耳机
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(SharedPreferencesUtils.getBoolean(mContext, "audio_model", true));
        }
        // While a clip is playing it is stopped. If the tap was on that same row, the call only
        // marks it stopped and returns, so a second tap acts as stop.
        if (Player.getInstance().GetIsPlaying()) {
            Player.getInstance().Stop();
            if (last_palying_index != null) {
                if (last_palying_index == qyxMsgView) {
                    // 如果点击的这个音频正在播放，然后就只需要去把播放的状态改为止，其他不变
                    last_palying_index.is_playing = false;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        // 将上次播放的消息的播放状态改为非播放状态
        if (last_palying_index != null) {
            last_palying_index.is_playing = false;
        }
        // A null view only clears the old flag and redraws. Otherwise the clip at file_path
        // starts, and the Player callbacks later clear its flag.
        if (qyxMsgView == null) {
            notifyDataSetChanged();
        } else {
            // 回调函数中会改logo状态
            Player.getInstance().Play(qyxMsgView.msg.file_path);
            // 记录一下当前正在播放的消息
            // 记得播放完成了一定要，改状态
            last_palying_index = qyxMsgView;
            last_palying_index.is_playing = true;
            notifyDataSetChanged();
        }
    }

    // 下载文件,然后进入到updateListView里面去异步改变播放状态
    private void downloadMsg(final QyxMsgView qyxMsgView) {
        // Reads file_enc_key from content_json; optString returns an empty string when the key is
        // absent. Invalid JSON skips the download and reports failure straight to myHandler.
        try {
            JSONObject obj = new JSONObject(qyxMsgView.msg.content_json);
            final String key = obj.optString("file_enc_key");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = "";
                    // Only audio is downloaded. For other categories path stays empty and the
                    // result is reported as a failure.
                    if (qyxMsgView.msg.category == MsgContentType.AUDIO) {
                        // 声音
                        String url = APIConfiguration.getFileDownloadPath(
                                qyxMsgView.msg.file_id, qyxMsgView.msg.file_hash);
                        // Files are named from the current time in milliseconds with an .amr
                        // extension, so repeated downloads do not overwrite each other.
                        path = fileUtils.downloadFileKey(key, url, "amr",
                                DateUtils.getCurrentMills() + ".amr", null);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        qyxMsgView.msg.file_path = path;
                    }
                    // 将当前要更新的index放进去，以及是否需要更新数据库
                    Message msg = myHandler.obtainMessage();
                    msg.obj = qyxMsgView;
                    if (!TextUtils.isEmpty(path)) {
                        // The database update runs on the worker thread, before the result is
                        // posted. what 0 means success and 1 means failure.
                        takeMsgManager.updateMsgFilePath(qyxMsgView.msg._id, qyxMsgView.msg.file_path);
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }
                    myHandler.sendMessage(msg);
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = myHandler.obtainMessage();
            msg.obj = qyxMsgView;
            msg.what = 1;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Built with the no-argument constructor during adapter construction, so it delivers on the
     * looper of the thread that created the adapter, where list changes are allowed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // what 为 0 表示下载成功，1 表示失败
            int position = _msgList.indexOf(msg.obj);
            // The view is looked up again because rows may have moved or been deleted during the
            // download; a missing row is ignored.
            if (position < 0) {
                return;
            }
            if (msg.what == 0) {
                updateListView(position, true);
            } else if (msg.what == 1) {
                updateListView(position, false);
            }
        }
    };

    // 停止旋转,停止播放,修改是否已读标识
    private void updateListView(int position, boolean down_status) {
        // Clears the spinner in every case. On success it marks the clip read in the database and
        // in memory, then plays it through playRecord.
        _msgList.get(position).is_loading = false;
        if (down_status) {
            if (_msgList.get(position).msg.have_read != 1) {
                takeMsgManager.updateMsgHaveRead(_msgList.get(position).msg._id, "1");
            }
            _msgList.get(position).msg.have_read = 1;
            _msgList.get(position).is_playing = true;
            // 开始播放
            playRecord(_msgList.get(position));
        }
        this.notifyDataSetChanged();
    }

    // 发送消息回调方法
    public void updateListViewSendStatus(String msg_no, String status) {
        // Updates only the first row with this msg_no that is not a time header. A spare_field1 of
        // "1" marks a pending withdrawal: that row is replaced by a notice through
        // updateLocaWithdrawMsg rather than given the status.
        if (mListView != null) {
            int len = _msgList.size();
            for (int j = 0; j < len; j++) {
                if (msg_no.equals(_msgList.get(j).msg.msg_no)
                        && _msgList.get(j).msg.category != -1) {
                    if (_msgList.get(j).msg.spare_field1.equals("1")) {
                        QyxMsg qyxMsg = _msgList.get(j).msg;
                        _msgList.remove(j);
                        updateLocaWithdrawMsg(qyxMsg);
                    } else {
                        _msgList.get(j).msg.send_status = status;
                    }
                    this.notifyDataSetChanged();

                    break;
                } else {
                    continue;
                }
            }
        }
    }


    /**
     * 更新一下发送视频聊天的结果的索引，使得在聊天框中显示视频聊天的结果
     */
    public void updateListViewVideChatResultType(String msg_no, int video_chat_result) {
        // Stores the video call result on the first non-header row with this msg_no and redraws;
        // the row's layout is then chosen afresh by getItemViewType.
        if (mListView != null) {
            int len = _msgList.size();
            for (int j = 0; j < len; j++) {
                if (msg_no.equals(_msgList.get(j).msg.msg_no)
                        && _msgList.get(j).msg.category != -1) {
                    _msgList.get(j).msg.video_chat_result = video_chat_result;
                    this.notifyDataSetChanged();

                    break;
                } else {
                    continue;
                }
            }
        }
    }


    /**
     * Has three cases. With no file id or hash but a local file, it uploads first and sends on
     * success. With neither, it marks the message failed and saves that. With id and hash present,
     * it sends straight away.
     */
    public void uploadMsg(QyxMsg qyxMsg) {
        String chat_id;
        if (qyxMsg.chat_type == 1) {
            // In single chats the id passed to the upload is the sender's id; groups use chat_id.
            chat_id = qyxMsg.from_cust_id + "";
        } else {
            chat_id = qyxMsg.chat_id + "";
        }
        if ((TextUtils.isEmpty(qyxMsg.file_hash) || TextUtils.isEmpty(qyxMsg.file_id)) && !TextUtils.isEmpty(qyxMsg.file_path)) {
            // 需要去做文件上传
            messageListHelper.UploadMessageAttachment(mContext, qyxMsg, chat_id, new OnAttachedListener() {

                @Override
                public void onAttached(SendFileResult sendResult,
                                       boolean isFailed) {
                    // On success, pictures, audio and files get the server's id, hash and size
                    // before sending. A failed upload only updates the list row; it does not write
                    // the status to the database.
                    if (!isFailed) {
                        // 图片、语音、文件的id和hash赋值
                        if (qyxMsg.category == MsgContentType.PIC
                                || qyxMsg.category == MsgContentType.AUDIO
                                || qyxMsg.category == MsgContentType.FILE) {

                            qyxMsg.file_id = sendResult.getFileId();
                            qyxMsg.file_hash = sendResult.getFileHash();
                            qyxMsg.file_size = sendResult.getFileSize();
                        }
                        QYXApplication.getInstance_2().sendMessage(qyxMsg, "", 0L);
                    } else {
                        // 发送失败
                        qyxMsg.send_status = "n";
                        updateListViewSendStatus(qyxMsg.msg_no, qyxMsg.send_status);
                    }
                }
            });
        } else if (TextUtils.isEmpty(qyxMsg.file_hash) || TextUtils.isEmpty(qyxMsg.file_id)) {
            qyxMsg.send_status = "n";
            takeMsgManager.updateMsg(qyxMsg);
            // 调中间的方法，进行页面转圈圈的设置
            updateListViewSendStatus(qyxMsg.msg_no, qyxMsg.send_status);
        } else {
            QYXApplication.getInstance_2().sendMessage(qyxMsg, "", 0L);
        }
    }

    View.OnClickListener mAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The queue has to be built from the tapped message's time before playback starts,
            // because the completion callback reads it.
            QyxMsgView qyxMsgView = (QyxMsgView) v.getTag();
            // 添加临时播放列表：记录点击的这条之后收到的未读语音，
            // 当前语音播放完毕后依次播放列表中的未读语音
            addPlayMedia(qyxMsgView);
            downloadMediaAndPlay(qyxMsgView);
        }
    };

    private void downloadMediaAndPlay(final QyxMsgView qyxMsgView) {
        // A row with no file_path downloads with a spinner. A recorded path is marked read in the
        // database, then downloaded again if the file is gone or played at once if it exists.
        if (TextUtils.isEmpty(qyxMsgView.msg.file_path)) {
            // 当文件不存在,下载并且播放
            downloadMsg(qyxMsgView);
            qyxMsgView.is_loading = true;
            notifyDataSetChanged();
        } else {
            // 文件地址存在
            if (qyxMsgView.msg.have_read != 1) {
                // 没读
                takeMsgManager.updateMsgHaveRead(qyxMsgView.msg._id, "1");
            }
            File file = new File(qyxMsgView.msg.file_path);
            if (!file.exists()) {
                // 地址中保存的文件不存在然后去下载
                downloadMsg(qyxMsgView);
            } else {
                qyxMsgView.msg.have_read = 1;
                qyxMsgView.is_playing = true;
                // 文件存在,音频的状态进行改变
                playRecord(qyxMsgView);
            }
        }
    }

    /**
     * 消息长按事件
     */
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        // Stops any voice playback first, then lets MessageListHelper show the options for the
        // pressed view. Delete goes to delMsg and withdraw goes to revokeMsg.
        @Override
        public boolean onLongClick(View v) {
            //长按时停止正在播放的语音
            stopPlayRecord();
            // 根据不同信息不同长按出不同效果，
            return messageListHelper.viewLongClick(mChat_id, v, new MessageListHelper.IDeleteOrWithdrawMsg() {

                @Override
                public void onDeleteMsg(QyxMsg qyxMsg) {
                    delMsg(qyxMsg);
                }

                @Override
                public void onWithdrawMsg(QyxMsg qyxMsg) {

                    // A single-chat revoke is addressed to the recipient's id; a group revoke uses
                    // the group's chat_id.
                    if (qyxMsg.chat_type == 1) {
                        revokeMsg("", qyxMsg.to_cust_id + "",
                                qyxMsg);
                    } else {
                        revokeMsg(qyxMsg.chat_id + "", "",
                                qyxMsg);
                    }
                }

            });
        }
    };

    /**
     * 播放临时列表中第一个未读的音频消息
     */
    private void playMediaByTempList() {
        // Finds the first queued clip with have_read 0. Because it may have been deleted from the
        // chat since being queued, it looks the clip up again by msg_no before playing it.
        int len = playMediaList.size();
        for (int i = 0; i < len; i++) {
            if (playMediaList.get(i).msg.have_read == 0) {
                // 找到第一个未读音频
                // 由于可能当前的音频在聊天列表中被删除了，但是这个临时列表中还在，所以
                // 还需要到聊天列表中去找这个音频是否存在，存在则播放
                int size = _msgList.size();
                for (int j = 0; j < size; j++) {
                    if (_msgList.get(j).msg.msg_no.equals(playMediaList.get(i).msg.msg_no)) {
                        // 如果还是存在，那么播放
                        if (_msgList.get(j).msg.have_read != 1) {
                            // 没读
                            takeMsgManager.updateMsgHaveRead(_msgList.get(j).msg._id, "1");
                        }
                        downloadMediaAndPlay(_msgList.get(j));
                        // 标记这个音频已经播放
                        playMediaList.get(i).msg.have_read = 1;
                        break;
                    } else {
                        continue;
                    }
                }
                // Only the first unread entry is tried; if it is no longer in the list, nothing
                // plays and the queue waits for the next callback.
                break;
            } else {
                continue;
            }
        }
    }


    /**
     * 添加播放的音频消息到临时列表中
     */
    private void addPlayMedia(QyxMsgView qyxMsgView) {
        // Queues unread voice messages from other people that are strictly newer than the tapped
        // one. Example: with the tapped clip at 100 s, an unread clip from someone else at 120 s
        // is queued, while one of the user's own clips at 130 s and a clip at 100 s are not.
        // Long.valueOf throws NumberFormatException if the stored customer id is not numeric.
        playMediaList = new ArrayList<>();
        if (_msgList != null) {
            // 只加入别人发的、在点击的这条之后的未读音频
            int size = _msgList.size();
            for (int i = 0; i < size; i++) {
                if (_msgList.get(i).msg.category == MsgContentType.AUDIO
                        && _msgList.get(i).msg.from_cust_id != Long.valueOf(QYXApplication.getCustId())
                        && qyxMsgView.msg.msg_time < _msgList.get(i).msg.msg_time
                        && _msgList.get(i).msg.have_read == 0) {

                    playMediaList.add(_msgList.get(i));
                }
            }
        }
    }

    /**
     * 触摸列表时隐藏输入法
     */
    private void hideSoftKeyboard() {
        // Hides the keyboard opened for mEditText, then pauses the calling thread for 20 ms.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将消息标记为撤回中
     */
    private void updateWithdrawMsgStatus(QyxMsg message) {
        // Marks the first row with this msg_no as withdrawing. It keeps the old msg_no in
        // spare_field2 and switches msg_no to message.spare_field, the number under which
        // updateListViewSendStatus will later find the row.
        int len = _msgList.size();
        for (int i = 0; i < len; i++) {
            if (message.msg_no.equals(_msgList.get(i).msg.msg_no)) {
                _msgList.get(i).msg.spare_field1 = "1";
                _msgList.get(i).msg.spare_field2 = _msgList.get(i).msg.msg_no;
                _msgList.get(i).msg.msg_no = message.spare_field;
                this.notifyDataSetChanged();
                break;
            } else {
                continue;
            }
        }
    }

    /**
     * 别人撤回消息后，将该消息替换为撤回提示
     */
    public void otherWithdrawMsg(String msg_no) {

        // The notice text is formatted from from_cust_name before that field is cleared; swapping
        // the two steps would lose the name. Only the first matching row is changed, and only in
        // memory.
        int len = _msgList.size();
        for (int i = 0; i < len; i++) {
            if (_msgList.get(i).msg.msg_no.equals(msg_no)) {
                _msgList.get(i).msg.content = MessageFormat.format(mContext
                        .getString(R.string.withdraw_one_msg), _msgList
                        .get(i).msg.from_cust_name);
                _msgList.get(i).msg.cust_type = 1;
                _msgList.get(i).msg.msg_type = "";
                _msgList.get(i).msg.from_cust_name = "";
                _msgList.get(i).msg.to_cust_name = "";
                _msgList.get(i).msg.content_json = "";
                _msgList.get(i).msg.send_status = "";
                _msgList.get(i).msg.category = 0;
                this.notifyDataSetChanged();
                break;
            } else {
                continue;
            }
        }
    }
}
