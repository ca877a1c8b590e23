/*
 * Orders items by their size field, smallest first, using Long comparison rather than subtraction.
 */
package com.priratix.filecopypaste;

import java.util.Comparator;

class SizeComparator implements Comparator<ExplorerItem>
{

	@Override
	public int compare(ExplorerItem item1, ExplorerItem item2)
	{
		return Long.valueOf(item1.size).compareTo(item2.size);
	}
}
