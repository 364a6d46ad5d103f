package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.addUser;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;
import okhttp3.OkHttpClient;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.http.ApiClient;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private StubBackend backend;
    private MainBottomNavigationActivity home;
    private View screen;
    private RecyclerView list;

    /** Asha (rid 1, who follows Ravi) opens the search screen from the home screen's search box. */
    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "1");
        home = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        waitUntil("the home screen", () -> home.getHomeFragment() != null && home.getHomeFragment().getView() != null);
        home.findViewById(R.id.etSearch).performClick();
        settle();
        // The search screen is the fragment in frame_layout, inside the child manager of the
        // primary navigation fragment.
        screen = home.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .findFragmentById(R.id.frame_layout).getView();
        list = screen.findViewById(R.id.rvHairList);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.edt_search)).setText(text);
    }

    /** The title and the name shown on a row of the list, e.g. "Suggested/Meera Iyer". */
    private String row(int position) {
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView title = row.findViewById(R.id.txt_title);
        // A hidden title shows as empty before the slash.
        return (title.getVisibility() == View.VISIBLE ? title.getText() : "") + "/"
                + ((TextView) row.findViewById(R.id.nameUser)).getText();
    }

    @Test
    public void typingSearchesPageByPageAndATappedUserBecomesARecentSearch() throws Exception {
        // With nothing typed there are two rows; row 1 is the suggestion.
        waitUntil("the suggestions", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Suggested/Meera Iyer", row(1));
        // Thirteen matching users: one more than page 1 holds.
        for (int i = 0; i < 13; i++) {
            JsonObject user = addUser(backend, String.valueOf(10 + i), "Rahul", "N" + i);
            user.addProperty("uname", "rahul" + i);
            user.addProperty("privacy", "0");
        }

        type("rahul");
        // Right after typing, no search has gone out yet; the request is sent later.
        assertEquals(0, backend.callCount("Search"));
        // 12 results of page 1 plus the loading row make 13.
        waitUntil("page 1 and the loading row", () -> list.getAdapter().getItemCount() == 13);
        settle();
        list.scrollToPosition(12);
        // Page 2 adds the thirteenth user and removes the loading row, so both counts are 13.
        waitUntil("page 2 without the loading row", () -> list.getAdapter().getItemCount() == 13
                && ((LoadMoreAdapter) list.getAdapter()).getWrappedAdapter().getItemCount() == 13);
        assertEquals("/Rahul N12", row(12));

        list.scrollToPosition(0);
        // Called only to settle and lay out row 0 before it is clicked.
        row(0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_selector).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10", profile.getStringExtra("accessid"));

        type("");
        // The tapped user now appears under recent searches, ahead of the suggestion.
        waitUntil("recent searches and suggestions", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Recent searches/Rahul N0", row(1));
        assertEquals("Suggested/Meera Iyer", row(2));
    }

    @Test
    public void anEmptyLaterPageKeepsTheResultsShownAndEndsPaging() throws Exception {
        waitUntil("the suggestions", () -> list.getAdapter().getItemCount() == 2);
        // Twelve users fill page 1 exactly, so page 2 comes back empty.
        for (int i = 0; i < 12; i++) {
            addUser(backend, String.valueOf(10 + i), "Rahul", "N" + i).addProperty("uname", "rahul" + i);
        }
        type("rahul");
        waitUntil("page 1 and the loading row", () -> list.getAdapter().getItemCount() == 13);
        settle();
        list.scrollToPosition(12);
        waitUntil("the empty page 2 without the loading row", () -> backend.callCount("Search") == 2
                && list.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRvList).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("/Rahul N11", row(11));
    }

    @Test
    public void anAnswerForAClearedQueryLeavesTheDefaultList() throws Exception {
        waitUntil("the suggestions", () -> list.getAdapter().getItemCount() == 2);
        type("meera");
        settle();
        // the answer arrives while the main looper is held; the box is cleared before it is read
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiClient.class, "client");
        // Up to 500 waits of 20 ms (10 s), until the search has gone out and no call is still
        // running on the client.
        for (int i = 0; i < 500 && (backend.callCount("Search") == 0 || client.dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, backend.callCount("Search"));
        type("");
        settle();
        // The late answer for "meera" did not replace the two default rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Suggested/Meera Iyer", row(1));
    }

    @Test
    public void anEmptyResultShowsTheMessageUntilTheBoxIsCleared() throws Exception {
        waitUntil("the suggestions", () -> list.getAdapter().getItemCount() == 2);
        type("nobody");
        TextView message = screen.findViewById(R.id.noDataTxt);
        waitUntil("the empty message", () -> "No Friends Found".equals(message.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.llRvList).getVisibility());

        type("");
        // Clearing the box hides the message without waiting for a request.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRvList).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("Suggested/Meera Iyer", row(1));
    }
}
