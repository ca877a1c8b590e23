/*
 * Robolectric tests that drive ExplorerActivity through its views. setUp writes a small tree into
 * external storage and starts the screen, and the helpers find rows by name, press buttons and
 * drain the main looper. Listing, the drawer, favorites, sorting, ads, copy and paste with name
 * clashes, search results, delete, compress, share and create are each checked through the
 * adapter's rows, the files on disk and the dialogs, toasts and intents shown. Work done on worker
 * threads is waited for by polling the views until they settle.
 */
package com.priratix.filecopypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {
    private File root;
    private ExplorerActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The sizes matter: a.txt at 3 bytes, b.mp3 at 1 and c.jpg at 2 drive the size sort and
        // overwrite checks, and the empty target folder receives pastes.
        root = Environment.getExternalStorageDirectory();
        write("a.txt", 3);
        write("b.mp3", 1);
        write("docs/c.jpg", 2);
        new File(root, "target").mkdirs();
        start();
    }

    @After
    public void tearDown() throws Exception {
        // The paid answer is a static field, so it is reset here or it would carry into the next
        // test.
        storeAnswersPaid(false);
    }

    private File write(String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private void start() {
        activity = Robolectric.setupActivity(ExplorerActivity.class);
        list = (ListView) activity.findViewById(R.id.exListView);
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as dialog and list updates, before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExplorerListArrayAdapter adapter() {
        return (ExplorerListArrayAdapter) list.getAdapter();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (ExplorerItem item : adapter().getItems()) {
            names.add(item.name);
        }
        return names;
    }

    private ExplorerItem row(String name) {
        // Looks rows up by name in the adapter's current order, so lookups follow any sort or
        // insert.
        return adapter().getItem(names().indexOf(name));
    }

    private View rowView(String name) {
        // Builds the row's view fresh so its checkbox and star can be clicked.
        return adapter().getView(names().indexOf(name), null, list);
    }

    private void open(String name) {
        list.performItemClick(null, names().indexOf(name), 0);
    }

    private void press(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    private ListView drawer() {
        return (ListView) activity.findViewById(R.id.exDrawerListView);
    }

    private void pick(int drawerId) {
        for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
            // Finds the row by id rather than position, because destination mode drops rows and
            // shifts the rest.
            if (((DrawerItem) drawer().getAdapter().getItem(i)).id == drawerId) {
                drawer().performItemClick(null, i, 0);
                idle();
            }
        }
    }

    /** The media lists walk the storage on a worker thread and post what they found. */
    private void assertListed(String... expected) throws InterruptedException {
        // Polls for up to 5 seconds, 500 times 10 ms, draining the looper each time so the list
        // posted by the worker can land.
        for (int i = 0; i < 500 && !names().equals(Arrays.asList(expected)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Arrays.asList(expected), names());
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean isPasting() {
        // The paste button shows exactly while a paste is pending.
        return activity.findViewById(R.id.exPasteButton).getVisibility() == View.VISIBLE;
    }

    /** Lets FileCopyAsyncTask's worker thread finish and its results reach the main looper. */
    private void waitForCopy() throws InterruptedException {
        // A paste ends when showCopiedFiles switches back, which hides the paste button.
        for (int i = 0; i < 500 && isPasting(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(isPasting());
    }

    private void copy(String... names) {
        for (String name : names) {
            // Checks each named row; pressing copy then switches to destination mode.
            rowView(name).findViewById(R.id.fileCheckBox).performClick();
        }
        press(R.id.exCopyButton);
    }

    private static void storeAnswersPaid(boolean isPaid) throws Exception {
        // Sets a private static field of InAppBilling by reflection; the ad-free test shows it
        // decides whether a purchase is reported paid.
        Field field = InAppBilling.class.getDeclaredField("isStoreAnsweringPaid");
        field.setAccessible(true);
        field.setBoolean(null, isPaid);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void startsAtStorageEntersFolderAndGoesBack() {
        // Rows start in A to Z name order, with folders mixed among files.
        assertEquals(Arrays.asList("a.txt", "b.mp3", "docs", "target"), names());
        open("docs");
        assertEquals(Arrays.asList("c.jpg"), names());
        open("c.jpg");
        // Opening a file starts a view intent whose MIME type follows its extension.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("image/*", opened.getType());

        // Back from docs returns to storage, and back at the storage top finishes the screen.
        activity.onBackPressed();
        assertEquals(4, names().size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rendersRowsOfALayoutWithoutSizeText() {
        // A plain text layout has no size or icon views, yet the adapter still builds a row from
        // it.
        View row = new ExplorerListArrayAdapter(activity, android.R.layout.simple_list_item_1,
                adapter().getItems()).getView(0, null, list);
        assertTrue(row instanceof TextView);
    }

    @Test
    public void drawerListsItsRowsInOrderAndHomeOpensIt() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer().getAdapter().getItem(i);
            titles.add(item.title);
            // Only the spacer row, whose title is empty, is disabled.
            assertEquals(item.id != R.id.dr_empty, item.isEnabled);
        }
        assertEquals(Arrays.asList("Device storage", "SD card", "Images", "Videos", "Music",
                "Favorite", "Search", "", "Ad free", "Credit"), titles);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The drawer slides in as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertTrue(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.exDrawerLayout))
                .isDrawerVisible(drawer()));
    }

    @Test
    public void drawerListsMediaStorageAndSdCard() throws Exception {
        // d.mp4 gives the video list a hit; the drawer row at position 4 below is Music, clicked
        // directly so the looper is not drained before the first check.
        write("docs/d.mp4", 1);
        // The folder stays listed while the storage is walked for music.
        drawer().performItemClick(null, 4, 0);
        assertEquals(4, names().size());
        assertListed("b.mp3");
        pick(R.id.dr_image);
        assertListed("c.jpg");
        pick(R.id.dr_video);
        assertListed("d.mp4");
        pick(R.id.dr_device_storage);
        assertEquals(4, names().size());
        // No SD card exists in the test environment, so the toast shows and the listing stays.
        pick(R.id.dr_sd_card);
        assertEquals("No SD card was found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerStartsSearchAndShowsCredit() {
        open("docs");
        // The search starts from the folder shown, here docs.
        pick(R.id.dr_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFilesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(new File(root, "docs").getAbsolutePath(),
                search.getStringExtra(SearchFilesActivity.SEARCH_ROOT_PATH_KEY));

        pick(R.id.dr_credit);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .contains("ActionBarSherlock"));
    }

    @Test
    public void starredFileIsSavedStarredAfterRestartAndListed() throws Exception {
        // Starring saves the list at once; org.json escapes each slash as a backslash and slash in
        // the saved text.
        rowView("a.txt").findViewById(R.id.fileFavariteImageView).performClick();
        String path = new File(root, "a.txt").getAbsolutePath();
        assertEquals("[\"" + path.replace("/", "\\/") + "\"]",
                prefs().getString(Config.Key.FAVORITE_FILE_JSON_ARRAY_KEY, null));

        // A restart reads the favorites back from preferences.
        start();
        assertTrue(row("a.txt").isFavorite);
        assertFalse(row("b.mp3").isFavorite);
        pick(R.id.dr_favorite);
        assertEquals(Arrays.asList("a.txt"), names());

        // Unstarring the only favorite saves an empty array.
        rowView("a.txt").findViewById(R.id.fileFavariteImageView).performClick();
        assertEquals("[]", prefs().getString(Config.Key.FAVORITE_FILE_JSON_ARRAY_KEY, null));
    }

    @Test
    public void sortsTogglingSizeAndSelectsAll() {
        press(R.id.exSortButton);
        // Sort dialog position 1 gives Z to A order, and position 2 toggles the size sort.
        dialog().getListView().performItemClick(null, 1, 0);
        assertEquals(Arrays.asList("target", "docs", "b.mp3", "a.txt"), names());
        press(R.id.exSortButton);
        dialog().getListView().performItemClick(null, 2, 0);
        // The first size pick is biggest first, so a.txt at 3 bytes leads.
        assertEquals("a.txt", names().get(0));
        press(R.id.exSortButton);
        dialog().getListView().performItemClick(null, 2, 0);
        // The second pick is smallest first: both folders, sized -1, come before b.mp3 at 1 byte,
        // which lands at index 2.
        assertEquals("b.mp3", names().get(2));

        // Checking select-all selects all four rows.
        press(R.id.exAllCheckBox);
        assertEquals(4, adapter().getSelectedItems().size());
    }

    @Test
    public void showsAdsCountsOpensAndAdFreeNeedsAPaidAnswer() throws Exception {
        assertTrue(((ViewGroup) activity.findViewById(R.id.exAdLayout)).getChildAt(0) instanceof AdView);
        open("a.txt");
        open("a.txt");
        // Each open is counted in preferences.
        assertEquals(2, prefs().getInt(Config.Key.OPEN_FILE_COUNT_KEY, 0));

        // Without a paid answer the purchase shows a toast and the ads stay.
        pick(R.id.dr_ad_free);
        assertEquals("The purchase was not completed; ads stay on.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean(Config.Key.IS_AD_FREE_KEY, false));

        storeAnswersPaid(true);
        pick(R.id.dr_ad_free);
        assertTrue(prefs().getBoolean(Config.Key.IS_AD_FREE_KEY, false));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.exAdLayout)).getChildCount());
    }

    @Test
    public void copiesSelectedItemsIntoAnotherFolder() throws Exception {
        copy("a.txt", "b.mp3", "docs");
        assertEquals(View.GONE, activity.findViewById(R.id.exCopyButton).getVisibility());
        // Destination mode drops five of the ten drawer rows.
        assertEquals(5, drawer().getAdapter().getCount());
        assertTrue(row("target").isHiddenFavorite);

        open("target");
        press(R.id.exPasteButton);
        // The copy task shows a progress dialog while it runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitForCopy();
        // Folders are copied with their contents.
        assertTrue(new File(root, "target/docs/c.jpg").exists());
        assertEquals(3, names().size());
        // New rows for the copies are inserted and marked as copied, not renamed.
        assertTrue(row("a.txt").isCopied && row("b.mp3").isCopied && row("docs").isCopied);
        assertFalse(row("a.txt").isHiddenFavorite);
        // Leaving destination mode restores the stars and all ten drawer rows.
        assertEquals(10, drawer().getAdapter().getCount());
    }

    @Test
    public void copyTaskOfNoPathsEnds() throws Exception {
        // An empty path list with no callback still ends the task and dismisses its progress
        // dialog.
        FileCopyAsyncTask task = new FileCopyAsyncTask(activity, null);
        task.execute(new ArrayList<String>());
        // get waits for the background work, and idle then runs the completion posted to the main
        // thread.
        task.get();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void pasteATxtIntoTargetAnswering(int button) {
        // Returning to storage first lets the helper run again after an earlier paste left the
        // screen inside target.
        pick(R.id.dr_device_storage);
        copy("a.txt");
        open("target");
        press(R.id.exPasteButton);
        // The clash dialog names the clashing file.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().endsWith("a.txt"));
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void sameNameDialogCancelsOverwritesOrCopiesAsAnother() throws Exception {
        // A 7-byte a.txt in target makes the clash, and its size shows whether it was overwritten.
        write("target/a.txt", 7);
        // The negative button copies nothing and leaves the paste pending.
        pasteATxtIntoTargetAnswering(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(isPasting());
        assertEquals(7, new File(root, "target/a.txt").length());
        // The first back goes up to storage, and the second leaves destination mode.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(isPasting());

        // Overwrite replaces the 7 bytes with a.txt's 3 and marks the row copied.
        pasteATxtIntoTargetAnswering(AlertDialog.BUTTON_POSITIVE);
        waitForCopy();
        assertEquals(3, new File(root, "target/a.txt").length());
        assertTrue(row("a.txt").isCopied);

        // Copy-as-another keeps both files, writing a(1).txt and marking it renamed.
        pasteATxtIntoTargetAnswering(AlertDialog.BUTTON_NEUTRAL);
        waitForCopy();
        assertEquals(3, new File(root, "target/a(1).txt").length());
        assertTrue(row("a(1).txt").isRenamed);
    }

    @Test
    public void pastesPathsHandedBackBySearch() throws Exception {
        // A media list is shown, so no folder is current when the search result arrives.
        pick(R.id.dr_music);
        assertListed("b.mp3");
        pick(R.id.dr_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        Intent picked = new Intent().putStringArrayListExtra(SearchFilesActivity.SELECTED_PATHS_KEY,
                new ArrayList<String>(Arrays.asList(new File(root, "docs/c.jpg").getPath())));
        // The handed-back path turns on destination mode, which swaps the media list for the
        // four-row storage listing.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        assertTrue(isPasting());
        assertEquals(5, drawer().getAdapter().getCount());
        assertEquals(4, names().size());

        open("target");
        press(R.id.exPasteButton);
        waitForCopy();
        assertTrue(new File(root, "target/c.jpg").exists());
        assertTrue(row("c.jpg").isCopied);
    }

    @Test
    public void deletesSelectedItemsOnOkOnly() throws Exception {
        // With nothing selected, delete shows no dialog.
        press(R.id.exDeleteButton);
        assertEquals(null, ShadowDialog.getLatestDialog());

        rowView("docs").findViewById(R.id.fileCheckBox).performClick();
        press(R.id.exDeleteButton);
        // Cancel keeps the folder.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(root, "docs").exists());

        press(R.id.exDeleteButton);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("docs"));
        // OK deletes the folder along with its file and drops its row.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "docs").exists());
        assertEquals(Arrays.asList("a.txt", "b.mp3", "target"), names());
    }

    @Test
    public void compressesOrSharesSelectedItems() throws Exception {
        rowView("a.txt").findViewById(R.id.fileCheckBox).performClick();
        rowView("docs").findViewById(R.id.fileCheckBox).performClick();
        press(R.id.exMoreButton);
        // Position 0 compresses: the zip takes the first selected name and goes to the top marked
        // as created.
        dialog().getListView().performItemClick(null, 0, 0);
        assertTrue(row("a.txt.zip").isCreated);
        assertEquals("a.txt.zip", names().get(0));
        assertEquals(3, new ZipFile(new File(root, "a.txt.zip")).getFileHeaders().size());

        press(R.id.exMoreButton);
        // Position 1 shares both selected items in one multiple-send intent.
        dialog().getListView().performItemClick(null, 1, 0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    private void create(String name, int button) {
        // The name is typed into the EditText the dialog holds as its custom view, then a button
        // picks folder or file.
        press(R.id.exCreateButton);
        ((EditText) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void createsFolderAndFileAtTheTop() {
        // Positive makes a folder and neutral makes a file.
        create("new", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "new").isDirectory());
        assertTrue(row("new").isCreated);
        // The taken name new yields new(1), placed at the top.
        create("new", AlertDialog.BUTTON_NEUTRAL);
        assertTrue(new File(root, "new(1)").isFile());
        assertEquals("new(1)", names().get(0));
        assertTrue(row("new(1)").isCreated);

        // A name inside a folder that does not exist is not created, and a toast says so.
        create("missing/new", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Could not create it.", ShadowToast.getTextOfLatestToast());
    }
}
