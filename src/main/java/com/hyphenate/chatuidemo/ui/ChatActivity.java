/*
 * Titles the chat screen with the nick cached in DatabaseHelper for the username passed as the
 * "userId" extra.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.hyphenate.easeui.controller.DatabaseHelper;
import com.hyphenate.easeui.domain.Consume;

/**
 * The chat screen for the patient given as the extra "userId"; it names the patient in its title.
 * The conversation itself runs on a chat service that this project does not include.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        Consume consume = DatabaseHelper.getInstance(this).getInfoByUsername(userId);
        // A username with no cached patient gives null here, so the title falls back to the
        // username itself.
        setTitle(consume != null ? consume.getNick() : userId);
    }
}
