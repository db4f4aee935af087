package app.desk;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * The flavours offered in a multi-select (FlavorInfo, each with its picked flag), the text of the
 * picked ones (space-separated) and the view that shows that text.
 */
public final class FlavorSelector {
    public final TextView view;
    public final ArrayList flavors;
    public String flavorText = "";

    public FlavorSelector(TextView view, ArrayList flavors) {
        this.view = view;
        this.flavors = flavors;
    }

    public void refresh() {
        this.view.setText(this.flavorText);
    }
}
