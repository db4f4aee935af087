package app.dish;

/**
 * Receives category selection events from the dish tab adapter.
 */
public interface SelectionListener {
    /**
     * Called when a category tab is selected.
     *
     * @param groupPosition selected category index
     * @param childPosition selected child index
     * @param scrollIntoView extra flag; tab clicks pass false
     */
    void select(int groupPosition, int childPosition, boolean scrollIntoView);
}
