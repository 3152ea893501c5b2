/*
 * Lets the user bind withdrawal accounts and remove them. onCreate sets up the list, the bind
 * button and the tap-to-unbind dialog, then calls load. load replaces binds and the adapter rows
 * together, so a row position always indexes the matching JSON entry. Both bind and unbind report
 * to the shared reload listener, which on success clears the inputs and fetches the list again.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.widget.DialogUtility;

import java.util.ArrayList;

/**
 * 类说明 	绑定账户：绑定提现用的支付宝或银行卡账户（要支付密码），列出已绑定的，点一个解除绑定。
 * 失败时的提示由 BindActionInvokeItem、BindDataInvokeItem、CancelBindInvokeItem 给出
 */
public class BindAccountActivity extends Activity {

    /**
     * Holds the last successfully loaded accounts in the same order as the adapter rows, and
     * starts empty to match the empty adapter.
     */
    private JSONArray binds = new JSONArray();
    private ArrayAdapter<String> adapter;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    /** 账户的显示名：类型和账号 */
    static String accountName(Context context, JSONObject bind) {
        // accType "2" gets the bank label and any other value, including a missing one, gets the
        // Alipay label; {accType:"2", acctNo:"123"} becomes the bank label, a space and 123.
        return context.getString("2".equals(bind.getString("accType")) ? R.string.red_bank : R.string.red_alipay)
                + " " + bind.getString("acctNo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.red_bind_accounts);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.list_bind);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the confirm callback unbinds the account that was tapped,
                // even if a reload replaces binds before the user confirms.
                final JSONObject bind = binds.getJSONObject(position);
                DialogUtility.showDialog(BindAccountActivity.this, getString(R.string.red_unbind_confirm,
                        accountName(BindAccountActivity.this, bind)), R.string.sure, R.string.cancel, true,
                        new IOnBottomDialogListener() {

                            @Override
                            public void onClicked() {
                                redEnvelopsHandle.cancelBind(bind.getString("bindId"), reload);
                            }
                        });
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any checked button other than radio_bank, or none at all, sends type "1".
                String accType = ((RadioGroup) findViewById(R.id.radio_acc_type)).getCheckedRadioButtonId() == R.id.radio_bank ? "2" : "1";
                // Only the account number is trimmed; the password is sent exactly as typed.
                redEnvelopsHandle.bindAccount(accType, text(R.id.edit_acct_no).trim(), text(R.id.edit_pay_pwd), reload);
            }
        });
        load();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    // 绑定、解除绑定之后重新取列表
    private final RedEnvelopsHandle.IResultListener reload = new RedEnvelopsHandle.IResultListener() {

        @Override
        public void onResult(int respCode, boolean result, String respMsg) {
            // respMsg is null on the no-output path in RedEnvelopsHandle, so that is when the
            // no-network toast shows; a server refusal carrying a message gets no toast here.
            if (respCode == 0 && result) {
                ((EditText) findViewById(R.id.edit_acct_no)).setText("");
                ((EditText) findViewById(R.id.edit_pay_pwd)).setText("");
                // The inputs are cleared before the reload, so the typed password does not stay on
                // screen after a successful bind.
                load();
            } else if (respMsg == null) {
                QYXApplication.showToast(R.string.no_network);
            }
        }
    };

    private void load() {
        redEnvelopsHandle.getBindData(new RedEnvelopsHandle.IDataResultListener<JSONArray>() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg, JSONArray data) {
                // A failed fetch leaves both the old rows and binds untouched, so taps still map
                // to the entries on screen.
                if (respCode == 0 && result && data != null) {
                    binds = data;
                    // Cleared first so that repeated loads replace the rows instead of appending
                    // duplicates.
                    adapter.clear();
                    for (int i = 0; i < data.size(); i++) {
                        adapter.add(accountName(BindAccountActivity.this, data.getJSONObject(i)));
                    }
                }
            }
        });
    }
}
