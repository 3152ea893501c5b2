/*
 * Shows the contacts tab: a friend list grouped by the first letter of each friend's pinyin, with
 * an alphabet side bar; rows that open the friend, group, label, organization and external-friend
 * screens; a search by phone number or nickname; and the user's company list. onCreateView
 * inflates the layout once and reuses it, initView binds the widgets, and initLisenter wires the
 * clicks. onResume loads friends from FriendDB when the cached list is null, registers one
 * broadcast receiver and fetches the companies. Broadcasts and network callbacks post messages 0
 * or 1 to myHandler, and both rebuild the sorted list through initData. The friends field feeds
 * the sorted list, the total count and the local nickname filter.
 */
package com.galvodex.hiim.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.view.MyListView;
import com.pelvalor.android.weight.view.sortlistview.CharacterParser;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.company.CompanyAdapter;
import com.galvodex.hiim.activity.company.CompanyEntity;
import com.galvodex.hiim.activity.company.CompanyHandle;
import com.galvodex.hiim.activity.company.CreateCompanyActivity;
import com.galvodex.hiim.activity.company.DepartmentsListActivity;
import com.galvodex.hiim.activity.contacts.ContactsHandle;
import com.galvodex.hiim.activity.contacts.FriendsListActivity;
import com.galvodex.hiim.activity.contacts.NewFriendsNActivity;
import com.galvodex.hiim.activity.contacts.PinyinComparator;
import com.galvodex.hiim.activity.contacts.SearchFriendsActivity;
import com.galvodex.hiim.activity.contacts.SortModel;
import com.galvodex.hiim.activity.contacts.localbook.ScrollAlphabeticBar;
import com.galvodex.hiim.activity.group.MyGroupsActivity;
import com.galvodex.hiim.activity.label.LabelListActivity;
import com.galvodex.hiim.activity.organization.all.OrgChartActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.organization.all.OutFriendsActivity;
import com.galvodex.hiim.adapter.SortAdapter;
import com.galvodex.hiim.adapter.UserListAdatper;
import com.galvodex.hiim.callback.FragmentCallBack;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.invokeitems.contacts.DeleteFriendsInvokItem;
import com.galvodex.hiim.invokeitems.contacts.SearchFriendsByPhoneNumInvokeItem;
import com.galvodex.hiim.invokeitems.person.GetPersonInfoInvokeItem;
import com.galvodex.hiim.widget.MyDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements FragmentCallBack so the host can push a change in the new-friend count through
 * updateMsgCount. The host activity must also implement FragmentCallBack, because onAttach casts
 * it to that type.
 */
public class ContactsFragment extends Fragment implements FragmentCallBack {

    /**
     * Holds the normal contacts page. Touching it hides the keyboard, and initData hands it to the
     * alphabet bar together with user_listview.
     */
    private ScrollView scroll_view;

    /**
     * Shows the local nickname matches from searchTextInUsers in place of scroll_view.
     */
    private ListView search_result_listview;
    /**
     * Shown in place of search_result_listview when the local nickname filter matches nobody.
     */
    private TextView noDataText;

    private Button create_company_btn;

    // 查找
    private EditText search_edittext;
    /**
     * A tap runs searchCurrentText. The listener is set in initLisenter and set again after each
     * successful person-info request with status 0.
     */
    private ImageView img_search;
    private QYXApplication application;
    private TextView my_org_name;

    /**
     * Badge for pending friend requests. SetNewFriends caps it at "99+", while the
     * SHOW_NEW_FRIENDS broadcast sets its text straight from an extra.
     */
    private TextView unreadRequestCountText;
    private LinearLayout new_friends_layout;
    // 我的组织
    private RelativeLayout my_org_layout;
    private RelativeLayout my_out_friend_layout;
    private RelativeLayout my_phone_book_layout;
    private RelativeLayout public_num_layout;
    private RelativeLayout my_groups_layout;
    /**
     * Root view, inflated once in onCreateView and kept across view recreation, so widgets and
     * listeners are bound only once per fragment instance.
     */
    private View view;
    /**
     * Main friend list. Its adapter receives the rows built by initData, and a long press on a row
     * offers to delete that friend.
     */
    private MyListView user_listview;
    private SortAdapter mSortAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Replaced by a new list on every initData call. Each entry wraps one friend together with its
     * section letter.
     */
    private List<SortModel> SourceDateList;
    /**
     * Side index. initData gives it the letter-to-row map, the list views and a measured row
     * height.
     */
    private ScrollAlphabeticBar quickAlphabeticBar;
    /**
     * Friends loaded from FriendDB for the current enterprise id. Null means not loaded yet, which
     * onResume and refresh treat as the signal to load. initData, the total count in refresh and
     * searchTextInUsers read it without a null check, so it must be loaded before they run.
     */
    private ArrayList<FriendEntity> friends;
    // 广播
    private showMsgBroadcastReceiver msgBroadcastReceiver = null;

