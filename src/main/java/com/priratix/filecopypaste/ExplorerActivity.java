/*
 * Runs the file explorer screen. onCreate wires the file list, drawer and toolbar buttons, then
 * lists device storage. Every listing goes through showFiles, which refills the adapter and bumps
 * listingCount, while currentDirectory records whether a folder or a drawer list is shown. Copying
 * puts the selected paths in copyPaths, which switches the screen into destination mode; paste
 * hands them to FileCopyAsyncTask, whose worker calls copyFile for each path, and showCopiedFiles
 * then marks the results and switches back. Favorites and the file-open count live in the default
 * SharedPreferences, and ads are set up only while the ad-free flag is unset.
 */
package com.priratix.filecopypaste;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.InterstitialAd;
import com.priratix.filecopypaste.dialog.CopySameNameFileDialog;
import com.priratix.filecopypaste.dialog.DeleteFileDialogFragment;
import com.priratix.filecopypaste.dialog.FileOperationChoiceDialogFragment;
import com.priratix.filecopypaste.dialog.SortDialogFragment;
import com.priratix.filecopypaste.util.AdMobUtils;
import com.priratix.filecopypaste.util.DrawerUtil;
import com.priratix.filecopypaste.util.ExplorerUtil;
import com.priratix.filecopypaste.util.FileUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher screen: browses folders and the drawer's lists, and copies, deletes, compresses,
 * shares and creates files. While copied paths wait to be pasted it is the destination ("down")
 * explorer, which shows only real folders.
 */
public class ExplorerActivity extends SherlockFragmentActivity {
    /**
     * Tag for the log lines written when favorites cannot be read or a copy fails.
     */
    private final static String LOG_TAG = ExplorerActivity.class.getName();
    /**
     * Request code that lets onActivityResult pick out the search screen's answer.
     */
    private static final int REQUEST_SEARCH_FILES = 2;

    private SharedPreferences prefs;
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private DrawerListArrayAdapter drawerAdapter;
    private ListView filesListView;
    private ExplorerListArrayAdapter adapter;
    private SortToggleListener sortListener;
    private CheckBox allCheckBox;
    private ImageButton sortButton;
    private ImageButton createButton;
    private ImageButton copyButton;
    private ImageButton deleteButton;
    private ImageButton moreButton;
    private ImageButton pasteButton;
    private LinearLayout adLayout;
    private InterstitialAd interstitialAd;

    /**
     * Favorite paths in the order starred; loaded from preferences in onCreate and written back
     * whole as a JSON array on each star toggle.
     */
    private List<String> favoritePaths = new ArrayList<String>();
    /** The top folder of the storage shown, where back stops. */
    private File rootDirectory;
    /** The folder shown, or null while one of the drawer's lists is shown. */
    private File currentDirectory;
    /** Counts the lists shown, so a media list found late does not replace a newer one. */
    private int listingCount;

    /** The paths put aside to paste; not null while this is the destination explorer. */
    private ArrayList<String> copyPaths;
    /**
     * The paste choice for the running copy, set before the task starts and read by copyFile on
     * the worker thread.
     */
    private boolean isOverwrite;
    /** Each path copied to, and whether it got a new name; filled on the copy's worker thread. */
    private final Map<String, Boolean> copiedPaths =
            Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        // Favorites must be loaded before the first listing, since newItem reads them to mark each
        // row.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadFavorites();

        drawerLayout = (DrawerLayout) findViewById(R.id.exDrawerLayout);
        drawerListView = (ListView) findViewById(R.id.exDrawerListView);
        filesListView = (ListView) findViewById(R.id.exListView);
        allCheckBox = (CheckBox) findViewById(R.id.exAllCheckBox);
        sortButton = (ImageButton) findViewById(R.id.exSortButton);
        createButton = (ImageButton) findViewById(R.id.exCreateButton);
        copyButton = (ImageButton) findViewById(R.id.exCopyButton);
        deleteButton = (ImageButton) findViewById(R.id.exDeleteButton);
        moreButton = (ImageButton) findViewById(R.id.exMoreButton);
        pasteButton = (ImageButton) findViewById(R.id.exPasteButton);
        adLayout = (LinearLayout) findViewById(R.id.exAdLayout);

