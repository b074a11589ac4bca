/*
 * Makes one POST to the game server per instance. The constructor that is used fixes the path and
 * the extra form fields. startThread runs report on a new thread: report passes a parsed JSON
 * answer to the handler and, for a share made from ActivityKenGratulations, follows up on that
 * screen's UI thread. getPayload instead runs the request on the caller's thread and reads one
 * field. ServerAnswerHandler, bound to the main looper, writes the answer's puzzle limit,
 * subscription days and share flags into InOutSetting.
 */
package zaltabex.com;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.ui.activities.ActivityKenGratulations;

/**
 * Client of the game server. Every request is a POST of form fields to server_url + path, always with
 * the player's id (uid); the server answers with the player's status as JSON (see stubs/gameserver/GameServer).
 */
public class PuzzlesServer {

    /**
     * Both timeouts are in milliseconds: 3 s to connect and 5 s to read; when either runs out,
     * post returns null.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 5000;
    /**
     * The what code of the messages that report sends to the handler.
     */
    private static final int SERVER_ANSWER = 1;

    private final Handler handler;
    private final Context context;
    private final String path;
    private final String params;
    private final boolean share;

    /** reports finished games, each {gameId, time} */
    public PuzzlesServer(Handler handler, Context context, long[][] games) {
        this.handler = handler;
        this.context = context;
        this.path = "/finished";
        this.share = false;
        StringBuilder list = new StringBuilder();
        for (long[] game : games) {
            if (list.length() > 0)
                list.append(',');
            // For example, {{12, 340}, {15, 90}} becomes "12:340,15:90"; an empty array sends
            // games= with no value.
            list.append(game[0]).append(':').append(game[1]);
        }
        // Starts with & because post appends it straight after the uid field.
        this.params = "&games=" + list;
    }

    /** reports started games */
    public PuzzlesServer(Handler handler, Context context, int[] gameIds) {
        this.handler = handler;
        this.context = context;
        this.path = "/started";
        this.share = false;
        StringBuilder list = new StringBuilder();
        for (int gameId : gameIds) {
            if (list.length() > 0)
                list.append(',');
            list.append(gameId);
        }
        this.params = "&games=" + list;
    }

    /** reports a share ("fb", "twitter") or a paid product id */
    public PuzzlesServer(Handler handler, Context context, String action) {
        this.handler = handler;
        this.context = context;
        // action must not be null; any string other than "fb" or "twitter" is sent as a purchase.
        this.share = action.equals("fb") || action.equals("twitter");
        this.path = share ? "/share" : "/purchase";
        // For example, "fb" gives /share with &network=fb, and "kenken_ad_free" gives /purchase
        // with &product=kenken_ad_free.
        this.params = (share ? "&network=" : "&product=") + encode(action);
    }

    /** for getPayload() */
    public PuzzlesServer(Context context) {
        // report needs a handler, so an instance made here is meant only for getPayload.
        this.handler = null;
        this.context = context;
        this.path = "/payload";
        this.params = "";
        this.share = false;
    }

    public void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }).start();
    }

    /** asks the server for a purchase payload; call it off the UI thread; null without the server */
    public String getPayload() {
        JSONObject answer = post();
        // optString returns the null fallback when the answer has no payload field.
        return answer == null ? null : answer.optString("payload", null);
    }

    private void report() {
        JSONObject answer = post();
        // Only a successful, parsed answer reaches the handler; on any failure nothing is sent to
        // it.
        if (answer != null)
            handler.sendMessage(handler.obtainMessage(SERVER_ANSWER, answer));

        if (share && context instanceof ActivityKenGratulations) {
            final ActivityKenGratulations screen = (ActivityKenGratulations) context;
            if (answer != null) {
                // report runs on the worker thread, so screen changes go through runOnUiThread.
                screen.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.afterShare();
                    }
                });
            } else {
                screen.postToast("POST", "FAILED");
                screen.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.dismissLoading();
                    }
                });
            }
        }
    }

    private JSONObject post() {
        HttpURLConnection connection = null;
        try {
            // path is appended as it stands to the URL taken from the server_url string resource.
            URL url = new URL(context.getString(R.string.server_url) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // For example, the body could be "uid=<encoded id>&games=12:340", with only the uid
            // encoded here.
            String body = "uid=" + encode(UIDManager.getInstance(context).getMyUID()) + params;
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // Any status other than 200 gives null, the same as a network or parse failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            // readLine drops line breaks; JSON needs none between tokens, and line breaks inside
            // JSON strings are escaped, so joining the lines keeps the text parseable.
            while ((line = reader.readLine()) != null)
                text.append(line);
            reader.close();
            // Throws JSONException when the body is not a JSON object; it is caught below and
            // turned into null.
            return new JSONObject(text.toString());
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            // Runs on every path out of the try block, whether post returns an answer or null.
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            // Java always supports UTF-8, so this call does not throw its encoding exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stores the player's status the server answers with */
    public static class ServerAnswerHandler extends Handler {

        private final Context context;

        public ServerAnswerHandler(Context context) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sent the message.
            super(Looper.getMainLooper());
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked; any message whose obj is not a JSON object is ignored.
            if (!(msg.obj instanceof JSONObject))
                return;
            JSONObject answer = (JSONObject) msg.obj;
            try {
                // getInt throws when any of the four fields is missing or not a number. All four
                // are read before the first write, so in that case nothing is stored.
                int maxPuzzles = answer.getInt("max_puzzles");
                int daysLeft = answer.getInt("days_left");
                int fb = answer.getInt("fb");
                int twitter = answer.getInt("twitter");

                InOutSetting settings = InOutSetting.getInstance();
                settings.setMaxPuzzles(context, maxPuzzles);
                settings.setSubscriptionDaysLeft(context, daysLeft);
                settings.setSharedStatus(context, fb, twitter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