    // 通讯录总数
    private TextView total_contacts;
    /**
     * Set in onAttach from the host activity. The new-friends row uses it to tell the host to
     * clear its count.
     */
    private FragmentCallBack mFragmentCallBack;

    // 企业列表
    private MyListView company_contacts_listview;
    private CompanyHandle mCompanyHandle = new CompanyHandle();
    /**
     * Replaced by a new adapter each time getCompanyContacts gets a result.
     */
    private CompanyAdapter mCompanyAdapter = null;
    /**
     * Created anew for every local search that finds at least one match.
     */
    private UserListAdatper adapter;
    private TextView create_company_name;
    /**
     * Hidden in both branches of getCompanyContacts.
     */
    private View view_company;
    /**
     * This field and the two managers below are used only in deleteFriends to remove local records
     * of a deleted friend.
     */
    private TopListMsgManager topListMsgManager = new TopListMsgManager();
    private TalkMsgManager msgManager = new TalkMsgManager();
    private FriendsRequestManager friendsRequestManager = new FriendsRequestManager();

    /**
     * The fragment keeps view, so a second call returns the same tree. That tree must first be
     * detached from its old parent, because a view that still has a parent cannot be added to the
     * new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and binds. Later calls skip initView and initLisenter, so
        // listeners are not added twice; this matters for the TextWatcher, because
        // addTextChangedListener adds another watcher on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_contacts_layout, null);
            application = QYXApplication.getInstance_2();
            initView();
            initLisenter();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Binds every widget field from view. It must run after inflation and before initLisenter,
     * which uses these fields.
     */
    private void initView() {
        // Reuses the shared title bar: hides the back button, sets the title and shows the add
        // icon on the right.
        view.findViewById(R.id.back_layout).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_textview))
                .setText(R.string.mail_list);
        ((ImageView) view.findViewById(R.id.title_right_iv))
                .setImageResource(R.drawable.icon_contact_add);
        view.findViewById(R.id.title_right_iv_layout).setVisibility(
                View.VISIBLE);

        // 获取汉字转拼音实现类实例
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        total_contacts = (TextView) view.findViewById(R.id.total_contacts_tv);

        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
        create_company_btn = (Button) view
                .findViewById(R.id.create_company_btn);
        search_edittext = (EditText) view.findViewById(R.id.search_edittext);
        img_search = (ImageView) view.findViewById(R.id.img_search);
        user_listview = (MyListView) view.findViewById(R.id.user_listview);
        company_contacts_listview = (MyListView) view
                .findViewById(R.id.company_contacts_listview);
        search_result_listview = (ListView) view
                .findViewById(R.id.search_result_listview);
        noDataText = (TextView) view.findViewById(R.id.no_data_text);

        unreadRequestCountText = (TextView) view
                .findViewById(R.id.unread_request_count);
        create_company_name = (TextView) view
                .findViewById(R.id.create_company_name);
        view_company = view.findViewById(R.id.view_company);

        new_friends_layout = (LinearLayout) view
                .findViewById(R.id.new_friends_layout);
        my_groups_layout = (RelativeLayout) view
                .findViewById(R.id.my_groups_layout);
        my_out_friend_layout = (RelativeLayout) view
                .findViewById(R.id.my_out_friend_layout);
        my_phone_book_layout = (RelativeLayout) view
                .findViewById(R.id.my_phone_book_layout);
        public_num_layout = (RelativeLayout) view
                .findViewById(R.id.public_num_layout);

        quickAlphabeticBar = (ScrollAlphabeticBar) view
                .findViewById(R.id.fast_scroller_contact);

        // The adapter starts empty, so the list shows nothing until initData passes it the sorted
        // rows through setData.
        mSortAdapter = new SortAdapter(getActivity(), new ArrayList<SortModel>(), true);
        user_listview.setAdapter(mSortAdapter);

        my_org_layout = (RelativeLayout) view.findViewById(R.id.my_org_layout);
        my_org_name = (TextView) view.findViewById(R.id.my_org_name);
        // Cleared first so that a missing enterprise name leaves an empty label rather than
        // whatever text the layout held.
        my_org_name.setText("");
        if (!TextUtils.isEmpty(QYXApplication.config.getEntName())) {
            my_org_name.setText(QYXApplication.config.getEntName());
        }

        // Both touch listeners return false, so the bar and the scroll view still handle the event
        // themselves. Hiding the keyboard is only a side effect.
        quickAlphabeticBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboard(search_edittext);
                return false;
            }
        });

        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboard(search_edittext);
                return false;
            }
        });
    }

    /**
     * Wires every click target and relies on the fields set in initView being non-null. Most rows
     * open one activity each; the exceptions are the organization row, the list items and the
     * search field.
     */
    private void initLisenter() {
        // 查找
        view.findViewById(R.id.title_right_iv_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The add icon in the title bar opens SearchFriendsActivity.
                        Intent intent = new Intent(getActivity(),
                                SearchFriendsActivity.class);
                        startActivity(intent);
                    }
                });
        view.findViewById(R.id.my_label_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                LabelListActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
        // 新的朋友
        new_friends_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the badge in three places: tells the host through the callback with owner
                // "gone" and count 0, hides the local badge, and resets the global flag so
                // onResume does not show the badge again.
                Intent intent = new Intent(getActivity(),
                        NewFriendsNActivity.class);
                getActivity().startActivity(intent);
                mFragmentCallBack.updateMsgCount("gone", 0);
                unreadRequestCountText.setVisibility(View.GONE);
                QYXApplication.IS_SHOW_NEW_FRIENDS = false;
            }
        });

        my_groups_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyGroupsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        my_org_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An enterprise id that is null, empty or "0" counts as having no organization and
                // shows a toast instead of the chart. TextUtils.equals accepts null, and the plain
                // equals call comes after the null test, so a null id reaches the toast without a
                // crash.
                if (TextUtils.equals(QYXApplication.config.getEntId(), "0")
                        || null == QYXApplication.config.getEntId()
                        || QYXApplication.config.getEntId().equals("")) {
                    Toast.makeText(
                            getActivity(),
                            getResources().getText(
                                    R.string.no_org_employees),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(),
                            OrgChartActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        my_out_friend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        OutFriendsActivity.class);
                startActivity(intent);
            }
        });

        // 点击好友条目，打开该好友的主页
        user_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the list's own adapter, and rows without a friend entity are
                // ignored. The friend's home page is opened with the friend's cust_id and ocId
                // "0".
                SortModel mSortModel = (SortModel) parent.getAdapter().getItem(
                        position);
                if (null != mSortModel && null != mSortModel.getmFriendEntity()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrgHomePageActivity.class);
                    intent.putExtra("cust_id", mSortModel.getmFriendEntity().cust_id);
                    intent.putExtra("ocId", "0");
                    startActivity(intent);
                }
            }
        });

        // 长按删除
        user_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not also
                // fire for the same gesture.
                SortModel mSortModel = (SortModel) parent.getAdapter().getItem(position);
                deleteDialog(mSortModel.getmFriendEntity().cust_id);
                return true;
            }
        });

        search_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same target as a tap in the main list: the home page with cust_id and ocId "0",
                // but here the adapter item is the FriendEntity itself.
                FriendEntity friendEntity = (FriendEntity) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent();
                if (null != friendEntity) {
                    intent.setClass(getActivity(), OrgHomePageActivity.class);
                    intent.putExtra("cust_id", friendEntity.cust_id);
                    intent.putExtra("ocId", "0");
                    startActivity(intent);
                }
            }
        });

        company_contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the company's departments, passing entid and the company name as the
                // superior_department extra.
                CompanyEntity mCompanyEntity = (CompanyEntity) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent();
                if (null != mCompanyEntity) {
                    intent.setClass(getActivity(),
                            DepartmentsListActivity.class);
                    intent.putExtra("entid", mCompanyEntity.entid);
                    intent.putExtra("superior_department", mCompanyEntity.entname);
                    startActivity(intent);
                }
            }
        });

        create_company_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CreateCompanyActivity.class);
                startActivity(intent);
            }
        });

        // Same action as the listener set again in the TextWatcher callback below.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCurrentText();
            }
        });

        // Only onTextChanged does any work; the other two callbacks are empty.
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each text change queues a person-info request with request type 2. Both failure
                // and success post message 0, so initData runs on myHandler's thread after every
                // response.
                GetPersonInfoInvokeItem item = new GetPersonInfoInvokeItem();
                HttpRequestAsyncTaskQueue.getInstance().AddTask(
                        new HttpTextAsyncTask(item).SetRequestType(2),
                        new OnHttpRequestTextListener() {
                            @Override
                            public void OnProgress(long total_bytes, long downloaded_bytes) {
                            }

                            @Override
                            public void OnFail(boolean isCache, String reason) {
                                Message msg = myHandler.obtainMessage();
                                msg.what = 0;
                                myHandler.sendMessage(msg);
                            }

                            @Override
                            public void OnSuccess(HttpInvokeItem item, boolean isCache,
                                                  String cacheFilePath) {
                                // The message is sent before the result is read, so the list is
                                // rebuilt whether or not the status is 0.
                                Message msg = myHandler.obtainMessage();
                                msg.what = 0;
                                myHandler.sendMessage(msg);
                                GetPersonInfoInvokeItem.GetPersonInfoInvokeItemResult result = ((GetPersonInfoInvokeItem) item)
                                        .getOutput();
                                if (result != null) {
                                    if (result.status == 0) {
                                        // The search icon reads the field's current text when it
                                        // is tapped.
                                        img_search
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        searchCurrentText();
                                                    }
                                                });
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * TextUtils.isEmpty treats text made only of spaces as non-empty, so such text is still sent
     * to the server as a search.
     */
    private void searchCurrentText() {
        // An empty field at tap time shows a prompt instead of starting a search.
        String phoneNum = search_edittext.getText().toString();
        if (!TextUtils.isEmpty(phoneNum)) {
            searchFriendsByPhoneNum(phoneNum);
        } else {
            QYXApplication.showToast("请输入手机号或者昵称！");
        }
    }

    /**
     * 删除的对话框
     *
     * @param custId
     */
    private void deleteDialog(final String custId) {
        // Builds a menu with one entry inside a MyDialog. Position 0 is the only row and leads to
        // deleteFriends; custId is captured for that callback.
        String[] delete_text = {"删除好友"};
        final MyDialog.Builder dlg = new MyDialog.Builder(getActivity());
        ListView menus = new ListView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menus.setLayoutParams(params);
        menus.setTag(delete_text);
        menus.setAdapter(new ArrayAdapter<String>(QYXApplication
                .getAppContext(), R.layout.custom_contenxt_menu_item,
                delete_text));
        dlg.setListView(menus);
        dlg.setMessage("");
        dlg.create().show();
        // Any tap dismisses the dialog after it is handled, and only position 0 deletes the
        // friend.
        menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        // 删除该好友
                        deleteFriends(custId);
                        break;
                    default:
                        break;
                }
                dlg.getDialog().dismiss();
            }
        });
    }

    /**
     * Asks the server to delete the friend. On status 0 it removes the local traces in this order:
     * the friend row, the top-list entry of type 1, the single-chat messages between the current
     * user and the friend, and the friend request records. It then broadcasts
     * DELETE_FRIEND_ACTION, which this fragment's own receiver answers with refresh(true).
     */
    private void deleteFriends(final String custId) {
        ContactsHandle.deleteFriends(custId, new OnCommonCallBack() {

            @Override
            public void onSuccess(Object result) {
                // Message 0 is posted before the result is checked, so initData runs after
                // success, rejection and failure alike. It uses whatever friends holds when the
                // message is handled; the reload from the database comes through the broadcast
                // below.
                myHandler.sendEmptyMessage(0);
                DeleteFriendsInvokItem.DeleteFriendsInvokItemResult results = (DeleteFriendsInvokItem.DeleteFriendsInvokItemResult) result;
                if (null != result && results.status == 0) {
                    QYXApplication.showToast(results.msg);
                    FriendDB.deleteFriend(custId);
                    // custId must be numeric: it is parsed with Long.valueOf here and with
                    // Integer.parseInt for the request cleanup, and either call throws
                    // NumberFormatException on other text.
                    topListMsgManager.deleteByMsg(Long.valueOf(custId), 1);
                    msgManager.deleteSingleChatMsg(Long.valueOf(custId), Long.valueOf(QYXApplication.getCustId()));
                    friendsRequestManager.deleteFriendAndRequest(Integer.parseInt(custId));
                    Intent intent = new Intent(BroadcastAction.DELETE_FRIEND_ACTION);
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onFailed(String reason) {
                QYXApplication.showToast(reason);
                myHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Checks the global network flag first and returns with a toast when offline, so no request is
     * queued. Otherwise it queues a SearchFriendsByPhoneNumInvokeItem built from the text and 0,
     * with request type 4.
     */
    private void searchFriendsByPhoneNum(final String phoneNum) {
        if (!QYXApplication.is_have_network) {
            QYXApplication.showToast(R.string.no_network);
            return;
        } else {
            SearchFriendsByPhoneNumInvokeItem item = new SearchFriendsByPhoneNumInvokeItem(
                    phoneNum, 0);
            HttpRequestAsyncTaskQueue.getInstance().AddTask(
                    new HttpTextAsyncTask(item).SetRequestType(4),
                    new OnHttpRequestTextListener() {

                        @Override
                        public void OnProgress(long total_bytes, long downloaded_bytes) {

                        }

                        @Override
                        public void OnSuccess(HttpInvokeItem item, boolean isCache,
                                              String cacheFilePath) {
                            SearchFriendsByPhoneNumInvokeItem.SearchFriendsByPhoneNumInvokeItemResult result = ((SearchFriendsByPhoneNumInvokeItem) item)
                                    .getOutput();
                            if (result != null && result.status == 0) {
                                // A null or empty user list counts as no match: the friend list is
                                // rebuilt and nothing else happens. Any other result opens the
                                // list screen with the users. Failures on this request show
                                // the reason as a toast.
                                if ((null != result && null == result.users)
                                        || result.users.size() < 1) {
                                    myHandler
                                            .sendEmptyMessage(1);
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            FriendsListActivity.class);
                                    // FriendsListActivity receives the found users in the "result"
                                    // extra.
                                    intent.putExtra("result", result.users);
                                    startActivity(intent);
                                }
                            } else if (result != null) {
                                // A non-zero status shows the server's msg, while a null output
                                // shows nothing.
                                QYXApplication.showToast(result.msg);
                            }
                        }

                        @Override
                        public void OnFail(boolean isCache, String reason) {
                            QYXApplication.showToast(reason);
                        }
                    });
        }
    }

    /**
     * Message codes 0 and 1 both run initData, and any other code is ignored. The no-argument
     * Handler constructor binds it to the looper of the thread that creates the fragment.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                initData();
            } else if (msg.what == 1) {
                initData();
            }
        }
    };

    /**
     * Filters friends locally by nickname, ignoring case: the text "Li" matches the nickname
     * "alice" because both are lowercased, giving "li" and "alice". Each match is read again from
     * FriendDB by cust_id. Non-empty text hides scroll_view and shows either the results or
     * noDataText; null or empty text restores scroll_view and hides both.
     */
    private void searchTextInUsers(CharSequence text) {
        if (text != null && text.length() > 0) {
            scroll_view.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {// 通讯录中模糊搜索
                ArrayList<FriendEntity> tempFirends = new ArrayList<FriendEntity>();
                for (final FriendEntity friendEntity : friends) {
                    final String charIndex = friendEntity.nick_name;
                    if (friendEntity.nick_name.toLowerCase().contains(
                            text.toString().toLowerCase())
                            || charIndex.contains(text.toString().toLowerCase())) {
                        FriendEntity mFriendEntity = FriendDB
                                .getFriend(friendEntity.cust_id);
                        tempFirends.add(mFriendEntity);
                    }
                }
                if (tempFirends.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    search_result_listview.setVisibility(View.VISIBLE);
                    adapter = new UserListAdatper(getActivity(), tempFirends);
                    // Clearing the adapter first detaches the old one before the new results are
                    // attached.
                    search_result_listview.setAdapter(null);
                    search_result_listview.setAdapter(adapter);
                } else {
                    search_result_listview.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                noDataText.setVisibility(View.GONE);
            }
        } else {
            search_result_listview.setVisibility(View.GONE);
            scroll_view.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * With false, friends is loaded from FriendDB only while it is null, and message 0 is posted.
     * With true, both blocks run, each one reloading friends and posting a message (0, then 1),
     * and each message runs initData. The total label is then set from friends.size() either way.
     */
    private void refresh(boolean is_refresh) {
        if (is_refresh || friends == null) {
            friends = null;
            friends = FriendDB.getSQLFriends(QYXApplication.config.getEntId(),
                    true);
            Message msg = myHandler.obtainMessage();
            msg.what = 0;
            myHandler.sendMessage(msg);
        }
        if (is_refresh) {
            friends = null;
            friends = FriendDB.getSQLFriends(QYXApplication.config.getEntId(),
                    true);
            myHandler.sendEmptyMessage(1);
        }
        // MessageFormat fills the placeholder in the total_contacts string with the count, and it
        // groups digits by locale, so 1234 friends shows as 1,234 in an English locale.
        total_contacts.setText(MessageFormat.format(getResources().getString(
                R.string.total_contacts), friends.size()));
    }

    /**
     * Reads the stored new-friend count: 1 to 99 is shown as it is, 100 or more as "99+", and zero
     * or less hides the badge. For example, 7 shows "7" and 150 shows "99+".
     */
    private void SetNewFriends() {

        int count = QYXApplication.config.getIsNewFriend();
        if (count > 0) {
            if (count <= 99) {
                unreadRequestCountText.setText(new StringBuilder(count + "")
                        .toString());
            } else {
                unreadRequestCountText.setText("99+");
            }
            unreadRequestCountText.setVisibility(View.VISIBLE);
        } else {
            unreadRequestCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs each time the fragment resumes: updates the organization name, shows the badge only
     * while IS_SHOW_NEW_FRIENDS is set, loads friends if they are still null, registers the
     * receiver on the first resume, and fetches the company list every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!QYXApplication.config.getEntName().equals("")
                && null != QYXApplication.config.getEntName()) {
            my_org_name.setText(QYXApplication.config.getEntName());
        } else {
            my_org_name.setText("");
        }
        if (QYXApplication.IS_SHOW_NEW_FRIENDS) {
            SetNewFriends();
        }
        if (friends == null) {
            refresh(false);
        }
        // The null check keeps a single registration for the fragment's life. It is undone only in
        // onDestroy, so broadcasts still reach the fragment while it is paused.
        if (msgBroadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastAction.SHOW_NEW_FRIENDS_ACTION);
            intentFilter.addAction(BroadcastAction.DELETE_FRIEND_ACTION);
            intentFilter.addAction(BroadcastAction.ADD_FRIEND_ACTION);
            intentFilter.addAction(BroadcastAction.ACTION_REFRESH_FRIEND);
            intentFilter.addAction(BroadcastAction.ACTION_REFRESH_ORG);
            intentFilter.addAction(BroadcastAction.ACTION_REFRESH_FRIEND_NAME);
            msgBroadcastReceiver = new showMsgBroadcastReceiver();
            Utils.registerAppReceiver(getActivity(), msgBroadcastReceiver, intentFilter);
        }
        getCompanyContacts();
    }

    /**
     * Delete, add, friend refresh and rename all reload friends through refresh(true).
     * SHOW_NEW_FRIENDS puts the "count" string extra in the badge as it is, without the 99 cap
     * used by SetNewFriends. ACTION_REFRESH_ORG fetches the companies again.
     */
    public class showMsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.DELETE_FRIEND_ACTION)) {
                refresh(true);
            } else if (intent.getAction().equals(BroadcastAction.ADD_FRIEND_ACTION)) {
                refresh(true);
            } else if (intent.getAction().equals(BroadcastAction.ACTION_REFRESH_FRIEND)
                    || intent.getAction().equals(BroadcastAction.ACTION_REFRESH_FRIEND_NAME)) {
                refresh(true);
            } else if (intent.getAction().equals(BroadcastAction.SHOW_NEW_FRIENDS_ACTION)) {
                if (unreadRequestCountText != null) {
                    unreadRequestCountText.setVisibility(View.VISIBLE);
                    unreadRequestCountText.setText(intent
                            .getStringExtra("count"));
                }
            } else if (intent.getAction().equals(BroadcastAction.ACTION_REFRESH_ORG)) {
                getCompanyContacts();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCallBack.
        mFragmentCallBack = (FragmentCallBack) activity;
        super.onAttach(activity);
    }

    /**
     * Ignores owner and num and reads the stored count again through SetNewFriends.
     */
    @Override
    public void updateMsgCount(String owner, int num) {
        SetNewFriends();
    }

    /**
     * Unregisters the receiver from onResume. This runs before super.onDestroy, while the fragment
     * is still attached and getActivity still returns the host.
     */
    @Override
    public void onDestroy() {
        if (msgBroadcastReceiver != null) {
            getActivity().unregisterReceiver(msgBroadcastReceiver);
        }
        super.onDestroy();
    }

    // 按拼音首字母整理好友列表并建立字母索引
    private void initData() {
        // Builds one SortModel per friend. The remark name is preferred over the nickname, and the
        // first letter of its pinyin, uppercased, becomes the section letter; anything outside A–Z
        // and 0–9, including an empty pinyin, becomes "#". For example, if getSelling returns
        // "zhang" the letter is "Z", "3rd" gives "3", and "" gives "#".
        SourceDateList = new ArrayList<SortModel>();
        // friends must already be loaded when this runs, because size() is called on it directly.
        int size = friends.size();
        for (int i = 0; i < size; i++) {
            SortModel sortModel = new SortModel();
            String pinyin;
            if (!TextUtils.isEmpty(friends.get(i).remarks_name)) {
                pinyin = characterParser.getSelling(friends.get(i).remarks_name);//备注名
            } else {
                pinyin = characterParser.getSelling(friends.get(i).nick_name);
            }

            String sortString = "";
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母或数字
            if (sortString.matches("[A-Z]|[0-9]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModel.setmFriendEntity(friends.get(i));
            SourceDateList.add(sortModel);
        }
        // Sorted with PinyinComparator before indexing. The index below takes the first row it
        // meets for each letter as the start of that letter's section.
        Collections.sort(SourceDateList, pinyinComparator);

        // 字母索引
        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < SourceDateList.size(); i++) {
            String name = SourceDateList.get(i).getSortLetters();
            // Only the first friend of each letter is kept, where the adapter draws the header.
            if (!alphaIndexer.containsKey(name)) {
                alphaIndexer.put(name, i);
            }
        }

        quickAlphabeticBar.setAlphaIndexer(alphaIndexer);
        mSortAdapter.setData(SourceDateList);

        // With at least one row, the first row is measured with unspecified size (measure(0, 0))
        // to get a row height, which is passed to the bar together with scroll_view and
        // user_listview. An empty list leaves the bar's visibility as it was.
        if (SourceDateList.size() != 0) {
            ListAdapter listAdapter = user_listview.getAdapter();
            if (listAdapter != null) {
                View listItem = listAdapter.getView(0, null, user_listview);
                listItem.measure(0, 0);
                int height = listItem.getMeasuredHeight();
                quickAlphabeticBar.init(view);
                quickAlphabeticBar.setListView(scroll_view, user_listview,
                        height);
                // The bar's height is 0 before it has been laid out, so two thirds of the screen
                // height is used instead: a 1920-pixel-tall display gives 1920 * 2 / 3 = 1280.
                if (quickAlphabeticBar.getHeight() == 0) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    quickAlphabeticBar.setHight(dm.heightPixels * 2 / 3);
                } else {
                    quickAlphabeticBar.setHight(quickAlphabeticBar.getHeight());
                }
                quickAlphabeticBar.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取企业列表
    private void getCompanyContacts() {
        // Requests the user's companies with the arguments 1 and 0. A non-empty list shows the
        // company header and fills company_contacts_listview. Otherwise the header is hidden and
        // an empty adapter replaces the old one, so rows from an earlier fetch are cleared.
        mCompanyHandle.getMyCompanyList(1, 0,
                new CompanyHandle.IGetMyCompanyListener() {

                    @Override
                    public void onGetCompanyResult(int status,
                                                   String msg, ArrayList<CompanyEntity> entList) {
                        if (entList != null && entList.size() > 0) {
                            view_company.setVisibility(View.GONE);
                            create_company_name.setVisibility(View.VISIBLE);
                            mCompanyAdapter = new CompanyAdapter(getActivity(),
                                    entList);
                            company_contacts_listview
                                    .setAdapter(mCompanyAdapter);
                        } else {
                            view_company.setVisibility(View.GONE);
                            create_company_name.setVisibility(View.GONE);
                            mCompanyAdapter = new CompanyAdapter(getActivity(),
                                    new ArrayList<CompanyEntity>());
                            company_contacts_listview
                                    .setAdapter(mCompanyAdapter);
                        }
                    }
                });
    }
}
