/*
 * Robolectric tests of the events page. Each test opens Events from the dashboard drawer, waits
 * for the list filled from the stub API server, and checks the rows, the detail screen and its
 * picture pager. Tests needing other data parse the seed JSON, change it and restart the server on
 * a temporary file before opening the page. The dash field is set by openEvents and read
 * afterwards, so openEvents must run first in every test.
 */
package com.vellavia.talent.view.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.support.utils.prefs.AppPrefs;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import stubs.server.StubApiServer;

public class EventsTest extends AppTest {

    /**
     * Set by openEvents; the tests follow from it to EventActivity after clicking a row.
     */
    private DashBoardActivity dash;

    /**
     * The events list with day, month, name, place and picture; a row opens the event's
     * detail with its texts and a picture pager whose dots follow it as it moves on by itself.
     */
    @Test
    public void eventsListOpensEventDetailWithAutoScrollingPictures() {
        RecyclerView list = openEvents();
        // Three rows laid out means the seed events have arrived and been bound.
        waitUntil("the events", () -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("[16, Jan, Open Casting Day, City Hall, Main Street]", texts(first).toString());
        ImageView picture = first.findViewById(R.id.img_event);
        // The picture is first drawn from the placeholder resource, so a drawable from any other
        // source means the server image was loaded.
        waitUntil("the event picture from the server", () -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_placeholder);

        first.performClick();
        EventActivity event = follow(dash, EventActivity.class);
        // The activity can exist before its texts are filled, so the wait is on the name text
        // being non-empty.
        waitUntil("the event detail", () -> !texts(event.findViewById(R.id.txt_event_name_detail)).isEmpty());
        assertEquals("[Open Casting Day, 01-16-2027 10:00 AM, City Hall, Main Street, "
                + "Bring your portfolio and meet the casting directors of three productions.]",
                texts((View) event.findViewById(R.id.txt_event_name_detail).getParent()).toString());
        ViewPager pager = event.findViewById(R.id.viewpager_arrival);
        View dots = event.findViewById(R.id.indicator_circle);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("[FILL, STROKE]", dots(dots).toString());
        // Advancing the main looper clock five seconds runs the pager's timed move, and the dots
        // are redrawn to follow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[STROKE, FILL]", dots(dots).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With two pages, the second timed move wraps from page 1 back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    /** The events list's empty view: a server with no events. */
    @Test
    public void noEventsShowsEmptyView() throws Exception {
        JsonObject data = seed();
        data.add("events", new JsonArray());
        serve(data);

        RecyclerView list = openEvents();
        View empty = dash.findViewById(R.id.empty_view_event);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // A zero item count shows the empty view appears because the list has nothing to show.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** An event whose date comes in another form, or not at all, shows no date. */
    @Test
    public void eventDateInAnotherFormShowsNoDate() throws Exception {
        JsonObject data = seed();
        // The first event gets a date string in another form and the second loses its date, so
        // both take the no-date path.
        data.getAsJsonArray("events").get(0).getAsJsonObject().addProperty("eventDate", "January 16, 2027");
        data.getAsJsonArray("events").get(1).getAsJsonObject().remove("eventDate");
        serve(data);

        RecyclerView list = openEvents();
        waitUntil("the events", () -> list.getChildCount() == 3);
        // The first row's day and month texts are gone, leaving only the name and place.
        assertEquals("[Open Casting Day, City Hall, Main Street]", texts(list.getChildAt(0)).toString());
        list.getChildAt(0).performClick();
        EventActivity event = follow(dash, EventActivity.class);
        waitUntil("the event detail", () -> !texts(event.findViewById(R.id.txt_event_name_detail)).isEmpty());
        // The date part is empty, leaving the leading space and the time.
        assertEquals(" 10:00 AM", ((TextView) event.findViewById(R.id.txt_event_date_detail)).getText().toString());
    }

    private static JsonObject seed() throws Exception {
        // The seed file path is relative to the working directory the tests run in.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Replaces this test's server with one seeded from data. */
    private void serve(JsonObject data) throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts in its place.
        server.stop();
        // Port 0 lets the system pick a free port, which is why the base URL is read back from the
        // server.
        server = StubApiServer.start(0, file.getPath());
        // The app reads its base URL from prefs, so this must run before openEvents.
        AppPrefs.Companion.getInstance().put(UserPrefs.PrefKeys.Companion.getBaseLinkKey(), server.baseUrl());
    }

    /** A premium user from the start: dashboard, drawer menu, Events. */
    private RecyclerView openEvents() {
        logInNewUser("ann@example.com", "Ann Lee", "2");
        dash = follow(startApp(), DashBoardActivity.class);
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        waitUntil("the events page", () -> dash.findViewById(R.id.rv_event) != null);
        return dash.findViewById(R.id.rv_event);
    }

    /** The page dots as drawn, left to right: FILL for the current page, STROKE for the others. */
    private static List<String> dots(View indicator) {
        // The bitmap only gives the canvas a target; the shadow canvas records each circle drawn
        // on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> dots = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Each recorded circle's paint style is added in draw order, so the list reads left to
            // right.
            dots.add(drawn.getDrawnCircle(i).paint.getStyle().name());
        }
        return dots;
    }
}
