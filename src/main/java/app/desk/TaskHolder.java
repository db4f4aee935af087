/*
 * Bundles several unrelated helpers that share two untyped slots, first and second, whose contents
 * depend on kind and on the constructor used. offer, poll and takeBlocking treat the slots as the
 * head and tail of a linked Task queue. put, takeFromBucket, evictOldest and the kind 10 toString
 * treat them as a sentinel Node of a circular list and a key-to-Node map. getOrCreateList and
 * findRegistered use a name list and a name-to-list map, release uses a key-to-Lock map and a
 * Pool, and register uses an ArrayMap in second, while onConfirm routes a confirmed desk number to
 * desk change, edit or navigation steps.
 */
package app.desk;

import android.graphics.Color;
import android.app.Activity;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.custom.ChangeDeskCallback;
import com.jaltavio.emenupad.custom.ConsumeEditListener;
import com.jaltavio.emenupad.custom.DeskActionHandler;
import com.jaltavio.emenupad.custom.TairyoMainActivity;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;

import app.cache.Key;
import app.cache.Node;
import app.menu.loader.DataStore;
import app.dialog.FbsmartClient;
import app.dish.CallbackDispatcher;
import com.bumptech.glide.load.data.DataFetcher;
import app.listeners.NumberConfirmListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import app.locks.Lock;
import com.bumptech.glide.load.model.ModelLoader;
import app.order.PageManager;
import app.pool.Pool;
import app.queue.Task;
import app.registry.Registration;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.MultiClassKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Multi-purpose holder; what {@link #first} and {@link #second} hold depends on {@link #kind}. */
public final class TaskHolder implements NumberConfirmListener {
    /**
     * kind selects the slot layout built by the one-argument constructor and the branch taken in
     * onConfirm and toString; a method used on another layout fails on its casts.
     */
    public final int kind;
    public Object first;
    public Object second;

    /**
     * The argument order is swapped: second comes before first.
     */
    public TaskHolder(int kind, Object second, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /** Appends a task to the tail of the queue and wakes waiting threads. */
    public synchronized void offer(Task task) {
        // With no tail, a null head means an empty queue and the task becomes both ends; a head
        // without a tail breaks the rule that both are null or both are set, so it throws.
        Task tail = (Task) this.second;
        if (tail != null) {
            tail.next = task;
            this.second = task;
        } else if (((Task) this.first) == null) {
            this.second = task;
            this.first = task;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    /** Moves the key's bucket to the head of the list and removes its last value. */
    public Object takeFromBucket(Key key) {
        HashMap buckets = (HashMap) this.second;
        Node node = (Node) buckets.get(key);
        // An existing bucket keeps its own equal key, so the passed key is recycled; a new bucket
        // adopts the passed key.
        if (node == null) {
            node = new Node(key);
            buckets.put(key, node);
        } else {
            key.recycle();
        }
        // Moving the bucket right after the head sentinel keeps recently taken keys at the front,
        // so evictOldest, which walks from the tail, reaches them last.
        Node before = node.prev;
        Node after = node.next;
        before.next = after;
        node.next.prev = node.prev;
        Node head = (Node) this.first;
        node.prev = head;
        node.next = head.next;
        node.next.prev = node;
        node.prev.next = node;
        ArrayList values = node.values;
        int size = values != null ? values.size() : 0;
        // Values leave from the end of the list: after put(k,a) and put(k,b) this returns b, then
        // a, then null, and the emptied bucket stays linked.
        return size > 0 ? node.values.remove(size - 1) : null;
    }



    public synchronized List getOrCreateList(String name) {
        // Each name is recorded once, in first-request order, which is the order findRegistered
        // visits the names.
        if (!((ArrayList) this.first).contains(name)) {
            ((ArrayList) this.first).add(name);
        }
        List list = (List) ((HashMap) this.second).get(name);
        if (list == null) {
            list = new ArrayList();
            ((HashMap) this.second).put(name, list);
        }
        return list;
    }

    /** Collects the distinct target classes registered for the given source and target types. */
    public synchronized ArrayList findRegistered(Class dataClass, Class resourceClass) {
        ArrayList resourceClasses;
        resourceClasses = new ArrayList();
        Iterator it = ((ArrayList) this.first).iterator();
        while (it.hasNext()) {
            List list = (List) ((HashMap) this.second).get((String) it.next());
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Registration registration = (Registration) it2.next();
                    // A match needs dataClass to fit the registration's source and the
                    // registration's target to be a subtype of resourceClass. With InputStream and
                    // Object, both InputStream->Bitmap and Object->Bitmap match, yet Bitmap is
                    // added only once.
                    if (registration.fromClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(registration.toClass)
                            && !resourceClasses.contains(registration.toClass)) {
                        resourceClasses.add(registration.toClass);
                    }
                }
            }
        }
        return resourceClasses;
    }

    public synchronized Task poll() {
        Task task = (Task) this.first;
        // Taking the last task also clears the tail, so offer sees an empty queue.
        if (task != null && (this.first = task.next) == null) {
            this.second = null;
        }
        return task;
    }

    @Override
    public void onConfirm(String number, String checkStatus) {
        switch (this.kind) {
            case 0:
                // In kind 0, first is the target desk and gets the typed seat id. The dispatcher's
                // target is another TaskHolder that holds the source desk in first and a
                // DeskActionHandler in second.
                CookMethodInfo desk = (CookMethodInfo) this.first;
                desk.detail.setmSeatID(number);
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.second;
                new FbsmartClient(((DeskActionHandler) ((TaskHolder) dispatcher.target).second).activity)
                        .sendChangeDesk((CookMethodInfo) ((TaskHolder) dispatcher.target).first, desk,
                                new ChangeDeskCallback(this));
                return;
            case 1:
                // Kind 1 ignores the number and only opens a desk picker.
                CallbackDispatcher selectCallback = new CallbackDispatcher(23, this);
                DeskSelectDialog deskSelectDialog = new DeskSelectDialog();
                deskSelectDialog.listener = selectCallback;
                deskSelectDialog.title = "请选择换台号";
                deskSelectDialog.show(((DeskActionHandler) this.second).activity.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 2:
                ConsumeEditListener editListener = (ConsumeEditListener) this.second;
                // Kind 2 puts the open-desk dialog in bill edit mode, with a red title showing the
                // consume id from first.
                editListener.owner.dialog.setEditMode(true);
                TairyoOpenDeskDialog.setOpenType(editListener.owner.dialog, "1");
                editListener.owner.dialog.titleView.setText("账单修改[" + ((DeskDetailInfo) this.first).getmConsumeId() + "]");
                editListener.owner.dialog.titleView.setTextColor(Color.RED);
                return;
            case 3:
                CookMethodInfo chosenDesk = (CookMethodInfo) this.first;
                chosenDesk.detail.setmSeatID(number);
                // Kind 3 mirrors kind 0, but takes the source desk and the activity from a
                // TairyoOpenDeskClickListener's dialog.
                CallbackDispatcher openDeskDispatcher = (CallbackDispatcher) this.second;
                new FbsmartClient((Activity) ((TairyoOpenDeskClickListener) openDeskDispatcher.target).dialog.context)
                        .sendChangeDesk(((TairyoOpenDeskClickListener) openDeskDispatcher.target).dialog.desk, chosenDesk,
                                new CallbackDispatcher(28, this));
                return;
            case 4:
                // In kind 4, an empty number only refreshes the desks; otherwise first is stored
                // as the current desk in DataStore before the main activity starts.
                if (number.equals("")) {
                    ((DeskActionHandler) this.second).activity.refreshDesks();
                    return;
                }
                DataStore.getInstance().setNowDesk((CookMethodInfo) this.first);
                Intent intent = new Intent(((DeskActionHandler) this.second).activity, TairyoMainActivity.class);
                ((DeskActionHandler) this.second).activity.startActivity(intent);
                return;
            default:
                if (number.equals("")) {
                    return;
                }
                DataStore.getInstance().setNowDesk((CookMethodInfo) this.first);
                ((PageManager) this.second).activity.openPage("SUSHI_TAIRYO");
                return;
        }
    }

    /** Waits up to one second for a task if the queue is empty, then polls. */
    public synchronized Task takeBlocking() throws InterruptedException {
        // Waits at most once, for up to 1000 ms, so this can return null if nothing arrives in
        // time.
        if (((Task) this.first) == null) {
            wait(1000L);
        }
        return poll();
    }

    public void register(Class modelClass, Class resourceClass, Class transcodeClass, List resourceClasses) {
        // Locks the map itself rather than this holder; an equal triple of classes replaces the
        // earlier list.
        synchronized (((ArrayMap) this.second)) {
            ((ArrayMap) this.second).put(new MultiClassKey(modelClass, resourceClass, transcodeClass), resourceClasses);
        }
    }

    /** Adds a value to the key's bucket, creating the bucket at the tail of the list if needed. */
    public void put(Key key, Object value) {
        HashMap buckets = (HashMap) this.second;
        Node node = (Node) buckets.get(key);
        // A new bucket goes just before the head sentinel, that is at the tail, so buckets that
        // are only ever put into are the first ones evictOldest reaches.
        if (node == null) {
            Node created = new Node(key);
            created.prev = created;
            Node head = (Node) this.first;
            created.prev = head.prev;
            created.next = head;
            head.prev = created;
            created.prev.next = created;
            buckets.put(key, created);
            node = created;
        } else {
            key.recycle();
        }
        if (node.values == null) {
            node.values = new ArrayList();
        }
        node.values.add(value);
    }

    public void release(String safeKey) {
        Lock lock;
        synchronized (this) {
            // The count check and the removal run under this holder's monitor, so concurrent
            // releases of one key see one count; the entry must already exist.
            Object entry = ((HashMap) this.first).get(safeKey);
            Preconditions.checkNotNull(entry, "Argument must not be null");
            lock = (Lock) entry;
            int interested = lock.interestedThreads;
            // Counts step down: 2 becomes 1 and the entry stays; 1 becomes 0, so the entry leaves
            // the map and returns to the pool; 0 or less throws.
            if (interested >= 1) {
                int remaining = interested - 1;
                lock.interestedThreads = remaining;
                if (remaining == 0) {
                    Lock removed = (Lock) ((HashMap) this.first).remove(safeKey);
                    if (!removed.equals(lock)) {
                        String message = "Removed the wrong lock, expected to remove: " + lock + ", but actually removed: " + removed + ", safeKey: " + safeKey;
                        throw new IllegalStateException(message);
                    }
                    ((Pool) this.second).offer(removed);
                }
            } else {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + lock.interestedThreads);
            }
        }
        // The lock is unlocked only after leaving the monitor, even if its entry was just returned
        // to the pool.
        lock.lock.unlock();
    }

    /** Walks from the tail, removing empty buckets, and returns the first value found. */
    public Object evictOldest() {
        // Walks from least to most recently used. A bucket with values yields its last value and
        // stays linked. An empty bucket is unlinked, removed from the map and has its key
        // recycled. A null result means every bucket was empty.
        for (Node node = ((Node) this.first).prev; !node.equals((Node) this.first); node = node.prev) {
            ArrayList values = node.values;
            int size = values != null ? values.size() : 0;
            Object value = size > 0 ? node.values.remove(size - 1) : null;
            if (value != null) {
                return value;
            }
            Node previous = node.prev;
            previous.next = node.next;
            node.next.prev = previous;
            Key key = node.key;
            ((HashMap) this.second).remove(key);
            key.recycle();
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 10:
                // Buckets print as {key:count} from the most recent, as in "GroupedLinkedMap(
                // {a:2}, {b:0} )"; the trailing separator is cut only if at least one bucket was
                // written.
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean hasBuckets = false;
                for (Node node = ((Node) this.first).next; !node.equals((Node) this.first); node = node.next) {
                    hasBuckets = true;
                    sb.append('{');
                    sb.append(node.key);
                    sb.append(':');
                    ArrayList values = node.values;
                    sb.append(values != null ? values.size() : 0);
                    sb.append("}, ");
                }
                if (hasBuckets) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public TaskHolder(int kind) {
        this.kind = kind;
        // Kind 6 builds the name registry, 10 the sentinel and bucket map, 12 the lock map and
        // pool, and any other kind an AtomicReference and an ArrayMap. Kind 11 leaves both slots
        // null, which is the empty state the queue methods expect.
        switch (kind) {
            case 6:
                this.first = new ArrayList();
                this.second = new HashMap();
                return;
            case 10:
                this.first = new Node(null);
                this.second = new HashMap();
                return;
            case 11:
                return;
            case 12:
                this.first = new HashMap();
                this.second = new Pool(1);
                return;
            default:
                this.first = new AtomicReference();
                this.second = new ArrayMap();
                return;
        }
    }
}
