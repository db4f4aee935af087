package app.dish;

import java.util.ArrayList;

/**
 * One group of the category list: a top-level dish type and the names and codes of its child
 * types, in the same order.
 */
public final class CategoryItem {
    public String title;
    public String code;
    public String parentCode;
    public final ArrayList childNames = new ArrayList();
    public final ArrayList childCodes = new ArrayList();
}
