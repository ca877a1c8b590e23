package com.priratix.filecopypaste;

import com.priratix.filecopypaste.dialog.SortDialogFragment;

/**
 * Sorts the adapter as picked in SortDialogFragment. Size and date toggle their order on repeated
 * picks, so a screen keeps one listener for its adapter.
 */
class SortToggleListener implements SortDialogFragment.OnSortItemClickListener
{
    private final ExplorerListArrayAdapter adapter;
    
    boolean isSortedBySizeFromBiggest = false;
    boolean isSortedLastModifiedFromNewest = false;
    
    SortToggleListener(ExplorerListArrayAdapter adapter)
    {
    	this.adapter = adapter;
    }
    
	@Override
	public void onSizeClicked()
    {
    	// Repeated taps alternate the order, biggest first on the first tap. This flag is
    	// independent of the name and date sorts.
    	if(!isSortedBySizeFromBiggest)
    	{
    		adapter.sortBySizeFromBiggest();
    	}
    	else
    	{
    		adapter.sortBySizeFromSmallest();
    	}
    	
    	isSortedBySizeFromBiggest = !isSortedBySizeFromBiggest;
    }
	
	@Override
	public void onNameZtoAClicked()
	{
		adapter.sortByNameZtoA();
	}
	
	@Override
	public void onNameAtoZClicked()
	{
		adapter.sortByNameAtoZ();
	}
	
	@Override
	public void onLastModifiedClicked()
    {
    	// Repeated taps alternate the order, newest first on the first tap.
    	if(!isSortedLastModifiedFromNewest)
    	{
    		adapter.sortByLastModifiedFromNewest();
    	}
    	else
    	{
    		adapter.sortByLastModifiedFromOldest();
    	}
    	
    	isSortedLastModifiedFromNewest = !isSortedLastModifiedFromNewest;
    }
}
