package com.calmevel.android.k3a;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/**
 * Test helper: the cloud on loopback. Answers each path with the JSON given for it (default: code 0,
 * no data), keeps every request, and points the app's base URL at itself.
 */
public final class MockCloud {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public MockCloud() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                String body = "{\"code\":0,\"message\":\"ok\"}";
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        body = e.getValue();
                    }
                }
                return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
            }
        });
        // Asked on every main screen start: no undone tasks, no unread notices.
        answers.put("/api/app/block/mission/list", "{\"code\":0,\"message\":\"ok\",\"data\":[]}");
        answers.put("/notice/unread/stats", "{\"code\":0,\"message\":\"ok\",\"data\":{\"totals\":0}}");
        server.start();
        String url = server.url("/").toString();
        Global.serBackUp = url.substring(0, url.length() - 1);
        // BuildApi builds its Retrofit again on the next call (as after a server change in Settings).
        Global.isCreate = true;
    }

    public MockCloud answer(String pathPrefix, String json) {
        answers.put(pathPrefix, json);
        return this;
    }

    /** The first request whose path starts with the prefix, waiting (and running the main looper) up to 8 s. */
    public RecordedRequest request(String pathPrefix) {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            for (RecordedRequest r : requests) {
                if (r.getPath().startsWith(pathPrefix)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public boolean asked(String pathPrefix) {
        for (RecordedRequest r : requests) {
            if (r.getPath().startsWith(pathPrefix)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through the login screen; the account's group and certification state come from the answer. */
    public void signIn(int groupid, int idStatus) {
        answer("/api/app/user/login", "{\"code\":0,\"message\":\"ok\",\"data\":{\"userId\":7,\"userName\":\"13800000000\","
                + "\"groupid\":" + groupid + ",\"idStatus\":" + idStatus + "}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mEtPassword)).setText("secret");
        login.findViewById(R.id.tv_sign_in).performClick();
        if (!waitFor(() -> AppPrefs.getInstance().isLogin())) {
            throw new AssertionError("login did not complete");
        }
    }

    public void shutdown() throws IOException {
        server.shutdown();
        // Each test starts a new BaseApp, which chains its crash handler onto the one installed
        // before: drop the old one so that the next app does not chain onto this test's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // AppPrefs keeps the first app's preferences in a static: let the next app open its own.
        AppPrefs.instance = null;
        freshEventBus();
    }

    /**
     * The next test gets a new EventBus. Robolectric empties the main looper between tests, so a
     * background post still queued there would leave the old bus's main-thread poster marked busy,
     * and the next test's background events (parameter reads, FC acks) would never be delivered.
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Text of the app's last toast (BaseApp.toast lays it out in view_toast), or null. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((android.widget.TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }

    /** Links the app to the FC stand-in as one drone over link type 2 (TCP, on loopback) and waits for the link. */
    public static void connectFc(DroneSim fc) {
        Global.isMulti = false;
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(BaseApp.getInstance());
        if (!waitFor(BaseApp.getInstance().getDrone()::isConnected)) {
            throw new AssertionError("no link to the FC");
        }
    }

    /** Runs the main looper until the condition holds, up to 8 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 8000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
