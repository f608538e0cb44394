/*
 * Shows the patients of the logged-in doctor in a searchable list and opens a chat when one is
 * tapped. After the views are set up, a GET request with the doctor id from preferences fetches
 * the patients. Each JSON entry becomes a Consume that goes into two lists: consumeList, in server
 * order, replaces the local database table, while contactList is sorted by initial letter and nick
 * and shown by the list widget. The isload flag stops the views and the request from being set up
 * again once a load has succeeded. The root view is kept across view recreation.
 */
package com.zenlevio.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.R;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.controller.DatabaseHelper;
import com.hyphenate.easeui.domain.Consume;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.PreferenceUtils;
import com.hyphenate.easeui.widget.EaseContactList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zenlevio.doctor.utils.LoadingDialog;
import com.zenlevio.doctor.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeListFragment extends Fragment {

    private EaseTitleBar titleBar;
    protected FrameLayout contentContainer;
    protected ListView listView;

    protected boolean hidden;
    /**
     * Holds the same Consume objects as consumeList; only this list is sorted and handed to the
     * list widget.
     */
    protected List<EaseUser> contactList = new ArrayList<>();
    protected EaseContactList contactListLayout;
    protected ImageButton clearSearch;
    protected EditText query;
    protected InputMethodManager inputMethodManager;
    /**
     * Kept after the first inflate, so a recreated view reuses the same tree and the listeners
     * already set on it.
     */
    private View rootView;

    protected List<Consume> consumeList = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * Set only after a non-empty, successful load, so after an error or an empty reply the next
     * onActivityCreated sets up the views and requests again.
     */
    private boolean isload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.consume_list, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the kept tree is detached from its old container
        // before the fragment returns it again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before this, so rootView is inflated when initView looks up its
        // children.
        if (!isload) {
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            initView();
            initData();
        }
    }

    private void initData() {
        showDialog("加载中..");
        // With no stored id the default is empty, and the request goes to the bare URL prefix.
        String doctId = PreferenceUtils.getInstance().getSettingStr("doct_Id", "");
        OkHttpUtils.get()
                .url(UrlUtils.findpatientByDoctorId + doctId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissdialog();
                        // A reply that comes after the screen is left finds no activity for a toast.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissdialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Both lists are emptied before the response code is checked, so after
                            // a rejected reply they stay empty while the list widget keeps what it
                            // was given earlier.
                            contactList.clear();
                            consumeList.clear();
                            if (obj != null) {
                                String responseCode = obj.optString("responseCode");
                                // Only the code "1" counts as success; any other value, or a
                                // missing code, shows the failure toast.
                                if ("1".equals(responseCode)) {
                                    JSONArray data = obj.optJSONArray("datas");
                                    // On an empty list the method returns before the database
                                    // write, so the stored rows stay as they were and isload stays
                                    // false.
                                    if (data == null || data.length() == 0) {
                                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (int j = 0; j < data.length(); j++) {
                                        // A non-object entry gives null here, and the next line
                                        // throws; the outer catch then shows the failure toast,
                                        // and nothing reaches the database.
                                        JSONObject item = data.optJSONObject(j);
                                        // This value becomes the username, so it is the database
                                        // key and, once the row is tapped, the chat userId.
                                        Consume bean = new Consume(item.optString("annularUserName"));
                                        bean.setNick(item.optString("name"));
                                        bean.setInitialLetter();
                                        // A sex of "2" maps to female; any other value, including
                                        // a missing one, maps to male.
                                        bean.setGender("2".equals(item.optString("sex")) ? "女" : "男");
                                        // optString gives an empty string for a missing key, so no
                                        // field is null here.
                                        bean.setAge(item.optString("age"));
                                        bean.setIdcard(item.optString("idCard"));
                                        bean.setTel(item.optString("phoneNo"));
                                        contactList.add(bean);
                                        consumeList.add(bean);
                                    }
                                    // The table is cleared and rewritten from consumeList.
                                    DatabaseHelper.getInstance(getActivity()).insertConsumeList(consumeList);
                                    // Names with the same initial sort by nick, and "#" goes after
                                    // every letter. For example, initials B, #, A give A, B, #.
                                    Collections.sort(contactList, new Comparator<EaseUser>() {

                                        @Override
                                        public int compare(EaseUser lhs, EaseUser rhs) {
                                            if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                                                return lhs.getNick().compareTo(rhs.getNick());
                                            } else {
                                                if ("#".equals(lhs.getInitialLetter())) {
                                                    return 1;
                                                } else if ("#".equals(rhs.getInitialLetter())) {
                                                    return -1;
                                                }
                                                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                                            }
                                        }
                                    });
                                    // The widget gets the sorted list here; only then is isload
                                    // set, so a load that throws before this point will run again.
                                    contactListLayout.init(contactList);
                                    isload = true;
                                } else {
                                    Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    protected void showDialog(String message) {
        // A dialog still showing is dismissed before the new one replaces it.
        dismissdialog();
        dialog = new LoadingDialog(getActivity(), R.style.CustomDialog);
        // A null or empty message leaves the dialog's message unset.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.show();
    }

    protected void dismissdialog() {
        // Once the activity is destroyed its windows are closed with it, and dismissing the
        // dialog again would throw.
        if (dialog != null && getActivity() != null) {
            dialog.dismiss();
        }
    }
    /**
     * Needs rootView inflated; views are found in it rather than through the activity.
     */
    private void initView() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
        contentContainer = rootView.findViewById(R.id.content_container);

        contactListLayout = rootView.findViewById(R.id.contact_list);
        listView = contactListLayout.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list view, so the position refers to the row now
                // shown rather than an index into contactList.
                String userId = ((EaseUser) listView.getItemAtPosition(position)).getUsername();
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", userId));
            }
        });

        query = rootView.findViewById(R.id.query);
        clearSearch = rootView.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the full current text on every change, not just the typed
                // characters.
                contactListLayout.filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space in the layout, so the search field does
                    // not shift when it appears.
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which resets the filter
                // and hides this button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Relies on inputMethodManager being set in onActivityCreated. Nothing happens while no view
     * has focus, since there is no window token to hide from.
     */
    protected void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
