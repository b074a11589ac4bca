// Stands in for the game's server (the player accounts behind PuzzlesServer): a small JDK HttpServer
// on 127.0.0.1 that keeps each player's entitlement in memory while it runs.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol (shared with zaltabex.com.PuzzlesServer). Every request is a POST with a form body
 * (application/x-www-form-urlencoded, UTF-8) that always holds uid = the player's id:
 *   /started   games=ID,ID,...              started games
 *   /finished  games=ID:TIME,ID:TIME,...    finished games with their time
 *   /share     network=fb|twitter           a shared result; each network's first share adds 10 puzzles
 *   /purchase  product=PRODUCT_ID           a paid store item: kenken_small_pack +25, kenken_medium_pack +75,
 *                                           kenken_large_pack +200 puzzles, kenken_annual_subscription
 *                                           365 days from now (or from the end of a running one),
 *                                           kenken_ad_free (nothing to keep here)
 *   /payload   (uid only)                   a fresh random purchase payload
 * Answer 200 with the player's status as JSON:
 *   {"max_puzzles":50,"days_left":0,"fb":1,"twitter":1}
 * (fb / twitter 1 = a share on that network still earns puzzles); /payload adds "payload":"...".
 * A bad request gets 400 (405 for other methods than POST) and {"error":"..."}.
 * A new player starts with 50 puzzles and no subscription.
 *
 * Run it by itself: java gameserver.GameServer [port]   (default 18080, the app's server_url); it runs until killed.
 * Tests: GameServer server = GameServer.start(18080); ... server.stop();
 */
public class GameServer {

    public static final int DEFAULT_PORT = 18080;

    private static final int START_PUZZLES = 50;
    private static final int SHARE_PUZZLES = 10;
    private static final int SUBSCRIPTION_DAYS = 365;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String SUBSCRIPTION = "kenken_annual_subscription";
    private static final String AD_FREE = "kenken_ad_free";
    private static final Map<String, Integer> PACKS = new HashMap<String, Integer>();

    static {
        PACKS.put("kenken_small_pack", 25);
        PACKS.put("kenken_medium_pack", 75);
        PACKS.put("kenken_large_pack", 200);
    }

    private static class Player {
        int maxPuzzles = START_PUZZLES;
        long subscriptionEnd;
        boolean fbShared;
        boolean twitterShared;
        final List<Integer> startedGames = new ArrayList<Integer>();
        final Map<Integer, Long> finishedGames = new LinkedHashMap<Integer, Long>();
    }

    private final HttpServer server;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final SecureRandom random = new SecureRandom();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** the games a player reported as started, in order */
    public synchronized List<Integer> getStartedGames(String uid) {
        return new ArrayList<Integer>(player(uid).startedGames);
    }

    /** the games a player reported as finished, with their times */
    public synchronized Map<Integer, Long> getFinishedGames(String uid) {
        return new LinkedHashMap<Integer, Long>(player(uid).finishedGames);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Game server on http://127.0.0.1:" + port);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            body = "{\"error\":\"POST only\"}";
        } else {
            try {
                body = handle(exchange.getRequestURI().getPath(), readForm(exchange.getRequestBody()));
            } catch (IllegalArgumentException e) {
                code = 400;
                body = "{\"error\":\"" + e.getMessage().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String handle(String path, Map<String, String> form) {
        String uid = form.get("uid");
        if (uid == null || uid.isEmpty())
            throw new IllegalArgumentException("no uid");
        Player player = player(uid);
        String payload = null;

        if (path.equals("/started")) {
            for (String game : list(form, "games"))
                player.startedGames.add((int) number(game));
        } else if (path.equals("/finished")) {
            for (String game : list(form, "games")) {
                String[] idAndTime = game.split(":");
                if (idAndTime.length != 2)
                    throw new IllegalArgumentException("game without time: " + game);
                player.finishedGames.put((int) number(idAndTime[0]), number(idAndTime[1]));
            }
        } else if (path.equals("/share")) {
            String network = form.get("network");
            if ("fb".equals(network)) {
                if (!player.fbShared)
                    player.maxPuzzles += SHARE_PUZZLES;
                player.fbShared = true;
            } else if ("twitter".equals(network)) {
                if (!player.twitterShared)
                    player.maxPuzzles += SHARE_PUZZLES;
                player.twitterShared = true;
            } else {
                throw new IllegalArgumentException("unknown network: " + network);
            }
        } else if (path.equals("/purchase")) {
            String product = form.get("product");
            if (PACKS.containsKey(product)) {
                player.maxPuzzles += PACKS.get(product);
            } else if (SUBSCRIPTION.equals(product)) {
                long from = Math.max(System.currentTimeMillis(), player.subscriptionEnd);
                player.subscriptionEnd = from + SUBSCRIPTION_DAYS * DAY;
            } else if (!AD_FREE.equals(product)) {
                throw new IllegalArgumentException("unknown product: " + product);
            }
        } else if (path.equals("/payload")) {
            payload = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        } else {
            throw new IllegalArgumentException("unknown request: " + path);
        }
        return status(player, payload);
    }

    private Player player(String uid) {
        Player player = players.get(uid);
        if (player == null) {
            player = new Player();
            players.put(uid, player);
        }
        return player;
    }

    private static String status(Player player, String payload) {
        long left = player.subscriptionEnd - System.currentTimeMillis();
        long daysLeft = left > 0 ? (left + DAY - 1) / DAY : 0;
        return "{\"max_puzzles\":" + player.maxPuzzles
                + ",\"days_left\":" + daysLeft
                + ",\"fb\":" + (player.fbShared ? 0 : 1)
                + ",\"twitter\":" + (player.twitterShared ? 0 : 1)
                + (payload != null ? ",\"payload\":\"" + payload + "\"" : "")
                + "}";
    }

    private static String[] list(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("no " + name);
        return value.split(",");
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) > 0)
            bytes.write(buffer, 0, count);
        in.close();

        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}

