/*
 * Lets the user search a directory tree for files whose names contain a keyword, then open, share,
 * sort, check or return the found files. onCreate reads the root path from the launching intent
 * and wires the views. A search, started from the button or the keyboard's done action, clears the
 * list, walks the tree on a worker thread and posts the matches back to the adapter on the UI
 * thread. A second worker thread then fills each item's icon with a thumbnail or a type icon. The
 * copy button ends the activity with the checked paths as its result, and the shared searchCount
 * field lets only the latest search fill the list.
 */
package com.priratix.filecopypaste;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.priratix.filecopypaste.dialog.SortDialogFragment;
import com.priratix.filecopypaste.util.AdMobUtils;
import com.priratix.filecopypaste.util.ExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class SearchFilesActivity extends SherlockFragmentActivity
{
	/**
	 * Intent extra naming the directory the search starts from; when it is absent, the external
	 * storage root is used.
	 */
	public static final String SEARCH_ROOT_PATH_KEY = "SEARCH_ROOT_PATH";
	/**
	 * Result extra carrying the absolute paths the user checked before pressing copy.
	 */
	public static final String SELECTED_PATHS_KEY = "SELECTED_PATHS";
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEdit;
	/**
	 * Read from preferences in onCreate; when false, a banner ad is placed in the ad layout.
	 */
	private boolean isAdFree = false;
	/**
	 * Request codes passed with the view and share intents.
	 */
	private static final int REQUEST_OPEN_FILE = 0;
	private static final int REQUEST_SHARE_FILES = 1;
	private final String LOG_TAG = SearchFilesActivity.class.getName();
		
    private String searchRootPath;
    
    private CheckBox allCheckBox;
    private EditText searchEditText;
	private ImageButton searchButton;
    private ListView filesListView;
    private ImageButton shareButton;
    private ImageButton sortButton;
    private ImageButton copyButton;
    private ImageView noItemsImageView;
    private ExplorerListArrayAdapter adapter;
    private LinearLayout adLayout;
    
    /**
     * Created in setListView around the adapter and handed to each sort dialog.
     */
    private SortToggleListener sortListener;
    // Counts the searches started, so only the latest one fills the list.
    private int searchCount = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_files);
		
		searchRootPath = getIntent().getStringExtra(SEARCH_ROOT_PATH_KEY);
		if (searchRootPath == null)
			searchRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEdit = prefs.edit();
		isAdFree = prefs.getBoolean(Config.Key.IS_AD_FREE_KEY, false);
		
		allCheckBox = (CheckBox) findViewById(R.id.srAllCheckBox); 
		searchEditText = (EditText) findViewById(R.id.searchFilesEditText);
		searchButton = (ImageButton) findViewById(R.id.searchFilesButton);
        filesListView = (ListView)findViewById(R.id.srListView);
        shareButton = (ImageButton)findViewById(R.id.srShareButton);
        sortButton = (ImageButton)findViewById(R.id.srSortButton);
        copyButton = (ImageButton)findViewById(R.id.srCopyButton);
        noItemsImageView = (ImageView)findViewById(R.id.srNoItemsImageView);
        
		// setListView creates the adapter and sort listener that the button, checkbox and list
		// handlers read when they fire.
		this.setListView();
        this.setButtons();
        this.setEditText();

        if (!isAdFree)
        {
	        adLayout = (LinearLayout) findViewById(R.id.srAdLayout);
	        AdMobUtils.setBannerToContainer(this, adLayout, Config.Id.ADMOB_BANNER_AD_ID);
        }
	}
	
    /**
     * Runs a search when the keyboard's done action fires; returning false for other actions
     * leaves them to the default handling.
     */
    private void setEditText()
    {
    	searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
    	{
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
            	boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
        			searchFiles(searchEditText.getText().toString());
                    handled = true;
                }
                
                return handled;
            }
        });
    }
    
    private void setButtons()
    {
    	copyButton.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// With nothing checked the click does nothing; otherwise the paths go back to the
				// caller with RESULT_OK and the activity closes.
				ArrayList<String> selectedFilePaths = adapter.getSelectedFilePaths();
				
				if(!selectedFilePaths.isEmpty())
				{
					Intent intent = new Intent();
					intent.putStringArrayListExtra(SELECTED_PATHS_KEY, selectedFilePaths);
					setIntent(intent);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
    	
    	sortButton.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				sortFiles();
			}
		});
    	
    	shareButton.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				shareFiles(SearchFilesActivity.this, adapter);
			}
		});
    	
    	searchButton.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				searchFiles(searchEditText.getText().toString());
			}
		});
    	
    	// Setting the all box checks or unchecks every item currently in the list, then redraws
    	// it; items added by a later search are not affected.
    	allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				List<ExplorerItem> items = adapter.getItems();
				
				for(ExplorerItem item : items)
					item.isChecked = isChecked;
				
				adapter.notifyDataSetChanged();
			}
		});
    }    
    
    /**
     * A tap asks an outside app to open the file, while a long press toggles the item's checked
     * state; returning true consumes the long press.
     */
    private void setListView()
    {
    	List<ExplorerItem> items = new ArrayList<ExplorerItem>();
        adapter = new ExplorerListArrayAdapter(this, R.layout.explorer_list_item, items);
        filesListView.setAdapter(adapter);
        sortListener = new SortToggleListener(adapter);
        filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ExplorerItem item = adapter.getItem(position);
				openFile(SearchFilesActivity.this, new File(item.path));
			}
		});
        
        filesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				ExplorerItem item = adapter.getItem(position);
				item.isChecked = !item.isChecked;
				
				adapter.notifyDataSetChanged();
				
				return true;
			}
		});
    }
    
    /**
     * Fills each item's icon on a background thread, since thumbnails query the media store or
     * decode files. After each icon a redraw is posted to the UI thread so icons appear one by
     * one, then a final redraw follows the loop.
     */
    public void loadThumbnailsAsynchronously()
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(adapter != null)
				{
					List<ExplorerItem> items = adapter.getItems();
					
					try
					{
						for(int i = 0; i < items.size(); i++)
						{
							ExplorerItem item = items.get(i);
							// Entries that are not files get the folder icon.
							if(!item.isFile)
								item.icon = getResources().getDrawable(R.drawable.icon_folder);
							else
								item.icon = getIconFromFilePath(item.path);
							
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
					finally
					{
						Log.e(LOG_TAG, "loadThumbnails finally");
					}
							
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		
		thread.start();
	}
    
    /**
     * Chooses the icon by the type ExplorerUtil derives from the path: image and video files get
     * thumbnails, everything else the generic icon for its type.
     */
    private Drawable getIconFromFilePath(String filePath)
	{
		Drawable icon;
		
		ExplorerUtil.FSEFileType fileType = ExplorerUtil.getFileTypeFromPath(filePath);
		switch(fileType)
		{
			case IMAGE:
				icon = getImageThumbnail(filePath);
				break;
			case VIDEO:
				icon = getVideoThumbnail(filePath);
				break;	
			default:
				icon = ExplorerUtil.getFileIconFromPath(this, filePath);
		}
		
		return icon;
	}
    
	/**
	 * First looks the path up in the media store and uses its mini thumbnail, cropped to 96 by 96;
	 * if the image is not indexed or has no thumbnail, it decodes the file itself.
	 */
	private Drawable getImageThumbnail(String filePath)
	{
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?", new String[] {filePath}, null);

		Bitmap bm = null;
		if (cursor != null && cursor.moveToFirst())
		{
		    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		    bm = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		    cursor.close();
		    
			if(bm != null)
			{
				return new BitmapDrawable(ThumbnailUtils.extractThumbnail(bm, 96, 96)).getCurrent();
			}
		}
		
		if(cursor != null)
			cursor.close();
		
		// Not in the media store: decode a downsampled copy of the file itself
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// This first decode only reads the dimensions, so the sample size can be chosen without
		// loading the full bitmap.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bounds);

		// Example: a 1000 by 500 image gives ratios 10+1 = 11 and 5+1 = 6, so a sample size of 11
		// is requested. The +1 keeps the value at least 1, so an image under 96 pixels each way,
		// such as 50 by 50, is decoded at full size.
		int wRatio = bounds.outWidth / 96 + 1;
		int hRatio = bounds.outHeight / 96 + 1;

		int sampleSize = Math.max(wRatio, hRatio);
			
		bounds.inJustDecodeBounds = false;
		bounds.inSampleSize = sampleSize;
			
		bm = BitmapFactory.decodeFile(filePath, bounds);
			
		if(bm != null)
		{
			// extractThumbnail scales and centre-crops to 96 by 96; if decoding failed, the
			// generic icon for the type is returned instead.
			return new BitmapDrawable(getResources(), ThumbnailUtils.extractThumbnail(bm, 96, 96)).getCurrent();
		}
		
		return ExplorerUtil.getFileIconFromPath(this, filePath);
	}
	
	/**
	 * Asks ThumbnailUtils for a micro-sized frame from the video; when none can be made, falls
	 * back to the type icon.
	 */
	private Drawable getVideoThumbnail(String filePath)
	{
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
		if(bm != null)
		{
			return new BitmapDrawable(bm).getCurrent();
		}
		
		return ExplorerUtil.getFileIconFromPath(this, filePath);
	}
    
    /**
     * Clears the list and bumps searchCount before anything else, so results from a search still
     * running are dropped when they arrive. An empty keyword shows the not-found image without
     * searching.
     */
    private void searchFiles(String keyword)
    {
    	adapter.clear();
		adapter.notifyDataSetChanged();
		searchCount++;
		
		if(!keyword.equals(""))
		{
			filesListView.setVisibility(View.VISIBLE);
			noItemsImageView.setVisibility(View.GONE);
			
	    	String wordAsTyped = "%1";
	    	String capitalLetters = "%2";
	    	String smallLetters = "%3";
	    	// A name matches when it contains the keyword as typed, in all capitals or in all
	    	// small letters, with anything before or after: keyword Cat matches myCat.jpg, CAT.txt
	    	// and cat but not cAt.png. Pattern.quote makes regex characters in the keyword
	    	// literal, so a.b needs a real dot.
	    	String mask = "(^|.+|)(" + wordAsTyped + "|" + capitalLetters + "|" + smallLetters + ")(.+|$|)";
	    	
	    	// Case changes use the English locale, so the capital and small forms do not depend on
	    	// the device language.
	    	String regexpPattern = mask
	    									.replace("%1", Pattern.quote(keyword))
	    									.replace("%2", Pattern.quote(keyword.toUpperCase(Locale.ENGLISH)))
	    									.replace("%3", Pattern.quote(keyword.toLowerCase(Locale.ENGLISH)));
	    	
	    	// Snapshot of the counter for this search, compared on the UI thread against the
	    	// current value.
	    	final int search = searchCount;
	    	// Walks every subdirectory of the root on a worker thread, so a big tree does not
	    	// freeze the screen. The regex is tested against the whole file name, and only files
	    	// are returned.
	    	new Thread(new Runnable()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			final Collection<File> foundFiles = FileUtils.listFiles(new File(searchRootPath), new RegexFileFilter(regexpPattern), TrueFileFilter.INSTANCE);
	    			runOnUiThread(new Runnable()
	    			{
	    				@Override
	    				public void run()
	    				{
	    					// A newer search has cleared the list, so these results are dropped.
	    					if(search != searchCount)
	    						return;
	    					
	    					// With no matches the list is hidden behind the not-found image, and
	    					// the loop below adds nothing.
	    					if(foundFiles.size() == 0)
	    					{
	    						filesListView.setVisibility(View.GONE);
	    						noItemsImageView.setImageResource(R.drawable.not_found);
	    						noItemsImageView.setVisibility(View.VISIBLE);
	    					}
	    					
	    					for(File file : foundFiles)
	    					{
	    						// Each item is built from the file's name, absolute path, length
	    						// and last-modified time.
	    						ExplorerItem item = new ExplorerItem(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), false);
	    						adapter.add(item);
	    						adapter.notifyDataSetChanged();
	    					}
	    					
	    					// Icons are loaded only after all found items are in the adapter.
	    					loadThumbnailsAsynchronously();
	    				}
	    			});
	    		}
	    	}).start();
		}
		else
		{
			filesListView.setVisibility(View.GONE);
			noItemsImageView.setImageResource(R.drawable.not_found);
			noItemsImageView.setVisibility(View.VISIBLE);
		}
    }
    
	/**
	 * Asks another app to view the file, typing the intent with the MIME type ExplorerUtil derives
	 * from the path; if no app accepts even the wildcard type, the failure is only logged.
	 */
	static void openFile(Activity activity, File file)
	{
		String absoluteFilePath = file.getAbsolutePath();
		String fileType = ExplorerUtil.getMIMETypeFromPath(absoluteFilePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), fileType);
		try
		{
			activity.startActivityForResult(intent, REQUEST_OPEN_FILE);
		} 
		catch (ActivityNotFoundException e)
		{
			// If no app handles the specific MIME type, the intent is retried with a wildcard
			// type; setType alone would drop the file's URI.
			intent.setDataAndType(Uri.fromFile(file), "*/*");
			try
			{
				activity.startActivityForResult(intent, REQUEST_OPEN_FILE);
			}
			catch (ActivityNotFoundException noApp)
			{
				Log.e(SearchFilesActivity.class.getName(), "No app opens " + absoluteFilePath, noApp);
			}
		}
	}
	
	/**
	 * Shows the sort dialog; its choices go to sortListener, which was built around this screen's
	 * adapter.
	 */
	private void sortFiles()
    {
    	SortDialogFragment dialog = SortDialogFragment.newInstance();
    	dialog.setOnSortItemClickListener(sortListener);
    	dialog.show(getSupportFragmentManager(), SortDialogFragment.class.getName());
    }
	
	/**
	 * Sends every checked file's URI in one ACTION_SEND_MULTIPLE intent with a wildcard type, so
	 * apps accepting any file type can receive them; with nothing checked, nothing is sent.
	 */
	static void shareFiles(Activity activity, ExplorerListArrayAdapter adapter)
	{
		ArrayList<Uri> uriArray = adapter.getSelectedFileUris();
		
		if(!uriArray.isEmpty())
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray);
			sendIntent.setType("*/*");
			activity.startActivityForResult(sendIntent, REQUEST_SHARE_FILES);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
}
