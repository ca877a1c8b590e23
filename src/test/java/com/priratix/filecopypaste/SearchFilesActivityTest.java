/*
 * Drives the search screen under Robolectric against a temporary tree of five files, covering
 * matching, background loading, opening, sharing, sorting, selection, copying back and the ad
 * banner. Each test first calls start() to launch the activity aimed at the tree's root and to
 * capture its result list. It then calls search(), which types a keyword, clicks search and pumps
 * the main looper until results land or the list hides. The other helpers read and act on that
 * same list field, so they all need start() to have run first.
 */
package com.priratix.filecopypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Robolectric gives the activity a main looper, dialogs, a package manager and preferences that
 * the test can inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilesActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SearchFilesActivity activity;
    private ListView list;

    /**
     * Names mix case, extension and depth, and the byte sizes 3, 1, 2, 5 and 4 are all distinct,
     * so a size sort has exactly one right order.
     */
    @Before
    public void setUp() throws Exception {
        write("Report.TXT", 3);
        write("sub/report2.txt", 1);
        write("sub/deep/REPORT.pdf", 2);
        write("other.txt", 5);
        write("pic.jpg", 4);
    }

    /**
     * Missing parent folders are created first, so nested paths such as sub/deep/REPORT.pdf can be
     * written directly.
     */
    private File write(String path, int size) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFilesActivity.class)
                .putExtra(SearchFilesActivity.SEARCH_ROOT_PATH_KEY, folder.getRoot().getPath());
        // setup() runs create, start and resume, so the views exist and are shown before any
        // lookup.
        activity = Robolectric.buildActivity(SearchFilesActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.srListView);
    }

    /**
     * The wait relies on the activity emptying the list when a search starts, since stale rows
     * would end the wait at once.
     */
    private void search(String keyword) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchFilesEditText)).setText(keyword);
        activity.findViewById(R.id.searchFilesButton).performClick();
        waitForResults();
    }

    /** The search walks the folders on a worker thread and posts what it found to the screen. */
    private void waitForResults() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds. It stops once the adapter has rows,
        // or once the list is no longer visible because nothing matched. Each pass idles the main
        // looper so that results posted from the worker run.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0 && list.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ExplorerItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /**
     * getView builds a fresh row from the adapter, and clicking that row's checkbox changes the
     * adapter's selection.
     */
    private void check(int position) {
        ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.fileCheckBox))
                .performClick();
    }

    private void sortBy(int which) {
        activity.findViewById(R.id.srSortButton).performClick();
        // Runs the posted work from the click before the newest dialog is fetched and its entry at
        // index which is picked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
    }

    @Test
    public void findsNamesAsTypedUpperOrLowerCaseUnderTheRoot() throws Exception {
        start();
        // Only REPORT.pdf and report2.txt are expected, so Report.TXT, which matches only when
        // case is ignored, must be left out.
        search("report");
        List<String> found = names();
        // The walk gives no fixed order, so the names are sorted before comparing. Uppercase
        // letters come first, which puts REPORT.pdf ahead of report2.txt.
        found.sort(null);
        assertEquals(Arrays.asList("REPORT.pdf", "report2.txt"), found);
        assertEquals(View.VISIBLE, list.getVisibility());

        ((EditText) activity.findViewById(R.id.searchFilesEditText)).setText("other");
        ((EditText) activity.findViewById(R.id.searchFilesEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The screen is free while the folders are walked.
        assertEquals(0, names().size());
        // The second search runs from the keyboard's done action and matches only other.txt.
        waitForResults();
        assertEquals(1, names().size());
    }

    @Test
    public void loadsResultIconsInTheBackground() throws Exception {
        start();
        search("pic");
        ExplorerItem item = (ExplorerItem) list.getAdapter().getItem(0);
        // The icon is filled in off the main thread, so the item is polled for about five seconds
        // without idling the looper.
        for (int i = 0; i < 500 && item.icon == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(item.icon);
    }

    @Test
    public void emptyKeywordOrNoMatchShowsNotFound() throws Exception {
        start();
        search("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.srNoItemsImageView).getVisibility());
        // The search for "report" fills the list first, so "missing" shows that a later empty
        // result hides it again.
        search("report");
        search("missing");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.srNoItemsImageView).getVisibility());
    }

    @Test
    public void opensResultWithItsTypeOrAnyTypeWhenNoAppTakesIt() throws Exception {
        start();
        search("pdf");
        // The only match for "pdf" is REPORT.pdf, which should be opened with its own MIME type
        // and file URI.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "sub/deep/REPORT.pdf")), opened.getData());

        // With no app at all, nothing starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A viewer of text only: a */* intent matches it, a PDF one does not.
        ComponentName viewer = new ComponentName("viewer", "viewer.Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        filter.addDataScheme("file");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(viewer);
        packageManager.addIntentFilterForActivity(viewer, filter);
        list.performItemClick(null, 0, 0);
        Intent retried = shadowOf(activity).getNextStartedActivity();
        assertEquals("*/*", retried.getType());
        assertEquals(opened.getData(), retried.getData());
    }

    @Test
    public void sharesSelectedResultsOnly() throws Exception {
        start();
        // "txt" matches report2.txt, other.txt and Report.TXT, but sharing with none of them
        // ticked starts nothing.
        search("txt");
        activity.findViewById(R.id.srShareButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        check(0);
        activity.findViewById(R.id.srShareButton).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> uris = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
    }

    @Test
    public void sortsByNameAndTogglesSize() throws Exception {
        start();
        // "t" matches every file except pic.jpg.
        search("t");
        sortBy(1);
        // Entry 1 gives names in descending order, ignoring case.
        assertEquals(Arrays.asList("report2.txt", "Report.TXT", "REPORT.pdf", "other.txt"), names());
        sortBy(0);
        assertEquals("other.txt", names().get(0));
        // Entry 2 first puts other.txt (5 bytes, the largest) on top. Picking it again reverses
        // the order, so report2.txt (1 byte) leads.
        sortBy(2);
        assertEquals("other.txt", names().get(0));
        sortBy(2);
        assertEquals("report2.txt", names().get(0));
    }

    @Test
    public void selectsByCheckboxLongPressAndAllCheckbox() throws Exception {
        start();
        search("report");
        ExplorerListArrayAdapter adapter = (ExplorerListArrayAdapter) list.getAdapter();
        check(0);
        // A long press toggles the row: the first press adds row 1 to the ticked row 0, and the
        // second press removes it again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(2, adapter.getSelectedItems().size());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(1, adapter.getSelectedItems().size());

        CheckBox all = (CheckBox) activity.findViewById(R.id.srAllCheckBox);
        // The all checkbox ticks both rows, and a second click clears them.
        all.performClick();
        assertEquals(2, adapter.getSelectedItems().size());
        all.performClick();
        assertTrue(adapter.getSelectedItems().isEmpty());
    }

    @Test
    public void copyHandsSelectedPathsBackAndBackCancels() throws Exception {
        start();
        search("pdf");
        // Copying with nothing selected keeps the screen open.
        activity.findViewById(R.id.srCopyButton).performClick();
        assertTrue(!activity.isFinishing());

        check(0);
        activity.findViewById(R.id.srCopyButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(new File(folder.getRoot(), "sub/deep/REPORT.pdf").getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(SearchFilesActivity.SELECTED_PATHS_KEY));

        // start() builds a fresh activity, so backing out with no action gives a cancelled result.
        start();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void showsBannerUnlessAdFree() throws Exception {
        start();
        LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.srAdLayout);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        // commit() writes synchronously, so the next start() already reads the ad-free flag.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(Config.Key.IS_AD_FREE_KEY, true).commit();
        start();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.srAdLayout)).getChildCount());
    }
}
