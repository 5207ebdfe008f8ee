package com.talrorel.student.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

  
    /**
     * This interface sets no rule for an out-of-range index. That is left to implementations.
     */
    public String getItem(int index);

  
    public int getMaximumLength();
}
