package com.priratix.filecopypaste;

/**
 * toString returns the text, so adapters that render toString show the label.
 */
public class TextIconItem
{
    public final String text;
    public final int iconResId;

    /**
     * iconResId is unboxed on assignment, so it must not be null.
     */
    public TextIconItem(String text, Integer iconResId) 
    {
    	this.text = text;
    	this.iconResId = iconResId;
    }
    
    @Override
    public String toString() { return text; }
}
