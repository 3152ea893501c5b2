/*
 * Lists the enterprise's outside friends from the local FriendDB, sorted by the pinyin of each
 * remark or nick name, with an alphabetic side bar for jumping to a letter. refresh reads the
 * database and posts message 0 to myHandler. Its initRefreshData then builds SortModel rows, sorts
 * them, indexes the first row of each letter and hands the rows to the adapter. refresh runs once
 * at start and again whenever either refresh broadcast arrives. Tapping a friend opens
 * OrgHomePageActivity for that customer.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.view.MyListView;
import com.pelvalor.android.weight.view.sortlistview.CharacterParser;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.PinyinComparator;
import com.galvodex.hiim.activity.contacts.SortModel;
import com.galvodex.hiim.activity.contacts.localbook.ScrollAlphabeticBar;
import com.galvodex.hiim.adapter.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 公司-外部联系人
 */
public class OutFriendsActivity extends Activity {

    private MyListView listview_out_friend;

    private ScrollAlphabeticBar quickAlphabeticBar;// 右侧字母导航条
    private CharacterParser characterParser;// 根据拼音来排列ListView里面的数据类
    private SortAdapter mSortAdapter;
    private ImageView back;
    private TextView title;
    private PinyinComparator pinyinComparator;

    /**
     * Registered once in onResume and unregistered in onDestroy; the null check keeps later
     * resumes from registering it again.
     */
    private RefreshBroadcastReceiver refreshBroadcastReceiver = null;
    /**
     * Replaced on every refresh and read by initRefreshData.
     */
    private ArrayList<FriendEntity> friends;
    private QYXApplication application;
    private ScrollView scroll_view_out_friend;
    /**
     * Rebuilt from scratch on every refresh, so rows never pile up across refreshes.
     */
    private List<SortModel> SourceDateList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_out_friend);
        application = QYXApplication.getInstance_2();
        // initView must run first, because initListener and initData use the list view and parsers
        // it sets.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshBroadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction(BroadcastAction.ACTION_REFRESH_GROUP_OR_FRIEND);
            intentFilter.addAction(BroadcastAction.ACTION_REFRESH_FRIEND);
            refreshBroadcastReceiver = new RefreshBroadcastReceiver();
            Utils.registerAppReceiver(this, refreshBroadcastReceiver, intentFilter);

        }
    }

    private void initListener() {
        listview_out_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                SortModel mSortModel = (SortModel) parent.getAdapter().getItem(posi);
                if (mSortModel != null && mSortModel.getmFriendEntity() != null) {
                    Intent i = new Intent();
                    i.setClass(OutFriendsActivity.this, OrgHomePageActivity.class);
                    i.putExtra("cust_id", mSortModel.getmFriendEntity().cust_id);
                    // ocId is always "0" for rows from this list. This class does not override
                    // onActivityResult, so nothing happens on return.
                    i.putExtra("ocId", "0");
                    startActivityForResult(i, 0);
                }
            }
        });
    }

    private void initData() {
        // Starts with an empty list so the view has an adapter before the data arrives; refresh
        // then fills it through setData.
        mSortAdapter = new SortAdapter(OutFriendsActivity.this, new ArrayList<SortModel>(), false);
        listview_out_friend.setAdapter(mSortAdapter);
        refresh();
    }

    private void initRefreshData() {

        SourceDateList = new ArrayList<>();
        for (int i = 0, len = friends.size(); i < len; i++) {

            SortModel mSortModel = new SortModel();

            String pinyin;
            // The remark name wins over the nick name when it is set.
            if (!TextUtils.isEmpty(friends.get(i).remarks_name)) {
                pinyin = characterParser.getSelling(friends.get(i).remarks_name);
            } else {
                pinyin = characterParser.getSelling(friends.get(i).nick_name);
            }
            String sortString = "";
            // An empty pinyin leaves sortString empty, which fails the match below and files the
            // row under "#".
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // Only a single uppercase letter or digit is kept as a section letter. For example,
            // "zhang" gives "Z", while a pinyin starting with a symbol goes under "#".
            if (sortString.matches("[A-Z]|[0-9]")) {
                mSortModel.setSortLetters(sortString.toUpperCase());
            } else {
                mSortModel.setSortLetters("#");
            }
            mSortModel.setmFriendEntity(friends.get(i));
            SourceDateList.add(mSortModel);
        }
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);

        HashMap<String, Integer> alphaIndexer = new HashMap<>();

        for (int i = 0; i < SourceDateList.size(); i++) {
            String name = SourceDateList.get(i).getSortLetters();
            // Only the first row of each letter is kept, where the adapter draws the header. For
            // sorted letters A, A, B this gives A→0 and B→2.
            if (!alphaIndexer.containsKey(name)) {
                alphaIndexer.put(name, i);
            }
        }

        quickAlphabeticBar.setAlphaIndexer(alphaIndexer);
        mSortAdapter.setData(SourceDateList);
        // With no rows the side bar is neither sized nor shown.
        if (SourceDateList.size() != 0) {
            ListAdapter adapter = listview_out_friend.getAdapter();
            if (adapter != null) {
                // Measures the first row with no constraints to get one row's height. The bar
                // receives this height together with the scroll and list views.
                View listItem = adapter.getView(0, null, listview_out_friend);
                listItem.measure(0, 0);
                int pixel = listItem.getMeasuredHeight();
                quickAlphabeticBar.init(OutFriendsActivity.this);
                quickAlphabeticBar.setListView(scroll_view_out_friend, listview_out_friend, pixel);
                // Before the bar is laid out its height is 0, so two thirds of the screen height
                // is used instead; a 1920-pixel screen gives 1280.
                if (quickAlphabeticBar.getHeight() == 0) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int height = dm.heightPixels;
                    quickAlphabeticBar.setHight(height * 2 / 3);
                } else
                    quickAlphabeticBar.setHight(quickAlphabeticBar.getHeight());
                quickAlphabeticBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refresh() {
        friends = FriendDB.getSQLFriends(QYXApplication.config.getEntId(), false);
        // The rebuild goes through the handler, created on the main thread, so it runs there in a
        // later message rather than inside this call.
        myHandler.sendEmptyMessage(0);
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initRefreshData();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        back = (ImageView) findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = ((TextView) findViewById(R.id.title_textview));
        title.setText(getResources().getString(R.string.out_friend));


        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        listview_out_friend = (MyListView) findViewById(R.id.listview_out_friend);
        quickAlphabeticBar = (ScrollAlphabeticBar) findViewById(R.id.fast_scroller_out_friend);
        scroll_view_out_friend = (ScrollView) findViewById(R.id.scroll_view_out_friend);
    }


    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions trigger the same full reload from the database.
            if (intent.getAction().equals(
                    BroadcastAction.ACTION_REFRESH_GROUP_OR_FRIEND)) {
                refresh();
            } else if (intent.getAction().equals(
                    BroadcastAction.ACTION_REFRESH_FRIEND)) {
                refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (refreshBroadcastReceiver != null) {
            unregisterReceiver(refreshBroadcastReceiver);
        }
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
