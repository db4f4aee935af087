package app.dialog;

/**
 * Told when a dish was picked (addDish) or picking it failed (showError).
 */
public interface DishCallback {

    void addDish(Object dish);

    void showError(String message);
}
