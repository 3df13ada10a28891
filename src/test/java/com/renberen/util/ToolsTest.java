/*
 * Robolectric tests that drive Tools' static methods and check results through its own getters or
 * through Robolectric shadows. They cover signing, consent-gated event reporting, dialogs, account
 * flags, node lists, ad limits, time accounting, device identity, app info and formatting. The
 * reporting test starts a local HTTP server on the api_url port. It reads each posted form from a
 * queue that the server thread fills.
 */
package com.renberen.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renberen.AppApplication;
import com.renberen.free.R;
import com.renberen.free.SubscriptionActivity;
import com.renberen.free.model.NodeListBean;
import com.renberen.free.model.Nodelist;
import com.renberen.free.model.UserInitBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Context context = AppApplication.getContext();
    /**
     * %te is the day of month without padding, for example 7 rather than 07, matching the day
     * prefix in the ad counters.
     */
    private final String today = String.format(Locale.US, "%te", new Date());

    // Sign API requests

    @Test
    public void getSignHashesSortedParamsWithChannelAndTimestampInsideTheKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The expected input has sorted keys, channel and timestamp merged in, and the secret on
        // both sides: for b=2, a=1 and timestamp 42 it is key +
        // a=1&b=2&channel=google&timestamp=42 + key.
        String signed = EncryptUtil.encodeKey + "a=1&b=2&channel=google&timestamp=42" + EncryptUtil.encodeKey;
        assertEquals(Tools.md5(signed), Tools.getSign(params, 42));
        // Pins md5 to lowercase hex of the standard digest, using the well-known value for abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.md5("abc"));
    }

    // Report events, only after consent

    @Test
    public void eventsReachTheApiSignedAndOnlyAfterConsent() throws Exception {
        BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
        // Binds the host and port that api_url points at, so report posts land here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8787), 0);
        server.createContext("/report", exchange -> {
            Map<String, String> fields = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                // Undoes the URLEncoder step of ApiClient.post; each pair is split at its first
                // '=' only.
                fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            // Runs on the server thread; the queue hands the fields to the test thread.
            reports.add(fields);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Neither call may post before consent; if one did, the first poll below would get
            // event before instead of k.
            Tools.event("before", "consent");
            Tools.eventApi("before", "consent");
            Tools.setAgreePolicy(context);
            Tools.event("k", "v");
            // Waits up to ten seconds because report posts from a background thread.
            Map<String, String> fields = reports.poll(10, TimeUnit.SECONDS);
            assertEquals("k", fields.get("event"));
            assertEquals("v", fields.get("value"));
            // sign is removed because it is not part of what is signed; the remaining fields,
            // timestamp and channel included, must reproduce it.
            String sign = fields.remove("sign");
            assertEquals(Tools.getSign(fields, Long.parseLong(fields.get("timestamp"))), sign);

            // Called twice but must report once: the next poll gets SM_first_connect and a further
            // one-second poll gets nothing.
            Tools.firstConnect();
            Tools.firstConnect();
            assertEquals("SM_first_connect", reports.poll(10, TimeUnit.SECONDS).get("event"));
            assertNull(reports.poll(1, TimeUnit.SECONDS));
        } finally {
            // Frees port 8787 even when an assertion fails.
            server.stop(0);
        }
    }

    // Dialogs, loading and toasts

    @Test
    public void expireDialogOpensSubscriptionAndOtherDialogsOnlyClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the expire tag, OK must start SubscriptionActivity; with note below, OK must only
        // close the dialog.
        Tools.dialog(activity, R.string.alert_note, R.string.alert_note, R.string.btn_ok, "expire");
        clickOk();
        ComponentName opened = shadowOf(activity).getNextStartedActivity().getComponent();
        assertEquals(SubscriptionActivity.class.getName(), opened.getClassName());
        activity.getPackageManager().getActivityInfo(opened, 0); // declared in the manifest

        Tools.dialog(activity, R.string.alert_note, R.string.alert_note, R.string.btn_ok, "note");
        clickOk();
        // Null means OK under note started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Tools.dialogNote(activity, "hello");
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The loading dialog's content root must hold a ProgressBar as its first child.
        ViewGroup content = Tools.loading(activity).getWindow().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ProgressBar);
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued main-looper work, so any started activity is recorded before the
        // test checks.
        ShadowLooper.idleMainLooper();
    }

    // Account and entitlements

    @Test
    public void accountRoundTripsAndVipFollowsTypes() {
        // No account is set yet, so the user is not VIP.
        assertFalse(Tools.isVipUser());
        UserInitBean user = new UserInitBean();
        user.types = 1;
        user.ad_inter_num = 3;
        Tools.setAccount(user);
        // getAccount must read back ad_inter_num 3, and types 1 must make the user VIP.
        assertEquals(3, Tools.getAccount().ad_inter_num);
        assertTrue(Tools.isVipUser());
        user.types = 0;
        // Setting again with types 0 turns VIP off, so isVipUser follows the latest account.
        Tools.setAccount(user);
        assertFalse(Tools.isVipUser());
    }

    @Test
    public void forbiddenAndPlanSaleNeedAnAccountAndTheExactValue() {
        // With no account, both checks give false rather than failing.
        assertFalse(Tools.forbidden());
        assertFalse(Tools.getEnv("plan_sale"));
        UserInitBean user = new UserInitBean();
        user.forbidden = "CN";
        Tools.setAccount(user);
        // Uppercase CN does not count, and plan_sale is false while it is 0; only the exact cn and
        // 1 turn them on.
        assertFalse(Tools.forbidden());
        assertFalse(Tools.getEnv("plan_sale"));
        user.forbidden = "cn";
        user.plan_sale = 1;
        Tools.setAccount(user);
        assertTrue(Tools.forbidden());
        assertTrue(Tools.getEnv("plan_sale"));
    }

    // Server nodes

    @Test
    public void setNodeListDropsFailedNodesAndKeepsOrder() {
        // Marking ip-b failed first means setNodeList must drop it and keep ip-c then ip-a in the
        // given order.
        Tools.setNodeFail("ip-b");
        NodeListBean list = new NodeListBean();
        list.lists = nodes("ip-c", "ip-b", "ip-a");
        Tools.setNodeList(list);
        assertEquals(Arrays.asList("ip-c", "ip-a"), ips(Tools.getNodeList().lists));
    }

    @Test
    public void setNodeFailKeepsIpsUniqueAndClearallEmptiesIt() {
        Tools.setNodeFail("ip-a");
        Tools.setNodeFail("ip-b");
        // A repeated ip-a adds nothing, and the list keeps first-seen order a, b.
        Tools.setNodeFail("ip-a");
        assertEquals(Arrays.asList("ip-a", "ip-b"), ips(Tools.getNodeFail().lists));
        // clearall empties the failed list, and getNodeFail then returns null rather than an empty
        // bean.
        Tools.setNodeFail("clearall");
        assertNull(Tools.getNodeFail());
    }

    @Test
    public void setNodeSmartPicksTheAccountNodeOfTheSpeedTest() {
        Tools.set("speed_test", "ip-b");
        // With no account there are no nodes to match, so the result is false.
        assertFalse(Tools.setNodeSmart());
        UserInitBean user = new UserInitBean();
        user.lists = nodes("ip-a", "ip-b");
        Tools.setAccount(user);
        Tools.set("speed_test", "ip-z");
        // ip-z is not among the account's nodes, so the result is false and no node is chosen.
        assertFalse(Tools.setNodeSmart());
        assertNull(Tools.getNode());
        Tools.set("speed_test", "ip-b");
        // ip-b matches the account's second node, which becomes the current node.
        assertTrue(Tools.setNodeSmart());
        assertEquals("ip-b", Tools.getNode().ip);
    }

    /**
     * Builds Nodelist objects in argument order.
     */
    private static List<Nodelist> nodes(String... ips) {
        List<Nodelist> nodes = new ArrayList<>();
        for (String ip : ips) {
            Nodelist node = new Nodelist();
            node.ip = ip;
            nodes.add(node);
        }
        return nodes;
    }

    private static List<String> ips(List<Nodelist> nodes) {
        List<String> ips = new ArrayList<>();
        for (Nodelist node : nodes) {
            ips.add(node.ip);
        }
        return ips;
    }

    // Ad display limits

    @Test
    public void interstitialsAreLimitedOnceTodaysCountReachesTheAccountLimit() {
        UserInitBean user = new UserInitBean();
        user.ad_inter_num = 2;
        Tools.setAccount(user);
        // First showing: count 1 against a limit of 2, so not limited yet.
        Tools.setAdShowNum("num_inters");
        assertFalse(Tools.limit_interstitial());
        Tools.setAdShowNum("num_inters");
        // The counter is stored as day-of-month|count.
        assertEquals(today + "|2", Tools.getString("num_inters"));
        // Limited once the count reaches ad_inter_num.
        assertTrue(Tools.limit_interstitial());
    }

    @Test
    public void setAdShowNumRestartsOnAnotherDayAndLeavesMalformedValues() {
        // Makes a day that always differs from today: days 1 to 27 give the next day, 28 gives 1,
        // and 31 gives 4.
        Tools.set("num_inters", (Integer.parseInt(today) % 28 + 1) + "|5");
        Tools.setAdShowNum("num_inters");
        // A stale day restarts the count at 1 under today's day.
        assertEquals(today + "|1", Tools.getString("num_inters"));
        Tools.set("num_inters", "x|y");
        Tools.setAdShowNum("num_inters");
        // An unparsable value is left as it is, not reset.
        assertEquals("x|y", Tools.getString("num_inters"));
    }

    // Time and reward accounting

    @Test
    public void remainderTimeSubtractsAndClampsAtZero() {
        Tools.setRemainderTime(30);
        // 30 - 10 = 20; then 20 - 50 clamps to 0 instead of going negative.
        Tools.remainderTime(10);
        assertEquals(20, Tools.getRemainderTime());
        Tools.remainderTime(50);
        assertEquals(0, Tools.getRemainderTime());
    }

    @Test
    public void remainderTimeChangesIgnoreNonPositiveValues() {
        Tools.setRemainderTime(20);
        // A negative subtraction and a zero addition both leave 20; only the 7 is added, giving
        // 27.
        Tools.remainderTime(-5);
        Tools.remainderTimeAdd(0);
        assertEquals(20, Tools.getRemainderTime());
        Tools.remainderTimeAdd(7);
        assertEquals(27, Tools.getRemainderTime());
    }

    // Device identity

    @Test
    public void deviceIdIsTheStableUuidUntilTheGaidIsStored() throws Exception {
        // Before a GAID is stored, the id is sm followed by the install UUID; the round trip
        // through UUID.fromString checks the format.
        String first = Tools.getDeviceId();
        assertEquals(first, "sm" + UUID.fromString(first.substring(2)));
        assertEquals(new DeviceUuidFactory(context).getDeviceUuid(), new DeviceUuidFactory(context).getDeviceUuid());
        // Polls up to 100 times at 100 ms, ten seconds in all, for a gaid value to be stored in
        // the background.
        for (int i = 0; i < 100 && Tools.isEmpty(Tools.getString("gaid")); i++) {
            Thread.sleep(100);
        }
        assertFalse(Tools.isEmpty(Tools.getString("gaid")));
        // Once stored, the GAID takes the place of the sm id.
        assertEquals(Tools.getString("gaid"), Tools.getDeviceId());
    }

    // App and system info

    @Test
    public void appInfoComesFromTheManifest() {
        // google is also the channel value that getSign merges into the signed fields.
        assertEquals("google", Tools.getChannel());
        assertEquals("1.0.0", Tools.getVersionName());
        // True for this app's own package and false for a package that is not installed.
        assertTrue(Tools.checkPackInfo(Tools.getPackageName()));
        assertFalse(Tools.checkPackInfo("com.renberen.none"));
    }

    // Settings and first start

    @Test
    public void firstInstallIsTrueOnceAndSplitRoundTrips() {
        // True only on the first call, so that call itself records the first start.
        assertTrue(Tools.isFirstInstall());
        assertFalse(Tools.isFirstInstall());
        Tools.setSplit(true);
        assertTrue(Tools.getSplit());
    }

    // Formatting and parsing

    @Test
    public void sizesAndTimesAreFormatted() {
        // 1536 / 1024 = 1.5, shown with one decimal and the unit KB.
        assertEquals("1.5KB", Tools.getNetFileSizeDescription(1536));
        // 90061 s is 25 h 1 min 1 s, and hours are not wrapped at 24.
        assertEquals("25:01:01", Tools.getStringTime(90061));
    }

    @Test
    public void zeroAndNegativeSizesGiveZeroBytes() {
        // Zero and negative sizes both give 0B.
        assertEquals("0B", Tools.getNetFileSizeDescription(0));
        assertEquals("0B", Tools.getNetFileSizeDescription(-1));
    }

    @Test
    public void convertToHashMapKeepsEntriesReadBeforeAParseError() {
        // The second element is a bare string, not an object, so parsing stops there: only a=1 is
        // kept and b=2 is never read.
        Map<String, String> map = Tools.convertToHashMap("[{\"a\":\"1\"},\"x\",{\"b\":\"2\"}]");
        assertEquals(1, map.size());
        assertEquals("1", map.get("a"));
    }
}
