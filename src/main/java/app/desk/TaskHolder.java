package app.desk;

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
    public final int kind;
    public Object first;
    public Object second;

    /**
     * The argument order is swapped: obj goes to second and obj2 to first.
     */
    public TaskHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.second = obj;
        this.first = obj2;
    }

    /** Appends a task to the tail of the queue and wakes waiting threads. */
    public synchronized void offer(Task task) {
        // As a queue, first is the head and second is the tail; both are null together when empty.
        Task task2 = (Task) this.second;
        if (task2 != null) {
            task2.next = task;
            this.second = task;
        } else if (((Task) this.first) == null) {
            this.second = task;
            this.first = task;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes any thread blocked in takeBlocking.
        notifyAll();
    }

    /** Moves the key's bucket to the head of the list and removes its last value. */
    public Object takeFromBucket(Key key) {
        // As a grouped map, first is a sentinel node: first.next is the most recently used bucket
        // and first.prev is the least recently used.
        HashMap hashMap = (HashMap) this.second;
        Node node = (Node) hashMap.get(key);
        if (node == null) {
            node = new Node(key);
            hashMap.put(key, node);
        } else {
            // The map already holds an equal key, so the argument key is recycled rather than
            // kept.
            key.recycle();
        }
        // Unlinks the bucket from its current position before moving it.
        Node node2 = node.prev;
        Node node3 = node.next;
        node2.next = node3;
        node.next.prev = node.prev;
        // Reinserts the bucket just after the sentinel, marking it most recently used.
        Node node4 = (Node) this.first;
        node.prev = node4;
        node.next = node4.next;
        node.next.prev = node;
        node.prev.next = node;
        ArrayList arrayList = node.values;
        int size = arrayList != null ? arrayList.size() : 0;
        // Returns null for an empty bucket, but the bucket stays in the list.
        return size > 0 ? node.values.remove(size - 1) : null;
    }



    public synchronized List getOrCreateList(String str) {
        // first keeps bucket names in first-use order without duplicates; findRegistered walks
        // buckets in this order.
        if (!((ArrayList) this.first).contains(str)) {
            ((ArrayList) this.first).add(str);
        }
        List list = (List) ((HashMap) this.second).get(str);
        if (list == null) {
            list = new ArrayList();
            ((HashMap) this.second).put(str, list);
        }
        return list;
    }

    /** Collects the distinct target classes registered for the given source and target types. */
    public synchronized ArrayList findRegistered(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator it = ((ArrayList) this.first).iterator();
        while (it.hasNext()) {
            List list = (List) ((HashMap) this.second).get((String) it.next());
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Registration registration = (Registration) it2.next();
                    if (registration.fromClass.isAssignableFrom(cls) && cls2.isAssignableFrom(registration.toClass)
                            && !arrayList.contains(registration.toClass)) {
                        arrayList.add(registration.toClass);
                    }
                }
            }
        }
        return arrayList;
    }

    public synchronized Task poll() {
        Task task = (Task) this.first;
        // Clears the tail when the last task is taken, so offer sees the empty state.
        if (task != null && (this.first = task.next) == null) {
            this.second = null;
        }
        return task;
    }

    @Override
    public void onConfirm(String str, String str2) {
        switch (this.kind) {
            case 0:
                CookMethodInfo cookMethodInfo = (CookMethodInfo) this.first;
                // The entered number becomes the seat ID on the chosen desk before the change-desk
                // request is sent.
                cookMethodInfo.detail.setmSeatID(str);
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.second;
                new FbsmartClient(((DeskActionHandler) ((TaskHolder) callbackDispatcher.target).second).activity)
                        .sendChangeDesk((CookMethodInfo) ((TaskHolder) callbackDispatcher.target).first, cookMethodInfo,
                                new ChangeDeskCallback(this));
                return;
            case 1:
                CallbackDispatcher callbackDispatcher2 = new CallbackDispatcher(23, this);
                DeskSelectDialog deskSelectDialog = new DeskSelectDialog();
                deskSelectDialog.listener = callbackDispatcher2;
                deskSelectDialog.title = "请选择换台号";
                deskSelectDialog.show(((DeskActionHandler) this.second).activity.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 2:
                ConsumeEditListener editListener = (ConsumeEditListener) this.second;
                editListener.owner.dialog.setEditMode(true);
                TairyoOpenDeskDialog.setOpenType(editListener.owner.dialog, "1");
                editListener.owner.dialog.titleView.setText("账单修改[" + ((DeskDetailInfo) this.first).getmConsumeId() + "]");
                editListener.owner.dialog.titleView.setTextColor(-65536);
                return;
            case 3:
                CookMethodInfo cookMethodInfo2 = (CookMethodInfo) this.first;
                cookMethodInfo2.detail.setmSeatID(str);
                CallbackDispatcher callbackDispatcher3 = (CallbackDispatcher) this.second;
                new FbsmartClient((Activity) ((TairyoOpenDeskClickListener) callbackDispatcher3.target).dialog.context)
                        .sendChangeDesk(((TairyoOpenDeskClickListener) callbackDispatcher3.target).dialog.desk, cookMethodInfo2,
                                new CallbackDispatcher(28, this));
                return;
            case 4:
                // An empty entry reloads the desk screen instead of opening the desk.
                if (str.equals("")) {
                    ((DeskActionHandler) this.second).activity.refreshDesks();
                    return;
                }
                DataStore.getInstance().setNowDesk((CookMethodInfo) this.first);
                Intent intent = new Intent(((DeskActionHandler) this.second).activity, TairyoMainActivity.class);
                ((DeskActionHandler) this.second).activity.startActivity(intent);
                return;
            default:
                // An empty entry does nothing.
                if (str.equals("")) {
                    return;
                }
                DataStore.getInstance().setNowDesk((CookMethodInfo) this.first);
                ((PageManager) this.second).activity.openPage("SUSHI_TAIRYO");
                return;
        }
    }

    /** Waits up to one second for a task if the queue is empty, then polls. */
    public synchronized Task takeBlocking() throws InterruptedException {
        // Waits only once; after the timeout or an early wake it still returns null if the queue
        // is empty.
        if (((Task) this.first) == null) {
            wait(1000L);
        }
        return poll();
    }

    public void register(Class cls, Class cls2, Class cls3, List list) {
        // The ArrayMap is locked directly because it is not thread-safe.
        synchronized (((ArrayMap) this.second)) {
            ((ArrayMap) this.second).put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }

    /** Adds a value to the key's bucket, creating the bucket at the tail of the list if needed. */
    public void put(Key key, Object obj) {
        HashMap hashMap = (HashMap) this.second;
        Node node = (Node) hashMap.get(key);
        // A new bucket goes just before the sentinel, the least recently used end.
        if (node == null) {
            Node node2 = new Node(key);
            node2.prev = node2;
            Node node3 = (Node) this.first;
            node2.prev = node3.prev;
            node2.next = node3;
            node3.prev = node2;
            node2.prev.next = node2;
            hashMap.put(key, node2);
            node = node2;
        } else {
            key.recycle();
        }
        if (node.values == null) {
            node.values = new ArrayList();
        }
        node.values.add(obj);
    }

    /**
     * As a lock table, first maps safe keys to locks and second pools the locks once no thread is
     * interested.
     */
    public void release(String str) {
        Lock lock;
        synchronized (this) {
            Object obj = ((HashMap) this.first).get(str);
            // Releasing a key with no lock entry throws here.
            Preconditions.checkNotNull(obj, "Argument must not be null");
            lock = (Lock) obj;
            int i = lock.interestedThreads;
            if (i >= 1) {
                int i2 = i - 1;
                lock.interestedThreads = i2;
                // The last interested thread removes the lock from the map and returns it to the
                // pool.
                if (i2 == 0) {
                    Lock lock2 = (Lock) ((HashMap) this.first).remove(str);
                    if (!lock2.equals(lock)) {
                        String str2 = "Removed the wrong lock, expected to remove: " + lock + ", but actually removed: " + lock2 + ", safeKey: " + str;
                        throw new IllegalStateException(str2);
                    }
                    ((Pool) this.second).offer(lock2);
                }
            } else {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str + ", interestedThreads: " + lock.interestedThreads);
            }
        }
        // Unlocks outside the monitor, after the bookkeeping, so the table is not held while
        // unlocking.
        lock.lock.unlock();
    }

    /** Walks from the tail, removing empty buckets, and returns the first value found. */
    public Object evictOldest() {
        // Walks from the least recently used end; buckets found empty are unlinked, removed from
        // the map and their keys recycled.
        for (Node node2 = ((Node) this.first).prev; !node2.equals((Node) this.first); node2 = node2.prev) {
            ArrayList arrayList = node2.values;
            int size = arrayList != null ? arrayList.size() : 0;
            Object remove = size > 0 ? node2.values.remove(size - 1) : null;
            if (remove != null) {
                return remove;
            }
            Node node3 = node2.prev;
            node3.next = node2.next;
            node2.next.prev = node3;
            Key key = node2.key;
            ((HashMap) this.second).remove(key);
            key.recycle();
        }
        // Every bucket was empty, so the list is left holding only the sentinel.
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 10:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean z = false;
                // For example, two buckets print as "GroupedLinkedMap( {a:2}, {b:0} )".
                for (Node node = ((Node) this.first).next; !node.equals((Node) this.first); node = node.next) {
                    z = true;
                    sb.append('{');
                    sb.append(node.key);
                    sb.append(':');
                    ArrayList arrayList = node.values;
                    sb.append(arrayList != null ? arrayList.size() : 0);
                    sb.append("}, ");
                }
                if (z) {
                    // Trims the trailing ", " after the last bucket.
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public TaskHolder(int i) {
        this.kind = i;
        switch (i) {
            case 6:
                this.first = new ArrayList();
                this.second = new HashMap();
                return;
            case 10:
                this.first = new Node(null);
                this.second = new HashMap();
                return;
            case 11:
                // Both fields stay null, which is the empty state of the task queue.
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
