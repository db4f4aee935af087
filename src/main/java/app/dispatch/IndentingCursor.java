/*
 * Keeps one untyped source object whose meaning depends on the constructor: a ValueHolder backing
 * a cache of newline-plus-spaces strings, an ArrayList walked by next(), or a byte array. size and
 * position are shared by these uses, so indent() and next() work only on a cursor built by the
 * matching constructor, and the other method throws ClassCastException.
 */
package app.dispatch;

import app.sync.ValueHolder;

import java.util.ArrayList;

/**
 * 多用途游标：可生成并缓存缩进字符串，也可遍历列表或包装字节数组。
 */
public final class IndentingCursor {

    // 内部数据存储
    public Object source;

    // 集合大小或缩进宽度
    public int size;

    // 当前遍历位置（用于 next() 方法）
    public int position;

    /**
     * 默认构造函数，初始化内部数组容量为 16。
     */
    public IndentingCursor() {
        this.source = new Object[16];
    }

    /**
     * 获取指定序号的缩进字符串（换行符加 size 个空格）。
     * 首次调用时创建并缓存，后续调用直接返回缓存的字符串；
     * 缓存计数为 0 时返回空串。
     *
     * @param id       缓存序号
     * @return          缩进字符串
     */
    public String indent(int id) {
        // The cache key is id alone, so once a slot is filled, later calls return that string even
        // if size has changed since. For size 3 the string built below is a newline followed by
        // three spaces.
        ValueHolder holder = (ValueHolder) source;
        String[] cached = (String[]) holder.data;
        String result = id < cached.length ? cached[id] : null;
        if (result == null) {
            int size = this.size;
            char[] chars = new char[size + 1];
            if (size > 0) {
                chars[0] = '\n';
                for (int i = 1; i <= this.size; i++) {
                    chars[i] = ' ';
                }
                result = new String(chars);
            } else {
                result = "\n";
            }
            if (id >= ((String[]) holder.data).length) {
                // The array grows to twice the requested index, so id 5 on a 4-slot array gives 10
                // slots with the old entries copied to the front.
                String[] newStrings = new String[id * 2];
                for (int i = 0; i < ((String[]) holder.data).length; i++) {
                    newStrings[i] = ((String[]) holder.data)[i];
                }
                holder.data = newStrings;
            }
            if (id > holder.count) {
                holder.count = id;
            }
            ((String[]) holder.data)[id] = result;
        }
        // count is raised here to the largest id cached; while it is 0 the caller gets an empty
        // string, though the built string stays cached.
        return holder.count > 0 ? result : "";
    }

    /**
     * 返回当前位置的元素并前进一位。
     *
     * @return 当前位置的元素，越界时返回 null
     */
    @SuppressWarnings("unchecked")
    public io.sentry.android.core.internal.threaddump.Line next() {
        if (position >= 0 && position < size) {
            return ((ArrayList<io.sentry.android.core.internal.threaddump.Line>) source).get(position++);
        }
        return null;
    }

    /**
     * 从 ArrayList 创建游标。
     */
    @SuppressWarnings("unchecked")
    public IndentingCursor(ArrayList<?> list) {
        this.source = list;
        this.size = list.size();
    }

    public IndentingCursor(byte[] source, int offset, int count) {
        this.source = source;
        this.size = offset;
        this.position = count;
    }

    /**
     * 创建用于生成缩进字符串的游标。
     *
     * @param handler 调度处理器
     */
    public IndentingCursor(DispatchHandler handler) {
        // getClass() throws NullPointerException when handler is null; the handler itself is not
        // kept.
        handler.getClass();
        this.source = new ValueHolder(1, (byte) 0);
    }
}
