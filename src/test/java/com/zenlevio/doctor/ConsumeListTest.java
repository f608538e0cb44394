/*
 * Drives the app under Robolectric against a MockWebServer: each test queues a JSON reply, opens
 * the launcher through RunApp.open, which waits for the load, and checks the rows, toasts,
 * database cache and the screens that follow. Proxy properties set before each test route the
 * app's HTTP requests to the mock server. patientTable exercises DatabaseHelper directly, with no
 * network.
 */
package com.zenlevio.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hyphenate.chatuidemo.R;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.controller.DatabaseHelper;
import com.hyphenate.easeui.domain.Consume;
import com.hyphenate.easeui.widget.EaseContactList;
import com.zenlevio.doctor.activity.ConsumeListActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConsumeListTest {
    /**
     * The six nicks span each sort case (Latin upper and lower case, Han characters and a leading
     * digit) and are listed in an order unlike the sorted one.
     */
    private static final String PATIENTS = "{\"responseCode\":\"1\",\"datas\":[" + String.join(",",
            patient("zs01", "张三"), patient("n005", "9号床"), patient("al05", "alice"), patient("bo04", "Bob"),
            patient("ls02", "李四"), patient("am03", "Amy")) + "]}";

    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Every patient has sex "2", and idCard and phoneNo are built from the username, so a row read
     * back can be checked by its username alone.
     */
    private static String patient(String username, String name) {
        return "{\"annularUserName\":\"" + username + "\",\"name\":\"" + name
                + "\",\"sex\":\"2\",\"idCard\":\"id-" + username + "\",\"phoneNo\":\"tel-" + username + "\"}";
    }

    @Before
    public void pointAppAtServer() {
        // Clears DatabaseHelper's static sInstance so that this test does not work on a helper
        // left by an earlier test.
        DatabaseHelper.sInstance = null;
        // okhttp's default proxy selector honours these properties, so every plain-HTTP request
        // the app makes goes to the mock server whatever host its URL names, and the request line
        // carries the full URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void clearProxy() {
        // Cleared after each test so that later tests in the same JVM do not send requests to this
        // test's closed server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private ConsumeListActivity openWithPatients() throws InterruptedException {
        server.enqueue(new MockResponse().setBody(PATIENTS));
        return RunApp.open("d7");
    }

    @Test
    public void launcherLoadsSortedPatientsAndCachesThem() throws Exception {
        ConsumeListActivity activity = openWithPatients();
        // Expected order: letters A to Z first, then "#" for the nick starting with a digit; Han
        // nicks sit by the first letter of their pinyin, and "Amy" comes before "alice" as in
        // plain string order, where 'A' (65) precedes 'a' (97).
        assertEquals(Arrays.asList("Amy", "alice", "Bob", "李四", "张三", "9号床"), RunApp.rows(activity));
        // The trailing space ends the request target before the HTTP version, so the check also
        // proves that doctorId is the last parameter and is exactly "d7".
        assertTrue(server.takeRequest().getRequestLine().contains("findpatientByDoctorId?doctorId=d7 "));
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // All six rows are cached, and the "sex":"2" of zs01 is stored as the gender asserted
        // here.
        assertEquals(6, db.query(null, null, null, null).getCount());
        assertEquals("女", db.getInfoByUsername("zs01").getGender());
    }

    @Test
    public void loadErrorsShowTheirToastAndLeaveTheListUnloaded() throws Exception {
        // This screen is destroyed before any reply is queued; MockWebServer hands out queued
        // replies in request order, so a request this screen sent takes the 500, and the loop
        // below idles the main looper for about a second so that its callback runs against the
        // destroyed screen.
        Robolectric.buildActivity(ConsumeListActivity.class).setup().pause().stop().destroy();
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.enqueue(new MockResponse().setBody("{\"responseCode\":\"0\"}"));
        server.enqueue(new MockResponse().setBody("{\"responseCode\":\"1\",\"datas\":[]}"));
        // Each open takes the next queued reply: responseCode "0" must give the first toast and an
        // empty datas list the second; the third open finds the server shut down, so the
        // connection itself fails.
        for (String toast : new String[]{"数据请求失败", "没有数据", "网络请求失败"}) {
            if (toast.equals("网络请求失败")) {
                server.shutdown();
            }
            ConsumeListActivity activity = RunApp.open("d7");
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            // None of these outcomes may leave rows in the list.
            assertTrue(RunApp.rows(activity).isEmpty());
        }
    }

    @Test
    public void searchNarrowsTheListAndClearShowsAllAgain() throws Exception {
        ConsumeListActivity activity = openWithPatients();
        EditText query = activity.findViewById(R.id.query);
        View clear = activity.findViewById(R.id.search_clear);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The query gets focus and the soft keyboard is shown first, so the final check can prove
        // that clearing hides it.
        shadowOf(activity).setCurrentFocus(query);
        keyboard.showSoftInput(query, 0);
        // "A" keeps only nicks that start with a or A, so Bob and the Han and digit nicks drop
        // out.
        query.setText("A");
        assertEquals(Arrays.asList("Amy", "alice"), RunApp.rows(activity));
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(6, RunApp.rows(activity).size());
        // Clearing empties the text, restores all six rows, hides the clear control and closes the
        // keyboard.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void tappingAPatientOpensTheChatNamingThem() throws Exception {
        ConsumeListActivity activity = openWithPatients();
        ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView().performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ls02", intent.getStringExtra("userId"));
        // ChatActivity finds the nick through the patients cached by the load, so the right title
        // also proves the cache.
        assertEquals("李四", Robolectric.buildActivity(ChatActivity.class, intent).setup().get().getTitle());
    }

    @Test
    public void backOnTheTitleBarClosesTheScreen() throws Exception {
        ConsumeListActivity activity = openWithPatients();
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Consume consume(String username, String nick) {
        Consume consume = new Consume(username);
        consume.setNick(nick);
        consume.setIdcard("id-" + username);
        consume.setTel("tel-" + username);
        return consume;
    }

    @Test
    public void patientTable() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Consume patient = consume("u2", "Amy");
        // Two entries share u1; the next check shows that the first one is kept.
        db.insertConsumeList(Arrays.asList(consume("u1", "张三"), consume("u1", "李四"), patient));
        assertEquals("张三", db.getInfoByUsername("u1").getNick());
        patient.setNick("Anna");
        // Only the nick changes; the read below also proves that the ID card and phone survive the
        // update.
        db.updateConsume(patient);
        Consume read = db.getInfoByUsername("u2");
        assertEquals(Arrays.asList("Anna", "id-u2", "tel-u2"), Arrays.asList(read.getNick(), read.getIdcard(), read.getTel()));
        assertNull(db.getInfoByUsername("nobody"));
        // A list holding null must leave the table as it was, still u1 and u2, without throwing.
        db.insertConsumeList(Arrays.asList(consume("u3", "Bob"), null));
        assertEquals(2, db.query(null, null, null, null).getCount());
        // A valid list replaces the whole table, so u1 is gone afterwards.
        db.insertConsumeList(Arrays.asList(consume("u3", "Bob")));
        assertNull(db.getInfoByUsername("u1"));
    }
}
