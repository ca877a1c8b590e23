/*
 * Backs the file explorer list: shows each ExplorerItem as a row with icon, name, size, date,
 * checkbox and star, and keeps the item flags in step with those widgets. The adapter keeps the
 * very list passed to its constructor, so the sort methods reorder it in place and then redraw,
 * while the selection helpers scan it for checked items and return them as items, paths, file URIs
 * or File objects. Tapping a star flips the item's flag and reports it through an optional
 * OnLikeClickListener. Rows are recycled, so each bind rewrites any visible state a reused view
 * may carry.
 */
package com.priratix.filecopypaste;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExplorerListArrayAdapter extends ArrayAdapter<ExplorerItem> {
	private final static String LOG_TAG = ExplorerListArrayAdapter.class.getName();
    
	private List<ExplorerItem> items = Collections.synchronizedList(new ArrayList<ExplorerItem>());
	private int layoutId;
    private OnLikeClickListener onLikeClickListener;


	public ExplorerListArrayAdapter(Context context, int layoutId, List<ExplorerItem> itemArray) {
		super(context, layoutId, itemArray);
		
		// ArrayAdapter keeps the list it is given, so this field and the base class share one
		// list: sorting, inserting or editing items here changes what the rows show.
		items = itemArray;
		this.layoutId = layoutId;
	}
    
    /**
     * Linear scan by exact path string; returns the first match or -1, and every stored item must
     * have a non-null path.
     */
    public int getIndexFromFilePath(String filePath) {
        int index = -1;
        
        for (int i = 0; i < this.items.size(); i ++) {
            ExplorerItem item = this.items.get(i);
            if (item.path.equals(filePath)) {
                // 既に同じファイルパスのエントリがある
                index = i;
                break;
            }

        }
        return index;
    }

    /**
     * Returns the checked items in their current display order; an empty list if none are checked.
     */
    public ArrayList<ExplorerItem> getSelectedItems() {
        ArrayList<ExplorerItem> explorerItems = new ArrayList<ExplorerItem>();
        
        List<ExplorerItem> items = this.getItems();
        for (ExplorerItem item : items) {
            if (item.isChecked) {
                explorerItems.add(item);
            }
        }
        return explorerItems;
    }
    
    public ArrayList<String> getSelectedFilePaths() {
        ArrayList<String> pathArray = new ArrayList<String>();
        List<ExplorerItem> items = this.getItems();
        for (ExplorerItem item : items) {
            if (item.isChecked) {
                pathArray.add(item.path);
            }
        }
        return pathArray;
    }

    
    /**
     * Each checked path becomes a file: scheme URI built from a File, in display order.
     */
    public ArrayList<Uri> getSelectedFileUris() {
        ArrayList<Uri> uriArray = new ArrayList<Uri>();
        List<ExplorerItem> items = this.getItems();
        for (ExplorerItem item : items) {
            if (item.isChecked) {
                uriArray.add(Uri.fromFile(new File(item.path)));
            }
        }
        return uriArray;
    }
    
    public ArrayList<File> getSelectedFiles() {
        ArrayList<File> fileArray = new ArrayList<File>();
        List<ExplorerItem> items = this.getItems();
        for (ExplorerItem item : items) {
            if (item.isChecked) {
                fileArray.add(new File(item.path));
            }
        }
        return fileArray;
    }


    @Override
    public void add(ExplorerItem item) {
        super.add(item);
    }

    /**
     * Adds one at a time through add, so with ArrayAdapter's default notify-on-change the list
     * redraws once per item.
     */
    public void supportAddAll(List<ExplorerItem> itemArray) {
        for (int i = 0; i < itemArray.size(); i ++) {
            this.add(itemArray.get(i));
        }
    }


    /**
     * Writes straight into the shared list without notifyDataSetChanged, so the caller must notify
     * before the new row appears.
     */
    @Override
    public void insert(ExplorerItem item, int index) {
        this.items.add(index, item);
    }
    
    /**
     * Removes only the first item whose path matches exactly, through ArrayAdapter.remove so the
     * list refreshes; a path with no match leaves the list unchanged.
     */
    public void removeFromPath(String filePath) {
    	Log.i(ExplorerListArrayAdapter.LOG_TAG, "target filePath = " + filePath);
    	
    	for (int i = 0; i < this.items.size(); i ++) {
			ExplorerItem item = this.items.get(i);
			Log.i(ExplorerListArrayAdapter.LOG_TAG, "item filePath = " + item.path);
    		if (item.path.equals(filePath)) {
    			this.remove(item);
    			break;
    		}
		}
    }

    
    public List<ExplorerItem> getItems() {
        return items;
    }
    
    /**
     * NameComparator compares lower-cased names, so "apple" sorts before "Banana".
     */
    public void sortByNameAtoZ() {
        Collections.sort(this.items, new NameComparator());
        this.notifyDataSetChanged();
    }
    
    /**
     * Descending order is the ascending sort reversed, so items with equal names also end up in
     * reverse of their ascending order.
     */
    public void sortByNameZtoA() {
        Collections.sort(this.items, new NameComparator());
        Collections.reverse(this.items);
        this.notifyDataSetChanged();
    }

    /**
     * Folders carrying size -1 sort as the smallest entries, so they land at the end of this
     * largest-first order.
     */
    public void sortBySizeFromBiggest() {
        Collections.sort(this.items, new SizeComparator());
        Collections.reverse(this.items);
        this.notifyDataSetChanged();
    }
    
    public void sortBySizeFromSmallest() {
        Collections.sort(this.items, new SizeComparator());
        this.notifyDataSetChanged();
    }

    public void sortByLastModifiedFromNewest() {
        Collections.sort(this.items, new LastModifiedComparator());
        Collections.reverse(this.items);
        this.notifyDataSetChanged();
    }
    
    public void sortByLastModifiedFromOldest() {
        Collections.sort(this.items, new LastModifiedComparator());
        this.notifyDataSetChanged();
    }
    
    /**
     * Only the flags are changed; the redraw then lets each checkbox pick up its item's new state.
     */
    public void setAllChecked(boolean isChecked) {
        
        for (ExplorerItem item : this.items) {
            item.isChecked = isChecked;
        }
        
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(this.layoutId, null);
		}

		final ExplorerItem item = getItem(position);
        if (item != null) {
            final ImageView iconImageView = (ImageView) view.findViewById(R.id.fileIconImaveView);
            TextView nameTextView = (TextView) view.findViewById(R.id.fileNameTextView);
            TextView sizeTextView = (TextView) view.findViewById(R.id.fileSizeTextView);
            TextView dateTextView = (TextView) view.findViewById(R.id.fileDateTextView);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.fileCheckBox);
            final ImageView favoriteImageView = (ImageView) view.findViewById(R.id.fileFavariteImageView);
            
            if (iconImageView != null) {
                if (item.icon != null) {
                    iconImageView.setImageDrawable(item.icon);
                } else {
                    // Without a custom icon, the isFile flag chooses between the generic file and
                    // folder drawables.
                    iconImageView.setImageDrawable(
                            getContext().getResources().getDrawable(
                                    item.isFile ? R.drawable.icon_file : R.drawable.icon_folder));
                }
            }
            
            if (nameTextView != null) {
                nameTextView.setText(item.name);
            }
            
            if (dateTextView != null) {
                dateTextView.setText(item.lastModifiedDate);
            }
            
            if (sizeTextView != null) {
                sizeTextView.setText(item.size != -1 ? bytesToString(item.size) : "");
            }
            
            
            if (checkBox != null) {
                // The new listener is attached before setChecked, so the programmatic check
                // updates the item now bound rather than the one that used this recycled view
                // before.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        item.isChecked = isChecked;
                    }
                });
                checkBox.setChecked(item.isChecked);
            }
            
            if (favoriteImageView != null) {
                favoriteImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The star flips the favorite flag, redraws so the star image changes,
                        // then reports the new state with the position captured when the row was
                        // bound.
                        item.isFavorite =  !item.isFavorite;
                        ExplorerListArrayAdapter.this.notifyDataSetChanged();

                        if (ExplorerListArrayAdapter.this.onLikeClickListener != null) {
                            onLikeClickListener.onClicked(position, item.path, item.isFavorite);
                        }
                    }
                });
                
                // Items marked isHiddenFavorite show no star at all; the visibility is set both
                // ways because recycled rows keep the last value.
                if (item.isHiddenFavorite) {
                    favoriteImageView.setVisibility(View.GONE);
                } else {
                    favoriteImageView.setVisibility(View.VISIBLE);
                }
                favoriteImageView.setImageResource(
                        item.isFavorite ? R.drawable.btn_star_enabled : R.drawable.btn_star_disabled);

            }




            // The checks run in order, so when several flags are set the last wins: created (grey)
            // over renamed (teal) over copied (navy).
            if (item.isCopied) {
                view.setBackgroundColor(Color.parseColor("navy"));
            }
            
            if (item.isRenamed) {
                view.setBackgroundColor(Color.parseColor("teal"));
            }
            
            if (item.isCreated) {
                view.setBackgroundColor(Color.parseColor("grey"));
            }
            
            // Rows with no flag are reset to transparent, otherwise a recycled view would keep a
            // highlight from another item.
            if (! item.isCopied && ! item.isRenamed && ! item.isCreated) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

        }

    	return view;
    }
    
    /**
     * Chooses the largest unit whose whole count is at least one and prints two decimals: 1536
     * bytes gives kb=1, mb=0, so "1.50KB"; 3221225472 gives gb=3, so "3.00GB"; 500 bytes stays in
     * KB as "0.49KB". The default locale sets the decimal separator.
     */
    private String bytesToString(long byteSize) {
        long kb = (byteSize / 1024);
        long mb = (kb / 1024);
        long gb = (mb / 1024);
        
        String byteSizeString = "";
        
        if (gb > 0) {
            byteSizeString = String.format("%.2fGB",byteSize/1024.0/1024.0/1024.0);
        } else if (mb > 0) {
            byteSizeString = String.format("%.2fMB",byteSize/1024.0/1024.0);
        } else {
            byteSizeString = String.format("%.2fKB",byteSize/1024.0);
        }
        
        return byteSizeString;
    }

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * Receives the row position, file path and new favorite state after each star tap.
     */
    public interface OnLikeClickListener {
        public void onClicked(int position, String path, boolean isFavorite);
    }
}
