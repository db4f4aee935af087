package app.disposable;

import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DisposableSlot implements Disposable, Observer {

  public final AtomicReference disposableRef = new AtomicReference<>();

  @Override
    final public void dispose() {
    DisposableHelper.dispose(this.disposableRef);
  }

  @Override
    final public boolean isDisposed() {
    // A null slot counts as not disposed; only the DISPOSED sentinel does.
    return this.disposableRef.get() == DisposableHelper.DISPOSED;
  }

  // Keeps the first subscription; any later one is disposed.
  @Override
    final public void onSubscribe(Disposable subscription) {
    AtomicReference ref = disposableRef;
    Class klass = getClass();
    ObjectHelper.requireNonNull(subscription, "next is null");

    // Retry only when the compare-and-set failed yet the slot reads null again, so an early value
    // that vanished is not mistaken for an occupant.
    while(true) {
      if (ref.compareAndSet(null, subscription))
        return;
      if (ref.get() == null)
        continue;
      subscription.dispose();
      // A slot already holding DISPOSED is the expected case after dispose(); the report is
      // reached only when a second live subscription arrives.
      if (ref.get() != DisposableHelper.DISPOSED)
        EndConsumerHelper.reportDoubleSubscription(klass);
      return;
    }
  }

}