        // The adapter and sortListener are made here before the buttons are wired, as the button
        // listeners use both.
        setListView();
        setDrawer();
        setButtons();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Ads are built only when no ad-free purchase is stored; otherwise interstitialAd stays
        // null.
        if (!prefs.getBoolean(Config.Key.IS_AD_FREE_KEY, false)) {
            AdMobUtils.setBannerToContainer(this, adLayout, Config.Id.ADMOB_BANNER_AD_ID);
            interstitialAd = AdMobUtils.setInterstitialAd(this, Config.Id.ADMOB_INTERSTITIAL_AD_ID);
        }

        // Listed last, once the adapter exists; this also sets rootDirectory, where back stops.
        showStorage(Environment.getExternalStorageDirectory());
    }

    private void setListView() {
        adapter = new ExplorerListArrayAdapter(this, R.layout.explorer_list_item,
                new ArrayList<ExplorerItem>());
        filesListView.setAdapter(adapter);
        // One listener for the screen's lifetime, so the size and date toggles keep their state
        // across sort dialogs.
        sortListener = new SortToggleListener(adapter);

        filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folders are entered in place; anything else is opened in another app and counted
                // toward the interstitial.
                File file = new File(adapter.getItem(position).path);
                if (file.isDirectory()) {
                    showDirectory(file);
                } else {
                    openFile(file);
                }
            }
        });

        adapter.setOnLikeClickListener(new ExplorerListArrayAdapter.OnLikeClickListener() {
            @Override
            public void onClicked(int position, String path, boolean isFavorite) {
                // Removing first keeps at most one entry per path, and a re-starred path moves to
                // the end of the list.
                favoritePaths.remove(path);
                if (isFavorite) {
                    favoritePaths.add(path);
                }
                // The whole list is saved on every toggle, so unstarring the last favorite saves
                // an empty JSON array.
                prefs.edit().putString(Config.Key.FAVORITE_FILE_JSON_ARRAY_KEY,
                        new JSONArray(favoritePaths).toString()).apply();
            }
        });

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawerItem item = drawerAdapter.getItem(position);
                // The empty spacer row is disabled, so tapping it neither acts nor closes the
                // drawer.
                if (item.isEnabled) {
                    onDrawerItemClicked(item.id);
                    drawerLayout.closeDrawer(drawerListView);
                }
            }
        });
    }

    /**
     * Builds the drawer rows in DrawerUtil's order; the destination explorer leaves out the lists
     * that cannot be pasted into.
     */
    private void setDrawer() {
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        for (int id : DrawerUtil.getDrawerMenuIds()) {
            // copyPaths must already be set when this runs, because it decides which rows
            // destination mode drops; the tests count five rows then instead of ten.
            if (copyPaths != null && DrawerUtil.isDrawerRemovedItemId(id)) {
                continue;
            }
            DrawerItem item = new DrawerItem();
            item.id = id;
            if (DrawerUtil.IconResMapContainsKey(id)) {
                item.iconRes = DrawerUtil.getDrawerIconId(id);
            }
            if (DrawerUtil.TitleResMapContainsKey(id)) {
                item.title = getString(DrawerUtil.getDrawerTitleId(id));
            }
            // Only the spacer row is disabled.
            item.isEnabled = id != R.id.dr_empty;
            items.add(item);
        }
        drawerAdapter = new DrawerListArrayAdapter(this, R.layout.drawer_list_item, items);
        drawerListView.setAdapter(drawerAdapter);
    }

    private void onDrawerItemClicked(int id) {
        switch (id) {
            case R.id.dr_device_storage:
                showStorage(Environment.getExternalStorageDirectory());
                break;
            case R.id.dr_sd_card:
                // A null path means no SD card was found, and the current listing stays.
                String sdPath = FileUtil.getSDPath();
                if (sdPath != null) {
                    showStorage(new File(sdPath));
                } else {
                    Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dr_image:
                showFilesOfType(ExplorerUtil.FSEFileType.IMAGE);
                break;
            case R.id.dr_video:
                showFilesOfType(ExplorerUtil.FSEFileType.VIDEO);
                break;
            case R.id.dr_music:
                showFilesOfType(ExplorerUtil.FSEFileType.AUDIO);
                break;
            case R.id.dr_favorite:
                // Favorites whose files no longer exist are skipped here but stay in the saved
                // list.
                List<File> files = new ArrayList<File>();
                for (String path : favoritePaths) {
                    if (new File(path).exists()) {
                        files.add(new File(path));
                    }
                }
                showList(files);
                break;
            case R.id.dr_search:
                Intent intent = new Intent(this, SearchFilesActivity.class);
                // Passes null when a drawer list is shown.
                intent.putExtra(SearchFilesActivity.SEARCH_ROOT_PATH_KEY,
                        currentDirectory == null ? null : currentDirectory.getAbsolutePath());
                // The search screen may hand back picked paths, which onActivityResult turns into
                // a pending paste.
                startActivityForResult(intent, REQUEST_SEARCH_FILES);
                break;
            case R.id.dr_ad_free:
                purchaseAdFree();
                break;
            case R.id.dr_credit:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.credit)
                        .setMessage(R.string.credit_text)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            default:
                break;
        }
    }

    private void setButtons() {
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checks or unchecks every row the adapter holds.
                adapter.setAllChecked(isChecked);
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortDialogFragment dialog = SortDialogFragment.newInstance();
                dialog.setOnSortItemClickListener(sortListener);
                dialog.show(getSupportFragmentManager(), SortDialogFragment.class.getName());
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drawer list has no folder to create in.
                if (currentDirectory != null) {
                    showCreateDialog();
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap is ignored; otherwise the selection becomes the
                // list to paste.
                ArrayList<String> selectedFilePaths = adapter.getSelectedFilePaths();
                if (!selectedFilePaths.isEmpty()) {
                    setDownExplorer(selectedFilePaths);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedFilePaths = adapter.getSelectedFilePaths();
                if (!selectedFilePaths.isEmpty()) {
                    deleteFiles(selectedFilePaths);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compress and share dialog opens only when a row is selected, since compress
                // names the zip after the first selected item.
                if (!adapter.getSelectedFilePaths().isEmpty()) {
                    showFileOperations();
                }
            }
        });

        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paste button is visible only in destination mode, so copyPaths is set when
                // this runs.
                paste();
            }
        });
    }

    /** Shows the top folder of a storage; back stops there. */
    private void showStorage(File storage) {
        // Set before the listing so onBackPressed compares against the new storage.
        rootDirectory = storage;
        showDirectory(storage);
    }

    private void showDirectory(File directory) {
        // listFiles returns null for an unreadable folder or a non-folder, which shows as an empty
        // list.
        File[] files = directory.listFiles();
        showFiles(files == null ? new ArrayList<File>() : Arrays.asList(files));
        // Set after showFiles; this is the folder that paste, create and search use.
        currentDirectory = directory;
    }

    /**
     * Walks all of storage on a worker thread, so a big tree does not freeze the screen. The list
     * is dropped if another was shown meanwhile.
     */
    private void showFilesOfType(final ExplorerUtil.FSEFileType type) {
        // A number is taken first because showFiles bumps listingCount for any listing made
        // meanwhile, so a late result no longer matches: picking Music makes the count 5, opening
        // a folder makes it 6, and the music result for 5 is dropped.
        final int listing = ++listingCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<File>();
                // Walks every file under device storage recursively; folders themselves are not
                // returned.
                for (File file : FileUtils.listFiles(Environment.getExternalStorageDirectory(),
                        TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE)) {
                    if (ExplorerUtil.getFileTypeFromPath(file.getPath()) == type) {
                        files.add(file);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread, where listingCount is changed, so the check
                        // sees the latest listing.
                        if (listing == listingCount) {
                            showList(files);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows files from anywhere, so no folder is shown. */
    private void showList(List<File> files) {
        showFiles(files);
        // Null tells create, back, search and compress that no folder is shown.
        currentDirectory = null;
    }

    private void showFiles(List<File> files) {
        // Any listing invalidates a media walk still running.
        listingCount++;
        adapter.clear();
        for (File file : files) {
            adapter.add(newItem(file));
        }
        // Every listing starts in A to Z name order, whatever sort was picked last.
        adapter.sortByNameAtoZ();
    }

    private ExplorerItem newItem(File file) {
        ExplorerItem item = new ExplorerItem(file.getName(), file.getAbsolutePath(),
                file.isFile() ? file.length() : -1, file.lastModified(), false);
        item.isFile = file.isFile();
        if (item.isFile) {
            item.icon = ExplorerUtil.getFileIconFromPath(this, item.path);
        }
        item.isFavorite = favoritePaths.contains(item.path);
        // Rows hide the star while pasting, and setDownExplorer flips this flag on rows already
        // listed.
        item.isHiddenFavorite = copyPaths != null;
        return item;
    }

    private void loadFavorites() {
        try {
            // An absent key reads as an empty array.
            JSONArray array = new JSONArray(
                    prefs.getString(Config.Key.FAVORITE_FILE_JSON_ARRAY_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                favoritePaths.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unreadable favorites", e);
        }
    }

    /** Opens the file as the search screen does, and shows the interstitial every so many opens. */
    private void openFile(File file) {
        SearchFilesActivity.openFile(this, file);

        // The count is stored before the check, so it carries across restarts; with an interval of
        // 5, opens 5, 10 and 15 would show the ad.
        int count = prefs.getInt(Config.Key.OPEN_FILE_COUNT_KEY, 0) + 1;
        prefs.edit().putInt(Config.Key.OPEN_FILE_COUNT_KEY, count).apply();
        if (count % Config.Value.INTERSTITIAL_AD_OPEN_FILE_INTERVAL == 0) {
            AdMobUtils.showInterstitialAd(interstitialAd);
        }
    }

    /**
     * Puts the paths aside and turns this into the destination explorer, or with null turns it
     * back.
     */
    private void setDownExplorer(ArrayList<String> paths) {
        // copyPaths is set before setDrawer and the listing below run, since both read it.
        copyPaths = paths;
        boolean isDownExplorer = paths != null;
        int operationVisibility = isDownExplorer ? View.GONE : View.VISIBLE;
        copyButton.setVisibility(operationVisibility);
        deleteButton.setVisibility(operationVisibility);
        moreButton.setVisibility(operationVisibility);
        pasteButton.setVisibility(isDownExplorer ? View.VISIBLE : View.GONE);

        // Rows already listed are updated in place rather than rebuilt.
        for (ExplorerItem item : adapter.getItems()) {
            item.isHiddenFavorite = isDownExplorer;
        }
        adapter.notifyDataSetChanged();
        setDrawer();

        // A drawer list gives no folder to paste into, so device storage is shown instead.
        if (currentDirectory == null) {
            showStorage(Environment.getExternalStorageDirectory());
        }
    }

    private void paste() {
        String sameName = null;
        // Only the first clash is named; the single choice made in the dialog then applies to
        // every pasted path.
        for (String path : copyPaths) {
            String name = new File(path).getName();
            if (new File(currentDirectory, name).exists()) {
                sameName = name;
                break;
            }
        }

        // With no clash the copy runs at once in copy-as-another mode, which keeps the given
        // names.
        if (sameName == null) {
            copyFiles(false);
            return;
        }

        // Answering the dialog with its negative button copies nothing and leaves destination mode
        // on, as the tests show.
        Bundle args = new Bundle();
        args.putString(CopySameNameFileDialog.FILE_NAME_KEY, sameName);
        CopySameNameFileDialog dialog = CopySameNameFileDialog.newInstance();
        dialog.setArguments(args);
        dialog.setOnCopyWayClickListener(new CopySameNameFileDialog.OnCopyWayClickListener() {
            @Override
            public void onOverwriteClicked() {
                copyFiles(true);
            }

            @Override
            public void onCopyAsAnotherClicked() {
                copyFiles(false);
            }
        });
        dialog.show(getSupportFragmentManager(), CopySameNameFileDialog.class.getName());
    }

    private void copyFiles(boolean isOverwrite) {
        // Set before the task starts, since copyFile reads it on the worker thread.
        this.isOverwrite = isOverwrite;
        // Cleared so only this paste's copies get marked.
        copiedPaths.clear();
        new FileCopyAsyncTask(this, new FileCopyAsyncTask.AsyncTaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Long result) {
                // Both finishing and cancelling mark what was copied so far and leave destination
                // mode.
                showCopiedFiles();
            }

            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onCancel() {
                showCopiedFiles();
            }
        }).execute(copyPaths);
    }

    /**
     * Copies the path into the folder shown: over a file of the same name when overwriting,
     * else under the next free name. FileCopyAsyncTask calls this on its worker thread.
     */
    public void copyFile(String path) {
        File source = new File(path);
        // The copy keeps the source's name inside the folder shown, so currentDirectory must not
        // change while the paste runs.
        File dest = new File(currentDirectory, source.getName());
        try {
            String copiedPath = dest.getAbsolutePath();
            if (!isOverwrite) {
                // Returns the path actually written, which differs from dest when the name was
                // taken, or null when nothing was copied; in the tests a taken a.txt becomes
                // a(1).txt.
                copiedPath = FileUtil.copyFileWithoutOverwrite(source, dest);
            } else if (!dest.equals(source)) {
                // Copying a file onto itself would empty it.
                FileUtil.copyFile(source, dest);
            }
            if (copiedPath != null) {
                // True marks a renamed copy: a.txt written as a(1).txt gives true, while an
                // overwrite always records dest itself and gives false.
                copiedPaths.put(copiedPath, !copiedPath.equals(dest.getAbsolutePath()));
            }
        } catch (IOException e) {
            // A failed path is logged and gets no mark, and the rest of the paste goes on.
            Log.e(LOG_TAG, "Could not copy " + path, e);
        }
    }

    /** Marks each copy's row, adding the rows that are not listed yet, and ends the paste. */
    private void showCopiedFiles() {
        // Iterating a synchronized map needs its lock held, since after a cancel the worker thread
        // may still be writing to it.
        synchronized (copiedPaths) {
            for (Map.Entry<String, Boolean> copied : copiedPaths.entrySet()) {
                // Overwritten or already listed paths keep their row; new ones are added at the
                // top.
                int index = adapter.getIndexFromFilePath(copied.getKey());
                ExplorerItem item;
                if (index >= 0) {
                    item = adapter.getItem(index);
                } else {
                    item = newItem(new File(copied.getKey()));
                    adapter.insert(item, 0);
                }
                item.isRenamed = copied.getValue();
                // A row is marked either renamed or copied, never both.
                item.isCopied = !item.isRenamed;
            }
        }
        // Leaving destination mode last restores the buttons, drawer and stars and refreshes the
        // list.
        setDownExplorer(null);
    }

    private void deleteFiles(final ArrayList<String> paths) {
        Bundle args = new Bundle();
        args.putStringArrayList(DeleteFileDialogFragment.FILE_PATHS_KEY, paths);
        DeleteFileDialogFragment dialog = DeleteFileDialogFragment.newInstance();
        dialog.setArguments(args);
        dialog.setOnButtonClickListener(new DeleteFileDialogFragment.OnButtonClickListener() {
            @Override
            public void onOKClicked() {
                for (String path : paths) {
                    // A row is removed only when its delete succeeds, so failed paths stay listed.
                    if (FileUtil.deleteFile(new File(path))) {
                        adapter.removeFromPath(path);
                    }
                }
            }

            @Override
            public void onCancelClicked() {
            }
        });
        dialog.show(getSupportFragmentManager(), DeleteFileDialogFragment.class.getName());
    }

    private void showFileOperations() {
        FileOperationChoiceDialogFragment dialog = FileOperationChoiceDialogFragment.newInstance();
        dialog.setOnItemClickListener(new FileOperationChoiceDialogFragment.OnItemClickListener() {
            @Override
            public void onCompressClicked() {
                List<File> files = adapter.getSelectedFiles();
                // With a drawer list shown, the zip goes next to the first selected item.
                File folder = currentDirectory != null
                        ? currentDirectory : files.get(0).getParentFile();
                // The zip is named after the first selected item, so selecting a.txt and docs
                // gives a.txt.zip.
                String zipPath = new File(folder, files.get(0).getName() + ".zip").getAbsolutePath();
                // A failed compress passes null, which shows the could-not-create toast.
                showCreatedFile(FileUtil.compressFiles(files, zipPath) ? zipPath : null);
            }

            @Override
            public void onShareClicked() {
                SearchFilesActivity.shareFiles(ExplorerActivity.this, adapter);
            }
        });
        dialog.show(getSupportFragmentManager(), FileOperationChoiceDialogFragment.class.getName());
    }

    private void showCreateDialog() {
        final EditText nameEditText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_item_name)
                .setView(nameEditText)
                .setPositiveButton(R.string.folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCreatedFile(FileUtil.createNewFile(currentDirectory,
                                nameEditText.getText().toString(), false));
                    }
                })
                .setNeutralButton(R.string.file, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCreatedFile(FileUtil.createNewFile(currentDirectory,
                                nameEditText.getText().toString(), true));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Puts the created path's row at the top, or tells that nothing was created. */
    private void showCreatedFile(String path) {
        if (path == null) {
            Toast.makeText(this, R.string.could_not_create, Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops any existing row for the path so the created one is not listed twice.
        adapter.removeFromPath(path);
        ExplorerItem item = newItem(new File(path));
        item.isCreated = true;
        adapter.insert(item, 0);
        adapter.notifyDataSetChanged();
    }

    private void purchaseAdFree() {
        InAppBilling.purchase(this, Config.Id.AD_FREE_PRODUCT_ID,
                new InAppBilling.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(String productId, boolean isPaid) {
                        // A paid answer stores the flag, so later starts skip ads, and removes the
                        // banner now.
                        if (isPaid) {
                            prefs.edit().putBoolean(Config.Key.IS_AD_FREE_KEY, true).apply();
                            adLayout.removeAllViews();
                            interstitialAd = null;
                        } else {
                            Toast.makeText(ExplorerActivity.this, R.string.ad_free_not_purchased,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer open or shut.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerListView)) {
                drawerLayout.closeDrawer(drawerListView);
            } else {
                drawerLayout.openDrawer(drawerListView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's picked paths switch this screen into destination mode; a cancelled
        // search changes nothing.
        if (requestCode == REQUEST_SEARCH_FILES && resultCode == RESULT_OK) {
            setDownExplorer(data.getStringArrayListExtra(SearchFilesActivity.SELECTED_PATHS_KEY));
        }
    }

    /** Back goes to the parent folder; at the top it leaves the destination explorer, then the app. */
    @Override
    public void onBackPressed() {
        // parent is null for a drawer list, at rootDirectory, or at the top of the file system.
        File parent = currentDirectory == null || currentDirectory.equals(rootDirectory)
                ? null : currentDirectory.getParentFile();
        if (parent != null) {
            showDirectory(parent);
        } else if (copyPaths != null) {
            setDownExplorer(null);
        } else {
            super.onBackPressed();
        }
    }
}
