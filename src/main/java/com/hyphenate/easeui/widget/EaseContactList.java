/*
 * Wraps a ListView whose rows come from an ArrayAdapter of EaseUser objects: init stores the full
 * list and builds the adapter, and filter refills the adapter from that stored list, so narrowing
 * the text and then widening it brings every user back.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: a row a user, showing the nick, in the order given to init.
 */
public class EaseContactList extends FrameLayout {
    private final ListView listView;
    private List<EaseUser> contactList;
    private ArrayAdapter<EaseUser> adapter;

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView);
    }

    public ListView getListView() {
        return listView;
    }

    public void init(List<EaseUser> contactList) {
        // The full list is kept apart from the adapter's own copy because ArrayAdapter.clear and
        // add change the list they were given; with one shared list, filter's clear would empty
        // the master copy.
        this.contactList = new ArrayList<>(contactList);
        adapter = new ArrayAdapter<EaseUser>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(contactList)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds; the text is replaced
                // with the nick because the adapter would otherwise show toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getNick());
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Keeps the users whose nick starts with the text, case ignored; empty text shows all.
     */
    public void filter(CharSequence text) {
        if (adapter == null) {
            return;
        }
        // Example: "A" becomes "a"; "Amy" and "alice" lower-case to strings starting with "a" and
        // stay, "Bob" is dropped. Empty text matches every nick.
        String prefix = text.toString().toLowerCase();
        adapter.clear();
        for (EaseUser user : contactList) {
            if (user.getNick().toLowerCase().startsWith(prefix)) {
                adapter.add(user);
            }
        }
    }
}
