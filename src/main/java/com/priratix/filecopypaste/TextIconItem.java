package com.priratix.filecopypaste;

/**
 * toString returns the text, so adapters that render toString show the label.
 */
public class TextIconItem
{
    public final String text;
    public final int iconResId;

    /**
     * icon_res_id is unboxed on assignment, so it must not be null.
     */
    public TextIconItem(String text, Integer icon_res_id) 
    {
    	this.text = text;
    	this.iconResId = icon_res_id;
    }
    
    @Override
    public String toString() { return text; }
}
