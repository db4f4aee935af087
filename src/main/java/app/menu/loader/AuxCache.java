package app.menu.loader;

import com.jaltavio.emenulib.vo.CookMethodInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The auxiliary tables MenuDataLoader reads beside the menu: departments, desks (zuot.dat), their
 * types, refund reasons and seats, with look-ups over the desks.
 */
public class AuxCache
{
    // GB2312 area-position codes where the characters of each initial begin: INITIALS[i] covers
    // the codes from INITIAL_BOUNDS[i] up to INITIAL_BOUNDS[i + 1].
    private static final int[] INITIAL_BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    // Departments (DeptInfo) by code.
    public final TreeMap depts = new TreeMap();
    // Desks (CookMethodInfo) by code.
    public final TreeMap cookMethods = new TreeMap();
    // Desk types by code.
    public final TreeMap cookTypes = new TreeMap();
    // Refund reasons (RefundInfo) by type followed by code.
    public final TreeMap refunds = new TreeMap();
    // Seat names by seat id.
    public final TreeMap seats = new TreeMap();
    // Desks matched by the last desk search.
    public final ArrayList items = new ArrayList();

    public final CookMethodInfo find(String code)
    {
        return (CookMethodInfo) this.cookMethods.get(code);
    }

    // The desk with this name, or null.
    public final CookMethodInfo findByDesk(String name)
    {
        for (Object value : this.cookMethods.values())
        {
            CookMethodInfo desk = (CookMethodInfo) value;
            if (desk.name.equals(name))
                return desk;
        }
        return null;
    }

    // All desks in code order.
    public final ArrayList getDesks()
    {
        return new ArrayList(this.cookMethods.values());
    }

    // The refund reasons in key order.
    public final ArrayList getReasons()
    {
        return new ArrayList(this.refunds.values());
    }

    /**
     * The pinyin initial of a Chinese character as an upper-case letter; any other character
     * comes back upper-cased.
     */
    public static char initialOf(char c)
    {
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2)
            return Character.toUpperCase(c);
        int code = ((bytes[0] & 0xFF) - 160) * 100 + ((bytes[1] & 0xFF) - 160);
        for (int i = 0; i < INITIALS.length; i++)
        {
            if (code >= INITIAL_BOUNDS[i] && code < INITIAL_BOUNDS[i + 1])
                return INITIALS[i];
        }
        return c;
    }
}
